package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stands in for the backend's savings jar: the balance and days saved (savebank), the statement (details),
 * the day's one-yuan deposit (daysave), withdrawal to Alipay (withdrawals) and transfer by phone (Transfers).
 * State: Account.money, credits, saveDays (paid days), orders (deposits sent to payment) and moves (statement rows, oldest first).
 */
public class Savings {

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Adds a statement row: deposit, withdrawal and credit earned, in whole yuan. */
    static void move(Account a, int deposit, int withdrawal, int credit) throws Exception {
        a.moves.add(new JSONObject().put("opdate", today()).put("depant", String.valueOf(deposit))
                .put("wdant", String.valueOf(withdrawal)).put("earncrd", String.valueOf(credit)));
    }

    static void register(final StubServer s) {
        s.on("DataManagerServlet", "savebank", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            int dayIncome = 0;
            for (JSONObject m : a.moves) {
                if (m.getString("opdate").equals(today())) {
                    dayIncome += m.getInt("depant");
                }
            }
            int missDay = Profile.usedDays(a) - a.saveDays.size();
            return Json.arr(new JSONObject().put("dayIncome", String.valueOf(dayIncome))
                    .put("AccountCredits", String.valueOf(a.credits)).put("AccountMoney", String.valueOf(a.money))
                    .put("KeepSaveDay", String.valueOf(a.saveDays.size())).put("MissDay", String.valueOf(missDay)));
        });
        s.on("DataManagerServlet", "details", r -> {
            Account a = r.authed();
            JSONArray out = new JSONArray();
            int page = r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 1;
            if (a != null) {
                for (int i = a.moves.size() - 1 - (page - 1) * 10, n = 0; i >= 0 && n < 10; i--, n++) {
                    out.put(a.moves.get(i));
                }
            }
            return out.toString();
        });
        s.on("DailyDataServlet", "daysave", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (a.saveDays.contains(today())) {
                return Json.msg("operated");
            }
            // Kept until the payment service reports the order paid, which no stand-in does: nothing is credited here.
            a.orders.add(r.p("ordernum"));
            return Json.msg("success");
        });
        s.on("AccountServlet", "withdrawals", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (a.accpwd.isEmpty() || !a.accpwd.equals(r.p("password"))) {
                return Json.msg("Withdrawals password error");
            }
            if (a.money <= 0) {
                return Json.msg("Insufficient balance");
            }
            move(a, 0, a.money, 0);
            a.moves.get(a.moves.size() - 1).put("alipayid", r.p("alipayid"));
            a.money = 0;
            return Json.msg("success");
        });
        s.on("AccountServlet", "Transfers", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (a.accpwd.isEmpty() || !a.accpwd.equals(r.p("password"))) {
                return Json.msg("Withdrawals password error");
            }
            Account to = s.store.byPhone(r.p("phonenum"));
            if (to == null || to == a || a.money <= 0) {
                return Json.msg("fail");
            }
            if (to.trustName.isEmpty()) {
                return Json.msg("NotVerified");
            }
            move(a, 0, a.money, 0);
            move(to, a.money, 0, 0);
            to.money += a.money;
            a.money = 0;
            return Json.arr(new JSONObject().put("massage", "success")
                    .put("AccountCredits", String.valueOf(a.credits)).put("AccountMoney", String.valueOf(a.money)));
        });
    }
}
