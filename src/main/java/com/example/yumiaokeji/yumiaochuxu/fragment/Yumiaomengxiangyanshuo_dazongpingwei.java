/*
 * Fragment for the "大众评委" screen, where a judge enters a region, name, phone number and sex.
 * onCreateView inflates the layout into the view field, and init then wires each child view from
 * it, so init can only run after inflation. Tapping the region text opens Main_login_xuexiao with
 * request code 411, and onActivityResult writes the returned province, city and county into the
 * fields and the region text. The confirm button changes its look through onTouch and shows a
 * message through onClick.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

public class Yumiaomengxiangyanshuo_dazongpingwei extends BaseFgmt implements
View.OnClickListener, View.OnTouchListener {
	private View view;
	private View main_title_back_place;
	private View main_title_right_iv_place;
	private View main_title_right_tv_place;
	private ImageView main_title_iv_back;
	private ImageView main_title_right_iv;
	private TextView main_title_middle;
	private TextView main_title_right_tv;
	private TextView yanshuo_dazngpingwei_diqu;// 评委所在地区
	private EditText yanshuo_dazngpingwei_name;// 评委姓名
	private EditText yanshuo_dazngpingwei_phonenum;// 评委手机号
	private Spinner yanshuo_dazngpingwei_sex;// 评委性别
	private Button yanshuo_dazngpingwei_btn;
	
	/**
	 * Province, City and County stay null until a result with code 411 arrives, and then hold the
	 * last region picked.
	 */
	private String Province;
	private String City;
	private String County;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container attaches the returned view itself, and init
		// looks up every child through this stored view.
		view = inflater.inflate(
				R.layout.yumiamengxiangyanshuo_dazongpingwei,
				container, false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place = view
				.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
      
		main_title_iv_back = (ImageView) view
				.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle = (TextView) view
				.findViewById(R.id.main_title_middle);
		main_title_middle.setText("大众评委");
		
		yanshuo_dazngpingwei_diqu=(TextView)view.findViewById(R.id.yanshuo_dazngpingwei_diqu);
		yanshuo_dazngpingwei_diqu.setOnClickListener(this);
		
		yanshuo_dazngpingwei_name=(EditText)view.findViewById(R.id.yanshuo_dazngpingwei_name);
		yanshuo_dazngpingwei_phonenum=(EditText)view.findViewById(R.id.yanshuo_dazngpingwei_phonenum);
		
		yanshuo_dazngpingwei_sex=(Spinner)view.findViewById(R.id.yanshuo_dazngpingwei_sex);
		// position is zero-based, so choosing the first sex entry shows "id:0".
		yanshuo_dazngpingwei_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView,
					int position, long id) {
				showToast("id:"+position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	    yanshuo_dazngpingwei_btn=(Button)view.findViewById(R.id.yanshuo_dazngpingwei_btn);
	    // Both listeners are set, and onTouch returns false, so a tap both swaps the background
	    // and reaches onClick.
	    yanshuo_dazngpingwei_btn.setOnTouchListener(this);
	    yanshuo_dazngpingwei_btn.setOnClickListener(this);
		yanshuo_dazngpingwei_btn.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(getActivity(), R.drawable.btn_queding_default)));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		case R.id.yanshuo_dazngpingwei_diqu:
			// 411 is the code that onActivityResult tests before it reads the region extras.
			intent2Act(Main_login_xuexiao.class, 411);
			break;
		case R.id.yanshuo_dazngpingwei_btn:
			showToast("点击确定");
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The check is on resultCode, and data must then carry city_sheng, city_shi and city_qu.
		// The parts are joined with no separator, so 广东, 广州 and 天河 show as "广东广州天河", and a missing
		// extra shows as the text null.
		if (resultCode == 411) {
			Province = data.getExtras().getString("city_sheng");
			City = data.getExtras().getString("city_shi");
			County = data.getExtras().getString("city_qu");
			yanshuo_dazngpingwei_diqu.setText(Province + City + County);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.yanshuo_dazngpingwei_btn:
			// The event goes to setButtonBackground along with the pressed and default drawables.
			setButtonBackground(event, yanshuo_dazngpingwei_btn, R.drawable.btn_queding_press, R.drawable.btn_queding_default);
			break;
		}
		// false leaves the event unconsumed, so the button still runs its own click handling and
		// onClick fires.
		return false;
	}

}
