/*
 * Fragment that inflates the chuxuguan_qukuan_four_zhifubao layout, which holds an EditText, a
 * TextView and a confirm button under a title bar. onCreateView stores the root view, and init
 * then looks up the widgets through it, sets the title and wires the back area and the confirm
 * button to this class. Clicking confirm shows a toast, and the back area calls
 * replace2fragment_pop. onTouch swaps the confirm button between its press and default images.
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
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

/**
 * 存储管——-取款界面
 * 
 */
public class Chuxuguan_qukuan_four extends BaseFgmt implements View.OnClickListener,View.OnTouchListener {
	private View view; 
	/**
	 * 返回键
	 */
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;// 标题
	/**
	 * 账号
	 */
	private EditText chuxuguan_qukuan_four_et_zhanghao;
	/**
	 * 存款
	 */
	private TextView chuxuguan_qukuan_four_tv_cunkuan;
	
	/**
	 * 确定
	 */
	private Button chuxuguan_qukuan_four_btn_queding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is kept in view because init reads it later; attachToRoot false leaves it out
		// of container here.
		view=inflater.inflate(R.layout.chuxuguan_qukuan_four_zhifubao, container, false);
		return view;
	}

	@Override
	public void init() {
		// Depends on onCreateView having already assigned view.
		main_title_back_place=view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back = (ImageView)view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle=(TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("取款");
		
		chuxuguan_qukuan_four_et_zhanghao=(EditText) view.findViewById(R.id.chuxuguan_qukuan_four_et_zhanghao);
		chuxuguan_qukuan_four_tv_cunkuan=(TextView) view.findViewById(R.id.chuxuguan_qukuan_four_tv_cunkuan);
		
		chuxuguan_qukuan_four_btn_queding = (Button) view.findViewById(R.id.chuxuguan_qukuan_four_btn_queding);
		chuxuguan_qukuan_four_btn_queding.setOnClickListener(this);
		chuxuguan_qukuan_four_btn_queding.setOnTouchListener(this);
		chuxuguan_qukuan_four_btn_queding.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.btn_queding_default)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chuxuguan_qukuan_four_btn_queding:
			// Confirm only shows a toast and reads neither the EditText nor the TextView.
			showToast("点击确定");
			break;
		case R.id.main_title_back_place:
			// 返回键
			replace2fragment_pop();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.chuxuguan_qukuan_four_btn_queding:
			// Hands the event and both drawables to setButtonBackground, which picks the image for
			// the touch state.
			setButtonBackground(event, chuxuguan_qukuan_four_btn_queding, 
					R.drawable.btn_queding_press, R.drawable.btn_queding_default);
			break;
			
		default:
			break;
		}
		// Returning false lets the touch continue to the click handling, so the toast in onClick
		// still shows.
		return false;
	}

}
