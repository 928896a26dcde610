/*
 * Shows the welcome background and, two seconds later, replaces itself in fragment_wel with the
 * guide pages. init posts one delayed message to myHandler, and the handler does the swap.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

/**
 * Welcome picture. After two seconds it hands on to the three-page guide in the same container.
 */
public class Wel_wel extends BaseFgmt {
	private View view;
	private ImageView wel_wel_iv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wel_wel, container, false);
		return view;
	}

	@Override
	public void init() {
		wel_wel_iv = (ImageView) view.findViewById(R.id.wel_wel_iv);
		wel_wel_iv.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.wel_wel_bg)));
		// The 2000 ms message is not removed when the fragment goes away, so the handler checks
		// for an activity before it swaps.
		myHandler.sendEmptyMessageDelayed(1, 2000);
	}

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (getActivity() != null) {
					replace2fragment(R.id.fragment_wel, new Wel_wel_viewpage());
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
