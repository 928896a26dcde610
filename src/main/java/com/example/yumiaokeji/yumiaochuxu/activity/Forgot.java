/*
 * Hosts the forgotten-password flow by inflating the forgot layout and putting a Forgot_mima
 * fragment into fragment_forgot through BaseAct's replace2fragment helper.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.Forgot_mima;

public class Forgot extends BaseAct{
	private Forgot_mima forgot_mima;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot);
		if (forgot_mima==null) {
			forgot_mima=new Forgot_mima();
		}
		replace2fragment(R.id.fragment_forgot, forgot_mima);
	}
}
