/*
 * Builds the home screen: init puts local drawables on the header, background and six menu rows,
 * wires their clicks, shows a progress dialog and starts worker threads for network data.
 * newThread always fetches the banner list, and newThread1 fetches a head-image path only when a
 * stored token and uid exist. Both post replies to myHandler, which runs on the looper of the
 * thread that built the fragment. There the banner JSON fills banners and initView builds a
 * looping carousel, or newThread2 loads the head image, which is then shown rounded in
 * main_home_bg02. Page callbacks keep the carousel wrapping by jumping from copy pages to real
 * ones once scrolling stops.
 */
package com.example.yumiaokeji.yumiaochuxu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yumiaokeji.yumiaochuxu.R;
import com.example.yumiaokeji.yumiaochuxu.activity.Chengzhangzhangpu;
import com.example.yumiaokeji.yumiaochuxu.activity.Chuxuguan;
import com.example.yumiaokeji.yumiaochuxu.activity.Jiaoyuzhixun;
import com.example.yumiaokeji.yumiaochuxu.activity.Qisimiaoxiang;
import com.example.yumiaokeji.yumiaochuxu.activity.Rijiben;
import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.activity.Tiantianpai;
import com.example.yumiaokeji.yumiaochuxu.adapter.Mypager;
import com.example.yumiaokeji.yumiaochuxu.base.BaseFgmt;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.AutoScrollViewPager;
import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.example.yumiaokeji.yumiaochuxu.utils.UILApplication;
import com.example.yumiaokeji.yumiaochuxu.utils.UpdateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title button and menu rows, and as the carousel's
 * page-change listener.
 */
public class Main_home extends BaseFgmt implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private View view;

    /**
     * 更新管理
     */
    private UpdateManager mUpdateManager;

    private View main_title_right_iv_place;
    private ImageView main_title_right_iv, main_home_title_middle;

    private View main_home_bg01;
    private ImageView main_home_bg02;
    private ImageView main_home_bg03, main_home_bg04;

    private View main_home_list01_place;
    private ImageView main_home_list01_iv_left, main_home_list01_iv_middle,
            main_home_list01_iv_right;

    private View main_home_list02_place;
    private ImageView main_home_list02_iv_left, main_home_list02_iv_middle,
            main_home_list02_iv_right;

    private View main_home_list03_place;
    private ImageView main_home_list03_iv_left, main_home_list03_iv_middle,
            main_home_list03_iv_right;

    private View main_home_list04_place;
    private ImageView main_home_list04_iv_left, main_home_list04_iv_middle,
            main_home_list04_iv_right;

    private View main_home_list05_place;
    private ImageView main_home_list05_iv_left, main_home_list05_iv_middle,
            main_home_list05_iv_right;

    private View main_home_list06_place;
    private ImageView main_home_list06_iv_left, main_home_list06_iv_middle,
            main_home_list06_iv_right;

    /**
     * One map per banner entry, with keys "img" and "type"; handler case 1 appends to it, so each
     * successful banner reply adds its entries after any already present.
     */
    private ArrayList<HashMap<String, String>> banners = new ArrayList<HashMap<String, String>>();

    private AutoScrollViewPager main_home_viewpager;

    private Mypager mypager;

    private ImageLoader imageLoader;

    /**
     * options1 differs from options only by its RoundedBitmapDisplayer with radius 90.
     */
    private DisplayImageOptions options, options1;

    /**
     * Carousel pages in adapter order, copy pages included, so its size minus two is the count of
     * real entries that onPageSelected depends on.
     */
    private ArrayList<View> views = new ArrayList<View>();

    /**
     * Set when a page is selected and cleared when the pager goes idle, so the corrective jump
     * runs once per selection.
     */
    private boolean mIsChanged = false;

    /**
     * Adapter index of the page on screen; it starts at the first real entry because index 0 holds
     * the copy of the last entry.
     */
    private int mCurrentPagePosition = FIRST_ITEM_INDEX;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init finds every child view through this root, so it cannot run before onCreateView has
        // stored it.
        view = inflater.inflate(R.layout.main_home, container, false);
        return view;
    }

    @Override
    public void init() {
        UILApplication.initImageLoader(getActivity());
        imageLoader = ImageLoader.getInstance();
        // Both option sets decode as ARGB_8888, downsample by an integer factor, cache in memory
        // and on disc and wait 100 ms before loading.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
                .cacheOnDisc(true).delayBeforeLoading(100).build();
        options1 = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(90)).delayBeforeLoading(100)
                .build();
        main_title_right_iv_place = view.findViewById(R.id.main_title_right_iv_place);
        main_title_right_iv_place.setOnClickListener(this);

        main_home_title_middle = (ImageView) view.findViewById(R.id.main_home_title_middle);
        // Each decorative image is decoded through readBitMap and set as the view's background,
        // not its image content.
        main_home_title_middle.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_title_iv_middle)));

        main_title_right_iv = (ImageView) view.findViewById(R.id.main_title_right_iv);
        main_title_right_iv.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_title_iv_right)));

        main_home_bg01 = view.findViewById(R.id.main_home_bg01);
        main_home_bg01.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_bg01)));

        main_home_bg02 = (ImageView) view.findViewById(R.id.main_home_bg02);
        main_home_bg02.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_bg02)));

        main_home_bg03 = (ImageView) view.findViewById(R.id.main_home_bg03);
        main_home_bg03.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_bg03)));

        // Each menu row uses this fragment as its listener; onClick tells the rows apart by view
        // id.
        main_home_list01_place = view.findViewById(R.id.main_home_list01_place);
        main_home_list01_place.setOnClickListener(this);

        main_home_list01_iv_left = (ImageView) view.findViewById(R.id.main_home_list01_iv_left);
        main_home_list01_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list01_iv_left)));
        main_home_list01_iv_right = (ImageView) view.findViewById(R.id.main_home_list01_iv_right);
        main_home_list01_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list_right)));

        main_home_list02_place = view.findViewById(R.id.main_home_list02_place);
        main_home_list02_place.setOnClickListener(this);

        main_home_list02_iv_left = (ImageView) view.findViewById(R.id.main_home_list02_iv_left);
        main_home_list02_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list02_iv_left)));
        main_home_list02_iv_right = (ImageView) view.findViewById(R.id.main_home_list02_iv_right);
        main_home_list02_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list_right)));

        main_home_list03_place = view.findViewById(R.id.main_home_list03_place);
        main_home_list03_place.setOnClickListener(this);
        main_home_list03_iv_left = (ImageView) view.findViewById(R.id.main_home_list03_iv_left);
        main_home_list03_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list03_iv_left)));
        main_home_list03_iv_right = (ImageView) view.findViewById(R.id.main_home_list03_iv_right);
        main_home_list03_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list_right)));

        main_home_list04_place = view.findViewById(R.id.main_home_list04_place);
        main_home_list04_place.setOnClickListener(this);
        main_home_list04_iv_left = (ImageView) view.findViewById(R.id.main_home_list04_iv_left);
        main_home_list04_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list04_iv_left)));
        main_home_list04_iv_right = (ImageView) view.findViewById(R.id.main_home_list04_iv_right);
        main_home_list04_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list_right)));

        main_home_list05_place = view.findViewById(R.id.main_home_list05_place);
        main_home_list05_place.setOnClickListener(this);
        main_home_list05_iv_left = (ImageView) view.findViewById(R.id.main_home_list05_iv_left);
        main_home_list05_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list05_iv_left)));
        main_home_list05_iv_right = (ImageView) view.findViewById(R.id.main_home_list05_iv_right);
        main_home_list05_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list_right)));

        main_home_list06_place = view.findViewById(R.id.main_home_list06_place);
        main_home_list06_place.setOnClickListener(this);
        main_home_list06_iv_left = (ImageView) view.findViewById(R.id.main_home_list06_iv_left);
        main_home_list06_iv_left.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list06_iv_left)));
        main_home_list06_iv_right = (ImageView) view.findViewById(R.id.main_home_list06_iv_right);
        main_home_list06_iv_right.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(),
                R.drawable.main_home_list_right)));

        // A dialog left by an earlier init is dismissed before it is replaced, so repeating init
        // does not leave an old dialog showing.
        if (myDialog != null) {
            myDialog.dismiss();
        }
        myDialog = null;
        myDialog = new ProgressDialog(getActivity());
        // The user can cancel the dialog with back or an outside touch; that only closes it, and
        // the request threads keep running.
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setTitle("等待数据");
        myDialog.setMessage("数据正在获取");
        myDialog.setCancelable(true);
        myDialog.show();

        // The banner request always starts; its reply reaches myHandler as message 1, or as 2 when
        // the reply is "outTime".
        new newThread().start();

        // The head-image request sends the stored token and uid, so it starts only when both
        // preference values are non-empty.
        if (!getSharedPreferences("admin", "Taken").equals("")
                && !getSharedPreferences("admin", "uid").equals("")){
            new newThread1().start();
        }
    }

    /**
     * Fades in an image the first time its URI finishes loading and records the URI, so later
     * loads of it appear without the 500 ms animation. The synchronized list lets several threads
     * read and add to it.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
     * Adapter index of the first real banner.
     */
    private static final int FIRST_ITEM_INDEX = 1;// 真实补位的坐标

    /**
     * Zero-based index of the real entry on screen, stored by setCurrentDot as the adapter
     * position minus one.
     */
    private int mCurrentIndex;

    /**
     * One shared instance, so its record of displayed URIs lasts across loads.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private ImageView im;

    /**
     * Banner array last parsed by case 1; carousel click handlers read entries from it at page
     * index minus one.
     */
    private JSONArray j = null;

    private ProgressDialog myDialog = null;

    /**
     * Message codes: 1 carries banner JSON, 2 marks an "outTime" reply from either request, 3
     * carries head-image JSON and 4 carries the loaded bitmap. All view changes happen here, not
     * on the worker threads.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String s = msg.getData().getString("s");
                    try {
                        // A JSON error, for example a missing "img" or "type" key, skips initView.
                        // Entries parsed before the error stay in banners, and the dialog is still
                        // hidden.
                        j = new JSONArray(s);
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject jsonObject = j.getJSONObject(i);
                            System.out.println(jsonObject);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("img", jsonObject.getString("img"));
                            hashMap.put("type", jsonObject.getString("type"));
                            banners.add(hashMap);
                        }
                        initView(j.length());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The dialog is hidden whether parsing worked or not.
                    if (myDialog != null) {
                        myDialog.hide();
                    }

                    break;
                }
                case 2: {
                    showToast("网络连接失败");
                    if (myDialog != null) {
                        myDialog.hide();
                    }
                    break;
                }
                case 3: {
                    String s = msg.getData().getString("s");
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        // Only the first object's "path" is used; an empty array or a missing key
                        // throws JSONException, and then no image load starts.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        System.out.println(jsonObject);
                        // loadImageSync blocks, so the load runs on its own thread and returns
                        // through message 4.
                        newThread2 headThread = new newThread2(jsonObject.getString("path"));
                        headThread.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (myDialog != null) {
                        myDialog.hide();
                    }

                    break;
                }
                case 4: {
                    // A null bitmap leaves main_home_bg02 as it was.
                    Bitmap b = msg.getData().getParcelable("bitmap");
                    if (b != null) {
                        main_home_bg02.setImageBitmap(toRoundBitmap(b));
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds one ImageView for each of the x real entries and the two copies, hands them to the
     * adapter and starts auto-scrolling from page 1. x is the parsed array length; if banners is
     * empty, banners.get(banners.size() - 1) throws, so at least one entry is needed.
     */
    private void initView(final int x) {
        main_home_viewpager = (AutoScrollViewPager) view
                .findViewById(R.id.main_home_viewpager);
        // first and last entries are copies so the carousel can wrap around
        final ArrayList<HashMap<String, String>> lunboUrls = new ArrayList<>();
        // With entries A, B and C the list becomes C, A, B, C, A, so page i shows entry i of
        // lunboUrls.
        lunboUrls.add(banners.get(banners.size() - 1));
        lunboUrls.addAll(banners);
        lunboUrls.add(banners.get(0));
        mypager = new Mypager();
        main_home_viewpager.setAdapter(mypager);
        // views gets a new list instead of being cleared, so the adapter receives a fresh list.
        views = new ArrayList<View>();
        for (int i = 0; i < x + 2; i++) {
            // When the fragment has no activity, that page is skipped and views ends up shorter
            // than x + 2.
            if (getActivity() != null) {
                // A final copy of i lets each click listener keep its own page number.
                final int index = i;
                im = new ImageView(getActivity());
                im.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                im.setScaleType(ImageView.ScaleType.FIT_XY);
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The page's "type" chooses the action: "wheel" opens Show_one, "img"
                        // shows a picture fragment and "viode" opens the entry's URL with
                        // ACTION_VIEW; any other value does nothing.
                        if (lunboUrls.get(index).get("type").equals("wheel")) {
                            intent2Act(Show_one.class, "which", "choujiang");
                        } else if (lunboUrls.get(index).get("type").equals("img")) {
                            try {
                                // index - 1 maps a page to its JSON entry: page 1 is entry 0. On
                                // copy pages this gives -1 or x, both outside the array, so
                                // getJSONObject throws and the click only prints the stack trace.
                                JSONObject jsonObject = j.getJSONObject(index - 1);
                                System.out.println(jsonObject);
                                // The entry's "title" and "url" go to ShowOnePic, which
                                // replace2fragment_add puts into fragment_main.
                                replace2fragment_add(R.id.fragment_main, ShowOnePic.newInstance(jsonObject.get("title").toString(), jsonObject.get("url").toString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (lunboUrls.get(index).get("type").equals("viode")) {
                            System.out.println("点击视频");
                            try {
                                JSONObject jsonObject = j.getJSONObject(index - 1);
                                System.out.println(jsonObject);
                                Uri uri = Uri.parse(jsonObject.get("url").toString());
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                views.add(im);
                // Copy pages load the same "img" URL as the real page they mirror, so they look
                // identical.
                imageLoader.displayImage(lunboUrls.get(i).get("img"), im,
                        options);
            }
        }
        // The adapter gets the views only after the loop, so it sees every page at once.
        mypager.changData(views);
        main_home_viewpager.startAutoScroll();
        main_home_viewpager.setInterval(2000);
        main_home_viewpager.setAutoScrollDurationFactor(20);
        main_home_viewpager.setOnPageChangeListener(this);
        // Starting on page 1 without animation keeps the copy at page 0 from showing first.
        main_home_viewpager.setCurrentItem(mCurrentPagePosition, false);
    }

    @Override
    public void onClick(View v) {
        // Rows 03 and 04 check for a stored login first; the other targets open without a check.
        switch (v.getId()) {
            case R.id.main_title_right_iv_place:
                intent2Act(Show_one.class, "which", "main_home_anquanbaozhang");
                break;
            case R.id.main_home_list01_place:
                intent2Act(Chuxuguan.class);
                break;
            case R.id.main_home_list02_place:
                intent2Act(Tiantianpai.class);
                break;
            case R.id.main_home_list03_place:
                // The row opens only when the stored "islogin" value does not equal false and uid
                // is non-empty; otherwise the login prompt appears.
                if (!getSharedPreferences("admin", "islogin", false).equals(false)
                        && !getSharedPreferences("admin", "uid").equals("")) {
                    intent2Act(Rijiben.class);
                } else {
                    showAlertDialog(getActivity());
                }
                break;
            case R.id.main_home_list04_place:
                if (!getSharedPreferences("admin", "islogin", false).equals(false)
                        && !getSharedPreferences("admin", "uid").equals("")) {
                    intent2Act(Chengzhangzhangpu.class);
                } else {
                    showAlertDialog(getActivity());
                }
                break;
            case R.id.main_home_list05_place:
                intent2Act(Qisimiaoxiang.class);
                break;
            case R.id.main_home_list06_place:
                intent2Act(Jiaoyuzhixun.class);
                break;
        }
    }

    /**
     * Nothing happens during scrolling; wrapping is handled on selection and when the pager goes
     * idle.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Maps wrap pages to real ones. Any page past the last entry maps to 1, and page 0 maps to the
     * last entry. The actual jump waits until scrolling stops.
     */
    @Override
    public void onPageSelected(int position) {
        mIsChanged = true;
        // Example with three entries (pages 0 to 4): page 4 is the copy of the first entry, so it
        // maps to 1. The entries are the pages less the two copies.
        if (position > views.size() - 2) {
            mCurrentPagePosition = FIRST_ITEM_INDEX;
        } else if (position < FIRST_ITEM_INDEX) {
            // With three entries, page 0 maps to views.size() - 2, which is 3, the real page of
            // the last entry.
            mCurrentPagePosition = views.size() - 2;
        } else {
            mCurrentPagePosition = position;
        }
        setCurrentDot(mCurrentPagePosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The jump waits for idle so it does not cut off the swipe; done without animation, the
        // switch from a copy to its real twin cannot be seen because both show the same image.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (mIsChanged) {
                mIsChanged = false;
                main_home_viewpager
                        .setCurrentItem(mCurrentPagePosition, false);
            }
        }
    }

    /**
     * Turns an adapter position into a zero-based entry index and stores it in mCurrentIndex.
     * Indexes outside 0 to views.size() - 1 and repeats of the stored index are ignored; for
     * example, position 1 stores 0.
     */
    private void setCurrentDot(int positon) {
        if (positon - 1 < 0 || positon - 1 > views.size() - 1) {
            return;
        }
        if (mCurrentIndex == positon - 1) {
            return;
        }

        mCurrentIndex = positon - 1;
    }

    /**
     * AlertDialog
     **/
    public void showAlertDialog(Context context) {
        // The dialog only tells the user to log in; its single button dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您还没有登录，请先登录账户！");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /**
     * Sends a blocking GET with mode CarFigure and hands the reply to myHandler without touching
     * views. Any exception, including a null reply reaching s.equals, is only printed, so no
     * message is sent and the dialog stays up.
     */
    public class newThread extends Thread {

        @Override
        public void run() {
            Map<String, String> maps = new HashMap<>();
            maps.put("mode", "CarFigure");
            maps.put("head", "head");

            System.out.println(maps);

            // The endpoint is the FinalUtils.URLID base followed by the servlet name.
            String url = FinalUtils.URLID + "StudyTourCampServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message m = new Message();
                // The literal reply "outTime" is read as a network failure and becomes message 2.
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
     * Asks HeaderServlet for the user's head image using the stored username, the token sent as
     * "uuid", and uid; any reply other than "outTime" goes to case 3 as a JSON string.
     */
    public class newThread1 extends Thread {

        @Override
        public void run() {
            Map<String, String> maps = new HashMap<>();
            maps.put("mode", "reqhead");
            maps.put("username", getSharedPreferences("admin", "username"));
            maps.put("uuid", getSharedPreferences("admin", "Taken"));
            maps.put("type", "dayhead");
            maps.put("uid", getSharedPreferences("admin", "uid"));

            System.out.println(maps);

            String url = FinalUtils.URLID + "HeaderServlet";
            new StrictMode.ThreadPolicy.Builder().permitAll().build();
            try {
                String s = NetTool.sendGetRequest(url, maps, "UTF-8");
                Message m = new Message();
                if (s.equals("outTime")) {
                    m.what = 2;
                    myHandler.sendMessage(m);
                } else {
                    m.what = 3;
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
     * Loads the image at url on its own thread and posts the result as message 4; case 4 checks it
     * for null.
     */
    public class newThread2 extends Thread {

        private String url;

        public newThread2(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            Bitmap b = imageLoader.loadImageSync(url);
            Message m = new Message();
            m.what = 4;
            Bundle bundle = new Bundle();
            bundle.putParcelable("bitmap", b);
            m.setData(bundle);
            myHandler.sendMessage(m);
        }
    }
}
