/*
 * Shows a user's diary entries in a pull-to-refresh list, loaded from the server one page at a
 * time. Each load runs on a newThread that sends a reqjournal GET with the stored username, token,
 * uid and page number, then posts the raw reply to myHandler along with the page it asked for. The
 * handler, on the main thread, parses a JSON array, replaces list on page 1 or appends to it on
 * later pages, rebuilds the adapter and stops the list's indicators. Title buttons leave the
 * activity or open the password settings, and the write area opens the compose screen.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.adapter.XListView;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rijiben_rijiben extends BaseFgmt implements View.OnClickListener, View.OnTouchListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private TextView main_title_middle;
    private View main_title_back_place, main_title_right_tv_place, main_title_right_iv_place;

    private ImageView main_title_iv_back, main_title_right_iv;
    private XListView xListView;

    private Rijiben_shezhimima rijiben_shezhimima;
    private View rijiben_rijiben_place_write;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    private View view;

    /**
     * Rows shown by AdapterList, each a map with riqi, zhou and content strings; only the handler
     * adds to it or clears it, and it does so on the main thread.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    /**
     * Page of the rows received last. Page 1 replaces the list; any other page appends to it.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so init can look up the child views after inflation.
        view = inflater.inflate(R.layout.rijiben_rijiben, container, false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);

        main_title_right_tv_place = view.findViewById(R.id.main_title_right_tv_place);
        main_title_right_tv_place.setOnClickListener(this);

        main_title_right_iv_place = view.findViewById(R.id.main_title_right_iv_place);
        main_title_right_iv_place.setOnClickListener(this);

        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
                readBitMap(getActivity(), R.drawable.title_back)));

        main_title_right_iv = (ImageView) view.findViewById(R.id.main_title_right_iv);
        main_title_right_iv.setBackgroundDrawable(new BitmapDrawable(
                readBitMap(getActivity(), R.drawable.rijiben_iv_title_right)));

        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("日记本");

        rijiben_rijiben_place_write = view.findViewById(R.id.rijiben_rijiben_place_write);
        rijiben_rijiben_place_write.setOnClickListener(this);

        xListView = (XListView) view.findViewById(R.id.xListView);
        // Turns on the footer, so scrolling to the end calls onLoadMore.
        xListView.setPullLoadEnable(true);
        // Starts with an adapter over the still empty list; the handler swaps in a new one when
        // rows arrive.
        xListView.setAdapter(new AdapterList());
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        // The first request always asks for page 1, so the handler clears list before filling it.
        new newThread(1).start();
    }

    /**
     * If a key is missing, the row is answered as null, and the handler leaves it out of list (a
     * partial row could not be shown).
     */
    private HashMap<String, Object> getData(JSONObject json) {
        HashMap<String, Object> hash = new HashMap<String, Object>();
        try {
            hash.put("riqi", json.getString("time"));
            hash.put("zhou", json.getString("week"));
            hash.put("content", json.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return hash;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_right_iv_place:
                // Built once and reused on later taps, unlike the write screen, which is made new
                // each time.
                if (null == rijiben_shezhimima) {
                    rijiben_shezhimima = new Rijiben_shezhimima();
                }
                replace2fragment_add(R.id.fragment_rijiben, rijiben_shezhimima);
                break;
            case R.id.main_title_back_place:
                // Closes the hosting activity rather than popping a fragment.
                getActivity().finish();
                break;
            case R.id.rijiben_rijiben_place_write:
                replace2fragment(R.id.fragment_rijiben, new Rijiben_write());
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed, so views keep their usual handling.
        return false;
    }

    @Override
    public void onRefresh() {
        System.out.println("刷新");
        // Because the field is reset here, a load-more started before the reply arrives asks for
        // page 2, not for the page after the old position.
        page = 1;
        new newThread(page).start();
    }

    @Override
    public void onLoadMore() {
        System.out.println("加载");
        // The next page travels with the thread; the field moves to it only when its rows
        // arrive, so a page whose request failed is asked for again.
        new newThread(page + 1).start();
    }

    /**
     * Stops both the header and the footer indicators, whichever one started the load, and stamps
     * the refresh time.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(getTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks are only logged; no entry screen opens.
        System.out.println("点击" + parent + "个");
    }

    /**
     * A Handler made with no Looper argument binds to the thread that builds the fragment, so
     * handleMessage runs there and may touch the list view. what 1 carries a reply and its page;
     * what 2 marks a timed-out request.
     */
    Handler myHandler = new Handler() {
        // 2.主线程中处理消息
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    String s = msg.getData().getString("s");
                    // Uses the page sent with the message, not the field. A refresh may have
                    // changed the field since this request started.
                    int page = msg.getData().getInt("page");
                    try {
                        // A reply that is not a JSON array throws here, so list and page stay as
                        // they were, but onLoad below still stops the indicators.
                        JSONArray j = new JSONArray(s);
                        // Set only after parsing succeeds. An empty array still moves page
                        // forward, for example from 2 to 3, with no rows added.
                        Rijiben_rijiben.this.page = page;
                        if (page == 1) {
                            // Page 1 replaces: with 10 rows shown, a refresh returning 8 leaves 8
                            // rows, while a page 2 reply of 8 would leave 18.
                            list.clear();
                        }
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject json = j.getJSONObject(i);
                            System.out.println(json);
                            HashMap<String, Object> row = getData(json);
                            // Rows that getData rejected are skipped, so list can be shorter than
                            // the array.
                            if (row != null) {
                                list.add(row);
                            }
                        }
                        // 重设适配器时保留列表的滚动位置
                        Parcelable state = xListView.onSaveInstanceState();
                        AdapterList adapter = new AdapterList();
                        xListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        xListView.onRestoreInstanceState(state);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Runs whether or not parsing succeeded.
                    onLoad();
                    break;
                }
                case 2:
                    if (getActivity() == null) {// the screen was left before the answer came
                        break;
                    }
                    // Shows the connection-failure message as a dialog, then ends the indicators
                    // so the user can pull again.
                    showAlertDialog_String(getActivity(), "网络连接失败");
                    onLoad();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * One thread per request; page is fixed at construction, so each request carries the page it
     * was started for.
     */
    public class newThread extends Thread {
        private int page = 0;

        public newThread(int i) {
            this.page = i;
        }

        public void run() {
            System.out.println("112222222:" + page);
            Map<String, String> maps = new HashMap<>();
            maps.put("mode", "reqjournal");
            // Credentials come from the "admin" preferences; the stored Taken value is sent under
            // the uuid key.
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            maps.put("page", String.valueOf(page));
            System.out.println(maps);
            // Every request goes to DailyDataServlet under the base address in FinalUtils.URLID.
            String url = FinalUtils.URLID + "DailyDataServlet";

            new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            try {
                // The literal reply "outTime" becomes message 2; any other string, including an
                // error text, goes to message 1 for parsing.
                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                // 1.子线程将消息发送给主线程
                Message m = new Message();
                if (s.equals("outTime")) {
                    m.what = 2;
                    myHandler.sendMessage(m);
                } else {
                    m.what = 1;
                    Bundle b = new Bundle();
                    b.putString("s", s);
                    b.putInt("page", page);
                    m.setData(b);
                    myHandler.sendMessage(m);

                }
            } catch (Exception e) {
                // Any exception from the request or the check is only printed; no message is sent,
                // so the handler does not run for this request.
                e.printStackTrace();
            }

        }
    }

    /**
     * Caches a row's text views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView ri;
        TextView week;
        TextView nianyue;
        TextView content;
        TextView time;
    }

    class AdapterList extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with no parent, so layout attributes on the row's root are not applied
                // against the list.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_rijiben, null);
                holder.ri = (TextView) convertView.findViewById(R.id.list_rijiben_ri);
                holder.week = (TextView) convertView.findViewById(R.id.list_rijiben_week);
                holder.nianyue = (TextView) convertView.findViewById(R.id.list_rijiben_nianyue);
                holder.content = (TextView) convertView.findViewById(R.id.list_rijiben_content);
                holder.time = (TextView) convertView.findViewById(R.id.list_rijiben_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Slices riqi by index: for a value laid out as yyyy-MM-dd HH:mm, indices 8 to 10 give
            // the day, and the lines below take 0 to 7 for year and month and 11 to 16 for hours
            // and minutes. A riqi shorter than 16 characters makes substring throw
            // StringIndexOutOfBoundsException.
            holder.ri.setText(list.get(position).get("riqi").toString().substring(8, 10));
            holder.week.setText(list.get(position).get("zhou").toString());
            holder.nianyue.setText(list.get(position).get("riqi").toString().substring(0, 7));
            holder.content.setText(list.get(position).get("content").toString());
            holder.time.setText(list.get(position).get("riqi").toString().substring(11, 16));
            return convertView;
        }

    }
}
