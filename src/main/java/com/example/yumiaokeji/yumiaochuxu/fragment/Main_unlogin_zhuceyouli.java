/*
 * Builds a single-image screen with a back title bar. onCreateView inflates the layout and keeps
 * it in view. init then looks up the title widgets, sets the title text and back icon, and calls
 * addList. addList decodes one drawable into the list field and hands the list and the container
 * LinearLayout to addImageView. Clicking the back area finishes the hosting activity.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

import java.util.ArrayList;
import java.util.List;

public class Main_unlogin_zhuceyouli extends BaseFgmt implements View.OnClickListener {
    private View view;

    private TextView main_title_middle;
    private ImageView main_title_iv_back;
    private View main_title_back_place;

    private LinearLayout see_list_iv_place;

    /**
     * The list is never cleared here, so each addList call appends one more bitmap and passes the
     * whole accumulated list to addImageView.
     */
    private List<Bitmap> list=new ArrayList<Bitmap>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.see_list_image, container,false);

        return view;
    }

    @Override
    public void init() {
        // init dereferences view, which only onCreateView assigns, so init must run after
        // onCreateView.
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("注册有礼");

        see_list_iv_place = (LinearLayout) view.findViewById(R.id.see_list_iv_place);
        addList();

    }
    public void addList(){
        Bitmap bitmap=readBitMap(getActivity(), R.drawable.main_unlogin_iv_zhuceyouli);
        list.add(bitmap);
        addImageView(list, see_list_iv_place);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_title_back_place:
                // finish ends the hosting activity itself, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
