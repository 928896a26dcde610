/*
 * Lists the posts the current user has published and opens one when it is tapped. init sets up the
 * title bar, the image loader and an empty list, then starts newThread. newThread sends the stored
 * username, Taken and uid to WhimsyServlet with mode mywhimsy off the main thread and posts the
 * reply to myHandler. The handler parses the reply into the shared list of row maps and sets a
 * fresh AdapterList, which draws each row from those maps; onItemClick reads the same maps to open
 * a post's detail fragment.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.example.yumiaokeji.yumiaochuxu.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的创想：当前用户自己发表的帖子，点击打开正文
 */
public class Qisimiaoxiang_my extends BaseFgmt implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;

    // 标题栏的组件
    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;

    private ListView listView;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Each map holds the seven string fields of one post as the server sent them; it is written
     * only in myHandler and read by the adapter and onItemClick.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.qisimiaoxiang_my, container, false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("我的创想");

        UILApplication.initImageLoader(getActivity());
        imageLoader = ImageLoader.getInstance();
        // RGB_565 and IN_SAMPLE_INT shrink the decoded bitmaps, both caches keep rows that scroll
        // back from loading again, and each load starts after a 100 ms delay.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisc(true)
                .delayBeforeLoading(100).build();

        listView = (ListView) view.findViewById(R.id.listview);
        // The list is still empty here, so this first adapter shows no rows until the reply
        // arrives.
        listView.setAdapter(new AdapterList());
        listView.setOnItemClickListener(this);
        new newThread().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:// 返回
                replace2fragment_pop();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes list directly; the detail fragment is added over this one in
        // fragment_qisimiaoxiang with the post's wid, head and username.
        replace2fragment_add(R.id.fragment_qisimiaoxiang, Qisimiaoxiang_zhengwen.newInstance(
                list.get(position).get("wid").toString(), list.get(position).get("head").toString(),
                list.get(position).get("username").toString()));
    }

    /**
     * A Handler built with no looper uses the looper of the thread that creates the fragment, so
     * the reply from newThread is handled there rather than on the worker. Message 1 carries the
     * reply in the "s" extra; message 2 means the request timed out.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONArray j = new JSONArray(msg.getData().getString("s"));
                        // The old rows are cleared first, so a second load replaces the list
                        // rather than appending to it.
                        list.clear();
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject object = j.getJSONObject(i);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            for (String key : new String[]{"wid", "username", "time", "title", "likenum", "img", "head"}) {
                                // getString throws for a missing key, which ends the parse in the
                                // catch below, so every post must carry all seven keys.
                                map.put(key, object.getString(key));
                            }
                            list.add(map);
                        }
                        // A new adapter is set instead of notifying the old one; both read the
                        // same list.
                        listView.setAdapter(new AdapterList());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    showToast("网络连接失败");
                    break;
            }
        }
    };

    /**
     * 请求我的帖子的模板
     */
    public class newThread extends Thread {
        @Override
        public void run() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "mywhimsy");
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            // The request runs on this worker thread; only the exact reply "outTime" is treated as
            // a failure.
            String s = NetTool.sendGetRequest(FinalUtils.URLID + "WhimsyServlet", maps, "UTF-8");
            Message m = new Message();
            if (s.equals("outTime")) {// 若网络连接超时
                m.what = 2;
            } else {
                m.what = 1;
                Bundle b = new Bundle();
                b.putString("s", s);
                m.setData(b);
            }
            myHandler.sendMessage(m);
        }
    }

    class AdapterList extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position, not the row map; the click and draw code read list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_qisimiaoxiang, null);
            }
            HashMap<String, Object> row = list.get(position);
            ((TextView) convertView.findViewById(R.id.list_qisimiaoxiang_title)).setText((String) row.get("title"));
            ((TextView) convertView.findViewById(R.id.list_qisimiaoxiang_username)).setText((String) row.get("username"));
            ((TextView) convertView.findViewById(R.id.list_qisimiaoxiang_time)).setText((String) row.get("time"));
            ((TextView) convertView.findViewById(R.id.list_qisimiaoxiang_licknum)).setText((String) row.get("likenum"));
            // Each row has three picture slots, and img must be a JSON array with at least three
            // entries; an entry equal to the text "null" hides its slot. For
            // ["a.jpg","null","null"] only the first slot shows, loading a.jpg.
            int[] ids = {R.id.list_qisimiaoxiang_iv01, R.id.list_qisimiaoxiang_iv02, R.id.list_qisimiaoxiang_iv03};
            try {
                JSONArray img = new JSONArray((String) row.get("img"));
                for (int k = 0; k < ids.length; k++) {
                    ImageView iv = (ImageView) convertView.findViewById(ids[k]);
                    // Visibility is set for every slot on every call because convertView may be a
                    // recycled row that still shows another post's pictures.
                    iv.setVisibility(img.getString(k).equals("null") ? View.GONE : View.VISIBLE);
                    if (!img.getString(k).equals("null")) {
                        imageLoader.displayImage(img.getString(k), iv, options);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The avatar is loaded outside the try, so it is drawn even when img does not parse.
            imageLoader.displayImage((String) row.get("head"), (ImageView) convertView.findViewById(R.id.list_qisimiaoxiang_ivhead), options);
            return convertView;
        }
    }
}
