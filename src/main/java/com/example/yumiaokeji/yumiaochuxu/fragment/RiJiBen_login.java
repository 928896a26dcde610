/*
 * Guards the diary behind a password screen. Confirm compares the typed text with the password
 * stored under admin. On a match the diary fragment replaces this one in fragment_rijiben;
 * otherwise a toast asks the user to try again. Back closes the whole host activity.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

public class RiJiBen_login extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {
	private View view;
	private View main_title_back_place;
	private View main_title_right_tv_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private TextView main_title_right_tv;
	private EditText rijiben_login_pwd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rijiben_login, container, false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_right_tv_place = view.findViewById(R.id.main_title_right_tv_place);
		main_title_right_tv_place.setOnClickListener(this);
		main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("进入日记本");
		main_title_right_tv = (TextView) view.findViewById(R.id.main_title_right_tv);
		main_title_right_tv.setText("确认");
		rijiben_login_pwd = (EditText) view.findViewById(R.id.rijiben_login_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			// This finishes the activity instead of popping a fragment, so back from here leaves
			// the diary flow entirely.
			getActivity().finish();
			break;
		case R.id.main_title_right_tv_place:
			// The comparison is exact and case-sensitive, with no trimming, so a trailing space
			// counts as a wrong password.
			if (rijiben_login_pwd.getText().toString().equals(getSharedPreferences("admin", "password"))) {
				// Each successful entry builds a new diary fragment.
				replace2fragment(R.id.fragment_rijiben, new Rijiben_rijiben());
			} else {
				showToast("输入密码有误，请重新输入");
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
