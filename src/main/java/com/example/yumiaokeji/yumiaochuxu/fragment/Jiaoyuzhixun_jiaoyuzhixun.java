/*
 * Shows education news items in a refreshable, page-extendable XListView and opens a detail
 * fragment for a tapped row. init, onRefresh and onLoadMore each show a progress dialog and start
 * a newThread for a page number. That thread sends a GET request and posts the raw reply, tagged
 * with its page, to myHandler. The handler parses the reply as a JSON array and turns each object
 * into a row map through getData. For page 1 it replaces the rows in list, for later pages it
 * appends them; AdapterList then draws list. onItemClick passes the chosen row's strings to
 * Jiaoyuzixun_see.newInstance.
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

/**
 * 教育资讯----教育资讯
 */
public class Jiaoyuzhixun_jiaoyuzhixun extends BaseFgmt implements View.OnClickListener,View.OnTouchListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {


    /**
     * Root view inflated in onCreateView; init looks up every widget in it, so init relies on
     * onCreateView having run first.
     */
    private View view;

    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;

    private XListView xListView;

    private View jiaoyuzixun_jiaoyuzixun01;

    private ProgressDialog myDialog = null;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Rows drawn by AdapterList, in server order across the loaded pages. getData fills each map
     * under the keys systemMag, summary, author, title, time and headImg. Only the handler clears
     * or adds to it.
     */
    private ArrayList<HashMap<String,Object>> list =new ArrayList<>();
    /**
     * Page of the rows shown last. Refresh resets it to 1, a page's rows set it when they arrive,
     * and load-more asks for the page after it, so the first load-more asks for page 2.
     */
    private int page=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.jiaoyuzhixun_jiaoyuzixun,container,false);
        return view;
    }

    @Override
    public void init() {

        main_title_back_place= view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back= (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle= (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("教育资讯");

        UILApplication.initImageLoader(getActivity());
        imageLoader=ImageLoader.getInstance();
        // List thumbnails are decoded as RGB_565 and subsampled by a whole-number factor. They are
        // cached in memory and on disk, and each load waits 100 ms before it starts.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的缩放方式
                //保存的时候把图片解码为RGB565   其他的有：ALPHA_8、ARGB_4444、ARGB_8888、RGBA_F16、HARDWARE
                //这几种化比较GARB_8888，都可以称为低位图。因为在手机上一般不需要那么高的清晰度。
                //(RGB565跟ARGB8888的显示效果是看不出来的，但是内存却相差一半)
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .delayBeforeLoading(100)//下载前的延迟时间
                .build();

        xListView= (XListView) view.findViewById(R.id.xListView);
        xListView.setPullLoadEnable(true);
        xListView.setAdapter(new AdapterList());
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        myDialog=null;
        myDialog=new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        myDialog.show();
        new newThread(1).start();
    }

    /**
     * A Handler built in a field initializer binds to the Looper of the thread that creates the
     * fragment. handleMessage therefore runs on that thread and may touch views, while each
     * newThread runs off it.
     */
    Handler myHandler=new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                //获取消息更新视图
                case 1:
                    // what 1 carries the raw reply in s and the page it was requested for. The
                    // page is taken from the message, not from the field, so each reply is handled
                    // under the page of the request that produced it.
                    String s=msg.getData().getString("s");
                    int page=msg.getData().getInt("page");
                    try {
                        JSONArray jayJsonArray=new JSONArray(s);
                        // Example: a load-more reply for page 2 sets page to 2 and appends its
                        // rows. A refresh reply for page 1 empties list first, so rows from
                        // earlier pages disappear.
                        Jiaoyuzhixun_jiaoyuzhixun.this.page=page;
                        if(page==1){list.clear();}
                        for(int i=0;i<jayJsonArray.length();i++){
                            JSONObject jObject=jayJsonArray.getJSONObject(i);
                            System.out.println(jObject);
                            HashMap<String,Object> row=getData(jObject);
                            if(row!=null){list.add(row);}
                        }
                        // Installing a fresh adapter resets the list's scroll position, so the
                        // state saved just before is restored afterwards to keep the user on the
                        // same rows.
                        Parcelable state = xListView.onSaveInstanceState();
                        AdapterList adapterList=new AdapterList();
                        xListView.setAdapter(adapterList);
                        adapterList.notifyDataSetChanged();
                        xListView.onRestoreInstanceState(state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // onLoad also runs when the reply is not a JSON array, so the refresh or
                    // load-more indicator stops either way.
                    onLoad();
                    if(myDialog!= null){myDialog.dismiss();}
                    break;
                case 2:
                    if(getActivity()==null){break;} // the screen was left before the answer came
                    showToast("网络连接失败");
                    onLoad();
                    if(myDialog!= null){myDialog.dismiss();}
                    break;
            }
            super.handleMessage(msg);
       }
    };

    class AdapterList extends BaseAdapter {
        /**
         * Each AdapterList owns a new listener, so its record of faded-in images starts empty
         * whenever the handler installs a new adapter.
         */
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public AdapterList(){
            super();
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused. A view is inflated and its widgets cached in a ViewHolder only
            // when convertView is null; otherwise the cached holder comes back from the tag.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=getActivity().getLayoutInflater().inflate(R.layout.list_jiaoyuzixun,null);
                holder.list_jiaoyuzixun_image= (ImageView) convertView.findViewById(R.id.list_jiaoyuzixun_image);
                holder.advisory_title= (TextView) convertView.findViewById(R.id.advisory_title);
                holder.advisory_time= (TextView) convertView.findViewById(R.id.advisory_time);
                holder.advisory_zaoyao= (TextView) convertView.findViewById(R.id.advisory_zaoyao);
                convertView.setTag(holder);
            }
            else {
                holder=(ViewHolder) convertView.getTag();
            }
            holder.advisory_title.setText((CharSequence) list.get(position).get("title"));
            holder.advisory_time.setText((CharSequence) list.get(position).get("time"));
            holder.advisory_zaoyao.setText((CharSequence) list.get(position).get("summary"));
            // getData sets headImg on every row it builds; appending "" turns the stored Object
            // into the String URI that displayImage takes.
            imageLoader.displayImage(list.get(position).get("headImg")+"", holder.list_jiaoyuzixun_image, options, animateFirstListener);
            return convertView;
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading for this listener;
     * later loads of the same URI show without the animation. A null bitmap is neither animated
     * nor recorded, so that URI can still fade in later.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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

    class ViewHolder{
        ImageView list_jiaoyuzixun_image;
        TextView advisory_title;
        TextView advisory_time;
        TextView advisory_zaoyao;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_title_back_place:
                getActivity().finish();
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Stopping both indicators covers whichever of refresh or load-more started the request.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(getTime());
    }
    @Override
    public void onRefresh() {
        System.out.println("刷新");
        page=1;
        myDialog=null;
        myDialog=new ProgressDialog(getActivity());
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
        myDialog=null;
        myDialog=new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        myDialog.show();
        // After a refresh to 1, this requests 2, then 3; a page whose request failed is asked for again.
        new newThread(page+1).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is one higher than the row's index in list, so position 1 opens
        // list.get(0). Five of the row's strings, including the raw systemMag JSON, go to the
        // detail fragment.
        replace2fragment_add(R.id.fragment_jiaoyuzhixun,Jiaoyuzixun_see.newInstance(list.get(position-1).get("systemMag").toString(),list.get(position-1).get("summary").toString(),list.get(position-1).get("author").toString(),list.get(position-1).get("title").toString(),list.get(position-1).get("time").toString()));
    }

    /**
     * Builds one row from a server object, or null when systemMag does not parse or a key is
     * missing; the handler leaves such a row out of list, as it could not be shown or opened.
     */
    private HashMap<String,Object> getData(JSONObject jObject){
        HashMap<String,Object> map=new HashMap<String, Object>();
        try {
            // systemMag is itself a JSON string. It is parsed here only to take headImg, and the
            // unparsed text is kept so the detail screen can read its other keys. A missing key
            // throws partway through the puts, and the partly filled map is dropped.
            String s=jObject.getString("systemMag");
            JSONObject jsysMagMsg=new JSONObject(s);
            String HeadImg=jsysMagMsg.getString("headImg");
            map.put("systemMag",jObject.getString("systemMag"));
            map.put("summary",jObject.getString("summary"));
            map.put("author",jObject.getString("author"));
            map.put("title",jObject.getString("title"));
            map.put("time",jObject.getString("time"));
            map.put("headImg",HeadImg);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }

    /**
     * 获取网络资源子类
     */
    public class newThread extends Thread{
        private int page=0;
        public newThread(int page){
            // The page is fixed when the thread is constructed, so the reply can be tagged with
            // the page that was asked for.
            this.page=page;
        }
        @Override
        public void run() {
            // The query holds a fixed mode, three values read through getSharedPreferences under
            // admin, and the page as a decimal string.
            Map<String,String> maps=new HashMap<String, String>();
            maps.put("mode","reqsysmag");
            maps.put("username",getSharedPreferences("admin","username"));
            maps.put("uuid",getSharedPreferences("admin","Taken"));
            maps.put("uid",getSharedPreferences("admin","uid"));
            maps.put("page",String.valueOf(page));
            String url = FinalUtils.URLID+"EduNewsServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                String s= NetTool.sendGetRequest(url, maps, "UTF-8");
                Message message=new Message();
                // A reply equal to outTime becomes what 2; any other reply goes out as what 1 with
                // its page. When the request throws, only the stack trace is printed and no
                // message reaches the handler.
                if(s.equals("outTime")){
                    message.what=2;
                    myHandler.sendMessage(message);
                }
                else{
                    message.what=1;
                    Bundle bundle=new Bundle();
                    bundle.putString("s", s);
                    bundle.putInt("page",page);
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
