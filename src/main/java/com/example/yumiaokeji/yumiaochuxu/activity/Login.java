/*
 * Hosts the login screen by inflating the login layout and putting a Login_denglu fragment into
 * the fragment_login container through replace2fragment.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.Login_denglu;

public class Login extends BaseAct{
	private Login_denglu login_denglu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		if (login_denglu==null) {
			login_denglu=new Login_denglu();
		}
		replace2fragment(R.id.fragment_login, login_denglu);
	}
}
