/*
 * Runs a password-reset screen that works in two steps over an email address: request a
 * verification code, then submit the code with a new password. Clicks are checked on the UI
 * thread, and each network call then runs on its own worker thread (newThread1 for the code,
 * newThread2 for the reset). Each worker posts a Message to myHandler: what 1 carries the code
 * response, 3 the reset response, 2 a timeout, with the raw response text in the Bundle under "s".
 * init reads widgets from the view stored by onCreateView, so onCreateView must have run before
 * it. The shared TimeCount locks the code button for 60 seconds after each request.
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

public class Forgot_mima extends BaseFgmt implements View.OnClickListener,View.OnTouchListener{
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private EditText forgot_mima_ev_phonenum,forgot_mima_ev_yanzhengma;
	private EditText forgot_mima_ev_mima,forgot_mima_ev_remima;
	private Button forgot_mima_btn_yanzhengma;
	private Button forgot_mima_btn_queding;
	/**
	 * One timer instance is reused, so every valid code request restarts the same 60-second
	 * lockout.
	 */
	private TimeCount time;
	/**
	 * Root view inflated in onCreateView; every findViewById in init depends on it being set.
	 */
	private View view;
	private String s;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.forgot_mima, container, false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place=view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back=(ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(this.getActivity(), R.drawable.title_back)));
		main_title_middle=(TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("忘记密码");
		forgot_mima_ev_phonenum=(EditText) view.findViewById(R.id.forgot_mima_ev_phonenum);
		forgot_mima_ev_yanzhengma=(EditText) view.findViewById(R.id.forgot_mima_ev_yanzhengma);
		forgot_mima_ev_mima=(EditText) view.findViewById(R.id.forgot_mima_ev_mima);
		forgot_mima_ev_remima=(EditText) view.findViewById(R.id.forgot_mima_ev_remima);
		forgot_mima_btn_yanzhengma=(Button) view.findViewById(R.id.forgot_mima_btn_yanzhengma);
		forgot_mima_btn_yanzhengma.setOnClickListener(this);
		forgot_mima_btn_yanzhengma.setOnTouchListener(this);
		forgot_mima_btn_yanzhengma.setBackgroundDrawable(new BitmapDrawable(readBitMap(this.getActivity(), R.drawable.forgot_btn_yanzhengma_default)));
		forgot_mima_btn_queding=(Button) view.findViewById(R.id.forgot_mima_btn_queding);
		forgot_mima_btn_queding.setOnClickListener(this);
		forgot_mima_btn_queding.setOnTouchListener(this);
		forgot_mima_btn_queding.setBackgroundDrawable(new BitmapDrawable(readBitMap(this.getActivity(), R.drawable.btn_queding_default)));
		/*60000 是倒计时的总数（毫秒）
		1000 是每次递减的值*/
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			getActivity().finish();
			break;
			
		// The code request checks only the email field, because the server needs nothing else to
		// send a code.
		case R.id.forgot_mima_btn_yanzhengma:
			// Puts back the default label, which onTick replaced with a seconds count during the
			// previous lockout.
			forgot_mima_btn_yanzhengma.setText("获取验证码");
			String email=forgot_mima_ev_phonenum.getText().toString();
			String regExp="^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
			Pattern pattern = Pattern.compile(regExp);
			Matcher matcher = pattern.matcher(email);

			if (email.equals("")) {
				showAlertDialog_String(getActivity(),"请输入邮箱号");
			}else if(!matcher.find()){
				showAlertDialog_String(getActivity(),"邮箱格式有误");
			}else{
				new newThread1().start();	
				// The countdown starts as soon as the request is sent, whatever the server later
				// answers.
				time.start();
			}
			break;
		// The checks run in order and only the first failing one is shown; the two passwords are
		// compared exactly, so trailing spaces count as a difference.
		case R.id.forgot_mima_btn_queding:
			String email1=forgot_mima_ev_phonenum.getText().toString();
			String regExp1="^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
			Pattern pattern1 = Pattern.compile(regExp1);
			Matcher matcher1 = pattern1.matcher(email1);

			if (email1.equals("")) {
				showAlertDialog_String(getActivity(),"请输入邮箱号");
			}else if(!matcher1.find()){
				showAlertDialog_String(getActivity(),"邮箱格式有误");
			}else if(forgot_mima_ev_yanzhengma.getText().toString().equals("")){
				showAlertDialog_String(getActivity(),"请输入验证码");
			}else if(forgot_mima_ev_mima.getText().toString().equals("")){
				showAlertDialog_String(getActivity(),"请设置密码");
			}else if(!forgot_mima_ev_mima.getText().toString().equals(forgot_mima_ev_remima.getText().toString())){
				showAlertDialog_String(getActivity(),"两次密码不相等");
			}else{
				new newThread2().start();
			}
			break;
			
		default:
			break;
		}
	}
	//处理获取验证码（1）、网络失败（2）与提交修改密码（3）的结果
	Handler myHandler=new Handler(){
		// Messages come from the worker threads, and this handler is where the dialogs are shown,
		// since views are touched only from the thread that owns them.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String s= msg.getData().getString("s");
				try {
					// The response is expected to be a JSON array whose first object has a
					// "massage" field. Any value not listed below shows no dialog, and a parse
					// error is only printed.
					JSONArray a1=new JSONArray(s);
					JSONObject json=a1.getJSONObject(0);
					System.out.println(json);
					if(json.get("massage").equals("sendsuccess")){
						showAlertDialog_String(getActivity(), "验证码已发送");	
					}else if(json.get("massage").equals("emailsendsucess")){
						showAlertDialog_String(getActivity(), "发送错误");
					}else if(json.get("massage").equals("Mailbox unbound")){
						showAlertDialog_String(getActivity(), "邮箱错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				showAlertDialog_String(getActivity(), "网络连接失败");
				break;
			case 3:
				String s1= msg.getData().getString("s");
				try {
					JSONArray a2=new JSONArray(s1);
					JSONObject json=a2.getJSONObject(0);
					System.out.println(json);
					if(json.get("massage").equals("success")){
						// On success the dialog is shown and the activity is finished right away,
						// without waiting for the dialog's button.
						showAlertDialog(getActivity(), "修改成功");
						getActivity().finish();	
					}else if(json.get("massage").equals("corderror")){
						showAlertDialog_String(getActivity(), "验证码错误");
					}else if(json.get("massage").equals("fail")){
						showAlertDialog_String(getActivity(), "提交失败");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The code button switches between two flat colours on press and release, while the
		// confirm button passes its pressed and default drawables to setButtonBackground.
		switch (v.getId()) {
		case R.id.forgot_mima_btn_yanzhengma:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				forgot_mima_btn_yanzhengma.setBackgroundColor(getResources().getColor(R.color.color_weic_bg));
				break;
			case MotionEvent.ACTION_UP:	
				forgot_mima_btn_yanzhengma.setBackgroundColor(getResources().getColor(R.color.color_tiantianpai_bg));	
				break;
			default:
				break;
			}
			break;
		case R.id.forgot_mima_btn_queding:
			setButtonBackground(event, forgot_mima_btn_queding, R.drawable.btn_queding_press, R.drawable.btn_queding_default);
			break;
           
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the same tap still reaches onClick.
		return false;
	}
	
	/**
	 * 自定义时间类
	 * 继承CountDownTimer
	 * 重写CountDownTimer的onFinish()与onTick()方法
	 * 注意：每次执行value.start()会重新计时
	 */
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture,long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// Clicking is allowed again, but the label keeps the last seconds value until the next
			// click resets it.
			forgot_mima_btn_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling clicks on every tick keeps the button locked for the whole countdown.
			forgot_mima_btn_yanzhengma.setClickable(false);
			// Integer division drops the remainder: 42300 ms left shows "42秒".
			forgot_mima_btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
		}

	}
	
	
	
	/**
	 * 封装一个带有确定按钮的AlertDialog来提示
	 * 使用自定义的Builder
	 * @param message    弹出框显示的信息
	 * @param context    Activity内容
	 */
	public void showAlertDialog(Context context, String message) {

		// Builds a dialog with one confirm button; message is its body text.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message);

		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// After dismissing, the confirm button also calls replace2fragment_pop from the
				// base fragment.
				replace2fragment_pop();
			}
		});
		builder.create().show();
	}
	/**
	 * Sends the reset by POST: the email, the entered code and the new password, plus the stored
	 * session values "Taken", "uid" and "username" from the "admin" preferences.
	 */
	public class newThread2 extends Thread{
		public void run() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode","juageemialcord");
			maps.put("uuid",getSharedPreferences("admin", "Taken"));
			maps.put("uid",getSharedPreferences("admin", "uid"));
			maps.put("email",forgot_mima_ev_phonenum.getText().toString());
			maps.put("emailcord",forgot_mima_ev_yanzhengma.getText().toString());
			maps.put("username",getSharedPreferences("admin", "username"));
			maps.put("password",forgot_mima_ev_mima.getText().toString());
			maps.put("type", "account");
			// Both workers call the same servlet; the "mode" value tells a code request apart from
			// a reset.
			String url = FinalUtils.URLID+"SafetyProServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				// 发送请求
				String result = NetTool.sendPostRequest(url, maps, "UTF-8");
				Message m = new Message();
				// "outTime" is the response text that stands for a timeout and is turned into
				// message 2. An exception sends no message at all, so the user then sees no
				// dialog.
				if(result.equals("outTime")){
					m.what=2;
					myHandler.sendMessage(m);
				}else{
					m.what =3;
					Bundle b = new Bundle();
					// The raw response is passed on as text and parsed only in the handler.
					b.putString("s",result);
					m.setData(b);
					myHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();}
		};
	}
	/**
	 * Requests a verification code by GET with the email and the stored session values; its reply
	 * goes to message 1.
	 */
	public class newThread1 extends Thread{
		public void run() {
			//获取验证码
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode","resetpasswd");
			maps.put("uuid",getSharedPreferences("admin", "Taken"));
			maps.put("uid",getSharedPreferences("admin", "uid"));
			maps.put("username",getSharedPreferences("admin", "username"));
			maps.put("email",forgot_mima_ev_phonenum.getText().toString());
			String url = FinalUtils.URLID+"SafetyProServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				// 发送请求
				String result = NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m = new Message();
				// Same timeout and exception handling as the reset worker: "outTime" becomes
				// message 2, and any other text is forwarded for parsing.
				if(result.equals("outTime")){
					m.what=2;
					myHandler.sendMessage(m);
				}else{
					m.what =1;
					Bundle b = new Bundle();
					b.putString("s",result);
					m.setData(b);
					myHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();}
		};
	}
	
	
}
