/*
 * Compose screen for a new diary entry. Save checks that the text is not empty, asks for
 * confirmation, then shows a progress dialog and starts a newThread that sends a journal GET with
 * the stored credentials and the text. myHandler, on the main thread, reads the "massage" field of
 * each object in the JSON reply, shows a toast for success, fail or TakenError, and closes the
 * progress dialog. On success it also clears the text and leaves for the list screen. The back
 * button swaps in a fresh list fragment.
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
import android.widget.EditText;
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

public class Rijiben_write extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

    private TextView main_title_middle, main_title_right_tv;
    private View main_title_back_place, main_title_right_tv_place;

    private ImageView main_title_iv_back;
    private EditText rijiben_write_zhengwen;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so init can find the child views.
        view = inflater.inflate(R.layout.rijiben_write, container, false);
        return view;
    }

    @Override
    public void init() {
        main_title_back_place = view
                .findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);

        main_title_right_tv_place = view
                .findViewById(R.id.main_title_right_tv_place);
        // The right-hand title area acts as the save button and is labelled below.
        main_title_right_tv_place.setOnClickListener(this);

        main_title_iv_back = (ImageView) view
                .findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(
                readBitMap(getActivity(), R.drawable.title_back)));

        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("写日记");

        main_title_right_tv = (TextView) view
                .findViewById(R.id.main_title_right_tv);
        main_title_right_tv.setText("保存");

        // Holds the entry text; the upload thread reads it when it runs.
        rijiben_write_zhengwen = (EditText) view
                .findViewById(R.id.rijiben_write_zhengwen);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_back_place:
                // A new Rijiben_rijiben is made each time, so its init asks for page 1 again
                // rather than reusing an old list.
                replace2fragment(R.id.fragment_rijiben,
                        new Rijiben_rijiben());
                break;
            case R.id.main_title_right_tv_place:
                // Only an exactly empty string is refused; text made only of spaces passes on to
                // the confirm dialog.
                if (rijiben_write_zhengwen.getText().toString().equals("")) {
                    showAlertDialog1(getActivity(), "内容不能为空");
                } else {
                    showAlertDialog(getActivity());
                }

                break;
        }
    }

    /**
     * Shows the given message with one button that only closes the dialog.
     */
    public void showAlertDialog1(Context context, String s) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(s);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Asks for confirmation; only the confirm button sends anything, and cancel closes the dialog
     * without a request.
     */
    public void showAlertDialog(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("保存之后不可更改");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog is built once and reused for later saves.
                        // setCancelable(false) is applied last, and the handler dismisses the dialog
                        // after a reply or a timeout (a dismissed dialog can be shown again).
                        if (myDialog == null) {
                            myDialog = new ProgressDialog(getActivity());
                            myDialog.setCanceledOnTouchOutside(true);
                            myDialog.setTitle("上传等待");
                            myDialog.setMessage("正在上传数据");
                            myDialog.setCancelable(false);
                        }
                        myDialog.show();
                        // Each confirmed save starts its own thread; the progress dialog stays up
                        // until the handler answers.
                        new newThread().start();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Null until the first confirmed save; both handler branches dismiss it, and they only run
     * after a save has shown it.
     */
    private ProgressDialog myDialog = null;

    /**
     * Bound to the looper of the thread that builds the fragment; what 1 carries the reply, and
     * what 2 marks a timeout.
     */
    Handler myHandler = new Handler() {
        // 2.主线程中处理消息
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    if (getActivity() == null) {// the screen was left before the answer came
                        break;
                    }
                    String s = msg.getData().getString("s");
                    try {
                        // The reply is expected to be a JSON array of objects, each with a
                        // "massage" value.
                        JSONArray j = new JSONArray(s);
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject json = j.getJSONObject(i);
                            System.out.println(json);
                            // A missing "massage" key throws JSONException, which ends the loop;
                            // values other than the three checked give no toast.
                            if (json.get("massage").equals("success")) {
                                showToast("提交成功");
                                // The editor is cleared only on success, so a failed save keeps
                                // the text for another try.
                                rijiben_write_zhengwen.setText("");
                                // On success a fresh list screen is put in place first, and
                                // replace2fragment_pop is called after it, in that order.
                                replace2fragment(R.id.fragment_rijiben,
                                        new Rijiben_rijiben());
                                replace2fragment_pop();
                            } else if (json.get("massage").equals("fail")) {
                                showToast("提交失败");
                            } else if (json.get("massage").equals("TakenError")) {
                                showToast("该帐号已在异地登录,请重新登录");
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // The progress dialog is dismissed whether or not the reply parsed.
                    myDialog.dismiss();
                    break;
                }
                case 2:
                    if (getActivity() == null) {// the screen was left before the answer came
                        break;
                    }
                    // what 2 comes only from an "outTime" reply.
                    showToast("网络连接失败");
                    myDialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Has no fields: the request reads the editor text and the preferences at run time.
     */
    public class newThread extends Thread {
        public void run() {
            Map<String, String> maps = new HashMap<>();
            // journal is the upload mode on DailyDataServlet, which the list screen reads with
            // reqjournal.
            maps.put("mode", "journal");
            maps.put("username", getSharedPreferences("admin", "username"));
            // The stored Taken value goes out under the uuid key; the handler's TakenError toast
            // says the account is logged in elsewhere.
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            maps.put("content", rijiben_write_zhengwen.getText().toString());
            System.out.println(maps);
            String url = FinalUtils.URLID + "DailyDataServlet";

            new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            try {
                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                // 1.子线程将消息发送给主线程
                Message m = new Message();
                // Only the literal "outTime" means a timeout; any other reply goes to the parser.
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
                // An exception is only printed and no message is sent, so the handler does not run
                // for this save.
                e.printStackTrace();
            }
        }
    }

}
