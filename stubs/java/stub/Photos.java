package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stands in for HeaderServlet (head picture and daily photo upload, today's photo) and for the
 * daily-photo album and the growth ledger of DailyDataServlet.
 */
public class Photos {
    static final int PAGE = 10;
    /** A ledger amount in yuan: whole, or with up to two decimals (fen). */
    static final String AMOUNT = "\\d{1,8}(\\.\\d{1,2})?";

    static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    static void register(final StubServer s) {
        s.on("HeaderServlet", "uphead", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (r.files.isEmpty()) {
                return Json.msg("fail");
            }
            String path = s.keepUpload(r.files.get(0).data, r.files.get(0).fileName);
            a.head = path;
            a.dayPhotos.put(now("yyyy-MM-dd"), path);
            return Json.arr(new JSONObject().put("massage", "success").put("path", path));
        });
        s.on("HeaderServlet", "reqhead", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            String path = a.dayPhotos.get(now("yyyy-MM-dd"));
            return Json.arr(new JSONObject().put("path", path == null ? "" : path));
        });
        s.on("DailyDataServlet", "reqdayphoto", r -> {
            Account a = r.authed();
            JSONArray rows = new JSONArray();
            if (a == null) {
                return rows.toString();
            }
            List<String> days = new ArrayList<String>(a.dayPhotos.keySet());
            Collections.reverse(days);
            int from = (r.p("page").matches("\\d+") ? Math.max(Integer.parseInt(r.p("page")), 1) - 1 : 0) * PAGE;
            for (int i = from; i < days.size() && i < from + PAGE; i++) {
                rows.put(new JSONObject().put("photoday", days.get(i)).put("photopath", a.dayPhotos.get(days.get(i))));
            }
            return rows.toString();
        });
        s.on("DailyDataServlet", "book", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (!r.p("income").matches(AMOUNT) || !r.p("expend").matches(AMOUNT)) {
                return Json.msg("fail");
            }
            a.book.add(new JSONObject().put("income", new BigDecimal(r.p("income")).toPlainString())
                    .put("expend", new BigDecimal(r.p("expend")).toPlainString()).put("note", r.p("note"))
                    .put("time", now("yyyy-MM-dd HH:mm:ss")));
            return Json.msg("success");
        });
        // without year and month: the totals; with them: that month's entries, then its totals
        s.on("DailyDataServlet", "reqbook", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            boolean all = !r.has("year");
            String month = r.p("year") + "-" + r.p("month");
            JSONArray rows = new JSONArray();
            BigDecimal income = BigDecimal.ZERO, expend = BigDecimal.ZERO;
            for (JSONObject e : a.book) {
                if (all || e.getString("time").startsWith(month)) {
                    income = income.add(new BigDecimal(e.getString("income")));
                    expend = expend.add(new BigDecimal(e.getString("expend")));
                    if (!all) {
                        rows.put(e);
                    }
                }
            }
            rows.put(new JSONObject().put(all ? "allincome" : "monthallincome", income.toPlainString())
                    .put(all ? "allexpend" : "monthallexpend", expend.toPlainString()));
            return rows.toString();
        });
    }
}
