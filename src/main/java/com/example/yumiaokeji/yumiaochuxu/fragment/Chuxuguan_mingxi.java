/*
 * Shows a paged list of records for the stored account, loaded from the server, with four text
 * fields per row (depant, earncrd, wdant, opdate). init sets up the list and requests page 1;
 * pull-to-refresh asks for page 1 again and load-more asks for page + 1. Each request runs on a
 * newThread, which posts the body together with the page it asked for (what 1), or a timeout (what
 * 2), to myHandler. The handler replaces the shared list for page 1 or appends to it otherwise,
 * records the page, rebuilds the adapter while keeping the scroll position, and stops the refresh
 * and load-more indicators.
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
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.adapter.XListView;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chuxuguan_mingxi extends BaseFgmt implements View.OnClickListener, View.OnTouchListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private View view;

    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;

    private XListView xListView;

    private ProgressDialog myDialog = null;

    /**
     * Last page shown. It is set from each page that arrives, so a failed request leaves it as it
     * was, and load-more asks for the page after it.
     */
    private int page = 1;

    /**
     * Holds the four row TextViews on each row view's tag, so reused rows skip findViewById.
     */
    class ViewHolder {
        TextView opdate, wdant, earncrd, depant;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chuxuguan_mingxi, container, false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("明细");


        xListView = (XListView) view.findViewById(R.id.xListView);

        // Shows the load-more footer; onLoadMore then requests the page after the last one
        // received.
        xListView.setPullLoadEnable(true);
        xListView.setAdapter(new AdapterList());
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);

        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        // The dialog is shown only for this first load; refresh and load-more do not show it, but
        // the handler hides it after every reply anyway.
        myDialog.show();
        new newThread(1).start();
    }

    /**
     * Filled by the handler and read by AdapterList by position; each entry is one row map built
     * by getData.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();

    /**
     * Copies the four fields as strings in the order depant, earncrd, wdant, opdate; if one is
     * missing, getString throws and the map keeps only the fields put before it, for example only
     * depant when earncrd is absent.
     */
    private HashMap<String, Object> getData(JSONObject object) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            map.put("depant", object.getString("depant"));
            map.put("earncrd", object.getString("earncrd"));
            map.put("wdant", object.getString("wdant"));
            map.put("opdate", object.getString("opdate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String s = msg.getData().getString("s");
                    // The page comes from the request that produced this reply, not from the
                    // field, so each reply is placed according to the page it answers.
                    int page_ = msg.getData().getInt("page");
                    try {
                        JSONArray j = new JSONArray(s);
                        // Page 1 replaces the rows (initial load and refresh) and any other page
                        // appends, so two replies for the same later page would add its rows
                        // twice.
                        if (page_ == 1)
                            list.clear();
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject object = j.getJSONObject(i);
                            System.out.println(object);
                            list.add(getData(object));
                        }
                        page = page_;
                        // A new adapter is set for each reply; saving and restoring the list state
                        // around setAdapter keeps the scroll position, which setAdapter would
                        // otherwise reset.
                        Parcelable state = xListView.onSaveInstanceState();
                        AdapterList adapter = new AdapterList();
                        xListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        xListView.onRestoreInstanceState(state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse failure, so the pull and load indicators stop after
                    // every reply.
                    onLoad();
                    if (myDialog != null) {
                        myDialog.hide();
                    }
                    break;
                case 2:
                    // Without an activity the message is dropped, leaving the indicators running
                    // and the dialog as it was.
                    if (getActivity() == null) break;
                    showToast("网络连接失败");
                    onLoad();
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

    class AdapterList extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself rather than the row data; getView reads list directly.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_chuxuguan_mingxi, null);
                holder.opdate = (TextView) convertView.findViewById(R.id.list_chuxuguan_mingxi_riqi);
                holder.wdant = (TextView) convertView.findViewById(R.id.list_chuxuguan_mingxi_qukuan);
                holder.earncrd = (TextView) convertView.findViewById(R.id.list_chuxuguan_mingxi_zhuanqu);
                holder.depant = (TextView) convertView.findViewById(R.id.list_chuxuguan_mingxi_cunkuan);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row map needs all four keys, as getData fills them, because each value is read
            // with toString.
            holder.opdate.setText(list.get(position).get("opdate").toString());
            holder.wdant.setText(list.get(position).get("wdant").toString());
            holder.earncrd.setText(list.get(position).get("earncrd").toString());
            holder.depant.setText(list.get(position).get("depant").toString());
            return convertView;
        }
    }

    /**
     * Stops both indicators whichever one started the request, and stamps the refresh time.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(getTime());
    }

    @Override
    public void onRefresh() {
        System.out.println("刷新");
        // Refresh restarts at page 1; the list is cleared only when that reply arrives, so the
        // existing rows stay visible until then.
        new newThread(1).start();
    }

    @Override
    public void onLoadMore() {
        System.out.println("加载");
        // The request uses the next page number, for example 2 after 1; page moves only when it
        // arrives, so a failed load-more asks for the same page again.
        new newThread(page + 1).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only logs the click; no other screen is opened.
        System.out.println("点击" + parent + "个");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:
                //切换fragment，退出当前一个
                replace2fragment_pop();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            default:
                break;
        }
        // This fragment registers no view for touch events, and returning false never consumes
        // one.
        return false;
    }

    //下面是发送线程
    public class newThread extends Thread {
        /**
         * Separate from the fragment's page field: each thread keeps the number it was created
         * with, so later updates to the fragment field do not change this request.
         */
        private int page = 0;

        public newThread(int i) {
            page = i;
        }

        @Override
        public void run() {
            System.out.println("112222222:" + page);
            //*****************************************以下是请求的URL最后拼接******************************************************
            Map<String, String> maps = new HashMap<>();
            maps.put("mode", "details");
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            // The same number is put back into the reply message, so the handler knows which page
            // the body holds.
            maps.put("page", String.valueOf(page));
            String url = FinalUtils.URLID + "DataManagerServlet";
            //************************************以下是URL访问网络响应，使用sendGetRequest**************************************************
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {


                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message message = new Message();
                // outTime is NetTool's timeout text, turned into message 2; any other text is
                // treated as the page body.
                if (s.equals("outTime")) {
                    message.what = 2;
                    myHandler.sendMessage(message);
                } else {
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("s", s);
                    bundle.putInt("page", page);
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                }
            } catch (Exception e) {
                // When the request throws, no message is posted, so the indicators keep running
                // and any dialog stays shown.
                e.printStackTrace();
            }
        }
    }
}
