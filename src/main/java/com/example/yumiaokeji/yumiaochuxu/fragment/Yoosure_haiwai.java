/*
 * Builds the overseas study-tour page. onCreateView inflates the layout and keeps its root in
 * view. init must run after that: it looks up the title bar, the main picture and eight city
 * buttons, sets their images, and registers this fragment as their click and touch listener.
 * onClick routes each tap by view id: it finishes the activity, or it passes the apply page, a
 * ShowZoomImage or a city page to replace2fragment_add with the fragment_show container. onTouch
 * swaps each city button between its pressed and default pictures.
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

public class Yoosure_haiwai extends BaseFgmt implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Root of the inflated layout. Every findViewById in init goes through it, so init throws a
	 * NullPointerException if it runs before onCreateView has set this field.
	 */
	private View view;
	private View main_title_back_place;
	private View main_title_right_tv_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private TextView main_title_right_tv;
	private ImageView yoosure_haiwai_bg;
	private ImageView yoosure_haiwai_bg9;
	private Button yoosure_haiwai_bg1;
	private Button yoosure_haiwai_bg2;
	private Button yoosure_haiwai_bg3;
	private Button yoosure_haiwai_bg4;
	private Button yoosure_haiwai_bg5;
	private Button yoosure_haiwai_bg6;
	private Button yoosure_haiwai_bg7;
	private Button yoosure_haiwai_bg8;
	/**
	 * Created on the first tap of the title's right area and kept afterwards, so every later tap
	 * passes the same instance to replace2fragment_add instead of building a new one.
	 */
	private Yoosure_shenqing yoosure_shenqing;// 申请弹出页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself, and a view that already has a parent cannot be added again.
		view = inflater.inflate(R.layout.yoosure_haiwai, container, false);
		return view;
	}

	// 在界面加载完成后 初始化界面控件 做一些事件绑定
	public void init() {
		// 顶部标题栏返回按钮点击区域
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		// 顶部标题区右侧点击区域：打开申请弹出页
		main_title_right_tv_place = view
				.findViewById(R.id.main_title_right_tv_place);
		main_title_right_tv_place.setOnClickListener(this);
		// 顶部标题栏返回按钮
		main_title_iv_back = (ImageView) view
				.findViewById(R.id.main_title_iv_back);
		// The bitmap from readBitMap is wrapped in a BitmapDrawable and set as the background; the
		// hidden image and all eight city buttons below are styled the same way.
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.title_back)));
		// 顶部标题文字显示
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("海外游学");
		/**
		 * 界面初始化
		 * */
		// 主背景
		yoosure_haiwai_bg = (ImageView) view
				.findViewById(R.id.yoosure_haiwai_bg);
		// The main picture is clickable as well, and onClick opens a ShowZoomImage for it.
		yoosure_haiwai_bg.setOnClickListener(this);
		setImageView(yoosure_haiwai_bg, R.drawable.yoosure_haiwai_bg);
		yoosure_haiwai_bg9 = (ImageView) view
				.findViewById(R.id.yoosure_haiwai_bg9);
		yoosure_haiwai_bg9.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.yoosure_iv_jingqngqidai)));
		// It gets an image but is hidden with GONE, so it takes no layout space, and no code in
		// this class shows it again.
		yoosure_haiwai_bg9.setVisibility(View.GONE);
		// Button numbers and drawable numbers differ: bg1 starts on the bg3 default image, bg2 on
		// bg4, bg3 on bg7, bg4 on bg8, bg5 on bg1, bg6 on bg2, bg7 on bg5 and bg8 on bg6. onTouch
		// uses the same pairs, so a change here must also be made there, or the button shows a
		// different picture after release.
		yoosure_haiwai_bg1 = (Button) view.findViewById(R.id.yoosure_haiwai_bg1);
		yoosure_haiwai_bg1.setOnClickListener(this);
		// Each button gets both listeners because onTouch only changes its picture, while the
		// navigation happens in onClick.
		yoosure_haiwai_bg1.setOnTouchListener(this);
		yoosure_haiwai_bg1
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_haiwai_bg3_default)));
		yoosure_haiwai_bg2 = (Button) view.findViewById(R.id.yoosure_haiwai_bg2);
		yoosure_haiwai_bg2.setOnClickListener(this);
		yoosure_haiwai_bg2.setOnTouchListener(this);
		yoosure_haiwai_bg2
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_haiwai_bg4_default)));
		yoosure_haiwai_bg3 = (Button) view.findViewById(R.id.yoosure_haiwai_bg3);
		yoosure_haiwai_bg3.setOnClickListener(this);
		yoosure_haiwai_bg3.setOnTouchListener(this);
		yoosure_haiwai_bg3
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_haiwai_bg7_default)));
		yoosure_haiwai_bg4 = (Button) view.findViewById(R.id.yoosure_haiwai_bg4);
		yoosure_haiwai_bg4.setOnClickListener(this);
		yoosure_haiwai_bg4.setOnTouchListener(this);
		yoosure_haiwai_bg4
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_haiwai_bg8_default)));
		yoosure_haiwai_bg5 = (Button) view.findViewById(R.id.yoosure_haiwai_bg5);
		yoosure_haiwai_bg5.setOnClickListener(this);
		yoosure_haiwai_bg5.setOnTouchListener(this);
		yoosure_haiwai_bg5
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_haiwai_bg1_default)));
		yoosure_haiwai_bg6 = (Button) view.findViewById(R.id.yoosure_haiwai_bg6);
		yoosure_haiwai_bg6.setOnClickListener(this);
		yoosure_haiwai_bg6.setOnTouchListener(this);
		yoosure_haiwai_bg6
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_haiwai_bg2_default)));
		yoosure_haiwai_bg7 = (Button) view.findViewById(R.id.yoosure_haiwai_bg7);
		yoosure_haiwai_bg7.setOnClickListener(this);
		yoosure_haiwai_bg7.setOnTouchListener(this);
		yoosure_haiwai_bg7
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_haiwai_bg5_default)));
		yoosure_haiwai_bg8 = (Button) view.findViewById(R.id.yoosure_haiwai_bg8);
		yoosure_haiwai_bg8.setOnClickListener(this);
		yoosure_haiwai_bg8.setOnTouchListener(this);
		yoosure_haiwai_bg8
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_haiwai_bg6_default)));
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, and ids without a case here do nothing.
		switch (v.getId()) {
		case R.id.main_title_back_place:
			// Back closes the whole host activity, not only this fragment.
			getActivity().finish();
			break;
		case R.id.main_title_right_tv_place:
			if (yoosure_shenqing == null) {
				yoosure_shenqing = new Yoosure_shenqing();
			}
			replace2fragment_add(R.id.fragment_show, yoosure_shenqing);
			break;
		case R.id.yoosure_haiwai_bg:
			// This page passes 3 and null to ShowZoomImage, and the mainland page passes 1 for its
			// own picture.
			ShowZoomImage zimg = ShowZoomImage.newInstance(3, null);
			replace2fragment_add(R.id.fragment_show, zimg);
			break;
		case R.id.yoosure_haiwai_bg1:
			// Each city button passes a consecutive integer and the city's display name, from 9
			// for London up to 16 for Singapore. The mainland page uses 1 to 6, so the two pages
			// never pass the same integer.
			replace2fragment_add(
					R.id.fragment_show,
					Yoosure_check_tosee.newInstance(9,
							"伦敦"));
			break;
		case R.id.yoosure_haiwai_bg2:
			replace2fragment_add(
					R.id.fragment_show,
					Yoosure_check_tosee.newInstance(10,
							"巴黎"));
			break;
		case R.id.yoosure_haiwai_bg3:
			replace2fragment_add(R.id.fragment_show,
					Yoosure_check_tosee.newInstance(11,
							"悉尼"));
			break;
		case R.id.yoosure_haiwai_bg4:
			replace2fragment_add(
					R.id.fragment_show,
					Yoosure_check_tosee.newInstance(12,
							"墨尔本"));
			break;
		case R.id.yoosure_haiwai_bg5:
			replace2fragment_add(
					R.id.fragment_show,
					Yoosure_check_tosee.newInstance(13,
							"纽约"));
			break;
		case R.id.yoosure_haiwai_bg6:
			replace2fragment_add(
					R.id.fragment_show,
					Yoosure_check_tosee.newInstance(
							14, "波士顿"));
			break;
		case R.id.yoosure_haiwai_bg7:
			replace2fragment_add(
					R.id.fragment_show,
					Yoosure_check_tosee.newInstance(15,
							"首尔"));
			break;
		case R.id.yoosure_haiwai_bg8:
			replace2fragment_add(
					R.id.fragment_show,
					Yoosure_check_tosee.newInstance(16,
							"新加坡"));
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the eight city buttons register this listener. Each case hands setButtonBackground
		// the event, the button and a press/default pair; for example, bg1 gets bg3_press and
		// bg3_default, which match the image init gave it.
		switch (v.getId()) {
		case R.id.yoosure_haiwai_bg1:
			setButtonBackground(event, yoosure_haiwai_bg1,
					R.drawable.yoosure_haiwai_bg3_press,
					R.drawable.yoosure_haiwai_bg3_default);
			break;
		case R.id.yoosure_haiwai_bg2:
			setButtonBackground(event, yoosure_haiwai_bg2,
					R.drawable.yoosure_haiwai_bg4_press,
					R.drawable.yoosure_haiwai_bg4_default);
			break;
		case R.id.yoosure_haiwai_bg3:
			setButtonBackground(event, yoosure_haiwai_bg3,
					R.drawable.yoosure_haiwai_bg7_press,
					R.drawable.yoosure_haiwai_bg7_default);
			break;
		case R.id.yoosure_haiwai_bg4:
			setButtonBackground(event, yoosure_haiwai_bg4,
					R.drawable.yoosure_haiwai_bg8_press,
					R.drawable.yoosure_haiwai_bg8_default);
			break;
		case R.id.yoosure_haiwai_bg5:
			setButtonBackground(event, yoosure_haiwai_bg5,
					R.drawable.yoosure_haiwai_bg1_press,
					R.drawable.yoosure_haiwai_bg1_default);
			break;
		case R.id.yoosure_haiwai_bg6:
			setButtonBackground(event, yoosure_haiwai_bg6,
					R.drawable.yoosure_haiwai_bg2_press,
					R.drawable.yoosure_haiwai_bg2_default);
			break;
		case R.id.yoosure_haiwai_bg7:
			setButtonBackground(event, yoosure_haiwai_bg7,
					R.drawable.yoosure_haiwai_bg5_press,
					R.drawable.yoosure_haiwai_bg5_default);
			break;
		case R.id.yoosure_haiwai_bg8:
			setButtonBackground(event, yoosure_haiwai_bg8,
					R.drawable.yoosure_haiwai_bg6_press,
					R.drawable.yoosure_haiwai_bg6_default);
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs and a finished tap reaches onClick. Returning true would stop the click and with it
		// the navigation.
		return false;
	}

}
