package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the ideas board (WhimsyServlet: posts, likes, publishing with pictures), the diary
 * (DailyDataServlet journal/reqjournal) and the education news (EduNewsServlet reqsysmag, from the seed;
 * the articles' pictures and GBK text files are served under files/news/).
 */
public class Ideas {
    static final int PAGE = 5, DIARY_PAGE = 10, NEWS_PAGE = 10;
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** One idea post. "active" is the time of its last activity: publishing or the last like. */
    public static class Post {
        public String wid, uid, username, head, time, active, title, content;
        public int likenum;
        public final List<String> img = new ArrayList<String>();
        public final Set<String> likers = new HashSet<String>();
    }

    /** The ideas board's posts, seeded and written during the run. */
    public static final List<Post> posts = new ArrayList<Post>();

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    static int page(Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.p("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** How many ideas the account has posted. */
    static int count(Account a) {
        int n = 0;
        for (Post p : posts) {
            n += a.uid.equals(p.uid) ? 1 : 0;
        }
        return n;
    }

    static Post post(String wid) {
        for (Post p : posts) {
            if (p.wid.equals(wid)) {
                return p;
            }
        }
        return null;
    }

    /** Pictures as the app reads them: at least three entries, "null" for none. */
    static JSONArray img(Post p) {
        JSONArray a = new JSONArray(p.img);
        while (a.length() < 3) {
            a.put("null");
        }
        return a;
    }

    static String rows(List<Post> list) throws Exception {
        JSONArray a = new JSONArray();
        for (Post p : list) {
            a.put(new JSONObject().put("uid", p.uid).put("username", p.username).put("time", p.time)
                    .put("title", p.title).put("likenum", String.valueOf(p.likenum)).put("wid", p.wid)
                    .put("img", img(p)).put("head", p.head));
        }
        return a.toString();
    }

    static void register(final StubServer s) throws Exception {
        final Store st = s.store;
        JSONObject seed = Seed.json("ideas");
        JSONArray sp = seed.getJSONArray("posts");
        for (int i = 0; i < sp.length(); i++) {
            JSONObject o = sp.getJSONObject(i);
            Post p = new Post();
            p.wid = String.valueOf(st.next());
            p.uid = "0";
            p.username = o.getString("username");
            p.head = s.url("files/" + seed.getString("head"));
            p.time = p.active = o.getString("time");
            p.title = o.getString("title");
            p.content = o.getString("content");
            p.likenum = o.getInt("likenum");
            for (int k = 0; k < o.getJSONArray("img").length(); k++) {
                p.img.add(s.url("files/" + o.getJSONArray("img").getString(k)));
            }
            posts.add(p);
        }
        final Comparator<Post> newest = (a, b) -> a.time.equals(b.time)
                ? Integer.parseInt(b.wid) - Integer.parseInt(a.wid) : b.time.compareTo(a.time);

        // tabs: 001 newest, 002 latest activity (posted or liked), 003 most liked
        s.on("WhimsyServlet", "reqwhimsyfrist", r -> {
            List<Post> all = new ArrayList<Post>(posts);
            if (r.p("type").equals("002")) {
                all.sort((a, b) -> a.active.equals(b.active) ? newest.compare(a, b) : b.active.compareTo(a.active));
            } else if (r.p("type").equals("003")) {
                all.sort((a, b) -> a.likenum == b.likenum ? newest.compare(a, b) : b.likenum - a.likenum);
            } else {
                all.sort(newest);
            }
            return rows(slice(all, page(r), PAGE));
        });
        s.on("WhimsyServlet", "mywhimsy", r -> {
            Account a = r.authed();
            List<Post> mine = new ArrayList<Post>();
            for (Post p : posts) {
                if (a != null && p.uid.equals(a.uid)) {
                    mine.add(p);
                }
            }
            mine.sort(newest);
            return rows(mine);
        });
        s.on("WhimsyServlet", "reqwhimsy", r -> {
            Post p = post(r.p("wid"));
            if (p == null) {
                return "[]";
            }
            return Json.arr(new JSONObject().put("likenum", String.valueOf(p.likenum)).put("title", p.title)
                    .put("time", p.time).put("conent", p.content).put("img", img(p)));
        });
        s.on("WhimsyServlet", "likewhimsy", r -> {
            Account a = r.authed();
            Post p = post(r.p("wid"));
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (p == null) {
                return Json.msg("fail");
            }
            if (!p.likers.add(a.uid)) {
                return Json.msg("liked");
            }
            p.likenum++;
            p.active = now();
            return Json.msg("success");
        });
        s.on("WhimsyServlet", "pubwhimsy", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (r.p("title").isEmpty() || r.p("content").isEmpty() || r.files.size() > 9) {
                return Json.msg("faile");
            }
            Post p = new Post();
            p.wid = String.valueOf(st.next());
            p.uid = a.uid;
            p.username = a.username;
            p.head = a.head;
            p.time = p.active = now();
            p.title = r.p("title");
            p.content = r.p("content");
            for (Req.Upload f : r.files) {
                p.img.add(s.keepUpload(f.data, f.fileName));
            }
            posts.add(p);
            return Json.msg("success");
        });

        s.on("DailyDataServlet", "journal", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (r.p("content").trim().isEmpty()) {
                return Json.msg("fail");
            }
            a.journal.add(0, new JSONObject().put("time", now())
                    .put("week", WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1])
                    .put("content", r.p("content")));
            return Json.msg("success");
        });
        s.on("DailyDataServlet", "reqjournal", r -> {
            Account a = r.authed();
            return a == null ? "[]" : new JSONArray(slice(a.journal, page(r), DIARY_PAGE)).toString();
        });

        s.on("EduNewsServlet", "reqsysmag", r -> {
            JSONArray news = Seed.json("ideas").getJSONArray("news");
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (int i = 0; i < news.length(); i++) {
                all.add(news.getJSONObject(i));
            }
            String[] img = {"imgone", "imgtwo", "imgthree", "imgfour", "imgfive", "imgsix"};
            String[] con = {"conone", "contwo", "conthr", "confour", "confive", "consix"};
            JSONArray a = new JSONArray();
            for (JSONObject n : slice(all, page(r), NEWS_PAGE)) {
                JSONObject mag = new JSONObject().put("headImg", s.url("files/" + n.getString("headImg")));
                for (int k = 0; k < 6; k++) {
                    mag.put(img[k], s.url("files/" + n.getJSONArray("img").getString(k)));
                    mag.put(con[k], s.url("files/" + n.getJSONArray("con").getString(k)));
                }
                a.put(new JSONObject().put("systemMag", mag).put("summary", n.getString("summary"))
                        .put("author", n.getString("author")).put("title", n.getString("title"))
                        .put("time", n.getString("time")));
            }
            return a.toString();
        });
    }
}
