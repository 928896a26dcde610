/*
 * Displays identity details. onCreateView inflates the layout into view. init then wires the back
 * area, sets the title, the status image and a fixed status text, and fills four text views with
 * the values getSharedPreferences returns for group "admin" under the keys trustName, certifi,
 * bornday and phonenum. The status text is set without reference to those values. Tapping the back
 * area finishes the hosting activity.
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
 * Identity screen with a back title bar, a status image with its text, and the stored name, ID
 * number, birthday and phone number. init reads the view stored by onCreateView, so it must run after that.
 */
public class Mian_login_shenfenyanzheng extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {
    private View view;

    private TextView main_title_middle;
    private ImageView main_title_iv_back;
    private View main_title_back_place;

    private ImageView my_login_shenfenyanzheng_iv_bg;
    private TextView my_login_shenfenyanzheng_tv_bg;
    private TextView my_login_shenfenyanzheng_tv_01;
    private TextView my_login_shenfenyanzheng_tv_02;
    private TextView my_login_shenfenyanzheng_tv_03;
    private TextView my_login_shenfenyanzheng_tv_04;
    private Button my_login_shenfenyanzheng_btn_lijiyanzheng;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_login_shenfenyanzheng, container,false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("身份验证");

        my_login_shenfenyanzheng_iv_bg = (ImageView) view.findViewById(R.id.my_login_shenfenyanzheng_iv_bg);
        my_login_shenfenyanzheng_tv_bg = (TextView) view.findViewById(R.id.my_login_shenfenyanzheng_tv_bg);
        my_login_shenfenyanzheng_iv_bg.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.my_login_shenfenyanzheng_iv_bg)));
        my_login_shenfenyanzheng_tv_bg.setText("身份信息已完善");
        my_login_shenfenyanzheng_tv_01 = (TextView) view.findViewById(R.id.my_login_shenfenyanzheng_tv_01);
        my_login_shenfenyanzheng_tv_02 = (TextView) view.findViewById(R.id.my_login_shenfenyanzheng_tv_02);
        my_login_shenfenyanzheng_tv_03 = (TextView) view.findViewById(R.id.my_login_shenfenyanzheng_tv_03);
        my_login_shenfenyanzheng_tv_04 = (TextView) view.findViewById(R.id.my_login_shenfenyanzheng_tv_04);
        // The values are read again on every init call, so the screen shows whatever is stored
        // when init runs, and later changes appear only after another init call.
        my_login_shenfenyanzheng_tv_01.setText(getSharedPreferences("admin", "trustName"));
        my_login_shenfenyanzheng_tv_02.setText(getSharedPreferences("admin", "certifi"));
        my_login_shenfenyanzheng_tv_03.setText(getSharedPreferences("admin", "bornday"));
        my_login_shenfenyanzheng_tv_04.setText(getSharedPreferences("admin", "phonenum"));

    }

    @Override
    public void onClick(View v) {
        // Only the back area has this fragment as click listener, so any other id reaches default
        // and does nothing.
        switch (v.getId()) {
            case R.id.main_title_back_place:
                // finish ends the hosting activity itself, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so the view's normal handling,
        // including clicks, still runs.
        return false;
    }
}
