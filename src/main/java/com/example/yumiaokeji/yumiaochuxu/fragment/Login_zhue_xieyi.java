/*
 * Shows the registration agreement screen: init sets the title bar to "注册协议", hides the right-hand
 * title text and listens on both the back area and the right area. Only a tap on the back area
 * does anything, calling replace2fragment_pop.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

//注册协议的详细内容
public class Login_zhue_xieyi extends BaseFgmt implements View.OnClickListener{
    private View view;

    private View login_title_back_place;
    private ImageView login_title_iv_back;
    private TextView login_title_middle;
    private TextView login_title_right;
    private View login_title_right_place;

    private Login_zhuce login_zhuce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_zhuce_xieyi, container, false);
        return view;
    }

    @Override
    public void init() {
        login_title_back_place = view.findViewById(R.id.login_title_back_place); //返回布局
        login_title_back_place.setOnClickListener(this);
        login_title_iv_back = (ImageView)view.findViewById(R.id.login_title_iv_back);
        login_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back))); //返回箭头
        login_title_right_place = view.findViewById(R.id.login_title_right_place);
        login_title_right_place.setOnClickListener(this);
        login_title_middle = (TextView)view.findViewById(R.id.login_title_middle);
        login_title_middle.setText("注册协议");
        login_title_right = (TextView)view.findViewById(R.id.login_title_right);
        // GONE hides the text and frees its space; the right area around it still has a listener,
        // but onClick ignores its id.
        login_title_right.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_title_back_place:
                replace2fragment_pop();
                break;
            default:
                break;
        }
    }
}
