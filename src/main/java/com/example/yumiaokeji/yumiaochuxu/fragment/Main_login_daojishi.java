/*
 * Shows a countdown screen whose figures come from a server request. init binds the views and
 * fills them with placeholder text. It squares the two dial images, starts the pointer rotating
 * and shows a progress dialog, then starts a worker thread. The thread sends a GET request
 * carrying stored credentials and posts the outcome to myHandler. myHandler parses the reply into
 * the text views and hides the dialog. The dialog field is shared between init and the handler.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 倒计时界面
 */
public class Main_login_daojishi extends BaseFgmt implements View.OnClickListener,
		View.OnTouchListener {
	private View view;
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private TextView main_login_daojishi_tv_youxuetianshu;
	private TextView main_login_daojishi_tv_qishiriqi;
	private TextView main_login_daojishi_tv_jiezhiriqi;
	private TextView main_login_daojishi_tv_yichuxu;
	private TextView main_login_daojishi_tv_weichuxu;
	private ImageView main_login_daojishi_iv_daojishi_bg;
	private ImageView main_login_daojishi_iv_daojishi_zhizheng;

	private ProgressDialog myDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_login_daojishi, container, false);

		return view;
	}

	@Override
	public void init() {
		main_title_back_place = view
				.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back = (ImageView) view
				.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle = (TextView) view
				.findViewById(R.id.main_title_middle);
		main_title_middle.setText("倒计时");
		main_login_daojishi_tv_youxuetianshu = (TextView) view
				.findViewById(R.id.main_login_daojishi_tv_youxuetianshu);
		main_login_daojishi_tv_youxuetianshu.setText("0");
		main_login_daojishi_tv_qishiriqi = (TextView) view
				.findViewById(R.id.main_login_daojishi_tv_qishiriqi);
		main_login_daojishi_tv_qishiriqi.setText("起始日期：    年  月  日");
		main_login_daojishi_tv_jiezhiriqi = (TextView) view
				.findViewById(R.id.main_login_daojishi_tv_jiezhiriqi);
		main_login_daojishi_tv_jiezhiriqi.setText("合计使用：0天");
		main_login_daojishi_tv_yichuxu = (TextView) view
				.findViewById(R.id.main_login_daojishi_tv_yichuxu);
		main_login_daojishi_tv_yichuxu.setText("0");
		main_login_daojishi_tv_weichuxu = (TextView) view
				.findViewById(R.id.main_login_daojishi_tv_weichuxu);
		main_login_daojishi_tv_weichuxu.setText("0");
		main_login_daojishi_iv_daojishi_bg = (ImageView) view
				.findViewById(R.id.main_login_daojishi_iv_daojishi_bg);
		// Takes the smaller of the layout width and height for both, making the view square. For
		// example, width 600 and height 400 become 400 by 400.
		ViewGroup.LayoutParams params = main_login_daojishi_iv_daojishi_bg
				.getLayoutParams();
		// 取控件当前的布局参数
		params.height = params.height > params.width ? params.width
				: params.height;// 宽高取较小值，使控件为正方形
		params.width = params.height;
		main_login_daojishi_iv_daojishi_bg.setImageBitmap(readBitMap(
				getActivity(), R.drawable.iv_daojishi_ba));
		main_login_daojishi_iv_daojishi_zhizheng = (ImageView) view
				.findViewById(R.id.main_login_daojishi_iv_daojishi_zhizheng);
		params = main_login_daojishi_iv_daojishi_zhizheng.getLayoutParams();
		// 取控件当前的布局参数
		params.height = params.height > params.width ? params.width
				: params.height;// 宽高取较小值，使控件为正方形
		params.width = params.height;
		main_login_daojishi_iv_daojishi_zhizheng.setImageBitmap(readBitMap(
				getActivity(), R.drawable.iv_daojisi_zhizheng));
		// The linear interpolator keeps the pointer's rotation at a constant speed instead of
		// easing in and out.
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.round);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		main_login_daojishi_iv_daojishi_zhizheng.startAnimation(operatingAnim);

		// 发送数据请求
		myDialog = null;
		// The dialog is shown before the thread starts, so it is visible while the request runs.
		// The user can dismiss it by touching outside it or pressing back.
		myDialog = new ProgressDialog(getActivity());
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setTitle("等待数据");
		myDialog.setMessage("数据正在获取");
		myDialog.setCancelable(true);
		myDialog.show();
		new newThread().start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			// Back finishes the whole host activity rather than popping this fragment.
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touches unconsumed, so normal handling continues.
		return false;
	}


	@Override
	public String getTime() {
		// Formats the current system time as yyyy-MM-dd in the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
	public class newThread extends Thread {

		@Override
		public void run() {
			// 用Map封装请求参数
			Map<String, String> maps = new HashMap<String, String>();
			// The request identifies the operation as "countdown" and sends the username, token
			// and uid read from the "admin" preferences.
			maps.put("mode", "countdown");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			String url = FinalUtils.URLID + "DataManagerServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			String s = "";
			try {
				// 发送GET请求
				s = NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m = new Message();
				// The literal reply "outTime" maps to what 2. Any other reply maps to what 1, with
				// the raw body stored in the bundle under "s".
				if (s.equals("outTime")) {
					m.what = 2;
					myHandler.sendMessage(m);
				} else {
					m.what = 1;
					Bundle b = new Bundle();// 存放数据
					b.putString("s", s);
					m.setData(b);
					myHandler.sendMessage(m);
				}

			} catch (Exception e) {
				// If the request throws, no message is sent, so the dialog stays up until the user
				// cancels it.
				e.printStackTrace();
			}
		}

	}

	// Handler
	Handler myHandler = new Handler() {
		// 重写handleMessage()
		// 根据不同的msg进行不同的UI操作
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("s");
				try {
					// The reply must be a JSON array, and only its first object is read.
					JSONObject obj = new JSONArray(s).getJSONObject(0);

					System.out.println(obj);
					// Slices createtime by fixed positions 0–4, 5–7 and 8–10. This expects it to
					// begin with year, month and day in yyyy?MM?dd form, with any single separator
					// character between the parts.
					main_login_daojishi_tv_qishiriqi.setText("起始日期:"
							+ obj.get("createtime").toString().substring(0, 4)
							+ "年"
							+ obj.get("createtime").toString().substring(5, 7)
							+ "月"
							+ obj.get("createtime").toString().substring(8, 10)
							+ "日");
					main_login_daojishi_tv_jiezhiriqi.setText("合计使用:"
							+ obj.getString("totalday") + "天");
					main_login_daojishi_tv_youxuetianshu.setText(obj
							.getString("remainday"));
					main_login_daojishi_tv_yichuxu.setText(obj
							.getString("accountsaveday"));
					// The not-yet-saved figure is totalday minus accountsaveday, for example 30 −
					// 12 = 18. Both values must parse as integers.
					main_login_daojishi_tv_weichuxu.setText(""
							+ (Integer.parseInt(obj.getString("totalday")) - Integer
									.parseInt(obj.getString("accountsaveday"))));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try/catch, so the dialog is hidden even when the JSON fails
				// to parse.
				if (myDialog != null) {
					myDialog.hide();
				}
				break;
			// On "outTime" only the dialog is hidden, and the placeholder values remain on screen.
			case 2:
				if (myDialog != null) {
					myDialog.hide();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
