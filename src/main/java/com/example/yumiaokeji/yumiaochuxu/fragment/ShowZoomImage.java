/*
 * Shows one picture in a ZoomImageView, either one of three bundled drawables or an image
 * downloaded from a URL. newInstance stores "which" and "url" in the arguments, and init reads
 * them after onCreateView has inflated the layout. For 1, 2 or 3 a drawable is set directly; any
 * other value starts a background thread that loads the URL with Universal Image Loader. That
 * thread posts the bitmap to myHandler, which scales it to screen width on the main thread.
 * Tapping the image calls replace2fragment_pop.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.example.yumiaokeji.yumiaochuxu.utils.UILApplication;
import com.example.yumiaokeji.yumiaochuxu.utils.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ShowZoomImage extends BaseFgmt implements View.OnClickListener, View.OnTouchListener{
    private View view;
    private ZoomImageView showzoomimage;
    private Bitmap bitmap;
    /**
     * Values 1 to 3 pick a bundled drawable; every other value, including the default 0, leads to
     * a download of url.
     */
    private int which;
    private String url;
    private ImageLoader imageLoader;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.showzoomimage, container, false);
        return view;
    }

    @Override
    public void init() {
        UILApplication.initImageLoader(getActivity());
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)// 设置图片以如何的编码方式显示
                .showImageOnLoading(R.drawable.dialog_gou)// 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.dialog_gou)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.dialog_gou) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(90))// 显示圆角矩形
                .build();
        // Without arguments, which stays 0 and url stays null, so the else branch below runs.
        if (getArguments() != null) {
            which = getArguments().getInt("which");
            url = getArguments().getString("url");
        }
        showzoomimage = (ZoomImageView)view.findViewById(R.id.showzoomimage);
        showzoomimage.setOnClickListener(this);
        if (which == 1) {
            showzoomimage.setImageBitmap(readBitMap(getActivity(),R.drawable.yoosure_neidi_bg));
        }
        else if (which == 2) {
            showzoomimage.setImageBitmap(readBitMap(getActivity(),R.drawable.yoosure_gangtai_bg));
        }
        else if (which == 3) {
            showzoomimage.setImageBitmap(readBitMap(getActivity(),R.drawable.yoosure_haiwai_bg));
        }
        else {
            // loadImageSync blocks, so it runs on its own thread and hands the result back through
            // myHandler.
            new getBitmap().start();
        }
    }
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs there and may touch the view.
     */
    Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  1:
                    bitmap = msg.getData().getParcelable("bitmap");
                    // 加载失败时没有图片可缩放
                    if (bitmap != null) {
                        // Width becomes the screen width and height keeps the aspect ratio; for a
                        // screen width of 1080 and an 800x600 bitmap, the height is 1080*600/800 =
                        // 810.
                        Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap,FinalUtils.screenWidth,FinalUtils.screenWidth * bitmap.getHeight() / bitmap.getWidth(),true);   
                        showzoomimage.setImageBitmap(mBitmap);
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };
    public class getBitmap extends Thread{
        @Override
        public void run() {
            Bitmap bitmap = imageLoader.loadImageSync(url);
            Message m = new Message();
            Bundle b = new Bundle();
            // Bitmap is Parcelable, so it travels inside the Bundle; a null result also arrives
            // and is skipped by the null check in handleMessage.
            b.putParcelable("bitmap", bitmap);
            m.setData(b);
            m.what = 1;
            myHandler.sendMessage(m);
        }
    }
    /**
     * Packs both values into the fragment arguments so that init can read them back.
     */
    public static ShowZoomImage newInstance(int which,String url) {
        ShowZoomImage fragment = new ShowZoomImage();
        Bundle args = new Bundle();
        args.putInt("which", which);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showzoomimage:
                replace2fragment_pop();
                break;
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }
    
}
