package stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A user of the backend stand-in, with the profile fields that the app reads. */
public class Account {
    public String uid, username, phonenum, password;
    /** The withdrawal password, set at identity verification. */
    public String accpwd = "";
    public String sex = "", Winning = "", Province = "", City = "", County = "", trustName = "", bornday = "",
            schoolAdress = "", certifi = "", email = "", head = "";
    /** The log-in token, sent back by the app as uuid. */
    public String Taken = "";
    /** The invitation code this account registered with, and its own. */
    public String recnum = "", invite = "";
    public boolean frozen;
    /** Savings: balance and credit in yuan, and the days (yyyy-MM-dd) with a deposit. */
    public int money, credits;
    public final List<String> saveDays = new ArrayList<String>();
    /** The order numbers of its one-yuan deposits sent to payment, oldest first; none is paid here. */
    public final List<String> orders = new ArrayList<String>();

    /** What a good log-in answers. */
    public JSONObject profile() throws Exception {
        JSONObject j = new JSONObject();
        j.put("massage", "success");
        j.put("uid", uid);
        j.put("username", username);
        j.put("sex", sex);
        j.put("Winning", Winning);
        j.put("Province", Province);
        j.put("City", City);
        j.put("County", County);
        j.put("trustName", trustName);
        j.put("bornday", bornday);
        j.put("schoolAdress", schoolAdress);
        j.put("certifi", certifi);
        j.put("email", email);
        j.put("phonenum", phonenum);
        j.put("Taken", Taken);
        j.put("head", head);
        return j;
    }
    /** Daily photos by day (yyyy-MM-dd), and the growth-ledger entries {income, expend, note, time}. */
    public final java.util.TreeMap<String, String> dayPhotos = new java.util.TreeMap<String, String>();
    public final List<JSONObject> book = new ArrayList<JSONObject>();
    public final List<String> feedback = new ArrayList<String>();
    public final List<JSONObject> moves = new ArrayList<JSONObject>(); // savings statement rows, oldest first
    public JSONObject speech; // the dream-speech sign-up (Edu_background, Upbringing, Dream...), or null
    public String created = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()); // registered: the start of its savings plan
    public String drawDay = ""; // the day of its last lucky-wheel draw
    public final List<JSONObject> journal = new ArrayList<JSONObject>(); // diary entries, newest first
}
