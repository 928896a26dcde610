/*
 * Robolectric tests of the start-up path and Main: the Wel welcome and guide pages, Main_home's
 * banners and entries, the four radio tabs, the My tab after log-in, automatic log-in at start and
 * the version update offer. Most tests start Main with main(), which does not idle the looper, so
 * each test decides when server answers are delivered: TestApp.until and TestApp.click let queued
 * messages run, while tap and clickPage do not. The log-in state is kept in the "admin" shared
 * preferences, which TestApp.loggedIn fills and Main refreshes at start.
 */
package com.example.yumiaokeji.yumiaochuxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.activity.Login;
import com.example.yumiaokeji.yumiaochuxu.activity.Main;
import com.example.yumiaokeji.yumiaochuxu.activity.SendHeadPic;
import com.example.yumiaokeji.yumiaochuxu.activity.Shezhi;
import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.activity.Wel;
import com.example.yumiaokeji.yumiaochuxu.activity.XiuGaiXueXiao;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_home;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_my_login;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_my_unlogin;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_share;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_yoosure;
import com.example.yumiaokeji.yumiaochuxu.fragment.Wel_wel;
import com.example.yumiaokeji.yumiaochuxu.fragment.Wel_wel_viewpage;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stub.Account;
import stub.Seed;

/** Wel, Main and its tabs, the My tab, auto log-in and the update; Main's expiry check stays in force. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    /** Main started without letting the looper run, so the versionUpdate answer is not yet delivered. */
    private static ActivityController<Main> main() {
        // There is no visible step here, so Main gets no window; this is why clickPage builds
        // pager pages itself.
        return Robolectric.buildActivity(Main.class).create().start().resume();
    }

    /**
     * Clicks the radio button, runs the pending fragment transaction at once and returns what is
     * now in fragment_main. The cast is unchecked, so a wrong type fails only where the caller
     * assigns it.
     */
    private static <T extends Fragment> T tab(Main m, int rb) {
        m.findViewById(rb).performClick();
        m.getSupportFragmentManager().executePendingTransactions();
        return (T) m.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Asserts that the next started activity is c and returns its "which" extra.
     */
    private static String which(android.app.Activity a, Class<?> c) {
        Intent i = next(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i.getStringExtra("which");
    }

    /** The My tab after the log-in entry's Login answered 41 (the account logged in already). */
    private static Main_my_login myLoggedIn(Main m) {
        // The fourth tab begins as Main_my_unlogin, and its log-in button starts Login.
        Main_my_unlogin un = tab(m, R.id.main_radio_rb4);
        un.getView().findViewById(R.id.main_my_unlogin_btn_denglu).performClick();
        Intent login = next(m);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Result code 41 with no data makes Main show Main_my_login under the tag main_login.
        shadowOf(m).receiveResult(login, 41, null);
        m.getSupportFragmentManager().executePendingTransactions();
        return (Main_my_login) m.getSupportFragmentManager().findFragmentByTag("main_login");
    }

    /** A tap that lets no looper message run (the version answer would close Main). */
    private static void tap(Fragment f, int id) {
        TestApp.view(f, id).performClick();
    }

    private static String text(Fragment f, int id) {
        return ((TextView) TestApp.view(f, id)).getText().toString();
    }

    @Test
    public void startShowsWelcomeGuideThenMainHome() throws Exception {
        TestApp.server();
        Wel wel = Robolectric.buildActivity(Wel.class).setup().get();
        assertTrue(TestApp.top(wel, R.id.fragment_wel) instanceof Wel_wel);
        // Wel shows Wel_wel first, and after three seconds of main-looper time the guide has
        // replaced it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Wel_wel_viewpage guide = TestApp.top(wel, R.id.fragment_wel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager vp = TestApp.view(guide, R.id.viewpager);
        assertEquals(3, vp.getAdapter().getCount());
        // Jumps to the last of the three guide pages without animation, then lets the pager
        // settle.
        vp.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Every laid-out page whose image has a click listener is clicked; the test expects this
        // to finish Wel and start Main.
        for (int c = 0; c < vp.getChildCount(); c++) {
            android.view.View page = vp.getChildAt(c).findViewById(R.id.wel_viewpager_imageview);
            if (page.hasOnClickListeners()) {
                page.performClick();
            }
        }
        assertTrue(wel.isFinishing());
        Intent i = next(wel);
        assertEquals(Main.class.getName(), i.getComponent().getClassName());
        // Main is started with the intent that Wel sent.
        final Main m = Robolectric.buildActivity(Main.class, i).create().start().resume().get();
        final Main_home home = TestApp.top(m, R.id.fragment_main);
        final ViewPager banners = TestApp.view(home, R.id.main_home_viewpager);
        TestApp.until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 5);
        int[] rows = {R.id.main_home_list01_place, R.id.main_home_list02_place, R.id.main_home_list03_place,
                R.id.main_home_list04_place, R.id.main_home_list05_place, R.id.main_home_list06_place};
        // All six home entries must be clickable.
        for (int r : rows) {
            assertTrue(TestApp.view(home, r).isClickable());
        }
        // logged out: diary and ledger ask to log in first
        TestApp.click(home, R.id.main_home_list03_place);
        assertEquals("您还没有登录，请先登录账户！", TestApp.dialogMessage());
        TestApp.dialogOk();
        TestApp.click(home, R.id.main_home_list04_place);
        assertEquals("您还没有登录，请先登录账户！", TestApp.dialogMessage());
    }

    @Test
    public void bannersOpenWheelPictureAndVideo() throws Exception {
        TestApp.server();
        Main m = main().get();
        final Main_home home = (Main_home) m.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        final ViewPager banners = TestApp.view(home, R.id.main_home_viewpager);
        TestApp.until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 5);
        // The title's right icon opens Show_one with the which value checked below.
        TestApp.click(home, R.id.main_title_right_iv_place);
        assertEquals("main_home_anquanbaozhang", which(m, Show_one.class));
        // pages: [copy of 3, wheel, img, viode, copy of 1]
        clickPage(banners, 1);
        assertEquals("choujiang", which(m, Show_one.class));
        // Page 3 opens no screen: it hands the video address to an outside viewer through
        // ACTION_VIEW.
        clickPage(banners, 3);
        Intent video = next(m);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(FinalUtils.URLID + "files/home/viode.mp4", video.getDataString());
        // Page 2 stays inside Main and shows a picture fragment, which is identified by its title.
        clickPage(banners, 2);
        Fragment pic = TestApp.top(m, R.id.fragment_main);
        assertEquals("育苗储蓄", text(pic, R.id.main_title_middle));
    }

    @Test
    public void fourBannersWrapToTheirOwnPages() throws Exception {
        TestApp.server();
        JSONArray four = new JSONArray();
        for (int i = 0; i < 4; i++) {
            four.put(new JSONObject().put("img", FinalUtils.URLID + "files/home/banner_img.png").put("type", "img"));
        }
        // ShareTest.answering makes the CarFigure call return these four img entries while the
        // lambda runs.
        ShareTest.answering("CarFigure", four.toString(), () -> {
            final Main_home home = (Main_home) main().get().getSupportFragmentManager().findFragmentById(R.id.fragment_main);
            final ViewPager banners = TestApp.view(home, R.id.main_home_viewpager);
            // Four entries give six pages, with one copy at each end.
            TestApp.until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 6);
            // pages: [copy of 4, 1, 2, 3, 4, copy of 1]; a swipe that ends on a page settles on its entry
            for (int[] s : new int[][] {{4, 4}, {5, 1}, {0, 4}}) {
                // {4, 4}: a real page stays where it is; {5, 1}: the trailing copy moves to entry
                // 1 on page 1; {0, 4}: the leading copy moves to entry 4 on page 4.
                banners.setCurrentItem(s[0], false);
                // Called directly, because the test makes no real swipe to report the idle state.
                home.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                assertEquals(s[1], banners.getCurrentItem());
            }
        });
    }

    /** Main is not attached to a window, so the pager made no pages yet: make the page and tap it. */
    private static void clickPage(ViewPager vp, int page) {
        ((android.view.View) vp.getAdapter().instantiateItem(vp, page)).performClick();
    }

    @Test
    public void tabsSwitchAndMyTabLogsInThroughLogin() throws Exception {
        Account a = TestApp.loggedIn();
        Main m = main().get();
        // rb2 and rb3 swap in their fragments at once; rb4 is checked through myLoggedIn.
        assertTrue(tab(m, R.id.main_radio_rb2) instanceof Main_yoosure);
        assertTrue(tab(m, R.id.main_radio_rb3) instanceof Main_share);
        Main_my_login my = myLoggedIn(m);
        // The My tab shows the logged-in account's username and phone.
        assertEquals(a.username, text(my, R.id.main_my_login_username));
        assertEquals(a.phonenum, text(my, R.id.main_my_login_phone));
        assertEquals("未认证", text(my, R.id.main_my_login_shenfen));
        // rb1 brings Main_home back.
        assertTrue(tab(m, R.id.main_radio_rb1) instanceof Main_home);
    }

    @Test
    public void myEntriesOpenTheirScreensAndSexChangeShows() throws Exception {
        TestApp.loggedIn();
        Main m = main().get();
        Main_my_login my = myLoggedIn(m);
        // tap is used throughout so that the queued version answer is not delivered while the
        // entries are checked.
        tap(my, R.id.main_my_login_head_place);
        assertEquals(SendHeadPic.class.getName(), next(m).getComponent().getClassName());
        tap(my, R.id.main_my_login_phone_place);
        assertEquals("my_login_shouji", which(m, Show_one.class));
        tap(my, R.id.main_my_login_shenfen_place);
        assertEquals("my_login_shenfenyanzheng_un", which(m, Show_one.class));
        // Once a trustName is stored, the identity entry leads to a different Show_one page.
        m.saveSharePreference("admin", "trustName", "张三");
        tap(my, R.id.main_my_login_shenfen_place);
        assertEquals("my_login_shenfenyanzheng", which(m, Show_one.class));
        tap(my, R.id.main_my_login_school_place);
        assertEquals(XiuGaiXueXiao.class.getName(), next(m).getComponent().getClassName());
        tap(my, R.id.main_my_login_chuxushuju_place);
        assertEquals("my_login_chuxushuju", which(m, Show_one.class));
        tap(my, R.id.main_my_login_daojishi_place);
        assertEquals("my_login_daojishi", which(m, Show_one.class));
        tap(my, R.id.main_my_login_shezhi_place);
        assertEquals(Shezhi.class.getName(), next(m).getComponent().getClassName());
        // The sex entry opens a real Show_one: choosing the place_nan option finishes it, and its
        // result code is passed back to Main by hand, after which the My tab shows the new value.
        tap(my, R.id.main_my_login_sex_place);
        Intent sex = next(m);
        assertEquals("main_login_xiugaixingbie", sex.getStringExtra("which"));
        final Show_one s = Robolectric.buildActivity(Show_one.class, sex).setup().get();
        TestApp.click(TestApp.top(s, R.id.fragment_show), R.id.main_login_xiugaixingbie_place_nan);
        TestApp.until(s::isFinishing);
        shadowOf(m).receiveResult(sex, shadowOf(s).getResultCode(), null);
        assertEquals("男", text(my, R.id.main_my_login_sex));
    }

    @Test
    public void autoLoginRefreshesProfile() throws Exception {
        Account a = TestApp.loggedIn();
        synchronized (TestApp.server().store) {
            // Only the server's copy of the account changes here, so only a fresh profile fetch
            // can bring these values into the preferences.
            a.sex = "女";
            a.schoolAdress = "育苗小学";
        }
        final Context ctx = RuntimeEnvironment.getApplication();
        final android.content.SharedPreferences p = ctx.getSharedPreferences("admin", Context.MODE_PRIVATE);
        // Kept so the test can show that the automatic log-in replaced the token.
        String oldToken = p.getString("Taken", "");
        // Starting Main alone triggers the refresh; the preferences are polled until the new sex
        // arrives.
        main();
        TestApp.until(() -> "女".equals(p.getString("sex", "")));
        assertEquals("育苗小学", p.getString("schoolAdress", ""));
        assertTrue(p.getBoolean("islogin", false));
        assertFalse(oldToken.equals(p.getString("Taken", "")));
    }

    @Test
    public void versionAnswerClosesMainWhenExpiredAndOffersTheNewerVersion() throws Exception {
        TestApp.server();
        Context ctx = RuntimeEnvironment.getApplication();
        // The installed versionCode is set so that the seeded server version counts as newer, and
        // Main offers the update.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 20160300;
        Main m = main().get();
        TestApp.until(() -> TestApp.dialogMessage() != null);
        assertEquals("发现新版本，是否下载更新？", TestApp.dialogMessage());
        // the expiry check ran first: Main closes itself on the 16th to the 31st of April to December
        String today = m.getTime();
        // getTime puts the month at characters 5 to 6 and the day at 8 to 9. Example: month 05 and
        // day 20 expect isFinishing true, and month 03 or day 15 expect false.
        assertEquals(Integer.parseInt(today.substring(5, 7)) > 3 && Integer.parseInt(today.substring(8, 10)) > 15,
                m.isFinishing());
        // Accepting starts the download, and the next started activity is the installer intent, of
        // the package-archive type.
        TestApp.dialogOk();
        Intent[] install = new Intent[1];
        TestApp.until(() -> (install[0] = next(m)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        String download = Seed.json("app").getString("Download");
        // The file named by the intent must hold exactly the bytes of the Download file given in
        // the seeded app JSON.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(Seed.DIR, download).toPath()),
                Files.readAllBytes(apk.toPath())));
    }
}
