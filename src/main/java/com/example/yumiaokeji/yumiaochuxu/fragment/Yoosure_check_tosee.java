/*
 * Shows the images for one item fetched from the server. init reads the id and title from the
 * arguments that newInstance sets, builds the title bar and image-loader options, shows a progress
 * dialog and starts newThread. newThread sends a GET with mode and did, then posts the reply to
 * myHandler. myHandler parses the JSON array, appends twelve image URLs per object to UrlStrings
 * and installs a fresh AdapterList. The adapter and onItemClick both index UrlStrings, so a tapped
 * row opens ShowOnePic with the same URL that row displays.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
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

public class Yoosure_check_tosee extends BaseFgmt implements View.OnClickListener ,View.OnTouchListener,AdapterView.OnItemClickListener{
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private View view;
	private View main_title_back_place;
	private ImageView main_title_iv_back;
	private TextView main_title_middle;
	private ListView listview;
	private ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	/**
	 * Flat list of image URLs, twelve per JSON object in Img_one to Img_twelve order; the adapter
	 * count and the positions passed to onItemClick both index into it.
	 */
	private ArrayList<String> UrlStrings=new ArrayList<String>();
	private String name;
	/**
	 * Sent to the server as the did parameter; it stays 0 if the fragment was created without
	 * arguments.
	 */
	private int id;
	private ProgressDialog myDialog=null;	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.yoosure_check_tosee, container, false);
		return view;
	}

	@Override
	public void init() {
		// Arguments exist when the fragment comes from newInstance; without them id stays 0 and
		// name null, so the title text is set to null.
		if (getArguments()!=null) {
			id=getArguments().getInt("id");
			name=getArguments().getString("name");
		}
		main_title_back_place=view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back=(ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle=(TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText(name);
		
		UILApplication.initImageLoader(getActivity());
		imageLoader = ImageLoader.getInstance();
		// IN_SAMPLE_INT lets the loader decode with an integer sample factor, and the 100 ms delay
		// applies to every displayImage call that uses these options.
		options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true)//缓存到内存
			.cacheOnDisc(true)//缓存到磁盘
			.delayBeforeLoading(100).build();//载入图片前延迟100毫秒
		
		listview=(ListView) view.findViewById(R.id.listview);
		// UrlStrings is still empty here, so this adapter shows no rows until the handler swaps in
		// a new one.
		listview.setAdapter(new AdapterList());
		listview.setOnItemClickListener(this);
		myDialog=null;
		// Both cancel flags let the user dismiss the dialog by touching outside it or pressing
		// back, without waiting for the request.
		myDialog = new ProgressDialog(getActivity());
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setTitle("等待数据");
		myDialog.setMessage("数据正在获取");
		myDialog.setCancelable(true);
		myDialog.show();
		// The blocking network call runs on this worker thread, and its result comes back only
		// through myHandler.
		new newThread().start();
	}
	/**
	 * Reads id, which init assigns before start, so the request always carries the id from the
	 * arguments.
	 */
	public class newThread extends Thread{
		public void run() {
			Map<String, String> maps=new HashMap<String, String>();
			maps.put("mode","reqstudytourshowd");
			maps.put("did",id+"");
			System.out.println(maps);
			String path=FinalUtils.URLID+"StudyTourCampServlet";
			new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
			try {
				// A reply of exactly outTime becomes what=2; any other string is forwarded as the
				// JSON body under key s with what=1. An exception is only printed, and then no
				// message is sent.
				String s=NetTool.sendGetRequest(path, maps, "UTF-8");
				Message message=new Message();
				if (s.equals("outTime")) {
					message.what=2;
					myHandler.sendMessage(message);
				}else {
					message.what=1;
					Bundle b=new Bundle();
					b.putString("s", s);
					message.setData(b);
					myHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	// 1: 返回图片数据, 2: 请求超时
	Handler myHandler = new Handler(){
		// Runs on the Looper of the thread that created the fragment, so the ListView and the
		// dialog are touched there rather than on newThread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String s=msg.getData().getString("s");
				int page=msg.getData().getInt("page");
				try {
					JSONArray array=new JSONArray(s);
					if (page==1) {
						list.clear();
					}
					// Each object adds exactly twelve URLs, so position p maps to object p/12 and
					// slot p%12. For example, position 13 is the second object's Img_two. A
					// missing key throws JSONException, which leaves the URLs added so far in
					// place and skips the adapter swap.
					for (int i = 0; i < array.length(); i++) {
						JSONObject object=array.getJSONObject(i);
						System.out.println(object);
						UrlStrings.add(object.getString("Img_one"));
						UrlStrings.add(object.getString("Img_two"));
						UrlStrings.add(object.getString("Img_three"));
						UrlStrings.add(object.getString("Img_four"));
						UrlStrings.add(object.getString("Img_five"));
						UrlStrings.add(object.getString("Img_six"));
						UrlStrings.add(object.getString("Img_seven"));
						UrlStrings.add(object.getString("Img_eight"));
						UrlStrings.add(object.getString("Img_nine"));
						UrlStrings.add(object.getString("Img_ten"));
						UrlStrings.add(object.getString("Img_eleven"));
						UrlStrings.add(object.getString("Img_twelve"));
					}
					// A new adapter is set instead of notifying the old one; it also brings a new
					// fade listener, so the record of first displays starts over.
					AdapterList adapterList=new  AdapterList();
					listview.setAdapter(adapterList);
					adapterList.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is hidden after both a successful parse and a JSONException.
				if (myDialog!=null) {
					myDialog.hide();
				}
				break;
			case 2:
				showToast("网络连接失败");
				if (myDialog!=null) {
					myDialog.hide();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Copies photoday and photopath into a row map; if a key is missing, the exception is printed
	 * and the map holds only what was put before it.
	 */
	private HashMap<String, Object> getData(JSONObject object) {
		HashMap<String, Object> data=new HashMap<String, Object>();
		try {
			data.put("riqi", object.getString("photoday"));
			data.put("img", object.getString("photopath"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Stores id and name as arguments, which init reads back when the view is set up.
	 */
	public static Yoosure_check_tosee newInstance(int id, String name) {
		Yoosure_check_tosee yoosure_check_tosee=new Yoosure_check_tosee();
		Bundle bundle=new Bundle();
		bundle.putInt("id", id);
		bundle.putString("name", name);
		yoosure_check_tosee.setArguments(bundle);
		return yoosure_check_tosee;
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same UrlStrings the adapter draws from, so the opened picture is
		// the one in the tapped row.
		replace2fragment_add(R.id.fragment_show, ShowOnePic.newInstance(name, UrlStrings.get(position)));
	}
	
	/**
	 * Cached in the row's tag so a recycled row skips findViewById.
	 */
	class ViewHolder{
		ImageView imgShow;
	}
	
	
	class AdapterList extends BaseAdapter{
		public AdapterList() {
		}
		@Override
		public int getCount() {
			return UrlStrings.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the URL at that position.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			System.out.println("position;"+position);
			ViewHolder holder=null;
			// A row is inflated only when no recycled view is passed; a recycled view already
			// carries its holder in its tag.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=getActivity().getLayoutInflater().inflate(R.layout.list_imageview, null);
				holder.imgShow=(ImageView) convertView.findViewById(R.id.list_imageview);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();  
			}
			// Called on every bind, including for recycled rows, so the row always shows the URL
			// for its current position.
			imageLoader.displayImage(UrlStrings.get(position), holder.imgShow, options, animateFirstListener);
			return convertView;
		}
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	}
	/**
	 * Fades a loaded image in over 500 ms only the first time its URI finishes loading for this
	 * listener; later loads of the same URI appear without the animation. The URIs already seen
	 * are kept in a synchronized list.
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
}
