/*
 * Builds the mainland study-tour page the same way as the overseas page. onCreateView stores the
 * inflated root in view, and init depends on that root to wire the title bar, the clickable main
 * picture and six city buttons. onClick finishes the activity or opens the shared apply page, a
 * ShowZoomImage given 1, or a Yoosure_check_tosee for a city with ids 1 to 6. onTouch only swaps
 * the pressed and default images and returns false, so taps still reach onClick.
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

public class Yoosure_neidi extends BaseFgmt implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Set in onCreateView and read by every lookup in init, so onCreateView must run before init.
	 */
	private View view;
	private View main_title_back_place;
	private View main_title_right_tv_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private TextView main_title_right_tv;
	private ImageView yoosure_neidi_bg;
	private Button yoosure_neidi_bg1;
	private Button yoosure_neidi_bg2;
	private Button yoosure_neidi_bg3;
	private Button yoosure_neidi_bg4;
	private Button yoosure_neidi_bg5;
	private Button yoosure_neidi_bg6;
	private ImageView yoosure_neidi_bg7;
	/**
	 * Built lazily on the first tap of the title's right area and reused on every later tap.
	 */
	private Yoosure_shenqing yoosure_shenqing;// 申请弹出页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is not attached here because the framework attaches the returned view to
		// container itself.
		view = inflater.inflate(R.layout.yoosure_neidi, container, false);
		return view;
	}

	// 在界面加载完成后 初始化界面控件 做一些事件绑定
	@Override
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
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.title_back)));
		// 顶部标题文字显示
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("内地游学");
		/**
		 * 界面初始化
		 * */
		// 主背景
		yoosure_neidi_bg = (ImageView) view.findViewById(R.id.yoosure_neidi_bg);
		yoosure_neidi_bg.setOnClickListener(this);
		// Unlike the buttons, the main picture is set through setImageView, and a click on it
		// opens ShowZoomImage with 1.
		setImageView(yoosure_neidi_bg, R.drawable.yoosure_neidi_bg);

		yoosure_neidi_bg7 = (ImageView) view.findViewById(R.id.yoosure_neidi_bg7);
		yoosure_neidi_bg7.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.yoosure_iv_jingqngqidai)));
		// It has a picture but stays hidden with GONE, and this class never makes it visible.
		yoosure_neidi_bg7.setVisibility(View.GONE);
		// Button and drawable numbers only partly match: bg1 uses bg1, bg2 uses bg2, bg3 uses bg5,
		// bg4 uses bg3, bg5 uses bg4 and bg6 uses bg6. The pairs in onTouch follow the same
		// mapping and must stay in step with it.
		yoosure_neidi_bg1 = (Button) view.findViewById(R.id.yoosure_neidi_bg1);
		yoosure_neidi_bg1.setOnClickListener(this);
		// Touch handles the pressed picture and click handles navigation, so both listeners are
		// required.
		yoosure_neidi_bg1.setOnTouchListener(this);
		yoosure_neidi_bg1
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_neidi_bg1_default)));
		yoosure_neidi_bg2 = (Button) view.findViewById(R.id.yoosure_neidi_bg2);
		yoosure_neidi_bg2.setOnClickListener(this);
		yoosure_neidi_bg2.setOnTouchListener(this);
		yoosure_neidi_bg2
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_neidi_bg2_default)));
		yoosure_neidi_bg3 = (Button) view.findViewById(R.id.yoosure_neidi_bg3);
		yoosure_neidi_bg3.setOnClickListener(this);
		yoosure_neidi_bg3.setOnTouchListener(this);
		yoosure_neidi_bg3
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_neidi_bg5_default)));
		yoosure_neidi_bg4 = (Button) view.findViewById(R.id.yoosure_neidi_bg4);
		yoosure_neidi_bg4.setOnClickListener(this);
		yoosure_neidi_bg4.setOnTouchListener(this);
		yoosure_neidi_bg4
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_neidi_bg3_default)));
		yoosure_neidi_bg5 = (Button) view.findViewById(R.id.yoosure_neidi_bg5);
		yoosure_neidi_bg5.setOnClickListener(this);
		yoosure_neidi_bg5.setOnTouchListener(this);
		yoosure_neidi_bg5
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_neidi_bg4_default)));
		yoosure_neidi_bg6 = (Button) view.findViewById(R.id.yoosure_neidi_bg6);
		yoosure_neidi_bg6.setOnClickListener(this);
		yoosure_neidi_bg6.setOnTouchListener(this);
		yoosure_neidi_bg6
				.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(),
								R.drawable.yoosure_neidi_bg6_default)));
	}

	@Override
	public void onClick(View v) {
		// Ids without a case fall through and nothing happens.
		switch (v.getId()) {
		case R.id.main_title_back_place:
			// This finishes the host activity rather than popping a fragment.
			getActivity().finish();
			break;
		case R.id.main_title_right_tv_place:
			if (yoosure_shenqing == null) {
				yoosure_shenqing = new Yoosure_shenqing();
			}
			replace2fragment_add(R.id.fragment_show, yoosure_shenqing);
			break;
		case R.id.yoosure_neidi_bg:
			ShowZoomImage zimg = ShowZoomImage.newInstance(1, null);
			replace2fragment_add(R.id.fragment_show, zimg);
			break;
		case R.id.yoosure_neidi_bg1:
			// The city buttons pass 1 for Beijing up to 6 for Xiamen, in button order, together
			// with the city name shown to the user.
			replace2fragment_add(R.id.fragment_show,
					Yoosure_check_tosee.newInstance(1, "北京"));
			break;
		case R.id.yoosure_neidi_bg2:
			replace2fragment_add(R.id.fragment_show,
					Yoosure_check_tosee.newInstance(2,
							"上海"));
			break;
		case R.id.yoosure_neidi_bg3:
			replace2fragment_add(R.id.fragment_show,
					Yoosure_check_tosee.newInstance(3,
							"成都"));
			break;
		case R.id.yoosure_neidi_bg4:
			replace2fragment_add(R.id.fragment_show,
					Yoosure_check_tosee.newInstance(4,
							"杭州"));
			break;
		case R.id.yoosure_neidi_bg5:
			replace2fragment_add(R.id.fragment_show,
					Yoosure_check_tosee.newInstance(5,
							"武汉"));
			break;
		case R.id.yoosure_neidi_bg6:
			replace2fragment_add(R.id.fragment_show,
					Yoosure_check_tosee.newInstance(6,
							"厦门"));
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each case passes the press/default pair that matches the image init set; for example,
		// bg3 uses bg5_press and bg5_default.
		switch (v.getId()) {
		case R.id.yoosure_neidi_bg1:
			setButtonBackground(event, yoosure_neidi_bg1,
					R.drawable.yoosure_neidi_bg1_press,
					R.drawable.yoosure_neidi_bg1_default);
			break;
		case R.id.yoosure_neidi_bg2:
			setButtonBackground(event, yoosure_neidi_bg2,
					R.drawable.yoosure_neidi_bg2_press,
					R.drawable.yoosure_neidi_bg2_default);
			break;
		case R.id.yoosure_neidi_bg3:
			setButtonBackground(event, yoosure_neidi_bg3,
					R.drawable.yoosure_neidi_bg5_press,
					R.drawable.yoosure_neidi_bg5_default);
			break;
		case R.id.yoosure_neidi_bg4:
			setButtonBackground(event, yoosure_neidi_bg4,
					R.drawable.yoosure_neidi_bg3_press,
					R.drawable.yoosure_neidi_bg3_default);
			break;
		case R.id.yoosure_neidi_bg5:
			setButtonBackground(event, yoosure_neidi_bg5,
					R.drawable.yoosure_neidi_bg4_press,
					R.drawable.yoosure_neidi_bg4_default);
			break;
		case R.id.yoosure_neidi_bg6:
			setButtonBackground(event, yoosure_neidi_bg6,
					R.drawable.yoosure_neidi_bg6_press,
					R.drawable.yoosure_neidi_bg6_default);
			break;
		}
		// The event is not consumed, so the button's normal click handling still runs and onClick
		// fires when the tap completes.
		return false;
	}
}
