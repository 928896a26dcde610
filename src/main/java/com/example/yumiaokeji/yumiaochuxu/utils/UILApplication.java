package com.example.yumiaokeji.yumiaochuxu.utils;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app: sets the screen width and the image loader up at start.
 */
public class UILApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FinalUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        initImageLoader(this);
    }

    /** Sets the image loader up once; later calls do nothing. */
    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
