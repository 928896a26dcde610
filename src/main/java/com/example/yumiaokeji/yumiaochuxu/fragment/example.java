/*
 * Sets up a screen with a title bar: a back button, a middle caption and a right-hand text and
 * icon area. init() finds the title views and routes the clicks of all three touch areas to
 * onClick, which finishes the activity for back and shows a toast for either right-hand area.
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

public class example extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

	private View view;

	private View main_title_back_place;
	private View main_title_right_tv_place;
	private View main_title_right_iv_place;
	private TextView main_title_right_tv;

	private ImageView main_title_iv_back;
	private ImageView main_title_right_iv;
	private TextView main_title_middle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept in view because init() looks up every title widget through it,
		// so init() relies on this method having run first.
		view = inflater.inflate(R.layout.main_home, container, false);
		return view;
	}

	@Override
	public void init() {
		// 点击标题栏回退按钮
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		// The whole back area, not just its icon, takes the click and is matched by its id in
		// onClick.
		main_title_back_place.setOnClickListener(this);
		// 点击标题栏右上角文字按钮
		main_title_right_tv_place = view.findViewById(R.id.main_title_right_tv_place);
		main_title_right_tv_place.setOnClickListener(this);
		// 点击标题右上角图标按钮
		main_title_right_iv_place = view.findViewById(R.id.main_title_right_iv_place);
		main_title_right_iv_place.setOnClickListener(this);

		// 回退按钮
		main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));

		// 中间文字按钮
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("中间文字");

		// 右上角文字按钮
		main_title_right_tv = (TextView) view.findViewById(R.id.main_title_right_tv);
		main_title_right_tv.setText("右上角文字");
	}

	@Override
	public void onClick(View v) {
		// Only the three ids wired in init() are handled; a click from any other view does
		// nothing.
		switch (v.getId()) {
		case R.id.main_title_back_place:
			getActivity().finish();//点击返回按钮返回
			break;
		case R.id.main_title_right_iv_place:
			showToast("点击标题右上角图片");
			break;
		case R.id.main_title_right_tv_place:
			showToast("点击标题右上角文字");
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
