/*
 * Lets the user write a post with a title, a body and up to nine pictures, then uploads them with
 * stored account values to the WhimsyServlet address. Picked pictures live in two parallel lists:
 * decoded bitmaps for the nine image slots and file paths for the upload, with an "add image"
 * placeholder bitmap kept as the last bitmap. Slot clicks go through upData, which either removes
 * a picture or opens the system picker; onActivityResult inserts the result before the placeholder
 * and redraws through upUI. Publishing checks both fields and asks for confirmation, then runs
 * newThread off the UI thread, whose reply reaches myHandler to show the outcome and close the
 * progress dialog.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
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
import com.example.yumiaokeji.yumiaochuxu.utils.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Qisimiaoxiang_write extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {
    /**
     * Request code passed to startActivityForResult for the image picker and checked again in
     * onActivityResult.
     */
    public static final int SELECT_PIC = 2;
    /**
     * Root view inflated in onCreateView; init looks every widget up in it, so init relies on
     * onCreateView having run first.
     */
    private View view;
    private View main_title_back_place, main_title_right_tv_place;
    private ImageView main_title_iv_back;
    private TextView main_title_middle, main_title_right_tv;

    private EditText qisimiaoxiang_write_biaoti, qisimiaoxiang_write_zhengwen;

    private ImageView qisimiaoxiang_write_iv_01, qisimiaoxiang_write_iv_02, qisimiaoxiang_write_iv_03,
            qisimiaoxiang_write_iv_04, qisimiaoxiang_write_iv_05, qisimiaoxiang_write_iv_06,
            qisimiaoxiang_write_iv_07, qisimiaoxiang_write_iv_08, qisimiaoxiang_write_iv_09;
    private Cursor cursor;
    private String path;
    private Bitmap bitmap, bm;
    /**
     * Slot bitmaps in display order; onCreate seeds it with the placeholder, which stays last, so
     * it holds one more element than urls and element i below the placeholder is the picture for
     * urls.get(i).
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * File paths of the picked pictures, in the same order as bitmaps, handed to NetTool.sendFiles
     * as the files to upload.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    /**
     * Width and height read from the first slot's layout params, passed to
     * Image.decodeSampledBitmapFromFile as the target size for a picked file.
     */
    private float imagePlaceX, imagePlaceY;
    /**
     * Progress dialog shown during upload; it stays null until the first publish, so myHandler
     * checks it before dismissing.
     */
    private ProgressDialog myDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.qisimiaoxiang_write, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, so the placeholder is the only element until the first
        // picture is added; upData and onActivityResult both rely on it sitting at the end.
        bitmaps.add(readBitMap(getActivity(), R.drawable.iv_addimageview));
    }

    @Override
    public void init() {//初始化
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);

        main_title_right_tv_place = view.findViewById(R.id.main_title_right_tv_place);
        main_title_right_tv_place.setOnClickListener(this);

        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));

        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("创想");

        main_title_right_tv = (TextView) view.findViewById(R.id.main_title_right_tv);
        main_title_right_tv.setText("发表");

        qisimiaoxiang_write_biaoti = (EditText) view.findViewById(R.id.qisimiaoxiang_write_biaoti);
        qisimiaoxiang_write_zhengwen = (EditText) view.findViewById(R.id.qisimiaoxiang_write_zhengwen);

        qisimiaoxiang_write_iv_01 = (ImageView) view.findViewById(R.id.qisimiaoxiang_write_iv_01);
        // Only iv_01's size is read; the same values are used for a picture that ends up in any of
        // the nine slots.
        imagePlaceX = qisimiaoxiang_write_iv_01.getLayoutParams().width;
        imagePlaceY = qisimiaoxiang_write_iv_01.getLayoutParams().height;
        // Each slot gets the placeholder as background; upUI later puts the real picture in as the
        // image bitmap, drawn over that background.
        setView(qisimiaoxiang_write_iv_01, R.drawable.iv_addimageview);

        qisimiaoxiang_write_iv_02 = (ImageView) view.findViewById(R.id.qisimiaoxiang_write_iv_02);
        setView(qisimiaoxiang_write_iv_02, R.drawable.iv_addimageview);

        qisimiaoxiang_write_iv_03 = (ImageView) view.findViewById(R.id.qisimiaoxiang_write_iv_03);
        setView(qisimiaoxiang_write_iv_03, R.drawable.iv_addimageview);

        qisimiaoxiang_write_iv_04 = (ImageView) view.findViewById(R.id.qisimiaoxiang_write_iv_04);
        setView(qisimiaoxiang_write_iv_04, R.drawable.iv_addimageview);

        qisimiaoxiang_write_iv_05 = (ImageView) view.findViewById(R.id.qisimiaoxiang_write_iv_05);
        setView(qisimiaoxiang_write_iv_05, R.drawable.iv_addimageview);

        qisimiaoxiang_write_iv_06 = (ImageView) view.findViewById(R.id.qisimiaoxiang_write_iv_06);
        setView(qisimiaoxiang_write_iv_06, R.drawable.iv_addimageview);

        qisimiaoxiang_write_iv_07 = (ImageView) view.findViewById(R.id.qisimiaoxiang_write_iv_07);
        setView(qisimiaoxiang_write_iv_07, R.drawable.iv_addimageview);

        qisimiaoxiang_write_iv_08 = (ImageView) view.findViewById(R.id.qisimiaoxiang_write_iv_08);
        setView(qisimiaoxiang_write_iv_08, R.drawable.iv_addimageview);

        qisimiaoxiang_write_iv_09 = (ImageView) view.findViewById(R.id.qisimiaoxiang_write_iv_09);
        setView(qisimiaoxiang_write_iv_09, R.drawable.iv_addimageview);
    }

    /**
     * Wraps the drawable loaded by readBitMap as the view's background and sends the view's clicks
     * to onClick, which turns the slot id into a position for upData.
     */
    public void setView(ImageView view, int resID) {
        view.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), resID)));
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {//回调函数
        // Slot ids map to 1-based positions; position n shows bitmaps.get(n - 1) in upUI.
        switch (v.getId()) {
            case R.id.qisimiaoxiang_write_iv_01:
                upData(1);
                break;
            case R.id.qisimiaoxiang_write_iv_02:
                upData(2);
                break;
            case R.id.qisimiaoxiang_write_iv_03:
                upData(3);
                break;
            case R.id.qisimiaoxiang_write_iv_04:
                upData(4);
                break;
            case R.id.qisimiaoxiang_write_iv_05:
                upData(5);
                break;
            case R.id.qisimiaoxiang_write_iv_06:
                upData(6);
                break;
            case R.id.qisimiaoxiang_write_iv_07:
                upData(7);
                break;
            case R.id.qisimiaoxiang_write_iv_08:
                upData(8);
                break;
            case R.id.qisimiaoxiang_write_iv_09:
                upData(9);
                break;

            case R.id.main_title_back_place:// 返回
                replace2fragment(R.id.fragment_qisimiaoxiang, new Qisimiaoxiang_qisimiaoxiang());
                break;
            case R.id.main_title_right_tv_place:// 发表
                // The title is checked before the body, so with both empty only the title hint
                // appears; only an exactly empty string is rejected, and the upload starts only
                // from the confirmation dialog's OK button.
                if (qisimiaoxiang_write_biaoti.getText().toString().equals("")) {
                    showAlertDialog1(getActivity(), "请输入标题");
                } else {
                    if (qisimiaoxiang_write_zhengwen.getText().toString().equals("")) {
                        showAlertDialog1(getActivity(), "请输入正文");
                    } else {
                        showAlertDialog(getActivity());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: with two pictures bitmaps is [p1, p2, placeholder], size 3, so position 1 or 2
     * removes that picture, 3 opens the picker and 4 to 9 do nothing. Nine pictures make size 10:
     * iv_09 shows the ninth picture, the placeholder has no slot left and no tenth can be added.
     */
    public void upData(int position) {
        // The last bitmap is the "add image" placeholder: clicking a picture removes it, clicking the placeholder picks a new one
        if (position < bitmaps.size()) {
            // The same index in both lists keeps each bitmap paired with its path; the index is at
            // most size - 2 here, so the placeholder is never removed.
            bitmaps.remove(position - 1);
            urls.remove(position - 1);
            upUI();
        } else {
            if (position == bitmaps.size()) {
                // ACTION_GET_CONTENT with an image MIME type lets any image-providing app answer;
                // the choice comes back to onActivityResult under SELECT_PIC.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_PIC);
            }
        }
    }

    /**
     * Slot n is shown only while bitmaps has at least n elements and gets bitmaps.get(n - 1); the
     * rest are hidden. Because the placeholder is last, after each call the slot after the last
     * picture holds the add button until nine pictures are present, and iv_01 is never hidden
     * since the placeholder is always in the list.
     */
    public void upUI() {
        if (bitmaps.size() > 0) {
            qisimiaoxiang_write_iv_01.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_01.setImageBitmap(bitmaps.get(0));
        }
        if (bitmaps.size() > 1) {
            qisimiaoxiang_write_iv_02.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_02.setImageBitmap(bitmaps.get(1));
        } else {
            qisimiaoxiang_write_iv_02.setVisibility(View.GONE);
        }
        if (bitmaps.size() > 2) {
            qisimiaoxiang_write_iv_03.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_03.setImageBitmap(bitmaps.get(2));
        } else {
            qisimiaoxiang_write_iv_03.setVisibility(View.GONE);
        }
        if (bitmaps.size() > 3) {
            qisimiaoxiang_write_iv_04.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_04.setImageBitmap(bitmaps.get(3));
        } else {
            qisimiaoxiang_write_iv_04.setVisibility(View.GONE);
        }
        if (bitmaps.size() > 4) {
            qisimiaoxiang_write_iv_05.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_05.setImageBitmap(bitmaps.get(4));
        } else {
            qisimiaoxiang_write_iv_05.setVisibility(View.GONE);
        }
        if (bitmaps.size() > 5) {
            qisimiaoxiang_write_iv_06.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_06.setImageBitmap(bitmaps.get(5));
        } else {
            qisimiaoxiang_write_iv_06.setVisibility(View.GONE);
        }
        if (bitmaps.size() > 6) {
            qisimiaoxiang_write_iv_07.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_07.setImageBitmap(bitmaps.get(6));
        } else {
            qisimiaoxiang_write_iv_07.setVisibility(View.GONE);
        }
        if (bitmaps.size() > 7) {
            qisimiaoxiang_write_iv_08.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_08.setImageBitmap(bitmaps.get(7));
        } else {
            qisimiaoxiang_write_iv_08.setVisibility(View.GONE);
        }
        if (bitmaps.size() > 8) {
            qisimiaoxiang_write_iv_09.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_09.setImageBitmap(bitmaps.get(8));
        } else {
            qisimiaoxiang_write_iv_09.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_PIC && data != null) {
            Uri uri = data.getData();
            getActivity().getContentResolver();
            final String[] proj = {MediaStore.Images.Media.DATA};
            // Asks the provider for the file-system path column of the picked image; decoding and
            // upload both work from that path, not from the URI.
            cursor = getActivity().managedQuery(uri, proj, null, null, null);
            // A missing column gives -1 and an empty result fails moveToFirst; both end with a
            // null path.
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor = null;
            // A provider that gives no file path (no DATA column, no row) gives no picture to send.
            if (path == null) {
                showToast("无法读取该图片");
                return;
            }
            bitmap = null;
            // Decodes the file scaled to the slot size, then turns it by the angle getBitmapDegree
            // returns for the same path.
            bm = Image.decodeSampledBitmapFromFile(path, imagePlaceX, imagePlaceY);
            // Inserting at size - 1 puts the picture just before the placeholder while the path is
            // appended, so both lists keep matching indexes: [p1, placeholder] with urls [u1]
            // becomes [p1, p2, placeholder] with urls [u1, u2].
            bitmaps.add(bitmaps.size() - 1, rotateBitmapByDegree(bm, getBitmapDegree(path)));
            urls.add(path);
            upUI();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * One-button message dialog used for the missing-title and missing-body hints; its button only
     * closes it.
     */
    public void showAlertDialog1(Context context, String s) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(s);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Confirmation before publishing, warning that the post can't be changed later; its cancel
     * button closes it with nothing sent.
     */
    public void showAlertDialog(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("发表之后不可更改");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The progress dialog is not cancelable and is dismissed only from myHandler, after a
                // reply message.
                new newThread().start();
                myDialog = null;
                myDialog = new ProgressDialog(getActivity());
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.setTitle("等待数据");
                myDialog.setMessage("数据正在上传");
                myDialog.setCancelable(false);
                myDialog.show();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Success dialog; its button returns to the list screen, the same target as the back button.
     */
    public void showAlertDialog11(Context context) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("提交成功");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                replace2fragment(R.id.fragment_qisimiaoxiang, new Qisimiaoxiang_qisimiaoxiang());
            }
        });
        builder.create().show();

    }

    /**
     * Runs the upload off the UI thread and reports only through myHandler: what 2 for the
     * "outTime" reply, otherwise what 1 with the raw reply under key "s". It reads the two text
     * fields from this worker thread at the moment it runs.
     */
    public class newThread extends Thread {
        @Override
        public void run() {

            // Account values come from the "admin" preferences: username, the value stored as
            // "Taken" sent as uuid, and uid, with mode fixed to pubwhimsy.
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "pubwhimsy");
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));

            Map<String, String> textParams = new HashMap<String, String>();
            textParams.put("title", qisimiaoxiang_write_biaoti.getText().toString());
            textParams.put("content", qisimiaoxiang_write_zhengwen.getText().toString());

            String url = FinalUtils.URLID + "WhimsyServlet";

            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                System.out.println("urls.size()" + urls.size());
                // urls at this moment are the files sent, in the order shown in the slots.
                String s = NetTool.sendFiles(url, maps, textParams, urls, "UTF-8");

                Message m = new Message();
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
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the worker's result on the thread of the looper it was created with; each branch
     * first checks getActivity, since dialogs and toasts need an attached activity.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (getActivity() == null) {// the screen was left before the answer came
                        break;
                    }
                    String s = msg.getData().getString("s");
                    try {
                        // The reply is read as a JSON array of objects whose "massage" value picks
                        // the dialog: "success" the success dialog, "faile" a plain failure,
                        // "TakenError" a re-login request, anything else nothing. A non-array
                        // reply or a missing key throws JSONException, caught below.
                        JSONArray array = new JSONArray(s);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            System.out.println(object);
                            if (object.get("massage").equals("success")) {
                                showAlertDialog11(getActivity());
                            } else if (object.get("massage").equals("faile")) {
                                showAlertDialog_String(getActivity(), "提交失败");
                            } else if (object.get("massage").equals("TakenError")) {
                                showAlertDialog_String(getActivity(), "提交失败，请重新登陆账号");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs after the catch, so the progress dialog is dismissed even when the
                    // reply is not valid JSON.
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    break;
                case 2:
                    if (getActivity() == null) {// the screen was left before the answer came
                        break;
                    }
                    showToast("网络连接失败");
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
