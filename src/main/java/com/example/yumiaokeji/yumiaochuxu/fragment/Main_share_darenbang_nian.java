/*
 * Shows a ranking list for the current year, in which each row has an order, a username and a
 * popularity value fetched from a server. onCreateView inflates the layout into view, and init
 * then wires the title bar, attaches an adapter over the empty list, shows a cancellable progress
 * dialog and starts newThread. That thread sends a GET request built from stored account values
 * and the current year, then posts the reply to myHandler. The handler parses the reply as a JSON
 * array into list, attaches a fresh AdapterList and hides the dialog. Touching the back area ends
 * the hosting activity with a result.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年度达人榜
 */
public class Main_share_darenbang_nian extends BaseFgmt implements View.OnClickListener,View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * Root of the inflated layout; init finds every view through it, so onCreateView must have run
     * before init.
     */
    private View view;
    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;
    // 加载对话框
    private ProgressDialog myDialog = null;
    private ListView xListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        view = inflater.inflate(R.layout.main_share_darenbang_nian, container, false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);

        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
                readBitMap(getActivity(), R.drawable.title_back)));

        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("年度达人榜");


        // Emptied before the request because myHandler only appends rows, so a second init would
        // otherwise keep the rows from the earlier load.
        list.clear();
        xListView = (ListView) view.findViewById(R.id.xListView);
        // An adapter over the still-empty list lets the ListView draw at once; myHandler later
        // replaces it once rows arrive.
        xListView.setAdapter(new AdapterList());
        xListView.setOnItemClickListener(this);
        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        // 点击外部可取消
        myDialog.setCanceledOnTouchOutside(true);
        // 标题
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        // Cancelling the dialog only closes it; newThread keeps running and its reply still fills
        // the list.
        myDialog.setCancelable(true);
        myDialog.show();
        // The network call runs off the main thread, and the UI changes only when myHandler gets
        // the thread's message.
        new newThread().start();

    }

    @Override
    public void onClick(View v) {
        Intent in = null;
        switch (v.getId()) {
            case R.id.main_title_back_place://后退

                in = new Intent();
                String helloToo = "我是来自Activity B 的Bundle中的数据";
                Bundle bundle = new Bundle();
                bundle.putString("activity_b_bundle", helloToo);
                in.putExtras(bundle);
                // Result code 32 and the bundle go back to whichever activity started the host for
                // a result, and finish() then closes the host along with this fragment.
                getActivity().setResult(32, in);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Runs the request on its own thread; the outcome goes back through myHandler, where list and
     * xListView are touched.
     */
    public class newThread extends Thread{
        @Override
        public void run() {
            // The query parameters: mode names the query, the three account values are read from
            // the "admin" preferences, and inqyear is the first four characters of getTime().
            Map<String ,String> maps=new HashMap<>();
            maps.put("mode","propeopleyear");
            maps.put("username",getSharedPreferences("admin","username"));
            maps.put("uid",getSharedPreferences("admin","uid"));
            maps.put("uuid",getSharedPreferences("admin","Taken"));
            maps.put("inqyear",getTime().substring(0,4));
            String url=FinalUtils.URLID+"DataManagerServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                // The literal reply "outTime" is sent as what=2; any other string goes as what=1
                // with the text under key "s". If the call throws, the exception is only printed
                // and no message is sent, so the dialog stays until the user cancels it.
                String result=NetTool.sendGetRequest(url,maps,"UTF-8");
                Message message=new Message();
                if(result.equals("outTime")){
                    message.what=2;
                    myHandler.sendMessage(message);
                }else{
                    message.what=1;
                    Bundle bundle=new Bundle();
                    bundle.putString("s",result);
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs there and not on newThread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result =msg.getData().getString("s");
                    try {
                        // The reply must be a JSON array of row objects. If parsing fails partway,
                        // the rows added so far stay in list and the adapter is not replaced, but
                        // the dialog is still hidden below.
                        JSONArray jsonArray=new JSONArray(result);
                        System.out.println("j:"+jsonArray);
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object=jsonArray.getJSONObject(i);
                            System.out.println(object);
                            list.add(getData(object));
                        }
                        // A new adapter over the same list is attached so the ListView picks up
                        // the new row count.
                        AdapterList adapter=new AdapterList();
                        xListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged(); //刷新

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(myDialog!=null){
                        myDialog.hide();
                    }

                    break;
                case 2:
                    showToast("网络连接失败");
                    if(myDialog!=null){
                        myDialog.hide();
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    // 获取相应数据
    private HashMap<String, Object> getData(JSONObject object) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            // All three reads share one try block, so a missing key stops the rest. For example,
            // if "username" is absent, the map holds only "order", and that row shows empty text
            // for the other two fields.
            map.put("order", object.getString("oreder"));
            map.put("username", object.getString("username"));
            map.put("popularity", object.getString("popularity"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        System.out.println("点击" + parent + "个");
    }


    // ListView数据list
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    /**
     * Reads list directly, so its count follows whatever the handler has added. getItem returns
     * the position itself rather than the row map.
     */
    class AdapterList extends BaseAdapter {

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
            ViewHolder holder;
            // Rows are recycled: the row layout is inflated only when convertView is null, and its
            // three TextViews are cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_main_share_darenbang, null);
                holder.list_ranking = (TextView) convertView
                        .findViewById(R.id.list_ranking);
                holder.list_username= (TextView) convertView
                        .findViewById(R.id.list_username);
                holder.list_moods = (TextView) convertView
                        .findViewById(R.id.list_moods);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row map holds "order", "username" and "popularity" values, as filled by
            // getData; one that the row lacked shows empty.
            holder.list_ranking.setText((String) list.get(position).get("order"));
            holder.list_username.setText((String) list.get(position).get("username"));
            holder.list_moods.setText((String) list.get(position).get("popularity"));
            return convertView;
        }
    }

    // 相应的View对象
    class ViewHolder {
        TextView list_ranking;
        TextView list_username;
        TextView list_moods;
    }
}
