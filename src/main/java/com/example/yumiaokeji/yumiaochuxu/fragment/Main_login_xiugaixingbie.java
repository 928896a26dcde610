/*
 * Lets the user set their sex to 男 or 女, or close the page without a change. Choosing the value
 * opposite to the one stored under admin/sex, or either value when none is stored, sets activity
 * result 42 and shows a progress dialog. It then starts newThread, which sends mode modify and the
 * chosen sex to DataManagerServlet by GET. myHandler handles the reply: on success it saves
 * xingbie to preferences and finishes the activity, and on outTime it only shows a toast.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_login_xiugaixingbie extends BaseFgmt implements View.OnClickListener, View.OnTouchListener{
	private View main_login_xiugaixingbie_over_place;
	private View main_login_xiugaixingbie_place_cancle; 
	private View main_login_xiugaixingbie_place_nan;
	private View main_login_xiugaixingbie_place_nv;
	
	private View view;								//该页面总视图
	private ProgressDialog myDialog = null;
	/**
	 * Set by newThread's constructor so myHandler knows which value to save on success. A second
	 * tap before the reply arrives overwrites it.
	 */
	private String xingbie;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_login_xiugaixingbie, container, false);
		return view;
	}
	public void init() {
		main_login_xiugaixingbie_over_place = view.findViewById(R.id.main_login_xiugaixingbie_over_place);
		main_login_xiugaixingbie_over_place.setOnClickListener(this);
		main_login_xiugaixingbie_place_cancle = view.findViewById(R.id.main_login_xiugaixingbie_place_cancle);
		main_login_xiugaixingbie_place_cancle.setOnClickListener(this);
		main_login_xiugaixingbie_place_nan = view.findViewById(R.id.main_login_xiugaixingbie_place_nan);
		main_login_xiugaixingbie_place_nan.setOnClickListener(this);
		main_login_xiugaixingbie_place_nv = view.findViewById(R.id.main_login_xiugaixingbie_place_nv);
		main_login_xiugaixingbie_place_nv.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_login_xiugaixingbie_over_place://直接返回
			getActivity().finish();
			break;
		case R.id.main_login_xiugaixingbie_place_nan://修改为男
			// Submits only when the stored sex is 女 or empty. If it is already 男, the page just
			// closes without a request.
			if (getSharedPreferences("admin", "sex").equals("女")|| getSharedPreferences("admin", "sex").equals("")) {
				// Result 42 is set before the request is sent, so the caller receives it even if
				// the request later fails.
				getActivity().setResult(42);
				if (myDialog == null) {
					myDialog = new ProgressDialog(getActivity());
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.setTitle("修改等待");
					myDialog.setMessage("正在提交中...");
					myDialog.setCancelable(true);
				}
				myDialog.show();
				new newThread("男").start();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.main_login_xiugaixingbie_place_nv://修改为女
			if (getSharedPreferences("admin", "sex").equals("男")|| getSharedPreferences("admin", "sex").equals("")) {
				getActivity().setResult(42);
				if (myDialog == null) {
					myDialog = new ProgressDialog(getActivity());
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.setTitle("修改等待");
					myDialog.setMessage("正在提交中...");
					myDialog.setCancelable(true);
				}
				myDialog.show();
				new newThread("女").start();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.main_login_xiugaixingbie_place_cancle://关闭本页面，返回
			getActivity().finish();
			break;
		}
		
	}
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so touches never consume the click events handled in onClick.
		return false;
	}
	public class newThread extends Thread{
		private String sex="";	
		public newThread(String s) {
			sex = s;
			xingbie = s;
		}
		@Override
		public void run() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "modify");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("sex", sex);
			String url=FinalUtils.URLID+"DataManagerServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				// outTime signals a connection failure, posted as what 2. Any other string is
				// forwarded as what 1 under key s.
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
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
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {   
			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("s");
				try {
					JSONArray j = new JSONArray(s);
					// Only the first array element is read, and its massage must equal success for
					// the choice to be saved.
					JSONObject object = j.getJSONObject(0);
					System.out.println(object);
					if (object.getString("massage").equals("success")) {
						saveSharePreference("admin", "sex", xingbie);
					}
					myDialog.hide();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The activity finishes after a reply whether or not the value was saved,
				// including when the JSON fails to parse.
				getActivity().finish();
				break;
			case 2:
				showToast("网络连接失败");
				// On a network failure the dialog is hidden but the page stays open, so the user
				// can tap again.
				myDialog.hide();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
