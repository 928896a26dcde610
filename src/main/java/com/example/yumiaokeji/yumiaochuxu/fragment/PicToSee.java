/*
 * Shows the images at a list of urls in a swipeable pager that starts at a chosen page.
 * newInstance packs the urls and start index into the arguments. init builds one page per url,
 * shows a blocking progress dialog and starts one getBitmap thread per url. Each thread loads its
 * image synchronously, adds its position and bitmap to the shared bitmaps list under a lock, and
 * posts message 1. The handler waits until the results match the url count, puts them back in url
 * order, installs the adapter and jumps to the start page.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.adapter.ViewPagerAdapter;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.utils.MyCallInterface;
import com.example.yumiaokeji.yumiaochuxu.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class PicToSee extends BaseFgmt
{
	private View view;
	private ViewPager viewPager;
	private ArrayList<View> views = new ArrayList<View>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<String> urls = new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * The page shown first once the pager is filled; 0 unless the arguments set it.
	 */
	private int which = 0;
	/**
	 * Each finished load adds one map here, in arrival order: key int holds the url position and
	 * key bitmap holds the result.
	 */
	private ArrayList<HashMap<String, Object>> bitmaps = new ArrayList<HashMap<String, Object>>();
	private ProgressDialog myDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.pictosee, container, false);
		this.inflater = inflater;
		return view;
	}

	@Override
	protected void init()
	{
		if (getArguments() != null)
		{
			getArguments().getParcelableArrayList("bitmap");
			which = getArguments().getInt("which");
			urls = getArguments().getStringArrayList("urls");
		}

		UILApplication.initImageLoader(getActivity());
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisc(true)
				.delayBeforeLoading(100).build();

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// With no arguments or an empty list, no pages, dialog or threads are made, and the pager
		// never gets an adapter.
		for (int i = 0; i < urls.size(); i++)
		{
			views.add(inflater
					.inflate(R.layout.pictosee_viewpager_view, null));
			// The dialog is made only for the first url and cannot be cancelled, so the screen
			// waits until the handler dismisses it.
			if (i == 0)
			{
				myDialog = null;
				myDialog = new ProgressDialog(getActivity());
				myDialog.setCanceledOnTouchOutside(false);
				myDialog.setTitle("等待数据");
				myDialog.setMessage("数据正在获取");
				myDialog.setCancelable(false);
				myDialog.show();
			}
			getBitmap getBitmap = new getBitmap(i, urls.get(i));
			getBitmap.start();
		}
	}

	Handler myHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// The viewer is gone (closed, or its activity destroyed): nothing to show
				if (getActivity() == null)
				{
					break;
				}
				// Once every image has loaded, put them back in url order
				if (bitmaps.size() == urls.size())
				{
					// For example, loads that finish in the order 2, 0, 1 are scanned for position
					// 0, then 1, then 2, so myBitmaps lines up with views.
					ArrayList<Bitmap> myBitmaps = new ArrayList<Bitmap>();
					for (int i = 0; i < bitmaps.size(); i++)
					{
						for (int j = 0; j < bitmaps.size(); j++)
						{
							if ((Integer) bitmaps.get(j).get("int") == i)
							{
								myBitmaps.add((Bitmap) bitmaps.get(j).get(
										"bitmap"));
							}
						}
					}
					viewPager.setAdapter(new ViewPagerAdapter(views,
							getActivity(), myBitmaps, new MyCallInterface()
							{

								@Override
								public void method()
								{
									// Passed to the adapter; calling it runs replace2fragment_pop.
									replace2fragment_pop();
								}
							}));
					viewPager.setCurrentItem(which);
					if (myDialog != null)
					{
						myDialog.dismiss();
					}
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Loads one url on its own thread; i is its position in urls, carried along so results can be
	 * put back in order.
	 */
	public class getBitmap extends Thread
	{
		private String url;
		private int i;

		public getBitmap(int i, String url)
		{
			this.i = i;
			this.url = url;
		}

		@Override
		public void run()
		{
			// One try: a picture that can't be had leaves its page empty (null)
			Bitmap bitmap = imageLoader.loadImageSync(url);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("int", i);
			hashMap.put("bitmap", bitmap);
			synchronized (bitmaps)
			{
				bitmaps.add(hashMap);
			}
			Message m = new Message();
			m.what = 1;
			myHandler.sendMessage(m);
		}
	};

	/**
	 * Packs the url list and the start page into arguments, which init reads back.
	 */
	public static PicToSee newInstance(ArrayList<String> urls, int which)
	{
		PicToSee fragment = new PicToSee();
		Bundle args = new Bundle();
		args.putInt("which", which);
		args.putStringArrayList("urls", urls);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onDestroy()
	{
		// Drops the references to pages and the inflater once the fragment is destroyed.
		super.onDestroy();
		viewPager = null;
		inflater = null;
		views = null;
	}
}
