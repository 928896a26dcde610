package stub;

import org.json.JSONObject;

/**
 * Backend stand-in, accounts: log-in, the published app version, registration by SMS code, the login password
 * reset by phone.
 */
public class Accounts {

    static void register(final StubServer s) {
        final Store st = s.store;
        s.on("LoginServlet", "versionUpdate", r -> {
            JSONObject app = Seed.json("app");
            return Json.arr(new JSONObject().put("versionNum", app.getString("versionNum"))
                    .put("Download", s.url(app.getString("Download"))));
        });
        s.on("LoginServlet", "Login", r -> {
            Account a = r.has("phonenum") ? st.byPhone(r.p("phonenum")) : st.byUsername(r.p("username"));
            if (a == null || !a.password.equals(r.p("password"))) {
                return Json.msg("fail");
            }
            if (a.frozen) {
                return Json.msg("freeze");
            }
            a.Taken = st.token();
            return Json.arr(a.profile());
        });
        s.on("RegisterServlet", "requestcord", r -> {
            if (st.byUsername(r.p("username")) != null) {
                return Json.msg("userExist");
            }
            if (st.byPhone(r.p("phonenum")) != null) {
                return Json.msg("phoneExist");
            }
            st.sendCode(r.p("phonenum"));
            return Json.msg("sendsuccess");
        });
        s.on("RegisterServlet", "register", r -> {
            if (st.byUsername(r.p("username")) != null) {
                return Json.msg("userExist");
            }
            if (!r.p("cord").equals(st.code(r.p("phonenum")))) {
                return Json.msg("corderror");
            }
            if (st.byPhone(r.p("phonenum")) != null || r.p("password").isEmpty()) {
                return Json.msg("fail");
            }
            Account a = new Account();
            a.uid = String.valueOf(st.next());
            a.username = r.p("username");
            a.phonenum = r.p("phonenum");
            a.password = r.p("password");
            a.recnum = r.p("recnum");
            a.invite = Integer.toString(100000 + st.random.nextInt(900000), 36).toUpperCase();
            st.accounts.add(a);
            return Json.msg("success");
        });
        s.on("SafetyProServlet", "requestcord", r -> {
            if (st.byPhone(r.p("phonenum")) == null) {
                return Json.msg("unexistphone");
            }
            st.sendCode(r.p("phonenum"));
            return Json.msg("sendsuccess");
        });
        s.on("SafetyProServlet", "newusrpwd", r -> {
            Account a = st.byPhone(r.p("phonenum"));
            if (!r.p("cord").equals(st.code(r.p("phonenum")))) {
                return Json.msg("corderror");
            }
            if (a == null || r.p("password").isEmpty()) {
                return Json.msg("fail");
            }
            a.password = r.p("password");
            return Json.msg("success");
        });
    }
}
