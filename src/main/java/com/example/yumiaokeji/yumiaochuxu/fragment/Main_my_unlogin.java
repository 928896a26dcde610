/*
 * Logged-out version of the My tab. init sets the title and wires the two buttons and the gifts
 * row to onClick, which starts Login with 41 for either button, or opens the gifts page through
 * Show_one.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.activity.Login;
import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

/**
 * My tab while logged out: log in or register (both through Login, whose result 41 makes Main
 * swap the tab), and the registration gifts page.
 */
public class Main_my_unlogin extends BaseFgmt implements View.OnClickListener {
	private View view;
	private TextView main_title_middle;
	private Button main_my_unlogin_btn_denglu;
	private Button main_my_unlogin_btn_zhuce;
	private View main_my_unlogin_zhuceyouli_place;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_my_unlogin, container, false);
		return view;
	}

	@Override
	public void init() {
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("我的");
		main_my_unlogin_btn_denglu = (Button) view.findViewById(R.id.main_my_unlogin_btn_denglu);
		main_my_unlogin_btn_denglu.setOnClickListener(this);
		main_my_unlogin_btn_zhuce = (Button) view.findViewById(R.id.main_my_unlogin_btn_zhuce);
		main_my_unlogin_btn_zhuce.setOnClickListener(this);
		main_my_unlogin_zhuceyouli_place = view.findViewById(R.id.main_my_unlogin_zhuceyouli_place);
		main_my_unlogin_zhuceyouli_place.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The login case has no break, so it falls through to the register case and both start the
		// same Login launch with 41.
		case R.id.main_my_unlogin_btn_denglu:
		case R.id.main_my_unlogin_btn_zhuce://注册在登录页右上角
			intent2Act(Login.class, 41);
			break;
		case R.id.main_my_unlogin_zhuceyouli_place:
			// Show_one chooses its page from the "which" extra, here the registration gifts page.
			intent2Act(Show_one.class, "which", "main_unlogin_zhuceyouli");
			break;
		}
	}
}
