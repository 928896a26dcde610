/*
 * Builds picture pages from two parallel lists: page i is views.get(i), and bitmaps.get(i) is
 * drawn into its pictosee_iv ImageView each time the page is instantiated. Taps on any page's
 * picture run the same single callback.
 */
package com.example.yumiaokeji.yumiaochuxu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.utils.MyCallInterface;

import java.util.ArrayList;

/** The pages of a picture viewer: picture i in page i; a tap on a picture calls back. */
public class ViewPagerAdapter extends PagerAdapter {
    private final ArrayList<View> views;
    private final ArrayList<Bitmap> bitmaps;
    private final MyCallInterface callback;

    /**
     * The context is not kept, and bitmaps needs at least views.size() entries, because getCount
     * follows views while instantiateItem indexes both lists by the same position.
     */
    public ViewPagerAdapter(ArrayList<View> views, Context context, ArrayList<Bitmap> bitmaps,
                            MyCallInterface callback) {
        this.views = views;
        this.bitmaps = bitmaps;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = views.get(position);
        ImageView iv = (ImageView) page.findViewById(R.id.pictosee_iv);
        // The bitmap and the listener are set again on every instantiation, so a page that is
        // destroyed and rebuilt shows the bitmap now at its index.
        iv.setImageBitmap(bitmaps.get(position));
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callback.method();
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
