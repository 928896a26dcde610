/*
 * Runs a lucky-wheel draw. A tap on the center start button checks the saved login values, and
 * newThread then asks LotteryServlet for a result off the UI thread and posts the reply to
 * myHandler. The handler parses the first JSON object of the reply and either shows a no-chances
 * dialog or passes bonus minus one to count, which spins mLuckyPanView with a RotateAnimation.
 * When the spin ends, listener al turns startDegree back into a prize text and shows it, so count
 * must set startDegree before its animation finishes.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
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
 * 抽奖
 */
public class Choujiang extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {
    private View view;
    private ProgressDialog myDialog = null;
    private TextView choujiang_tv_choujiangcishu;
    private Button choujiang_btn_jilu;
    private int num = 0;
    /**
     * Receives the worker thread's outcome: what 1 carries the raw reply text under key "s", and
     * what 2 means the request returned "outTime".
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The reply arrives asynchronously, so if the fragment has been detached by
                    // then there is no activity to host a dialog and the message is dropped.
                    if (getActivity() == null) break;
                    String s = msg.getData().getString("s");
                    try {
                        JSONArray j = new JSONArray(s);
                        System.out.println("j:" + j);
                        JSONObject object = j.getJSONObject(0);
                        // A "massage" value of "false" shows the used-up dialog; any other value
                        // is taken to mean the object also holds a bonus field.
                        if (object.get("massage").equals("false")) {
                            showAlertDialog1(getActivity());
                        } else {
                            // bonus is 1-based, so bonus 3 becomes count(2); 0 means no draws are
                            // left, and count needs bonus - 1 in 0..7 because it indexes angles.
                            int bonus = Integer.parseInt(object.get("bonus").toString());
                            if (bonus == 0) {
                                showAlertDialog_String(getActivity(), "今日抽奖次数已用完，欢迎明天再来!");
                            } else {
                                count(bonus - 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (getActivity() == null) break;
                    showToast("网络连接失败");
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private View main_title_back_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.choujiang, container, false);
        return view;
    }

    private ImageView choujiang_btn_start;
    private View choujiang_iv_beijing;

    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("抽奖");

        choujiang_btn_start = (ImageView) view.findViewById(R.id.choujiang_btn_start);
        choujiang_btn_start.setOnClickListener(this);
        choujiang_btn_start.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_zhuanpan_start)));

        choujiang_btn_start_center = (ImageView) view.findViewById(R.id.choujiang_btn_start_center);
        choujiang_btn_start_center.setOnClickListener(this);
        choujiang_btn_start_center.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.btn_zhuanpan_start_center)));

        choujiang_iv_beijing = view.findViewById(R.id.choujiang_iv_beijing);
        setImageView(choujiang_iv_beijing, R.drawable.iv_zhuanpan_bg);
        mLuckyPanView = (ImageView) view.findViewById(R.id.id_luckypan);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.round);
        rotateAnimation.setFillAfter(true);  //控件保持动画结束位置
    }

    private ImageView choujiang_btn_start_center;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choujiang_btn_start_center:
                // A spin needs both the stored login flag and a non-empty uid; otherwise only the
                // login prompt is shown and no request is made.
                if (getSharedPreferences("admin", "islogin", false).equals(false) || getSharedPreferences("admin", "uid").equals("")) {
                    showAlertDialog(getActivity());

                } else {
                    // The network call blocks, so it runs on its own thread and hands its result
                    // back through myHandler.
                    new newThread().start();
                }
                break;
            case R.id.main_title_back_place:
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    private ImageView mLuckyPanView;
    /**
     * Milliseconds per lap; count multiplies it by the lap count to get the animation length.
     */
    private static final long ONE_WHEEL_TIME = 500;//转一圈的基础时间
    /**
     * One of these is picked at random per spin, so spins differ in length but always end on the
     * same stop angle for a given prize.
     */
    private int[] laps = {10, 12, 14, 16};//转盘转动的圈数
    /**
     * Stop angle for prize index x: index 0 stops at 45 degrees, each next index 45 degrees
     * further, and index 7 at 0.
     */
    private int[] angles = {45, 90, 135, 180, 225, 270, 315, 0};
    /**
     * Same index order as angles, so the text at index x names the prize whose stop angle is
     * angles[x].
     */
    private String[] lotteryStr = {"恭喜你获得10元额度！", "恭喜你获得20元额度！", "恭喜你获得50元额度！",
            "恭喜你获得100元额度！", "恭喜你获得200元额度！",
            "恭喜你获得500元额度！", "恭喜你获得1000元额度！", "恭喜你获得2000元额度！"};

    /**
     * 抽奖方法，动画结束后停在相应位置
     */
    public void count(int x) {
        // Math.random() is in [0,1), so the index is always 0..3.
        int lap = laps[(int) (Math.random() * laps.length)];
        int angle = angles[x];
        // For example lap 12 and x 2 give 12*360 + 135 = 4455 degrees.
        int increaseDegree = lap * 360 + angle;// 增加的角度 lap圈+x处的角度
        float fromDegree = startDegree;

        RotateAnimation rotateAnimation = new RotateAnimation(fromDegree,
                increaseDegree, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Only the stop angle is kept, not the full turn, so the next spin starts at that angle
        // and al can derive the prize index from it.
        startDegree = angle;// 重新设置当前角度

        // angle is below 360, so angle / 360 is 0 in integer division and the duration is lap *
        // 500 ms, e.g. 12 laps give 6000 ms.
        long time = (lap + angle / 360) * ONE_WHEEL_TIME;

        rotateAnimation.setDuration(time);//时间

        rotateAnimation.setFillAfter(true);//停在当前的位置

        // Speeds up and then slows down so the wheel eases into its stop angle.
        rotateAnimation.setInterpolator(getActivity(),
                android.R.anim.accelerate_decelerate_interpolator);

        rotateAnimation.setAnimationListener(al);

        mLuckyPanView.startAnimation(rotateAnimation);
    }

    private int startDegree = 0;

    /**
     * Only the end callback does work; start and repeat are empty.
     */
    private Animation.AnimationListener al = new Animation.AnimationListener() {

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        // (startDegree % 360) / 45 gives 1..7 for the nonzero stops and 0 for 0; adding 7 and
        // taking mod 8 shifts back by one, so 135 gives (3 + 7) % 8 = 2, the same index that count
        // received.
        public void onAnimationEnd(Animation animation) {
            // 角度0对应最后一项奖品
            String name = lotteryStr[((startDegree % 360) / 45 + lotteryStr.length - 1) % lotteryStr.length];
            showAlertDialog1(getActivity(), name);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Shown when the login flag or uid is missing; the button only dismisses it.
     */
    public void showAlertDialog(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您还没有登录，请先登录账户！");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the prize text picked by al with a single dismiss button.
     */
    public void showAlertDialog1(Context context, String s) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(s);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Overload without text, used when the server's "massage" field is "false".
     */
    public void showAlertDialog1(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("今日抽奖机会已用完，欢迎明天再来！");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //请求抽奖结果
    public class newThread extends Thread {

        /**
         * Builds the GET parameters from the "admin" preferences; the uuid parameter is read from
         * the "Taken" entry.
         */
        public void run() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "bigwheel");
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            String url = FinalUtils.URLID + "LotteryServlet";
            new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();

            try {
                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message m = new Message();
                // A reply of exactly "outTime" is reported as a connection failure, and any other
                // reply is passed on as text for JSON parsing.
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
                // If the request throws, no message is posted, so the user sees neither a prize
                // nor an error.
                e.printStackTrace();
            }
        }
    }
}
