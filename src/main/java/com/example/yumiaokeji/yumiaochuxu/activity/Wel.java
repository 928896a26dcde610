/*
 * Sets the wel layout and puts a new Wel_wel fragment into fragment_wel.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.Wel_wel;

public class Wel extends BaseAct {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wel);
		replace2fragment(R.id.fragment_wel, new Wel_wel());
	}

}
