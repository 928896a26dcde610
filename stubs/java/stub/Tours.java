package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Year;

/**
 * Backend stand-in, study tours and the dream-speech contest: a region's destinations with its banner, a destination's
 * twelve photos, the notice pictures page by page, the help entries (all from seed/tours.json), and the contest
 * sign-up check and sign-up.
 */
public class Tours {
    private static final String[] IMG = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine",
            "ten", "eleven", "twelve"};

    static void register(final StubServer s) {
        // type 1 Hong Kong and Taiwan, 2 overseas, 3 mainland: its destinations, then {type: the region's banner}
        s.on("StudyTourCampServlet", "reqstudytourdestd", r -> {
            JSONObject seed = Seed.json("tours");
            JSONArray dests = seed.getJSONArray("destinations"), photos = seed.getJSONArray("photos");
            JSONArray a = new JSONArray();
            if (!seed.getJSONObject("banners").has(r.p("type"))) {
                return "[]";
            }
            for (int i = 0; i < dests.length(); i++) {
                JSONObject d = dests.getJSONObject(i);
                if (String.valueOf(d.getInt("type")).equals(r.p("type"))) {
                    a.put(new JSONObject().put("deFaultpath", s.url(photos.getString(i % photos.length())))
                            .put("id", String.valueOf(d.getInt("id"))).put("name", d.getString("name")));
                }
            }
            String banner = seed.getJSONObject("banners").getString(r.p("type"));
            return a.put(new JSONObject().put("type", s.url(banner))).toString();
        });
        s.on("StudyTourCampServlet", "reqstudytourshowd", r -> {
            JSONObject seed = Seed.json("tours");
            JSONArray dests = seed.getJSONArray("destinations"), photos = seed.getJSONArray("photos");
            for (int i = 0; i < dests.length(); i++) {
                if (String.valueOf(dests.getJSONObject(i).getInt("id")).equals(r.p("did"))) {
                    JSONObject o = new JSONObject();
                    for (int k = 0; k < IMG.length; k++) {
                        o.put("Img_" + IMG[k], s.url(photos.getString((i + k) % photos.length())));
                    }
                    return Json.arr(o);
                }
            }
            return "[]";
        });
        s.on("EduNewsServlet", "reqnotice", r -> {
            JSONObject seed = Seed.json("tours");
            JSONArray notices = seed.getJSONArray("notices");
            int size = seed.getInt("noticePage"), from = (Integer.parseInt(r.p("page")) - 1) * size;
            JSONArray a = new JSONArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, notices.length()); i++) {
                a.put(new JSONObject().put("imgpath", s.url(notices.getString(i))));
            }
            return a.toString();
        });
        s.on("HelpServlet", "reqhelp", r -> {
            JSONArray help = Seed.json("tours").getJSONArray("help"), a = new JSONArray();
            for (int i = 0; i < help.length(); i++) {
                JSONObject h = help.getJSONObject(i);
                a.put(new JSONObject().put("title", h.getString("title")).put("img", s.url(h.getString("img"))));
            }
            return a.toString();
        });
        s.on("SignUpServlet", "TrustName", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (a.trustName.isEmpty()) {
                return Json.msg("fail");
            }
            if (a.speech != null) {
                return Json.msg("signuped");
            }
            JSONArray age = Seed.json("tours").getJSONArray("speechAge");
            int years = a.bornday.matches("\\d{4}.*") ? Year.now().getValue() - Integer.parseInt(a.bornday.substring(0, 4)) : -1;
            return Json.msg(years >= age.getInt(0) && years <= age.getInt(1) ? "allow" : "ageerror");
        });
        s.on("SignUpServlet", "RegistrationSpeech", r -> {
            Account a = r.authed();
            if (a == null) {
                return Json.msg("TakenError");
            }
            if (a.speech != null) {
                return Json.msg("signuped");
            }
            if (a.trustName.isEmpty() || r.p("Edu_background").isEmpty() || r.p("Upbringing").isEmpty()
                    || r.p("Dream").isEmpty()) {
                return Json.msg("fail");
            }
            a.speech = new JSONObject().put("type", r.p("type")).put("Edu_background", r.p("Edu_background"))
                    .put("Upbringing", r.p("Upbringing")).put("Dream", r.p("Dream"))
                    .put("SessionNumber", r.p("SessionNumber"));
            return Json.msg("success");
        });
    }
}
