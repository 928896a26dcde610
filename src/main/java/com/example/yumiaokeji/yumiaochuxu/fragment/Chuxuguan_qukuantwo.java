/*
 * Shows a text field with a clear button, a confirm button and a forgot link for this withdrawal
 * step. Confirm adds Chuxuguan_qukuantwo_over to fragment_chuxuguan without reading or checking
 * the text. The clear button empties the field, and the forgot link opens the Forgot activity with
 * which set to forgot_email.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

public class Chuxuguan_qukuantwo extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private View main_title_back_place;
	private View view;
	private EditText chuxuguan_qukuantwo_tv;
	private Button chuxuguan_qukuantwo_btn_deletetv;
	private Button chuxuguan_qukuantwo_btn_queding;
	private Chuxuguan_qukuantwo_over chuxuguan_qukuantwo_over;
	private TextView chuxuguan_qukuantwo_tv_forgot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the root in view because init() finds every widget through it, so this must run
		// first.
		view = inflater.inflate(R.layout.chuxuguan_qukuantwo, container, false);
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

		// Kept so the clear button can reset the field; nothing in this class reads its text.
		chuxuguan_qukuantwo_tv=(EditText) view.findViewById(R.id.chuxuguan_qukuantwo_tv);
		chuxuguan_qukuantwo_tv_forgot=(TextView) view.findViewById(R.id.chuxuguan_qukuantwo_tv_forgot);
		chuxuguan_qukuantwo_tv_forgot.setOnClickListener(this);
		chuxuguan_qukuantwo_btn_queding=(Button) view.findViewById(R.id.chuxuguan_qukuantwo_btn_queding);
		chuxuguan_qukuantwo_btn_queding.setOnClickListener(this);
		chuxuguan_qukuantwo_btn_queding.setOnTouchListener(this);
		chuxuguan_qukuantwo_btn_queding.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_queding_default)));
		chuxuguan_qukuantwo_btn_deletetv=(Button) view.findViewById(R.id.chuxuguan_qukuantwo_btn_deletetv);
		chuxuguan_qukuantwo_btn_deletetv.setOnClickListener(this);
		chuxuguan_qukuantwo_btn_deletetv.setOnTouchListener(this);
		chuxuguan_qukuantwo_btn_deletetv.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_delete_default)));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chuxuguan_qukuantwo_btn_deletetv:
			chuxuguan_qukuantwo_tv.setText("");
			break;
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		case R.id.chuxuguan_qukuantwo_btn_queding:
			// Created on the first confirm and reused after, so going back and confirming again
			// adds the same instance.
			if (chuxuguan_qukuantwo_over==null) {
				chuxuguan_qukuantwo_over=new Chuxuguan_qukuantwo_over();
			}
			replace2fragment_add(R.id.fragment_chuxuguan, chuxuguan_qukuantwo_over);
			break;
		case R.id.chuxuguan_qukuantwo_tv_forgot:
			// Sends which=forgot_email, the same extra the forgot link in
			// Chuxuguan_qukuan_four_zhifubao sends.
			intent2Act(Forgot.class, "which", "forgot_email");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// Both buttons swap to the pressed image while touched; returning false below lets the
		// click listener still fire, so the feedback and the click both happen.
		case R.id.chuxuguan_qukuantwo_btn_deletetv:
			setButtonBackground(event,chuxuguan_qukuantwo_btn_deletetv, R.drawable.btn_delete_press, R.drawable.btn_delete_default);
			break;
		case R.id.chuxuguan_qukuantwo_btn_queding:
			setButtonBackground(event,chuxuguan_qukuantwo_btn_queding, R.drawable.btn_queding_press, R.drawable.btn_queding_default);
			break;
		default:
			break;
		}
		return false;
	}

}
