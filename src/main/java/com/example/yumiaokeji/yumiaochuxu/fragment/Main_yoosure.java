/*
 * Shows a menu page of six tappable rows under a title and a banner image. onCreateView inflates
 * the layout into view, and init must run afterwards because it reads view. init sets the title
 * and the banner, gives each row a distinct left icon and the shared main_home_list_right arrow,
 * and registers this fragment as click listener on each row's container. onClick maps the tapped
 * container's id to a destination: five rows call intent2Act with Show_one, the key "which" and a
 * row-specific value, and the fourth row opens Yumiaomengxiangyanshuo with no extra.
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
import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.activity.Yumiaomengxiangyanshuo;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

/**
 * Unlike the other title-bar screens here, init wires no back button, so only the six row
 * containers deliver click events.
 */
public class Main_yoosure extends BaseFgmt implements View.OnClickListener {
    private View view;

    private TextView main_title_middle;

    /**
     * The banner is filled through setImageView, not through setBackgroundDrawable like the row
     * icons.
     */
    private ImageView main_yoosure_ba1;

    /**
     * Each row has three views: a clickable container (the _place field) plus a left and a right
     * image, and only the container's id appears in onClick.
     */
    private View main_yoosure_list01_place;
    private ImageView main_yoosure_list01_iv_left;
    private ImageView main_yoosure_list01_iv_right;

    private View main_yoosure_list02_place;
    private ImageView main_yoosure_list02_iv_left;
    private ImageView main_yoosure_list02_iv_right;

    private View main_yoosure_list03_place;
    private ImageView main_yoosure_list03_iv_left;
    private ImageView main_yoosure_list03_iv_right;

    private View main_yoosure_list04_place;
    private ImageView main_yoosure_list04_iv_left;
    private ImageView main_yoosure_list04_iv_right;

    private View main_yoosure_list05_place;
    private ImageView main_yoosure_list05_iv_left;
    private ImageView main_yoosure_list05_iv_right;

    private View main_yoosure_list06_place;
    private ImageView main_yoosure_list06_iv_left;
    private ImageView main_yoosure_list06_iv_right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself,
        // and attaching it here as well would give it two parents; the container still supplies
        // layout parameters.
        view = inflater.inflate(R.layout.main_yoosure, container,false);
        return view;
    }

    @Override
    public void init() {
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("游学营");

        main_yoosure_ba1 = (ImageView) view.findViewById(R.id.main_yoosure_ba1);
        setImageView(main_yoosure_ba1, R.drawable.mian_yoosure_bg01);

        // Every row repeats the same three steps: a left icon from its own drawable, the right
        // arrow from the shared drawable, and a click listener on the container. A new row needs
        // all three steps plus a case in onClick.
        main_yoosure_list01_iv_left = (ImageView) view.findViewById(R.id.main_yoosure_list01_iv_left);
        main_yoosure_list01_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_yoosure_list01_iv_left)));
        main_yoosure_list01_iv_right = (ImageView) view.findViewById(R.id.main_yoosure_list01_iv_right);
        // readBitMap is called separately for each row's arrow, so the same drawable is requested
        // six times rather than shared.
        main_yoosure_list01_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
        main_yoosure_list01_place = view.findViewById(R.id.main_yoosure_list01_place);
        // Registering the listener is what routes taps on this row into onClick; a row without it
        // stays inert.
        main_yoosure_list01_place.setOnClickListener(this);

        main_yoosure_list02_iv_left = (ImageView) view.findViewById(R.id.main_yoosure_list02_iv_left);
        main_yoosure_list02_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_yoosure_list02_iv_left)));
        main_yoosure_list02_iv_right = (ImageView) view.findViewById(R.id.main_yoosure_list02_iv_right);
        main_yoosure_list02_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
        main_yoosure_list02_place = view.findViewById(R.id.main_yoosure_list02_place);
        main_yoosure_list02_place.setOnClickListener(this);

        main_yoosure_list03_iv_left = (ImageView) view.findViewById(R.id.main_yoosure_list03_iv_left);
        main_yoosure_list03_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_yoosure_list03_iv_left)));
        main_yoosure_list03_iv_right = (ImageView) view.findViewById(R.id.main_yoosure_list03_iv_right);
        main_yoosure_list03_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
        main_yoosure_list03_place = view.findViewById(R.id.main_yoosure_list03_place);
        main_yoosure_list03_place.setOnClickListener(this);

        main_yoosure_list04_iv_left = (ImageView) view.findViewById(R.id.main_yoosure_list04_iv_left);
        main_yoosure_list04_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_yoosure_list04_iv_left)));
        main_yoosure_list04_iv_right = (ImageView) view.findViewById(R.id.main_yoosure_list04_iv_right);
        main_yoosure_list04_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
        main_yoosure_list04_place = view.findViewById(R.id.main_yoosure_list04_place);
        main_yoosure_list04_place.setOnClickListener(this);

        main_yoosure_list05_iv_left = (ImageView) view.findViewById(R.id.main_yoosure_list05_iv_left);
        main_yoosure_list05_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_yoosure_list05_iv_left)));
        main_yoosure_list05_iv_right = (ImageView) view.findViewById(R.id.main_yoosure_list05_iv_right);
        main_yoosure_list05_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
        main_yoosure_list05_place = view.findViewById(R.id.main_yoosure_list05_place);
        main_yoosure_list05_place.setOnClickListener(this);

        main_yoosure_list06_iv_left = (ImageView) view.findViewById(R.id.main_yoosure_list06_iv_left);
        main_yoosure_list06_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_yoosure_list06_iv_left)));
        main_yoosure_list06_iv_right = (ImageView) view.findViewById(R.id.main_yoosure_list06_iv_right);
        main_yoosure_list06_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.main_home_list_right)));
        main_yoosure_list06_place = view.findViewById(R.id.main_yoosure_list06_place);
        main_yoosure_list06_place.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch depends only on the view id, so these cases must match the views given
        // setOnClickListener in init; any other id falls to default and does nothing.
        switch (v.getId()){
            case R.id.main_yoosure_list01_place:
                // The third argument is the only thing that differs among the Show_one rows:
                // yoosure_neidi, yoosure_gangtai, yoosure_haiwai, yoosure_tongzhi and
                // yoosure_bangzhu for rows 1, 2, 3, 5 and 6.
                intent2Act(Show_one.class, "which", "yoosure_neidi");
                break;
            case R.id.main_yoosure_list02_place:
                intent2Act(Show_one.class, "which", "yoosure_gangtai");
                break;
            case R.id.main_yoosure_list03_place:
                intent2Act(Show_one.class, "which", "yoosure_haiwai");
                break;
            case R.id.main_yoosure_list04_place:
                // Row 4 is the only row that opens a different activity, and it uses the
                // one-argument intent2Act with no key or value.
                intent2Act(Yumiaomengxiangyanshuo.class);
                break;
            case R.id.main_yoosure_list05_place:
                intent2Act(Show_one.class, "which", "yoosure_tongzhi");
                break;
            case R.id.main_yoosure_list06_place:
                intent2Act(Show_one.class, "which", "yoosure_bangzhu");
                break;
            default:
                break;
        }
    }
}
