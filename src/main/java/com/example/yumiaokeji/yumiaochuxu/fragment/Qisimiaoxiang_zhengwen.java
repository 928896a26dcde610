/*
 * Shows the detail page of one post, identified by the wid argument, together with its author's
 * avatar and name. init reads the arguments, wires the title bar, shows a progress dialog and
 * starts newThread, which sends a reqwhimsy request and posts the reply to myHandler. The handler
 * fills in the like count, title, time and text, appends the image URLs to urls and shows up to
 * nine of them. Tapping an image opens PicToSee with the whole list and that image's position.
 * Tapping the like icon while logged in starts newThread1, and its reply raises the shown count by
 * one or warns that the post was already liked.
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
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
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

public class Qisimiaoxiang_zhengwen extends BaseFgmt implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	/**
	 * Post id from the arguments, sent as the wid parameter of both the fetch and the like
	 * request.
	 */
	private String wid;
	private String head;
	private String username;
	private TextView qisimiaoxiang_zhengwen_time;
	private TextView qisimiaoxiang_zhengwen_tv_content;
	private View main_title_back_place;
	private TextView qisimiaoxiang_zhengwen_likenum;
	private ImageView qisimiaoxiang_zhengwen_likenum_iv;
	private View view;
	private ImageView qisimiaoxiang_zhengwen_head;
	private TextView qisimiaoxiang_zhengwen_username;
	private TextView main_title_middle;
	private ImageView main_title_iv_back;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Image URLs in reply order, with entries whose text is "null" dropped. The handler fills this
	 * list and updataImage and the image click listeners read it. init starts a fetch only while
	 * the list is empty.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private ImageView qisimiaoxiang_zhengwen_iv01;
	private ImageView qisimiaoxiang_zhengwen_iv02;
	private ImageView qisimiaoxiang_zhengwen_iv03;
	private ImageView qisimiaoxiang_zhengwen_iv04;
	private ImageView qisimiaoxiang_zhengwen_iv05;
	private ImageView qisimiaoxiang_zhengwen_iv06;
	private ImageView qisimiaoxiang_zhengwen_iv07;
	private ImageView qisimiaoxiang_zhengwen_iv08;
	private ImageView qisimiaoxiang_zhengwen_iv09;
	private int picCount = 0;
	private ProgressDialog myDialog = null;
	private TextView qisimiaoxiang_zhengwen_title;
	/**
	 * One listener instance is shared by every image, so its record of already shown URIs covers
	 * all of them.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private PicToSee picToSee;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init finds every widget through this stored view, so it depends on onCreateView having
		// run first.
		view = inflater.inflate(R.layout.qisimiaoxiang_zhengwen, container, false);
		return view;
	}

	@Override
	public void init() {
		// Without arguments, wid, head and username stay null.
		if (getArguments() != null) {
			wid = getArguments().getString("wid");
			head = getArguments().getString("head");
			username = getArguments().getString("username");
		}
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("正文");
		UILApplication.initImageLoader(getActivity());
		imageLoader = ImageLoader.getInstance();
		// These options give ARGB_8888 bitmaps, no scaling, memory and disk caching and a 100 ms
		// delay. Only the avatar call passes them; setPic2see displays post images without
		// options.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.NONE).cacheInMemory(true).cacheOnDisc(true).delayBeforeLoading(100).build();
		qisimiaoxiang_zhengwen_head = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_head);
		imageLoader.displayImage(head, qisimiaoxiang_zhengwen_head, options, animateFirstListener);
		qisimiaoxiang_zhengwen_username = (TextView) view.findViewById(R.id.qisimiaoxiang_zhengwen_username);
		qisimiaoxiang_zhengwen_username.setText(username);
		qisimiaoxiang_zhengwen_likenum = (TextView) view.findViewById(R.id.qisimiaoxiang_zhengwen_likenum);
		qisimiaoxiang_zhengwen_likenum_iv = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_likenum_iv);
		qisimiaoxiang_zhengwen_likenum_iv.setOnClickListener(this);
		qisimiaoxiang_zhengwen_title = (TextView) view.findViewById(R.id.qisimiaoxiang_zhengwen_title);
		qisimiaoxiang_zhengwen_time = (TextView) view.findViewById(R.id.qisimiaoxiang_zhengwen_time);
		qisimiaoxiang_zhengwen_tv_content = (TextView) view.findViewById(R.id.qisimiaoxiang_zhengwen_tv_content);
		qisimiaoxiang_zhengwen_iv01 = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_iv01);
		qisimiaoxiang_zhengwen_iv02 = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_iv02);
		qisimiaoxiang_zhengwen_iv03 = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_iv03);
		qisimiaoxiang_zhengwen_iv04 = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_iv04);
		qisimiaoxiang_zhengwen_iv05 = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_iv05);
		qisimiaoxiang_zhengwen_iv06 = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_iv06);
		qisimiaoxiang_zhengwen_iv07 = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_iv07);
		qisimiaoxiang_zhengwen_iv08 = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_iv08);
		qisimiaoxiang_zhengwen_iv09 = (ImageView) view.findViewById(R.id.qisimiaoxiang_zhengwen_iv09);
		// The dialog can be cancelled with back or by a tap outside. Otherwise it closes only when
		// the handler gets a reply.
		myDialog = null;
		myDialog = new ProgressDialog(getActivity());
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setTitle("等待数据");
		myDialog.setMessage("数据正在获取");
		myDialog.setCancelable(true);
		myDialog.show();
		if (urls.size() == 0)
			new newThread().start();
	}

	/**
	 * Shows the first min(n, 9) URLs, with slots counted from 1. For example, with 4 URLs iv01 to
	 * iv04 are filled and made visible, and iv05 to iv09 stay as the layout leaves them.
	 */
	public void updataImage() {
		if (urls.size() > 0) {
			setPic2see(qisimiaoxiang_zhengwen_iv01, 1);
		}
		if (urls.size() > 1) {
			setPic2see(qisimiaoxiang_zhengwen_iv02, 2);
		}
		if (urls.size() > 2) {
			setPic2see(qisimiaoxiang_zhengwen_iv03, 3);
		}
		if (urls.size() > 3) {
			setPic2see(qisimiaoxiang_zhengwen_iv04, 4);
		}
		if (urls.size() > 4) {
			setPic2see(qisimiaoxiang_zhengwen_iv05, 5);
		}
		if (urls.size() > 5) {
			setPic2see(qisimiaoxiang_zhengwen_iv06, 6);
		}
		if (urls.size() > 6) {
			setPic2see(qisimiaoxiang_zhengwen_iv07, 7);
		}
		if (urls.size() > 7) {
			setPic2see(qisimiaoxiang_zhengwen_iv08, 8);
		}
		if (urls.size() > 8) {
			setPic2see(qisimiaoxiang_zhengwen_iv09, 9);
		}
	}

	/**
	 * index is 1-based and is turned into a list position by subtracting one. The click handler
	 * reuses the same position, so slot 3 opens the viewer at urls.get(2).
	 */
	public void setPic2see(final ImageView view, final int index) {
		imageLoader.displayImage(urls.get(index - 1), view, animateFirstListener);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// picToSee is reset to null right after it is added, so each tap builds a new
				// viewer from the current list.
				if (picToSee == null) {
					picToSee = PicToSee.newInstance(urls, index - 1);
				}
				replace2fragment_add(R.id.fragment_qisimiaoxiang, picToSee);
				picToSee = null;
			}
		});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. The
	 * worker threads post here, so widget updates run on that thread. Code 1 is the fetch reply, 2
	 * a timeout from either request, and 3 the like reply.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("s");
				try {
					// Each object in the array overwrites the text fields, so the last one wins.
					// Its images are appended to urls, and updataImage runs again after each
					// object. For example, two objects with 2 images each leave 4 URLs, and the
					// second pass shows iv01 to iv04.
					JSONArray j = new JSONArray(s);
					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						qisimiaoxiang_zhengwen_likenum.setText(object.getString("likenum"));
						qisimiaoxiang_zhengwen_title.setText(object.getString("title"));
						qisimiaoxiang_zhengwen_time.setText(object.getString("time"));
						qisimiaoxiang_zhengwen_tv_content.setText(object.getString("conent"));
						// The img field holds a JSON array encoded as a string, so it is parsed a
						// second time.
						JSONArray jArray = new JSONArray(object.getString("img"));
						for (int k = 0; k < jArray.length(); k++) {
							if (!jArray.getString(k).equals("null"))
								urls.add(jArray.getString(k));
						}
						updataImage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (myDialog != null) {
					myDialog.dismiss();
				}
				break;
			case 2:
				if (getActivity() == null) {// the screen was left before the answer came
					break;
				}
				showToast("网络连接失败");
				if (myDialog != null) {
					myDialog.dismiss();
				}
				break;
			case 3:
				if (getActivity() == null) {// the screen was left before the answer came
					break;
				}
				String s1 = msg.getData().getString("s");
				try {
					JSONArray j = new JSONArray(s1);
					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						// Only the two known massage values act. Any other value leaves the count
						// unchanged and shows nothing.
						if (object.get("massage").equals("success")) {
							// The label must hold a plain integer for parseInt. For example, "12"
							// becomes "13".
							qisimiaoxiang_zhengwen_likenum.setText("" + (Integer.parseInt(qisimiaoxiang_zhengwen_likenum.getText().toString()) + 1));
						} else if (object.get("massage").equals("liked")) {
							showAlertDialog_String(getActivity(), "该条信息已经点赞过");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (myDialog != null) {
					myDialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qisimiaoxiang_zhengwen_likenum_iv:
			// The like request is sent only when the stored islogin flag is not false and the
			// stored uid is non-empty. Otherwise a login prompt appears.
			if (!getSharedPreferences("admin", "islogin", false).equals(false) && !getSharedPreferences("admin", "uid").equals("")) {
				new newThread1(wid).start();
			} else {
				showAlertDialog(getActivity());
			}
			break;
		case R.id.main_title_back_place:
			replace2fragment_pop();
			break;
		}
	}

	/**
	 * Sends the reqwhimsy request with the username, token and uid stored under admin plus the
	 * current wid. It posts code 2 for an "outTime" reply and code 1 with the raw text otherwise.
	 * If an exception is thrown, only the trace is printed and no message reaches the handler.
	 */
	public class newThread extends Thread {
		@Override
		public void run() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "reqwhimsy");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("wid", wid);
			String url = FinalUtils.URLID + "WhimsyServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m = new Message();
				if (s.equals("outTime")) {
					m.what = 2;
					myHandler.sendMessage(m);
				} else {
					m.what = 1;
					Bundle b = new Bundle();
					b.putString("s", s);
					m.setData(b);
					myHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. Later loads of the
	 * same URI appear without the fade.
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
	 * Packs the three strings into the arguments that init reads back under the same keys.
	 */
	public static Qisimiaoxiang_zhengwen newInstance(String wid, String head, String username) {
		Qisimiaoxiang_zhengwen fragment = new Qisimiaoxiang_zhengwen();
		Bundle args = new Bundle();
		args.putString("wid", wid);
		args.putString("head", head);
		args.putString("username", username);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed for other handlers.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showToast("position:" + position);
	}

	/**
	 * Sends the likewhimsy request with the same credentials. It uses its own copy of the post id,
	 * taken when the thread is built. The reply goes to the handler as code 3, or as code 2 on
	 * "outTime".
	 */
	public class newThread1 extends Thread {
		private String wid = "";

		public newThread1(String wid) {
			this.wid = wid;
		}

		@Override
		public void run() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "likewhimsy");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("wid", wid);
			String url = FinalUtils.URLID + "WhimsyServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m = new Message();
				if (s.equals("outTime")) {
					m.what = 2;
					myHandler.sendMessage(m);
				} else {
					m.what = 3;
					Bundle b = new Bundle();
					b.putString("s", s);
					m.setData(b);
					myHandler.sendMessage(m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the login-required message. Its only button just closes the dialog.
	 */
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
}
