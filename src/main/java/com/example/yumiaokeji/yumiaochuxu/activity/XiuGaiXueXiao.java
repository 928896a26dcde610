/*
 * Edits the user's school region and school name. The fields are filled from the "admin"
 * preferences. The region comes back from Main_login_xuexiao as three parts, and Save first
 * requires both fields to be non-empty. A background thread then sends a "modify" request to
 * DataManagerServlet by GET. myHandler stores the new values in the preferences only when the
 * reply's "massage" is "success", and it finishes the activity once the user confirms.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_login_xuexiao;
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiuGaiXueXiao extends BaseAct implements View.OnClickListener {

    /**
     * Title bar views; only the back area and the right text area get click listeners.
     */
    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;
    private TextView main_title_right_tv;
    private View main_title_right_tv_place;
    private ImageView main_title_right_iv;
    private View main_title_right_iv_place;

    private TextView my_login_xuexiao_diqu_tv;
    private EditText my_login_xuexiao_name_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_login_xuexiao);

        main_title_back_place = findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_right_tv_place = findViewById(R.id.main_title_right_tv_place);
        main_title_right_tv_place.setOnClickListener(this);

        main_title_iv_back = (ImageView) findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(this, R.drawable.title_back)));
        main_title_middle = (TextView) findViewById(R.id.main_title_middle);
        main_title_middle.setText("所在学校");
        main_title_right_tv = (TextView) findViewById(R.id.main_title_right_tv);
        main_title_right_tv.setText("保存");

        my_login_xuexiao_diqu_tv = (TextView) findViewById(R.id.my_login_xuexiao_diqu_tv);
        my_login_xuexiao_diqu_tv.setOnClickListener(this);
        my_login_xuexiao_diqu_tv.setHint("请选择");

        my_login_xuexiao_name_tv = (EditText) findViewById(R.id.my_login_xuexiao_name_tv);
        my_login_xuexiao_name_tv.setHint("请输入");

        // The region text joins the stored province, city and county with no separator, as
        // onActivityResult does for a picked region.
        my_login_xuexiao_diqu_tv.setText(getSharedPreferences("admin", "Province") + getSharedPreferences("admin", "City") + getSharedPreferences("admin", "County"));
        my_login_xuexiao_name_tv.setText(getSharedPreferences("admin", "schoolAdress"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.my_login_xuexiao_diqu_tv:
            // 选择所在
            intent2Act(Main_login_xuexiao.class, 411);
            break;
        case R.id.main_title_back_place:
            finish();
            break;
        case R.id.main_title_right_tv_place:
            // 保存数据

            if (my_login_xuexiao_diqu_tv.getText().toString().equals("")) {
                showAlertDialog(XiuGaiXueXiao.this, "请选择所在地区");
            } else {
                if (my_login_xuexiao_name_tv.getText().toString().equals("")) {
                    showAlertDialog(XiuGaiXueXiao.this, "请输入学校名称");
                } else {
                    // The dialog is built once and reused for later saves in the same activity.
                    if (myDialog == null) {
                        myDialog = new ProgressDialog(XiuGaiXueXiao.this);
                        myDialog.setCanceledOnTouchOutside(true);
                        myDialog.setTitle("等待数据");
                        myDialog.setMessage("数据正在上传");
                        myDialog.setCancelable(true);
                    }
                    myDialog.show();
                    new newThread().start();
                }
            }

            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker must call setResult with 411 and send non-null data; other results are
        // ignored.
        if (resultCode == 411) {

            String city_sheng = data.getExtras().getString("city_sheng");
            String city_shi = data.getExtras().getString("city_shi");
            String city_qu = data.getExtras().getString("city_qu");

            // These stay null until a region is picked; newThread and myHandler use null to mean
            // no new region was picked.
            Province = city_sheng;
            City = city_shi;
            County = city_qu;

            my_login_xuexiao_diqu_tv.setText(city_sheng + city_shi + city_qu);
        }
    }
    private String Province;
    private String City;
    private String County;

    /**
     * Collects the form values, sends the request, and reports to myHandler with message 1 or 2.
     */
    public class newThread extends Thread {

        @Override
        public void run() {
            // 将参数传入服务器
            Map<String, String> maps = new HashMap<>();
            // 必填项
            maps.put("mode", "modify");
            maps.put("username", getSharedPreferences("admin", "username"));
            // 必要
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            maps.put("schooladress", my_login_xuexiao_name_tv.getText().toString());
            // A newly picked region is sent if there is one; otherwise the stored one is sent, so
            // the request carries all three region values.
            if (Province != null) {
                maps.put("Province", Province);
                maps.put("City", City);
                maps.put("County", County);
            } else {
                maps.put("Province", getSharedPreferences("admin", "Province"));
                maps.put("City", getSharedPreferences("admin", "City"));
                maps.put("County", getSharedPreferences("admin", "County"));
            }

            System.out.println(maps);

            String localUrl = FinalUtils.URLID + "DataManagerServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                // Sends maps to DataManagerServlet by GET with UTF-8; an exception is only
                // printed, no message is sent and the dialog stays open.
                String rs = NetTool.sendGetRequest(localUrl, maps, "UTF-8");

                Message m = new Message();

                // "outTime" means a network failure (message 2); any other reply goes to message 1
                // for parsing.
                if (rs.equals("outTime")) {
                    m.what = 2;
                    myHandler.sendMessage(m);
                } else {
                    m.what = 1;
                    Bundle b = new Bundle();
                    b.putString("s", rs);
                    m.setData(b);
                    myHandler.sendMessage(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            String s = null;
            switch (msg.what) {
            // The reply must be a JSON array whose first object has a "massage" field; org.json
            // throws a JSONException if it is missing.
            case 1:
                s = msg.getData().getString("s");
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    System.out.println(jsonObject);

                    if (jsonObject.getString("massage").equals("success")) {
                        saveSharePreference("admin", "schoolAdress", my_login_xuexiao_name_tv.getText().toString());

                        showAlertDialog1(XiuGaiXueXiao.this, "保存成功");
                        // The stored region is replaced only when a region was picked during this
                        // visit.
                        if (Province != null) {
                            saveSharePreference("admin", "Province", Province);
                            saveSharePreference("admin", "City", City);
                            saveSharePreference("admin", "County", County);
                        }
                        // The fields are cleared behind the success dialog; the activity finishes
                        // when its confirm button is pressed.
                        my_login_xuexiao_diqu_tv.setText("");
                        my_login_xuexiao_name_tv.setText("");
                    }
                    // The dialog is dismissed for any reply that parses, success or not; on a
                    // JSONException it stays up.
                    myDialog.dismiss();
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // 查询失败
                showToast("网络连接失败");

                myDialog.dismiss();
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows a message with a confirm button that only closes the dialog, leaving the user on the
     * form.
     */
    public void showAlertDialog(Context mContext, String message) {

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message);

        // 设置一个PositiveButton
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Same as showAlertDialog, but confirming also finishes the activity; it is used after a
     * successful save.
     */
    public void showAlertDialog1(Context mContext, String message) {

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message);

        // 设置一个PositiveButton
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.create().show();
    }

    /**
     * Shared by onClick, which shows it, and myHandler, which dismisses it.
     */
    private ProgressDialog myDialog = null;

}
