/*
 * Lets a logged-in user replace their stored phone number in two steps. The code button checks the
 * typed number, then starts newThread, which POSTs mode requpphonenum with saved account fields to
 * SafetyProServlet. The confirm button starts newThread1, which sends mode upphonenum with the
 * number and the typed code by GET. Both worker threads hand the reply to myHandler as msg.what: 1
 * for the code reply, 3 for the change reply, and 2 when NetTool returns outTime. myHandler parses
 * the reply as a JSON array, shows a dialog or saves the new number under admin/phonenum, and
 * dismisses the shared progress dialog myDialog.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_login_xiugaishoujihao_xiugai extends BaseFgmt implements View.OnClickListener,View.OnTouchListener{
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private TextView my_login_xiugaishoujihao_xiugai_tv_oldphoto;
	private EditText my_login_xiugaishoujihao_xiugai_et_photo;
	private EditText my_login_xiugaishoujihao_xiugai_et_yanzhengma;
	private Button my_login_xiugaishoujihao_xiugai_btn_yanzhengma;
	private Button my_login_xiugaishoujihao_xiugai_btn_queren;
	
	private View view;								//该页面总视图
	/**
	 * Shared by both buttons and built only on first use, so its title and message stay those of
	 * whichever button was pressed first. Every myHandler branch dismisses it.
	 */
	private ProgressDialog myDialog = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because init looks up every widget through it, so init must run after
		// onCreateView.
		view = inflater.inflate(R.layout.my_login_xiugaishoujihao_xiugai, container, false);
		return view;
	}
	public void init() {
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back = (ImageView)view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new  BitmapDrawable(readBitMap(getActivity(),R.drawable.title_back))); 
		main_title_middle = (TextView)view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("修改手机号");
		my_login_xiugaishoujihao_xiugai_tv_oldphoto = (TextView)view.findViewById(R.id.my_login_xiugaishoujihao_xiugai_tv_oldphoto);
		// Shows the number saved under admin/phonenum. After a successful change, case 3 saves the
		// new number but does not rewrite this text.
		my_login_xiugaishoujihao_xiugai_tv_oldphoto.setText(this.getSharedPreferences("admin", "phonenum"));
		my_login_xiugaishoujihao_xiugai_et_photo = (EditText)view.findViewById(R.id.my_login_xiugaishoujihao_xiugai_et_photo);
		my_login_xiugaishoujihao_xiugai_et_yanzhengma = (EditText)view.findViewById(R.id.my_login_xiugaishoujihao_xiugai_et_yanzhengma);
		my_login_xiugaishoujihao_xiugai_btn_yanzhengma = (Button)view.findViewById(R.id.my_login_xiugaishoujihao_xiugai_btn_yanzhengma);
		my_login_xiugaishoujihao_xiugai_btn_yanzhengma.setOnClickListener(this);	
		// The touch listener only swaps the pressed and default backgrounds. onTouch returns
		// false, so the tap still reaches onClick.
		my_login_xiugaishoujihao_xiugai_btn_yanzhengma.setOnTouchListener(this);	
		my_login_xiugaishoujihao_xiugai_btn_yanzhengma.setBackgroundDrawable(new  BitmapDrawable(readBitMap(getActivity(),R.drawable.forgot_btn_yanzhengma_default))); 
		my_login_xiugaishoujihao_xiugai_btn_queren = (Button)view.findViewById(R.id.my_login_xiugaishoujihao_xiugai_btn_queren);
		my_login_xiugaishoujihao_xiugai_btn_queren.setOnClickListener(this);
		my_login_xiugaishoujihao_xiugai_btn_queren.setOnTouchListener(this);
		my_login_xiugaishoujihao_xiugai_btn_queren.setBackgroundDrawable(new  BitmapDrawable(readBitMap(getActivity(),R.drawable.btn_queding_default))); 
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		case R.id.my_login_xiugaishoujihao_xiugai_btn_yanzhengma://发送验证码
			String s=my_login_xiugaishoujihao_xiugai_et_photo.getText().toString();
			// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18 followed by any digit.
			// For example, 13812345678 matches (1, 3, 8, then eight digits), while 12345678901
			// fails because its second digit is 2.
			String regExp = "^((1[3,5,8][0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(s);
			// Empty input is checked first, so the user sees the missing-number message rather
			// than the format message.
			if (s.equals("")) {
				showAlertDialog(getActivity(), "请输入新手机号");
			} else if (!m.find()) {
				showAlertDialog(getActivity(), "手机号码格式有误");
			} else {
				if (myDialog == null) {
					myDialog = new ProgressDialog(getActivity());
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.setTitle("发送等待");
					myDialog.setMessage("正在发送邮箱");
					myDialog.setCancelable(false);
				}
				myDialog.show();
				// The request runs on a separate thread, and its outcome returns through myHandler
				// as what 1 or 2.
				new newThread().start();
			}
			break;
		case R.id.my_login_xiugaishoujihao_xiugai_btn_queren://手机号修改
			// Only emptiness is checked before submitting; the number's format is not validated
			// again here.
			if (my_login_xiugaishoujihao_xiugai_et_photo.getText().toString().equals("")) {
				showAlertDialog(getActivity(), "请输入新手机号");
			} else if (my_login_xiugaishoujihao_xiugai_et_yanzhengma.getText().toString().equals("")) {
				showAlertDialog(getActivity(), "请输入验证码");
			} else {
				if (myDialog == null) {
					myDialog = new ProgressDialog(getActivity());
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.setTitle("提交等待");
					myDialog.setMessage("正在提交");
					myDialog.setCancelable(false);
				}
				myDialog.show();
				// The outcome returns through myHandler as what 3, or as what 2 when NetTool
				// returns outTime.
				new newThread1().start();
			}
			break;
		}
	}
	/**
	 * Asks the server to send a verification code for the typed number.
	 */
	public class newThread extends Thread{
		@Override
		public void run() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "requpphonenum");
			// Account fields come from the admin preferences, and the stored Taken value is sent
			// under the key uuid.
			maps.put("username",Main_login_xiugaishoujihao_xiugai.this.getSharedPreferences("admin", "username"));
			maps.put("uuid", Main_login_xiugaishoujihao_xiugai.this.getSharedPreferences("admin", "Taken"));
			maps.put("uid", Main_login_xiugaishoujihao_xiugai.this.getSharedPreferences("admin", "uid"));
			// The EditText is read on this worker thread when it runs, so the number sent is
			// whatever the field holds at that moment.
			maps.put("phonenum",my_login_xiugaishoujihao_xiugai_et_photo.getText().toString());
			maps.put("password", Main_login_xiugaishoujihao_xiugai.this.getSharedPreferences("admin", "password"));
			String url=FinalUtils.URLID+"SafetyProServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				// NetTool returns the literal string outTime on connection failure. Any other
				// string is treated as the server reply and passed on in the Bundle under key s.
				String s = NetTool.sendPostRequest(url, maps, "UTF-8");
				Message m=new Message();
				if(s.equals("outTime")){//网络连接失败
					m.what = 2;
					myHandler.sendMessage(m);
				}else{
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
	 * Receives the messages posted by both worker threads. msg.what selects the request: 1 is the
	 * code request, 3 is the number change, 2 is a network failure.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {   
			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("s");
				try {
					// The reply must be a JSON array, and each element's massage field is checked.
					// An array with several objects can therefore open several dialogs. A parse
					// error is only printed, and the progress dialog is still dismissed below.
					JSONArray j = new JSONArray(s);
					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						if (object.get("massage").equals("sendsuccess")) {//验证码已发送
							showAlertDialog_String(getActivity(), "验证码已发送");
						}else if(object.get("massage").equals("phoned")){//手机已绑定
							showAlertDialog_String(getActivity(), "手机已绑定");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				myDialog.dismiss();
				break;
			case 2:
				showAlertDialog_String(getActivity(), "网络连接失败");
				myDialog.dismiss();
				break;
			case 3:
			String s3 = msg.getData().getString("s");
				try {
					JSONArray j = new JSONArray(s3);
					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						// On success the new number is saved to admin/phonenum and both inputs are
						// cleared. No dialog is shown in this branch.
						if (object.get("massage").equals("success")) {
							saveSharePreference("admin", "phonenum",my_login_xiugaishoujihao_xiugai_et_photo.getText().toString());//保存手机号
							my_login_xiugaishoujihao_xiugai_et_photo.setText("");
							my_login_xiugaishoujihao_xiugai_et_yanzhengma.setText("");
						}else if (object.get("massage").equals("bindemailed")) {//邮箱已注册
							showAlertDialog_String(getActivity(), "邮箱已注册");
						}else if (object.get("massage").equals("corderror")) {
							showAlertDialog_String(getActivity(), "验证码错误");
						}else if (object.get("massage").equals("fail")) {
							showAlertDialog_String(getActivity(), "提交失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Submits the number together with the typed code under key cord. Unlike newThread, it uses
	 * GET and does not send the password.
	 */
	public class newThread1 extends Thread{
		@Override
		public void run() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "upphonenum");
			maps.put("username",Main_login_xiugaishoujihao_xiugai.this.getSharedPreferences("admin", "username"));
			maps.put("uuid", Main_login_xiugaishoujihao_xiugai.this.getSharedPreferences("admin", "Taken"));
			maps.put("uid", Main_login_xiugaishoujihao_xiugai.this.getSharedPreferences("admin", "uid"));
			maps.put("phonenum",my_login_xiugaishoujihao_xiugai_et_photo.getText().toString());
			maps.put("cord",my_login_xiugaishoujihao_xiugai_et_yanzhengma.getText().toString());
			String url=FinalUtils.URLID+"SafetyProServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m=new Message();
				if(s.equals("outTime")){//网络连接失败
					m.what = 2;
					myHandler.sendMessage(m);
				}else{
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
	
	/**
	 * Returns false so the touch is not consumed and onClick still fires after the background
	 * swap.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.my_login_xiugaishoujihao_xiugai_btn_yanzhengma:
			setButtonBackground(event,my_login_xiugaishoujihao_xiugai_btn_yanzhengma, R.drawable.forgot_btn_yanzhengma_press, R.drawable.forgot_btn_yanzhengma_default);
			break;
		case R.id.my_login_xiugaishoujihao_xiugai_btn_queren:
			setButtonBackground(event,my_login_xiugaishoujihao_xiugai_btn_queren, R.drawable.btn_queding_press, R.drawable.btn_queding_default);
			break;
		}
		return false;
	}
	/**
	 * 用于提示用户的对话框。
	 * @param context 本函数的调用者。
	 * @param s 待提示用户的字符串。
	 * **/
	public void showAlertDialog(Context context,String s) {
		// Builds a CustomDialog whose only button, 确定, just dismisses it; the dialog is created
		// and shown at once.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(s);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
