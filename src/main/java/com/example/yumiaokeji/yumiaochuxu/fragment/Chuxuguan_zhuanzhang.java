/*
 * Transfer entry screen. init sets up the title bar and fills three text views from the "admin"
 * shared preferences (username, cunkuan, leijiedu), then wires a back area and a confirm button. A
 * confirm tap adds a fresh Chuxuguan_zhuanzhang_two into the fragment_chuxuguan container, and a
 * back tap calls replace2fragment_pop. On touch, the confirm button swaps its background between
 * press and default drawables and still lets the click through.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

public class Chuxuguan_zhuanzhang extends BaseFgmt implements View.OnClickListener,View.OnTouchListener {
    private View view;
    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;
    private Button chuxuguan_zhuanzhang_btn_queding;

    private TextView chuxuguan_zhuanzhang_tv_username;
    private TextView chuxuguan_zhuanzhang_tv_jine;
    private TextView chuxuguan_zhuanzhang_tv_edu;
    private EditText chuxuguan_zhuanzhang_et_phonenum;


    private Chuxuguan_zhuanzhang_two chuxuguan_zhuanzhang_two;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chuxuguan_zhuanzhang, container, false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("转账");

        chuxuguan_zhuanzhang_btn_queding = (Button) view.findViewById(R.id.chuxuguan_zhuanzhang_btn_queding);
        chuxuguan_zhuanzhang_btn_queding.setOnClickListener(this);
        chuxuguan_zhuanzhang_btn_queding.setOnTouchListener(this);
        // Starts with the default drawable; onTouch switches it while the button is being pressed.
        chuxuguan_zhuanzhang_btn_queding.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.chuxuguan_zhuanzhang_btn_default)));


        chuxuguan_zhuanzhang_tv_username = (TextView) view.findViewById(R.id.chuxuguan_zhuanzhang_tv_username);
        // These values are read only when init runs. Chuxuguan_zhuanzhang_two writes new cunkuan
        // and leijiedu values to the same admin preferences after a successful transfer.
        chuxuguan_zhuanzhang_tv_username.setText(getSharedPreferences("admin","username"));

        chuxuguan_zhuanzhang_tv_jine = (TextView) view.findViewById(R.id.chuxuguan_zhuanzhang_tv_jine);
        chuxuguan_zhuanzhang_tv_jine.setText(getSharedPreferences("admin","cunkuan"));

        chuxuguan_zhuanzhang_tv_edu = (TextView) view.findViewById(R.id.chuxuguan_zhuanzhang_tv_edu);
        chuxuguan_zhuanzhang_tv_edu.setText(getSharedPreferences("admin","leijiedu"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chuxuguan_zhuanzhang_btn_queding:
                // A new second-step fragment is created on every tap, so input typed into an
                // earlier instance does not carry over.
                replace2fragment_add(R.id.fragment_chuxuguan,new Chuxuguan_zhuanzhang_two());
                break;
            case R.id.main_title_back_place:
                replace2fragment_pop();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.chuxuguan_zhuanzhang_btn_queding:
                setButtonBackground(event, chuxuguan_zhuanzhang_btn_queding, R.drawable.chuxuguan_zhuanzhang_btn_press, R.drawable.chuxuguan_zhuanzhang_btn_default);
                break;
        }
        // Returning false leaves the event unconsumed, so the button still gets the click that
        // onClick handles after the background swap.
        return false;
    }
}
