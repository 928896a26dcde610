/*
 * Shows a landing screen with a title bar, a tappable banner image and two image buttons. Clicks
 * open other fragments in R.id.fragment_show: the banner opens ShowZoomImage, each button opens
 * Yoosure_check_tosee with a fixed id and title, and the title's right area opens a
 * Yoosure_shenqing. Touch events only swap the buttons' pressed and default backgrounds and return
 * false, so the same press still reaches onClick. The back area finishes the whole activity rather
 * than popping a fragment.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.drawable.BitmapDrawable;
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

public class Yoosure_gangtai extends BaseFgmt implements View.OnClickListener ,View.OnTouchListener{
	private View view;
	private View main_title_back_place,main_title_right_tv_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle,main_title_right_tv;
	private ImageView yoosure_gangtai_bg;
	private Button yoosure_gangtai_bg1;
	private Button yoosure_gangtai_bg2;
	private ImageView yoosure_gangtai_bg3;
	/**
	 * Created on the first tap and kept, so later taps add this same instance again.
	 */
	private Yoosure_shenqing yoosure_shenqing;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.yoosure_gangtai, container, false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place=view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_right_tv_place=view.findViewById(R.id.main_title_right_tv_place);
		main_title_right_tv_place.setOnClickListener(this);
		main_title_iv_back=(ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle=(TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("港台游学");
		yoosure_gangtai_bg=(ImageView) view.findViewById(R.id.yoosure_gangtai_bg);
		yoosure_gangtai_bg.setOnClickListener(this);
		setImageView(yoosure_gangtai_bg, R.drawable.yoosure_gangtai_bg);
		yoosure_gangtai_bg3=(ImageView) view.findViewById(R.id.yoosure_gangtai_bg3);
		yoosure_gangtai_bg3.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.yoosure_iv_jingqngqidai)));
		// The background is loaded, but the view is hidden and nothing in this class makes it
		// visible.
		yoosure_gangtai_bg3.setVisibility(View.GONE);
		yoosure_gangtai_bg1=(Button) view.findViewById(R.id.yoosure_gangtai_bg1);
		yoosure_gangtai_bg1.setOnClickListener(this);
		// Each button gets both listeners: onTouch switches its background and onClick navigates.
		yoosure_gangtai_bg1.setOnTouchListener(this);
		yoosure_gangtai_bg1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.yoosure_gangtai_bg1_default)));
		yoosure_gangtai_bg2=(Button) view.findViewById(R.id.yoosure_gangtai_bg2);
		yoosure_gangtai_bg2.setOnClickListener(this);
		yoosure_gangtai_bg2.setOnTouchListener(this);
		yoosure_gangtai_bg2.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.yoosure_gangtai_bg2_default)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			getActivity().finish();
			break;
		case R.id.main_title_right_tv_place:
			if (yoosure_shenqing==null) {
				yoosure_shenqing=new Yoosure_shenqing();
			}
			replace2fragment_add(R.id.fragment_show, yoosure_shenqing);
			break;
		case R.id.yoosure_gangtai_bg:
			ShowZoomImage showZoomImage=ShowZoomImage.newInstance(2, null);
			replace2fragment_add(R.id.fragment_show, showZoomImage);
			break;
		case R.id.yoosure_gangtai_bg1:
			// 7 and 8 become the did parameter of Yoosure_check_tosee's request, and the second
			// argument becomes that screen's title.
			replace2fragment_add(R.id.fragment_show, Yoosure_check_tosee.newInstance(7, "香港"));
			break;
		case R.id.yoosure_gangtai_bg2:
			replace2fragment_add(R.id.fragment_show, Yoosure_check_tosee.newInstance(8, "台湾"));
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.yoosure_gangtai_bg1:
			// Passes the touch event and both the pressed and default drawables to the base
			// class's setButtonBackground.
			setButtonBackground(event, yoosure_gangtai_bg1, R.drawable.yoosure_gangtai_bg1_press, R.drawable.yoosure_gangtai_bg1_default);
			break;
		case R.id.yoosure_gangtai_bg2:
			setButtonBackground(event, yoosure_gangtai_bg2, R.drawable.yoosure_gangtai_bg2_press, R.drawable.yoosure_gangtai_bg2_default);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the Button still processes it and fires
		// onClick.
		return false;
	}
}
