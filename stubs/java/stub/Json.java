package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/** The backend stand-in's answers, as the app parses them: almost always a JSON array. */
public class Json {
    /** [{"massage": word}] */
    public static String msg(String word) throws Exception {
        return arr(new JSONObject().put("massage", word));
    }

    public static String arr(JSONObject... objects) {
        JSONArray a = new JSONArray();
        for (JSONObject o : objects) {
            a.put(o);
        }
        return a.toString();
    }
}
