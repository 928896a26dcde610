/*
 * Fragment that offers three mutually exclusive options, each selectable through a row view or its
 * own button, and acts on the chosen one when the confirm button is pressed. The selection lives
 * in the int field checked, which holds 1, 2 or 3 and starts at 3. onCreateView inflates and
 * stores the root view, and init, which reads that stored view, wires the listeners and paints the
 * buttons so the third one starts out highlighted. onClick updates checked and repaints the three
 * buttons, then on confirm branches on checked: 1 hands a cached Chuxuguan_zhuanzhang to
 * replace2fragment_add, 2 hands it a new Chuxuguan_qukuan_four_zhifubao, and 3 calls
 * replace2fragment_pop. onTouch only swaps the confirm button's image.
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

/**
 * 存储管-取款
 * 
 */
public class Chuxuguan_qukuan extends BaseFgmt implements View.OnClickListener,View.OnTouchListener {
	/**
	 * The three option buttons mirror checked: the selected one carries btn_checked_press and the
	 * other two carry btn_checked_default.
	 */
	private Button chuxuguan_qukuan_btn_list1; 
	private Button chuxuguan_qukuan_btn_list2;
	private Button chuxuguan_qukuan_btn_list3;
	private Button chuxuguan_qukuan_btn_queding;
	private ImageView chuxuguan_qukuan_bg01;
	/**
	 * Root view saved by onCreateView; every findViewById in init goes through it, so init must
	 * run after onCreateView has set it.
	 */
	private View view;
	
	/**
	 * 返回键
	 */
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;// 标题
	/**
	 * 用来判断点击了哪个按钮
	 */
	private int checked=3;
	/**
	 * Row containers for the three options. Clicking a row runs the same branch in onClick as
	 * clicking that option's button, so both give the same selection.
	 */
	private View chuxuguan_qukuan_place_list1;
	private View chuxuguan_qukuan_place_list2;
	private View chuxuguan_qukuan_place_list3;
	/**
	 * 转账界面
	 */
	private Chuxuguan_zhuanzhang chuxuguan_zhuanzhang;
	private Chuxuguan_qukuantwo chuxuguan_qukuantwo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so container only supplies layout parameters and the returned
		// view is not added to it here.
		view=inflater.inflate(R.layout.chuxuguan_qukuan, container,false);
		
		return view;
	}

	@Override
	public void init() {
		
		// The title area acts as the back control and shares this fragment's onClick with every
		// other clickable view.
		main_title_back_place=view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back = (ImageView)view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle=(TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("取款");
		
		chuxuguan_qukuan_place_list1=view.findViewById(R.id.chuxuguan_qukuan_place_list1);
		chuxuguan_qukuan_place_list1.setOnClickListener(this);
		chuxuguan_qukuan_place_list2=view.findViewById(R.id.chuxuguan_qukuan_place_list2);
		chuxuguan_qukuan_place_list2.setOnClickListener(this);
		chuxuguan_qukuan_place_list3=view.findViewById(R.id.chuxuguan_qukuan_place_list3);
		chuxuguan_qukuan_place_list3.setOnClickListener(this);
		
		// Each option button first gets the default image; the repaint further down then marks the
		// third one as selected.
		chuxuguan_qukuan_btn_list1 = (Button) view
				.findViewById(R.id.chuxuguan_qukuan_btn_list1);
		chuxuguan_qukuan_btn_list1.setOnClickListener(this);
		chuxuguan_qukuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.btn_checked_default)));
		
		chuxuguan_qukuan_btn_list2 = (Button) view
				.findViewById(R.id.chuxuguan_qukuan_btn_list2);
		chuxuguan_qukuan_btn_list2.setOnClickListener(this);
		chuxuguan_qukuan_btn_list2.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.btn_checked_default)));
		
		
		chuxuguan_qukuan_btn_list3 = (Button) view
				.findViewById(R.id.chuxuguan_qukuan_btn_list3);
		chuxuguan_qukuan_btn_list3.setOnClickListener(this);
		chuxuguan_qukuan_btn_list3.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.btn_checked_default)));
		
		chuxuguan_qukuan_bg01 = (ImageView) view
				.findViewById(R.id.chuxuguan_qukuan_bg01);
		chuxuguan_qukuan_bg01.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.chuxuguan_qukuan_bg01)));
		
		chuxuguan_qukuan_btn_queding = (Button)view
				.findViewById(R.id.chuxuguan_qukuan_btn_queding);
		chuxuguan_qukuan_btn_queding.setOnClickListener(this);
		// The confirm button gets both listeners: onTouch swaps its image and onClick performs the
		// action.
		chuxuguan_qukuan_btn_queding.setOnTouchListener(this);
		chuxuguan_qukuan_btn_queding.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.btn_queding_default)));
		
		// Repaint so option 3 shows btn_checked_press, matching the starting value checked=3.
		// Button 3's default image from above is replaced here.
		chuxuguan_qukuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.btn_checked_default)));
		chuxuguan_qukuan_btn_list2.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.btn_checked_default)));
		chuxuguan_qukuan_btn_list3.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.btn_checked_press)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chuxuguan_qukuan_place_list1:
			// Selecting the option that is already chosen does nothing, so no bitmaps are
			// reloaded. Example: checked=3, tap row 1, and checked becomes 1, button 1 turns press
			// and buttons 2 and 3 turn default. A second tap on row 1 then falls into this empty
			// branch.
			if(checked==1){
				//当前选中的就是自己 就什么都不干
			}else{
				checked=1;
				chuxuguan_qukuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_press)));
				chuxuguan_qukuan_btn_list2.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
				chuxuguan_qukuan_btn_list3.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
			}
			break;
		// Same state change as the row 1 case, so the button and its row act as one target.
		case R.id.chuxuguan_qukuan_btn_list1:
			if(checked==1){
				//当前选中的就是自己 就什么都不干
			}else{
				checked=1;
				chuxuguan_qukuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_press)));
				chuxuguan_qukuan_btn_list2.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
				chuxuguan_qukuan_btn_list3.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
			}
			break;
		// Option 2: only button 2 gets the press image.
		case R.id.chuxuguan_qukuan_place_list2:
			if(checked==2){
				//当前选中的就是自己 就什么都不干
			}else{
				checked=2;
				chuxuguan_qukuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
				chuxuguan_qukuan_btn_list2.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_press)));
				chuxuguan_qukuan_btn_list3.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
			}
			break;
		case R.id.chuxuguan_qukuan_btn_list2:
			if(checked==2){
				//当前选中的就是自己 就什么都不干
			}else{
				checked=2;
				chuxuguan_qukuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
				chuxuguan_qukuan_btn_list2.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_press)));
				chuxuguan_qukuan_btn_list3.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
			}
			break;
		// Option 3: this is also the state that init sets up.
		case R.id.chuxuguan_qukuan_place_list3:
			if(checked==3){
				//当前选中的就是自己 就什么都不干
			}else{
				checked=3;
				chuxuguan_qukuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
				chuxuguan_qukuan_btn_list2.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
				chuxuguan_qukuan_btn_list3.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_press)));
			}
			break;
		case R.id.chuxuguan_qukuan_btn_list3:
			if(checked==3){
				//当前选中的就是自己 就什么都不干
			}else{
				checked=3;
				chuxuguan_qukuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
				chuxuguan_qukuan_btn_list2.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_default)));
				chuxuguan_qukuan_btn_list3.setBackgroundDrawable(new BitmapDrawable(
						readBitMap(getActivity(), R.drawable.btn_checked_press)));
			}
			break;
		// The confirm button dispatches on checked. Each of the three values has a branch, and any
		// other value would do nothing.
		case R.id.chuxuguan_qukuan_btn_queding:
			if(checked==1){
				//转账界面
				if(chuxuguan_zhuanzhang==null){
					chuxuguan_zhuanzhang=new Chuxuguan_zhuanzhang();
				}
				replace2fragment_add(R.id.fragment_chuxuguan, chuxuguan_zhuanzhang);
			}else if(checked==2){
				//支付宝
				replace2fragment_add(R.id.fragment_chuxuguan, new Chuxuguan_qukuan_four_zhifubao());
			}else if(checked==3){
				// Option 3 opens no page; it calls replace2fragment_pop, just as the back area
				// does.
				replace2fragment_pop();
			}
			break;
		case R.id.main_title_back_place:
			//返回键
			replace2fragment_pop();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// Only the confirm button is registered for touch, so this is the one case that does
		// anything.
		case R.id.chuxuguan_qukuan_btn_queding:
			setButtonBackground(event, chuxuguan_qukuan_btn_queding, 
					R.drawable.btn_queding_press, R.drawable.btn_queding_default);
			break;
			
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the button still receives the click that
		// reaches onClick.
		return false;
	}

}
