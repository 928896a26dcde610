/*
 * Lets the user pick one of two withdrawal destinations and opens the matching next screen.
 * checked holds the choice: 0 before any pick, 1 for the first row, 2 for the second. Each row's
 * container and its check button set the same value and swap the two check images, so only the
 * chosen one shows pressed. Confirm reads checked and adds Chuxuguan_qukuan_four_zhifubao for 1 or
 * Chuxuguan_qukuan_four_yinhangka for 2 to fragment_chuxuguan, creating each at most once and
 * reusing it after that.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

public class Chuxuguan_qukuan_three extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private View main_title_back_place;
	private View view;
	private Button chuxuguan_qukuan_three_btn_queding;
	private View chuxuguan_qukuan_three_place_list1;
	private View chuxuguan_qukuan_three_place_list2;
	private ImageView chuxuguan_qukuan_three_iv_zhifubao;
	private ImageView chuxuguan_qukuan_three_iv_yinhangka;
	private Button chuxuguan_qukuan_three_btn_list1;
	private Button chuxuguan_qukuan_three_btn_list2;
	private int checked;
	private Chuxuguan_qukuan_four_zhifubao chuxuguan_qukuan_four_zhifubao;
	private Chuxuguan_qukuan_four_yinhangka chuxuguan_qukuan_four_yinhangka;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the root in view because init() finds every widget through it, so this must run
		// first.
		view = inflater.inflate(R.layout.chuxuguan_qukuan_three, container, false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place=view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back=(ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle=(TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("取款到");

		// Reset to 0 on every init so no destination is preselected; both check buttons start with
		// the default image to match.
		checked=0;
		chuxuguan_qukuan_three_place_list1=view.findViewById(R.id.chuxuguan_qukuan_three_place_list1);
		chuxuguan_qukuan_three_place_list1.setOnClickListener(this);
		chuxuguan_qukuan_three_place_list2=view.findViewById(R.id.chuxuguan_qukuan_three_place_list2);
		chuxuguan_qukuan_three_place_list2.setOnClickListener(this);
		chuxuguan_qukuan_three_iv_zhifubao=(ImageView) view.findViewById(R.id.chuxuguan_qukuan_three_iv_zhifubao);
		chuxuguan_qukuan_three_iv_zhifubao.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.chuxuguan_cunyiyuan_iv_zhifubao)));
		chuxuguan_qukuan_three_iv_yinhangka=(ImageView) view.findViewById(R.id.chuxuguan_qukuan_three_iv_yinhangka);
		chuxuguan_qukuan_three_iv_yinhangka.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.chuxuguan_cunyiyuan_iv_yinhangka)));
		chuxuguan_qukuan_three_btn_list1=(Button) view.findViewById(R.id.chuxuguan_qukuan_three_btn_list1);
		chuxuguan_qukuan_three_btn_list1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_default)));
		chuxuguan_qukuan_three_btn_list1.setOnClickListener(this);
		chuxuguan_qukuan_three_btn_list2=(Button) view.findViewById(R.id.chuxuguan_qukuan_three_btn_list2);
		chuxuguan_qukuan_three_btn_list2.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_default)));
		chuxuguan_qukuan_three_btn_list2.setOnClickListener(this);
		chuxuguan_qukuan_three_btn_queding=(Button) view.findViewById(R.id.chuxuguan_qukuan_three_btn_queding);
		chuxuguan_qukuan_three_btn_queding.setOnClickListener(this);
		chuxuguan_qukuan_three_btn_queding.setOnTouchListener(this);
		chuxuguan_qukuan_three_btn_queding.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_queding_default)));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		case R.id.chuxuguan_qukuan_three_btn_queding:
			// With checked still 0 neither branch runs, so confirm does nothing until a row is
			// picked.
			if(checked==1){
				// Created lazily and kept in the field, so going back and confirming again adds
				// the same instance rather than a new one.
				if(chuxuguan_qukuan_four_zhifubao==null){
					chuxuguan_qukuan_four_zhifubao=new Chuxuguan_qukuan_four_zhifubao();
				}
				// Both destinations go into the same fragment_chuxuguan container that the other
				// screens in this flow use.
				replace2fragment_add(R.id.fragment_chuxuguan, chuxuguan_qukuan_four_zhifubao);
			}else if(checked==2){
				if(chuxuguan_qukuan_four_yinhangka==null){
					chuxuguan_qukuan_four_yinhangka=new Chuxuguan_qukuan_four_yinhangka();
				}
				replace2fragment_add(R.id.fragment_chuxuguan, chuxuguan_qukuan_four_yinhangka);
			}
			break;
		case R.id.chuxuguan_qukuan_three_place_list1:
			// The guard skips redrawing when the row is already chosen; otherwise, for example
			// with checked 2, tapping row 1 sets checked to 1, list1 to the pressed image and
			// list2 to default.
			if (checked!=1) {
				checked=1;
				chuxuguan_qukuan_three_btn_list1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_press)));
				chuxuguan_qukuan_three_btn_list2.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_default)));
			}
			break;
		case R.id.chuxuguan_qukuan_three_place_list2:
			if (checked!=2) {
				checked=2;
				chuxuguan_qukuan_three_btn_list1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_default)));
				chuxuguan_qukuan_three_btn_list2.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_press)));
			}
			break;
		// The check buttons repeat the row cases, so tapping either a row or its button selects
		// that row.
		case R.id.chuxuguan_qukuan_three_btn_list1:
			if (checked!=1) {
				checked=1;
				chuxuguan_qukuan_three_btn_list1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_press)));
				chuxuguan_qukuan_three_btn_list2.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_default)));
			}
			break;
		case R.id.chuxuguan_qukuan_three_btn_list2:
			if (checked!=2) {
				checked=2;
				chuxuguan_qukuan_three_btn_list1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_default)));
				chuxuguan_qukuan_three_btn_list2.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_press)));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.chuxuguan_qukuan_three_btn_queding:
			// Only confirm gets press feedback; returning false keeps the event unconsumed, so
			// onClick still runs.
			setButtonBackground(event,chuxuguan_qukuan_three_btn_queding, R.drawable.btn_queding_press, R.drawable.btn_queding_default);
			break;
		default:
			break;
		}
		return false;
	}
}
