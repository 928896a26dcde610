/*
 * Shows income and expend statistics on one screen: overall income, overall expend and their
 * difference, plus one month's entries and that month's net total. init() wires the views and
 * starts newThread, which fetches the overall totals and posts message 1 to myHandler, or 2 on an
 * "outTime" reply. Handling message 1 moves the spinners to the current year and month. A nonzero
 * month selection starts newThread1 with that year and month, and its reply comes back as message
 * 3, or 4. Message 3 refills the shared list, which AdapterList draws row by row.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chengzhangzhangpu_tongji extends BaseFgmt implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private View view;

	private View main_title_back_place;

	private ImageView main_title_iv_back;

	private TextView main_title_middle;

	// 初始化弹出框
	private ProgressDialog myDialog = null;

	// 监听获取数据
	private ListView xListView;

	private Spinner chengzhangzhangpu_spinner1;
	private Spinner chengzhangzhangpu_spinner2;

	/**
	 * year and yue hold the chosen year and month; the spinner listeners write them and newThread1
	 * reads them when it builds its request, so a month must be picked before that thread starts.
	 */
	private int year = 2016;
	private int yue = 1;

	private TextView chengzhangzhangpu_tv_shouru;
	private TextView chengzhangzhangpu_tv_zhichu;
	private TextView chengzhangzhangpu_tv_tongji;
	private TextView chengzhangzhangpu_tv_tongji_yue;

	/**
	 * Each entry is a map made by getData; the handler rebuilds this list on message 3 and
	 * AdapterList reads it directly.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	/**
	 * Runs on the thread that created the fragment, so the worker threads hand their replies here
	 * instead of touching views. Codes 1 and 2 answer newThread, codes 3 and 4 answer newThread1.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String s = msg.getData().getString("s");
				try {
					JSONArray j = new JSONArray(s);
					System.out.println("j:" + j);
					// Only the first array element is read; it carries allincome and allexpend as
					// decimal strings.
					JSONObject object = j.getJSONObject(0);
					chengzhangzhangpu_tv_shouru.setText(object.getString("allincome"));
					chengzhangzhangpu_tv_zhichu.setText(object.getString("allexpend"));
					// The net total is income minus expend, decimals kept, e.g. 12.50 - 2 = 10.50.
					BigDecimal totle = new BigDecimal(object.getString("allincome"))
							.subtract(new BigDecimal(object.getString("allexpend")));
					chengzhangzhangpu_tv_tongji.setText("" + totle);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				myDialog.hide();
				String time = getTime();
				// Spinner position 0 stands for 2016, so a time beginning "2018" selects position
				// 2.
				chengzhangzhangpu_spinner1.setSelection(Integer.parseInt(time.substring(0, 4)) - 2016);
				// Characters 5 to 7 hold the two month digits. For "03" the leading zero sends "3"
				// to position 3; for "11" it is position 11. A month position that changes this
				// way fires the month listener, which loads that month.
				if (Integer.parseInt(time.substring(5, 6)) == 0) {
					chengzhangzhangpu_spinner2.setSelection(Integer.parseInt(time.substring(6, 7)));
				} else {
					chengzhangzhangpu_spinner2.setSelection(Integer.parseInt(time.substring(5, 7)));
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
				String s3 = msg.getData().getString("s");
				// Cleared first so rows of the month shown before do not stay in the list.
				list.clear();
				try {
					JSONArray j = new JSONArray(s3);
					// The last element holds the month totals rather than an entry, so the loop
					// stops one short; an array of length 4 gives 3 rows.
					for (int i = 0; i < j.length() - 1; i++) {
						JSONObject object = j.getJSONObject(i);
						System.out.println(object);
						list.add(getData(object));
					}
					// Saving and restoring the list state keeps the scroll position across the
					// adapter swap.
					Parcelable state = xListView.onSaveInstanceState();
					AdapterList a = new AdapterList();

					xListView.setAdapter(a);
					a.notifyDataSetChanged();
					xListView.onRestoreInstanceState(state);

					// The month net is monthallincome minus monthallexpend from that final
					// element, e.g. 300 - 120.5 = 179.5.
					JSONObject object = j.getJSONObject(j.length() - 1);
					BigDecimal totle = new BigDecimal(object.getString("monthallincome"))
							.subtract(new BigDecimal(object.getString("monthallexpend")));

					chengzhangzhangpu_tv_tongji_yue.setText("" + totle);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (myDialog != null) {
					myDialog.hide();
				}
				break;
			case 4:
				showToast("网络连接失败");
				if (myDialog != null) {
					myDialog.hide();
				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.chengzhangzhangpu_tongji, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses whichever dialog the last request created, so it is not left showing after the
		// fragment goes away.
		myDialog.cancel();
	}

	@Override
	public void init() {
		// 点击标题栏回退按钮
		main_title_back_place = view.findViewById(R.id.main_title_back_place);
		main_title_back_place.setOnClickListener(this);
		main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
		main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
		main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
		main_title_middle.setText("统计");

		chengzhangzhangpu_tv_shouru = (TextView) view.findViewById(R.id.chengzhangzhangpu_tv_shouru);
		chengzhangzhangpu_tv_shouru.setText("0.00");
		chengzhangzhangpu_tv_zhichu = (TextView) view.findViewById(R.id.chengzhangzhangpu_tv_zhichu);
		chengzhangzhangpu_tv_zhichu.setText("0.00");
		chengzhangzhangpu_tv_tongji = (TextView) view.findViewById(R.id.chengzhangzhangpu_tv_tongji);
		chengzhangzhangpu_tv_tongji.setText("0.00");
		chengzhangzhangpu_tv_tongji_yue = (TextView) view.findViewById(R.id.chengzhangzhangpu_tv_tongji_yue);
		chengzhangzhangpu_tv_tongji_yue.setText("0.00");

		chengzhangzhangpu_spinner1 = (Spinner) view.findViewById(R.id.chengzhangzhangpu_spinner1);
		chengzhangzhangpu_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position maps back to the year by adding 2016, the reverse of the selection made
				// in the handler.
				year = position + 2016;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// 什么都没选随便填写什么都可以

			}
		});
		chengzhangzhangpu_spinner2 = (Spinner) view.findViewById(R.id.chengzhangzhangpu_spinner2);
		chengzhangzhangpu_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 names no month, so choosing it sends no request and leaves yue
				// unchanged.
				if (position != 0) {
					yue = position;
					// A new dialog is made for each month request; the handler hides whichever one
					// myDialog points to when the reply comes.
					myDialog = null;
					myDialog = new ProgressDialog(getActivity());
					myDialog.setCanceledOnTouchOutside(true);
					myDialog.setTitle("等待数据");
					myDialog.setMessage("数据正在获取");
					myDialog.setCancelable(true);
					myDialog.show();
					new newThread1().start();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// 什么都没选随便填写什么都可以

			}
		});
		// This first dialog stays up until the handler gets message 1 or 2.
		myDialog = null;
		myDialog = new ProgressDialog(getActivity());
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setTitle("等待数据");
		myDialog.setMessage("数据正在获取");
		myDialog.setCancelable(true);
		myDialog.show();
		new newThread().start();

		xListView = (ListView) view.findViewById(R.id.xListView);

		// Starts with the list empty; message 3 installs a fresh adapter over the filled list.
		xListView.setAdapter(new AdapterList());
		xListView.setOnItemClickListener(this);
	}

	// json数据处理，获得自己要显示的数据
	private HashMap<String, Object> getData(JSONObject object) {
		// Copies four fields as strings. A missing key stops the copying, so later keys are absent
		// from the map.
		HashMap<String, Object> map = new HashMap<String, Object>();

		try {
			map.put("expend", object.getString("expend"));
			map.put("note", object.getString("note"));
			map.put("income", object.getString("income"));
			map.put("time", object.getString("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Sends the request without year or month, so the reply carries the overall totals that
	 * message 1 shows.
	 */
	public class newThread extends Thread {

		@Override
		public void run() {
			Map<String, String> maps = new HashMap();
			maps.put("mode", "reqbook");
			// The user name, uid and token come from the "admin" preferences and are sent with
			// every request.
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));

			String url = FinalUtils.URLID + "DailyDataServlet";

			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m = new Message();
				// Only the "outTime" reply counts as failure; any other text goes to the handler
				// as JSON, and an exception here is printed without sending a message.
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
	 * Sends the same request as newThread plus year and month, and answers with codes 3 and 4.
	 */
	public class newThread1 extends Thread {

		@Override
		public void run() {
			Map<String, String> maps = new HashMap();
			maps.put("mode", "reqbook");
			maps.put("username", getSharedPreferences("admin", "username"));
			maps.put("uid", getSharedPreferences("admin", "uid"));
			maps.put("uuid", getSharedPreferences("admin", "Taken"));
			maps.put("year", year + "");
			// The month is sent as two digits, so 3 becomes "03" and 11 stays "11".
			if (yue < 10) {
				maps.put("month", "0" + yue);
			} else {
				maps.put("month", "" + yue);
			}
			String url = FinalUtils.URLID + "DailyDataServlet";

			new StrictMode.ThreadPolicy.Builder().permitAll().build();
			try {
				String s = NetTool.sendGetRequest(url, maps, "UTF-8");
				Message m = new Message();
				if (s.equals("outTime")) {
					m.what = 4;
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
		// Returning false leaves every touch to other handlers.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An item click only logs its position.
		System.out.println("点击的item数为:" +position);

	}

	/**
	 * Caches the four text views of a row, stored as the row's tag, so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView data;// 日期
		TextView time;// 时间戳
		TextView money;// 金额
		TextView beizhu;// 备注
	}

	class AdapterList extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		};

		public AdapterList() {}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the row's map.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed in; otherwise its holder is
			// reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_chengzhangzhangpu_see, null);
				holder.data = (TextView) convertView.findViewById(R.id.list_chengzhangzhangpu_see_data);
				holder.time = (TextView) convertView.findViewById(R.id.list_chengzhangzhangpu_see_time);
				holder.beizhu = (TextView) convertView.findViewById(R.id.list_chengzhangzhangpu_see_beizhu);
				holder.money = (TextView) convertView.findViewById(R.id.list_chengzhangzhangpu_see_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The time string is split by position: "2016-05-03 14:22:10" shows "2016-05-03" as
			// the date and "14:22:10" as the time.
			holder.data.setText(list.get(position).get("time").toString().substring(0, 10));
			holder.time.setText(list.get(position).get("time").toString().substring(11, 19));
			holder.beizhu.setText(list.get(position).get("note").toString());

			// The row amount is income minus expend, e.g. 0 - 45 shows -45 and 0 - 4.5 shows -4.5.
			BigDecimal totle = new BigDecimal(list.get(position).get("income").toString())
					.subtract(new BigDecimal(list.get(position).get("expend").toString()));
			holder.money.setText("" + totle);

			return convertView;
		}
	}
}
