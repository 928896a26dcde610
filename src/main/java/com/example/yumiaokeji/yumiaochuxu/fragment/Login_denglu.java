/*
 * Implements a login form fragment that sends credentials to the server and, on success, stores
 * the returned profile in the "admin" preferences. The flow runs in four steps. onCreateView
 * inflates the layout into the view field, and init then looks up and wires the widgets. onClick
 * checks the input and starts a newThread worker that posts the form. The worker reports back to
 * myHandler, which parses the reply, updates the UI and preferences, and finishes the host
 * activity on success. myDialog is shared between onClick, which creates it, and the handler,
 * which hides it.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click and touch listener, and both callbacks pick their branch by the id
 * of the view that fired.
 */
public class Login_denglu extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

    private View view;
    private View login_title_back_place, login_title_right_place;
    private ImageView login_title_iv_back, login_denglu_iv_01, login_denglu_iv_02;
    private TextView login_title_middle, login_title_right, login_tv_forgot;
    private Button login_btn_denglu;

    private EditText login_denglu_et_username, login_denglu_et_password;

    /**
     * Replaced on every login attempt and hidden by myHandler when a reply arrives, so at most one
     * progress dialog is tracked at a time.
     */
    private ProgressDialog myDialog = null;
    /**
     * Both sub-screens are created on first use and then reused, so repeated taps hand the same
     * instance to replace2fragment_add.
     */
    private Forgot_mima_shouji forgot_mima_shouji;
    private Login_zhuce login_zhuce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because init looks up every widget through it.
        view = inflater.inflate(R.layout.login_denglu, container, false);
        return view;
    }

    @Override
    public void init() {
        login_title_back_place = view.findViewById(R.id.login_title_back_place);
        login_title_back_place.setOnClickListener(this);
        login_title_iv_back = (ImageView) view.findViewById(R.id.login_title_iv_back);
        login_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        login_title_right_place = view.findViewById(R.id.login_title_right_place);
        login_title_right_place.setOnClickListener(this);
        login_title_middle = (TextView) view.findViewById(R.id.login_title_middle);
        login_title_middle.setText("登录");
        login_title_right = (TextView) view.findViewById(R.id.login_title_right);
        login_title_right.setText("注册");
        login_denglu_iv_01 = (ImageView) view.findViewById(R.id.login_denglu_iv_01);
        login_denglu_iv_01.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.login_denglu_iv_photo)));
        login_denglu_iv_02 = (ImageView) view.findViewById(R.id.login_denglu_iv_02);
        login_denglu_iv_02.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.login_denglu_iv_lock)));
        login_btn_denglu = (Button) view.findViewById(R.id.login_btn_denglu);
        login_btn_denglu.setOnClickListener(this);
        login_btn_denglu.setOnTouchListener(this);
        login_btn_denglu.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.login_denglu_btn_default_denglu)));
        login_tv_forgot = (TextView) view.findViewById(R.id.login_tv_forgot);
        login_tv_forgot.setOnClickListener(this);
        login_denglu_et_username = (EditText) view.findViewById(R.id.login_denglu_et_username);
        login_denglu_et_password = (EditText) view.findViewById(R.id.login_denglu_et_password);

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. handleMessage therefore runs there rather than on the worker.
     * what 1 carries a server reply; what 2 means the request timed out.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Reads the raw reply under key "s", the key newThread puts it under.
                    String s = msg.getData().getString("s");
                    try {
                        // The reply must be a JSON array, and only its first object is used. A
                        // reply that does not parse, or any missing key below, raises
                        // JSONException and skips straight to the catch.
                        JSONArray jsons = new JSONArray(s);
                        JSONObject json = jsons.getJSONObject(0);
                        System.out.println(json);
                        // Three outcomes are recognised: success, fail and freeze. Any other value
                        // shows no toast but still reaches the dialog hide below.
                        if (json.get("massage").equals("success")) {
                            saveSharePreference("admin", "islogin", true);
                            // Every profile field follows the same rule. org.json's getString
                            // returns the text "null" for a JSON null, so that case is stored as
                            // an empty string. For example, {"uid":null} stores "" and {"uid":"7"}
                            // stores "7".
                            if (json.getString("uid").equals("null")) {
                                saveSharePreference("admin",
                                        "uid", "");
                            } else {
                                saveSharePreference("admin",
                                        "uid", json.getString("uid"));
                            }
                            saveSharePreference("admin", "islogin", true);
                            // The password comes from the edit text at the time the reply is
                            // handled, not from the response.
                            saveSharePreference("admin", "password",
                                    login_denglu_et_password.getText().toString());
                            if (json.getString("username").equals("null")) {
                                saveSharePreference("admin",
                                        "username", "");
                            } else {
                                saveSharePreference("admin",
                                        "username", json.getString("username"));
                            }
                            if (json.getString("sex").equals("null")) {
                                saveSharePreference("admin", "sex", "");
                            } else {
                                saveSharePreference("admin", "sex",
                                        json.getString("sex"));
                            }
                            if (json.getString("Winning").equals("null")) {
                                saveSharePreference("admin",
                                        "Winning", "");
                            } else {
                                saveSharePreference("admin",
                                        "Winning", json.getString("Winning"));
                            }
                            if (json.getString("Province").equals("null")) {
                                saveSharePreference("admin", "Province", "");
                            } else {
                                saveSharePreference("admin",
                                        "Province", json.getString("Province"));
                            }
                            if (json.getString("City").equals("null")) {
                                saveSharePreference("admin", "City", "");
                            } else {
                                saveSharePreference("admin", "City",
                                        json.getString("City"));
                            }
                            if (json.getString("County").equals("null")) {
                                saveSharePreference("admin", "County", "");
                            } else {
                                saveSharePreference("admin", "County",
                                        json.getString("County"));
                            }
                            if (json.getString("trustName").equals("null")) {
                                saveSharePreference("admin",
                                        "trustName", "");
                            } else {
                                saveSharePreference("admin",
                                        "trustName", json.getString("trustName"));
                            }
                            if (json.getString("bornday").equals("null")) {
                                saveSharePreference("admin",
                                        "bornday", "");
                            } else {
                                saveSharePreference("admin",
                                        "bornday", json.getString("bornday"));
                            }
                            if (json.getString("schoolAdress").equals("null")) {
                                saveSharePreference("admin",
                                        "schoolAdress", "");
                            } else {
                                saveSharePreference("admin",
                                        "schoolAdress", json.getString("schoolAdress"));
                            }
                            if (json.getString("certifi").equals("null")) {
                                saveSharePreference("admin", "certifi", "");
                            } else {
                                saveSharePreference("admin",
                                        "certifi", json.getString("certifi"));
                            }
                            if (json.getString("email").equals("null")) {
                                saveSharePreference("admin", "email", "");
                            } else {
                                saveSharePreference("admin", "email",
                                        json.getString("email"));
                            }
                            if (json.getString("phonenum").equals("null")) {
                                saveSharePreference("admin",
                                        "phonenum", "");
                            } else {
                                saveSharePreference("admin",
                                        "phonenum", json.getString("phonenum"));
                            }
                            if (json.getString("Taken").equals("null")) {
                                saveSharePreference("admin", "Taken",
                                        "");
                            } else {
                                saveSharePreference("admin", "Taken",
                                        json.getString("Taken"));
                            }
                            if (json.getString("head").equals("null")) {
                                saveSharePreference("admin", "head", "");
                            } else {
                                saveSharePreference("admin", "head",
                                        json.getString("head"));
                            }
                            // Reports result code 41 to the host activity before closing it;
                            // whatever launched the activity receives it in its result callback.
                            getActivity().setResult(41);
                            getActivity().finish();
                        } else if (json.get("massage").equals("fail")) {
                            showToast("帐号或密码错误");
                        } else if (json.get("massage").equals("freeze")){
                            showToast("帐号冻结");
                        }
                        // Hides the dialog after each of the three recognised outcomes and after
                        // an unrecognised one too.
                        myDialog.hide();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent by newThread when sendPostRequest returns the text "outTime".
                case 2:
                    showToast("网络连接失败");
                    myDialog.hide();
                    break;
                default:
                    break;
            }
            // Passes the message on to the base Handler after the switch, whatever its what value.
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_denglu:
                // Only exactly empty text is rejected, so a field holding spaces passes and is
                // sent as typed.
                if (login_denglu_et_username.getText().toString().equals("")) {
                    showToast("请输入用户名");
                } else if (login_denglu_et_password.getText().toString().equals("")) {
                    showToast("请输入密码");
                } else {

                    // Any earlier dialog is hidden and dropped before a fresh one is made, so a
                    // second tap does not leave the first one showing.
                    if (myDialog != null) {
                        myDialog.hide();
                        myDialog = null;
                    }
                    myDialog = new ProgressDialog(getActivity());
                    // The user can dismiss the dialog, but the worker keeps running and the
                    // handler still processes its reply.
                    myDialog.setCanceledOnTouchOutside(true);
                    myDialog.setTitle("登录等待");
                    myDialog.setMessage("登录成功将自动跳转");
                    myDialog.setCancelable(true);
                    myDialog.show();
                    String s = login_denglu_et_username.getText()
                            .toString();

                    // Mobile phone numbers log in by "phonenum", everything else by "username"
                    String regExp = "^((1[3,5,8][0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
                    // For example, "13812345678" matches, since 1, then 3 from the class, then 8
                    // and eight more digits make 11, so newThread(2) sends it as phonenum.
                    // "user01" or a ten-digit number fails and goes out as username.
                    Pattern r = Pattern.compile(regExp);
                    Matcher m = r.matcher(s);
                    if (m.find()) {
                        System.out.println("手机号");
                        new newThread(2).start();
                    } else {
                        System.out.println("用户名");
                        new newThread(1).start();
                    }
                }


                break;
            case R.id.login_tv_forgot:
                // The forgot-password screen is placed into R.id.fragment_login, the same
                // container the register screen uses.
                if (forgot_mima_shouji == null) {
                    forgot_mima_shouji = new Forgot_mima_shouji();
                }
                replace2fragment_add(R.id.fragment_login, forgot_mima_shouji);
                break;
            case R.id.login_title_back_place:
                // The back area closes the whole host activity rather than popping a fragment.
                getActivity().finish();
                break;
            case R.id.login_title_right_place:
                if (login_zhuce == null) {
                    login_zhuce = new Login_zhuce();
                }
                replace2fragment_add(R.id.fragment_login, login_zhuce);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.login_btn_denglu:
                // setButtonBackground gets the event with both drawables, so it can switch between
                // the pressed and default looks as the finger goes down and up.
                setButtonBackground(event, login_btn_denglu, R.drawable.login_denglu_btn_press_denglu, R.drawable.login_denglu_btn_default_denglu);
                break;
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the button's click listener still fires
        // and the login runs.
        return false;
    }

    /**
     * A worker thread that posts the login form off the handler's thread and reports the outcome
     * to myHandler as a Message.
     */
    public class newThread extends Thread {
        /**
         * 1 sends the input as username; any other value, as passed from onClick, sends it as
         * phonenum.
         */
        private int which = 1;

        public newThread(int which) {
            this.which = which;
        }

        @Override
        public void run() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "Login");
            // Both fields are read from the EditTexts on the worker thread when run starts, so the
            // values sent are whatever the fields hold at that moment.
            maps.put("password", login_denglu_et_password.getText().toString());
            if (which == 1) {
                maps.put("username", login_denglu_et_username.getText().toString());
            } else {
                maps.put("phonenum", login_denglu_et_username.getText()
                        .toString());
            }
            // The endpoint is the FinalUtils.URLID base with "LoginServlet" appended; the form
            // also carries mode=Login.
            String url = FinalUtils.URLID + "LoginServlet";

            new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            String s = null;
            try {
                // Posts the map as form data in UTF-8. The returned text is either the reply body
                // or the "outTime" marker, which sets what 1 or what 2 below.
                s = NetTool.sendPostRequest(url, maps, "UTF-8");

                // A new Message goes to myHandler on every path. Only the what 1 case attaches a
                // Bundle, because the handler reads the reply from it.
                Message message = new Message();

                if (s.equals("outTime")) {
                    message.what = 2;
                    myHandler.sendMessage(message);
                } else {
                    message.what = 1;
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("s", s);
                    message.setData(bundle1);
                    myHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
