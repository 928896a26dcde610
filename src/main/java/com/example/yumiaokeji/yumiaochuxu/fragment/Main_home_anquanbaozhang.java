/*
 * Shows a titled screen with one local image: init wires a back area that finishes the host
 * activity, sets the title text and calls addList, which passes the decoded bitmaps to
 * addImageView to fill see_list_iv_place. init depends on the view stored by onCreateView.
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

public class Main_home_anquanbaozhang extends BaseFgmt implements
        View.OnClickListener {

    private View view;

    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;

    private LinearLayout see_list_iv_place;

    /**
     * Bitmaps handed to addImageView; addList only appends, so calling it twice adds the image
     * twice.
     */
    private List<Bitmap> list = new ArrayList<Bitmap>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.see_list_image, container,
                false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("安全保障");

        see_list_iv_place = (LinearLayout) view.findViewById(R.id.see_list_iv_place);

        addList();

    }

    /**
     * Decodes the drawable through readBitMap, adds it to list, then passes the whole list and the
     * container to addImageView; it needs see_list_iv_place, which init finds first.
     */
    public void addList() {

        list.add(readBitMap(getActivity(),
                R.drawable.main_home_anquanbaozhang_iv01));

        addImageView(list, see_list_iv_place);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:
                // Back closes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
