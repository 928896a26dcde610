/*
 * Collects free-text feedback and sends it to the server. The title bar's right-hand "提交" area
 * starts a submit, and an empty text box stops it with a toast plus a dialog. Otherwise newThread
 * sends the text with the "feedback" mode to the EduNewsServlet endpoint as a GET request.
 * myHandler then parses the JSON array reply on the handler's thread. myDialog and the EditText
 * are shared by the click code, the worker and the handler.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//意见反馈fragment
public class Shezhi_yijianfankui extends BaseFgmt implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Set in onCreateView; init depends on it for every findViewById call.
	 */
	private View view;
	
	private View main_title_back_place;
	private TextView main_title_middle,main_title_right_tv;
	private View main_title_right_iv_place;
	private View main_title_right_tv_place;
	private ImageView main_title_iv_back;
	
	 //意见
	private EditText shezhi_yijianfankui_et;
	
	/**
	 * Created lazily on the first submit and reused afterwards; the handler hides it when a reply
	 * arrives.
	 */
	private ProgressDialog myDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shezhi_yijainfankui, container, false);
		
		return view;
	}

	@Override
	public void init() {
		// 返回按钮
		main_title_back_place = view
				.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);

		// 提交按钮
		main_title_right_tv_place = view
				.findViewById(R.id.main_title_right_tv_place);
		// The right-hand title area acts as the submit button; its click is handled in onClick.
		main_title_right_tv_place.setOnClickListener(this);
		
		main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),R.drawable.title_back)));
		
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("意见反馈");
		
		main_title_right_tv = (TextView) view.findViewById(R.id.main_title_right_tv);
		main_title_right_tv.setText("提交");
		
		shezhi_yijianfankui_et = (EditText) view.findViewById(R.id.shezhi_yijianfankui_et);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		case R.id.main_title_right_tv_place:
			// Only an exactly empty string is rejected, so text made only of spaces is still sent.
			if(shezhi_yijianfankui_et.getText().toString().equals("")){
				showToast("意见栏为空");
				showAlertDialog(getActivity(),"内容不能为空");
			}else{
				if (myDialog == null) {
					myDialog = new ProgressDialog(getActivity());
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.setTitle("提交等待");
					myDialog.setMessage("正在提交");
					myDialog.setCancelable(false);
				}
				myDialog.show();
				// The worker reads the EditText itself, so later edits made before run executes
				// are what gets sent.
				new newThread().start();
			}
			break;
		default:
			break;
		}
		
	}
	/********--------接口----********/
	public class newThread extends Thread {

		@Override
		public void run() {
			// Same session fields as the other settings requests: username, the "Taken" preference
			// sent as "uuid", and uid, followed by the feedback text.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "feedback");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			
			maps.put("content", shezhi_yijianfankui_et.getText().toString());

			String url = FinalUtils.URLID + "EduNewsServlet";

			new StrictMode.ThreadPolicy.Builder().permitAll().build();

			try {
				// Sent as a GET, so the feedback text travels as request parameters. The "outTime"
				// reply marks a timeout and becomes message 2; any other reply is message 1.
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

	/********--------接口----********/
	Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// Runs on the thread that created the fragment, because the Handler was built with no
			// looper argument.
			switch (msg.what) {
			// 消息一
			case 1:
				String s = msg.getData().getString("s");

				try {
					// On "success" the text box is cleared and a confirmation dialog opens.
					// "fail", "TakenError" and "passworderror" only show toasts, and other values
					// are ignored.
					JSONArray j = new JSONArray(s);

					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						if (object.get("massage").equals("success")) {
							showToast("修改成功");
							shezhi_yijianfankui_et.setText("");
							
							showAlertDialog(getActivity(),"提交成功");
						} else if (object.get("massage").equals("fail")) {
							showToast("修改失败");
						} else if (object.get("massage").equals("TakenError")) {
							showToast("该帐号已在异地登录,请重新登录");
						} else if (object.get("massage").equals("passworderror")) {
							showToast("旧密码错误");
						}
					}
				} catch (JSONException e) {
					// A parse failure or a missing "massage" key skips the remaining elements, but
					// the dialog is still hidden below.
					e.printStackTrace();
				}
				
				//关闭dialog
				myDialog.hide();

				break;

			// Timeout reported by the worker; only a toast is shown before the dialog is hidden.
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
		return false;
	}
	
	
	//弹出错误信息
		public void showAlertDialog(Context context, String s) {

			// Builds a CustomDialog with one "确定" button that dismisses it. Both onClick and the
			// handler use this method for their messages.
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setMessage(s);
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
		}


}
