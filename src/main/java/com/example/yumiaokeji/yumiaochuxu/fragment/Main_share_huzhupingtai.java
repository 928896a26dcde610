/*
 * A fragment that shows a paged feed of posts from the server and lets a logged-in user open one,
 * like one, or start writing a new post. Each request runs on a worker thread (newThread for
 * pages, newThread1 for likes) and posts its raw reply to myHandler. The handler parses the JSON
 * into the shared list of maps and rebinds a fresh AdapterList while keeping the scroll position.
 * Shared state is list, page and myDialog. onCreateView must run before init, because init looks
 * up every child through the stored view.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.adapter.XListView;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.example.yumiaokeji.yumiaochuxu.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ties the list UI, pull-to-refresh callbacks and row clicks to one shared list, which the
 * adapter, onItemClick and the handler all read by index.
 */
public class Main_share_huzhupingtai extends BaseFgmt implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private View view;
    private View mian_share_huzhupingtai_place_list1;
    private View mian_share_huzhupingtai_place_write;
    private ImageView rijiben_rijiben_iv_write;
    private XListView xListView;
    /**
     * A new dialog is created for every request and the field is overwritten, so the handler only
     * hides whichever dialog was created last.
     */
    private ProgressDialog myDialog = null;

    /**
     * Each entry is a map built by getData, one per post. Entries are added or cleared inside
     * myHandler, and like replies change likeNum in place.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * One-based number of the last page requested; onRefresh resets it to 1 and onLoadMore
     * increments it before sending.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because init finds every child view through it.
        view = inflater.inflate(R.layout.mian_share_huzhupingtai, container, false);
        return view;
    }

    @Override
    public void init() {
        mian_share_huzhupingtai_place_write = view.findViewById(R.id.mian_share_huzhupingtai_place_write);
        mian_share_huzhupingtai_place_write.setOnClickListener(this);

        rijiben_rijiben_iv_write = (ImageView) view.findViewById(R.id.rijiben_rijiben_iv_write);
        // The icon comes from a bitmap decoded by the inherited readBitMap, wrapped as a drawable
        // for the background.
        rijiben_rijiben_iv_write.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_share_huzhupingtai_write)));

        // The loader has to be configured before getInstance is used to display anything.
        UILApplication.initImageLoader(getActivity());
        imageLoader = ImageLoader.getInstance();
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, so a 400x400 thumbnail needs
        // 320,000 bytes rather than 640,000. Images are cached in memory and on disk, and each
        // load waits 100 ms before it starts.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisc(true)
                .delayBeforeLoading(100).build();

        xListView = (XListView) view.findViewById(R.id.xListView);
        // Turns on the pull-up footer so that onLoadMore is called.
        xListView.setPullLoadEnable(true);
        AdapterList adapter = new AdapterList();
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);

        xListView.setOnItemClickListener(this);


        // Dismisses any dialog left from an earlier init before the field is replaced.
        if (myDialog != null) {
            myDialog.dismiss();
        }
        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        myDialog.show();

        // Fetches page 1. Because the reply carries page 1, the handler clears the list before
        // filling it.
        new newThread(1).start();
    }

    /**
     * Copies ten string fields from one post. The server key "usrName" is stored under "username".
     * getString throws on the first missing key, and the catch returns the map as built so far: if
     * "content" is missing, only uid, allComment, img and id are present.
     */
    private HashMap<String, Object> getData(JSONObject j) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("uid", j.getString("uid"));
            map.put("allComment", j.getString("allComment"));
            map.put("img", j.getString("img"));
            map.put("id", j.getString("id"));
            map.put("content", j.getString("content"));
            map.put("likeNum", j.getString("likeNum"));
            map.put("comNum", j.getString("comNum"));
            map.put("username", j.getString("usrName"));
            map.put("time", j.getString("time"));
            map.put("head", j.getString("head"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mian_share_huzhupingtai_place_write:
                // A false login flag or an empty stored uid counts as logged out and shows the
                // alert instead of opening the editor.
                if (getSharedPreferences("admin", "islogin", false).equals(false) ||
                        getSharedPreferences("admin", "uid").equals("")) {
                    showAlertDialog(getActivity());
                } else {
                    // Opens Show_one with request code 31 and the extra "which" set to
                    // "main_share_huzhupingtai_write".
                    intent2Act(Show_one.class, 31, "which", "main_share_huzhupingtai_write");
                }
                break;
        }
    }

    /**
     * Stops both the header refresh and the footer load animations, then stamps the refresh time,
     * since either kind of request ends here.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(getTime());
    }

    @Override
    public void onRefresh() {
        System.out.println("刷新");

        // Resetting page to 1 makes the handler replace the list rather than append to it.
        page = 1;
        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        myDialog.show();

        new newThread(page).start();
    }

    @Override
    public void onLoadMore() {
        System.out.println("加载");

        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        myDialog.show();

        // Pre-increment: after page 1, the first load-more sends and posts back page 2, so the
        // handler appends. page advances whether or not the request succeeds.
        new newThread(++page).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are treated as offset by one, so position 1 opens list entry 0. The
        // post's id, head, username and comNum are passed along with the tag "fragment_main".
        replace2fragment_add(R.id.fragment_main,
                Main_share_huzhupingtai_zhengwen.newInstance(list.get(position - 1).get("id").toString(),
                        list.get(position - 1).get("head").toString(), list.get(position - 1).get("username").toString(), list.get(position - 1).get("comNum").toString(), "fragment_main"));
    }

    public void showAlertDialog(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您还没有登录，请先登录账户！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Runs on the looper of the thread that created the fragment, so list changes and adapter
     * rebinds happen there and not on the worker threads. what 1 is a page reply, 2 is a timeout
     * and 3 is a like reply.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String s = msg.getData().getString("s");
                    // This local hides the field and holds the page the request was sent with, so
                    // a late page-1 reply still clears the list.
                    int page = msg.getData().getInt("page");
                    JSONArray data;
                    try {
                        data = new JSONArray(s);
                        // Page 1 replaces the contents. Any other page is appended after the
                        // current entries.
                        if (page == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject j = data.getJSONObject(i);
                            System.out.println(j);
                            list.add(getData(j));
                        }
                            // Saves the scroll state, installs a new adapter and restores the
                            // state, so the list keeps its place after rebinding.
                            Parcelable state = xListView.onSaveInstanceState();
                            AdapterList adapter = new AdapterList();
                            xListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            xListView.onRestoreInstanceState(state);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after both successful parsing and a JSON error, so the spinners
                    // always stop for a page reply.
                    onLoad();
                    if (myDialog != null)
                        myDialog.hide();
                    break;
                case 2:
                    showToast("网络连接失败");
                    onLoad();
                    if (myDialog != null)
                        myDialog.hide();
                    break;
                case 3:
                    String s1 = msg.getData().getString("s");
                    int which = msg.getData().getInt("which");
                    JSONArray data1;
                    try {
                        data1 = new JSONArray(s1);
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject j = data1.getJSONObject(i);
                            System.out.println(j);
                            // Each element's "massage" value decides the outcome. "success" raises
                            // that row's count, for example "5" becomes the Integer 6. "liked"
                            // shows a notice. parseInt and getView both go through toString, so
                            // the value works as either a String or an Integer.
                            if (j.get("massage").equals("success")) {
                                HashMap<String, Object> map = list.get(which);
                                map.put("likeNum", Integer.parseInt(list.get(which).get("likeNum").toString()) + 1);
                            } else if (j.get("massage").equals("liked")) {
                                showAlertDialog_String(getActivity(), "该条信息已经点赞过");
                            }
                        }

                        // 使得ListView定位的方法
                        Parcelable state = xListView.onSaveInstanceState();
                        AdapterList adapter = new AdapterList();
                        xListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        xListView.onRestoreInstanceState(state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (myDialog != null)
                        myDialog.hide();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends a GET with mode "reqmutual" and the page number. An "outTime" reply becomes message 2.
     * Any other reply becomes message 1 carrying the body and the page.
     */
    public class newThread extends Thread {
        private int page = 0;

        public newThread(int page) {
            this.page = page;
        }

        @Override
        public void run() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "reqmutual");
            maps.put("page", String.valueOf(page));
            System.out.println(maps);
            String requestUrl = FinalUtils.URLID + "MutualPlatformServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            String s;
            try {
                s = NetTool.sendGetRequest(requestUrl, maps, "UTF-8");
                Message message = new Message();

                // NetTool returns the string "outTime" when the request times out.
                if (s.equals("outTime")) {
                    message.what = 2;
                    myHandler.sendMessage(message);
                } else {
                    message.what = 1;
                    Bundle b = new Bundle();
                    b.putString("s", s);
                    b.putInt("page", page);
                    message.setData(b);
                    myHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends a like for the post id mid together with the stored username, token and uid. The reply
     * goes back as message 3 with the row index which.
     */
    public class newThread1 extends Thread {
        private int which = 1;
        private String wid = "";

        public newThread1(int which, String wid) {
            this.which = which;
            this.wid = wid;
        }

        @Override
        public void run() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "likemutual");
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            maps.put("mid", wid);
            System.out.println(maps);
            String requestUrl = FinalUtils.URLID + "MutualPlatformServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            String s;
            try {
                s = NetTool.sendGetRequest(requestUrl, maps, "UTF-8");
                Message message = new Message();
                if (s.equals("outTime")) {
                    message.what = 2;
                    myHandler.sendMessage(message);
                } else {
                    message.what = 3;
                    Bundle b = new Bundle();
                    b.putString("s", s);
                    // which is the adapter position captured in getView, and case 3 uses it to
                    // index list.
                    b.putInt("which", which);
                    message.setData(b);
                    myHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView head;
        TextView username;
        TextView time;
        TextView content;
        TextView comNum;
        ImageView img1;
        View list_qisimiaoxiang_licknum_place;
        TextView likenum;
        ImageView img2;
        ImageView img3;

    }

    /**
     * Reads the shared list directly without keeping a copy, so the handler's changes show once a
     * new adapter is installed.
     */
    class AdapterList extends BaseAdapter {
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public AdapterList() {

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself, not the post map.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and fills a holder only for a new row. A recycled row gets its holder back
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_huzhupingtai, null);

                holder.head = (ImageView) convertView.findViewById(R.id.list_huzhupingtai_head);
                holder.username = (TextView) convertView.findViewById(R.id.list_huzhupingtai_username);
                holder.time = (TextView) convertView.findViewById(R.id.list_huzhupingtai_time);
                holder.content = (TextView) convertView.findViewById(R.id.list_huzhupingtai_content);
                holder.img1 = (ImageView) convertView.findViewById(R.id.list_huzhupingtai_iv01);
                holder.img2 = (ImageView) convertView.findViewById(R.id.list_huzhupingtai_iv02);
                holder.img3 = (ImageView) convertView.findViewById(R.id.list_huzhupingtai_iv03);
                holder.likenum = (TextView) convertView.findViewById(R.id.list_huzhupingtai_dianzhan);
                holder.comNum = (TextView) convertView.findViewById(R.id.list_huzhupingtai_pinglun);
                holder.list_qisimiaoxiang_licknum_place = convertView.findViewById(R.id.list_qisimiaoxiang_licknum_place);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.comNum.setText((String) list.get(position).get("title"));
            holder.username.setText((String) list.get(position).get("username"));
            holder.time.setText((String) list.get(position).get("time"));
            holder.content.setText((String) list.get(position).get("content"));
            holder.likenum.setText(list.get(position).get("likeNum").toString());
            holder.comNum.setText(list.get(position).get("comNum").toString());
            // A new listener is attached on every bind and captures the current position, so a
            // recycled row likes the post it now shows.
            holder.list_qisimiaoxiang_licknum_place.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getSharedPreferences("admin", "islogin", false).equals(false) ||
                            getSharedPreferences("admin", "uid").equals("")) {
                        showAlertDialog(getActivity());
                    } else {
                        new newThread1(position, (String) list.get(position).get("id")).start();
                    }
                }
            });
            try {
                // img holds a JSON array of up to three slots. A slot that is missing or holds the
                // literal string "null" is hidden.
                JSONArray jArray = new JSONArray(String.valueOf(list.get(position)
                        .get("img")));
                // optString with the default "null" treats a short array like a missing slot. For
                // ["a.jpg"], img1 is shown and img2 and img3 are hidden.
                if (!jArray.optString(0, "null").equals("null")) {
                    holder.img1.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(jArray.getString(0), holder.img1,
                            options, animateFirstListener);
                } else {
                    holder.img1.setVisibility(View.GONE);
                }

                if (!jArray.optString(1, "null").equals("null")) {
                    holder.img2.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(jArray.getString(1), holder.img2,
                            options, animateFirstListener);
                } else {
                    holder.img2.setVisibility(View.GONE);
                }

                if (!jArray.optString(2, "null").equals("null")) {
                    holder.img3.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(jArray.getString(2), holder.img3,
                            options, animateFirstListener);
                } else {
                    holder.img3.setVisibility(View.GONE);
                }
                // The avatar is only loaded when img parsed as a JSON array. A parse failure skips
                // the thumbnails and the avatar alike.
                final String imageUrl = (String) list.get(position).get("head");
                imageLoader.displayImage(imageUrl, holder.head, options,
                        animateFirstListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Set up in init and read by every getView call.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading for this
     * listener. Each new AdapterList builds its own listener with an empty record.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list, so contains and add calls from load callbacks are each
         * synchronized.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
