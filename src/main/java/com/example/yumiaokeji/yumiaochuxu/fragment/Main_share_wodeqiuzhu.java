/*
 * Shows the signed-in user's own entries from MutualPlatformServlet as a pull-to-refresh,
 * load-more list, and lets the user like any entry or delete one whose uid matches the stored uid.
 * init reads its widgets from the layout inflated in onCreateView, wires the title bar, image
 * loader and XListView, then starts newThread for page 1. newThread (list pages) and newThread1
 * (like or delete) run the GET request off the main thread and post the reply to myHandler.
 * myHandler parses the reply, edits the shared list and binds a fresh AdapterList. Each request
 * first replaces myDialog with a new progress dialog, which the handler hides when a reply
 * arrives.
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

/*
* 我的求助Fragment
* */
public class Main_share_wodeqiuzhu extends BaseFgmt implements View.OnClickListener,View.OnTouchListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{
	/**
	 * Root view from onCreateView; init looks up every widget through it, so init must run after
	 * inflation.
	 */
	private View								view;
	/*标题栏*/
	private View								main_title_back_place;
	private ImageView							main_title_iv_back;
	private TextView							main_title_middle;
	private XListView							xListView;
	/**
	 * Holds only the most recent progress dialog; every request replaces it, and myHandler hides
	 * whichever one is current when a reply arrives.
	 */
	private ProgressDialog						myDialog								= null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_share_wodeqiuzhu, container, false);
		return view;
	}

	@Override
	public void init() {
		/*初始化标题栏*/
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("与我相关");
		
		UILApplication.initImageLoader(getActivity());
		imageLoader = ImageLoader.getInstance();
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, and IN_SAMPLE_INT decodes
		// images scaled down by a whole-number factor; results are cached in memory and on disk,
		// and each load starts after a 100 ms delay.
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.delayBeforeLoading(100)
		.build();
		
		xListView = (XListView)view.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		// Bound here while list is still empty; myHandler swaps in a new adapter after every
		// reply.
		xListView.setAdapter(new AdapterList());
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		
		
		myDialog = null;
		myDialog = new ProgressDialog(getActivity());
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setTitle("等待数据");
		myDialog.setMessage("数据正在获取");
		myDialog.setCancelable(true);
		// The dialog is cancelable, so closing it does not stop the page-1 request started next.
		myDialog.show();
		new newThread(1).start();
		
		
		
	}


	/**
	 * Rows of the list, one map per entry as built by getData; AdapterList and onItemClick read
	 * it, and only myHandler changes it.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the fragment; the worker threads hand their results over through it.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The message codes are: 1 for a page of rows, 2 for a request that returned
			// "outTime", and 3 for a delete or like response.
			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("s");
				int page = msg.getData().getInt("page");
				try {
					JSONArray j = new JSONArray(s);
					// Page 1 replaces the rows and later pages append: after onLoadMore takes page
					// from 1 to 2, the reply's rows are added below the first page's.
					if (page == 1) {
						list.clear();
					}
					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						list.add(getData(object));
					}
					// The list state is saved before setAdapter and restored after it, so the
					// scroll position survives; setAdapter alone would jump back to the top.
						//保存当前滚动到的位置
						Parcelable state=xListView.onSaveInstanceState();
						AdapterList adapter = new AdapterList();
						xListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// 保持停留在View
						xListView.onRestoreInstanceState(state);
				} catch (JSONException e) {
					// A reply that is not a JSON array, or a bad element, jumps here, keeping any
					// rows added so far and skipping the adapter rebind; either way onLoad then
					// ends the pull animations.
					e.printStackTrace();
				}
				onLoad();
				if (myDialog != null) {myDialog.hide();}
				break;
			case 2:
				/*请求出错*/
				showToast("网络连接失败");
				onLoad();
				if (myDialog != null) {myDialog.hide();}
				break;
			case 3:
				String s2 = msg.getData().getString("s");
				int which = msg.getData().getInt("which");
				try {
					JSONArray j = new JSONArray(s2);
					// which is the row index captured when that row was bound; removing it shifts
					// later rows up by one, and the rebind below gives the rows their new
					// positions.
					for (int i = 0; i < j.length(); i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						// "success" removes the row at index which (delete) or counts the like; "liked"
						// only shows a notice. The key is read exactly as spelled.
						if (object.get("massage").equals("success") && msg.getData().getString("mode").equals("delmutual")) {
							//删除成功，移除该条
							list.remove(which);
						} else if (object.get("massage").equals("success")) {
							// likeNum starts as the String from getData; "5" is parsed,
							// incremented and stored back as the Integer 6, which getView shows
							// through toString.
							list.get(which).put("likeNum", Integer.parseInt(list.get(which).get("likeNum").toString()) + 1);
						} else if (object.get("massage").equals("liked")) {
							showAlertDialog_String(getActivity(), "该条信息已经点赞过");
						}
					}
					//保存当前滚动到的位置
					Parcelable state=xListView.onSaveInstanceState();
					AdapterList adapter = new AdapterList();
					xListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// 保持停留在View
					xListView.onRestoreInstanceState(state);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Unlike the other two cases, this one does not call onLoad; only the dialog is
				// hidden.
				if (myDialog != null) {myDialog.hide();}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Copies ten fields of one entry into a map, storing usrName under username; every value is
	 * kept as a string. A missing key throws at that point, so the map is returned with only the
	 * keys read before it.
	 */
	private HashMap<String, Object> getData(JSONObject object){
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("uid", object.getString("uid"));
			map.put("allComment", object.getString("allComment"));
			map.put("img", object.getString("img"));
			map.put("id", object.getString("id"));
			map.put("content", object.getString("content"));
			map.put("likeNum", object.getString("likeNum"));
			map.put("comNum", object.getString("comNum"));
			map.put("username", object.getString("usrName"));
			map.put("time", object.getString("time"));
			map.put("head", object.getString("head"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:
			getActivity().finish();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	class AdapterList extends BaseAdapter{

		/**
		 * One listener per adapter; because myHandler creates a new AdapterList on every reply,
		 * its record of already-shown images starts empty each time.
		 */
		private ImageLoadingListener	animateFirstListener	= new AnimateFirstDisplayListener();
		
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position itself rather than the row map; the click handlers read list
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}
		

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Row views are inflated once and reused; the ViewHolder kept in the tag spares
			// repeated findViewById lookups on recycled rows.
			if(convertView == null){     
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_huzhupingtai, null);
				holder.head = (ImageView) convertView.findViewById(R.id.list_huzhupingtai_head);
				holder.username = (TextView) convertView.findViewById(R.id.list_huzhupingtai_username);
				holder.time = (TextView) convertView.findViewById(R.id.list_huzhupingtai_time);
				holder.content = (TextView) convertView.findViewById(R.id.list_huzhupingtai_content);
				holder.img1 = (ImageView) convertView.findViewById(R.id.list_huzhupingtai_iv01);
				holder.img2 = (ImageView) convertView.findViewById(R.id.list_huzhupingtai_iv02);
				holder.img3 = (ImageView) convertView.findViewById(R.id.list_huzhupingtai_iv03);
				holder.likenum = (TextView) convertView.findViewById(R.id.list_huzhupingtai_dianzhan);
				holder.comNum = (TextView) convertView.findViewById(R.id.list_huzhupingtai_pinglun);
				holder.list_qisimiaoxiang_licknum_place = convertView.findViewById(R.id.list_qisimiaoxiang_licknum_place);
				holder.list_qisimiaoxiang_shanchu = convertView.findViewById(R.id.list_qisimiaoxiang_shanchu);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			System.out.println("到这里来了");
			
			holder.comNum.setText((String)list.get(position).get("title"));
			holder.username.setText((String)list.get(position).get("username"));
			holder.time.setText((String)list.get(position).get("time"));
			holder.content.setText((String)list.get(position).get("content"));
			// likeNum and comNum go through toString because likeNum becomes an Integer after a
			// like.
			holder.likenum.setText(list.get(position).get("likeNum").toString());
			holder.comNum.setText(list.get(position).get("comNum").toString());
			// The delete control shows only when the entry's uid equals the uid read from "admin";
			// rows are recycled, so the GONE branch hides it again on rows reused for other users'
			// entries.
			if (list.get(position).get("uid").toString().equals(getSharedPreferences("admin", "uid"))) {
				holder.list_qisimiaoxiang_shanchu.setVisibility(View.VISIBLE);
				holder.list_qisimiaoxiang_shanchu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showAlertDialog(getActivity(), position);
					}
				});
			} else {
				holder.list_qisimiaoxiang_shanchu.setVisibility(View.GONE);
			}
			
			// The position captured here is sent back by newThread1 as which, so myHandler updates
			// that same row.
			holder.list_qisimiaoxiang_licknum_place.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog = null;
					myDialog = new ProgressDialog(getActivity());
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.setTitle("等待数据");
					myDialog.setMessage("数据正在上传");
					myDialog.setCancelable(true);
					myDialog.show();
					new newThread1(position,(String)list.get(position).get("id"),"likemutual").start();
				}
			});
			
			try {
				// "img" holds a JSON array of up to three URLs. A slot that is missing or holds the
				// literal string "null" hides that image.
				JSONArray jArray = new JSONArray(String.valueOf(list.get(position).get("img")));
				// For example, ["a.jpg"] shows img1 and hides img2 and img3; a JSONException while
				// parsing skips all three images and the head picture for this row.
				if (!jArray.optString(0, "null").equals("null")) {
					holder.img1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(jArray.getString(0),holder.img1, options, animateFirstListener);
				}else {
					holder.img1.setVisibility(View.GONE);
				}
				
				if (!jArray.optString(1, "null").equals("null")) {
					holder.img2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(jArray.getString(1),holder.img2, options, animateFirstListener);
				}else {
					holder.img2.setVisibility(View.GONE);
				}
				
				if (!jArray.optString(2, "null").equals("null")) {
					holder.img3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(jArray.getString(2),holder.img3, options, animateFirstListener);
				}else {
					holder.img3.setVisibility(View.GONE);
				}
				imageLoader.displayImage((String)list.get(position).get("head"), holder.head, options, animateFirstListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			
			
			return convertView;        
		}
		
	}
	
	class ViewHolder {
		ImageView head,img1,img2,img3;
		TextView username,time,content,likenum,comNum;
		View list_qisimiaoxiang_licknum_place,list_qisimiaoxiang_shanchu;
    }
	
	/**
	 * Called after each list reply or failed request to end both pull animations and stamp the
	 * refresh time with getTime.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(getTime());
	}
	
	
	/**
	 * Last page requested; onRefresh resets it to 1 and onLoadMore increments it before each
	 * request.
	 */
	private int page = 1;
	@Override
	public void onRefresh() {
		System.out.println("刷新");
		page = 1;
		/*请求列表*/
		myDialog = null;
		myDialog = new ProgressDialog(getActivity());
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
		myDialog = null;
		myDialog = new ProgressDialog(getActivity());
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setTitle("等待数据");
		myDialog.setMessage("数据正在获取");
		myDialog.setCancelable(true);
		myDialog.show();
		// The pre-increment happens before the thread is built, so the first load-more after page
		// 1 requests page 2.
		new newThread(++page).start();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are read one index below the clicked position, so clicked position 1 opens list
		// entry 0; its id, head, username and comNum go to the detail fragment shown in
		// fragment_show.
		replace2fragment_add(R.id.fragment_show, 
				Main_share_huzhupingtai_zhengwen.newInstance(
						list.get(position-1).get("id").toString(), 
						list.get(position-1).get("head").toString(), 
						list.get(position-1).get("username").toString(),
						list.get(position-1).get("comNum").toString(), 
						"fragment_show"));
	}
	
	/**
	 * 按页请求我的求助列表
	 */
	public class newThread extends Thread{
		/**
		 * Copy of the page taken at construction, so later changes to the fragment's page do not
		 * alter this request.
		 */
		private int page = 0;
		public newThread(int i) {
			page = i;
		}
		@Override
		public void run() {
			/*构造请求参数*/
			Map<String, String> maps = new HashMap<String, String>();
			// Sends mode mymutual with the stored username, the value under "Taken" as uuid, the
			// uid and the page.
			maps.put("mode", "mymutual");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("page", String.valueOf(page));
			System.out.println(maps);
			String url = FinalUtils.URLID+"MutualPlatformServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m = new Message();
				// "outTime" becomes message 2; any other text goes out as message 1 with its page.
				// An exception from the request is only printed, so no message is posted and the
				// dialog stays open until cancelled.
				if (s.equals("outTime")) {
					m.what = 2;
					myHandler.sendMessage(m);
				} else {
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
		 * 删除或点赞一条求助
		 */
		public class newThread1 extends Thread{
			private String mid="";
			private int which;
			private String mode;
			/**
			 * which is the list row to update, mid the entry id sent to the server, and mode the
			 * servlet action; the callers here pass likemutual or delmutual.
			 */
			public newThread1(int which, String mid, String mode) {
				this.mid = mid;
				this.which = which;
				this.mode = mode;
			}
			@Override
			public void run() {
				/*构造删除参数*/
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("mode", mode);
				maps.put("username", getSharedPreferences("admin", "username"));
				maps.put("uuid", getSharedPreferences("admin", "Taken"));
				maps.put("uid", getSharedPreferences("admin", "uid"));
				maps.put("mid", mid);
				System.out.println(maps);
				String url = FinalUtils.URLID+"MutualPlatformServlet";
				new StrictMode.ThreadPolicy.Builder().permitAll().build();
				try {
					String s = NetTool.sendGetRequest(url, maps, "UTF-8");
					Message m = new Message();
					if (s.equals("outTime")) {
						m.what = 2;
						myHandler.sendMessage(m);
					} else {
						//"success"就是对的
						m.what = 3;
						Bundle b = new Bundle();
						b.putString("s", s);
						b.putInt("which", which);
						// mode travels with the reply because myHandler uses it to tell a delete's
						// "success" from a like's.
						b.putString("mode", mode);
						m.setData(b);
						myHandler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
			
			/**
			 * Asks before deleting row i; only the positive button starts newThread1 with
			 * delmutual, and the row leaves list only once the server answers success.
			 */
			public void showAlertDialog(Context context,final int i){
				CustomDialog.Builder builder = new CustomDialog.Builder(context);
				builder.setMessage("确定删除该条信息");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
		 
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								myDialog = null;
								myDialog = new ProgressDialog(getActivity());
								myDialog.setCanceledOnTouchOutside(true);
								myDialog.setTitle("等待数据");
								myDialog.setMessage("数据正在上传");
								myDialog.setCancelable(true);
								myDialog.show();
								new newThread1(i,(String)list.get(i).get("id"),"delmutual").start();
							}
						});
		
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		
				 builder.create() .show();
			}
	
	/*图片*/
	private ImageLoader 						imageLoader;
	private DisplayImageOptions 				options; 
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * URIs that have already faded in once, shared by every row of one adapter.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Only the first completed load of a URI fades in over 500 ms; later loads of
					// the same URI, such as on a recycled row, appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
