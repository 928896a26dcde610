/*
 * Shows the logged-in user's profile, read from the "admin" preferences, and opens the screens
 * that edit each part of it. init binds the views and click targets, and show copies the stored
 * values into them. show runs again on every onResume and from onActivityResult, so whatever an
 * editing screen saved appears once the user comes back. onClick only starts other activities; the
 * sex screen and the unverified-identity screen are started with 42, one of the result codes that
 * triggers the redraw.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.activity.SendHeadPic;
import com.example.yumiaokeji.yumiaochuxu.activity.Shezhi;
import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.activity.XiuGaiXueXiao;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.utils.UILApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * My tab while logged in: the stored profile, and the screens that change it. It redraws from the
 * prefs when it resumes and on result 42 (forwarded by Main).
 */
public class Main_my_login extends BaseFgmt implements View.OnClickListener {
	private View view;
	private TextView main_title_middle;
	private View main_my_login_head_place;
	private ImageView main_my_login_head;
	private TextView main_my_login_username;
	private View main_my_login_sex_place;
	private TextView main_my_login_sex;
	private View main_my_login_phone_place;
	private TextView main_my_login_phone;
	private TextView main_my_login_bornday;
	private View main_my_login_shenfen_place;
	private TextView main_my_login_shenfen;
	private View main_my_login_school_place;
	private TextView main_my_login_school;
	private View main_my_login_chuxushuju_place;
	private View main_my_login_daojishi_place;
	private View main_my_login_shezhi_place;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_my_login, container, false);
		return view;
	}

	@Override
	public void init() {
		// The image loader is set up here because show hands the head URL to
		// ImageLoader.getInstance().
		UILApplication.initImageLoader(getActivity());
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("我的");
		main_my_login_head_place = view.findViewById(R.id.main_my_login_head_place);
		main_my_login_head_place.setOnClickListener(this);
		main_my_login_head = (ImageView) view.findViewById(R.id.main_my_login_head);
		main_my_login_username = (TextView) view.findViewById(R.id.main_my_login_username);
		main_my_login_sex_place = view.findViewById(R.id.main_my_login_sex_place);
		main_my_login_sex_place.setOnClickListener(this);
		main_my_login_sex = (TextView) view.findViewById(R.id.main_my_login_sex);
		main_my_login_phone_place = view.findViewById(R.id.main_my_login_phone_place);
		main_my_login_phone_place.setOnClickListener(this);
		main_my_login_phone = (TextView) view.findViewById(R.id.main_my_login_phone);
		main_my_login_bornday = (TextView) view.findViewById(R.id.main_my_login_bornday);
		main_my_login_shenfen_place = view.findViewById(R.id.main_my_login_shenfen_place);
		main_my_login_shenfen_place.setOnClickListener(this);
		main_my_login_shenfen = (TextView) view.findViewById(R.id.main_my_login_shenfen);
		main_my_login_school_place = view.findViewById(R.id.main_my_login_school_place);
		main_my_login_school_place.setOnClickListener(this);
		main_my_login_school = (TextView) view.findViewById(R.id.main_my_login_school);
		main_my_login_chuxushuju_place = view.findViewById(R.id.main_my_login_chuxushuju_place);
		main_my_login_chuxushuju_place.setOnClickListener(this);
		main_my_login_daojishi_place = view.findViewById(R.id.main_my_login_daojishi_place);
		main_my_login_daojishi_place.setOnClickListener(this);
		main_my_login_shezhi_place = view.findViewById(R.id.main_my_login_shezhi_place);
		main_my_login_shezhi_place.setOnClickListener(this);
	}

	//从SharedPreferences显示个人资料
	private void show() {
		// An empty head value skips the loader, so the image view keeps what the layout gives it
		// instead of being asked to load an empty URI.
		String head = getSharedPreferences("admin", "head");
		if (!head.equals("")) {
			ImageLoader.getInstance().displayImage(head, main_my_login_head);
		}
		main_my_login_username.setText(getSharedPreferences("admin", "username"));
		main_my_login_sex.setText(getSharedPreferences("admin", "sex"));
		main_my_login_phone.setText(getSharedPreferences("admin", "phonenum"));
		main_my_login_bornday.setText(getSharedPreferences("admin", "bornday"));
		// The four address parts are joined with no separator: Province "A", City "B", County "C"
		// and schoolAdress "D" show as "ABCD".
		main_my_login_school.setText(getSharedPreferences("admin", "Province") + getSharedPreferences("admin", "City")
				+ getSharedPreferences("admin", "County") + getSharedPreferences("admin", "schoolAdress"));
		// Only the emptiness of trustName counts: any non-empty value shows 已认证 (verified), an
		// empty one shows 未认证 (not verified). onClick makes the same test to choose which identity
		// page to open.
		if (getSharedPreferences("admin", "trustName").equals("")) {
			main_my_login_shenfen.setText("未认证");
		} else {
			main_my_login_shenfen.setText("已认证");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on each resume also picks up values saved by screens that were started without
		// a number.
		show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so 42 or 321 from any request redraws, and every other
		// result leaves the view as it is until the next resume.
		if (resultCode == 42 || resultCode == 321) {
			show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_my_login_head_place:
			intent2Act(SendHeadPic.class);
			break;
		case R.id.main_my_login_sex_place:
			// Show_one picks its page from the "which" extra; this launch also carries 42, the
			// same number onActivityResult redraws on.
			intent2Act(Show_one.class, 42, "which", "main_login_xiugaixingbie");
			break;
		case R.id.main_my_login_phone_place:
			intent2Act(Show_one.class, "which", "my_login_shouji");
			break;
		case R.id.main_my_login_shenfen_place:
			// Unverified users get the verification page with 42, so their new status shows on
			// return; verified users open a different page with no number.
			if (getSharedPreferences("admin", "trustName").equals("")) {
				intent2Act(Show_one.class, 42, "which", "my_login_shenfenyanzheng_un");
			} else {
				intent2Act(Show_one.class, "which", "my_login_shenfenyanzheng");
			}
			break;
		case R.id.main_my_login_school_place:
			intent2Act(XiuGaiXueXiao.class);
			break;
		case R.id.main_my_login_chuxushuju_place:
			intent2Act(Show_one.class, "which", "my_login_chuxushuju");
			break;
		case R.id.main_my_login_daojishi_place:
			intent2Act(Show_one.class, "which", "my_login_daojishi");
			break;
		case R.id.main_my_login_shezhi_place:
			// Settings is started with 41, which is not one of the codes onActivityResult redraws
			// on.
			intent2Act(Shezhi.class, 41);
			break;
		}
	}
}
