/*
 * Lets the user pick an image, crop it and upload it. On creation it opens the system content
 * picker for an image. It then finds the picked image's file path in the media store and sends
 * that file to the system crop activity, which returns a 300x300 square PNG inline. The cropped
 * bitmap is written to FinalUtils.photoPath, and a progress dialog is shown. A background thread
 * then uploads tmpDir/photo.png under FinalUtils with the stored user values and reports back
 * through myHandler.
 */
package com.example.yumiaokeji.yumiaochuxu.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.example.yumiaokeji.yumiaochuxu.base.BaseAct;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendHeadPic extends BaseAct {
    /**
     * Created fresh for each crop result and dismissed by myHandler once the upload replies.
     */
    private ProgressDialog myDialog = null;
    private ExifInterface exifInterface;
    /**
     * File path read from the media store's DATA column for the picked image, before cropping
     * starts.
     */
    private String path;

    // 选择系统图片的请求码
    public static final int SELECT_PIC = 321;
    /**
     * Request code for the crop activity; the picker uses SELECT_PIC, so onActivityResult can tell
     * the two results apart.
     */
    public static final int CROP_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No layout is set; the activity opens the picker at once and does its work only through
        // activity results.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, SELECT_PIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked here. A cancelled picker or crop is recognised by data being
        // null, and then the activity finishes.
        if (requestCode == SELECT_PIC) {
            if (data != null) {
                Uri originalUri = data.getData();
                Bitmap bm = null;
                ContentResolver resolver = getContentResolver();
                // Any exception here, in loading, querying or launching the crop, ends the
                // activity through the catch below.
                try {
                    bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);

                    // ///////////////////////////////获取图片的路径//////////////////////////////////////////
                    String[] proj = { MediaStore.Images.Media.DATA }; // 好像是android多媒体数据库的封装接口

                    // Reads only the DATA column for the picked Uri; if the provider returns no
                    // cursor, the next call throws and the catch finishes the activity.
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    // 获得用户选择的图片的索引值
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst(); // 将光标移至开头，这个很重要，不小心很容易引起越界
                    // 最后根据索引值获取图片路径
                    path = cursor.getString(column_index);

                    // The crop request gets a file Uri built from the resolved path, not the
                    // picker's content Uri.
                    Uri mUri = Uri.fromFile(new File(path));

                    // path就是文件的保存地址
                    startImageZoom(mUri);

                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == CROP_REQUEST) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The cropped bitmap arrives under "data" because startImageZoom asks for
                    // return-data.
                    Bitmap bm = extras.getParcelable("data");
                    // The bitmap is saved before the upload thread starts, because the thread
                    // reads the image from disk, not from memory.
                    saveBitmap(bm);

                    // The dialog can be cancelled by back or by a touch outside it; this does not
                    // stop the upload thread.
                    myDialog = null;
                    myDialog = new ProgressDialog(SendHeadPic.this);
                    myDialog.setCanceledOnTouchOutside(true);
                    myDialog.setTitle("等待数据");
                    myDialog.setMessage("数据正在上传");
                    myDialog.setCancelable(true);
                    myDialog.show();
                    // 上传数据
                    new newThread2().start();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Deletes any existing file at photoPath, then writes the bitmap as PNG. On an I/O error only
     * the stack trace is printed, and the caller goes on to start the upload anyway.
     */
    public void saveBitmap(Bitmap bm) {
        File f = FinalUtils.photoPath;
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread, so these messages are handled there and can touch the dialog and
     * finish the activity.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            String s = null;
            switch (msg.what) {

            // The network tool answered "outTime".
            case 2:
                myDialog.dismiss();
                showToast("网络连接失败");

                break;
            case 3:
                s = msg.getData().getString("s");
                try {
                    // Any other reply is expected to be a JSON array; its first object is only
                    // printed. On a JSONException the dialog stays up and the activity does not
                    // finish.
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    System.out.println(jsonObject);

                    myDialog.dismiss();
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the upload form fields, posts the file, and turns the reply into message 2 or 3 for
     * myHandler.
     */
    public class newThread2 extends Thread {

        @Override
        public void run() {
            // 将参数传入服务器
            Map<String, String> maps = new HashMap<>();
            // 必要
            maps.put("mode", "uphead");
            // 必要参数
            maps.put("username", getSharedPreferences("admin", "username"));
            // 必要
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("type", "head");
            maps.put("uid", getSharedPreferences("admin", "uid"));

            System.out.println(maps);

            String localUrl = FinalUtils.URLID + "HeaderServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                // Uploads the image file together with the form fields in maps to HeaderServlet,
                // using UTF-8.
                String rs = NetTool.sendFile(localUrl, FinalUtils.tmpDir.getAbsolutePath() + "/" + "photo.png", maps,
                        "photo.png", "UTF-8");

                Message m = new Message();

                // If sendFile throws, only the stack trace is printed and no message is sent, so
                // the dialog stays open.
                if (rs.equals("outTime")) {
                    m.what = 2;
                    myHandler.sendMessage(m);
                } else {
                    m.what = 3;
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

    /**
     * Asks the crop activity for a 1:1 selection scaled to 300x300 PNG. The bitmap is returned in
     * the result extras and read under CROP_REQUEST.
     */
    private void startImageZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra("outputFormat", "PNG");

        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST);
    }
}
