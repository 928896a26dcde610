/*
 * Second transfer step. The user enters the other party's phone number and the withdrawal
 * password, and a confirm tap validates them on the UI thread, shows a cancellable progress dialog
 * and starts newThread. That thread posts the form to AccountServlet through NetTool. It hands the
 * reply to myHandler as message 1, with the body in the "s" bundle key, or as message 2 when the
 * reply is "outTime". myHandler parses the JSON array and shows a dialog or toast for each
 * "massage" value. On success it stores the new values in the admin preferences before calling
 * replace2fragment_pop.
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
import com.example.yumiaokeji.yumiaochuxu.activity.Forgot;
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

public class Chuxuguan_zhuanzhang_two extends BaseFgmt implements View.OnClickListener,View.OnTouchListener {
    private View view;

    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;

    private EditText chuxuguan_zhuanzhangtwo_tv_phonenum;
    private EditText chuxuguan_zhuanzhangtwo_tv_password;
    private Button chuxuguan_zhuanzhangtwo_btn_queding;
    private TextView chuxuguan_zhuanzhangtwo_forgot;
    /**
     * Replaced on each valid confirm tap and hidden by myHandler once a reply message arrives.
     */
    private ProgressDialog myDialog = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chuxuguan_zhuanzhang_two,container,false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("转账");

        chuxuguan_zhuanzhangtwo_tv_phonenum = (EditText) view.findViewById(R.id.chuxuguan_zhuanzhangtwo_tv_phonenum);
        chuxuguan_zhuanzhangtwo_tv_password = (EditText) view.findViewById(R.id.chuxuguan_zhuanzhangtwo_tv_password);
        chuxuguan_zhuanzhangtwo_btn_queding = (Button) view.findViewById(R.id.chuxuguan_zhuanzhangtwo_btn_queding);
        chuxuguan_zhuanzhangtwo_btn_queding.setOnClickListener(this);
        chuxuguan_zhuanzhangtwo_btn_queding.setOnTouchListener(this);
        chuxuguan_zhuanzhangtwo_btn_queding.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.chuxuguan_zhuanzhangtwo_btn_default)));

        chuxuguan_zhuanzhangtwo_forgot = (TextView) view.findViewById(R.id.chuxuguan_zhuanzhangtwo_forgot);
        chuxuguan_zhuanzhangtwo_forgot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:
                replace2fragment_pop();
                break;

            case R.id.chuxuguan_zhuanzhangtwo_btn_queding:
                String s = chuxuguan_zhuanzhangtwo_tv_phonenum.getText().toString();
                // Anchored at both ends, so find must match the whole input: a three-digit prefix
                // such as 13x, 14x, 15x, 17x or 18x, followed by exactly eight digits. For
                // example, 13812345678 matches as 138 plus 12345678, while the ten-digit
                // 1381234567 fails.
                String regExp = "^((1[3,5,8][0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
                Pattern p = Pattern.compile(regExp);
                Matcher m = p.matcher(s);
                // Checks run in this order, so an empty phone field reports the missing number
                // rather than a format error, and the password is checked before the format.
                if (chuxuguan_zhuanzhangtwo_tv_phonenum.getText().toString().equals("")){
                    showAlertDialog_String(getActivity(), "请输入对方手机号码");
                }else if (chuxuguan_zhuanzhangtwo_tv_password.getText().toString().equals("")){
                    showAlertDialog_String(getActivity(), "请输入取款密码");
                }else if (!m.find()) {
                    showAlertDialog_String(getActivity(), "手机号格式错误");
                }else {
                    myDialog = null;
                    myDialog = new ProgressDialog(getActivity());
                    myDialog.setCanceledOnTouchOutside(true);
                    myDialog.setTitle("等待数据");
                    myDialog.setMessage("数据正在获取");
                    myDialog.setCancelable(true);
                    myDialog.show();
                    // The request runs off the UI thread. The dialog is cancellable, but
                    // cancelling does not stop the thread, so myHandler still runs when the reply
                    // comes.
                    new newThread().start();
                }
                break;

            case R.id.chuxuguan_zhuanzhangtwo_forgot:
                intent2Act(Forgot.class, "which", "forgot_email");
                break;
        }
    }

    /**
     * Sends mode Transfers, the stored username, the Taken value as uuid, the uid, and the typed
     * password and phone number as one POST form.
     */
    public class newThread extends Thread {
        @Override
        public void run() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "Transfers");
            maps.put("username",getSharedPreferences("admin","username"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid",getSharedPreferences("admin","uid"));
            maps.put("password", chuxuguan_zhuanzhangtwo_tv_password.getText().toString());
            maps.put("phonenum", chuxuguan_zhuanzhangtwo_tv_phonenum.getText().toString());
            String url = FinalUtils.URLID + "AccountServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                // An exception from the request is only printed and no message is sent, so the
                // progress dialog then stays up until the user cancels it.
                String s = NetTool.sendPostRequest(url, maps, "UTF-8");
                Message m = new Message();
                // Only the literal reply outTime becomes message 2; any other reply text goes to
                // message 1 for JSON parsing.
                if (s.equals("outTime")) {
                    m.what = 2;
                    myHandler.sendMessage(m);
                } else {
                    m.what = 1;
                    Bundle b = new Bundle();
                    b.putString("s", s);
                    m.setData(b);
                    myHandler.sendMessage(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built in a field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that constructs the fragment. handleMessage runs on that thread, where
     * the dialogs and preferences are touched.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The reply may arrive after the fragment has left its activity; skipping then
                    // avoids passing a null activity to the dialog helper.
                    if (getActivity() == null) break;
                    String s = msg.getData().getString("s");
                    JSONArray j = null;
                    try {
                        // Each array element is checked separately, so a reply with several
                        // objects can show several dialogs. A massage value not listed here does
                        // nothing.
                        j = new JSONArray(s);
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject object = j.getJSONObject(i);
                            System.out.println(object);
                            if (object.get("massage").equals("success")){
                                showAlertDialog_String(getActivity(), "转账成功，请及时查收！");
                                // AccountCredits goes into leijiedu and AccountMoney into cunkuan,
                                // the keys that Chuxuguan_zhuanzhang.init reads into its edu and
                                // jine text views. If either key is missing, getString throws and
                                // the catch skips the pop, although the success dialog is already
                                // showing.
                                saveSharePreference("admin","leijiedu",object.getString("AccountCredits"));
                                saveSharePreference("admin","cunkuan",object.getString("AccountMoney"));
                                replace2fragment_pop();
                            }else if (object.get("massage").equals("fail")){
                                showAlertDialog_String(getActivity(), "提交失败");
                            }else if (object.get("massage").equals("Withdrawals password error")){
                                showAlertDialog_String(getActivity(), "取款密码错误");
                            }else if (object.get("massage").equals("TakenError")){
                                showToast("该帐号已在异地登录,请重新登录");
                            }else if (object.get("massage").equals("NotVerified")){
                                showAlertDialog_String(getActivity(), "转账失败，对方未完成身份验证");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The hide runs after the try, so the dialog also closes when the reply is not
                    // valid JSON.
                    if (myDialog != null) {
                        myDialog.hide();
                    }
                    break;

                case 2:
                    if (getActivity() == null) break;
                    showToast("网络连接失败");
                    if (myDialog != null) {
                        myDialog.hide();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.chuxuguan_zhuanzhangtwo_btn_queding:
                setButtonBackground(event, chuxuguan_zhuanzhangtwo_btn_queding, R.drawable.chuxuguan_zhuanzhangtwo_btn_press, R.drawable.chuxuguan_zhuanzhangtwo_btn_default);
                break;
        }
        // Returning false keeps the click reaching onClick after the background swap.
        return false;
    }
}
