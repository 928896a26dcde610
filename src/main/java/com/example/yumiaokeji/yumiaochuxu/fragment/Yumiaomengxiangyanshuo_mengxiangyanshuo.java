/*
 * Landing fragment for the "育苗梦想演说" contest, with a "报名" sign-up action in its title bar. A tap on
 * sign-up checks the "admin" preferences for a login flag, a uid and a trustName, then shows
 * myDialog and starts newThread. newThread sends a GET request to SignUpServlet and posts either a
 * timeout or the response body to myHandler. myHandler parses the body as a JSON array, acts on
 * each element's massage value, and then hides the dialog. The click handler and myHandler share
 * myDialog, which is built once and reused.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yumiaomengxiangyanshuo_mengxiangyanshuo extends BaseFgmt implements
		View.OnClickListener, View.OnTouchListener {
	private View view;
	private View main_title_back_place;// 返回的上一层布局
	private View main_title_right_tv_place;// 报名选项上一层布局
	private TextView main_title_middle;// 标题
	private TextView main_title_right_tv;
	private ImageView main_title_iv_back;// 返回图标
	
	private ImageView yumaiomengxiangyanshuo_mengxiangyanshuo_bg01;
	private ImageView yumaiomengxiangyanshuo_mengxiangyanshuo_bg02;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.yumiaomengxiangyanshuo_mengxiangyanshuo,
				container, false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place = view
				.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_right_tv_place=view.findViewById(R.id.main_title_right_tv_place);
		main_title_right_tv_place.setOnClickListener(this);
		
		
		main_title_iv_back = (ImageView) view
				.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle = (TextView) view
				.findViewById(R.id.main_title_middle);
		main_title_middle.setText("育苗梦想演说");
		
		main_title_right_tv=(TextView)view.findViewById(R.id.main_title_right_tv);
		main_title_right_tv.setText("报名");
		
		yumaiomengxiangyanshuo_mengxiangyanshuo_bg02=(ImageView)view.findViewById(R.id.yumaiomengxiangyanshuo_mengxiangyanshuo_bg02);
		// The bg02 view gets the yumiaomengxiangyanshuo_bg01 drawable through setImageView.
		setImageView(yumaiomengxiangyanshuo_mengxiangyanshuo_bg02, R.drawable.yumiaomengxiangyanshuo_bg01);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			// Back finishes the hosting activity, where the other screens pop a fragment instead.
			getActivity().finish();
			break;
		case R.id.main_title_right_tv_place:
			// A user counts as logged in only when islogin is true and uid is not empty. Otherwise
			// the not-logged-in alert is shown and no request is sent.
			if (getSharedPreferences("admin", "islogin", false)
					&& !(getSharedPreferences("admin", "uid").equals(""))) {
				// An empty trustName means identity verification is not done, so the alert is
				// shown and no upload starts.
				if (getSharedPreferences("admin", "trustName").equals("")) {
					showAlertDialog_String(getActivity(),"请先在个人中心完成身份验证！");
				} else {
					// The dialog is built on the first sign-up tap. Later taps show the same
					// instance again, because myHandler only hides it.
					if (myDialog == null)
						{
							myDialog = new ProgressDialog(getActivity());
							myDialog.setCanceledOnTouchOutside(true);
							myDialog.setTitle("上传等待");
							myDialog.setMessage("正在上传数据");
							myDialog.setCancelable(false);
						}
					myDialog.show();
					// The request runs off the main thread, and its outcome comes back as a
					// Message to myHandler.
					new newThread().start();
					
				}
				
			} else {
				showAlertDialog_String(getActivity(),"您还没有登录，请先登录账户！");
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public class newThread extends Thread {
		@Override
		public void run() {
			// uuid is filled from the Taken preference, and type is always "1".
			String mode="TrustName";
			Map<String,String> maps=new HashMap<String,String>();
			maps.put("mode", mode);
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("type", "1");
			String url=FinalUtils.URLID + "SignUpServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				// A response of "outTime" becomes what 2. Any other response becomes what 1 and
				// carries the body under key "s". If the request throws, the exception is only
				// printed and no message is sent.
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m=new Message();
				if(s.equals("outTime")){
					m.what=2;
					myHandler.sendMessage(m);
				}else {
					m.what=1;
					Bundle b=new Bundle();
					b.putString("s", s);
					m.setData(b);
					myHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	 private ProgressDialog myDialog=null;
	 /**
	  * This Handler is created in a field initializer, so it handles messages on the looper of the
	  * thread that built the fragment, and its dialog and fragment calls run there.
	  */
	 Handler myHandler=new Handler()
		{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				String s = msg.getData().getString("s");
				// 处理数据
				try {
					// Each array element is handled in turn, so two elements can trigger two
					// actions. For example, [{"massage":"allow"}] adds
					// Yumiaomengxiangyanshuo_canshaixuanshou, while a value not listed below does
					// nothing.
					JSONArray j = new JSONArray(s);
					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						if(object.get("massage").equals("allow")){
							replace2fragment_add(R.id.fragment_yumiaomengxiangyanshuo, new Yumiaomengxiangyanshuo_canshaixuanshou());
						}else if(object.get("massage").equals("fail")){					
							showAlertDialog_String(getActivity(),"提交失败！");
						}else if(object.get("massage").equals("ageerror")){
							showAlertDialog_String(getActivity(),"您的年龄不符合条件！");
						}else if(object.get("massage").equals("TakenError")){
							showAlertDialog_String(getActivity(),"该帐号已在异地登录,请重新登录！");
						}else if(object.get("massage").equals("signuped")){
							showAlertDialog_String(getActivity(),"您已经报过名！");
						}
					}
				} catch (JSONException e) {
					// After a parse error the exception is printed and control falls through, so
					// the dialog is still hidden.
					e.printStackTrace();
				}
				// 结束数据
				myDialog.hide();
				break;
			case 2:
				// what 2 comes only from an "outTime" response.
				showToast("网络连接失败");
				myDialog.hide();
				break;
			}
			super.handleMessage(msg);
		  } 
		};
}
