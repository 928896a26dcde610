package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backend stand-in, home tab: the banners of StudyTourCampServlet CarFigure, read from the seed with their pictures
 * on this server.
 */
public class Home {

    static void register(final StubServer s) {
        s.on("StudyTourCampServlet", "CarFigure", r -> {
            JSONArray seed = Seed.json("home").getJSONArray("banners");
            JSONArray a = new JSONArray();
            for (int i = 0; i < seed.length(); i++) {
                JSONObject b = seed.getJSONObject(i);
                JSONObject o = new JSONObject().put("img", s.url(b.getString("img"))).put("type", b.getString("type"));
                if (b.has("url")) {
                    o.put("title", b.getString("title")).put("url", s.url(b.getString("url")));
                }
                a.put(o);
            }
            return a.toString();
        });
    }
}
