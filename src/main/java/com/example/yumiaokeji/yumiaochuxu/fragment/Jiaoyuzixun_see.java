/*
 * Shows one news item in full, from five strings that newInstance packs into the fragment
 * arguments. init puts author, time and title into text views, then parses the systemMag JSON
 * string for six image URLs and six text URLs. The image loader loads each image URL into its own
 * ImageView. For each text URL, init starts a newThread that reads the text as GBK and posts it to
 * myHandler with its slot number 1–6. The handler routes each text to the matching TextView. The
 * six threads run concurrently, so their texts can arrive in any order.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教育资讯----教育资讯
 */
public class Jiaoyuzixun_see extends BaseFgmt implements View.OnClickListener,View.OnTouchListener {


    /**
     * Root view kept from onCreateView; init finds every widget in it, so init must run
     * afterwards.
     */
    private View view;

    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;

    private ImageView jiaoyuzixun_see_iv01;
    private ImageView jiaoyuzixun_see_iv02;
    private ImageView jiaoyuzixun_see_iv03;
    private ImageView jiaoyuzixun_see_iv04;
    private ImageView jiaoyuzixun_see_iv05;
    private ImageView jiaoyuzixun_see_iv06;
    private TextView jiaoyuzixun_see_tv01;
    private TextView jiaoyuzixun_see_tv02;
    private TextView jiaoyuzixun_see_tv03;
    private TextView jiaoyuzixun_see_tv04;
    private TextView jiaoyuzixun_see_tv05;
    private TextView jiaoyuzixun_see_tv06;

    private TextView jiaoyuzixun_see_zuoze;
    private TextView jiaoyuzixun_see_time;
    private TextView jiaoyuzixun_see_title;

    private ProgressDialog myDialog = null;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Filled from the arguments in init. They stay null when no arguments were set, as with a
     * fragment made by the constructor instead of newInstance.
     */
    private String  author;
    private String  systemMag;
    private String  summary;
    private String  title;
    private String  time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.jiaoyuzixun_see,container,false);
        return view;
    }

    @Override
    public void init() {

        if (getArguments() != null) {
            systemMag = getArguments().getString("systemMag");
            summary = getArguments().getString("summary");
            author = getArguments().getString("author");
            title= getArguments().getString("title");
            time= getArguments().getString("time");
        }

        UILApplication.initImageLoader(getActivity());
        imageLoader=ImageLoader.getInstance();
        // Detail images keep full ARGB_8888 colour, unlike the RGB_565 list thumbnails; the
        // subsampling, caching and 100 ms delay match the list.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的缩放方式
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .delayBeforeLoading(100)//下载前的延迟时间
                .build();

        main_title_back_place= view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);

        main_title_iv_back= (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle= (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("教育资讯");

        jiaoyuzixun_see_iv01= (ImageView) view.findViewById(R.id.jiaoyuzixun_see_iv01);
        jiaoyuzixun_see_iv02= (ImageView) view.findViewById(R.id.jiaoyuzixun_see_iv02);
        jiaoyuzixun_see_iv03= (ImageView) view.findViewById(R.id.jiaoyuzixun_see_iv03);
        jiaoyuzixun_see_iv04= (ImageView) view.findViewById(R.id.jiaoyuzixun_see_iv04);
        jiaoyuzixun_see_iv05= (ImageView) view.findViewById(R.id.jiaoyuzixun_see_iv05);
        jiaoyuzixun_see_iv06= (ImageView) view.findViewById(R.id.jiaoyuzixun_see_iv06);
        jiaoyuzixun_see_tv01= (TextView) view.findViewById(R.id.jiaoyuzixun_see_tv01);
        jiaoyuzixun_see_tv02= (TextView) view.findViewById(R.id.jiaoyuzixun_see_tv02);
        jiaoyuzixun_see_tv03= (TextView) view.findViewById(R.id.jiaoyuzixun_see_tv03);
        jiaoyuzixun_see_tv04= (TextView) view.findViewById(R.id.jiaoyuzixun_see_tv04);
        jiaoyuzixun_see_tv05= (TextView) view.findViewById(R.id.jiaoyuzixun_see_tv05);
        jiaoyuzixun_see_tv06= (TextView) view.findViewById(R.id.jiaoyuzixun_see_tv06);

        jiaoyuzixun_see_zuoze= (TextView) view.findViewById(R.id.jiaoyuzixun_see_zuoze);
        // author, time and title are set before systemMag is parsed, so they appear even when the
        // JSON step fails.
        jiaoyuzixun_see_zuoze.setText(author);
        jiaoyuzixun_see_time= (TextView) view.findViewById(R.id.jiaoyuzixun_see_time);
        jiaoyuzixun_see_time.setText(time);
        jiaoyuzixun_see_title= (TextView) view.findViewById(R.id.jiaoyuzixun_see_title);
        jiaoyuzixun_see_title.setText(title);

        try {
            // Each get throws JSONException for a missing key, which skips the rest of the block.
            // For example, if imgthree is missing, images one and two still load, but no later
            // image, dialog or thread starts. Failures are only printed.
            JSONObject jsonObject=new JSONObject(systemMag);
            imageLoader.displayImage(jsonObject.get("imgone").toString(), jiaoyuzixun_see_iv01, options, animateFirstListener);
            imageLoader.displayImage(jsonObject.get("imgtwo").toString(), jiaoyuzixun_see_iv02, options, animateFirstListener);
            imageLoader.displayImage(jsonObject.get("imgthree").toString(), jiaoyuzixun_see_iv03, options, animateFirstListener);
            imageLoader.displayImage(jsonObject.get("imgfour").toString(), jiaoyuzixun_see_iv04, options, animateFirstListener);
            imageLoader.displayImage(jsonObject.get("imgfive").toString(), jiaoyuzixun_see_iv05, options, animateFirstListener);
            imageLoader.displayImage(jsonObject.get("imgsix").toString(), jiaoyuzixun_see_iv06, options, animateFirstListener);

            // The dialog is shown after all six image loads are queued and before any text thread
            // starts, so no reply can reach the handler before the dialog exists.
            myDialog=null;
            myDialog=new ProgressDialog(getActivity());
            myDialog.setCanceledOnTouchOutside(true);
            myDialog.setTitle("等待数据");
            myDialog.setMessage("数据正在获取");
            myDialog.setCancelable(true);
            myDialog.show();
            // Slots 1–6 pair each content key with a TextView. A missing key such as confour
            // leaves threads 1–3 running but starts none after it.
            new newThread(1,jsonObject.get("conone").toString()).start();
            new newThread(2,jsonObject.get("contwo").toString()).start();
            new newThread(3,jsonObject.get("conthr").toString()).start();
            new newThread(4,jsonObject.get("confour").toString()).start();
            new newThread(5,jsonObject.get("confive").toString()).start();
            new newThread(6,jsonObject.get("consix").toString()).start();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog is dismissed at the first of the six replies to
     * arrive. A slot outside 1–6 sets no text but still dismisses it.
     */
    Handler myHandler=new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                //获取消息更新视图
                case 1:
                    // what 1 carries the text in s and the slot it was read for. The slot alone
                    // picks which of the six TextViews receives it, so arrival order does not
                    // matter.
                    String s=msg.getData().getString("s");
                    int slot=msg.getData().getInt("slot");
                    if(slot==1){
                        jiaoyuzixun_see_tv01.setText(s);
                    }
                    else if(slot==2){
                        jiaoyuzixun_see_tv02.setText(s);
                    }
                    else if(slot==3){
                        jiaoyuzixun_see_tv03.setText(s);
                    }
                    else if(slot==4){
                        jiaoyuzixun_see_tv04.setText(s);
                    }
                    else if(slot==5){
                        jiaoyuzixun_see_tv05.setText(s);
                    }
                    else if(slot==6){
                        jiaoyuzixun_see_tv06.setText(s);
                    }
                    if(myDialog!= null){myDialog.dismiss();}
                    break;
                case 2:
                    if(getActivity()==null){break;} // the screen was left before the answer came
                    showToast("网络连接失败");
                    if(myDialog!= null){myDialog.dismiss();}
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fades an image in over 500 ms the first time its URI completes for this fragment's single
     * listener. A URI seen again, such as the same picture in two slots, shows without the
     * animation.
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

    /**
     * Builds the detail fragment with its five strings under the keys init reads back. A fragment
     * built any other way leaves those fields null.
     */
    public static Jiaoyuzixun_see newInstance(String systemMag,String summary,String author,String title,String time) {
        Jiaoyuzixun_see fragment = new Jiaoyuzixun_see();
        Bundle args = new Bundle();
        args.putString("systemMag", systemMag);
        args.putString("summary", summary);
        args.putString("author", author);
        args.putString("title",title);
        args.putString("time",time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_title_back_place:
                // Back on this screen calls replace2fragment_pop, whereas the list screen finishes
                // its activity.
                replace2fragment_pop();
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
     * 获取网络资源子类
     */
    public class newThread extends Thread{
        /**
         * The slot is fixed when the thread is constructed and sent back with the text, so the
         * handler can route it.
         */
        private int slot=0;
        private String URL;
        public newThread(int slot, String URL){
            this.slot=slot;
            this.URL=URL;
        }
        @Override
        public void run() {
            String s = null;
            try {
                // Reads the whole file at URL as GBK text. When this throws, s stays null and is
                // still posted as what 1, so that slot's TextView receives null.
                s=NetTool.readTxtFile(URL,"GBK");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed read answers "outTime", which goes to the failure branch (what 2); either
            // way the dialog is dismissed.
            Message message=new Message();
            // Only a reply equal to outTime counts as failure. equals is called on the literal, so
            // a null s does not throw here.
            message.what="outTime".equals(s)?2:1;
            Bundle bundle=new Bundle();
            bundle.putString("s", s);
            bundle.putInt("slot", slot);
            message.setData(bundle);
            myHandler.sendMessage(message);
        }
    }

}
