/*
 * Confirmation step with three tappable views wired in init and routed by onClick. Tapping the
 * place area or cancel only calls replace2fragment_pop. Tapping sure also calls
 * replace2fragment_add to put a Chuxuguan_qukuan_three into the fragment_chuxuguan container.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

public class Chuxuguan_qukuantwo_over extends BaseFgmt implements View.OnClickListener,View.OnTouchListener{
    private View view;

    private View chuxuguan_qukuantwo_over_place;
    private View chuxuguan_qukuantwo_over_sure;
    private View chuxuguan_qukuantwo_over_cancle;

    /**
     * Created on the first sure tap and then kept, so later sure taps on this instance add the
     * same Chuxuguan_qukuan_three object again.
     */
    private Chuxuguan_qukuan_three chuxuguan_qukuan_three;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chuxuguan_qukuantwo_over,container,false);
        return view;
    }

    /**
     * Reads view, so it relies on onCreateView having already inflated the layout; before that,
     * view is null and findViewById would throw a NullPointerException.
     */
    @Override
    public void init() {
        chuxuguan_qukuantwo_over_place = view.findViewById(R.id.chuxuguan_qukuantwo_over_place);
        chuxuguan_qukuantwo_over_place.setOnClickListener(this);

        chuxuguan_qukuantwo_over_sure = view.findViewById(R.id.chuxuguan_qukuantwo_over_sure);
        chuxuguan_qukuantwo_over_sure.setOnClickListener(this);

        chuxuguan_qukuantwo_over_cancle = view.findViewById(R.id.chuxuguan_qukuantwo_over_cancle);
        chuxuguan_qukuantwo_over_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chuxuguan_qukuantwo_over_place:
                replace2fragment_pop();
                break;

            case R.id.chuxuguan_qukuantwo_over_sure:
                if (chuxuguan_qukuan_three == null){
                    chuxuguan_qukuan_three = new Chuxuguan_qukuan_three();
                }
                // The pop runs before the add, so the add follows whatever the pop helper has done
                // to the current screen.
                replace2fragment_pop();
                replace2fragment_add(R.id.fragment_chuxuguan,chuxuguan_qukuan_three);
                break;

            case R.id.chuxuguan_qukuantwo_over_cancle:
                replace2fragment_pop();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }
}
