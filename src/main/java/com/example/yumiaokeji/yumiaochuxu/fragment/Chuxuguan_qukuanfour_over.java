/*
 * Ends a withdrawal with two exits: the place view pops this screen, and the back view pops it and
 * then shows Chuxuguan_chuxuguan in fragment_chuxuguan.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

public class Chuxuguan_qukuanfour_over extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

	private View view;
	private View chuxuguan_qukuanfour_over_place;
	private View chuxuguan_qukuanfour_over_back;
	private Chuxuguan_qukuan_three chuxuguan_qukuan_three;
	private Chuxuguan_chuxuguan chuxuguan_chuxuguan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.chuxuguan_qukuanfour_over, container, false);
		return view;
	}

	@Override
	public void init() {
		chuxuguan_qukuanfour_over_place=view.findViewById(R.id.chuxuguan_qukuanfour_over_place);
		chuxuguan_qukuanfour_over_place.setOnClickListener(this);
		chuxuguan_qukuanfour_over_back=view.findViewById(R.id.chuxuguan_qukuanfour_over_back);
		chuxuguan_qukuanfour_over_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chuxuguan_qukuanfour_over_place:
			replace2fragment_pop();
			break;
		case R.id.chuxuguan_qukuanfour_over_back:
			// Created on first use and reused after; the pop comes before the replace, so this
			// screen is removed first.
			if(chuxuguan_chuxuguan==null){
				chuxuguan_chuxuguan=new Chuxuguan_chuxuguan();
			}
			replace2fragment_pop();
			replace2fragment(R.id.fragment_chuxuguan, chuxuguan_chuxuguan);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		default:
			break;
		}
		// No view is matched here; returning false leaves every touch to the click listeners.
		return false;
	}

}
