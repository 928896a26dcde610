package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Share tab: stands in for the mutual-help board (MutualPlatformServlet: posts with pictures, likes, comments and
 * their replies) and the boards of DataManagerServlet (promotion figures, promoters of a year or month, savings
 * ranking). Popularity = accounts registered with the user's invitation code (Account.recnum == invite).
 */
public class Share {
    static final int PAGE = 5;

    static class Post {
        int id;
        String uid, user, head, content, time;
        final List<String> img = new ArrayList<String>();
        final Set<String> likes = new HashSet<String>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static class Comment {
        int id;
        String user, content, time;
        final List<String[]> replies = new ArrayList<String[]>();
    }

    static void register(final StubServer s) {
        final Store st = s.store;
        final List<Post> posts = new ArrayList<Post>();
        try {
            seed(s, posts);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.on("MutualPlatformServlet", "reqmutual", r -> page(posts, null, r.p("page")));
        s.on("MutualPlatformServlet", "mymutual", r -> {
            Account a = r.authed();
            return a == null ? "[]" : page(posts, a.uid, r.p("page"));
        });
        s.on("MutualPlatformServlet", "likemutual", r -> {
            Account a = r.authed();
            Post p = find(posts, r.p("mid"));
            if (a == null || p == null) {
                return Json.msg(a == null ? "TakenError" : "faile");
            }
            return Json.msg(p.likes.add(a.uid) ? "success" : "liked");
        });
        s.on("MutualPlatformServlet", "delmutual", r -> {
            Account a = r.authed();
            Post p = find(posts, r.p("mid"));
            if (a == null) {
                return Json.msg("TakenError");
            }
            return Json.msg(p != null && p.uid.equals(a.uid) && posts.remove(p) ? "success" : "faile");
        });
        s.on("MutualPlatformServlet", "pubmutual", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (r.p("content").isEmpty()) {
                return Json.msg("faile");
            }
            Post p = post(st, a, r.p("content"), now("yyyy-MM-dd HH:mm"));
            for (Req.Upload f : r.files) {
                p.img.add(s.keepUpload(f.data, f.fileName));
            }
            posts.add(0, p);
            return Json.msg("success");
        });
        s.on("MutualPlatformServlet", "reqmutualshow", r -> {
            Post p = find(posts, r.p("mid"));
            if (p == null) {
                return "[]";
            }
            return Json.arr(new JSONObject().put("likeNum", String.valueOf(p.likes.size())).put("time", p.time)
                    .put("content", p.content).put("img", new JSONArray(p.img).toString())
                    .put("allComment", comments(p)));
        });
        s.on("MutualPlatformServlet", "pubcomment", r -> {
            Account a = r.authed();
            Post p = find(posts, r.p("mutid"));
            if (a == null || p == null || r.p("content").isEmpty()) {
                return Json.msg(a == null ? "TakenError" : "faile");
            }
            p.comments.add(comment(st, a.username, r.p("content")));
            return Json.msg("success");
        });
        s.on("MutualPlatformServlet", "feedback", r -> {
            Account a = r.authed();
            Post p = find(posts, r.p("mid"));
            if (a == null || p == null || r.p("content").isEmpty()) {
                return Json.msg(a == null ? "TakenError" : "faile");
            }
            for (Comment c : p.comments) {
                if (String.valueOf(c.id).equals(r.p("commid"))) {
                    c.replies.add(new String[] {a.username, r.p("content")});
                    return Json.msg("success");
                }
            }
            return Json.msg("faile");
        });
        s.on("DataManagerServlet", "proinfo", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            return Json.arr(new JSONObject().put("Popularity", String.valueOf(invited(st, a, "")))
                    .put("EarnCredits", a.credits + "元").put("InvitCode", a.invite));
        });
        s.on("DataManagerServlet", "propeopleyear", r -> promoters(st, r.p("inqyear")));
        s.on("DataManagerServlet", "propeoplemonth", r -> promoters(st, r.p("inqyear") + "-" + r.p("inqmonth")));
        s.on("DataManagerServlet", "order", r -> savers(st, null));
        s.on("DataManagerServlet", "rankfind", r -> savers(st, r.p("username")));
    }

    /** Seed: promoters, the accounts they invited (with the day each registered) and the first posts. */
    private static void seed(StubServer s, List<Post> posts) throws Exception {
        Store st = s.store;
        JSONObject seed = Seed.json("share");
        JSONArray us = seed.getJSONArray("promoters");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            Account a = account(st, u.getString("username"));
            a.invite = u.getString("invite");
            a.head = s.url(u.getString("head"));
            JSONArray days = u.getJSONArray("invited");
            for (int k = 0; k < days.length(); k++) {
                Account b = account(st, "yq" + st.next());
                b.recnum = a.invite;
                b.created = days.getString(k);
            }
        }
        JSONArray ps = seed.getJSONArray("posts");
        for (int i = ps.length() - 1; i >= 0; i--) {
            JSONObject o = ps.getJSONObject(i);
            Post p = post(st, st.byUsername(o.getString("user")), o.getString("content"), o.getString("time"));
            JSONArray img = o.optJSONArray("img");
            for (int k = 0; img != null && k < img.length(); k++) {
                p.img.add(s.url(img.getString(k)));
            }
            JSONArray cs = o.optJSONArray("comments");
            for (int k = 0; cs != null && k < cs.length(); k++) {
                JSONArray c = cs.getJSONArray(k);
                Comment m = comment(st, c.getString(0), c.getString(1));
                m.time = p.time;
                for (int l = 2; l + 1 < c.length(); l += 2) {
                    m.replies.add(new String[] {c.getString(l), c.getString(l + 1)});
                }
                p.comments.add(m);
            }
            posts.add(0, p);
        }
    }

    private static Account account(Store st, String name) {
        Account a = new Account();
        a.uid = String.valueOf(st.next());
        a.username = name;
        a.phonenum = "seed" + a.uid;
        a.password = st.token();
        st.accounts.add(a);
        return a;
    }

    private static Post post(Store st, Account a, String content, String time) {
        Post p = new Post();
        p.id = st.next();
        p.uid = a.uid;
        p.user = a.username;
        p.head = a.head;
        p.content = content;
        p.time = time;
        return p;
    }

    private static Comment comment(Store st, String user, String content) {
        Comment c = new Comment();
        c.id = st.next();
        c.user = user;
        c.content = content;
        c.time = now("yyyy-MM-dd HH:mm");
        return c;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    private static Post find(List<Post> posts, String mid) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(mid)) {
                return p;
            }
        }
        return null;
    }

    /** The post's comments, each with its replies (nested lists as JSON text, as the app reads them). */
    private static String comments(Post p) throws Exception {
        JSONArray cs = new JSONArray();
        for (Comment c : p.comments) {
            JSONArray fb = new JSONArray();
            for (String[] f : c.replies) {
                fb.put(new JSONObject().put("fdName", f[0]).put("fdContent", f[1]));
            }
            cs.put(new JSONObject().put("mutid", String.valueOf(p.id)).put("id", String.valueOf(c.id))
                    .put("comment_content", c.content).put("comment_user_name", c.user)
                    .put("comment_time", c.time).put("allFeedBack", fb.toString()));
        }
        return cs.toString();
    }

    /** One page of the posts (newest first), of one author when uid is given; img padded to 3 with "null". */
    private static String page(List<Post> posts, String uid, String page) throws Exception {
        int n = Math.max(1, Integer.parseInt(page.isEmpty() ? "1" : page));
        JSONArray out = new JSONArray();
        int i = 0;
        for (Post p : posts) {
            if (uid != null && !uid.equals(p.uid) || i++ < (n - 1) * PAGE || out.length() == PAGE) {
                continue;
            }
            JSONArray img = new JSONArray(p.img);
            while (img.length() < 3) {
                img.put("null");
            }
            out.put(new JSONObject().put("uid", p.uid).put("allComment", comments(p))
                    .put("img", img.toString()).put("id", String.valueOf(p.id)).put("content", p.content)
                    .put("likeNum", String.valueOf(p.likes.size())).put("comNum", String.valueOf(p.comments.size()))
                    .put("usrName", p.user).put("time", p.time).put("head", p.head));
        }
        return out.toString();
    }

    /** Accounts registered with a's invitation code on a day starting with prefix. */
    private static int invited(Store st, Account a, String prefix) {
        int n = 0;
        for (Account b : st.accounts) {
            if (!a.invite.isEmpty() && a.invite.equals(b.recnum) && b.created.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /** Accounts ranked by the popularity gained in the period (yyyy or yyyy-MM); those with none are left out. */
    private static String promoters(Store st, String period) throws Exception {
        Map<Account, Integer> gained = new LinkedHashMap<Account, Integer>();
        for (Account a : st.accounts) {
            int n = invited(st, a, period + "-");
            if (n > 0) {
                gained.put(a, n);
            }
        }
        List<Account> ranked = new ArrayList<Account>(gained.keySet());
        ranked.sort((x, y) -> gained.get(y) - gained.get(x));
        JSONArray out = new JSONArray();
        for (Account a : ranked) {
            out.put(new JSONObject().put("oreder", String.valueOf(out.length() + 1)).put("username", a.username)
                    .put("popularity", String.valueOf(gained.get(a))));
        }
        return out.toString();
    }

    /** Accounts ranked by days saved; with a username, only that account's row ([] when unknown). */
    private static String savers(Store st, String username) throws Exception {
        List<Account> ranked = new ArrayList<Account>(st.accounts);
        ranked.sort((x, y) -> y.saveDays.size() - x.saveDays.size());
        JSONArray out = new JSONArray();
        for (int i = 0; i < ranked.size(); i++) {
            Account a = ranked.get(i);
            if (username == null || a.username.equals(username)) {
                out.put(new JSONObject().put("order", String.valueOf(i + 1)).put("username", a.username)
                        .put("saveday", String.valueOf(a.saveDays.size())));
            }
        }
        return out.toString();
    }
}
