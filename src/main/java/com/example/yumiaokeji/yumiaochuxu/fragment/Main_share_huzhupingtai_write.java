/*
 * Lets a user write a post of body text and up to nine gallery pictures, then uploads it. The
 * bitmaps list always ends with the add-picture placeholder loaded in onCreate. urls holds the
 * file path of each picked picture at the same index as its bitmap. upData, onActivityResult and
 * upUI keep both lists and the nine ImageView slots in step. Tapping the title's right text checks
 * the body, asks for confirmation, shows a spinner and starts newThread, which uploads off the
 * main thread and hands the outcome to myHandler to show on the main thread.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Main_share_huzhupingtai_write extends BaseFgmt implements View.OnClickListener, View.OnTouchListener {

    //标题
    private View main_title_back_place,main_title_right_tv_place;//返回键，右键
    private ImageView main_title_iv_back;//返回
    private TextView main_title_middle,main_title_right_tv;//中间和右部的文字
    private View view;//当前界面
    private ImageView qisimiaoxiang_write_iv_01,qisimiaoxiang_write_iv_02,
            qisimiaoxiang_write_iv_03,qisimiaoxiang_write_iv_04,qisimiaoxiang_write_iv_05,
            qisimiaoxiang_write_iv_06,qisimiaoxiang_write_iv_07,qisimiaoxiang_write_iv_08,
            qisimiaoxiang_write_iv_09;//图片点击
    /**
     * Request code passed to startActivityForResult in upData and checked in onActivityResult to
     * recognise the picker's answer.
     */
    public final static int SELECT_PIC = 2;//相册获取的图片
    /**
     * Picked pictures in slot order, followed by one trailing placeholder bitmap; slot n shows
     * bitmaps.get(n - 1).
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private EditText qisimiaoxiang_write_zhengwen;
    /**
     * Layout width and height of the first slot, read in init and used as the target size when
     * decoding a picked picture, so init must run before any picture comes back.
     */
    private float imagePlaceX,imagePlaceY;//图片占位
    private Bitmap bm = null; //压缩后的图片
    private Bitmap bitmap = null;
    /**
     * Only holds the picker query result between the query and the decode; it is cleared once a
     * path is read.
     */
    private Cursor cursor;
    /**
     * Paths sent by newThread; entry k belongs to bitmaps entry k, so both lists must be changed
     * together.
     */
    private ArrayList<String> urls = new ArrayList<String>();

    //等待数据图标
    private ProgressDialog myDialog = null;

    public Main_share_huzhupingtai_write() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.main_share_huzhupingtai_write, container, false);
        // The inflated layout is kept in view because init looks up every widget through it, so
        // init needs onCreateView to have run first.
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        // Seeds the list with its only placeholder; every later insert goes before it, so it stays
        // last and marks the add-picture slot.
        bitmaps.add(readBitMap(getActivity(),R.drawable.iv_addimageview));
    }

    @Override
    public void init() {
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        main_title_back_place.setOnClickListener(this);//设置返回图标
        main_title_right_tv_place = view.findViewById(R.id.main_title_right_tv_place);
        main_title_right_tv_place.setOnClickListener(this);//设置右部图标
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("互助平台");
        main_title_right_tv = (TextView) view.findViewById(R.id.main_title_right_tv);
        main_title_right_tv.setText("发布");

        // 获取正文
        qisimiaoxiang_write_zhengwen = (EditText) view.findViewById(R.id.qisimiaoxiang_write_zhengwen);

        qisimiaoxiang_write_iv_01 = (ImageView) view.findViewById(R.id.qisimiaoxiang_write_iv_01);
        // If the layout ever gives this slot a different size, decoded pictures follow that new
        // size too.
        imagePlaceX = qisimiaoxiang_write_iv_01.getLayoutParams().width;//获取图片的设定宽度
        imagePlaceY = qisimiaoxiang_write_iv_01.getLayoutParams().height;//获取图片的设定高度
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

    //设置ImageView的属性
    public void setView(ImageView imageView,int resID){
        // The background always shows the add-picture drawable; a picked picture is drawn over it
        // with setImageBitmap in upUI.
        imageView.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), resID)));
        imageView.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Slots map to upData indexes 1 to 9, one-based, which upData turns into list positions.
        switch (v.getId()){
            case R.id.qisimiaoxiang_write_iv_01 : upData(1);break;
            case R.id.qisimiaoxiang_write_iv_02 : upData(2);break;
            case R.id.qisimiaoxiang_write_iv_03 : upData(3);break;
            case R.id.qisimiaoxiang_write_iv_04 : upData(4);break;
            case R.id.qisimiaoxiang_write_iv_05 : upData(5);break;
            case R.id.qisimiaoxiang_write_iv_06 : upData(6);break;
            case R.id.qisimiaoxiang_write_iv_07 : upData(7);break;
            case R.id.qisimiaoxiang_write_iv_08 : upData(8);break;
            case R.id.qisimiaoxiang_write_iv_09 : upData(9);break;
            // Back closes the whole hosting activity, not just this fragment.
            case R.id.main_title_back_place : getActivity().finish();break;
            case R.id.main_title_right_tv_place :
                // Only an exactly empty body is refused; spaces alone pass, and no picture is
                // required.
                if(qisimiaoxiang_write_zhengwen.getText().toString().equals("")){
                    showAlertDialog1(getActivity(),"内容不能为空");
                }else{
                    showAlertDialog(getActivity());
                }
                break;
        }
    }

    //图标变化
    public void upData(int i){
        // With [A, B, placeholder] the size is 3: tapping slot 1 or 2 removes A or B, slot 3 opens
        // the picker, and slots above 3 do nothing. With nine pictures the size is 10, slot 9
        // shows the ninth picture and the placeholder has no slot, so no tenth can be added.
        if(i < bitmaps.size()){//点击的是已选的图片，删除该图
            // Both lists drop the same position, which keeps each path paired with its bitmap.
            bitmaps.remove(i - 1);
            urls.remove(i - 1);
            upUI();//更新图片
        }else if(i == bitmaps.size()){//点击的是加图标
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");//选择图片
            // The chosen picture arrives later in onActivityResult, not here.
            startActivityForResult(intent, SELECT_PIC);//打开相册返回图片信息
        }
    }

    //更新UI
    public void upUI(){
        //第一张图的变化
        if(bitmaps.size() > 0){
            // The first slot is never hidden, because the list holds at least the placeholder.
            qisimiaoxiang_write_iv_01.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_01.setImageBitmap(bitmaps.get(0));
        }

        //第二张的变化
        if(bitmaps.size() > 1) {
            qisimiaoxiang_write_iv_02.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_02.setImageBitmap(bitmaps.get(1));
        }else{
            // Slots past the last entry are hidden, so after a removal the trailing slot that
            // showed the placeholder disappears and the placeholder moves down one slot.
            qisimiaoxiang_write_iv_02.setVisibility(View.GONE);
        }
        //第三张的变化
        if(bitmaps.size() > 2) {
            qisimiaoxiang_write_iv_03.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_03.setImageBitmap(bitmaps.get(2));
        }else{
            qisimiaoxiang_write_iv_03.setVisibility(View.GONE);
        }
        //第四张的变化
        if(bitmaps.size() > 3) {
            qisimiaoxiang_write_iv_04.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_04.setImageBitmap(bitmaps.get(3));
        }else{
            qisimiaoxiang_write_iv_04.setVisibility(View.GONE);
        }
        //第五张的变化
        if(bitmaps.size() > 4) {
            qisimiaoxiang_write_iv_05.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_05.setImageBitmap(bitmaps.get(4));
        }else{
            qisimiaoxiang_write_iv_05.setVisibility(View.GONE);
        }
        //第六张的变化
        if(bitmaps.size() > 5) {
            qisimiaoxiang_write_iv_06.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_06.setImageBitmap(bitmaps.get(5));
        }else{
            qisimiaoxiang_write_iv_06.setVisibility(View.GONE);
        }
        //第七张的变化
        if(bitmaps.size() > 6) {
            qisimiaoxiang_write_iv_07.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_07.setImageBitmap(bitmaps.get(6));
        }else{
            qisimiaoxiang_write_iv_07.setVisibility(View.GONE);
        }
        //第八张的变化
        if(bitmaps.size() > 7) {
            qisimiaoxiang_write_iv_08.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_08.setImageBitmap(bitmaps.get(7));
        }else{
            qisimiaoxiang_write_iv_08.setVisibility(View.GONE);
        }
        //第九张的变化
        if(bitmaps.size() > 8) {
            qisimiaoxiang_write_iv_09.setVisibility(View.VISIBLE);
            qisimiaoxiang_write_iv_09.setImageBitmap(bitmaps.get(8));
        }else{
            qisimiaoxiang_write_iv_09.setVisibility(View.GONE);
        }
    }

    //在发布界面获取返回值！
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a cancelled picker is skipped here only because it returns no
        // data.
        if (requestCode == SELECT_PIC && data != null) {
            Uri uri = data.getData();
            getActivity().getContentResolver();
            String[] proj = { MediaStore.Images.Media.DATA };
            // Asks the content provider for the picture's file path, since the upload and the
            // decode both work from a path and not from a Uri.
            cursor = getActivity().managedQuery(uri, proj, null, null, null);
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The path is read only when the DATA column exists and the cursor has a first row;
            // otherwise it stays null.
            String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            // A provider that gives no file path (no DATA column, no row) gives no picture to send.
            if (path == null) {
                showToast("无法读取该图片");
                return;
            }
            bitmap = null;
            cursor = null;
            // The picture is decoded at roughly the slot size to keep memory low, not at full
            // resolution.
            bm = Image.decodeSampledBitmapFromFile(path,imagePlaceX,imagePlaceY);
            // The bitmap passes through rotateBitmapByDegree with the angle getBitmapDegree gives
            // for the path. Inserting at size - 1 keeps the placeholder last: [A, placeholder]
            // becomes [A, B, placeholder].
            bitmaps.add(bitmaps.size()-1, rotateBitmapByDegree(bm, getBitmapDegree(path)));//新图片插到加图标之前
            // Appending keeps the new path at the same index as the new bitmap, since the
            // placeholder has no path.
            urls.add(path);
            upUI();//根据返回值更新UI
        }
    }


    /**
     * Returns false, so a touch passed here is not consumed and the view handles it as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * One-button notice; used here to reject an empty body.
     */
    public void showAlertDialog1(Context context,String s) {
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
     * 创建对话框
     * @param context
     */
    public void showAlertDialog(Context context) {
        // The upload starts only from the positive button; cancel just closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("发布之后不可更改");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // 转圈开启
                myDialog = null;
                // 等待数据的dialog
                myDialog = new ProgressDialog(getActivity());
                // Touching outside or pressing back only closes the spinner. The upload thread
                // keeps running, and its result is still handled while the screen is open.
                myDialog.setCanceledOnTouchOutside(true);
                // 等待数据的标题
                myDialog.setTitle("等待数据");
                // 等待数据的内容
                myDialog.setMessage("数据正在上传");
                // 返回键响应
                myDialog.setCancelable(true);
                // dialog出现
                myDialog.show();

                // The network call runs on this background thread, and its result comes back to
                // the main thread through myHandler.
                new newThread().start();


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

    //发布
    public class newThread extends Thread{
        @Override
        public void run() {
            // 用户身份信息
            Map<String, String> maps = new HashMap<String, String>();
            // Identity fields come from values stored under the "admin" group and go to the server
            // in a separate map from the post content.
            maps.put("mode", "pubmutual");
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));

            // 需要发布的信息
            Map<String, String> textParams = new HashMap<String, String>();
            // 正文
            textParams.put("content", qisimiaoxiang_write_zhengwen.getText().toString());

            // FinalUtils.URLID supplies the server base address that the servlet name is appended
            // to.
            String url = FinalUtils.URLID + "MutualPlatformServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                System.out.println("urls.size()" + urls.size());
                // The files listed in urls are sent along with both maps; the string reply is
                // either the marker "outTime" or a body that the handler parses as JSON.
                String s = NetTool.sendFiles(url, maps,
                        textParams, urls, "UTF-8");
                Message m = new Message();
                // what 2 means the request failed on the network; what 1 carries the server reply
                // in the bundle under "s".
                if(s.equals("outTime")){
                    m.what = 2;
                    myHandler.sendMessage(m);
                }else{
                    m.what = 1;
                    Bundle b = new Bundle();
                    b.putString("s", s);
                    m.setData(b);
                    myHandler.sendMessage(m);
                }
            } catch (Exception e) {
                // When an exception is raised, nothing is posted to myHandler.
                e.printStackTrace();
            }
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and can touch views and dialogs.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // An answer that comes after the user left the screen has no activity to show on.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // 发布返回数据
                    String s = msg.getData().getString("s");
                    try {
                        // The reply is parsed as an array of objects. Each one's "massage" value
                        // picks the outcome. An object without that key, or a reply that is not an
                        // array, ends in the JSONException branch.
                        JSONArray j = new JSONArray(s);
                        for(int i = 0; i < j.length(); i++){
                            JSONObject object = j.getJSONObject(i);
                            System.out.println(object);
                            // "success" shows a toast and closes the activity; "faile" and
                            // "TakenError" show an alert, the second one asking the user to log in
                            // again; any other value shows nothing.
                            if (object.get("massage").equals("success")) {
                                //提示提交成功
                                showToast("提交成功");
                                getActivity().finish();
                            } else if (object.get("massage").equals("faile")) {
                                // 提示提交失败
                                showAlertDialog_String(getActivity(), "提交失败");
                            } else if (object.get("massage").equals("TakenError")) {
                                // 弹出对话框，再次要求用户登录
                                showAlertDialog_String(getActivity(), "提交失败，请重新登陆账号");
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 转圈关闭
                    if (myDialog != null) {
                        // dialog消失
                        myDialog.hide();
                    }

                    break;
                // A network failure gets a toast, and the spinner closes just as it does for a
                // reply.
                case 2:
                    showToast("网络连接失败");
                    // 转圈关闭
                    if (myDialog != null) {
                        // dialog消失
                        myDialog.hide();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
