/*
 * Shows one post from a mutual-help board: the author's avatar and name, the text, time, like
 * count, up to nine images and a list of comments with nested replies. A logged-in user can also
 * like the post, comment on it or reply to a comment. init reads the post id and header data from
 * the fragment arguments, binds the views and starts a background thread that requests the post.
 * Every network thread posts its raw result to myHandler, which parses the JSON and updates the
 * views on the handler's looper. Comments and replies share one send button: huifuID holds "-1"
 * for a plain comment or the id of the tapped comment for a reply, and a successful send refetches
 * the whole post.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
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

public class Main_share_huzhupingtai_zhengwen extends BaseFgmt implements
	View.OnClickListener, View.OnTouchListener, XListView.IXListViewListener,
	AdapterView.OnItemClickListener {

	/**
	 * Root view inflated in onCreateView; init finds every child through it, so init only works
	 * after onCreateView has run.
	 */
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.main_share_huzhupingtai_zhengwen,
			container, false);

		return view;
	}

	private View main_title_back_place;// 回退点击区域
	private ImageView main_title_iv_back;// 回退按钮
	private TextView main_title_middle;// 标题

	private View main_share_huzhupingtai_place_head;// 头像区域点击清空输入

	// 顶部显示部分数据
	private ImageView huzhupingtai_zhengwen_head;
	/**
	 * Avatar URL taken from the arguments and passed straight to the image loader in init.
	 */
	private String head;
	private TextView huzhupingtai_zhengwen_username;
	private String username;
	/**
	 * Like count label; case 4 of myHandler reads its current text as the base for the +1 update.
	 */
	private TextView qisimiaoxiang_zhengwen_likenum;
	private ImageView qisimiaoxiang_zhengwen_likenum_iv;
	private TextView qisimiaoxiang_zhengwen_pinglun;
	/**
	 * Comment count taken from the arguments, not from the server response; case 1 of myHandler
	 * writes this same value back each time the post loads.
	 */
	private String comNum;
	private TextView huzhupingtai_zhengwen_time;
	private TextView huzhupingtai_zhengwen_content;

	// 评论部分
	private EditText qisimiaoxiang_zhengwen_wirte;// 写内容
	private View qisimiaoxiang_zhengwen_wirte_place;// 点击对象
	private TextView qisimiaoxiang_zhengwen_huifu;// 发送

	/**
	 * Built in init with ARGB_8888 bitmaps, memory and disk caching and a 100 ms delay; only the
	 * avatar load uses these options, while grid images load without them.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	// 图片部分
	private ArrayList<String> urls = new ArrayList<String>();
	private int picCount = 0;
	/**
	 * Nine fixed grid slots; updataImage fills slot n from urls index n-1.
	 */
	private ImageView qisimiaoxiang_zhengwen_iv01;// 图片1
	private ImageView qisimiaoxiang_zhengwen_iv02;// 图片2
	private ImageView qisimiaoxiang_zhengwen_iv03;// 图片3
	private ImageView qisimiaoxiang_zhengwen_iv04;// 图片4
	private ImageView qisimiaoxiang_zhengwen_iv05;// 图片5
	private ImageView qisimiaoxiang_zhengwen_iv06;// 图片6
	private ImageView qisimiaoxiang_zhengwen_iv07;// 图片7
	private ImageView qisimiaoxiang_zhengwen_iv08;// 图片8
	private ImageView qisimiaoxiang_zhengwen_iv09;// 图片9

	/**
	 * Viewer fragment built on an image tap and cleared right after being added, so each tap
	 * creates a fresh one.
	 */
	private PicToSee picToSee;

	/**
	 * One listener shared by every image load, so its record of shown URIs covers the avatar and
	 * all grid images.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Post id; sent as "mid" when fetching or liking and as "mutid" when commenting.
	 */
	private String mid;

	/**
	 * Argument naming the container that holds this screen; "fragment_main" sends the image viewer
	 * into R.id.fragment_main, and any other value, including null, into R.id.fragment_show.
	 */
	private String which_fragment;

	// 显示评论
	private XListView xListView;
	/**
	 * Comment rows, one map per comment built by getData; AdapterList reads it directly, and case
	 * 1 of myHandler clears and refills it.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@Override
	public void init() {

		// Arguments come from newInstance; without them mid and the header fields stay null.
		if (getArguments() != null) {
			mid = getArguments().getString("mid");
			head = getArguments().getString("head");
			username = getArguments().getString("username");
			comNum = getArguments().getString("comNum");
			which_fragment = getArguments().getString("which_fragment");
		}

		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back = (ImageView) view
			.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
			readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("正文");

		main_share_huzhupingtai_place_head = view
			.findViewById(R.id.main_share_huzhupingtai_place_head);
		main_share_huzhupingtai_place_head.setOnClickListener(this);

		// The shared image loader is configured before getInstance is used below.
		UILApplication.initImageLoader(getActivity());

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
			.cacheOnDisc(true).delayBeforeLoading(100).build();

		huzhupingtai_zhengwen_head = (ImageView) view
			.findViewById(R.id.huzhupingtai_zhengwen_head);
		imageLoader.displayImage(head, huzhupingtai_zhengwen_head, options,
			animateFirstListener);

		huzhupingtai_zhengwen_username = (TextView) view
			.findViewById(R.id.huzhupingtai_zhengwen_username);
		huzhupingtai_zhengwen_username.setText(username);

		qisimiaoxiang_zhengwen_likenum = (TextView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_likenum);
		qisimiaoxiang_zhengwen_likenum_iv = (ImageView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_likenum_iv);
		qisimiaoxiang_zhengwen_likenum_iv.setOnClickListener(this);

		qisimiaoxiang_zhengwen_pinglun = (TextView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_pinglun);

		huzhupingtai_zhengwen_time = (TextView) view
			.findViewById(R.id.huzhupingtai_zhengwen_time);

		huzhupingtai_zhengwen_content = (TextView) view
			.findViewById(R.id.huzhupingtai_zhengwen_content);

		qisimiaoxiang_zhengwen_wirte = (EditText) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_wirte);
		qisimiaoxiang_zhengwen_wirte
			.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					// Losing focus drops any reply target, so the next send posts a plain comment.
					if (!hasFocus) {
						huifuID = "-1";

					} else {
						// Focus is only kept for a logged-in user with a non-empty uid; otherwise
						// the login prompt shows and focus is taken back.
						if (!getSharedPreferences("admin", "islogin", false)
							|| getSharedPreferences("admin", "uid")
								.equals("")) {
							showAlertDialog(getActivity());
							qisimiaoxiang_zhengwen_wirte.clearFocus();
						}
					}
				}
			});
		qisimiaoxiang_zhengwen_wirte_place = view
			.findViewById(R.id.qisimiaoxiang_zhengwen_wirte_place);
		qisimiaoxiang_zhengwen_wirte_place.setOnClickListener(this);

		qisimiaoxiang_zhengwen_huifu = (TextView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_huifu);
		qisimiaoxiang_zhengwen_huifu.setOnClickListener(this);

		qisimiaoxiang_zhengwen_iv01 = (ImageView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_iv01);
		qisimiaoxiang_zhengwen_iv02 = (ImageView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_iv02);
		qisimiaoxiang_zhengwen_iv03 = (ImageView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_iv03);
		qisimiaoxiang_zhengwen_iv04 = (ImageView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_iv04);
		qisimiaoxiang_zhengwen_iv05 = (ImageView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_iv05);
		qisimiaoxiang_zhengwen_iv06 = (ImageView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_iv06);
		qisimiaoxiang_zhengwen_iv07 = (ImageView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_iv07);
		qisimiaoxiang_zhengwen_iv08 = (ImageView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_iv08);
		qisimiaoxiang_zhengwen_iv09 = (ImageView) view
			.findViewById(R.id.qisimiaoxiang_zhengwen_iv09);

		xListView = (XListView) view.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		// An empty adapter is set first; myHandler sets a new one once data arrives.
		xListView.setAdapter(new AdapterList());

		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);

		myDialog = null;
		myDialog = new ProgressDialog(getActivity());
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setTitle("等待数据");
		myDialog.setMessage("数据正在获取");
		myDialog.setCancelable(true);
		// Hidden again by myHandler when the post loads or the request times out.
		myDialog.show();

		// Fetches only when no comments are held, so calling init again on an instance that
		// already has data does not refetch; the dialog above is shown either way.
		if (list.size() == 0) {

			new newThread().start();
		}
	}

	// 更新宫格图片显示
	public void updataImage() {

		// Slots fill in order from the first URL, one check per slot: with three URLs only iv01 to
		// iv03 are set, and URLs past the ninth are never shown.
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
	 * Loads urls[index-1] into the slot, makes it visible and makes a tap open the full-screen
	 * viewer; index is 1-based, so index 1 maps to urls.get(0).
	 */
	public void setPic2see(final ImageView view, final int index) {
		imageLoader.displayImage(urls.get(index - 1), view,
			animateFirstListener);
		view.setVisibility(ImageView.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int[] location = new int[2];
				view.getLocationOnScreen(location);
				if (picToSee == null) {
					// The viewer gets the whole URL list and the tapped image's zero-based
					// position, so it can page through all images starting there.
					picToSee = PicToSee.newInstance(urls, index - 1);
				}
				if ("fragment_main".equals(which_fragment)) {
					replace2fragment_add(R.id.fragment_main, picToSee);
				} else {
					replace2fragment_add(R.id.fragment_show, picToSee);
				}
				// Cleared so the next tap builds a new instance instead of re-adding this one.
				picToSee = null;
			}
		});
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading through this listener;
	 * later loads of the same URI show without animation. The synchronized list guards the record
	 * against access from more than one thread.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {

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

	// 根据消息id获取内容
	public class newThread extends Thread {

		@Override
		public void run() {
			// Requests the post by mid with the stored username, token and uid. The body goes to
			// case 1 of myHandler, or to case 2 when the server answers with the text "outTime";
			// an exception is only printed and sends no message.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "reqmutualshow");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("mid", mid);

			String url = FinalUtils.URLID + "MutualPlatformServlet";
			new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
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

	// 发表评论
	public class newThread1 extends Thread {

		@Override
		public void run() {
			// Posts a top-level comment with the edit box text, keyed to the post as "mutid"; the
			// answer is handled by case 3 together with newThread2's.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "pubcomment");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("mutid", mid);
			maps.put("content", qisimiaoxiang_zhengwen_wirte.getText()
				.toString());

			String url = FinalUtils.URLID + "MutualPlatformServlet";

			new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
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

	// 给评论发一条信息
	public class newThread2 extends Thread {

		@Override
		public void run() {

			// Posts a reply to the comment whose id is in huifuID; the field is read when the
			// thread runs, so it must be set before start.
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "feedback");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("commid", huifuID);
			maps.put("mid", mid);
			maps.put("content", qisimiaoxiang_zhengwen_wirte.getText()
				.toString());

			String url = FinalUtils.URLID + "MutualPlatformServlet";

			new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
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

	// 点赞
	public class newThread3 extends Thread {
		/**
		 * Post to like, fixed at construction; onClick passes mid.
		 */
		private String wid = "";

		public newThread3(String mutualId) {
			wid = mutualId;
		}

		@Override
		public void run() {

			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mode", "likemutual");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("mid", wid);

			String url = FinalUtils.URLID + "MutualPlatformServlet";

			new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
			try {

				String s = NetTool.sendGetRequest(url, maps, "UTF-8");

				Message m = new Message();
				if (s.equals("outTime")) {
					m.what = 2;
					myHandler.sendMessage(m);
				} else {
					m.what = 4;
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

	private ProgressDialog myDialog = null;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment. Message codes: 1 post loaded, 2 timeout, 3 comment or reply result, 4 like
	 * result; codes 1, 3 and 4 carry the raw body under "s".
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {

			switch (m.what) {
				// 获取详情
				case 1:

					String s = m.getData().getString("s");
					try {
						JSONArray j = new JSONArray(s);
						// Both lists are cleared once before the loop, so if the array held
						// several objects their images and comments would add up while the header
						// shows the last object.
						urls.clear();
						list.clear();
						for (int i = 0; i < j.length(); i++) {
							JSONObject object = j.getJSONObject(i);
							System.out.println(object);

							qisimiaoxiang_zhengwen_likenum.setText(object
								.getString("likeNum"));
							huzhupingtai_zhengwen_time.setText(object
								.getString("time"));
							huzhupingtai_zhengwen_content.setText(object
								.getString("content"));
							qisimiaoxiang_zhengwen_pinglun.setText(comNum);

							JSONArray jArray = new JSONArray(object
								.getString("img"));

							for (int k = 0; k < jArray.length(); k++) {
								// Entries the server sends as the text "null" are skipped, so urls
								// holds only real entries and updataImage fills slots without
								// gaps.
								if (!jArray.getString(k)
									.equals("null")) {
									urls.add(jArray.getString(k));
								}
							}
							updataImage();
							JSONArray jArray1 = new JSONArray(object
								.getString("allComment"));
							for (int l = 0; l < jArray1.length(); l++) {
								JSONObject object1 = jArray1.getJSONObject(l);
								System.out.println("object1" + object1);
								list.add(getData(object1));
							}

							// Scroll state is saved before the new adapter is set and restored
							// after it, so a reload keeps the list position instead of jumping to
							// the top.
							Parcelable state = xListView
								.onSaveInstanceState();
							// Set up our adapter
							AdapterList adapter = new AdapterList();
							xListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							xListView.onRestoreInstanceState(state);

						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
					if (myDialog != null) {
						myDialog.hide();
					}
					break;
				case 2:
					// 超时
					showToast("网络连接失败");
					if (myDialog != null) {
						myDialog.hide();
					}
					break;
				case 3:

					String s3 = m.getData().getString("s");
					try {
						JSONArray j = new JSONArray(s3);
						System.out.println("j:" + j);
						for (int i = 0; i < j.length(); i++) {
							JSONObject object = j.getJSONObject(i);
							System.out.println(object);
							// The server's key is spelled "massage". On success the box is emptied
							// and unfocused; if it had focus, the focus listener resets huifuID.
							// newThread then reloads the post so the new comment appears, and its
							// case 1 hides the upload dialog.
							if (object.get("massage").equals("success")) {
								qisimiaoxiang_zhengwen_wirte.setText("");
								qisimiaoxiang_zhengwen_wirte.clearFocus();
								qisimiaoxiang_zhengwen_wirte
									.setHint("留个言");
								new newThread().start();
							} else {
								showToast("no成功");
							}

						}

					} catch (JSONException e) {

						e.printStackTrace();
					}

					break;
				// 点赞结果

				case 4:

					String s4 = m.getData().getString("s");
					try {
						JSONArray j = new JSONArray(s4);

						for (int i = 0; i < j.length(); i++) {
							JSONObject object = j.getJSONObject(i);
							System.out.println(object);
							if (object.get("massage").equals("success")) {
								// The new count is the shown label parsed as an integer plus one;
								// for example "12" becomes "13".
								qisimiaoxiang_zhengwen_likenum
									.setText((Integer
										.parseInt(qisimiaoxiang_zhengwen_likenum
											.getText()
											.toString()) + 1) + "");
							}

							else if (object.get("massage").equals("liked")) {
								// "liked" means this user already liked the post; the count is
								// left unchanged.
								showAlertDialog_String(getActivity(), "该条信息已经点赞过");

							}
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
					if (myDialog != null) {
						myDialog.hide();
					}
					break;
			}
			super.handleMessage(m);
		}
	};

	/**
	 * Reply target: "-1" means the next send is a plain comment; otherwise it holds the id of the
	 * comment tapped in the list.
	 */
	private String huifuID = "-1";

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false lets touch events continue to normal handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_title_back_place:
				replace2fragment_pop();
				break;
			case R.id.main_share_huzhupingtai_place_head:
				qisimiaoxiang_zhengwen_wirte.setText("");
				qisimiaoxiang_zhengwen_wirte.clearFocus();
				qisimiaoxiang_zhengwen_wirte.setHint("留个言");
				break;
			case R.id.qisimiaoxiang_zhengwen_likenum_iv:
				// Same condition as the send button: a false login flag or an empty uid shows the
				// login prompt instead of liking.
				if (!(!getSharedPreferences("admin", "islogin", false)
					.equals(false) && !getSharedPreferences("admin", "uid")
					.equals(""))) {

					showAlertDialog(getActivity());

				} else {
					new newThread3(mid).start();
				}
				break;
			case R.id.qisimiaoxiang_zhengwen_huifu:

				if (!getSharedPreferences("admin", "islogin", false)
					|| getSharedPreferences("admin", "uid").equals("")) {
					showAlertDialog(getActivity());
				} else {
					// Empty text is refused before any dialog or thread starts.
					if (qisimiaoxiang_zhengwen_wirte.getText().toString()
						.equals("")) {
						showToast("请输入内容");
					} else {

						// A reply target set by tapping a comment routes the text to newThread2;
						// otherwise newThread1 posts a plain comment. Both show the same upload
						// dialog and end in case 3 of myHandler.
						if (huifuID != "-1") {
							myDialog = null;
							myDialog = new ProgressDialog(getActivity());
							myDialog.setCanceledOnTouchOutside(true);
							myDialog.setTitle("等待数据");
							myDialog.setMessage("数据正在上传");
							myDialog.setCancelable(true);
							myDialog.show();
							new newThread2().start();
						} else {
							myDialog = null;
							myDialog = new ProgressDialog(getActivity());
							myDialog.setCanceledOnTouchOutside(true);
							myDialog.setTitle("等待数据");
							myDialog.setMessage("数据正在上传");
							myDialog.setCancelable(true);
							myDialog.show();
							new newThread1().start();
						}
					}
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Packs the five values into the arguments bundle under the keys init reads; comNum is shown
	 * as the comment count, and which_fragment picks the image viewer's container.
	 */
	public static Main_share_huzhupingtai_zhengwen newInstance(String mid,
		String head, String username, String comNum, String which_fragment) {
		Main_share_huzhupingtai_zhengwen fragment = new Main_share_huzhupingtai_zhengwen();
		Bundle args = new Bundle();
		args.putString("mid", mid);
		args.putString("head", head);
		args.putString("username", username);
		args.putString("which_fragment", which_fragment);
		args.putString("comNum", comNum);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds one row per comment in list: the commenter's name and text, then one extra line per
	 * reply taken from its allFeedBack JSON. getItem returns the position itself rather than the
	 * map.
	 */
	class AdapterList extends BaseAdapter {

		public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			final ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
					R.layout.list_huzhupigtai_zhengwen_pinglun, null);
				holder.list_huzhupigtai_pinglun_tv = (TextView) convertView
					.findViewById(R.id.list_huzhupigtai_pinglun_tv);
				holder.list_huzhupigtai_pinglun_place = (LinearLayout) convertView
					.findViewById(R.id.list_huzhupigtai_pinglun_place);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row drops the reply lines of the comment it showed before.
			for (int k = holder.list_huzhupigtai_pinglun_place.getChildCount() - 1; k >= 0; k--) {
				if (holder.list_huzhupigtai_pinglun_place.getChildAt(k) != holder.list_huzhupigtai_pinglun_tv) {
					holder.list_huzhupigtai_pinglun_place.removeViewAt(k);
				}
			}
				try {
					// allFeedBack was stored as a JSON string by getData and is parsed again on
					// each bind; a parse failure leaves the row with no reply lines.
					JSONArray jArray1 = new JSONArray(list.get(position)
						.get("allFeedBack").toString());
					for (int l = 0; l < jArray1.length(); l++) {
						JSONObject object1 = jArray1.getJSONObject(l);
						System.out.println("object1" + object1);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
						// Margins are in pixels, since LayoutParams takes raw values.
						params.leftMargin = 30;
						params.rightMargin = 30;
						TextView textView = new TextView(getActivity());
						textView.setBackgroundColor(getResources().getColor(
							R.color.color_mian_bg));
						textView.setLayoutParams(params);

						int longth = object1.getString("fdName")
							.length();
						String str = object1.getString("fdName")
							+ ":"
							+ object1.getString("fdContent");
						SpannableStringBuilder style = new SpannableStringBuilder(
							str);
						// The span covers the name and the colon: for fdName "Li" the string is
						// "Li:ok", and indices 0 to 3 turn "Li:" blue.
						style.setSpan(
							new ForegroundColorSpan(Color.BLUE),
							0,
							longth + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						textView.setText(style);
						holder.list_huzhupigtai_pinglun_place.addView(textView);
					}

				} catch (JSONException e1) {

					e1.printStackTrace();
				}

			int longth = list.get(position).get("comment_user_name").toString()
				.length();
			String str = list.get(position).get("comment_user_name").toString()
				+ ":"
				+ list.get(position).get("comment_content").toString();
			SpannableStringBuilder style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(Color.BLUE), 0, longth + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.list_huzhupigtai_pinglun_tv.setText(style);
			// Tapping a comment row focuses the box, which runs the focus listener's login check.
			// It then makes that comment the reply target and shows its author in the hint.
			holder.list_huzhupigtai_pinglun_place
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						qisimiaoxiang_zhengwen_wirte.requestFocus();

						huifuID = list.get(position).get("id").toString();
						qisimiaoxiang_zhengwen_wirte
							.setHint("回复："
								+ list.get(position).get("comment_user_name")
									.toString());
					}
				});

			return convertView;
		}
	}

	/**
	 * Holds a row's two views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView list_huzhupigtai_pinglun_tv;
		LinearLayout list_huzhupigtai_pinglun_place;
	}

	/**
	 * Copies six fields of one comment as strings; if a key is missing, the exception stops the
	 * copy, and the map keeps only the fields put before it.
	 */
	private HashMap<String, Object> getData(JSONObject object) {

		HashMap<String, Object> map = new HashMap<String, Object>();

		try {
			map.put("mutid", object.getString("mutid"));
			map.put("id", object.getString("id"));
			map.put("comment_content", object.getString("comment_content"));
			map.put("comment_user_name", object.getString("comment_user_name"));
			map.put("comment_time", object.getString("comment_time"));
			map.put("allFeedBack", object.getString("allFeedBack"));
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Ends both pull indicators and stamps the refresh time; it loads no data.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(getTime());
	}

	@Override
	public void onRefresh() {

		// Refresh and load-more only end the indicators; comments are loaded solely through
		// newThread.
		System.out.println("刷新");
		// 刷新
		onLoad();

	}

	@Override
	public void onLoadMore() {

		System.out.println("加载");
		// 加载
		onLoad();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {

		// Item clicks only log; taps on a comment are handled by the row listener set in getView.
		System.out.println("点击" + parent + "个");
	}

	/**
	 * Description:显示自定义对话框
	 */
	public void showAlertDialog(Context context) {

		// Builds the login prompt, whose only button dismisses it; nothing here opens a login
		// screen.
		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("您还没有登录，请先登录账户！");
		builder.setPositiveButton("确定",
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			});

		builder.create().show();

	}
}
