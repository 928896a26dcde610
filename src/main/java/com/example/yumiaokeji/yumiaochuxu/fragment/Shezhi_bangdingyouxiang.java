/*
 * Lets the user bind an email address in two steps with the server: first request a verification
 * code for the typed address, then submit the address together with that code. Each click is
 * validated on the UI thread, then a worker thread sends a GET request to SafetyProServlet
 * carrying the account values read from the "admin" preferences. The worker posts the raw reply to
 * myHandler, which parses it on the handler's thread and shows a toast or, on success, stores the
 * address and pops back. Both steps share one progress dialog, which the handler hides. init reads
 * from the view inflated in onCreateView, so it must run after it.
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

public class Shezhi_bangdingyouxiang extends BaseFgmt implements
		View.OnClickListener,View.OnTouchListener {

	private View view;
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private EditText shezhi_bangdingyouxiang_ev_youxiang;
	private EditText shezhi_bangdingyouxiang_ev_yanzhengma;
	private Button shezhi_bangdingyouxiang_btn_yanzhengma,
			shezhi_bangdingyouxiang_btn_queding;

	/**
	 * Built by whichever button first passes validation and reused by both steps afterwards; the
	 * handler only hides it, so the same instance can be shown again on the next request.
	 */
	private ProgressDialog myDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shezhi_bangdingyouxiang, container,
				false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place = view
				.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back = (ImageView) view
				.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(
				getActivity(), R.drawable.title_back)));

		main_title_middle = (TextView) view
				.findViewById(R.id.main_title_middle);
		main_title_middle.setText("绑定邮箱");

		shezhi_bangdingyouxiang_ev_youxiang = (EditText) view
				.findViewById(R.id.shezhi_bangdingyouxiang_ev_youxiang);
		shezhi_bangdingyouxiang_ev_yanzhengma = (EditText) view
				.findViewById(R.id.shezhi_bangdingyouxiang_ev_yanzhengma);

		shezhi_bangdingyouxiang_btn_yanzhengma = (Button) view
				.findViewById(R.id.shezhi_bangdingyouxiang_btn_yanzhengma);
		shezhi_bangdingyouxiang_btn_yanzhengma.setOnClickListener(this);
		shezhi_bangdingyouxiang_btn_yanzhengma.setOnTouchListener(this);
		shezhi_bangdingyouxiang_btn_yanzhengma
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
						R.drawable.forgot_btn_yanzhengma_default)));

		shezhi_bangdingyouxiang_btn_queding = (Button) view
				.findViewById(R.id.shezhi_bangdingyouxiang_btn_queding);
		shezhi_bangdingyouxiang_btn_queding.setOnClickListener(this);
		shezhi_bangdingyouxiang_btn_queding.setOnTouchListener(this);
		shezhi_bangdingyouxiang_btn_queding
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
						R.drawable.btn_queding_default)));

	}

	@Override
	public void onClick(View v) {
		Pattern p = Pattern
				.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
		Matcher m = p.matcher((shezhi_bangdingyouxiang_ev_youxiang.getText()
				.toString()));
		boolean b = m.matches();
		switch (v.getId()) {
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		case R.id.shezhi_bangdingyouxiang_btn_yanzhengma:
			// The empty check comes first so a blank field gets its own prompt instead of the
			// format error that the regex would also produce.
			if (shezhi_bangdingyouxiang_ev_youxiang.getText().toString()
					.equals("")) {
				showAlertDialog_String(getActivity(), "请输入邮箱");
			} else if (!b) {
				showAlertDialog_String(getActivity(), "邮箱格式不正确");
			} else {
				if (myDialog == null) {
					myDialog = new ProgressDialog(getActivity());
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.setTitle("等待数据");
					myDialog.setMessage("正在获取");
					myDialog.setCancelable(false);
				}
				myDialog.show();
				// The network call runs off the main thread; its outcome reaches the UI only
				// through myHandler as message 1 or 2.
				newThread thread = new newThread();
				thread.start();
			}
			break;
		case R.id.shezhi_bangdingyouxiang_btn_queding:
			if (shezhi_bangdingyouxiang_ev_youxiang.getText().toString()
					.equals("")) {
				showAlertDialog_String(getActivity(), "请输入邮箱");
			} else if (!b) {
				showAlertDialog_String(getActivity(), "邮箱格式不正确");
			} else if (shezhi_bangdingyouxiang_ev_yanzhengma.getText()
					.toString().equals("")) {
				showAlertDialog_String(getActivity(), "请输入验证码");
			} else {
				if (myDialog == null) {
					myDialog = new ProgressDialog(getActivity());
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.setTitle("等待数据");
					myDialog.setMessage("正在上传数据");
					myDialog.setCancelable(false);
				}
				myDialog.show();
				// This step reports back through message 3, or through message 2 on a timeout.
				newThread1 thread = new newThread1();
				thread.start();
			}
			break;

		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.shezhi_bangdingyouxiang_btn_yanzhengma:
			setButtonBackground(event, shezhi_bangdingyouxiang_btn_yanzhengma,
					R.drawable.forgot_btn_yanzhengma_press,
					R.drawable.forgot_btn_yanzhengma_default);
			break;
		case R.id.shezhi_bangdingyouxiang_btn_queding:
			setButtonBackground(event, shezhi_bangdingyouxiang_btn_queding,
					R.drawable.btn_queding_press,
					R.drawable.btn_queding_default);
			break;
		}
		// Returning false leaves the event unconsumed, so onClick still fires after the background
		// image is swapped.
		return false;
	}

	/**
	 * Sends mode "bindemail" so the server mails a code to the entered address; the stored "Taken"
	 * value goes out as uuid, alongside username and uid.
	 */
	public class newThread extends Thread {
		public void run() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "bindemail");

			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("email", shezhi_bangdingyouxiang_ev_youxiang.getText()
					.toString());
			String url = FinalUtils.URLID + "SafetyProServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				// A reply of exactly "outTime" is treated as a network failure (message 2); any
				// other reply is forwarded unparsed under key "s".
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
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

	/**
	 * Builds the same request as newThread, but with mode "activate" and the typed code under
	 * "emailcord"; a reply other than a timeout goes out as message 3.
	 */
	public class newThread1 extends Thread {
		public void run() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "activate");

			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("email", shezhi_bangdingyouxiang_ev_youxiang.getText()
					.toString());
			maps.put("emailcord", shezhi_bangdingyouxiang_ev_yanzhengma
					.getText().toString());
			String url = FinalUtils.URLID + "SafetyProServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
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

	// 1: send-code response, 2: request timed out, 3: bind response
	Handler myHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructs the fragment,
		// and the workers' replies are handled there rather than on the worker threads.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("s");
				try {
					// The reply must be a JSON array of objects keyed "massage". Each element is
					// checked, so an array of two objects can show two toasts, and unmatched
					// values show nothing. A reply that is not an array throws JSONException,
					// which is only printed, and the dialog is still hidden below.
					JSONArray j = new JSONArray(s);
					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						if (object.get("massage").equals("sendsuccess")) {
							showToast("验证码已发送");
						} else if (object.get("massage").equals("sendfail")) {
							showToast("发送错误");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myDialog.hide();
				break;
			case 2:
				showToast("网络连接失败");
				myDialog.hide();
				break;
			case 3:
				String s3 = msg.getData().getString("s");
				try {
					JSONArray j = new JSONArray(s3);
					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						// The same array walk applies here; only "activatesuccess" stores the
						// address and leaves the screen, while the other listed values each map to
						// one toast.
						if (object.get("massage").equals("activatesuccess")) {
							// Binding succeeded: keep the address where Settings reads it, and return to the previous screen.
							saveSharePreference("admin", "email", shezhi_bangdingyouxiang_ev_youxiang.getText().toString());
							replace2fragment_pop();
						} else if (object.get("massage").equals("bindemailed")) {
							showToast("邮箱已注册");
						} else if (object.get("massage").equals("corderror")) {
							showToast("验证码错误");
						} else if(object.get("massage").equals("fail")){
							showToast("提交失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myDialog.hide();
				break;
			}
			super.handleMessage(msg);
		}
	};

}
