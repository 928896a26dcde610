/*
 * Registration screen fragment: it inflates the login_zhuce layout, wires up the title bar, the
 * agreement link and two buttons, and checks the form fields before any network call. "Get code"
 * and "register" each start a worker thread that sends the field values to RegisterServlet through
 * NetTool. Each thread posts the raw reply to myHandler as message 1 or 3, or as message 2 when
 * the reply is "outTime". myHandler parses the reply as a JSON array and then shows the matching
 * dialog, hides the progress dialog or pops back. A 60-second TimeCount keeps the code button
 * unclickable between requests.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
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
 * Acts as its own click and touch listener; onTouch only restyles the two buttons, and it does not
 * stop onClick from handling the same taps.
 */
public class Login_zhuce extends BaseFgmt implements View.OnClickListener,View.OnTouchListener{

    /**
     * Root view set in onCreateView; init finds every child through it, so init must run after
     * inflation.
     */
    private View view;

    private View login_title_back_place;
    private ImageView login_title_iv_back;
    private TextView login_title_middle;
    private TextView login_title_right;
    private View login_title_right_place;

    private ImageView login_zhuce_iv_01;
    private ImageView login_zhuce_iv_02;
    private ImageView login_zhuce_iv_03;
    private ImageView login_zhuce_iv_04;
    private ImageView login_zhuce_iv_05;
    private ImageView login_zhuce_iv_agree; //注册协议
    private EditText login_zhuce_et_username;//用户名
    private EditText login_zhuce_et_phonenum;//手机号
    private EditText login_zhuce_et_yanzhengma;//验证码
    private EditText login_zhuce_et_password;//密码
    private EditText login_zhuce_et_yaoqingma;//邀请码
    private Button login_zhuce_btn_yanzhengma;//获取验证码
    private Button login_zhuce_btn_zhuce;//注册按钮

    /**
     * Created on the first valid register tap and reused after that; it stays null until then,
     * which is why the network-failure branch checks it.
     */
    private ProgressDialog myDialog = null;
    /**
     * Agreement fragment, created on the first tap and reused on later taps.
     */
    private Login_zhue_xieyi login_zhue_xieyi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_zhuce, container, false);
        return view;
    }

    @Override
    public void init() {
        login_title_back_place = view.findViewById(R.id.login_title_back_place); //返回布局
        login_title_back_place.setOnClickListener(this);
        login_title_iv_back = (ImageView)view.findViewById(R.id.login_title_iv_back);
        login_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back))); //返回箭头

        login_title_right_place = view.findViewById(R.id.login_title_right_place);
        login_title_right_place.setOnClickListener(this);
        login_title_middle = (TextView)view.findViewById(R.id.login_title_middle);
        login_title_middle.setText("注册");
        login_title_right = (TextView)view.findViewById(R.id.login_title_right);
        login_title_right.setText("登录");

        login_zhuce_iv_01 = (ImageView)view.findViewById(R.id.login_zhuce_iv_01);
        login_zhuce_iv_01.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.login_zhuce_iv_01)));

        login_zhuce_iv_02 = (ImageView)view.findViewById(R.id.login_zhuce_iv_02);
        login_zhuce_iv_02.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.login_denglu_iv_photo)));
        login_zhuce_iv_03 = (ImageView)view.findViewById(R.id.login_zhuce_iv_03);
        login_zhuce_iv_03.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.login_zhuce_iv_03)));
        login_zhuce_iv_04 = (ImageView)view.findViewById(R.id.login_zhuce_iv_04);
        login_zhuce_iv_04.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.login_denglu_iv_lock)));
        login_zhuce_iv_05 = (ImageView)view.findViewById(R.id.login_zhuce_iv_05);
        login_zhuce_iv_05.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.login_zhuce_iv_05)));

        login_zhuce_iv_agree = (ImageView)view.findViewById(R.id.login_zhuce_iv_agree);
        login_zhuce_iv_agree.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.login_zhuce_iv_agree)));
        login_zhuce_iv_agree.setOnClickListener(this);

        login_zhuce_btn_zhuce = (Button)view.findViewById(R.id.login_zhuce_btn_zhuce);
        login_zhuce_btn_zhuce.setOnClickListener(this);
        login_zhuce_btn_zhuce.setOnTouchListener(this);
        login_zhuce_btn_zhuce.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.login_zhuce_btn_default_zhuce)));

        login_zhuce_et_username = (EditText)view.findViewById(R.id.login_zhuce_et_username);
        login_zhuce_et_phonenum = (EditText)view.findViewById(R.id.login_zhuce_et_phonenum);
        login_zhuce_et_yanzhengma = (EditText)view.findViewById(R.id.login_zhuce_et_yanzhengma);
        login_zhuce_et_password = (EditText)view.findViewById(R.id.login_zhuce_et_password);
        login_zhuce_et_yaoqingma = (EditText)view.findViewById(R.id.login_zhuce_et_yaoqingma);
        login_zhuce_btn_yanzhengma = (Button) view.findViewById(R.id.login_zhuce_btn_yanzhengma);
        login_zhuce_btn_yanzhengma.setText("获取验证码");
        login_zhuce_btn_yanzhengma.setOnClickListener(this);
        login_zhuce_btn_yanzhengma.setOnTouchListener(this);
        login_zhuce_btn_yanzhengma.setBackgroundColor(getResources().getColor(R.color.color_tiantianpai_bg));
        // 60000 ms in total with a 1000 ms interval gives one onTick per second; it is created
        // here so the code-button branch of onClick can start it.
        time = new TimeCount(60000, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_title_back_place:
                // The back area finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            // The right-hand "登录" area calls replace2fragment_pop instead of opening a new screen.
            case R.id.login_title_right_place:
                replace2fragment_pop();
                break;
            case R.id.login_zhuce_iv_agree:
                if (login_zhue_xieyi==null){
                    login_zhue_xieyi = new Login_zhue_xieyi();
                }
                replace2fragment_add(R.id.fragment_login,login_zhue_xieyi);
                break;

            case R.id.login_zhuce_btn_yanzhengma: //获取验证码
                String phonenum = login_zhuce_et_phonenum.getText().toString();
                // Anchored at both ends, so the whole field must match; for example 13812345678
                // matches (13, then 8, then eight digits), while 1381234567 fails because only
                // seven digits follow.
                String regExp1 = "^((1[3,5,8][0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
                Pattern p1 = Pattern.compile(regExp1);
                Matcher m1 = p1.matcher(phonenum);
                // Checks run in order and only the first failing one is shown: empty username,
                // then empty phone, then phone format.
                if(login_zhuce_et_username.getText().toString().equals("")){
                    showAlertDialog_String(getActivity(), "请输入帐号");
                }else if(phonenum.equals("")){
                    showAlertDialog_String(getActivity(), "请输入手机号");
                }else if(!m1.find()){
                    showAlertDialog_String(getActivity(), "手机号码格式有误");
                }else {
                    // The timer starts as soon as the request thread is launched, without waiting
                    // for the server reply, so the button stays locked for 60 s even if sending
                    // fails.
                    new newThread1().start();
                    time.start();
                }

                break;
            case R.id.login_zhuce_btn_zhuce: //注册
                String phonenum2 = login_zhuce_et_phonenum.getText().toString();
                // Same pattern as the code request, so a number that passed there also passes
                // here.
                String regExp2 = "^((1[3,5,8][0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
                Pattern p2 = Pattern.compile(regExp2);
                Matcher m2 = p2.matcher(phonenum2);
                // Adds empty-code and empty-password checks after the three shared ones; the
                // invitation code is optional and is not checked.
                if(login_zhuce_et_username.getText().toString().equals("")){
                    showAlertDialog_String(getActivity(), "请输入帐号");
                }else if(phonenum2.equals("")){
                    showAlertDialog_String(getActivity(), "请输入手机号");
                }else if(!m2.find()){
                    showAlertDialog_String(getActivity(), "手机号码格式有误");
                }else if(login_zhuce_et_yanzhengma.getText().toString().equals("")){
                    showAlertDialog_String(getActivity(), "请输入验证码");
                }else if(login_zhuce_et_password.getText().toString().equals("")){
                    showAlertDialog_String(getActivity(), "请设置登录密码");
                }else{
                    if(myDialog==null){
                        myDialog = new ProgressDialog(getActivity());
                        myDialog.setCanceledOnTouchOutside(true);
                        myDialog.setTitle("注册等待");
                        myDialog.setMessage("注册成功将跳转登录界面");
                        myDialog.setCancelable(true);
                    }
                    myDialog.show();
                    // The progress dialog is shown before the thread starts; message 2 or 3 from
                    // myHandler hides it.
                    new newThread2().start();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.login_zhuce_btn_zhuce:
                // setButtonBackground gets the pressed and default drawables for the register
                // button; the code button instead swaps two colours directly below.
                setButtonBackground(event, login_zhuce_btn_zhuce,R.drawable.login_zhuce_btn_press_zhuce,R.drawable.login_zhuce_btn_default_zhuce);
                break;
            case R.id.login_zhuce_btn_yanzhengma:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        login_zhuce_btn_yanzhengma.setBackgroundColor(getResources().getColor(R.color.color_weic_bg));
                        break;
                    case MotionEvent.ACTION_UP:
                        login_zhuce_btn_yanzhengma.setBackgroundColor(getResources().getColor(R.color.color_tiantianpai_bg));
                        break;
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs and onClick is reached.
        return false;
    }

    //在主线程处理网络请求的结果
    Handler myHandler = new Handler(){
        // Made with the no-argument Handler constructor, so messages run on the Looper of the
        // thread that built the fragment; the worker threads only post here, and all dialog work
        // happens in this method. Code 1 is the reply to the code request, 2 is "outTime" from
        // either request, and 3 is the reply to registration.
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case 1:  //发送验证码
                    Bundle b1 = msg.getData();
                    String s1 = b1.getString("s");

                    JSONArray ja;
                    try {
                        // The reply must be a JSON array whose first element holds a "massage"
                        // value; an empty array, a missing key or non-JSON text throws
                        // JSONException, which is only printed, so no dialog appears.
                        ja = new JSONArray(s1);     // 构造JSON数组
                        JSONObject json = ja.getJSONObject(0);
                        System.out.println(json);
                        // A "massage" value that matches no branch shows nothing.
                        if(json.get("massage").equals("sendsuccess")) {
                            showAlertDialog_String(getActivity(), "验证码已发送");
                        }else if(json.get("massage").equals("sendfail")){
                            showAlertDialog_String(getActivity(), "发送错误");
                        }else if(json.get("massage").equals("userExist")){
                            showAlertDialog_String(getActivity(), "用户名已注册");
                            // For "userExist" two dialogs are shown, the string alert and then the
                            // custom dialog from showAlertDialog.
                            showAlertDialog(getActivity());
                        }else if(json.get("massage").equals("phoneExist")){
                            showAlertDialog_String(getActivity(), "该手机号已注册，请直接登录！");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2: //网络连接失败
                    showAlertDialog_String(getActivity(), "网络连接失败");
                    // Message 2 can come from either thread; myDialog is still null if no
                    // registration has been tried yet.
                    if (myDialog != null) {
                        myDialog.hide();
                    }
                    break;

                case 3: //注册
                    Bundle b = msg.getData();
                    String s3 = b.getString("s");
                    JSONArray ja2;
                    try {
                        ja2 = new JSONArray(s3);     // 构造JSON数组
                        JSONObject json = ja2.getJSONObject(0);
                        System.out.println(json);
                        // On "success" the screen pops back through replace2fragment_pop and shows
                        // no message of its own.
                        if(json.get("massage").equals("success")) {
                            replace2fragment_pop();
                        }else if(json.get("massage").equals("userExist")){
                            showToast("用户名已注册");
                            showAlertDialog(getActivity());

                        }else if(json.get("massage").equals("corderror")){
                            showAlertDialog_String(getActivity(), "验证码错误");
                        }else if(json.get("massage").equals("fail")){
                            showAlertDialog_String(getActivity(), "提交失败");
                        }
                        // Runs after any reply that parsed, known or not; hide keeps the instance
                        // so the next register tap can show it again.
                        myDialog.hide();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };

    //获取验证码
    public class newThread1 extends Thread{
        @Override
        public void run() {
            // Parameters are read from the EditTexts when the thread runs, not when the button was
            // tapped.
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "requestcord");
            maps.put("username", login_zhuce_et_username.getText().toString());
            maps.put("phonenum", login_zhuce_et_phonenum.getText().toString());
            String url = FinalUtils.URLID + "RegisterServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                // A blocking GET on this worker thread; a returned "outTime" string is treated as
                // a network failure and becomes message 2.
                String s1 = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message m = new Message();

                if(s1.equals("outTime")) {
                    m.what = 2;
                    myHandler.sendMessage(m);
                }else{
                    m.what = 1;
                    Bundle b = new Bundle();
                    b.putString("s", s1);
                    m.setData(b);
                    myHandler.sendMessage(m);
                }
            } catch (Exception e) {
                // Any exception, including a null reply reaching equals, is only printed and no
                // message is posted, so the screen gets no response.
                e.printStackTrace();
            }
        }
    }

    //注册
    public class newThread2 extends Thread{
        @Override
        public void run() {
            Map<String, String> maps4 = new HashMap<String, String>();
            maps4.put("mode", "register");
            maps4.put("username", login_zhuce_et_username.getText().toString());
            maps4.put("phonenum", login_zhuce_et_phonenum.getText().toString());
            maps4.put("cord", login_zhuce_et_yanzhengma.getText().toString());
            maps4.put("password", login_zhuce_et_password.getText().toString());
            // recnum is sent only when the invitation field is not empty; otherwise the key is
            // left out of the map.
            if (!login_zhuce_et_yaoqingma.getText().toString().equals("")) {
                maps4.put("recnum", login_zhuce_et_yaoqingma.getText().toString());
            }
            String url4 = FinalUtils.URLID + "RegisterServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                // Registration uses POST where the code request uses GET; both go to the same
                // RegisterServlet URL, and the "mode" parameter tells the server which action is
                // wanted.
                String s4 = NetTool.sendPostRequest(url4, maps4, "UTF-8");
                Message m = new Message();
                if(s4.equals("outTime")) {
                    m.what = 2;
                    myHandler.sendMessage(m);
                }else{
                    m.what = 3;
                    Bundle b = new Bundle();
                    b.putString("s", s4);
                    m.setData(b);
                    myHandler.sendMessage(m);
                }
            } catch (Exception e) {
                // As in the code request, a failure here is only printed and myHandler receives
                // nothing, so the progress dialog is not hidden by this path.
                e.printStackTrace();
            }
        }
    }

    //验证码重新发送倒计时器
    private TimeCount time;
    /**
     * Locks the code button during the countdown: onTick disables it and shows the seconds left,
     * and onFinish enables it again with new text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            login_zhuce_btn_yanzhengma.setText("重新验证");
            login_zhuce_btn_yanzhengma.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            login_zhuce_btn_yanzhengma.setClickable(false);
            // Integer division drops the fraction: 45300 ms left shows "45秒".
            login_zhuce_btn_yanzhengma.setText(millisUntilFinished /1000+"秒");
        }
    }

    //手机号已注册的提示框
    public void showAlertDialog(Context context) {
        // Shows a fixed message about the phone number already being registered, with one button
        // that only dismisses; it is called on "userExist" from both the code-request and the
        // registration replies.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("该手机号已注册，请右上角直接登录！");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
