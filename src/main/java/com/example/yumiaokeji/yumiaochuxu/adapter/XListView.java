/*
 * Sums the vertical finger travel of each gesture while the list shows its first or last row. On
 * release, more than PULL pixels down starts a refresh through the listener, and more than PULL up
 * starts a load. The refreshing and loading flags block repeats until the owner calls stopRefresh
 * or stopLoadMore. The footer is attached on the first setAdapter call, and loads stay off until
 * setPullLoadEnable(true) sets pullLoad.
 */
package com.example.yumiaokeji.yumiaochuxu.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;

/**
 * A list that refreshes when its header is pulled down and released, and loads more when its footer is
 * tapped or pulled up. The header is the list's first row, so data rows start at position 1.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Raw screen pixels of summed drag, used for both directions.
     */
    private static final int PULL = 60;
    private IXListViewListener listener;
    private View header, footer;
    private TextView headerText, headerTime, footerText;
    private boolean pullLoad, footerAdded, refreshing, loading;
    /**
     * lastY is -1 between gestures. pulled is the signed sum of moves since ACTION_DOWN and is
     * positive when dragged down.
     */
    private float lastY = -1, pulled;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        headerText = (TextView) header.findViewById(R.id.xlistview_header_text);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header, null, false);
        footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        footerText = (TextView) footer.findViewById(R.id.xlistview_footer_text);
        footer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The flag keeps a second setAdapter call from adding the footer twice.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        footerText.setText("查看更多");
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("查看更多");
    }

    private void startLoadMore() {
        // Does nothing while pullLoad is off, while a load is running or while no listener is set,
        // so a tap and a pull-up together start only one load.
        if (pullLoad && !loading && listener != null) {
            loading = true;
            footerText.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Travel is summed only at an edge, and getCount includes the header and footer
                // rows. For example, at the top, moves of +30 then +40 give pulled 70, which is
                // above 60, so the header asks the user to release.
                if (getFirstVisiblePosition() == 0 || getLastVisiblePosition() == getCount() - 1) {
                    pulled += dy;
                    if (pulled > PULL && !refreshing) {
                        headerText.setText("松开刷新数据");
                    }
                }
                break;
            // Any action value other than DOWN or MOVE, such as up or cancel, ends the gesture:
            // the code decides what to start, then resets pulled and lastY.
            default:
                if (pulled > PULL && getFirstVisiblePosition() == 0 && !refreshing && listener != null) {
                    refreshing = true;
                    headerText.setText("正在加载...");
                    listener.onRefresh();
                } else if (pulled < -PULL && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                pulled = 0;
                lastY = -1;
                break;
        }
        // The event always reaches ListView as well, so normal scrolling continues during a pull.
        return super.onTouchEvent(ev);
    }
}
