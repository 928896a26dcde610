/*
 * Shows the savings-data screen: onCreateView inflates the layout, and init, which reads the
 * stored root view and so must run after it, binds the title, background images and eight text
 * views. init then opens a progress dialog and starts newThread, which sends a GET request with
 * mode "savedata" and credentials read from the "admin" preferences. The thread hands its result
 * to myHandler as message 1, with the body under key "s", or as message 2 when the reply is
 * "outTime". The handler fills the text views from the first JSON object or shows a toast, and
 * dismisses the dialog in either case.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_login_shujuchuxu extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Root view from onCreateView; init and all later lookups go through it, so init fails with a
	 * null pointer if it runs first.
	 */
	private View view;

	private View main_title_back_place;

	private ImageView main_title_iv_back;

	private TextView main_title_middle;

	private ImageView my_login_chuxushuju_iv_bg, my_login_iv_list01_bg01,
			my_login_iv_list02_bg01, my_login_iv_list03_bg01,
			my_login_iv_list04_bg01, my_login_iv_list05_bg01,
			my_login_iv_list06_bg01, my_login_iv_list07_bg01,
			my_login_iv_list08_bg01, my_login_iv_list09_bg01;

	/**
	 * These are typed as plain View, not ImageView, but get their bitmap backgrounds the same way
	 * as the bg01 images.
	 */
	private View my_login_iv_list01_bg02, my_login_iv_list02_bg02,
			my_login_iv_list03_bg02, my_login_iv_list04_bg02,
			my_login_iv_list05_bg02, my_login_iv_list06_bg02,
			my_login_iv_list07_bg02, my_login_iv_list08_bg02;

	/**
	 * Only looked up in init; their text is set later, in myHandler, from the server reply.
	 */
	private TextView my_login_tv_list01, my_login_tv_list02,
			my_login_tv_list03, my_login_tv_list04, my_login_tv_list05,
			my_login_tv_list06, my_login_tv_list07, my_login_tv_list08;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		view = inflater.inflate(R.layout.my_login_chuxushuju, container, false);
		return view;
	}

	@Override
	public void init() {

		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);

		main_title_iv_back = (ImageView) view
				.findViewById(R.id.main_title_iv_back);
		main_title_iv_back
				.setBackgroundDrawable(new BitmapDrawable(readBitMap(
						this.getActivity(), R.drawable.title_back)));

		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("储蓄数据");

		my_login_chuxushuju_iv_bg = (ImageView) view
				.findViewById(R.id.my_login_chuxushuju_iv_bg);
		// Unlike the other images, this one goes through the setImageView helper rather than
		// readBitMap wrapped in a BitmapDrawable.
		setImageView(my_login_chuxushuju_iv_bg,
				R.drawable.my_login_chuxushuju_iv_bg);

		my_login_iv_list01_bg01 = (ImageView) view
				.findViewById(R.id.my_login_iv_list01_bg01);
		my_login_iv_list01_bg01.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list01_bg01)));

		my_login_iv_list02_bg01 = (ImageView) view
				.findViewById(R.id.my_login_iv_list02_bg01);
		my_login_iv_list02_bg01.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list02_bg01)));

		my_login_iv_list03_bg01 = (ImageView) view
				.findViewById(R.id.my_login_iv_list03_bg01);
		my_login_iv_list03_bg01.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list03_bg01)));

		my_login_iv_list04_bg01 = (ImageView) view
				.findViewById(R.id.my_login_iv_list04_bg01);
		my_login_iv_list04_bg01.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list04_bg01)));

		my_login_iv_list05_bg01 = (ImageView) view
				.findViewById(R.id.my_login_iv_list05_bg01);
		my_login_iv_list05_bg01.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list05_bg01)));

		my_login_iv_list06_bg01 = (ImageView) view
				.findViewById(R.id.my_login_iv_list06_bg01);
		my_login_iv_list06_bg01.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list06_bg01)));

		my_login_iv_list07_bg01 = (ImageView) view
				.findViewById(R.id.my_login_iv_list07_bg01);
		my_login_iv_list07_bg01.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list07_bg01)));

		my_login_iv_list08_bg01 = (ImageView) view
				.findViewById(R.id.my_login_iv_list08_bg01);
		my_login_iv_list08_bg01.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list08_bg01)));

		my_login_iv_list09_bg01 = (ImageView) view
				.findViewById(R.id.my_login_iv_list09_bg01);
		my_login_iv_list09_bg01.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list09_bg01)));

		my_login_iv_list01_bg02 = view
				.findViewById(R.id.my_login_iv_list01_bg02);
		my_login_iv_list01_bg02.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list01_bg02)));

		my_login_iv_list02_bg02 = view
				.findViewById(R.id.my_login_iv_list02_bg02);
		my_login_iv_list02_bg02.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list02_bg02)));

		my_login_iv_list03_bg02 = view
				.findViewById(R.id.my_login_iv_list03_bg02);
		my_login_iv_list03_bg02.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list03_bg02)));

		my_login_iv_list04_bg02 = view
				.findViewById(R.id.my_login_iv_list04_bg02);
		my_login_iv_list04_bg02.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list04_bg02)));

		my_login_iv_list05_bg02 = view
				.findViewById(R.id.my_login_iv_list05_bg02);
		my_login_iv_list05_bg02.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list05_bg02)));

		my_login_iv_list06_bg02 = view
				.findViewById(R.id.my_login_iv_list06_bg02);
		my_login_iv_list06_bg02.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list06_bg02)));

		my_login_iv_list07_bg02 = view
				.findViewById(R.id.my_login_iv_list07_bg02);
		my_login_iv_list07_bg02.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list07_bg02)));

		my_login_iv_list08_bg02 = view
				.findViewById(R.id.my_login_iv_list08_bg02);
		my_login_iv_list08_bg02.setBackgroundDrawable(new BitmapDrawable(
				readBitMap(this.getActivity(), R.drawable.my_login_iv_list08_bg02)));

		my_login_tv_list01 = (TextView) view
				.findViewById(R.id.my_login_tv_list01);
		my_login_tv_list02 = (TextView) view
				.findViewById(R.id.my_login_tv_list02);
		my_login_tv_list03 = (TextView) view
				.findViewById(R.id.my_login_tv_list03);
		my_login_tv_list04 = (TextView) view
				.findViewById(R.id.my_login_tv_list04);
		my_login_tv_list05 = (TextView) view
				.findViewById(R.id.my_login_tv_list05);
		my_login_tv_list06 = (TextView) view
				.findViewById(R.id.my_login_tv_list06);
		my_login_tv_list07 = (TextView) view
				.findViewById(R.id.my_login_tv_list07);
		my_login_tv_list08 = (TextView) view
				.findViewById(R.id.my_login_tv_list08);
		
		 // A new dialog is built on every init, replacing the field that the handler later
		 // dismisses.
		 myDialog = null;
         myDialog = new ProgressDialog(this.getActivity());
         // Touching outside and pressing back both cancel the dialog, but the request thread keeps
         // running and the handler still updates the views when it replies.
         myDialog.setCanceledOnTouchOutside(true);//点击对话框外部时取消
         myDialog.setTitle("等待数据");
         myDialog.setMessage("数据正在获取");
         myDialog.setCancelable(true); //对话框内部返回键响应
         
         // The dialog is shown before the thread starts, so it is visible for the whole request;
         // each init call sends a fresh request.
         myDialog.show();
         new newThread().start();
		
	}

	@Override
	public void onClick(View v) {
		// Only the title back area is handled; it closes the whole host activity, not just this
		// fragment.
		switch (v.getId()) {
		case R.id.main_title_back_place:
			getActivity().finish();
			break;

		}

	}

	/**
	 * Shared by init, which creates and shows it, and myHandler, which dismisses it; the handler
	 * checks for null first.
	 */
	private ProgressDialog myDialog = null;
	/**
	 * Runs the network call off the calling thread and touches no views itself; all results reach
	 * the UI through myHandler messages.
	 */
	public class newThread extends Thread {
		public void run() { 
			Map<String, String> maps = new HashMap<String, String>();
			
			maps.put("mode", "savedata");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			// The server parameter "uuid" is filled from the preference stored under "Taken".
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			
			System.out.println(maps);
			// The endpoint is the servlet name appended to the base FinalUtils.URLID.
			String url_id  = FinalUtils.URLID+"DataManagerServlet";
			
	        new StrictMode.ThreadPolicy.Builder()
	        .permitAll().build();  
	       
	                   
					try {
						// If this throws, or returns null so that the equals below throws, the
						// catch only logs it; no message is posted and the dialog stays up until
						// the user cancels it.
						String s = NetTool.sendGetRequest(url_id, maps, "UTF-8");
						
						
						Message m =  new Message();
						// "outTime" is the one reply treated as a failure; any other string is
						// passed on as data.
						if(s.equals("outTime")){
							m.what = 2;
							myHandler.sendMessage(m);
						}else{
							// Message 1 carries the raw reply under the key "s", which the handler
							// reads back.
							m.what=1;
							Bundle b = new Bundle();
							b.putString("s", s);
							m.setData(b);
							myHandler.sendMessage(m);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
			 
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this fragment, so
	 * handleMessage runs there rather than on newThread.
	 */
	Handler myHandler =new Handler(){

		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				String s = msg.getData().getString("s");
				try {
					// Only the first element of the array is read; an empty array or a missing key
					// throws JSONException, which is logged, leaving the earlier fields set and
					// the rest unchanged.
					JSONObject object =new JSONArray(s).getJSONObject(0);
					System.out.println(object);
					
					my_login_tv_list01.setText(object.getString("AccountMoney"));
					my_login_tv_list02.setText(object.getString("PhotoNum"));
					my_login_tv_list03.setText(object.getString("JournalNum"));
					my_login_tv_list04.setText(object.getString("BookNum"));
					my_login_tv_list05.setText(object.getString("whimsyNum"));
					my_login_tv_list06.setText(object.getString("AccountCredits"));
					// Both values must parse as decimal ints; for example, AccountCredits "120"
					// and AccountLeave "30" show 120 in list06, 90 in list07 and 30 in list08.
					int jf = Integer.parseInt(object.getString("AccountCredits"));
					int jf2 =Integer.parseInt(object.getString("AccountLeave"));
					int jf3=jf-jf2;
					
					// Concatenating with "" passes a String; setText(int) would instead treat the
					// number as a resource id.
					my_login_tv_list07.setText(""+jf3);
					my_login_tv_list08.setText(object.getString("AccountLeave"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try whether parsing succeeded or not, so the dialog closes either
				// way.
				if (myDialog != null) {
					myDialog.dismiss();
				}
				break;
			case 2:
				// The reply can arrive after the fragment has detached, and the toast needs the
				// activity, so this case returns early.
				if (getActivity() == null) {
					return;
				}
				showToast("网络连接失败");
				if (myDialog != null) {
					myDialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}
		
		
	};

}
