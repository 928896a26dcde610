/*
 * Shows a "帮助" (help) list of titles fetched from the server, and opens a picture view for a
 * tapped row. init wires up the title bar and list, shows a progress dialog, then starts
 * newThread, which sends a GET to HelpServlet and posts the reply to myHandler. The handler parses
 * a JSON array into the shared list field, rebinds the adapter and hides the dialog. The adapter
 * and the item-click listener both read that same list by position, so each row index matches one
 * parsed JSON object.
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

public class Yoosure_bangzhu extends BaseFgmt implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener {
  private View view;
    // 标题相关
    private View main_title_back_place;// 返回程序
    private ImageView main_title_iv_back;//返回按钮
    private TextView main_title_middle;//title
    /**
     * Rows parsed from the server, one map per JSON object with "img" and "title" keys; myHandler
     * appends to it, and AdapterList and onItemClick read it by position.
     */
    private ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
    private ListView listview;
    /**
     * Created and shown in init; myHandler hides it on either a parsed reply or an "outTime"
     * reply.
     */
    private ProgressDialog myDialog = null;
    private int page=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.yoosure_check_tosee,container,false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place= view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back= (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle= (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("帮助");
        listview= (ListView) view.findViewById(R.id.listview);
        // The list starts bound to an empty adapter; rows appear only after myHandler rebinds it
        // with the parsed data.
        listview.setAdapter(new AdapterList());
        listview.setOnItemClickListener(this);
        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        myDialog.show();
        // The request runs off the UI thread and its results come back only through myHandler, so
        // init returns before any rows exist.
        new newThread().start();
    }

    /**
     * 请求图片
     */
    public class newThread extends Thread {
        @Override
        public void run() {
            // Builds the query with mode=reqhelp and head=help; the reply is either the literal
            // text "outTime" (what=2) or a JSON array passed in a Bundle under "s" (what=1).
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "reqhelp");
            maps.put("head", "help");
            System.out.println(maps);
            String url = FinalUtils.URLID + "HelpServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            String s;
            try {
                s = NetTool.sendGetRequest(url, maps, "UTF-8");
                System.out.println("大傻逼："+url);
                Message m = new Message();
                if(s.equals("outTime")){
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
                // If the request throws, the catch only logs it and no message is posted, so the
                // handler does not run for this request.
                e.printStackTrace();
            }
        }
    }
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread constructing the
     * fragment; handleMessage can touch views there while newThread only sends messages.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String s=msg.getData().getString("s");
                    try {
                        // Each array element becomes one row in array order; a three-object array
                        // adds three maps to list.
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject object=jsonArray.getJSONObject(i);
                            System.out.println(object);
                            list.add(getData(object));
                        }
                        // The scroll state is saved before setAdapter and restored after it,
                        // because replacing the adapter would otherwise reset the list to the top.
                        Parcelable state = listview.onSaveInstanceState();
                        AdapterList adapter=new AdapterList();
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listview.onRestoreInstanceState(state);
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
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Copies "img" then "title" as strings; if "img" is absent the JSONException skips both puts,
     * and an empty map is still returned and added as a row.
     */
    private HashMap<String, Object> getData(JSONObject object) {
        HashMap<String, Object> map=new HashMap<String, Object>();

        try {
            map.put("img", object.getString("img"));
            map.put("title", object.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both values are read back from the map at the clicked position and passed to ShowOnePic,
        // which is added into the fragment_show container.
        replace2fragment_add(R.id.fragment_show, ShowOnePic.newInstance(list.get(position).get("title").toString(), list.get(position).get("img").toString()));
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back area is handled; it finishes the hosting activity rather than
        // popping a fragment.
        switch (v.getId()) {
            // 标题
            // 关闭
            case R.id.main_title_back_place:
                getActivity().finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * Caches the row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView imgShow;
        TextView tvShow;
    }
    class AdapterList extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("position;"+position);
            ViewHolder viewHolder;
            // A null convertView means no recycled row is available, so a new one is inflated with
            // its holder as the tag; otherwise the holder from an earlier inflation is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_yoosure_bangzhu, null);
                viewHolder.tvShow = (TextView) convertView.findViewById(R.id.list_yoosure_bangzhu_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvShow.setVisibility(View.VISIBLE);
            // The cast works because getData stored the title as a String.
            viewHolder.tvShow.setText((CharSequence) list.get(position).get("title"));
            return convertView;
        }
    }
}
