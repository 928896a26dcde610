package stub;

/**
 * Backend stand-in, settings: login and withdrawal password changes, e-mail binding by a code (through the e-mail gateway
 * stand-in), the withdrawal password reset by a code sent to the bound e-mail, and feedback.
 */
public class Settings {

    static void register(final StubServer s) {
        final Store st = s.store;
        s.on("SafetyProServlet", "upusrpwd", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (!a.password.equals(r.p("oldpassword"))) {
                return Json.msg("passworderror");
            }
            if (r.p("password").isEmpty()) {
                return Json.msg("fail");
            }
            a.password = r.p("password");
            return Json.msg("success");
        });
        s.on("SafetyProServlet", "upaccpwd", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (a.accpwd.isEmpty() || !a.accpwd.equals(r.p("oldpassword"))) {
                return Json.msg("UorPerror");
            }
            if (r.p("password").isEmpty()) {
                return Json.msg("fail");
            }
            a.accpwd = r.p("password");
            return Json.msg("success");
        });
        s.on("SafetyProServlet", "bindemail", r -> {
            if (r.authed() == null || r.p("email").isEmpty()) {
                return Json.msg("sendfail");
            }
            st.sendCode(r.p("email"));
            return Json.msg("sendsuccess");
        });
        s.on("SafetyProServlet", "activate", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("fail");
            }
            for (Account o : st.accounts) {
                if (o.email.equals(r.p("email"))) {
                    return Json.msg("bindemailed");
                }
            }
            if (!r.p("emailcord").equals(st.code(r.p("email")))) {
                return Json.msg("corderror");
            }
            a.email = r.p("email");
            return Json.msg("activatesuccess");
        });
        s.on("SafetyProServlet", "resetpasswd", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("emailsendsucess"); // the word the app shows as a send error
            }
            if (a.email.isEmpty() || !a.email.equals(r.p("email"))) {
                return Json.msg("Mailbox unbound");
            }
            st.sendCode(a.email);
            return Json.msg("sendsuccess");
        });
        s.on("SafetyProServlet", "juageemialcord", r -> {
            Account a = r.authed();
            if (a == null || a.email.isEmpty() || !a.email.equals(r.p("email"))) {
                return Json.msg("fail");
            }
            if (!r.p("emailcord").equals(st.code(a.email))) {
                return Json.msg("corderror");
            }
            if (r.p("password").isEmpty()) {
                return Json.msg("fail");
            }
            a.accpwd = r.p("password"); // the app sends type=account: the withdrawal password
            return Json.msg("success");
        });
        s.on("EduNewsServlet", "feedback", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (r.p("content").isEmpty()) {
                return Json.msg("fail");
            }
            a.feedback.add(r.p("content"));
            return Json.msg("success");
        });
    }
}
