/*
 * Opens the growth-record screen by loading its layout and placing a new
 * Chengzhangzhangpu_chengzhangzhangpu fragment into the fragment_chengzhangzhangpu container
 * through BaseAct's replace2fragment.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.Chengzhangzhangpu_chengzhangzhangpu;

public class Chengzhangzhangpu extends BaseAct{
	private Chengzhangzhangpu_chengzhangzhangpu chengzhangzhangpu_chengzhangzhangpu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengzhangzhangpu);
		// Unlike the other screens here, the replace call sits inside the null check, so the
		// fragment is placed only when this field has just been created.
		if (chengzhangzhangpu_chengzhangzhangpu==null) {
			chengzhangzhangpu_chengzhangzhangpu=new Chengzhangzhangpu_chengzhangzhangpu();
			replace2fragment(R.id.fragment_chengzhangzhangpu, chengzhangzhangpu_chengzhangzhangpu);
		}
	}
}
