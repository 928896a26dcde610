/*
 * Shows a three-page welcome ViewPager whose last page opens Main. onCreateView keeps the
 * inflater, and init uses it to inflate three page views into views, which it passes to
 * ViewPagerAdapter. The adapter sets each page's background image when it is instantiated, adds
 * that view to the container and removes it again in destroyItem. The page view itself is the key
 * object that isViewFromObject compares. Tapping the third page's image starts Main and finishes
 * the host activity.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.activity.Main;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;

import java.util.ArrayList;
import java.util.List;

public class Wel_wel_viewpage extends BaseFgmt implements View.OnClickListener, View.OnTouchListener{
    private View view;
    private ViewPager viewPager;
    /**
     * Kept from onCreateView so that init can inflate the pages; init therefore depends on
     * onCreateView having run first.
     */
    private LayoutInflater inflater;
    private ArrayList<View> views = new ArrayList<View>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wel_wel_viewpage, container, false);
        this.inflater = inflater;
        return view;
    }

    @Override
    public void init() {
        viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        // Three pages, matching the position branches 0 to 2 in instantiateItem.
        for (int i = 0; i < 3; i++) {
            views.add(inflater.inflate(R.layout.wel_viewpager_view,null));
        }
        viewPager.setAdapter(new ViewPagerAdapter(views));
    }
    Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Receives the message posted from the last page, but this case takes no action.
                case 1:

                    break;   
            }
            super.handleMessage(msg);
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:
                getActivity().finish();
                break;
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    class ViewPagerAdapter extends PagerAdapter{
        private List<View> list = null;
        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // views is the same list given to the constructor, so indexing it matches list.
            View view = views.get(position);

            // Sizes the page to fill the pager.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            ImageView imageView = (ImageView)views.get(position).findViewById(R.id.wel_viewpager_imageview);
            // A new bitmap is decoded each time a page is instantiated, including when it is
            // scrolled back into range.
            if (position == 0) {
                imageView.setBackgroundDrawable(new BitmapDrawable(
                        readBitMap(getActivity(), R.drawable.wei_image01)));
            }
            else if (position == 1) {
                imageView.setBackgroundDrawable(new BitmapDrawable(
                        readBitMap(getActivity(), R.drawable.wei_image02)));
            }
            else if (position == 2) {
                imageView.setBackgroundDrawable(new BitmapDrawable(
                        readBitMap(getActivity(), R.drawable.wei_image03)));
                // Only the last page's image responds to clicks.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts Main, posts the message, then finishes the activity that hosts
                        // this pager.
                        intent2Act(Main.class);
                        Message m = new Message();
                        m.what = 1;
                        myHandler.sendMessage(m);
                        getActivity().finish();
                    }
                });
            }
            view.setLayoutParams(params);
            // Index 0 is enough because the ViewPager lays pages out by position, not by child
            // order.
            container.addView(view, 0);
            // The view itself is returned as the key, so isViewFromObject can match it by
            // identity.
            return views.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same view is reused on the next instantiateItem, and removing it first keeps
            // addView from failing on a view that already has a parent.
            container.removeView(list.get(position));
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
