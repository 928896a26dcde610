/*
 * Shows a paged list of notice images. init shows a progress dialog and starts a newThread for
 * page 1, and onRefresh and onLoadMore start one for their page. Each newThread does a GET and
 * posts the JSON reply to myHandler. Message 1 appends one map per entry to list and starts one
 * getBitmap thread per entry. Those threads add to the shared bitmaps list under its lock and
 * raise count, and when count equals list.size() they post message 3, which rebuilds the adapter
 * so getView can size rows from the loaded bitmaps.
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
import android.widget.LinearLayout;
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
 * Notice list screen: fetches notices page by page, lists them at once and rebuilds the list again
 * once every item's image has loaded.
 */
public class Yoosure_tongzhi extends BaseFgmt implements View.OnClickListener,View.OnTouchListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{

	private   View view;
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;

	private ProgressDialog myDialog=null;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private ArrayList<HashMap<String,Object>> list=new ArrayList<>();
	private XListView xListView;
	/**
	 * The page to request: onRefresh sets it back to 1 and onLoadMore raises it by one before
	 * starting the thread, which keeps its own copy.
	 */
	private int page=1;

	/**
	 * Each entry maps "int" to a row position and "bitmap" to the loaded image. getBitmap threads
	 * write it and getView reads it on the UI thread, all inside synchronized (bitmaps).
	 */
	private ArrayList<HashMap<String,Object>> bitmaps=new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.yoosure_tongzhi, container,false);
		return view;
	}

	@Override
	public void init() {
		main_title_back_place=view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);

		main_title_iv_back=(ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),R.drawable.title_back)));

		main_title_middle=(TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("通知");



		// The singleton loader is set up here, before any getBitmap thread calls loadImageSync on
		// it.
		UILApplication.initImageLoader(getActivity());
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisc(true)
				.delayBeforeLoading(100)
				.build();


		xListView=(XListView) view.findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		// The adapter starts with an empty list. Rows only appear after message 1 fills list.
		xListView.setAdapter(new AdapterList());
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);

		myDialog=null;
		myDialog=new ProgressDialog(getActivity());
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setTitle("等待数据");
		myDialog.setMessage("数据正在获取");
		myDialog.setCancelable(true);
		// The dialog is shown before the first request and hidden by myHandler on message 1, 2 or
		// 3.
		myDialog.show();

		new newThread(1).start();

	}

	class ViewHolder {
		ImageView imgShow;

	}
	class AdapterList extends BaseAdapter{

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public AdapterList() {


		}
		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// The item is its position, since rows are matched to bitmaps by position and not by
			// data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are recycled: a new row inflates list_imageview and keeps its ImageView in a
			// ViewHolder tag, and a reused row reads it back.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_imageview, null);

				holder.imgShow=(ImageView) convertView.findViewById(R.id.list_imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// size each image to the screen width, keeping its aspect ratio
			synchronized (bitmaps) {
			// Scans every bitmap entry for one whose position matches this row. A row with no
			// entry yet leaves its ImageView as it was.
			for (int i=0;i<bitmaps.size();i++){
				if((Integer)bitmaps.get(i).get("int")==position){
					Bitmap m=(Bitmap) bitmaps.get(i).get("bitmap");
					// Entries whose load produced no bitmap are skipped.
					if(m==null){
						continue;
					}

					int width=FinalUtils.screenWidth-60;
					// Height keeps the aspect ratio with integer division. With screenWidth 1080
					// the width is 1020, so a 500x250 bitmap gets a height of 510.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, m.getHeight()*width/m.getWidth());
					// Margins of 30 on each side account for the 60 subtracted from the screen
					// width above.
					params.topMargin = 30;
					params.leftMargin=30;
					params.rightMargin=30;
					holder.imgShow.setLayoutParams(params);

					holder.imgShow.setImageBitmap(m);
				}

			}
			}




			return convertView;
		}

	};
    /**
     * Fades an image in over 500 ms the first time its URI finishes loading, and records each URI
     * in a synchronized list so later loads of that URI show without the animation.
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
	 * Only "imgpath" is copied. If the key is missing, the stack trace is printed and an empty map
	 * is returned.
	 */
	private HashMap<String, Object> getData(JSONObject object) {

		HashMap<String, Object> map = new HashMap<String, Object>();

		try {
			map.put("imgpath", object.getString("imgpath"));
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return map;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back_place:

			// Back closes the whole host activity, not just this fragment.
			getActivity().finish();
			break;

		default:
			break;
		}

	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch unconsumed.
		return false;
	}

	/**
	 * Ends both pull states of the list and stamps it with the value from getTime().
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(getTime());
	}

	@Override
	public void onRefresh() {

		System.out.println("刷新");
		// Page 1 makes the handler clear list, bitmaps and count before adding rows.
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

		page+=1;
		new newThread(page).start();


	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("点击"+parent+"个");

	}

	/**
	 * Built with no looper argument, so it runs messages on the thread that created the fragment.
	 * Message 1 carries the reply body and page number, 2 reports a timeout, and 3 rebuilds the
	 * list.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String s = msg.getData().getString("s");
					int pageIndex=msg.getData().getInt("page");

					JSONArray json;
					try {
						json = new JSONArray(s);
						// A first page resets list, bitmaps and count together, so positions and
						// the completion count start again from 0.
						if(pageIndex==1){
							list.clear();
							synchronized (bitmaps) {
							bitmaps.clear();
							count=0;
							}
						}
						// Each entry is added to list before its getBitmap thread starts, so
						// list.size()-1 is that entry's position.
						for (int i = 0; i < json.length(); i++) {
							JSONObject jsonObject = json.getJSONObject(i);
							System.out.println(jsonObject);

							list.add(getData(jsonObject));

							// the bitmap is keyed by the item's position in the whole list
							new getBitmap(list.size()-1,String.valueOf(jsonObject.get("imgpath"))).start();
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// the list changed: rebuild the adapter now, message 3 shows the pictures later
					handleMessage(obtainMessage(3));

					onLoad();
					if(myDialog!=null){
						myDialog.hide();
					}



					break;

				case 2:
					showToast("网络连接失败");
					onLoad();
					if(myDialog!=null){
						myDialog.hide();
					}
					break;


				case 3:


					// The scroll state is saved before the adapter is replaced and restored after
					// it, so the rebuild keeps the user's place.
					Parcelable state = xListView.onSaveInstanceState();

					AdapterList adapter=new AdapterList();
					xListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					xListView.onRestoreInstanceState(state);



					if(myDialog!=null){
						myDialog.hide();
					}

					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}

		;
	};

	/**
	 * Counts finished image loads since the last reset. It is changed under the bitmaps lock, and
	 * for example reaching 10 with 10 rows in list posts message 3.
	 */
	private int count=0;
	/**
	 * Each instance does one GET for the page passed in, with mode "reqnotice", against
	 * FinalUtils.URLID plus "EduNewsServlet".
	 */
	public class newThread extends Thread{

		private int page=0;
		public newThread(int page) {
			this.page=page;
		}

		@Override
		public void run() {
			Map<String,String> map=new HashMap<>();
			map.put("mode","reqnotice");
			map.put("page",String.valueOf(page));

			System.out.println(map);
			String url=FinalUtils.URLID+"EduNewsServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build();

			try {
				String s = NetTool.sendGetRequest(url, map, "UTF-8");
				System.out.println(s);
				Message msg = new Message();

				// NetTool's "outTime" reply becomes message 2. If the request throws, the trace is
				// printed and nothing is posted.
				if (s.equals("outTime")) {
					msg.what = 2;
					myHandler.sendMessage(msg);
				}else {
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("s", s);
					bundle.putInt("page",page);

					msg.setData(bundle);
					myHandler.sendMessage(msg);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Loads the image at url for row position i on its own thread and records the result in
	 * bitmaps, even when the load returns null.
	 */
	public class getBitmap extends Thread{

		private String url="";
		private int i=0;

		public getBitmap(int i,String url){
			this.i=i;
			this.url=url;

		}

		@Override
		public void run() {

			// loadImageSync blocks this thread until the image is loaded, which is why it runs off
			// the UI thread.
			Bitmap bm=imageLoader.loadImageSync(url);



			HashMap<String,Object> map=new HashMap<>();
			map.put("int",i);
			map.put("bitmap",bm);
			synchronized (bitmaps) {
			bitmaps.add(map);
			count+=1;
			// once every image has loaded, rebuild the list
			if(count==list.size()){
				Message msg=new Message();
				msg.what=3;
				myHandler.sendMessage(msg);

			}
			}

		}


	}


}
