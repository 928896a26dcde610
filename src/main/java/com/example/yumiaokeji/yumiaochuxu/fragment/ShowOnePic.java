/*
 * Shows a single image given by URL, with a title, stretched to the screen width. newInstance
 * stores the title under "which" and the URL under "url". init reads them back, sets up the
 * Universal Image Loader, shows a progress dialog and starts newThread1. The worker loads the
 * bitmap synchronously into the shared bitmap field, then signals myHandler. The handler sizes the
 * ImageView to keep the image's aspect ratio and hides the dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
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

public class ShowOnePic extends BaseFgmt implements View.OnClickListener, View.OnTouchListener{

	private View view;
	
	private View main_title_back_place;
	private TextView main_title_middle;
	private ImageView main_title_iv_back;
	
	/**
	 * Target view; the handler resizes it and sets the loaded bitmap on it.
	 */
	private ImageView list_showonepic_iv;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@SuppressWarnings("unused")
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	private String title;
	private String url;
	
	
	/**
	 * Written by the worker before it posts message 1, then read by the handler; it stays null if
	 * loading yields no image.
	 */
	private Bitmap bitmap = null;
	private ProgressDialog myDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.showonepic, container, false);
		
		return view;
	}

	@Override
	public void init() {
                   
		// Without arguments, both title and url stay null.
		if (getArguments() != null) {
			title = getArguments().getString("which");
			url = getArguments().getString("url");
		}
		
		
		//图片加载
		UILApplication.initImageLoader(getActivity());
		// The loader must be initialised before getInstance is used, which is why initImageLoader
		// comes first.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片缩放
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				.delayBeforeLoading(100)
				.build();// 构建完成
		
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		
		main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),R.drawable.title_back)));
		
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText(title);
		
		list_showonepic_iv = (ImageView) view.findViewById(R.id.list_showonepic_iv);
		//加载网络数据
		myDialog=null;
        // A fresh dialog is built on every init. Unlike the settings screens, it can be cancelled
        // with the back key or a tap outside.
        myDialog = new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
		
		myDialog.show();
		new newThread1().start();
      
	}

	public class newThread1 extends Thread {
		@Override
		public void run() {
			// Blocks the worker until the image is decoded or loading ends; this is why it runs
			// off the handler's thread.
			bitmap = imageLoader.loadImageSync(url);
			Message m = new Message();
			m.what = 1;
			myHandler.sendMessage(m);
		}
	}

	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// The height is scaled to keep the aspect ratio at full screen width. For a
				// 600x400 bitmap on a 1080-wide screen: 400*1080/600 = 720. Multiplying before
				// dividing keeps integer precision, and the division truncates any remainder.
				int screenWidth = FinalUtils.screenWidth;
				if (bitmap != null) {

					LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(screenWidth,
							bitmap.getHeight() * screenWidth / bitmap.getWidth());//根据屏幕尺寸定高

					list_showonepic_iv.setLayoutParams(para);
					list_showonepic_iv.setImageBitmap(bitmap);
				}

				// The dialog is hidden whether or not a bitmap arrived, so a failed load just
				// leaves the view empty.
				if (myDialog != null) {
					myDialog.hide();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Factory method; the arguments it stores are the only source of title and url in init.
	 */
	public static ShowOnePic newInstance(String title ,String url){
		final ShowOnePic f = new ShowOnePic();
		final Bundle args = new Bundle();
		args.putString("which", title);
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.main_title_back_place:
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
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI appear without animation.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Synchronized, because loader callbacks may arrive from more than one thread; it
		 * remembers every URI already shown.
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
