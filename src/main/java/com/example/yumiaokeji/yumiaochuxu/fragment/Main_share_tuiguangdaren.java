/*
 * Shows three values from a server reply (Popularity, EarnCredits and InvitCode) and opens monthly
 * or yearly board screens on tap. onCreateView inflates the layout into view, and init then looks
 * up child views in it, sets their backgrounds and fills placeholder text, so init relies on
 * onCreateView having run. Each time the fragment becomes visible with a stored Taken and uid,
 * setUserVisibleHint shows a progress dialog and starts newThread. newThread sends a GET request
 * off the UI thread and posts the reply to myHandler, which writes the text views and hides the
 * dialog.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_share_tuiguangdaren extends BaseFgmt implements
		View.OnClickListener {
	/**
	 * Root of the inflated layout; every findViewById in init goes through it, so it must be set
	 * before init runs.
	 */
	private View view;
	private ImageView main_share_tuiguangdaren_iv_bg;
	private ImageView main_share_tuiguangdaren_list1_iv_left;
	private ImageView main_share_tuiguangdaren_list2_iv_left;
	private ImageView main_share_tuiguangdaren_list3_iv_left;
	private ImageView main_share_tuiguangdaren_list4_iv_left;
	private ImageView main_share_tuiguangdaren_list5_iv_left;
	private ImageView main_share_tuiguangdaren_list44_iv_left;
	private ImageView main_share_tuiguangdaren_list55_iv_left;
	/**
	 * Shared between setUserVisibleHint, which replaces it per fetch, and myHandler, which hides
	 * it once a reply arrives.
	 */
	private ProgressDialog myDialog = null;
	private TextView main_share_tuiguangdaren_tv_renqi;
	private TextView main_share_tuiguangdaren_tv_edu;
	private TextView main_share_tuiguangdaren_tv_yaoqingma;
	private View main_share_tuiguangdaren_place_niandudarenbang;
	private View main_share_tuiguangdaren_place_meiyuedarenbang;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_share_tuiguangdaren, container,
				false);
		return view;
	}

	@Override
	public void init() {
		main_share_tuiguangdaren_iv_bg = (ImageView) view
				.findViewById(R.id.main_share_tuiguangdaren_iv_bg);
		setImageView(main_share_tuiguangdaren_iv_bg,
				R.drawable.main_share_tuiguangdaren_iv_bg);
		// 列表1左
		main_share_tuiguangdaren_list1_iv_left = (ImageView) view
				.findViewById(R.id.main_share_tuiguangdaren_list1_iv_left);
		main_share_tuiguangdaren_list1_iv_left
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						getActivity(),
						R.drawable.main_share_tuiguangdaren_list1_iv_left)));

		// 列表2左
		main_share_tuiguangdaren_list2_iv_left = (ImageView) view
				.findViewById(R.id.main_share_tuiguangdaren_list2_iv_left);
		main_share_tuiguangdaren_list2_iv_left
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						getActivity(),
						R.drawable.main_share_tuiguangdaren_list2_iv_left)));

		// 列表3左
		main_share_tuiguangdaren_list3_iv_left = (ImageView) view
				.findViewById(R.id.main_share_tuiguangdaren_list3_iv_left);
		main_share_tuiguangdaren_list3_iv_left
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						getActivity(),
						R.drawable.main_share_tuiguangdaren_list3_iv_left)));

		// 列表4左
		main_share_tuiguangdaren_list4_iv_left = (ImageView) view
				.findViewById(R.id.main_share_tuiguangdaren_list4_iv_left);
		main_share_tuiguangdaren_list4_iv_left
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						getActivity(),
						R.drawable.main_share_tuiguangdaren_list4_iv_left)));

		// 列表5左
		main_share_tuiguangdaren_list5_iv_left = (ImageView) view
				.findViewById(R.id.main_share_tuiguangdaren_list5_iv_left);
		main_share_tuiguangdaren_list5_iv_left
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						getActivity(),
						R.drawable.main_share_tuiguangdaren_list5_iv_left)));

		// 列表44
		main_share_tuiguangdaren_list44_iv_left = (ImageView) view
				.findViewById(R.id.main_share_tuiguangdaren_list44_iv_left);
		// Rows 44 and 55 both use the same main_home_list_right drawable, unlike rows 1 to 5,
		// which each have their own.
		main_share_tuiguangdaren_list44_iv_left
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						getActivity(), R.drawable.main_home_list_right)));

		// 列表55
		main_share_tuiguangdaren_list55_iv_left = (ImageView) view
				.findViewById(R.id.main_share_tuiguangdaren_list55_iv_left);
		main_share_tuiguangdaren_list55_iv_left
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						getActivity(), R.drawable.main_home_list_right)));

		// 三个数值
		main_share_tuiguangdaren_tv_renqi = (TextView) view
				.findViewById(R.id.main_share_tuiguangdaren_tv_renqi);
		// 人气
		main_share_tuiguangdaren_tv_renqi.setText("0");
		// 额度
		main_share_tuiguangdaren_tv_edu = (TextView) view
				.findViewById(R.id.main_share_tuiguangdaren_tv_edu);
		// Placeholder only; a successful reply replaces it with the EarnCredits string exactly as
		// sent, with no unit appended.
		main_share_tuiguangdaren_tv_edu.setText("0元");
		// 邀请码
		main_share_tuiguangdaren_tv_yaoqingma = (TextView) view
				.findViewById(R.id.main_share_tuiguangdaren_tv_yaoqingma);
		// The invite code stays empty until the server answers.
		main_share_tuiguangdaren_tv_yaoqingma.setText("");
		// 年度达人榜点击
		main_share_tuiguangdaren_place_niandudarenbang = view
				.findViewById(R.id.main_share_tuiguangdaren_place_niandudarenbang);
		main_share_tuiguangdaren_place_niandudarenbang.setOnClickListener(this);
		// 每月达人榜点击
		main_share_tuiguangdaren_place_meiyuedarenbang = view
				.findViewById(R.id.main_share_tuiguangdaren_place_meiyuedarenbang);
		main_share_tuiguangdaren_place_meiyuedarenbang.setOnClickListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on every switch to visible, so paging away and back starts a fresh request each
		// time.
		if (isVisibleToUser) {
			// Both stored values must be non-empty; otherwise no request is made and the
			// placeholders stay.
			if (!getSharedPreferences("admin", "Taken").equals("")
					&& !getSharedPreferences("admin", "uid").equals("")) {
				if (myDialog != null) {
					myDialog.dismiss();
				}
				myDialog = null;
				// A new dialog is made for each fetch (the one before is dismissed), and the user
				// can dismiss it by tapping outside or pressing back.
				myDialog = new ProgressDialog(getActivity());
				myDialog.setCanceledOnTouchOutside(true);
				myDialog.setTitle("等待数据");
				myDialog.setMessage("数据正在获取");
				myDialog.setCancelable(true);
				myDialog.show();
				// The request runs on its own thread, and its result comes back only through
				// myHandler.
				new newThread().start();
			}
		} else {
			System.out.println("不可见了");
		}
	}

	// 获取数据
	public class newThread extends Thread {
		@Override
		public void run() {
			Map<String, String> maps = new HashMap<String, String>();
			// The server picks the reply type from mode=proinfo; the stored Taken value is sent
			// under the key uuid.
			maps.put("mode", "proinfo");
			maps.put("username",
					getSharedPreferences("admin", "username"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("uuid",
					getSharedPreferences("admin", "Taken"));
			String url = FinalUtils.URLID + "DataManagerServlet";
			new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			try {
				// If this throws, the exception is only printed and no message is posted, so the
				// dialog stays open until the user cancels it.
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m = new Message();
				// The literal reply outTime is sent as what 2 and only closes the dialog; any
				// other body goes as what 1 with the raw text under the key s.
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
	 * handleMessage runs on the looper of the thread that built this Handler, so view updates
	 * happen here and not in newThread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (myDialog != null) {
					// hide keeps the dialog object; the next visible fetch dismisses it before
					// making a new one.
					myDialog.hide();
				}
				break;
			case 1:
				String s = msg.getData().getString("s");
				try {
					JSONArray j = new JSONArray(s);
					System.out.println("j:" + j);
					// Only the first element is read; an empty array or a missing key throws
					// JSONException, which leaves the earlier text in place.
					JSONObject object = j.getJSONObject(0);
					main_share_tuiguangdaren_tv_renqi.setText(object
							.getString("Popularity"));
					main_share_tuiguangdaren_tv_edu.setText(object
							.getString("EarnCredits"));
					main_share_tuiguangdaren_tv_yaoqingma.setText(object
							.getString("InvitCode"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Placed after the try so the dialog closes whether or not parsing succeeded.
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

	@Override
	public void onClick(View v) {
		// Both board areas open Show_one with the same 32 and key which; only the value
		// (main_share_darenbang_yue or main_share_darenbang_nian) tells the two apart.
		switch (v.getId()) {
		// 达人榜
		case R.id.main_share_tuiguangdaren_place_meiyuedarenbang:
			// 每月
			intent2Act(Show_one.class, 32, "which",
					"main_share_darenbang_yue");
			break;
		case R.id.main_share_tuiguangdaren_place_niandudarenbang:
			// 年度
			intent2Act(Show_one.class, 32, "which",
					"main_share_darenbang_nian");
			break;
		}
	}
}
