/*
 * Shows the education news screen by setting the jiaoyuzhixun layout and placing a
 * Jiaoyuzhixun_jiaoyuzhixun fragment, created on first use and held in a field, into the
 * fragment_jiaoyuzhixun container.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.Jiaoyuzhixun_jiaoyuzhixun;

public class Jiaoyuzhixun extends BaseAct{
	private Jiaoyuzhixun_jiaoyuzhixun jiaoyuzhixun_jiaoyuzhixun;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaoyuzhixun);
		if (jiaoyuzhixun_jiaoyuzhixun==null) {
			jiaoyuzhixun_jiaoyuzhixun=new Jiaoyuzhixun_jiaoyuzhixun();
		}
		replace2fragment(R.id.fragment_jiaoyuzhixun, jiaoyuzhixun_jiaoyuzhixun);
	}	
}
