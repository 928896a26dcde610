/*
 * Shows a confirmation screen in which both tappable views pop back to the previous fragment on
 * the back stack.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

public class Rijiben_mima_queren extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {
	private View view;
	private View yoosure_shenqing_over_place;
	private View yoosure_shenqing_over_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rijiben_mima_queren, container, false);
		return view;
	}

	@Override
	public void init() {
		// Both views share one listener and both lead to replace2fragment_pop, so it does not
		// matter which one is tapped.
		yoosure_shenqing_over_place = view.findViewById(R.id.yoosure_shenqing_over_place);
		yoosure_shenqing_over_place.setOnClickListener(this);
		yoosure_shenqing_over_back = view.findViewById(R.id.yoosure_shenqing_over_back);
		yoosure_shenqing_over_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yoosure_shenqing_over_place:
			replace2fragment_pop();
			break;
		case R.id.yoosure_shenqing_over_back:
			replace2fragment_pop();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed.
		return false;
	}
}
