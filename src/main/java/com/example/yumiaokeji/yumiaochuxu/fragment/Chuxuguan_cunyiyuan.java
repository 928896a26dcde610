/*
 * Shows a payment-method screen for a daily fixed deposit and, when confirm is tapped with the
 * first method chosen, records the deposit with the server before opening the payment activity.
 * The confirm click builds the order string and its order number in getOrderInfo, shows a progress
 * dialog, then starts newThread, which sends the order number and the stored login values to the
 * server off the calling thread. The worker posts either the response body (what 1) or a timeout
 * signal (what 2) to myHandler, which parses the JSON array, reacts to each element's status and
 * hides the dialog. getOrderInfo must run before the worker starts, because the worker reads
 * dingdan and the handler forwards orderInfo.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.apliy.PayDemoActivity;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chuxuguan_cunyiyuan extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

    /**
     * Quoted verbatim into the partner and seller_id fields of the order string; being public,
     * static and non-final, any assignment elsewhere changes every order built afterwards.
     */
    public static String PARTNER = "YOUR_PARTNER_ID";
    public static String SELLER = "seller@shop.example";

    private View view;

    private View main_title_back_place;                 //标题行返回view
    private ImageView main_title_iv_back;               //返回图标
    private TextView main_title_middle;                 //标题

    private View chuxuguan_cunyiyuan_place_list1;           //列表项1view
    private ImageView chuxuguan_cunyiyuan_iv_zhifubao;           //支付宝图标
    private Button chuxuguan_cunyiyuan_btn_list1;           //第1项的勾选
    private ImageView chuxuguan_cunyiyuan_iv_weixin;           //微信图标
    private View chuxuguan_cunyiyuan_place_list2;           //列表项2view
    private Button chuxuguan_cunyiyuan_btn_list2;           //第2项的勾选
    private ImageView chuxuguan_cunyiyuan_iv_yinhangka;           //银行卡图标
    private View chuxuguan_cunyiyuan_place_list3;           //列表项3view
    private Button chuxuguan_cunyiyuan_btn_list3;           //第3项的勾选
    private Button chuxuguan_cunyiyuan_btn_queding;         //确定按钮


    /**
     * Starts at 1, and the click handlers in this class only ever set it to 1; the confirm button
     * branches on it.
     */
    private int checked = 1;                       //1#是支付宝；2#是微信；3#是银行卡；

    /**
     * Replaced by a new dialog on each confirm; both handler branches hide it once the worker
     * answers.
     */
    private ProgressDialog myDialog = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init looks up every child through this root, so it depends on onCreateView having run
        // first.
        view = inflater.inflate(R.layout.chuxuguan_cunyiyuan, container, false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("每天存一元");

        chuxuguan_cunyiyuan_place_list1 = view.findViewById(R.id.chuxuguan_cunyiyuan_place_list1);
        chuxuguan_cunyiyuan_place_list1.setOnClickListener(this);
        chuxuguan_cunyiyuan_iv_zhifubao = (ImageView) view.findViewById(R.id.chuxuguan_cunyiyuan_iv_zhifubao);
        chuxuguan_cunyiyuan_iv_zhifubao.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.chuxuguan_cunyiyuan_iv_zhifubao)));
        chuxuguan_cunyiyuan_btn_list1 = (Button) view.findViewById(R.id.chuxuguan_cunyiyuan_btn_list1);
        chuxuguan_cunyiyuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_default)));
        chuxuguan_cunyiyuan_btn_list1.setOnClickListener(this);

        chuxuguan_cunyiyuan_btn_queding = (Button) view.findViewById(R.id.chuxuguan_cunyiyuan_btn_queding);
        chuxuguan_cunyiyuan_btn_queding.setOnClickListener(this);
        // The touch listener only changes the button image and returns false, so the click
        // listener still receives the tap.
        chuxuguan_cunyiyuan_btn_queding.setOnTouchListener(this);
        chuxuguan_cunyiyuan_btn_queding.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_queding_default)));

        // Leaves the first item shown as selected, matching the initial checked value of 1.
        chuxuguan_cunyiyuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_press)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:
                //切换fragment，退出当前一个
                replace2fragment_pop();
                break;
            case R.id.chuxuguan_cunyiyuan_place_list1:
                // The image is reloaded only when the selection changes; tapping the item that is
                // already chosen does nothing.
                if (checked != 1) {
                    checked = 1;
                    chuxuguan_cunyiyuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_press)));
                }
                break;
            // Tapping the check button itself behaves exactly like tapping its row.
            case R.id.chuxuguan_cunyiyuan_btn_list1:
                if (checked != 1) {
                    checked = 1;
                    chuxuguan_cunyiyuan_btn_list1.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_checked_press)));
                }
                break;
            case R.id.chuxuguan_cunyiyuan_btn_queding:
                if (checked == 1) {
                    // Also sets dingdan as a side effect, and the worker started below sends that
                    // value to the server; the amount is the fixed text 1.00.
                    orderInfo = getOrderInfo("育苗储蓄", "育苗储蓄每日存一元", "1.00");
                    myDialog = null;
                    // A back press or an outside tap only dismisses the dialog; the worker keeps
                    // running and the handler still acts on its reply.
                    myDialog = new ProgressDialog(getActivity());
                    myDialog.setCanceledOnTouchOutside(true);
                    myDialog.setTitle("等待数据");
                    myDialog.setMessage("数据正在获取");
                    myDialog.setCancelable(true);
                    myDialog.show();
                    // The network call runs on its own thread so it does not block the caller; its
                    // result comes back through myHandler.
                    new newThread().start();
                } else if (checked == 2) {
                    showToast("点击第2项");
                } else if (checked == 3) {
                    showToast("点击第3项");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both are written on each confirm click, then read by the worker (dingdan) and by the handler
     * (orderInfo), so a second confirm before the first reply overwrites them.
     */
    private String dingdan;     //订单号
    private String orderInfo;   // 订单信息

    //算出订单信息
    private String getOrderInfo(String subject, String body, String price) {
        // 合作商户ID--partner
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        // 卖家支付宝账号--seller_id
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        // Each call makes a new number and stores it, so the worker sends the number from the
        // latest call.
        dingdan = getOutTradeNo();
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + dingdan + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://203.0.113.10/notify_url.jsp"
                + "\"";
        // 服务接口名称，固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型，固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码，固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * Order number: 10 characters of local month, day and time, followed by the decimal text of a
     * random int, cut to at most 15 characters.
     */
    private String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        // Example: 0315142530 followed by 1234567890 gives 031514253012345. A negative int puts a
        // minus sign in the 11th position; an int of fewer than five characters is kept whole.
        key = key.substring(0, Math.min(15, key.length()));
        return key;
    }

    /**
     * The Handler is bound to the looper of the thread that created the fragment, so the worker's
     * messages are handled there and the view and dialog calls run on that thread rather than on
     * the worker.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The reply can arrive after the fragment has left its activity; the message
                    // is then dropped before the dialog is hidden.
                    if (getActivity() == null) break;
                    String s = msg.getData().getString("s");
                    try {
                        // Each element of the reply array is handled in turn, so two success
                        // elements would start the payment activity twice; an unrecognised massage
                        // value is ignored.
                        JSONArray j = new JSONArray(s);
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject object = j.getJSONObject(i);
                            System.out.println(object);
                            if (object.get("massage").equals("success")) {
                                Intent intent = new Intent(getActivity(), PayDemoActivity.class);
                                // Carries the order string from the latest confirm, whose
                                // out_trade_no is the ordernum the worker sent.
                                intent.putExtra("orderInfo", orderInfo);
                                startActivity(intent);
                            } else if (object.get("massage").equals("fail")) {
                                showAlertDialog_String(getActivity(), "提交失败");
                            } else if (object.get("massage").equals("operated")) {
                                showAlertDialog_String(getActivity(), "您今日已经存过了！");
                            } else if (object.get("massage").equals("TakenError")) {
                                showToast("该帐号已在异地登录,请重新登录");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached whether or not parsing succeeded, so a reply that is not a JSON
                    // array still clears the dialog.
                    if (myDialog != null) {
                        myDialog.hide();
                    }
                    break;
                case 2:
                    if (getActivity() == null) break;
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

    //下面是发送线程
    public class newThread extends Thread {
        @Override
        public void run() {
            //*****************************************以下是请求的URL最后拼接******************************************************
            Map<String, String> maps = new HashMap<>();
            maps.put("mode", "daysave");
            maps.put("ordernum", dingdan);
            // The login values are read from the stored preferences when the request is made; the
            // Taken value is sent as uuid.
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            String url = FinalUtils.URLID + "DailyDataServlet";
            //************************************以下是URL访问网络响应，使用sendGetRequest**************************************************
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {


                // NetTool signals a timeout by returning the text outTime, which becomes message
                // 2; any other text is passed on as the body.
                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message message = new Message();
                if (s.equals("outTime")) {
                    message.what = 2;
                    myHandler.sendMessage(message);
                } else {
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("s", s);
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                }
            } catch (Exception e) {
                // When the request throws, no message is posted, so the dialog stays up until the
                // user cancels it.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.chuxuguan_cunyiyuan_btn_queding:
                setButtonBackground(event, chuxuguan_cunyiyuan_btn_queding, R.drawable.btn_queding_press, R.drawable.btn_queding_default);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so onClick still fires for the confirm
        // button.
        return false;
    }
}
