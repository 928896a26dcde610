/*
 * Lets the user change a withdrawal password: init wires the title bar, three password fields, a
 * confirm button and a forgot-password link to this fragment's listeners. A confirm tap checks
 * stored preferences and the fields, then starts newThread, which posts the old and new passwords
 * to the SafetyProServlet endpoint. The worker thread hands the raw reply to myHandler, which
 * parses it as a JSON array and reacts to each element's "massage" value on the handler's thread.
 * The fields and myDialog are shared by the click code, the worker and the handler.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//修改取款密码 fragment
public class Shezhi_xiugaiqukuanmima extends BaseFgmt implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Inflated layout; init finds every widget through it, so onCreateView must have run before
	 * init.
	 */
	private View view;
	
	private View main_title_back_place;
	private TextView main_title_middle;
	private ImageView main_title_iv_back;
	
	private EditText shezhi_xiugaimima_et_shurujiumima;
	private EditText shezhi_xiugaimima_et_shuruxinmima;
	private EditText shezhi_xiugaimima_et_querenxinmima;
	private Button shezhi_xiugaimima_btn_queding;
	
	private TextView login_tv_forgot;
	
	/**
	 * Created on the first valid submit and reused for later ones; the handler hides it when a
	 * reply or a timeout arrives.
	 */
	private ProgressDialog myDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shezhi_xiugaimima, container, false);
		
		return view;
	}

	@Override
	public void init() {
		
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		
		main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),R.drawable.title_back)));
		
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("修改取款密码");
		
		shezhi_xiugaimima_et_shurujiumima = (EditText) view.findViewById(R.id.shezhi_xiugaimima_et_shurujiumima);
		shezhi_xiugaimima_et_shuruxinmima = (EditText) view.findViewById(R.id.shezhi_xiugaimima_et_shuruxinmima);
		shezhi_xiugaimima_et_querenxinmima = (EditText) view.findViewById(R.id.shezhi_xiugaimima_et_querenxinmima);
		
		shezhi_xiugaimima_btn_queding = (Button) view.findViewById(R.id.shezhi_xiugaimima_btn_queding);
		shezhi_xiugaimima_btn_queding.setOnClickListener(this);
		// onTouch only swaps the button's background and returns false, so the click listener
		// still fires.
		shezhi_xiugaimima_btn_queding.setOnTouchListener(this);	
		shezhi_xiugaimima_btn_queding.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),R.drawable.btn_queding_default)));
		
		login_tv_forgot = (TextView)view.findViewById(R.id.login_tv_forgot);
		login_tv_forgot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		case R.id.shezhi_xiugaimima_btn_queding:

			// A "trustName" preference that is empty or the literal text "null" blocks the request
			// before any field is checked, so an unverified user sees only this message.
			if (getSharedPreferences("admin", "trustName").equals("") || getSharedPreferences("admin", "trustName").equals("null")) {
				showToast("请到个人中心进行实名认证");
			} else {
				// Checks run in order: old password filled in, new password filled in, new equals
				// confirmation. For example, new "abc" with confirmation "abd" passes the first
				// two checks and stops at the third.
				if (shezhi_xiugaimima_et_shurujiumima.getText().toString().equals("")) {
					showToast("请输入旧密码");
				} else if (shezhi_xiugaimima_et_shuruxinmima.getText().toString().equals("")) {
					showToast("请输入新密码");
				} else if (!shezhi_xiugaimima_et_shuruxinmima.getText().toString().equals(shezhi_xiugaimima_et_querenxinmima.getText().toString())) {
					showToast("两次密码不相同");
				} else {
					if (myDialog == null) {
						myDialog = new ProgressDialog(getActivity());
						myDialog.setCanceledOnTouchOutside(true);
						myDialog.setTitle("领取等待");
						myDialog.setMessage("正在领取注册奖励");
						myDialog.setCancelable(false);
					}
					myDialog.show();
					// The worker reads the EditText contents itself, so it sends whatever the
					// fields hold when run executes.
					new newThread().start();
				}

			}
				break;
		case R.id.login_tv_forgot:
			// An email preference that is empty or "null" shows an alert; otherwise the Forgot
			// activity opens with extra "which" set to "forgot_email".
			if (getSharedPreferences("admin", "email").equals("") || getSharedPreferences("admin", "email").equals("null")) {
				showAlertDialog_String(getActivity(), "该账号未绑定邮箱");
			} else {
				intent2Act(Forgot.class, "which", "forgot_email");
			}
			
			break;
		default:
			break;
		}
		
	}
	/********--------接口----********/
	public class newThread extends Thread {

		/**
		 * Builds the form parameters, posts them with UTF-8 encoding and reports the result to
		 * myHandler as a Message.
		 */
		@Override
		public void run() {
			// Sends the session token from the "Taken" preference as "uuid"; the confirmation
			// field is not sent, because it was only compared in onClick.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "upaccpwd");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			
			maps.put("oldpassword", shezhi_xiugaimima_et_shurujiumima.getText().toString());
			maps.put("password", shezhi_xiugaimima_et_shuruxinmima.getText().toString());

			String url = FinalUtils.URLID + "SafetyProServlet";

			new StrictMode.ThreadPolicy.Builder().permitAll().build();

			try {
				// NetTool returns the text "outTime" on timeout, which becomes message 2; any
				// other reply goes out as message 1 with the text under bundle key "s". If the
				// call throws, the exception is printed and no message is posted.
				String s = NetTool.sendPostRequest(url, maps, "UTF-8");

				Message m = new Message();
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

	/********--------接口----********/
	Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// The Handler was built with no looper argument, so it runs on the thread that
			// constructed the fragment rather than on the worker.
			switch (msg.what) {
			// 消息一
			case 1:
				String s = msg.getData().getString("s");

				try {
					// Each array element is checked for "massage": "success" clears all three
					// fields, while "fail", "TakenError" and "UorPerror" each show their own
					// message. Any other value is ignored.
					JSONArray j = new JSONArray(s);

					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						if (object.get("massage").equals("success")) {
							showToast("修改成功");
							
							shezhi_xiugaimima_et_shurujiumima.setText("");
							shezhi_xiugaimima_et_shuruxinmima.setText("");
							shezhi_xiugaimima_et_querenxinmima.setText("");
							
						} else if (object.get("massage").equals("fail")) {
							showToast("修改失败");
						} else if (object.get("massage").equals("TakenError")) {
							showToast("该帐号已在异地登录,请重新登录");
						}else if (object.get("massage").equals("UorPerror")) {
							showAlertDialog_String(getActivity(), "旧密码输入错误");
						} 
					}
				} catch (JSONException e) {
					// A malformed reply, or an element without "massage", ends up here and the
					// remaining elements are skipped. The dialog is still hidden after the catch.
					e.printStackTrace();
				}
				
				//关闭dialog
				myDialog.hide();

				break;

			// Timeout case sent by the worker when NetTool returned "outTime".
			case 2:
				showToast("网络连接失败");
				// 关闭加载进度
				myDialog.hide();
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (v.getId()) {
		case R.id.shezhi_xiugaimima_btn_queding:
			// Passes the pressed and default drawables to setButtonBackground along with the
			// event.
			setButtonBackground(event,shezhi_xiugaimima_btn_queding,R.drawable.btn_queding_press,R.drawable.btn_queding_default);
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so onClick still runs for the button.
		return false;
	}

}
