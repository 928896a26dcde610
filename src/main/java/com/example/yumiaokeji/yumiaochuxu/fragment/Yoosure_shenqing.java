/*
 * Shows the apply pop-up page opened from the title bar of the two study-tour pages. onCreateView
 * keeps the inflated root, and init, which needs that root, registers two views whose clicks call
 * replace2fragment_pop to leave this page.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

public class Yoosure_shenqing extends BaseFgmt implements View.OnTouchListener,
		View.OnClickListener {

	private View view;
	private View yoosure_shenqing_over_place;
	private View yoosure_shenqing_over_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.yoosure_sheniqng, container, false);
		return view;
	}

	@Override
	public void init() {
		// 点击关闭弹出页
		yoosure_shenqing_over_place = view
				.findViewById(R.id.yoosure_shenqing_over_place);
		yoosure_shenqing_over_place.setOnClickListener(this);
		// 点击关闭弹出页
		yoosure_shenqing_over_back = view
				.findViewById(R.id.yoosure_shenqing_over_back);
		yoosure_shenqing_over_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both close areas take the same action, and any other id does nothing.
		switch (v.getId()) {
		// 关闭弹出页 返回内容页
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
		return false;
	}

}
