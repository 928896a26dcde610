/*
 * Template fragment that inflates main_home and sets up a title bar with a back area and two
 * right-hand areas. init must run after onCreateView, since it looks every widget up through view.
 * onClick dispatches on view id: back finishes the host activity, and the right-hand text and
 * image areas each show a toast.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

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

public class Main_title_example extends BaseFgmt implements View.OnClickListener,View.OnTouchListener{
	private View							view;
	/*标题栏*/
	private View								main_title_back_place,main_title_right_tv_place,main_title_right_iv_place;
	private ImageView							main_title_iv_back,main_title_right_iv;
	private TextView							main_title_middle,main_title_right_tv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_home, container, false);
		return view;
	}
	
	@Override
	public void init() {
		/*标题栏*/
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		// All three title areas share this fragment as their click listener, and onClick tells
		// them apart by id.
		main_title_back_place.setOnClickListener(this);
		main_title_right_tv_place = view.findViewById(R.id.main_title_right_tv_place);
		main_title_right_tv_place.setOnClickListener(this);
		main_title_right_iv_place = view.findViewById(R.id.main_title_right_iv_place);
		main_title_right_iv_place.setOnClickListener(this);
		main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("中间文字");
		main_title_right_tv = (TextView) view.findViewById(R.id.main_title_right_tv);
		main_title_right_tv.setText("右上角文字");
		
	}

	@Override
	public void onClick(View v) {
		// An id other than the three title areas matches no case and does nothing.
		switch (v.getId()) {
		case R.id.main_title_back_place:/*标题栏←*/
			getActivity().finish();
			break;
		case R.id.main_title_right_tv_place:/*标题栏右上角文字*/
			showToast("点击标题右上角文字");
			break;
		case R.id.main_title_right_iv_place:/*标题右上角图片*/
			showToast("点击标题右上角图片");
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
