/*
 * Shows a ranking list for one month of the current year, with left and right buttons that step
 * through the months. init sets Month from getTime(), shows its label, opens a progress dialog and
 * starts newThread. Each button press wraps Month within 0–11, updates the label, opens a new
 * dialog and starts another thread. Month is shared state: run() reads it when it builds the
 * request. myHandler replaces the contents of list with each parsed reply, attaches a fresh
 * AdapterList and hides the dialog. The back area ends the hosting activity with a result, as in
 * the yearly list.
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
import android.widget.Button;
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
 * 每月达人榜
 */
public class Main_share_darenbang_yue extends BaseFgmt implements View.OnClickListener,View.OnTouchListener, AdapterView.OnItemClickListener {
    private View view;
    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle,expert_mouth,title_text;


    /**
     * The left button steps Month back and the right button steps it forward, each wrapping around
     * at the ends.
     */
    private Button  expert_mouth_left,expert_mouth_right;
    /**
     * Month labels, indexed by Month from 0 to 11.
     */
    private String[] mou={"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
    /**
     * Zero-based month index, kept within 0–11 by onClick and read by newThread to build inqmonth.
     * For example, 2 selects the third label and sends "03".
     */
    private int Month=0;


    // 加载对话框
    private ProgressDialog myDialog = null;
    private ListView xListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_share_darenbang_yue, container, false);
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
        main_title_middle.setText("每月达人榜");


        expert_mouth_left = (Button) view.findViewById(R.id.expert_mouth_left);
        expert_mouth_left.setOnClickListener(this);
        expert_mouth_right = (Button) view.findViewById(R.id.expert_mouth_right);
        expert_mouth_right.setOnClickListener(this);
        expert_mouth= (TextView)view.findViewById(R.id.expert_mouth);

        // Emptied so that nothing from an earlier load shows while the first request is pending.
        list.clear();
        xListView = (ListView) view.findViewById(R.id.xListView);
        xListView.setAdapter(new AdapterList());
        xListView.setOnItemClickListener(this);
        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        // 点击外部可取消
        myDialog.setCanceledOnTouchOutside(true);
        // 标题
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        myDialog.show();
        // Characters 5–6 of getTime() are taken as the month number. For example, "07" sets Month
        // to 6 and the label to mou[6]. The value must parse to a number from 1 to 12, or parseInt
        // or the array index throws.
        Month=Integer.parseInt(getTime().substring(5,7))-1;
        expert_mouth.setText(mou[Month]);

        System.out.println("Month:"+Month);
        // Started only after Month is set, because run() reads Month when it builds inqmonth.
        new newThread().start();

    }

    @Override
    public void onClick(View v) {
        Intent in = null;
        switch (v.getId()) {
            case R.id.expert_mouth_left:
                // Wraps from the first month to the last: 0 becomes 11, and any other value drops
                // by one. inqyear is still the current year, so stepping back from January asks
                // for December of that same year.
                if(Month==0){
                    Month=11;
                }else {
                    Month--;
                }
                expert_mouth.setText(mou[Month]);

                // myDialog is replaced, so the handler hides whichever dialog was opened last.
                myDialog = null;
                myDialog = new ProgressDialog(getActivity());
                // 点击外部可取消
                myDialog.setCanceledOnTouchOutside(true);
                // 标题
                myDialog.setTitle("等待数据");
                myDialog.setMessage("数据正在获取");
                myDialog.setCancelable(true);
                myDialog.show();
                new newThread().start();
                break;
            case R.id.expert_mouth_right:
                // Wraps from 11 back to 0, and any other value rises by one. The year sent does
                // not change here either.
                if(Month==11){
                    Month=0;
                }else {
                    Month++;
                }
                expert_mouth.setText(mou[Month]);

                myDialog = null;
                myDialog = new ProgressDialog(getActivity());
                // 点击外部可取消
                myDialog.setCanceledOnTouchOutside(true);
                // 标题
                myDialog.setTitle("等待数据");
                myDialog.setMessage("数据正在获取");
                myDialog.setCancelable(true);
                myDialog.show();
                new newThread().start();
                break;

            case R.id.main_title_back_place://后退

                in = new Intent();
                String helloToo = "我是来自Activity B 的Bundle中的数据";
                Bundle bundle = new Bundle();
                bundle.putString("activity_b_bundle", helloToo);
                in.putExtras(bundle);
                // Result code 32 and the bundle go back to the activity that started the host for
                // a result before it finishes.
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

    public class newThread extends Thread{
        @Override
        public void run() {
            // Same parameters as the yearly list, with a different mode and an added two-digit
            // inqmonth taken from Month.
            Map<String ,String> maps=new HashMap<>();
            maps.put("mode","propeoplemonth");
            maps.put("username",getSharedPreferences("admin","username"));
            maps.put("uid",getSharedPreferences("admin","uid"));
            maps.put("uuid",getSharedPreferences("admin","Taken"));
            maps.put("inqyear",getTime().substring(0,4));
            // 月份补零为两位
            if((Month+1)<10){
                // Month 2 gives "03". Month 9 and above reach the else branch; for example, 11
                // gives "12".
                maps.put("inqmonth","0"+(Month+1));
            }else {
                maps.put("inqmonth",""+(Month+1));
            }

            System.out.println("maps"+maps);
            String url=FinalUtils.URLID+"DataManagerServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                // "outTime" is sent as what=2 and any other reply as what=1 under key "s". If the
                // call throws, no message is sent and the dialog stays up.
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
     * Bound to the Looper of the thread that constructs the fragment, so list and xListView are
     * changed there rather than on newThread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result =msg.getData().getString("s");
                    try {
                        JSONArray jsonArray=new JSONArray(result);
                        System.out.println("j:"+jsonArray);
                        // Cleared only after the reply parses as an array, because each month
                        // change triggers a new fetch whose rows replace the old ones. If parsing
                        // fails here, the previous rows stay while the label already shows the new
                        // month. Each reply refills list when it arrives.
                        list.clear();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object=jsonArray.getJSONObject(i);
                            System.out.println(object);
                            list.add(getData(object));
                        }
                        // A new adapter over the same list is attached so the ListView redraws
                        // with the new row count.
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
            // One try block covers all three reads, so a missing key leaves the map with only the
            // keys read before it.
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
     * Reads list directly, so it reflects the latest handler refill. getItem returns the position
     * rather than the row map.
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
            // The row layout is inflated only for a new row; recycled rows reuse the TextViews
            // cached in the ViewHolder tag.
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
