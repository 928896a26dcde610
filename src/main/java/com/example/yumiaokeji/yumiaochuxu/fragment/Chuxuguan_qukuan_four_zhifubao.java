/*
 * Collects an account and a withdrawal password, posts them as a withdrawals request on a
 * background thread, and reports the server's answer. onClick checks both fields, shows a progress
 * dialog and starts newThread. newThread sends the POST and hands the raw reply to myHandler as a
 * Message: what 2 for the literal reply outTime, what 1 otherwise. myHandler parses the reply,
 * shows an alert for each entry and hides the dialog. The myDialog and myHandler fields are shared
 * by the click path and the reply path.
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

public class Chuxuguan_qukuan_four_zhifubao extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private View main_title_back_place;
	private View view;
	private TextView chuxuguantwo_for_zhifubao_forgot;
	private EditText chuxuguantwo_for_zhifubao_zhanghao;
	private EditText chuxuguantwo_for_zhifubao_mima;
	private Button chuxuguan_qukuan_four_btn_queding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the inflated root in view because init() looks up every widget through it, so
		// init() must not run before this.
		view = inflater.inflate(R.layout.chuxuguan_qukuan_four_zhifubao, container, false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place=view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back=(ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle=(TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("取款");

		chuxuguantwo_for_zhifubao_forgot=(TextView) view.findViewById(R.id.chuxuguan_qukuantwo_for_zhifubao_forgot);
		chuxuguantwo_for_zhifubao_forgot.setOnClickListener(this);
		
		chuxuguantwo_for_zhifubao_zhanghao=(EditText) view.findViewById(R.id.chuxuguan_qukuantwo_for_zhifubao_zhanghao);
		
		chuxuguantwo_for_zhifubao_mima=(EditText) view.findViewById(R.id.chuxuguan_qukuantwo_for_zhifubao_mima);
		
		chuxuguan_qukuan_four_btn_queding=(Button) view.findViewById(R.id.chuxuguan_qukuan_four_btn_queding);
		chuxuguan_qukuan_four_btn_queding.setOnClickListener(this);
		chuxuguan_qukuan_four_btn_queding.setOnTouchListener(this);
		chuxuguan_qukuan_four_btn_queding.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_queding_default)));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		case R.id.chuxuguan_qukuantwo_for_zhifubao_forgot:
			intent2Act(Forgot.class, "which", "forgot_email");
			break;
		case R.id.chuxuguan_qukuan_four_btn_queding:
			// The checks run account first, so with both fields empty only the account message
			// appears; no request is sent until both are non-empty, and whitespace-only text
			// counts as filled.
			if(chuxuguantwo_for_zhifubao_zhanghao.getText().toString().equals("")){
				showAlertDialog_String(getActivity(), "支付宝不能为空！");
			}else if(chuxuguantwo_for_zhifubao_mima.getText().toString().equals("")){
				showAlertDialog_String(getActivity(), "取款密码不能为空！");
			}else{
				myDialog = null;
				myDialog = new ProgressDialog(getActivity());
				myDialog.setCanceledOnTouchOutside(true);
				myDialog.setTitle("上传等待");
				myDialog.setMessage("正在上传数据");
				myDialog.setCancelable(false);// 设置点击屏幕不可以取消
				// The dialog is shown before the thread starts, so it is already on screen when
				// myHandler later hides it.
				myDialog.show();
				
				new newThread().start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.chuxuguan_qukuan_four_btn_queding:
			// setButtonBackground swaps the pressed and default images; returning false leaves the
			// event unconsumed, so onClick still fires.
			setButtonBackground(event,chuxuguan_qukuan_four_btn_queding, R.drawable.btn_queding_press, R.drawable.btn_queding_default);
			break;
		default:
			break;
		}
		return false;
	}
	
	// 提交取款信息
	public class newThread extends Thread{
		/**
		 * Runs off the UI thread because sendPostRequest waits on the network; the fields are read
		 * here, so the values sent are what they hold when the thread runs.
		 */
		public void run() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "withdrawals");
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("password", chuxuguantwo_for_zhifubao_mima.getText().toString());
			maps.put("alipayid", chuxuguantwo_for_zhifubao_zhanghao.getText().toString());
			String url = FinalUtils.URLID+"AccountServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				String s = NetTool.sendPostRequest(url, maps,"UTF-8");
				Message m = new Message();
				// Only a reply of exactly outTime counts as a network failure; any other string
				// goes to the parser as what 1. If the request throws, the stack trace is printed
				// and no message is posted.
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
	
	private ProgressDialog myDialog = null;
	/**
	 * Created when the fragment object is constructed, as in Chuxuguan_qukuan_three.onClick on the
	 * UI thread, so handleMessage runs there and may show dialogs.
	 */
	Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String s = msg.getData().getString("s");
                try {
					// The reply must be a JSON array, and each element's massage value picks one
					// alert; [{"massage":"Insufficient balance"}] shows the balance alert and
					// stays on this screen, success also pops back, unknown values show nothing,
					// and a non-array reply lands in the catch.
					JSONArray j = new JSONArray(s);
					JSONObject object = null;
					for (int i = 0; i < j.length(); i++) {
						object = j.getJSONObject(i);
						System.out.println(object);
						if (object.get("massage").equals("success")) {
							showAlertDialog_String(getActivity(),"提交成功！");
							replace2fragment_pop();
						}else if(object.get("massage").equals("fail")) {
							showAlertDialog_String(getActivity(),"提交失败！");
						}else if(object.get("massage").equals("TakenError")) {
							showAlertDialog_String(getActivity(),"该帐号已在异地登录,请重新登录！");
						}else if(object.get("massage").equals("Withdrawals password error")) {
							showAlertDialog_String(getActivity(),"取款密码错误！");
						}else if(object.get("massage").equals("Insufficient balance")) {
							showAlertDialog_String(getActivity(),"余额不足！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // Reached whether or not the JSON parsed, since the catch above does not return.
                myDialog.hide();
                break;
            case 2:
            	showToast("网络连接失败");
                myDialog.hide();
                break;
            }
            super.handleMessage(msg);
        }
    };
}
