/*
 * Shows a ranking of usernames with their storage-day counts fetched over HTTP, plus a search by
 * username. Each time the page becomes visible to the user, it opens a progress dialog and starts
 * a worker thread for the full ranking; the search button starts another worker for one username.
 * Both workers post the reply string to myHandler, which parses a JSON array into list (the rows
 * the adapter draws) and keeps a copy in list1 for the full ranking or list2 for a search. The
 * search button's label holds the mode: after a search it shows the return text, and pressing it
 * refills list from list1.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_share_chuxupaihang extends BaseFgmt implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;
	private View main_share_chuxupaihang_iv_tvbg;
	private TextView main_share_chuxupaihang_iv_chaxun;
	private EditText main_share_chuxupaihang_iv_chazhao;
	
	private ListView xListView;
	
	private ImageView main_share_chuxupaihang_iv_fangdajing;

	private ProgressDialog myDialog = null;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the last full ranking, so leaving a search restores it without a new request; init
	 * does not clear it, so it survives a rebuilt view.
	 */
	private ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> list2 = new ArrayList<HashMap<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_share_chuxupaihang, container, false);
		return view;
	}
	@Override
	public void init() {
		
		main_share_chuxupaihang_iv_tvbg = view.findViewById(R.id.main_share_chuxupaihang_iv_tvbg);
		main_share_chuxupaihang_iv_tvbg.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.tv_bg)));
		main_share_chuxupaihang_iv_chaxun = (TextView) view.findViewById(R.id.main_share_chuxupaihang_iv_chaxun);
		main_share_chuxupaihang_iv_chaxun.setText("查找");
		main_share_chuxupaihang_iv_chaxun.setOnClickListener(this);
		main_share_chuxupaihang_iv_chazhao = (EditText) view.findViewById(R.id.main_share_chuxupaihang_iv_chazhao);
		main_share_chuxupaihang_iv_chazhao.setOnClickListener(this);
		// Empties the shown rows and the search copy, so the adapter draws zero rows until a reply
		// arrives.
		list.clear();
		list2.clear();
		xListView = (ListView) view.findViewById(R.id.xListView);
		xListView.setAdapter(new AdapterList());
		xListView.setOnItemClickListener(this);
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// A new request runs on every change to visible, so coming back to this tab refreshes the
		// ranking; any earlier dialog is dismissed first, so only one is on screen.
		if( isVisibleToUser ){
			
			if (myDialog != null) {
				myDialog.dismiss();
			}
			myDialog = null;
			myDialog = new ProgressDialog(getActivity());
			myDialog.setCanceledOnTouchOutside(true);// 设置点击屏幕外Dialog消失           
			myDialog.setTitle("等待数据");// 设置标题           
			myDialog.setMessage("数据正在获取");// 设置内容           
			myDialog.setCancelable(true);           
			myDialog.show();
	      	new newThread().start();
	      	
		}else{
			System.out.println("不可见了");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_share_chuxupaihang_iv_chaxun:
			// The label decides the action: the search label starts a search, and any other label
			// (set after a search result) goes back to the full ranking.
			if( main_share_chuxupaihang_iv_chaxun.getText().toString().equals("查找") ){
				// An empty field only shows a toast; no request is sent.
				if( main_share_chuxupaihang_iv_chazhao.getText().toString().equals("") ){
					showToast("请输入用户名");
				}else{
					
					myDialog = null;
					myDialog = new ProgressDialog(getActivity());
					myDialog.setCanceledOnTouchOutside(true);// 设置点击屏幕外Dialog消失           
					myDialog.setTitle("等待数据");// 设置标题           
					myDialog.setMessage("数据正在获取");// 设置内容           
					myDialog.setCancelable(true);           
					myDialog.show();

					new newThread_chazhao().start();
				}
			}else{
				// Copies list1 back in rather than fetching again, so the restored rows are those
				// of the last full fetch.
				list.clear();
				list.addAll(list1);
				AdapterList a = new AdapterList();
				xListView.setAdapter(a);
				a.notifyDataSetChanged();
				main_share_chuxupaihang_iv_chaxun.setText("查找");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 按输入的用户名查询排行
	 */
	public class newThread_chazhao extends Thread{
		@Override
		public void run() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("mode","rankfind");
		maps.put("username", main_share_chuxupaihang_iv_chazhao.getText().toString());
		String url = FinalUtils.URLID + "DataManagerServlet";
		new StrictMode.ThreadPolicy.Builder().permitAll().build();
		try {
			// A reply equal to outTime becomes message 2; any other reply goes as string extra s
			// in message 3. If anything here throws, only the stack trace is printed, no message
			// is sent, and the progress dialog stays until the user cancels it.
			String s = NetTool.sendGetRequest(url, maps, "UTF-8");
			Message m = new Message();
			if (s.equals("outTime")) {
				m.what = 2;
				myHandler.sendMessage(m);
			}else{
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

	public class newThread extends Thread{
		@Override
		public void run() {
		Map<String, String> maps = new HashMap<String, String>();
		// Uses the same servlet as the search, with mode order and the stored username, uid and
		// the value under the Taken key; a normal reply goes out as message 1.
		maps.put("mode","order");
		maps.put("username", getSharedPreferences("admin", "username"));
		maps.put("uid", getSharedPreferences("admin", "uid"));
		maps.put("uuid", getSharedPreferences("admin", "Taken"));
		String url = FinalUtils.URLID + "DataManagerServlet";
		new StrictMode.ThreadPolicy.Builder().permitAll().build();
		try {
			String s = NetTool.sendGetRequest(url, maps, "UTF-8");
			Message m = new Message();
			if (s.equals("outTime")) {
				m.what = 2;
				myHandler.sendMessage(m);
			}else{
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
	 * Message codes: 1 is the full ranking, 2 an outTime reply, 3 a search result; every branch
	 * hides the progress dialog, including after a parse error.
	 */
	Handler myHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("s");
				try {
					JSONArray j = new JSONArray(s);
					System.out.println("j:"+j);
					// Cleared only after the reply parses as an array; each row gets its own map
					// from getData, so list and list1 never share a map.
					list.clear();
					list1.clear();
					for(int i=0;i<j.length();i++){
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						list.add(getData(object));
						list1.add(getData(object));
					}
					AdapterList a = new AdapterList();
					xListView.setAdapter(a);
					a.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (myDialog != null) {
					myDialog.hide();
				}
				break;
			case 2:
				showToast("网络连接失败");
				if (myDialog != null) {
					myDialog.hide();
				}
				break;
			case 3:
				String s1 = msg.getData().getString("s");
				try {
					JSONArray j = new JSONArray(s1);
					System.out.println("j:"+j);
					// Cleared only once the reply parses, so a reply that is no array keeps the
					// ranking shown.
					list.clear();
					list2.clear();
					for(int i=0;i<j.length();i++){
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						list.add(getData(object));
						list2.add(getData(object));
					}
					// The return label puts the next button press into the branch that restores
					// the full ranking.
					main_share_chuxupaihang_iv_chaxun.setText("返回");
					AdapterList a = new AdapterList();
					xListView.setAdapter(a);
					a.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (myDialog != null) {
					myDialog.hide();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	class AdapterList extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map; row data is read from list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row inflates the layout and caches its three text views in
			// a ViewHolder tag, and a reused row takes them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_share_chuxupaihang, null);

				holder.paiming = (TextView) convertView
						.findViewById(R.id.list_share_chuxupaihang_paiming);
				holder.username = (TextView) convertView
						.findViewById(R.id.list_share_chuxupaihang_username);
				holder.chuxutianshu = (TextView) convertView
						.findViewById(R.id.list_share_chuxupaihang_chuxutianshu);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Reads the keys that getData writes: "order", "username" and "saveday"; one that the
			// row lacked shows empty.
			holder.paiming.setText((String) list.get(position).get("order"));
			holder.username.setText((String) list.get(position).get("username"));
			holder.chuxutianshu.setText((String) list.get(position).get("saveday"));
			return convertView;
		}
		
	}
	
	class ViewHolder {  
		TextView paiming;
		TextView username;
		TextView chuxutianshu;
	} 
	
	/**
	 * Reads the keys in order and stops at the first missing one, so the map keeps only the keys
	 * read before it. Example: an object with order and saveday but no username gives a map
	 * holding just order, so that row's name and day count show empty.
	 */
	private HashMap<String, Object> getData(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("order", object.getString("order"));
			map.put("username", object.getString("username"));
			map.put("saveday", object.getString("saveday"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only prints the parent view; clicking a row opens nothing.
		System.out.println("点击"+parent+"个");
	}
}
