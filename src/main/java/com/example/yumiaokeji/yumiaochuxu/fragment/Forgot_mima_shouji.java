/*
 * Provides the forgot-password screen where a user resets the password by phone number and SMS
 * verification code. The code button checks the phone number, then starts newThread1 to request a
 * code and starts a 60-second countdown that keeps the button disabled. The confirm button checks
 * every field, then starts newThread2 to post the new password. Both threads pass their result to
 * myHandler through Message codes: 1 is a code reply, 3 is a reset reply, and 2 is the "outTime"
 * network failure. The handler parses the reply and shows a dialog; a successful reset also
 * returns to the previous page.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码（手机号）界面
 */

public class Forgot_mima_shouji extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {
    /**
     * view is the inflated root; init looks up every child through it, so onCreateView must have
     * run before init.
     */
    private View view,main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;
    private EditText forgot_mima_ev_phonenum,forgot_mima_ev_yanzhengma,forgot_mima_ev_mima,forgot_mima_ev_remima;
    private Button forgot_mima_btn_yanzhengma,forgot_mima_btn_queding;
    private String s;
    /**
     * A single countdown, built in init and started each time a code request is sent.
     */
    private TimeCount time;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.forgot_mima_shouji,container,false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place=view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back=(ImageView)view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),R.drawable.title_back)));
        main_title_middle=(TextView)view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("忘记密码");
        forgot_mima_ev_phonenum=(EditText)view.findViewById(R.id.forgot_mima_ev_phonenum);
        forgot_mima_ev_yanzhengma=(EditText)view.findViewById(R.id.forgot_mima_ev_yanzhengma);
        forgot_mima_ev_mima=(EditText)view.findViewById(R.id.forgot_mima_ev_mima);
        forgot_mima_ev_remima=(EditText)view.findViewById(R.id.forgot_mima_ev_remima);
        forgot_mima_btn_yanzhengma=(Button)view.findViewById(R.id.forgot_mima_btn_yanzhengma);
        forgot_mima_btn_yanzhengma.setOnClickListener(this);
        forgot_mima_btn_yanzhengma.setOnTouchListener(this);
        forgot_mima_btn_yanzhengma.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),R.drawable.forgot_btn_yanzhengma_default)));
        forgot_mima_btn_queding=(Button)view.findViewById(R.id.forgot_mima_btn_queding);
        forgot_mima_btn_queding.setOnClickListener(this);
        forgot_mima_btn_queding.setOnTouchListener(this);
        forgot_mima_btn_queding.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),R.drawable.btn_queding_default)));
        // Runs 60000 ms in total and ticks every 1000 ms; onTick shows the remaining whole
        // seconds, so 42500 ms left shows "42秒".
        time = new TimeCount(60000,1000);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_title_back_place:
                replace2fragment_pop();
                break;
            case R.id.forgot_mima_btn_yanzhengma:
                // onFinish only makes the button clickable again and leaves the last countdown
                // text on it, so the label is restored here on the next click.
                forgot_mima_btn_yanzhengma.setText("获取验证码");
                String s1=forgot_mima_ev_phonenum.getText().toString();
                // Accepts 11 digits whose first three come from the listed prefixes, for example
                // "13812345678" = "138" plus 8 digits; the ^ and $ anchors make a 12-digit input
                // fail.
                String regExp1 = "^((1[3,5,8][0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
                Pattern p1 = Pattern.compile(regExp1);
                Matcher m1 = p1.matcher(s1);
                // The empty check comes before the pattern test so a blank field gets its own
                // message instead of the format error.
                if(s1.equals("")){
                    showAlertDialog_String(getActivity(),"请输入手机号");
                }else {
                    if (!m1.find()) {
                        showAlertDialog_String(getActivity(), "您输入的手机号码格式有误");
                    } else {
                        // The request runs off the UI thread while the timer's ticks disable the
                        // button, which blocks repeat requests for the 60 seconds.
                        new newThread1().start();
                        time.start();
                    }
                }
                break;
            // Checks run in this order: phone empty, phone format, code empty, password empty,
            // passwords equal; the first failure shows its dialog and stops. A blank repeat field
            // with a filled password fails at the equality check.
            case R.id.forgot_mima_btn_queding:
                String s=forgot_mima_ev_phonenum.getText().toString();
                String regExp = "^((1[3,5,8][0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
                Pattern p = Pattern.compile(regExp);
                Matcher m = p.matcher(s);
                if(s.equals("")){
                    showAlertDialog_String(getActivity(),"请输入手机号");
                }else{
                    if(!m.find()) {
                        showAlertDialog_String(getActivity(),"手机号码格式有误");
                    }else{
                        if(forgot_mima_ev_yanzhengma.getText().toString().equals("")){
                            showAlertDialog_String(getActivity(),"请输入验证码");
                        }else{
                            if(forgot_mima_ev_mima.getText().toString().equals("")){
                                showAlertDialog_String(getActivity(),"请设置密码");
                            }else{
                                if(!forgot_mima_ev_mima.getText().toString().equals(forgot_mima_ev_remima.getText().toString())){
                                    showAlertDialog_String(getActivity(),"两次密码不相等");
                                }else{
                                    // Starts only when every check above passes; the thread reads
                                    // the field values again when it runs.
                                    new newThread2().start();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both buttons change appearance on press and release; the code button uses plain colours
        // rather than drawables.
        switch (v.getId()){
            case R.id.forgot_mima_btn_queding:
                setButtonBackground(event, forgot_mima_btn_queding, R.drawable.btn_queding_press,R.drawable.btn_queding_default);
                break;
            case R.id.forgot_mima_btn_yanzhengma:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        forgot_mima_btn_yanzhengma.setBackgroundColor(getResources().getColor(R.color.color_weic_bg));
                        break;
                    case MotionEvent.ACTION_UP:
                        forgot_mima_btn_yanzhengma.setBackgroundColor(getResources().getColor(R.color.color_tiantianpai_bg));
                        break;
                }
                break;
        }
        // Returning false leaves the touch unconsumed, so the OnClickListener set in init still
        // gets the click.
        return false;
    }
    //弹出提示消息框，确定后返回上一页
    public void showAlertDialog(Context context,String s ) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(s);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                replace2fragment_pop();
            }
        });
        builder.create().show();
    }
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }//参数依次为总时长,和计时的时间间隔
        @Override
        public void onFinish() {
            // Re-enables the button once the 60 seconds are over; the text is reset in onClick.
            forgot_mima_btn_yanzhengma.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick, so the button stays unclickable for the whole countdown.
            forgot_mima_btn_yanzhengma.setClickable(false);//设置不能点击
            forgot_mima_btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒");//设置倒计时时间
        }
    }
    /**
     * 处理获取验证码和重置密码的请求结果
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String s = msg.getData().getString("s");
                    try {
                        // The reply must be a JSON array whose first object has a "massage" key;
                        // any other value of that key shows no dialog, and a parse error is only
                        // printed.
                        JSONObject jsonObject=new JSONArray(s).getJSONObject(0);
                        System.out.println(jsonObject);
                        // Code-request replies: "sendsuccess", "sendfail" and "unexistphone" each
                        // map to their own dialog.
                        if(jsonObject.get("massage").equals("sendsuccess")){
                            showAlertDialog_String(getActivity(),"验证码已发送");
                        }else if(jsonObject.get("massage").equals("sendfail")){
                            showAlertDialog_String(getActivity(),"发送错误");
                        }else if(jsonObject.get("massage").equals("unexistphone")){
                            showAlertDialog_String(getActivity(),"手机号码有误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent by either thread when NetTool returns the "outTime" string.
                case 2:
                    //网络连接异常
                    showAlertDialog_String(getActivity(),"网络连接失败");
                    break;
                case 3:
                    String s1 = msg.getData().getString("s");
                    try {
                        JSONObject jsonObject=new JSONArray(s1).getJSONObject(0);
                        System.out.println(jsonObject);
                        // Only "success" uses showAlertDialog, so only a completed reset leaves
                        // this screen; "corderror" and "fail" keep the user here to retry.
                        if(jsonObject.get("massage").equals("success")){
                            showAlertDialog(getActivity(),"修改成功");
                        }else if(jsonObject.get("massage").equals("corderror")){
                            showAlertDialog_String(getActivity(),"验证码错误");
                        }else if(jsonObject.get("massage").equals("fail")){
                            showAlertDialog_String(getActivity(),"提交失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取验证码
     */
    public class newThread1 extends Thread {
        @Override
        public void run() {
            Map<String, String> maps = new HashMap<>();
            maps.put("mode","requestcord");
            // The phone text is read from this worker thread when the thread runs.
            maps.put("phonenum",forgot_mima_ev_phonenum.getText().toString());

            String url=FinalUtils.URLID+"SafetyProServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message m = new Message();
                // If the request throws or returns null, the catch block only prints the exception
                // and no message is posted, so no dialog appears.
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
     * 重置密码
     */
    public class newThread2 extends Thread {
        @Override
        public void run() {
            Map<String, String> maps = new HashMap<>();
            maps.put("mode","newusrpwd");
            maps.put("phonenum",forgot_mima_ev_phonenum.getText().toString());
            maps.put("cord",forgot_mima_ev_yanzhengma.getText().toString());
            maps.put("password",forgot_mima_ev_mima.getText().toString());
            String url=FinalUtils.URLID+"SafetyProServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                // Uses POST where newThread1 uses GET; the reply is handled in case 3 of
                // myHandler.
                String s = NetTool.sendPostRequest(url, maps, "UTF-8");
                Message m = new Message();
                if (s.equals("outTime")) {
                    m.what = 2;
                    myHandler.sendMessage(m);
                } else {
                    m.what = 3;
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

}
