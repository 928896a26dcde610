/*
 * Shows a three-tab, paged feed of posts fetched from a servlet, with pull-to-refresh, load-more,
 * liking a post and opening it. Worker threads send GET requests through NetTool and post the
 * reply text to myHandler: newThread fetches pages and newThread1 sends likes. myHandler parses
 * the reply, rewrites the shared list of row maps, rebuilds the adapter while keeping the scroll
 * position, and dismisses the current progress dialog. The fields checked and page carry the
 * selected tab and the last loaded page between the click handlers, the workers and the handler.
 * init must run after onCreateView, since it reads the inflated view.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.adapter.XListView;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.example.yumiaokeji.yumiaochuxu.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Qisimiaoxiang_qisimiaoxiang extends BaseFgmt implements View.OnClickListener, View.OnTouchListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * The root inflated in onCreateView; init looks up every widget through it, so it is null
     * until onCreateView has run.
     */
    private View view;

    // 标题栏的组件
    private View main_title_back_place;// 返回键的位置
    private ImageView main_title_iv_back;// 返回的按钮
    private TextView main_title_middle;// 标题栏的中间显示字的位置
    private View main_title_right_iv_place;// 标题栏右边按钮的位置
    private ImageView main_title_right_iv;// 标题栏右边的按钮

    // 做主界面的内容的六个按钮
    private ImageView qisimiaoxiang_qisimiaoxiang_bg;
    private ImageView qisimiaoxiang_qisimiaoxiang_iv_write;// 中间悬浮按钮的图片
    private View qisimiaoxiang_qisimiaoxiang_place_write;// 中间悬浮按钮的位置
    private View qisimiaoxiang_qisimiaoxiang_btn01;
    private View qisimiaoxiang_qisimiaoxiang_btn02;
    private View qisimiaoxiang_qisimiaoxiang_btn03;
    private TextView qisimiaoxiang_qisimiaoxiang_tv01;
    private TextView qisimiaoxiang_qisimiaoxiang_tv02;
    private TextView qisimiaoxiang_qisimiaoxiang_tv03;
    private ImageView qisimiaoxiang_qisimiaoxiang_iv01;
    private ImageView qisimiaoxiang_qisimiaoxiang_iv02;
    private ImageView qisimiaoxiang_qisimiaoxiang_iv03;

    // 图片加载器
    private ImageLoader imageLoader;
    /**
     * Shared by every displayImage call in AdapterList, for post images and avatars alike.
     */
    private DisplayImageOptions options;

    // list的列表控件
    private XListView xListView;

    // 自定义的控件
    private int checked = 1;// 标记当前选中的是哪个按钮
    /**
     * Row maps shown by AdapterList, one per post, keyed as in getData. Only the tab clicks and
     * myHandler change it; the worker threads never touch it. getView's position indexes it
     * directly.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Reset to 1 on a tab switch and on pull-to-refresh, and set to each page whose rows arrive;
     * load-more asks for the page after it.
     */
    private int page = 1;// 请求的是第几页面

    // 自定义的界面
    private Qisimiaoxiang_my qisimiaoxiang_my;

    // 创建加载圈
    private ProgressDialog myDialog = null;// 加载圈的位置

    /**
     * Only inflates and keeps the root; all widget setup happens in init.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.qisimiaoxiang_qisimiaoxiang, container, false);
        return view;
    }

    /**
     * 初始化每个控件
     */
    @Override
    public void init() {
        // 标题栏组件的赋值
        main_title_back_place = view.findViewById(R.id.main_title_back_place);
        // init reads view, so it must run after onCreateView has stored the inflated root; each
        // clickable area is wired to this fragment's onClick, which branches on the view id.
        main_title_back_place.setOnClickListener(this);
        main_title_right_iv_place = view.findViewById(R.id.main_title_right_iv_place);
        main_title_right_iv_place.setOnClickListener(this);
        main_title_iv_back = (ImageView) view.findViewById(R.id.main_title_iv_back);
        main_title_iv_back.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), R.drawable.title_back)));
        main_title_right_iv = (ImageView) view.findViewById(R.id.main_title_right_iv);
        main_title_right_iv.setBackgroundDrawable(new BitmapDrawable(
                readBitMap(getActivity(), R.drawable.qisimiaoxiang_iv_title_right)));
        main_title_middle = (TextView) view.findViewById(R.id.main_title_middle);
        main_title_middle.setText("奇思妙想");

        // 主界面到六个按钮的赋值
        qisimiaoxiang_qisimiaoxiang_bg = (ImageView) view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_bg);
        setImageView(qisimiaoxiang_qisimiaoxiang_bg, R.drawable.qisimiaoxiang_qisimiaoxiang_bg_01);
        qisimiaoxiang_qisimiaoxiang_iv_write = (ImageView) view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_iv_write);
        qisimiaoxiang_qisimiaoxiang_iv_write.setBackgroundDrawable(new BitmapDrawable(
                readBitMap(getActivity(), R.drawable.main_share_huzhupingtai_write)));

        qisimiaoxiang_qisimiaoxiang_place_write = view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_place_write);
        qisimiaoxiang_qisimiaoxiang_place_write.setOnClickListener(this);
        qisimiaoxiang_qisimiaoxiang_btn01 = view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_btn01);
        qisimiaoxiang_qisimiaoxiang_btn01.setOnClickListener(this);
        qisimiaoxiang_qisimiaoxiang_btn02 = view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_btn02);
        qisimiaoxiang_qisimiaoxiang_btn02.setOnClickListener(this);
        qisimiaoxiang_qisimiaoxiang_btn03 = view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_btn03);
        qisimiaoxiang_qisimiaoxiang_btn03.setOnClickListener(this);
        qisimiaoxiang_qisimiaoxiang_tv01 = (TextView) view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_tv01);
        qisimiaoxiang_qisimiaoxiang_tv01.setText("最新");
        qisimiaoxiang_qisimiaoxiang_tv01.setTextColor(getResources().getColor(R.color.color_fancy_btn));
        qisimiaoxiang_qisimiaoxiang_tv02 = (TextView) view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_tv02);
        qisimiaoxiang_qisimiaoxiang_tv02.setText("动态");
        qisimiaoxiang_qisimiaoxiang_tv02.setTextColor(getResources().getColor(R.color.color_text));
        qisimiaoxiang_qisimiaoxiang_tv03 = (TextView) view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_tv03);
        qisimiaoxiang_qisimiaoxiang_tv03.setText("创想榜");
        qisimiaoxiang_qisimiaoxiang_tv03.setTextColor(getResources().getColor(R.color.color_text));

        qisimiaoxiang_qisimiaoxiang_iv01 = (ImageView) view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_iv01);
        qisimiaoxiang_qisimiaoxiang_iv01.setVisibility(View.VISIBLE);
        qisimiaoxiang_qisimiaoxiang_iv02 = (ImageView) view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_iv02);
        qisimiaoxiang_qisimiaoxiang_iv03 = (ImageView) view.findViewById(R.id.qisimiaoxiang_qisimiaoxiang_iv03);

        // 图片加载器参数的设置
        UILApplication.initImageLoader(getActivity());

        // getInstance is used after initImageLoader has configured the loader for this context.
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory;
        // IN_SAMPLE_INT decodes at an integer subsample; images are cached in memory and on disc,
        // and each load waits 100 ms before starting.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true).cacheOnDisc(true)
                .delayBeforeLoading(100).build();

        // listview的参数的设置
        xListView = (XListView) view.findViewById(R.id.xListView);
        // Enables the load-more footer, whose trigger calls onLoadMore; pull-down calls onRefresh
        // through the same listener set below.
        xListView.setPullLoadEnable(true);
        // Starts with an adapter over the still-empty list; the handler swaps in a fresh one once
        // rows arrive.
        xListView.setAdapter(new AdapterList());
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);

        // 加载圈的加载
        myDialog = null;
        // Cancelable by Back or by a tap outside, so the user can close it before any reply comes.
        myDialog = new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        // The dialog stays up until myHandler dismisses it on a reply or a timeout; the first page
        // of tab 1 (checked starts at 1) is then requested on a worker thread.
        myDialog.show();

        new newThread(1).start();

    }

    /**
     * 将从服务器获取下来的每条信息中的数据提取出来保存起来
     *
     * @param object
     * @return
     */
    private HashMap<String, Object> getData(JSONObject object) {
        // Keys are read in this order. If one is absent the row is answered as null, and the
        // handler leaves it out of list (a partial row could not be shown or opened).
        HashMap<String, Object> map = new HashMap<>();

        // Android's getString returns non-string JSON values, such as a numeric count, in their
        // text form, so every value here starts out as a String.
        try {
            map.put("uid", object.getString("uid"));
            map.put("username", object.getString("username"));
            map.put("time", object.getString("time"));
            map.put("title", object.getString("title"));
            // Starts as a String; a successful like in myHandler case 3 replaces it with an
            // Integer, which is why getView and that case read it through toString.
            map.put("likenum", object.getString("likenum"));
            map.put("wid", object.getString("wid"));
            // Kept as raw text; getView parses it as a JSON array and reads entries 0, 1 and 2 as
            // image URLs.
            map.put("img", object.getString("img"));
            map.put("head", object.getString("head"));

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return map;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Branches on the clicked view id; the three tab areas set checked to 1, 2 or 3, which
        // newThread later sends as the type.
        switch (v.getId()) {
            case R.id.main_title_right_iv_place:// 打开我的界面

                // Opening the personal screen needs both the saved login flag and a non-empty
                // saved uid; if either check fails, the not-logged-in dialog appears instead. The
                // same test guards writing a post and liking.
                if (getSharedPreferences("admin", "islogin", false).equals(false) || getSharedPreferences("admin", "uid").equals("")) {
                    // 显示没有登录的提示框
                    showAlertDialog(getActivity());
                } else {
                    // Created once and reused on later opens, so the same Qisimiaoxiang_my
                    // instance is handed over each time.
                    if (qisimiaoxiang_my == null) {
                        qisimiaoxiang_my = new Qisimiaoxiang_my();
                    }

                    replace2fragment_add(R.id.fragment_qisimiaoxiang, qisimiaoxiang_my);
                }
                break;

            case R.id.main_title_back_place:// 返回，直接将这个activity删除掉
                // Finishes the hosting activity rather than leaving only this fragment.
                getActivity().finish();
                break;
            case R.id.qisimiaoxiang_qisimiaoxiang_place_write:// 跳到写文章的界面
                if (getSharedPreferences("admin", "islogin", false).equals(false) || getSharedPreferences("admin", "uid").equals("")) {
                    // 显示没有登录的提示框
                    showAlertDialog(getActivity());
                } else {
                    // Unlike the personal screen, a new writing fragment is built on every click.
                    replace2fragment(R.id.fragment_qisimiaoxiang, new Qisimiaoxiang_write());

                }
                break;
            case R.id.qisimiaoxiang_qisimiaoxiang_btn01:// 第一个按钮的监听器
                // Clicking the tab already selected does nothing. Otherwise the tab, the page and
                // the rows reset together, so the first reply for the new tab lands on page 1 with
                // an empty list.
                if (checked != 1) {// 如果当前未选中
                    checked = 1;
                    page = 1;
                    list.clear();
                    // A fresh adapter over the now-empty list clears the old tab's rows from the
                    // screen before the new page arrives.
                    xListView.setAdapter(new AdapterList());

                    // 控制文字颜色
                    qisimiaoxiang_qisimiaoxiang_tv01.setTextColor(getResources().getColor(R.color.color_fancy_btn));
                    qisimiaoxiang_qisimiaoxiang_tv02.setTextColor(getResources().getColor(R.color.color_text));
                    qisimiaoxiang_qisimiaoxiang_tv03.setTextColor(getResources().getColor(R.color.color_text));
                    // 隐藏控件的显示隐藏

                    qisimiaoxiang_qisimiaoxiang_iv01.setVisibility(View.VISIBLE);
                    // One of the three indicator images is shown, matching the chosen tab; the
                    // other two are gone.
                    qisimiaoxiang_qisimiaoxiang_iv02.setVisibility(View.GONE);
                    qisimiaoxiang_qisimiaoxiang_iv03.setVisibility(View.GONE);

                    // 从服务器获取数据
                    new newThread(1).start();
                }

                break;
            case R.id.qisimiaoxiang_qisimiaoxiang_btn02:// 第二个按钮的监听器
                // Same reset as the first tab, so newThread will send type 002; this branch also
                // shows a progress dialog while loading.
                if (checked != 2) {// 如果当前未选中
                    checked = 2;
                    page = 1;
                    list.clear();
                    xListView.setAdapter(new AdapterList());

                    // 控制文字颜色
                    qisimiaoxiang_qisimiaoxiang_tv01.setTextColor(getResources().getColor(R.color.color_text));
                    qisimiaoxiang_qisimiaoxiang_tv02.setTextColor(getResources().getColor(R.color.color_fancy_btn));
                    qisimiaoxiang_qisimiaoxiang_tv03.setTextColor(getResources().getColor(R.color.color_text));

                    // 隐藏控件的显示隐藏

                    qisimiaoxiang_qisimiaoxiang_iv01.setVisibility(View.GONE);
                    qisimiaoxiang_qisimiaoxiang_iv02.setVisibility(View.VISIBLE);
                    qisimiaoxiang_qisimiaoxiang_iv03.setVisibility(View.GONE);

                    // 加载圈的加载
                    myDialog = null;
                    myDialog = new ProgressDialog(getActivity());
                    myDialog.setCanceledOnTouchOutside(true);
                    myDialog.setTitle("等待数据");
                    myDialog.setMessage("数据正在获取");
                    myDialog.setCancelable(true);
                    myDialog.show();
                    // 从服务器获取数据
                    new newThread(1).start();
                }
                break;
            case R.id.qisimiaoxiang_qisimiaoxiang_btn03:// 第三个按钮的监听器
                // Same reset for the third tab; newThread will send type 003.
                if (checked != 3) {// 如果当前未选中
                    checked = 3;
                    page = 1;
                    list.clear();
                    xListView.setAdapter(new AdapterList());

                    // 控制文字颜色
                    qisimiaoxiang_qisimiaoxiang_tv01.setTextColor(getResources().getColor(R.color.color_text));
                    qisimiaoxiang_qisimiaoxiang_tv02.setTextColor(getResources().getColor(R.color.color_text));
                    qisimiaoxiang_qisimiaoxiang_tv03.setTextColor(getResources().getColor(R.color.color_fancy_btn));
                    // 隐藏控件的显示隐藏

                    qisimiaoxiang_qisimiaoxiang_iv01.setVisibility(View.GONE);
                    qisimiaoxiang_qisimiaoxiang_iv02.setVisibility(View.GONE);
                    qisimiaoxiang_qisimiaoxiang_iv03.setVisibility(View.VISIBLE);

                    // 从服务器获取数据
                    new newThread(1).start();
                }
                break;

            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch to the view's normal handling.
        return false;
    }

	/*
     * Handler的创建
	 */

    Handler myHandler = new Handler() {

        // myHandler is built with the no-argument Handler constructor, so it runs on the looper of
        // the thread that created the fragment; the workers only send messages, and all list and
        // view changes happen here. what 1 carries a page reply, 2 a timeout, 3 a like reply.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:// 从服务器中获取数据

                    // s is the reply text and page the page number the worker asked for, both put
                    // in the Bundle by newThread.
                    String s = msg.getData().getString("s");
                    int page = msg.getData().getInt("page");

                    // 将返回过来的信息加入到列表中
                    try {
                        // 将数据解析
                        JSONArray j = new JSONArray(s);
                        // The local page shadows the field, hence the qualified name. Parsing runs
                        // first, so a reply that is not a JSON array throws before this line and
                        // leaves the field unchanged.
                        Qisimiaoxiang_qisimiaoxiang.this.page = page;
                        // 清空列表中的数据
                        if (page == 1) {
                            // Page 1, from a tab switch or pull-to-refresh, replaces the rows, and
                            // any later page appends. For example, after pages 1 and 2 with 10
                            // rows each the list holds 20, and a refresh brings it back to the 10
                            // rows of page 1.
                            list.clear();
                        }
                        // 将list中的内容提取出来
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject object = j.getJSONObject(i);
                            System.out.println(object);
                            HashMap<String, Object> row = getData(object);
                            // Rows that getData rejected are skipped, so the list can hold fewer
                            // rows than the reply had objects.
                            if (row != null) {
                                list.add(row);
                            }
                        }

                        // Saving and restoring the list state around setAdapter keeps the scroll
                        // position when the adapter is swapped.
                        Parcelable state = xListView.onSaveInstanceState();
                        // A new adapter over the same list makes the view rebuild every row from
                        // the updated maps.
                        AdapterList a = new AdapterList();
                        xListView
                                .setAdapter(a);
                        a.notifyDataSetChanged();
                        xListView.onRestoreInstanceState(state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed, so the header and footer animations stop
                    // either way.
                    onLoad();

                    // myDialog refers to the dialog shown most recently, and that is the one
                    // dismissed here.
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }

                    break;

                case 2:// 网络连接失败
                    if (getActivity() == null) {// the screen was left before the answer came
                        break;
                    }
                    // A timeout keeps the rows and the page field as they were; only the loading
                    // indicators stop.
                    showToast("网络连接失败");
                    onLoad();

                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    break;

                case 3:// 将点赞的数量加1
                    if (getActivity() == null) {// the screen was left before the answer came
                        break;
                    }
                    String s3 = msg.getData().getString("s");
                    // which is the adapter position captured in getView when the like area was
                    // tapped, used below as a list index.
                    int which = msg.getData().getInt("which");
                    // 将返回过来的信息加入到列表中
                    try {
                        // 将数据解析
                        JSONArray j = new JSONArray(s3);
                        // 将list中的内容提取出来
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject object = j.getJSONObject(i);
                            System.out.println(object);
                            // The reply is an array of objects whose "massage" field is compared;
                            // any value other than these two changes nothing.
                            if (object.get("massage").equals("success")) {
                                HashMap<String, Object> map = list.get(which);
                                // Adds one to the stored count and stores it back as an Integer,
                                // e.g. "4" becomes 5. The row map is changed in place, so
                                // rebuilding the adapter shows the new count.
                                map.put("likenum",
                                        Integer.parseInt(list.get(which).get(
                                                "likenum").toString()) + 1);
                            } else if (object.get("massage").equals("liked")) {// 如果点过赞了
                                // A repeat like leaves the count as it is and explains why in a
                                // dialog.
                                showAlertDialog_String(getActivity(),
                                        "该条信息已经点赞过了");
                            }
                        }
                        // Same rebuild as case 1, keeping the scroll position.
                        Parcelable state = xListView.onSaveInstanceState();
                        AdapterList a = new AdapterList();
                        xListView.setAdapter(a);
                        a.notifyDataSetChanged();
                        xListView.onRestoreInstanceState(state);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    break;
            }
            // Handler's own handleMessage does nothing further for these messages.
            super.handleMessage(msg);
        }

    };

    /*
     * 停止刷新和加载，并更新刷新时间
     */
    private void onLoad() {
        // Stops both the pull-down refresh and the footer load, since either may have started the
        // request, then stamps the header with getTime's text.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(getTime());
    }

    @Override
    public void onRefresh() {
        System.out.println("刷新");
        // Resets to page 1 here as well as when the reply arrives, so the handler clears the list
        // instead of appending.
        page = 1;
        // 加载圈的加载
        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        myDialog.show();

        // page was just set to 1, so this fetches the first page of the current tab.
        new newThread(page).start();
    }

    @Override
    public void onLoadMore() {
        System.out.println("加载");
        // 加载圈的加载
        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        myDialog.show();

        // With page at 1, page 2 is requested. The field moves to it only when its rows arrive,
        // so a page whose request failed is asked for again.
        new newThread(page + 1).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row for a tap is taken at position - 1, so tap position 1 opens list.get(0); the
        // post's wid, head and username are passed to the detail fragment.
        replace2fragment_add(R.id.fragment_qisimiaoxiang,
                Qisimiaoxiang_zhengwen.newInstance(list.get(position - 1).get("wid").toString(), list.get(position - 1).get("head").toString(), list.get(position - 1).get("username").toString()));
    }

    /**
     * 网络请求模板
     */
    public class newThread extends Thread {
        /**
         * The page this request asks for, shadowing the fragment's page field; it is echoed back
         * to the handler in the Bundle.
         */
        private int page = 0;

        public newThread(int i) {
            page = i;
        }

        @Override
        public void run() {
            // checked is read when run executes, not when the thread is created, so the type
            // follows the tab selected at that moment.
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "reqwhimsyfrist");
            maps.put("page", String.valueOf(page));
            // Prefixes the tab number with two zeros, e.g. checked 3 gives type 003.
            maps.put("type", "00" + checked);
            System.out.println(maps);

            // Page and like requests go to the same servlet and differ by mode.
            String url = FinalUtils.URLID + "WhimsyServlet";

            new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();

            try {
                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message m = new Message();
                // The reply text outTime is treated as a timeout and becomes message 2; any other
                // text is passed on as the page reply.
                if (s.equals("outTime")) {// 若网络连接超时
                    m.what = 2;
                    myHandler.sendMessage(m);
                } else {// 网络连接成功

                    m.what = 1;
                    Bundle b = new Bundle();
                    b.putString("s", s);
                    b.putInt("page", page);
                    m.setData(b);
                    myHandler.sendMessage(m);
                }

            } catch (Exception e) {
                // When the request throws, no message is posted, so the handler never runs for
                // this request.
                e.printStackTrace();
            }
        }
    }

    /**
     * 帖子点赞其请求模板
     */
    public class newThread1 extends Thread {
        /**
         * Adapter position of the liked row, sent back so the handler knows which map's count to
         * raise.
         */
        private int which = 1;// 标注是列表中的第几行数据的帖子点赞
        private String wid = "";

        public newThread1(int which, String wid) {
            this.which = which;
            this.wid = wid;
        }

        @Override
        public void run() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("mode", "likewhimsy");
            // The user's identity comes from the saved admin preferences; the value stored under
            // Taken is sent as uuid.
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("uid", getSharedPreferences("admin", "uid"));
            maps.put("wid", wid);
            System.out.println(maps);

            String url = FinalUtils.URLID + "WhimsyServlet";

            new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();

            try {
                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message m = new Message();
                if (s.equals("outTime")) {// 若网络连接超时
                    m.what = 2;
                    myHandler.sendMessage(m);
                } else {// 网络连接成功

                    // A like reply goes out as message 3, with the row position beside the reply
                    // text; a timeout shares message 2 with page requests.
                    m.what = 3;
                    Bundle b = new Bundle();
                    b.putString("s", s);
                    b.putInt("which", which);
                    m.setData(b);
                    myHandler.sendMessage(m);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用于装载列表中控件的类
     */
    class ViewHolder {
        /**
         * One holder per inflated row view, stored as its tag so a recycled row skips the
         * findViewById lookups.
         */
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView head;
        TextView title;
        TextView username;
        TextView time;
        TextView likenum;
        View list_qisimiaoxiang_licknum_place;// 这个是用于控制的是点赞的
    }

    /**
     * 用于装载列表的Adapter
     */
    class AdapterList extends BaseAdapter {

        /**
         * 记载当前图片是否被显示了出来
         */
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        /**
         * Counts the shared list directly, so the count follows list as soon as it changes.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns the position itself rather than the row map; callers read list instead.
         */
        @Override
        public Object getItem(int arg0) {

            return arg0;
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

		/*
         * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no row to recycle: inflate one and cache its widgets;
            // otherwise reuse the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_qisimiaoxiang, null);
                holder.img1 = (ImageView) convertView
                        .findViewById(R.id.list_qisimiaoxiang_iv01);
                holder.img2 = (ImageView) convertView
                        .findViewById(R.id.list_qisimiaoxiang_iv02);
                holder.img3 = (ImageView) convertView
                        .findViewById(R.id.list_qisimiaoxiang_iv03);
                holder.head = (ImageView) convertView
                        .findViewById(R.id.list_qisimiaoxiang_ivhead);
                holder.title = (TextView) convertView
                        .findViewById(R.id.list_qisimiaoxiang_title);
                holder.username = (TextView) convertView
                        .findViewById(R.id.list_qisimiaoxiang_username);
                holder.time = (TextView) convertView
                        .findViewById(R.id.list_qisimiaoxiang_time);
                holder.likenum = (TextView) convertView
                        .findViewById(R.id.list_qisimiaoxiang_licknum);
                holder.list_qisimiaoxiang_licknum_place = convertView
                        .findViewById(R.id.list_qisimiaoxiang_licknum_place);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            System.out.println("到这里来了");

            // Every field is rewritten on each bind because a recycled view still shows the
            // previous row's values.
            holder.title.setText((String) list.get(position).get("title"));
            holder.username.setText((String) list.get(position).get("username"));
            holder.time.setText((String) list.get(position).get("time"));
            // toString handles likenum both as the String from getData and as the Integer set
            // after a like.
            holder.likenum.setText(list.get(position).get("likenum").toString());
            // The listener is replaced on each bind, so a recycled row likes the post at its
            // current position, not the one it showed before.
            holder.list_qisimiaoxiang_licknum_place
                    .setOnClickListener(new View.OnClickListener() {// 帖子点赞

                        @Override
                        public void onClick(View v) {// 帖子点赞

                            // 进行网络请求，帖子点赞
                            if (getSharedPreferences("admin", "islogin", false)
                                    .equals(false)
                                    || getSharedPreferences("admin", "uid")
                                    .equals("")) {
                                // 显示没有登录的提示框
                                showAlertDialog(getActivity());
                            } else {
                                // position and wid are captured now and sent with the like; the
                                // handler later uses position to find the row.
                                new newThread1(position, (String) list.get(
                                        position).get("wid")).start();
                            }

                        }
                    });

            // img must parse as a JSON array with at least three entries; if parsing or any index
            // fails, the catch skips the remaining images and the avatar for this bind.
            try {
                // 将图片列表加载到控件中
                JSONArray jArray = new JSONArray(String.valueOf(list.get(
                        position).get("img")));
                // The literal text null marks an empty slot and hides that image view; otherwise
                // the URL loads through the shared options. A row with a single picture thus shows
                // img1 only.
                if (!jArray.getString(0).equals("null")) {
                    holder.img1.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(jArray.getString(0), holder.img1,
                            options, animateFirstListener);
                } else {
                    holder.img1.setVisibility(View.GONE);
                }
                if (!jArray.getString(1).equals("null")) {
                    holder.img2.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(jArray.getString(1), holder.img2,
                            options, animateFirstListener);
                } else {
                    holder.img2.setVisibility(View.GONE);
                }
                if (!jArray.getString(2).equals("null")) {
                    holder.img3.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(jArray.getString(2), holder.img3,
                            options, animateFirstListener);
                } else {
                    holder.img3.setVisibility(View.GONE);
                }

                // 将头像加载到控件中
                imageLoader.displayImage(
                        (String) list.get(position).get("head"), holder.head,
                        options, animateFirstListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * 用于图片显示之时的监听器
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Remembers URIs already shown so that only the first completed load of each one fades in.
         * Each AdapterList has its own listener, so this record starts empty whenever the adapter
         * is replaced.
         */
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap is ignored; a URI is recorded only at its first fade, which lasts 500
            // ms.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * 展示没有登录的提示框如果没有登录的话
     *
     * @param context
     */
    public void showAlertDialog(Context context) {

        // Builds and shows a one-button CustomDialog with the not-logged-in message; the button
        // only dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您还没有登录，请先登录账户！");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
