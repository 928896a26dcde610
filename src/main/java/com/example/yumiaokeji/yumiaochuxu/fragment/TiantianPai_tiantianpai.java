/*
 * Shows the user's photo of the day and offers to take a new one or to browse the album, each only
 * for a logged-in user. init binds the views and, if isLogin passes, starts newThread. newThread
 * asks HeaderServlet for the picture on a worker thread and posts the reply to myHandler, which
 * loads the first object's path into the photo view. Whenever a started activity returns, the
 * photo is requested again, so a newly taken picture appears.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.activity.SendHeadPic;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.example.yumiaokeji.yumiaochuxu.utils.UILApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 天天拍: shows today's photo (HeaderServlet reqhead, type dayhead), takes a new one through
 * SendHeadPic and opens the album over itself.
 */
public class TiantianPai_tiantianpai extends BaseFgmt implements View.OnClickListener {
    private View view;
    private View main_title_back_place;
    private ImageView main_title_iv_back, tiantianpai_iv_photo;
    private TextView main_title_middle;
    private Button tiantianpai_btn_paizhao, tiantianpai_btn_xiangce;
    private ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tiantianpai_tiantianpai, container, false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("天天拍");
        tiantianpai_iv_photo = (ImageView) view.findViewById(R.id.tiantianpai_iv_photo);
        tiantianpai_btn_paizhao = (Button) view.findViewById(R.id.tiantianpai_btn_paizhao);
        tiantianpai_btn_paizhao.setOnClickListener(this);
        tiantianpai_btn_xiangce = (Button) view.findViewById(R.id.tiantianpai_btn_xiangce);
        tiantianpai_btn_xiangce.setOnClickListener(this);
        UILApplication.initImageLoader(getActivity());
        imageLoader = ImageLoader.getInstance();
        // Without a login no request is sent and only the alert shows; each button repeats the
        // check on every tap.
        if (isLogin()) {
            new newThread().start();
        } else {
            showAlertDialog_String(getActivity(), "您还没有登录，请先登录账户！");
        }
    }

    private boolean isLogin() {
        // Both must hold: islogin must not read as false (false is also the default passed in) and
        // uid must be non-empty. equals compares with a boxed false, so any value other than
        // Boolean false counts as logged in.
        return !getSharedPreferences("admin", "islogin", false).equals(false)
                && !getSharedPreferences("admin", "uid").equals("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:
                // Back finishes the whole activity instead of popping a fragment.
                getActivity().finish();
                break;
            case R.id.tiantianpai_btn_paizhao:
                if (isLogin()) {
                    // The launch carries 1, but onActivityResult reloads the photo whatever the
                    // request code.
                    intent2Act(SendHeadPic.class, 1);
                } else {
                    showAlertDialog_String(getActivity(), "您还没有登录，请先登录账户！");
                }
                break;
            case R.id.tiantianpai_btn_xiangce:
                if (isLogin()) {
                    // The album fragment is added in fragment_show.
                    replace2fragment_add(R.id.fragment_show, new Tiantianpai_xiangce());
                } else {
                    showAlertDialog_String(getActivity(), "您还没有登录，请先登录账户！");
                }
                break;
        }
    }

    /** SendHeadPic sets no result, so today's photo is asked for again whatever the result. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new newThread().start();
    }

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Only the first object of the reply array is read; an empty array throws,
                        // is caught, and leaves the old photo in place.
                        String path = new JSONArray(msg.getData().getString("s")).getJSONObject(0).getString("path");
                        // An empty path keeps whatever the view already shows.
                        if (!path.equals("")) {
                            imageLoader.displayImage(path, tiantianpai_iv_photo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    showToast("网络连接失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public class newThread extends Thread {
        @Override
        public void run() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "reqhead");
            maps.put("username", getSharedPreferences("admin", "username"));
            // The stored Taken value is sent under the uuid key, as in the other requests.
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("type", "dayhead");
            maps.put("uid", getSharedPreferences("admin", "uid"));
            String s = NetTool.sendGetRequest(FinalUtils.URLID + "HeaderServlet", maps, "UTF-8");
            Message m = new Message();
            // Only the exact reply "outTime" counts as a network failure; any other text goes to
            // the JSON parse.
            if (s.equals("outTime")) {
                m.what = 2;
            } else {
                m.what = 1;
                Bundle b = new Bundle();
                b.putString("s", s);
                m.setData(b);
            }
            myHandler.sendMessage(m);
        }
    }
}
