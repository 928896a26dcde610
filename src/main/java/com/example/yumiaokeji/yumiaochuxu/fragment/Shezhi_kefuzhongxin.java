/*
 * Shows the customer-service screen: a title bar whose back area pops this fragment, and one
 * button that swaps between pressed and default images on touch and, when clicked, starts a phone
 * call to a fixed number.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

public class Shezhi_kefuzhongxin extends BaseFgmt implements
		View.OnClickListener, View.OnTouchListener {

	private View view;
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private Button shezhi_kefuzhongxin_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shezhi_kefuzhongxin, container, false);
		return view;
	}

	@Override
	public void init() {
		// init dereferences view, so it depends on onCreateView having run first.
		main_title_back_place = view
				.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back = (ImageView) view
				.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(
				getActivity(), R.drawable.title_back)));

		main_title_middle = (TextView) view
				.findViewById(R.id.main_title_middle);
		main_title_middle.setText("客服中心");

		shezhi_kefuzhongxin_btn = (Button) view
				.findViewById(R.id.shezhi_kefuzhongxin_btn);
		shezhi_kefuzhongxin_btn.setOnClickListener(this);
		shezhi_kefuzhongxin_btn.setOnTouchListener(this);
		shezhi_kefuzhongxin_btn.setBackgroundDrawable(new BitmapDrawable(readBitMap(
				getActivity(), R.drawable.shezhi_kefuzhongxin_btn_default)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		case R.id.shezhi_kefuzhongxin_btn:
			showToast("点击拨打电话");
			String number = "4000000000";
			// ACTION_CALL places the call directly instead of opening the dialer; Android requires
			// the CALL_PHONE permission for it, and startActivity throws SecurityException without
			// it.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ number));
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.shezhi_kefuzhongxin_btn:
			setButtonBackground(event, shezhi_kefuzhongxin_btn,
					R.drawable.shezhi_kefuzhongxin_btn_press,
					R.drawable.shezhi_kefuzhongxin_btn_default);
			break;
		}
		// Returning false leaves the touch unconsumed, so onClick still runs after the image swap.
		return false;
	}
}
