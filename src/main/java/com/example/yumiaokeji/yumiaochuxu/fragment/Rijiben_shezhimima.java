/*
 * Settings screen with one switch that turns the diary password on or off. The state lives only in
 * the "admin" preferences as the boolean isRiJiMiMa, read with false as the default. Both init and
 * every tap read it there, and the icon is redrawn to match. Turning it on also shows a notice
 * dialog, and the back button leaves by popping back.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;

public class Rijiben_shezhimima extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

    private TextView main_title_middle;
    private View main_title_back_place;

    private ImageView main_title_iv_back;
    private ImageView rijiben_shezhimima_iv;

    private View view;

    private boolean mima_shezhi = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so init can find the child views.
        view = inflater.inflate(R.layout.rijiben_shezhimima, container, false);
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

        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("密码设置");

        rijiben_shezhimima_iv = (ImageView) view
                .findViewById(R.id.rijiben_shezhimima_iv);
        // The icon itself acts as the switch.
        rijiben_shezhimima_iv.setOnClickListener(this);
        // 按保存的开关状态显示图标，没有保存时默认为关闭
        if (!getSharedPreferences("admin", "isRiJiMiMa", false)) {
            rijiben_shezhimima_iv.setBackgroundDrawable(new BitmapDrawable(
                    readBitMap(getActivity(),
                            R.drawable.rijiben_shezhimima_guan)));
        } else {
            rijiben_shezhimima_iv.setBackgroundDrawable(new BitmapDrawable(
                    readBitMap(getActivity(), R.drawable.rijiben_shezhimima_kai)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:
                // Leaves through replace2fragment_pop instead of finishing the activity, unlike
                // the list screen's back button.
                replace2fragment_pop();
                break;
            case R.id.rijiben_shezhimima_iv:
                // The flag is read from preferences on each tap, so the stored value, not a field,
                // decides which way the switch flips.
                if (!getSharedPreferences("admin", "isRiJiMiMa", false)) {
                    // Saved before the icon changes, so the next read sees the new state even
                    // while the dialog is still open.
                    saveSharePreference("admin", "isRiJiMiMa", true);
                    rijiben_shezhimima_iv.setBackgroundDrawable(new BitmapDrawable(
                            readBitMap(getActivity(),
                                    R.drawable.rijiben_shezhimima_kai)));
                    // The notice is shown only when the switch turns on; turning it off is silent.
                    showAlertDialog1(getActivity());
                } else {
                    saveSharePreference("admin", "isRiJiMiMa", false);
                    rijiben_shezhimima_iv.setBackgroundDrawable(new BitmapDrawable(
                            readBitMap(getActivity(),
                                    R.drawable.rijiben_shezhimima_guan)));
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touches are not consumed.
        return false;
    }

    /**
     * Builds a one-button CustomDialog whose only action is to close it; it changes no setting.
     */
    public void showAlertDialog1(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("输入登录密码即可查看日记");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
