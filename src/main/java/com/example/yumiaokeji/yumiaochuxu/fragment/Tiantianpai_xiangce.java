/*
 * Shows a pull-to-refresh, paged list of dated photos fetched from the server's DailyDataServlet.
 * init builds the header, the image loader options and the XListView, shows a progress dialog and
 * starts newThread for page 1. Each newThread sends a GET request with the stored user credentials
 * and the page number, then posts either the JSON text (what 1) or a time-out signal (what 2) to
 * myHandler. The handler turns each JSON object into a map with "riqi" and "img", replaces or
 * appends rows and rebinds the adapter. Tapping a row's image opens ShowZoomImage for that URL.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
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

public class Tiantianpai_xiangce extends BaseFgmt implements View.OnClickListener,View.OnTouchListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {
    private View view;
    private ImageView main_title_iv_back,tiantianpai_xiangce_iv_ba;
    private TextView main_title_middle;
    private View main_title_back_place;
    private XListView xListView; 
    /**
     * Rows shown by AdapterList; they are written only in handleMessage and read in getView, both
     * on the main thread.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    /**
     * Last page requested: onRefresh resets it to 1 and onLoadMore raises it by one before each
     * request.
     */
    private int page = 1;
    private ProgressDialog myDialog = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tiantianpai_xiangce, container, false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView)view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
                readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView)view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("相册");
        tiantianpai_xiangce_iv_ba = (ImageView)view.findViewById(R.id.tiantianpai_xiangce_iv_ba);
        tiantianpai_xiangce_iv_ba.setBackgroundDrawable(new BitmapDrawable(
                readBitMap(getActivity(), R.drawable.tiantianpai_xiangce_iv_ba)));
        UILApplication.initImageLoader(getActivity());
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .delayBeforeLoading(100)
                .build();
        xListView = (XListView)view.findViewById(R.id.xListView);
        // Enables the footer whose pull calls onLoadMore.
        xListView.setPullLoadEnable(true);
        // The list is empty here, so the first adapter shows no rows until the page-1 reply
        // arrives.
        xListView.setAdapter(new AdapterList());
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        // The dialog stays up until either handler branch hides it.
        myDialog.show();
        new newThread(1).start();
    }
    Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  1:
                    String s =msg.getData().getString("s");
                    // The page comes from the message, not the field, so each reply is judged by
                    // the page it was requested for.
                    int page = msg.getData().getInt("page");
                    try {
                        JSONArray j = new JSONArray(s);
                        // Page 1 replaces the rows and later pages append; a page-2 reply of 10
                        // objects after 10 rows gives 20 rows.
                        if (page == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject object = j.getJSONObject(i);
                            System.out.println(object);
                            list.add(getData(object));
                        }
                        // The scroll state is saved before the fresh adapter is set and restored
                        // after, so appended rows don't jump the list back to the top.
                        Parcelable state = xListView.onSaveInstanceState(); 
                        AdapterList a = new AdapterList();
                        xListView.setAdapter(a);
                        a.notifyDataSetChanged();
                        xListView.onRestoreInstanceState(state);   
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try, so the refresh indicators stop even when the text is not
                    // a JSON array.
                    onLoad();
                    if (myDialog != null) {
                        myDialog.hide();
                    }
                    break;
                // Sent when the server replies "outTime".
                case 2:
                    showToast("网络连接失败");
                    onLoad();
                    if (myDialog != null) {
                        myDialog.hide();
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };
    public class newThread extends Thread {
        private int page = 0;
        public newThread(int i) {
            page = i;
        }
        @Override
        public void run() {
            // Query parameters for the servlet; username, uuid and uid come from the "admin"
            // preferences, and uuid is stored under the key "Taken".
            Map<String ,String> maps = new HashMap<String, String>();
            maps.put("mode", "reqdayphoto");
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            maps.put("page", String.valueOf(page));
            String url = FinalUtils.URLID+"DailyDataServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            String s = "";
            try {
                s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message m = new Message();
                // If sendGetRequest throws, only the stack trace is printed and no message reaches
                // myHandler, so onLoad and the dialog hiding don't run for that attempt.
                if (s.equals("outTime")) {
                    m.what = 2;
                    myHandler.sendMessage(m);
                }
                else {
                    m.what = 1;
                    Bundle b = new Bundle();
                    b.putString("s", s);
                    b.putInt("page", page);
                    m.setData(b);
                    myHandler.sendMessage(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A missing key throws inside the try, and the map keeps whatever was put before; without
     * "photopath" it holds only "riqi".
     */
    private HashMap<String, Object> getData(JSONObject object){
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("riqi", object.getString("photoday"));
            map.put("img", object.getString("photopath"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:
                replace2fragment_pop();
                break;
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    class AdapterList extends BaseAdapter{
        /**
         * A new AdapterList is built on every reply, so this listener and its record of faded-in
         * images start empty each time.
         */
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int arg0) {
            // getItem and getItemId both return the position itself.
            return arg0;
        }
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_tiantianpai_xiangce, null);
                holder.imgShow = (ImageView) convertView.findViewById(R.id.tiantianpai_xiangce_image);
                holder.tvShow = (TextView)convertView.findViewById(R.id.tiantianpai_xiangce_text);
                convertView.setTag(holder);
            } 
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind so that a recycled view opens the image of
            // its current position.
            holder.imgShow.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Value 4 is outside 1 to 3, so ShowZoomImage downloads this row's URL.
                    ShowZoomImage showZoomImage = ShowZoomImage.newInstance(4,String.valueOf(list.get(position).get("img")));
                    replace2fragment_add(R.id.fragment_show, showZoomImage);
                }
            });
            holder.tvShow.setText((String)list.get(position).get("riqi"));
            // Loads asynchronously into the ImageView using the IN_SAMPLE_INT and cache options
            // from init.
            imageLoader.displayImage(String.valueOf(list.get(position).get("img")), holder.imgShow, options,animateFirstListener);
            return convertView;
        }
    }
    class ViewHolder {
        public ImageView imgShow;
        public TextView tvShow;
    }
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * URIs already shown with a fade; the synchronized wrapper guards access from the loader's
         * callbacks.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completion for a URI fades in over 500 ms; later binds of the
                // same URI appear at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    /**
     * Called after every reply so both header and footer spinners stop and the refresh time is
     * updated.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(getTime());
    }
    @Override
    public void onRefresh() {
        System.out.println("刷新");
        page = 1;
        new newThread(page).start();
    }
    @Override
    public void onLoadMore() {
        System.out.println("加载");
        // After the first load page is 1, so load more requests 2, then 3.
        page = page + 1;
        new newThread(page).start();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Row clicks only log the index; opening an image is handled by the listener set in
        // getView.
        System.out.println("点击"+index+"个");
    }

}
