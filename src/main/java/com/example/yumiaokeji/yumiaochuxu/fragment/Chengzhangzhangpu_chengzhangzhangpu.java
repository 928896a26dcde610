/*
 * Ledger entry screen. Either button sends the typed amount as income or as expense, with the
 * other value "0", plus the note, to DailyDataServlet on a new worker thread. The thread reads the
 * user's name, token and id from the "admin" preferences and posts the outcome to myHandler. The
 * handler parses the reply, shows a toast and hides the progress dialog. The 统计 title button
 * stacks the statistics fragment in fragment_chengzhangzhangpu.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 成长账簿: records an amount as income or expense with a note (DailyDataServlet mode book) and
 * opens the statistics over itself.
 */
public class Chengzhangzhangpu_chengzhangzhangpu extends BaseFgmt implements View.OnClickListener {
    /**
     * Kept from onCreateView so that init can find child views once the activity exists.
     */
    private View view;
    private View main_title_back_place, main_title_right_tv_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle, main_title_right_tv;
    private EditText chengzhangzhangpu_et_money, chengzhangzhangpu_et_beizhu;
    private Button chengzhangzhangpu_btn_shouru, chengzhangzhangpu_btn_zhichu;
    /**
     * Created on the first upload and reused afterwards, and hidden rather than dismissed after
     * each answer.
     */
    private ProgressDialog myDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chengzhangzhangpu_chengzhangzhangpu, container, false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("成长账簿");
        main_title_right_tv_place = view.findViewById(R.id.main_title_right_tv_place);
        main_title_right_tv_place.setOnClickListener(this);
        main_title_right_tv = (TextView) view.findViewById(R.id.main_title_right_tv);
        main_title_right_tv.setText("统计");
        chengzhangzhangpu_et_money = (EditText) view.findViewById(R.id.chengzhangzhangpu_et_money);
        chengzhangzhangpu_et_beizhu = (EditText) view.findViewById(R.id.chengzhangzhangpu_et_beizhu);
        chengzhangzhangpu_btn_shouru = (Button) view.findViewById(R.id.chengzhangzhangpu_btn_shouru);
        chengzhangzhangpu_btn_shouru.setOnClickListener(this);
        chengzhangzhangpu_btn_zhichu = (Button) view.findViewById(R.id.chengzhangzhangpu_btn_zhichu);
        chengzhangzhangpu_btn_zhichu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.main_title_right_tv_place:
                // Added with a back-stack entry, so Back returns to this form with its fields
                // kept.
                replace2fragment_add(R.id.fragment_chengzhangzhangpu, new chengzhangzhangpu_tongji());
                break;
            case R.id.chengzhangzhangpu_btn_shouru:
            case R.id.chengzhangzhangpu_btn_zhichu:
                String money = chengzhangzhangpu_et_money.getText().toString();
                // Only an empty field is refused here. Any other text is sent as typed.
                if (money.equals("")) {
                    showAlertDialog_String(getActivity(), "请输入金额");
                    break;
                }
                // The amount goes into the slot of the pressed button. For example, 25 with 支出
                // sends income 0 and expend 25.
                boolean shouru = v.getId() == R.id.chengzhangzhangpu_btn_shouru;
                if (myDialog == null) {
                    myDialog = new ProgressDialog(getActivity());
                    myDialog.setTitle("上传等待");
                    myDialog.setMessage("正在上传数据");
                }
                myDialog.show();
                new newThread(shouru ? money : "0", shouru ? "0" : money,
                        chengzhangzhangpu_et_beizhu.getText().toString()).start();
                break;
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so messages sent from the
     * worker thread are handled there.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Expects a JSON array whose first object has a "massage" key. A parse
                        // failure or a missing key only prints the trace, and the dialog is still
                        // hidden below.
                        JSONObject json = new JSONArray(msg.getData().getString("s")).getJSONObject(0);
                        if (json.get("massage").equals("success")) {
                            showToast("记账成功");
                            // The fields clear only on success, so a failed entry stays in place
                            // and can be sent again.
                            chengzhangzhangpu_et_money.setText("");
                            chengzhangzhangpu_et_beizhu.setText("");
                        } else if (json.get("massage").equals("TakenError")) {
                            showToast("该帐号已在异地登录,请重新登录");
                        } else {
                            showToast("记账失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    myDialog.hide();
                    break;
                // The thread's outTime case, which covers a timeout, a failure or a non-200
                // answer.
                case 2:
                    showToast("网络连接失败");
                    myDialog.hide();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public class newThread extends Thread {
        /**
         * Captured at tap time, so later edits to the fields don't change what is sent.
         */
        private String income, expend, note;

        public newThread(String income, String expend, String note) {
            this.income = income;
            this.expend = expend;
            this.note = note;
        }

        @Override
        public void run() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "book");
            maps.put("username", getSharedPreferences("admin", "username"));
            // The stored Taken value goes out as uuid, and a missing key sends an empty string.
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            maps.put("income", income);
            maps.put("expend", expend);
            maps.put("note", note);
            // A blocking GET on this worker thread, with all parameters in the URL.
            String s = NetTool.sendGetRequest(FinalUtils.URLID + "DailyDataServlet", maps, "UTF-8");
            Message m = new Message();
            if (s.equals("outTime")) {
                m.what = 2;
            } else {
                m.what = 1;
                Bundle b = new Bundle();
                b.putString("s", s);
                m.setData(b);
            }
            // what 1 carries the reply under key s, and what 2 carries nothing.
            myHandler.sendMessage(m);
        }
    }
}
