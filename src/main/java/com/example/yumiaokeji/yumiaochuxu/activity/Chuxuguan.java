/*
 * Shows the savings screen by inflating its layout and placing a Chuxuguan_chuxuguan fragment into
 * the fragment_chuxuguan container.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.Chuxuguan_chuxuguan;

public class Chuxuguan extends BaseAct{
	private Chuxuguan_chuxuguan chuxuguan_chuxuguan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuxuguan);
		if (chuxuguan_chuxuguan==null) {
			chuxuguan_chuxuguan=new Chuxuguan_chuxuguan();
		}
		// The replace runs whether or not the fragment was just created, so the container always
		// receives the instance held in this field.
		replace2fragment(R.id.fragment_chuxuguan, chuxuguan_chuxuguan);
	}
}
