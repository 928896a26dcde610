/*
 * Lets the user pick a birth date from three scroll pickers (year, month and day) and, on confirm,
 * stores it in shared preferences. init wires the three tap areas and fills each picker with
 * labelled strings. Each picker's select listener strips the label and keeps only the digits in a
 * field. onClick then either pops back without saving, or joins the three fields into one string,
 * saves it with a changed flag and pops. init reads the view inflated in onCreateView, so it must
 * run after it.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.utils.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改生日界面
 */
public class Main_login_Xiugaishengri extends BaseFgmt implements
		View.OnClickListener {
	private View view;
	private View main_login_xiugaishengri_over_place;
	private View main_login_xiugaishengri_quxiao_place;
	private View main_login_xiugaishengri_queding_place;
	private PickerView main_login_xiugaishengri_check_nian;
	private PickerView main_login_xiugaishengri_check_yue;
	private PickerView main_login_xiugaishengri_check_ri;
	/**
	 * These values stand until a picker reports a selection, so confirming without touching a
	 * picker saves them as they are.
	 */
	private String _nian = "2010";
	private String _yue = "07";
	private String _ri = "16";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.main_login_xiugaishengri, container, false);

		return view;
	}

	@Override
	public void init() {
		main_login_xiugaishengri_over_place = view
				.findViewById(R.id.main_login_xiugaishengri_over_place);
		main_login_xiugaishengri_over_place.setOnClickListener(this);
		main_login_xiugaishengri_quxiao_place = view
				.findViewById(R.id.main_login_xiugaishengri_quxiao_place);
		main_login_xiugaishengri_quxiao_place.setOnClickListener(this);
		main_login_xiugaishengri_queding_place = view
				.findViewById(R.id.main_login_xiugaishengri_queding_place);
		main_login_xiugaishengri_queding_place.setOnClickListener(this);

		// ------------------年选择器
		main_login_xiugaishengri_check_nian = (PickerView) view
				.findViewById(R.id.main_login_xiugaishengri_check_nian);
		List<String> data = new ArrayList<String>();

		// Offers the years 1940 through 2079, which is 140 entries, each with the 年 suffix.
		for (int i = 1940; i < 2080; i++) { // 时间选择器

			data.add(i + "年");

		}
		main_login_xiugaishengri_check_nian.setData(data);
		main_login_xiugaishengri_check_nian
				.setOnSelectListener(new PickerView.onSelectListener() {

					@Override
					public void onSelect(String text) {

						// Drops the 年 suffix by keeping the first four characters. This works
						// because every entry starts with a four-digit year.
						_nian = text.substring(0, 4);

					}

				});
		// -------------------年选择器--end

		// ------------------月选择器
		main_login_xiugaishengri_check_yue = (PickerView) view
				.findViewById(R.id.main_login_xiugaishengri_check_yue);
		List<String> data_yue = new ArrayList<String>();
		// Months are zero-padded to two digits, so the fixed substring(0, 2) in the listener works
		// for all twelve: 3 becomes "03月" and yields "03".
		for (int i = 1; i < 13; i++) { // 时间选择器
			if (i < 10) {
				data_yue.add("0" + i + "月");
			} else {
				data_yue.add(i + "月");
			}
		}
		main_login_xiugaishengri_check_yue.setData(data_yue);
		main_login_xiugaishengri_check_yue
				.setOnSelectListener(new PickerView.onSelectListener() {

					@Override
					public void onSelect(String text) {

						_yue = text.substring(0, 2);
					}
				});

		// -------------------月选择器--end
		// ------------------日选择器
		main_login_xiugaishengri_check_ri = (PickerView) view
				.findViewById(R.id.main_login_xiugaishengri_check_ri);
		List<String> data_ri = new ArrayList<String>();
		// Days 01 to 31 are offered whatever year or month is chosen, and they are padded the same
		// way as months.
		for (int i = 1; i < 32; i++) { // 时间选择器
			if (i < 10) {
				data_ri.add("0" + i + "日");
			} else {
				data_ri.add(i + "日");
			}
		}
		main_login_xiugaishengri_check_ri.setData(data_ri);
		main_login_xiugaishengri_check_ri
				.setOnSelectListener(new PickerView.onSelectListener() {

					@Override
					public void onSelect(String text) {
						_ri = text.substring(0, 2);
					}
				});
		// -------------------日选择器--end
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The background area and the cancel area both leave without writing anything.
		case R.id.main_login_xiugaishengri_over_place:
			replace2fragment_pop();
			break;
		case R.id.main_login_xiugaishengri_quxiao_place:
			replace2fragment_pop();
			break;
		case R.id.main_login_xiugaishengri_queding_place:
			// Joins the parts with no separator. The padding keeps the result at a fixed eight
			// characters in year, month, day order.
			saveSharePreference("admin", "gaishengri", _nian + _yue + _ri);
			// A separate boolean records that a birth date has been set.
			saveSharePreference("admin", "isgaishengri", true);// 设置是否改过出生日
			replace2fragment_pop();
			break;
		default:
			break;
		}
	}

}
