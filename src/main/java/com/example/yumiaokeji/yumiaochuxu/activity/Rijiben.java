/*
 * Opens the diary screen and chooses its fragment by the isRiJiMiMa preference flag: when the flag
 * is absent or false, the diary fragment is shown directly, and otherwise a login fragment is
 * shown first.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.RiJiBen_login;
import com.example.yumiaokeji.yumiaochuxu.fragment.Rijiben_rijiben;

public class Rijiben extends BaseAct {
	private Rijiben_rijiben rijiben_rijiben;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rijiben);
			// A missing key reads as false, so the diary fragment opens directly.
			if (getSharedPreferences("admin", "isRiJiMiMa", false)==false) {
				if (rijiben_rijiben == null) {
					rijiben_rijiben = new Rijiben_rijiben();
				}
				replace2fragment(R.id.fragment_rijiben, rijiben_rijiben);
			}else {
				// The login fragment is created fresh each time and is not kept in a field.
				replace2fragment(R.id.fragment_rijiben, new RiJiBen_login());
			}
	}
}
