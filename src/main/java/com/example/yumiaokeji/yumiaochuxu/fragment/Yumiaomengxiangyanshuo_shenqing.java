/*
 * Menu fragment for the "育苗梦想演说" application. It shows a background and two list images, each
 * sized by setImageView1. Tapping the first list image adds Yumiaomengxiangyanshuo_canshaixuanshou
 * and tapping the second adds Yumiaomengxiangyanshuo_dazongpingwei, both into the
 * fragment_yumiaomengxiangyanshuo container, while back calls replace2fragment_pop.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

public class Yumiaomengxiangyanshuo_shenqing extends BaseFgmt implements
		View.OnClickListener, View.OnTouchListener {
	private View view;
	private View main_title_back_place;// 返回的上一层布局
	private TextView main_title_middle;// 标题
	private ImageView main_title_iv_back;// 返回图标
	
	private ImageView yanshuo_shengqing_bg;
	private ImageView yanshuo_shengqing_iv_list01;
	private ImageView yanshuo_shengqing_iv_list02;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.yumiamengxiangyanshuo_shengqing,
				container, false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place = view
				.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		

		main_title_iv_back = (ImageView) view
				.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle = (TextView) view
				.findViewById(R.id.main_title_middle);
		main_title_middle.setText("育苗梦想演说");

		yanshuo_shengqing_bg = (ImageView) view
				.findViewById(R.id.yanshuo_shengqing_bg);
		setImageView1(yanshuo_shengqing_bg, R.drawable.yanshuo_shenqing_bg);

		yanshuo_shengqing_iv_list01 = (ImageView) view
				.findViewById(R.id.yanshuo_shengqing_iv_list01);
		setImageView1(yanshuo_shengqing_iv_list01,
				R.drawable.yanshuo_shenqing_list01);
		yanshuo_shengqing_iv_list01.setOnClickListener(this);
        
		yanshuo_shengqing_iv_list02=(ImageView)view.findViewById(R.id.yanshuo_shengqing_iv_list02);
        setImageView1(yanshuo_shengqing_iv_list02, R.drawable.yanshuo_shenqing_list02);
        yanshuo_shengqing_iv_list02.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		case R.id.yanshuo_shengqing_iv_list01:
          // Both list entries add into the same container id, so the chosen screen takes the place
          // of this menu in that container.
          replace2fragment_add(R.id.fragment_yumiaomengxiangyanshuo,
        		  new Yumiaomengxiangyanshuo_canshaixuanshou());		
			break;
		case R.id.yanshuo_shengqing_iv_list02:
			replace2fragment_add(R.id.fragment_yumiaomengxiangyanshuo,
	        		  new Yumiaomengxiangyanshuo_dazongpingwei());	
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Fits a drawable to FinalUtils.screenWidth minus 60 while keeping the bitmap's aspect ratio.
	 * For example, a 720 screen gives a width of 660, and a 600×300 bitmap then gets a height of
	 * 660*300/600 = 330. The view must already have layout params, and the bitmap width must not
	 * be zero.
	 */
	public void setImageView1(View v, int id) {
		// 获取屏幕宽度
		int width = FinalUtils.screenWidth - 60;
		// 获取图片高度
		Bitmap b = readBitMap(getActivity(), id);
		int h = b.getHeight();
		int w = b.getWidth();
		// 更改布局参数
		ViewGroup.LayoutParams para = v.getLayoutParams();
		// Multiplying before dividing keeps the integer result exact enough, whereas h / w alone
		// would truncate to 0 for any image wider than it is tall.
		para.height = width * h / w;
		para.width = width;
		v.setLayoutParams(para);
		// The bitmap decoded for measuring is reused as the background, so each call decodes only
		// once.
		v.setBackgroundDrawable(new BitmapDrawable(b));
	}
}
