/*
 * Shows the contest landing fragment in fragment_yumiaomengxiangyanshuo through BaseAct's
 * replace2fragment, once the layout is set.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yumiaomengxiangyanshuo_mengxiangyanshuo;

/** Host of the dream-speech contest screens; the landing page comes first. */
public class Yumiaomengxiangyanshuo extends BaseAct {
	private Yumiaomengxiangyanshuo_mengxiangyanshuo yumiaomengxiangyanshuo_mengxiangyanshuo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yumiaomengxiangyanshuo);
		// A new activity instance always starts with this field null, so each onCreate builds a
		// fresh fragment.
		if (yumiaomengxiangyanshuo_mengxiangyanshuo == null) {
			yumiaomengxiangyanshuo_mengxiangyanshuo = new Yumiaomengxiangyanshuo_mengxiangyanshuo();
		}
		// setContentView must come first so that the container id exists when the transaction
		// runs.
		replace2fragment(R.id.fragment_yumiaomengxiangyanshuo, yumiaomengxiangyanshuo_mengxiangyanshuo);
	}
}
