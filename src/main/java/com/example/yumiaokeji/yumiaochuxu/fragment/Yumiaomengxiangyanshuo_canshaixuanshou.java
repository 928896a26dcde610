/*
 * Sign-up form that shows the user's stored name, birthday and phone, and collects an education
 * level from a spinner plus two free-text answers. On confirm, onClick rejects the placeholder
 * education and empty texts, then shows a non-cancelable dialog and starts newThread. newThread
 * sends the fields with the stored token and uid to SignUpServlet and posts the reply to
 * myHandler, which shows the matching alert and dismisses the dialog. The education choice is kept
 * in xueli, which the spinner listener writes and newThread reads.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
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

public class Yumiaomengxiangyanshuo_canshaixuanshou extends BaseFgmt implements View.OnClickListener,View.OnTouchListener{

	private   View view;
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private Button yanshuo_cansaixuanshou_btn;
	private TextView yanshuo_cansaixuanshou_tv_xianshi;
	private Spinner yanshuo_cansaixuanshou_xueli;
	private TextView yanshuo_cansaixuanshou_chengzhangjingli;
	private TextView yanshuo_cansaixuanshou_mymengxiang;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.yumiamengxiangyanshuo_cansaixuanshou, container,false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place=view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);

		main_title_iv_back=(ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),R.drawable.title_back)));

		main_title_middle=(TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("参赛选手");


		yanshuo_cansaixuanshou_btn=(Button) view.findViewById(R.id.yanshuo_cansaixuanshou_btn);

		yanshuo_cansaixuanshou_btn.setOnTouchListener(this);
		yanshuo_cansaixuanshou_btn.setOnClickListener(this);

		yanshuo_cansaixuanshou_btn.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_queding_default)));

		yanshuo_cansaixuanshou_tv_xianshi=(TextView) view.findViewById(R.id.yanshuo_cansaixuanshou_tv_xianshi);
		// All three values come from the "admin" store through BaseFgmt's
		// getSharedPreferences(name, key).
		yanshuo_cansaixuanshou_tv_xianshi.setText("姓名："+this.getSharedPreferences("admin","trustName")+"\n生日："+this.getSharedPreferences("admin", "bornday")+"\n手机："+this.getSharedPreferences("admin", "phonenum"));

		yanshuo_cansaixuanshou_chengzhangjingli=(TextView) view.findViewById(R.id.yanshuo_cansaixuanshou_chengzhangjingli);
		yanshuo_cansaixuanshou_mymengxiang=(TextView) view.findViewById(R.id.yanshuo_cansaixuanshou_mymengxiang);

		yanshuo_cansaixuanshou_xueli=(Spinner) view.findViewById(R.id.yanshuo_cansaixuanshou_xueli);
		yanshuo_cansaixuanshou_xueli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the string at the selected index of xueli_array. onNothingSelected keeps
				// the previous value.
				xueli=getActivity().getResources().getStringArray(R.array.xueli_array)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:

			replace2fragment_pop();
			break;

		case R.id.yanshuo_cansaixuanshou_btn:

			// The checks run in order. The first one that fails shows its alert and nothing is
			// sent.
			if(xueli.equals("请选择")){
				showAlertDialog_String(getActivity(),"学历不能为空！");
			}else if(yanshuo_cansaixuanshou_chengzhangjingli.getText().toString().equals("")){
				showAlertDialog_String(getActivity(),"成长经历不能为空！");
			}else if(yanshuo_cansaixuanshou_mymengxiang.getText().toString().equals("")){
				showAlertDialog_String(getActivity(),"我的梦想不能为空！");
			}else{
				myDialog=null;
				myDialog=new ProgressDialog(getActivity());
				myDialog.setCanceledOnTouchOutside(true);
				myDialog.setTitle("上传等待");
				myDialog.setMessage("正在上传数据");
				// Because the dialog is not cancelable, neither the back key nor an outside touch
				// closes it. Only the handler dismisses it.
				myDialog.setCancelable(false);
				myDialog.show();

				// The thread reads xueli and both text fields when it runs, not when the button is
				// pressed.
				new newThread().start();
			}
			break;
		default:
			break;
		}

	}

	private ProgressDialog myDialog=null;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swaps the button between its pressed and default images. Returning false lets the click
		// still reach onClick.
		switch (v.getId()) {

		case R.id.yanshuo_cansaixuanshou_btn:
			setButtonBackground( event, yanshuo_cansaixuanshou_btn, R.drawable.btn_queding_press,R.drawable.btn_queding_default);
			break;


		default:
			break;
		}
		return false;
	}

	/**
	 * Starts as an empty string until the spinner reports a selection.
	 */
	private String xueli="";
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String s = msg.getData().getString("s");


					JSONArray json;
					try {
						// Each object's "massage" value picks the alert. "success" also pops this
						// fragment, and any other value shows nothing.
						json = new JSONArray(s);
						for (int i = 0; i < json.length(); i++) {
							JSONObject jsonObject = json.getJSONObject(i);
							System.out.println(jsonObject);

							if(jsonObject.get("massage").equals("success")){
								showAlertDialog_String(getActivity(),"提交成功！");
								replace2fragment_pop();
							}else if(jsonObject.get("massage").equals("fail")){
								showAlertDialog_String(getActivity(),"提交失败！");
							}else if(jsonObject.get("massage").equals("TakenError")){
								showAlertDialog_String(getActivity(),"该帐号已在异地登录,请重新登录！");
							}else if(jsonObject.get("massage").equals("signuped")){
								showAlertDialog_String(getActivity(),"用户已经报过名！");
							}
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// Dismissed after parsing even when the JSON fails to parse. It is the only
					// way the upload dialog closes after a reply.
					myDialog.dismiss();

					break;

				case 2:
					showToast("网络连接失败");
					myDialog.dismiss();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}

		;
	};

	/**
	 * Sends mode "RegistrationSpeech", with type and SessionNumber fixed at "1", plus the
	 * education choice and both answers as GET parameters.
	 */
	public class newThread extends Thread{


		@Override
		public void run() {
			Map<String,String> map=new HashMap<>();
			map.put("mode", "RegistrationSpeech");
			// The "Taken" preference is sent as uuid, alongside the stored uid.
			map.put("uuid",	Yumiaomengxiangyanshuo_canshaixuanshou.this.getSharedPreferences("admin","Taken"));
			map.put("uid",	Yumiaomengxiangyanshuo_canshaixuanshou.this.getSharedPreferences("admin","uid"));
			map.put("type","1");
			map.put("Edu_background",xueli);
			map.put("Upbringing",yanshuo_cansaixuanshou_chengzhangjingli.getText().toString());
			map.put("Dream",yanshuo_cansaixuanshou_mymengxiang.getText().toString());
			map.put("SessionNumber","1");

			String url=FinalUtils.URLID+"SignUpServlet";

			new StrictMode.ThreadPolicy.Builder().permitAll().build();

			try {
				String s = NetTool.sendGetRequest(url, map, "UTF-8");
				Message msg = new Message();

				// NetTool's "outTime" reply becomes message 2. If the request throws, only the
				// trace is printed and no message is posted.
				if (s.equals("outTime")) {
					msg.what = 2;
					myHandler.sendMessage(msg);
				}else {
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("s", s);
					msg.setData(bundle);
					myHandler.sendMessage(msg);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}




}
