/*
 * Shows a grid of study-tour entries for one region plus a background image, both taken from a
 * single server response. newInstance stores a region code in the arguments; init reads it into
 * which, sets the title, configures the image loader and starts newThread with that code. The
 * thread sends a GET to StudyTourCampServlet and posts the reply to myHandler. The handler treats
 * every JSON element but the last as a grid item, and the last element's "type" value as the
 * background image URL. Grid taps open Yoosure_check_tosee for the item's id and name; a tap on
 * the background opens PicToSee over the collected URL list.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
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

public class Yoosure_check extends BaseFgmt implements View.OnClickListener,View.OnTouchListener {
  private View view;
    // 标题相关
    private View main_title_back_place;// 返回程序
    private View main_title_right_tv_place;
    private ImageView main_title_iv_back;//返回按钮
    private TextView main_title_middle;//title
    private TextView main_title_right_tv;//title
    private ImageView yoosure_check_bg;
    private Yoosure_shenqing yoosure_shenqing;
    /**
     * Grid rows, one map per JSON element with "deFaultpath", "id" and "name"; myHandler fills it,
     * and ImageAdapter and the grid click listener read it by position.
     */
    private ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
    private ImageLoader imageLoader;
    /**
     * A single listener instance serves both the grid and the background image, so its record of
     * already-shown URIs covers both.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private GridView gridView;
    /**
     * Region code from the arguments; stays 0 when the fragment has no arguments, and is sent to
     * the server as "type".
     */
    private int which=0;
    private DisplayImageOptions options;
    /**
     * Holds the background image URL after a successful reply; it is empty until then, and while
     * empty a tap on the background does nothing.
     */
    private ArrayList<String> urls=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.yosure_check,container,false);
        return view;
    }
    @Override
    public void init() {
        // Arguments exist only when the fragment was built through newInstance; otherwise which
        // keeps 0.
        if (getArguments()!=null){
            which=getArguments().getInt("which");
        }
        main_title_back_place= view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_right_tv_place= view.findViewById(R.id.main_title_right_tv_place);
        main_title_right_tv_place.setOnClickListener(this);
        main_title_iv_back= view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle= view.findViewById(R.id.main_title_middle);
        // Only codes 1, 2 and 3 set a title; any other code leaves the layout's own text.
        if (which==1){
            main_title_middle.setText("港台游学");
        }else if (which==2){
            main_title_middle.setText("海外游学");
        }else if (which==3){
            main_title_middle.setText("内地游学");
        }
        // 初始化图片加载器
        UILApplication.initImageLoader(getActivity());
        // initImageLoader runs with the activity before getInstance, so the singleton used by
        // displayImage is set up first.
        imageLoader = ImageLoader.getInstance();
        // Images are decoded at full ARGB_8888 quality without scaling, wait 10 ms before loading,
        // and are oriented by their EXIF data.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .delayBeforeLoading(10)
                .considerExifParams(true)
                .build();
        yoosure_check_bg= view.findViewById(R.id.yoosure_check_bg);
        yoosure_check_bg.setOnClickListener(this);
        gridView= view.findViewById(R.id.gridView);
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id was stored as a string and is parsed back to int here, so the server must
                // send numeric id text or this tap throws NumberFormatException.
                replace2fragment_add(R.id.fragment_show, Yoosure_check_tosee.newInstance(Integer.parseInt(list.get(position).get("id").toString()), list.get(position).get("name").toString()));
            }
        });
        // The region code is passed in, so the request uses which rather than the thread's default
        // type of 1.
        new newThread(which).start();
    }

    /**
     * Stores the region code under "which", where init reads it back; creating the fragment
     * through here is what gives it a title and matching data.
     */
    public static Yoosure_check newInstance(int which)
    {
        Yoosure_check fragment = new Yoosure_check();
        Bundle args = new Bundle();
        args.putInt("which", which);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * 请求图片
     */
    public class newThread extends Thread {
        private int type=1;
        public newThread(int i) {
            this.type=i;
        }

        @Override
        public void run() {
            // The query is mode=reqstudytourdestd plus the region code as text; a reply of
            // "outTime" becomes message 2, and anything else becomes message 1 with the raw text
            // under "s".
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "reqstudytourdestd");
            maps.put("type", type+"");
            System.out.println(maps);
            String url = FinalUtils.URLID + "StudyTourCampServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            String s;
            try {
                s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message m = new Message();
                if(s.equals("outTime")){
                    m.what = 2;
                    myHandler.sendMessage(m);
                }else{
                    m.what = 1;
                    Bundle b = new Bundle();
                    b.putString("s", s);
                    m.setData(b);
                    myHandler.sendMessage(m);
                }
            } catch (Exception e) {
                // Exceptions are only logged and no message is posted, so neither the grid nor the
                // background changes.
                e.printStackTrace();
            }
        }
    }
    /**
     * Bound to the Looper of the thread that constructs the fragment, so the view updates here run
     * on that thread while newThread only posts messages.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String s=msg.getData().getString("s");
                    try {
                        final JSONArray jsonArray = new JSONArray(s);
                        // The loop stops one short of the end because the last element is not a
                        // grid item; for an array of four objects, indices 0 to 2 become cells and
                        // index 3 supplies the background URL.
                        for (int i=0;i<jsonArray.length()-1;i++) {
                            JSONObject object=jsonArray.getJSONObject(i);
                            System.out.println(object);
                            list.add(getData(object));
                        }
                        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                        // Clearing first leaves urls with exactly one entry after each successful
                        // reply.
                        urls.clear();
                        // The display call is queued on the view's message queue, so it runs after
                        // this message finishes; it reads the last element from the captured
                        // jsonArray.
                        yoosure_check_bg.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ImageLoader.getInstance().displayImage(jsonArray.getJSONObject(jsonArray.length() - 1).get("type")+"", yoosure_check_bg, options, animateFirstListener);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // With an empty array, length()-1 is -1, so getJSONObject throws here; the
                        // catch logs it and urls stays empty, and the queued runnable fails the
                        // same way on its own.
                        urls.add(jsonArray.getJSONObject(jsonArray.length()-1).get("type")+"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    showToast("网络连接失败");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Copies the three fields as strings in order; a missing key aborts the remaining puts, and
     * the partial map is still added as a cell.
     */
    private HashMap<String, Object> getData(JSONObject object) {
        HashMap<String, Object> map=new HashMap<String, Object>();
        try {
            map.put("deFaultpath", object.getString("deFaultpath"));
            map.put("id", object.getString("id"));
            map.put("name", object.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 标题
            // 关闭
            case R.id.main_title_back_place:
                getActivity().finish();
                break;
            // Opens PicToSee at index 0 of urls, and only after a reply has supplied a URL.
            case R.id.yoosure_check_bg:
                if (urls.size()>0) {
                    PicToSee picToSee = PicToSee.newInstance(urls, 0);
                    replace2fragment_add(R.id.fragment_show, picToSee);
                }
                break;
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * Caches the cell's ImageView in the cell's tag so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView imgShow;
    }
    public class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();}

        @Override
        public Object getItem(int position) {
            return null;}

        @Override
        public long getItemId(int position) {
            return position;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means no recycled cell, so one is inflated and given its holder;
            // otherwise the holder is reused and only the image changes.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_imageview, null);
                viewHolder.imgShow = (ImageView) convertView.findViewById(R.id.list_imageview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Concatenating "" turns a missing path into the text "null" instead of passing a null
            // URI to the loader.
            imageLoader.displayImage(list.get(position).get("deFaultpath")+"", viewHolder.imgShow, options, animateFirstListener);
            return convertView;
        }
    }
    /**
     * Fades each image in over 500 ms the first time its URI finishes loading; later loads of the
     * same URI appear without the animation.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * URIs that have already faded in; entries are only added, so the list grows for the
         * listener's lifetime.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap skips everything; otherwise the view's background color is set to
            // transparent before the first-display check.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.setBackgroundColor(Color.TRANSPARENT);
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
