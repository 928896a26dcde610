package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Backend stand-in, profile: identity verification, sex / school / region, savings figures, the savings-plan countdown,
 * the phone number change by SMS code, and the daily lucky wheel. Plan length and prizes: seed profile.json.
 */
public class Profile {

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** An 18-character ID number: 17 digits, a real birth date, and its check character. */
    static boolean idOk(String id) throws Exception {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            f.parse(id.substring(6, 14));
        } catch (java.text.ParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** Days of the plan used so far, counting the account's first day. */
    static int usedDays(Account a) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long ms = f.parse(today()).getTime() - f.parse(a.created.substring(0, 10)).getTime();
        return (int) TimeUnit.MILLISECONDS.toDays(ms) + 1;
    }

    static int leftDays(Account a) throws Exception {
        return Math.max(0, Seed.json("profile").getInt("planDays") - usedDays(a));
    }

    static void register(final StubServer s) {
        final Store st = s.store;
        s.on("DataManagerServlet", "upusrinfo", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (!a.trustName.isEmpty()) {
                return Json.msg("certified");
            }
            String id = r.p("certifinum");
            if (!idOk(id)) {
                return Json.msg("FormatErroe");
            }
            if (r.p("trustname").isEmpty() || r.p("tradepwd").isEmpty()) {
                return Json.msg("fail");
            }
            a.trustName = r.p("trustname");
            a.certifi = id;
            a.bornday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
            a.accpwd = r.p("tradepwd");
            return Json.msg("success");
        });
        s.on("DataManagerServlet", "modify", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (r.has("sex")) {
                a.sex = r.p("sex");
            }
            if (r.has("schooladress")) {
                a.schoolAdress = r.p("schooladress");
            }
            if (r.has("Province")) {
                a.Province = r.p("Province");
                a.City = r.p("City");
                a.County = r.p("County");
            }
            return Json.msg("success");
        });
        s.on("DataManagerServlet", "savedata", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            return Json.arr(new JSONObject().put("AccountMoney", String.valueOf(a.money))
                    .put("PhotoNum", String.valueOf(a.dayPhotos.size())).put("JournalNum", String.valueOf(a.journal.size()))
                    .put("BookNum", String.valueOf(a.book.size())).put("whimsyNum", String.valueOf(Ideas.count(a)))
                    .put("AccountCredits", String.valueOf(a.credits)).put("AccountLeave", String.valueOf(a.credits))); // credit not yet used: nothing spends credit
        });
        s.on("DataManagerServlet", "countdown", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            return Json.arr(new JSONObject().put("createtime", a.created)
                    .put("totalday", String.valueOf(usedDays(a))).put("remainday", String.valueOf(leftDays(a)))
                    .put("accountsaveday", String.valueOf(a.saveDays.size())));
        });
        s.on("SafetyProServlet", "requpphonenum", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (!a.password.equals(r.p("password"))) { // the account password, sent with the request for a code
                return Json.msg("fail");
            }
            if (st.byPhone(r.p("phonenum")) != null) {
                return Json.msg("phoned");
            }
            st.sendCode(r.p("phonenum"));
            return Json.msg("sendsuccess");
        });
        s.on("SafetyProServlet", "upphonenum", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (!r.p("cord").equals(st.code(r.p("phonenum")))) {
                return Json.msg("corderror");
            }
            if (st.byPhone(r.p("phonenum")) != null) {
                return Json.msg("fail");
            }
            a.phonenum = r.p("phonenum");
            return Json.msg("success");
        });
        s.on("LotteryServlet", "bigwheel", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (a.drawDay.equals(today())) {
                return Json.msg("false");
            }
            JSONArray prizes = Seed.json("profile").getJSONArray("prizes");
            int bonus = 1 + st.random.nextInt(prizes.length());
            a.drawDay = today();
            a.credits += prizes.getInt(bonus - 1);
            return Json.arr(new JSONObject().put("massage", "success").put("bonus", bonus));
        });
    }
}
