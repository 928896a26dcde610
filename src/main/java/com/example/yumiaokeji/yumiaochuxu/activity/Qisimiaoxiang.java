/*
 * Opens the qisimiaoxiang screen by inflating its layout and placing a Qisimiaoxiang_qisimiaoxiang
 * fragment into its container; the activity also holds public fields that are set up at
 * construction.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.os.Bundle;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.fragment.Qisimiaoxiang_qisimiaoxiang;

import java.util.ArrayList;
import java.util.List;

public class Qisimiaoxiang extends BaseAct{
	public int[] _location = new int[2];
	public List<Integer> _lists = new ArrayList<Integer>();
	private Qisimiaoxiang_qisimiaoxiang qisimiaoxiang_qisimiaoxiang;
	public int my=222;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qisimiaoxiang);
		if (qisimiaoxiang_qisimiaoxiang==null) {
			qisimiaoxiang_qisimiaoxiang=new Qisimiaoxiang_qisimiaoxiang();
		}
		// Replaces on every onCreate with the instance held in this field.
		replace2fragment(R.id.fragment_qisimiaoxiang, qisimiaoxiang_qisimiaoxiang);
	}
}
