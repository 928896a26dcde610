/*
 * Shows the piggy-bank summary and opens its deposit, withdraw and detail screens. init binds the
 * title bar, buttons and text views, and if a token and uid are saved it shows a progress dialog
 * and starts newThread. newThread fetches the summary from DataManagerServlet and posts it to
 * myHandler. The handler fills five text views from the first JSON object, saves two of the values
 * to the "admin" preferences and hides the dialog. Deposit and withdraw clicks need a login and a
 * saved trustName, while the detail icon needs only a login; each target fragment is created once
 * and reused.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 储蓄罐
 */
public class Chuxuguan_chuxuguan extends BaseFgmt implements View.OnClickListener {

    private View view;
    /**
     * These child screens are created on their first click and kept, so later clicks reuse the
     * same instance.
     */
    private Chuxuguan_cunyiyuan chuxuguan_cunyiyuan;
    private Chuxuguan_qukuan chuxuguan_qukuan;
    private Chuxuguan_mingxi chuxuguan_mingxi;
    /**
     * Created in init only when a fetch is started; if no token or uid is saved it stays null.
     */
    private ProgressDialog myDialog = null;
    /**
     * Handles results from newThread: what 1 carries the reply under "s", and what 2 marks an
     * "outTime" reply.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The reply may arrive after the fragment is detached; in that case the UI is
                    // not touched.
                    if (getActivity() == null) break;
                    String s = msg.getData().getString("s");
                    try {
                        JSONArray j = new JSONArray(s);
                        System.out.println("j:" + j);
                        JSONObject object = j.getJSONObject(0);
                        // A missing key throws JSONException, which stops filling the later fields
                        // and skips the dialog hide below.
                        chuxuguan_chuxuguan_tv_jinrishouyi.setText(object.getString("dayIncome"));
                        chuxuguan_chuxuguan_tv_leijiedu.setText(object.getString("AccountCredits"));
                        chuxuguan_chuxuguan_tv_cunkuan.setText(object.getString("AccountMoney"));

                        // Only the credit and the balance are written to preferences; the other
                        // three values are only displayed.
                        saveSharePreference("admin", "leijiedu", object.getString("AccountCredits"));
                        saveSharePreference("admin", "cunkuan", object.getString("AccountMoney"));

                        chuxuguan_chuxuguan_tv_yijianchi.setText(object.getString("KeepSaveDay"));
                        chuxuguan_chuxuguan_tv_weichuxu.setText(object.getString("MissDay"));
                        if (myDialog != null) {
                            // hide() keeps the dialog object, so myDialog stays non-null after a
                            // fetch.
                            myDialog.hide();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (getActivity() == null) break;
                    // A connection failure shows a toast and closes the progress dialog.
                    showToast("网络连接失败");
                    myDialog.hide();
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
    private ImageView main_title_iv_back;
    private TextView main_title_middle;
    private View chuxuguan_chuxuguan_place_btn_cunyiyuan;
    private ImageView chuxuguan_chuxuguan_bg_iv_bg01;
    private TextView chuxuguan_chuxuguan_tv_jinrishouyi;
    private TextView chuxuguan_chuxuguan_tv_leijiedu;
    private TextView chuxuguan_chuxuguan_tv_yijianchi;
    private TextView chuxuguan_chuxuguan_tv_weichuxu;
    private View main_title_right_iv_place;
    private ImageView main_title_right_iv;
    private View chuxuguan_chuxuguan_place_btn_qukuan;
    private View main_title_back_place;
    private TextView chuxuguan_chuxuguan_tv_cunkuan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chuxuguan_chuxuguan, container, false);
        return view;
    }

    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_right_iv_place = view.findViewById(R.id.main_title_right_iv_place);
        main_title_right_iv_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));

        main_title_right_iv = (ImageView) view.findViewById(R.id.main_title_right_iv);
        main_title_right_iv.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.chuxuguan_chuxuguan_title_iv_right)));

        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("储蓄罐");

        chuxuguan_chuxuguan_place_btn_cunyiyuan = view.findViewById(R.id.chuxuguan_chuxuguan_place_btn_cunyiyuan);
        chuxuguan_chuxuguan_place_btn_cunyiyuan.setOnClickListener(this);

        chuxuguan_chuxuguan_place_btn_qukuan = view.findViewById(R.id.chuxuguan_chuxuguan_place_btn_qukuan);
        chuxuguan_chuxuguan_place_btn_qukuan.setOnClickListener(this);

        chuxuguan_chuxuguan_bg_iv_bg01 = (ImageView) view.findViewById(R.id.chuxuguan_chuxuguan_bg_iv_bg01);
        chuxuguan_chuxuguan_bg_iv_bg01.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.chuxuguan_chuxuguan_bg_iv_bg01)));


        chuxuguan_chuxuguan_tv_jinrishouyi = (TextView) view.findViewById(R.id.chuxuguan_chuxuguan_tv_jinrishouyi);
        chuxuguan_chuxuguan_tv_leijiedu = (TextView) view.findViewById(R.id.chuxuguan_chuxuguan_tv_leijiedu);

        chuxuguan_chuxuguan_tv_cunkuan = (TextView) view.findViewById(R.id.chuxuguan_chuxuguan_tv_cunkuan);

        chuxuguan_chuxuguan_tv_yijianchi = (TextView) view.findViewById(R.id.chuxuguan_chuxuguan_tv_yijianchi);
        chuxuguan_chuxuguan_tv_weichuxu = (TextView) view.findViewById(R.id.chuxuguan_chuxuguan_tv_weichuxu);

        // The fetch runs only when both a "Taken" token and a uid are saved; otherwise the text
        // views keep their layout values.
        if (!getSharedPreferences("admin", "Taken").equals("") && !getSharedPreferences("admin", "uid").equals("")) {
            myDialog = null;
            // A new dialog is made for each fetch; cancelling it by touching outside or pressing
            // back does not stop the request thread.
            myDialog = new ProgressDialog(getActivity());
            myDialog.setCanceledOnTouchOutside(true);//点击外部区域可关闭该窗体
            myDialog.setTitle("等待数据");
            myDialog.setMessage("数据正在获取");

            myDialog.setCancelable(true);
            myDialog.show();
            new newThread().start();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chuxuguan_chuxuguan_place_btn_cunyiyuan:
                // Deposit first needs the login flag and a uid, then a non-empty trustName;
                // otherwise it shows the identity-verification prompt.
                if (getSharedPreferences("admin", "islogin", false).equals(false) || getSharedPreferences("admin", "uid").equals("")) {
                    showAlertDialog(getActivity());
                } else {
                    if (!getSharedPreferences("admin", "trustName").equals("")) {
                        if (chuxuguan_cunyiyuan == null) {
                            chuxuguan_cunyiyuan = new Chuxuguan_cunyiyuan();
                        }
                        // The cached deposit fragment is placed into the fragment_chuxuguan
                        // container.
                        replace2fragment_add(R.id.fragment_chuxuguan, chuxuguan_cunyiyuan);
                    } else {
                        showAlertDialog1(getActivity());
                    }
                }
                break;
            case R.id.chuxuguan_chuxuguan_place_btn_qukuan:
                // Withdraw uses the same two checks as deposit.
                if (getSharedPreferences("admin", "islogin", false).equals(false) || getSharedPreferences("admin", "uid").equals("")) {
                    showAlertDialog(getActivity());
                } else {
                    if (!getSharedPreferences("admin", "trustName").equals("")) {
                        if (chuxuguan_qukuan == null) {
                            chuxuguan_qukuan = new Chuxuguan_qukuan();
                        }
                        replace2fragment_add(R.id.fragment_chuxuguan, chuxuguan_qukuan);
                    } else {
                        showAlertDialog1(getActivity());
                    }
                }

                break;
            case R.id.main_title_right_iv_place:
                // Details need only a login, not trustName; the test is the positive form of the
                // deposit check.
                if (getSharedPreferences("admin", "islogin", false) && !getSharedPreferences("admin", "uid").equals("")) {
                    if (chuxuguan_mingxi == null) {
                        chuxuguan_mingxi = new Chuxuguan_mingxi();
                    }
                    replace2fragment_add(R.id.fragment_chuxuguan, chuxuguan_mingxi);
                } else {
                    showAlertDialog(getActivity());
                }

                break;
            case R.id.main_title_back_place:
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    /**
     * Shown when the login flag or uid is missing; the message covers both the login and
     * identity-verification steps.
     */
    public void showAlertDialog(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您还没有登录，请先登录账户，然后在个人中心完成身份验证！");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shown when the user is logged in but trustName is empty.
     */
    public void showAlertDialog1(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("请先在个人中心完成身份验证！");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //获取储蓄罐数据
    public class newThread extends Thread {

        /**
         * Uses the same parameter set as the lottery request, but with mode "savebank" and sent to
         * DataManagerServlet.
         */
        public void run() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "savebank");
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            String url = FinalUtils.URLID + "DataManagerServlet";
            new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();

            try {
                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message m = new Message();
                // An "outTime" reply becomes what 2; any other reply goes to case 1 for JSON
                // parsing.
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
                // An exception here posts nothing, so the progress dialog stays open until the
                // user cancels it.
                e.printStackTrace();
            }
        }
    }
}
