/*
 * Robolectric tests for the profile screens opened through Show_one, whose "which" extra picks the
 * fragment placed in R.id.fragment_show, and for the school editor and the lucky wheel. Each test
 * logs in a stub Account through TestApp, drives the fragment by typing and clicking, and waits
 * with until for server answers that arrive asynchronously. It then checks both the account held
 * by the test server and the admin shared preferences. Helpers imitate wheel pickers with a drag
 * gesture and read the lucky wheel's final angle from its animation. Two tests destroy a screen
 * while its request is pending and wait for the worker threads to end, so that late answers meet a
 * destroyed screen.
 */
package com.example.yumiaokeji.yumiaochuxu;

import static com.example.yumiaokeji.yumiaochuxu.TestApp.click;
import static com.example.yumiaokeji.yumiaochuxu.TestApp.dialogMessage;
import static com.example.yumiaokeji.yumiaochuxu.TestApp.type;
import static com.example.yumiaokeji.yumiaochuxu.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.activity.XiuGaiXueXiao;
import com.example.yumiaokeji.yumiaochuxu.fragment.Choujiang;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_login_shujuchuxu;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_login_xuexiao;
import com.example.yumiaokeji.yumiaochuxu.fragment.Mian_login_shenfenyanzheng_un;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;

import stub.Account;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Builds and fully sets up Show_one with the given "which" extra.
     */
    private static Show_one show(String which) {
        return Robolectric.buildActivity(Show_one.class, new Intent().putExtra("which", which)).setup().get();
    }

    /**
     * Returns the fragment currently shown in Show_one's fragment_show container.
     */
    private static Fragment top(Activity a) {
        return TestApp.top((Show_one) a, R.id.fragment_show);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) TestApp.view(f, id)).getText().toString();
    }

    /**
     * Opens the admin preferences that the screens write saved profile values to.
     */
    private static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("admin", Context.MODE_PRIVATE);
    }

    /** Drags a PickerView up by n items. */
    private static void drag(View v, int n) {
        // Moves one fifth of the view height per item plus one pixel, falling back to 40 per item
        // while the view has no height; for example, a 200-pixel view and n = 2 give 40 * 2 + 1 =
        // 81 pixels.
        float h = (v.getHeight() > 0 ? v.getHeight() / 5f : 40) * n + 1;
        // Down, move and up at one x position make a single upward drag starting from y = 300.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300 - h, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300 - h, 0));
    }

    @Test
    public void identityIsVerifiedOnce() throws Exception {
        Account a = TestApp.loggedIn();
        Show_one s = show("my_login_shenfenyanzheng_un");
        Fragment f = top(s);
        click(f, R.id.my_login_shengfenyanzheng_et03);
        Fragment picker = top(s);
        // Drags the year wheel up two items before confirming; the date field is then expected to
        // read 2012年07月16日.
        drag(TestApp.view(picker, R.id.main_login_xiugaishengri_check_nian), 2);
        click(picker, R.id.main_login_xiugaishengri_queding_place);
        until(() -> text(f, R.id.my_login_shengfenyanzheng_et03).equals("2012年07月16日"));
        type(f, R.id.my_login_shengfenyanzheng_et01, "张小明");
        type(f, R.id.my_login_shengfenyanzheng_et02, "110105201207161235");
        type(f, R.id.my_login_shengfenyanzheng_et04, "654321");
        type(f, R.id.my_login_shengfenyanzheng_et05, "654321");
        // This ID number differs from the accepted one only in its last digit, and submitting it
        // must bring up the dialog awaited below.
        click(f, R.id.my_login_shenfenyanzheng_btn_lijiyanzheng);
        until(() -> "身份证格式有误！".equals(dialogMessage()));
        type(f, R.id.my_login_shengfenyanzheng_et02, "110105201207161236");
        click(f, R.id.my_login_shenfenyanzheng_btn_lijiyanzheng);
        until(s::isFinishing);
        // After a successful verification the caller gets result code 42, and the account holds
        // the typed name, accpwd from the fourth and fifth fields, and the picked birthday as
        // yyyy-MM-dd.
        assertEquals(42, shadowOf(s).getResultCode());
        assertEquals("张小明", a.trustName);
        assertEquals("654321", a.accpwd);
        assertEquals("2012-07-16", a.bornday);

        // The verified screen shows the saved details together with the account's phone number.
        Fragment done = top(show("my_login_shenfenyanzheng"));
        assertEquals("张小明", text(done, R.id.my_login_shenfenyanzheng_tv_01));
        assertEquals("110105201207161236", text(done, R.id.my_login_shenfenyanzheng_tv_02));
        assertEquals("2012-07-16", text(done, R.id.my_login_shenfenyanzheng_tv_03));
        assertEquals(a.phonenum, text(done, R.id.my_login_shenfenyanzheng_tv_04));

        // Submitting again for an account that is already verified is refused with the dialog
        // awaited below.
        Fragment again = top(show("my_login_shenfenyanzheng_un"));
        type(again, R.id.my_login_shengfenyanzheng_et01, "张小明");
        type(again, R.id.my_login_shengfenyanzheng_et02, "110105201207161236");
        type(again, R.id.my_login_shengfenyanzheng_et04, "1");
        type(again, R.id.my_login_shengfenyanzheng_et05, "1");
        click(again, R.id.my_login_shenfenyanzheng_btn_lijiyanzheng);
        until(() -> "身份证已验证！".equals(dialogMessage()));
    }

    @Test
    public void sexIsSavedAsChosen() throws Exception {
        Account a = TestApp.loggedIn();
        Show_one s = show("main_login_xiugaixingbie");
        // Tapping the option saves at once and closes the screen with result 42, and the value
        // reaches both the server account and the preferences.
        click(top(s), R.id.main_login_xiugaixingbie_place_nv);
        until(s::isFinishing);
        assertEquals("女", a.sex);
        assertEquals("女", prefs(s).getString("sex", ""));
        assertEquals(42, shadowOf(s).getResultCode());
    }

    @Test
    public void phoneNumberChangesWithSmsCode() throws Exception {
        Account a = TestApp.loggedIn();
        Show_one s = show("my_login_shouji");
        // The current password from the preferences is what opens the second step.
        String password = prefs(s).getString("password", "");
        Fragment f = top(s);
        type(f, R.id.my_login_xiugaishoujihao_et_photo, password);
        click(f, R.id.my_login_xiugaishoujihao_btn_xiayibu);
        Fragment x = top(s);
        type(x, R.id.my_login_xiugaishoujihao_xiugai_et_photo, a.phonenum);
        click(x, R.id.my_login_xiugaishoujihao_xiugai_btn_yanzhengma);
        // The current number is refused as already bound before any code is sent.
        until(() -> "手机已绑定".equals(dialogMessage()));
        // Replaces the first three digits with 139, so 13800000000 becomes 13900000000.
        String phone = "139" + a.phonenum.substring(3);
        type(x, R.id.my_login_xiugaishoujihao_xiugai_et_photo, phone);
        click(x, R.id.my_login_xiugaishoujihao_xiugai_btn_yanzhengma);
        until(() -> "验证码已发送".equals(dialogMessage()));
        // The code is read from the test server's store for the new number, in place of the SMS.
        type(x, R.id.my_login_xiugaishoujihao_xiugai_et_yanzhengma, TestApp.server().store.code(phone));
        click(x, R.id.my_login_xiugaishoujihao_xiugai_btn_queren);
        until(() -> phone.equals(prefs(s).getString("phonenum", "")));
        assertEquals(phone, a.phonenum);
        // The new number and the unchanged password are then used to log in again.
        TestApp.logIn(phone, password);
    }

    @Test
    public void schoolAndRegionArePicked() throws Exception {
        Account a = TestApp.loggedIn();
        XiuGaiXueXiao x = Robolectric.buildActivity(XiuGaiXueXiao.class).setup().get();
        x.findViewById(R.id.my_login_xuexiao_diqu_tv).performClick();
        // The region picker is a separate activity started for a result, and it is built here from
        // the very intent XiuGaiXueXiao sent.
        Intent pick = shadowOf(x).getNextStartedActivityForResult().intent;
        Main_login_xuexiao m = Robolectric.buildActivity(Main_login_xuexiao.class, pick).setup().get();
        drag(m.findViewById(R.id.my_login_xuexiao_diqu_sheng), 1);
        drag(m.findViewById(R.id.my_login_xuexiao_diqu_qu), 1);
        m.findViewById(R.id.main_title_right_tv_place).performClick();
        // Confirming answers with result 411, which is handed back to XiuGaiXueXiao together with
        // the picker's result intent.
        assertEquals(411, shadowOf(m).getResultCode());
        shadowOf(x).receiveResult(pick, 411, shadowOf(m).getResultIntent());
        ((TextView) x.findViewById(R.id.my_login_xuexiao_name_tv)).setText("实验小学");
        x.findViewById(R.id.main_title_right_tv_place).performClick();
        until(() -> "保存成功".equals(dialogMessage()));
        // One drag on the province wheel and one on the district wheel lead to the region checked
        // here, joined with the typed school name.
        assertEquals("浙江省宁波市鄞州区实验小学", a.Province + a.City + a.County + a.schoolAdress);

        // A second editor is filled from the saved region; changing only the name keeps Province
        // and updates schoolAdress in the preferences and on the server.
        XiuGaiXueXiao y = Robolectric.buildActivity(XiuGaiXueXiao.class).setup().get();
        assertEquals("浙江省宁波市鄞州区", ((TextView) y.findViewById(R.id.my_login_xuexiao_diqu_tv)).getText().toString());
        ((TextView) y.findViewById(R.id.my_login_xuexiao_name_tv)).setText("第二小学");
        y.findViewById(R.id.main_title_right_tv_place).performClick();
        until(() -> "第二小学".equals(prefs(y).getString("schoolAdress", "")));
        assertEquals("浙江省", prefs(y).getString("Province", ""));
        assertEquals("浙江省宁波市鄞州区第二小学", a.Province + a.City + a.County + a.schoolAdress);
    }

    @Test
    public void savingsDataAndCountdownShowTheAccount() throws Exception {
        Account a = TestApp.loggedIn();
        // Seeds the account directly with 12 money, 100 credits, one day photo and one save day on
        // the creation date.
        a.money = 12;
        a.credits = 100;
        a.dayPhotos.put("2016-01-02", "p");
        a.saveDays.add(a.created.substring(0, 10));
        Fragment f = top(show("my_login_chuxushuju"));
        until(() -> text(f, R.id.my_login_tv_list01).equals("12"));
        assertEquals("1", text(f, R.id.my_login_tv_list02));
        assertEquals("100", text(f, R.id.my_login_tv_list06));
        // The used and remaining figures must add up to the 100 credits, whatever split the screen
        // reports.
        int used = Integer.parseInt(text(f, R.id.my_login_tv_list07));
        assertEquals(100, used + Integer.parseInt(text(f, R.id.my_login_tv_list08)));
        assertTrue(used >= 0);

        Fragment c = top(show("my_login_daojishi"));
        // With the single save day set above, the countdown fields are expected to show 1, 364, 1
        // day in total and 0.
        until(() -> text(c, R.id.main_login_daojishi_tv_yichuxu).equals("1"));
        assertEquals("364", text(c, R.id.main_login_daojishi_tv_youxuetianshu));
        assertEquals("合计使用:1天", text(c, R.id.main_login_daojishi_tv_jiezhiriqi));
        assertEquals("0", text(c, R.id.main_login_daojishi_tv_weichuxu));
        String d = a.created;
        // The start date comes from the yyyy-MM-dd prefix of the account's creation date, shown
        // with year, month and day markers.
        assertEquals("起始日期:" + d.substring(0, 4) + "年" + d.substring(5, 7) + "月" + d.substring(8, 10) + "日",
                text(c, R.id.main_login_daojishi_tv_qishiriqi));
    }

    /** The user leaves the savings figures, or the identity screen after submitting, before a failed request answers. */
    @Test
    public void answerAfterTheUserLeftIsDropped() throws Exception {
        TestApp.loggedIn();
        String url = FinalUtils.URLID;
        for (String which : new String[] {"my_login_chuxushuju", "my_login_shenfenyanzheng_un"}) {
            // Port 0 picks any free port. The socket never accepts, so connections wait in its
            // backlog of 5 without an answer until it is closed.
            ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            // Pointing FinalUtils.URLID at the silent socket leaves the screen's request hanging,
            // and the finally block restores the real URL for later tests.
            FinalUtils.URLID = "http://127.0.0.1:" + silent.getLocalPort() + "/yumiaochuxu/";
            try {
                ActivityController<Show_one> c = Robolectric.buildActivity(Show_one.class,
                        new Intent().putExtra("which", which)).setup();
                Fragment f = top(c.get());
                // Only the identity screen needs a submit to send its request; the savings
                // screen's thread is waited for below without any input.
                if (f instanceof Mian_login_shenfenyanzheng_un) {
                    type(f, R.id.my_login_shengfenyanzheng_et01, "张小明");
                    type(f, R.id.my_login_shengfenyanzheng_et02, "110105201207161236");
                    type(f, R.id.my_login_shengfenyanzheng_et04, "1");
                    type(f, R.id.my_login_shengfenyanzheng_et05, "1");
                    click(f, R.id.my_login_shenfenyanzheng_btn_lijiyanzheng);
                }
                // The screen is torn down while its request is still waiting.
                c.pause().stop().destroy();
            } finally {
                silent.close();
                FinalUtils.URLID = url;
            }
            // Polls until TestApp.running reports neither worker thread class, so their failed
            // answers have been produced.
            while (TestApp.running(Main_login_shujuchuxu.newThread.class)
                    || TestApp.running(Mian_login_shenfenyanzheng_un.newThread.class)) {
                Thread.sleep(20);
            }
            // Runs whatever the threads posted to the main thread after the screen was destroyed;
            // the test passes only if that work throws nothing.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void giftsAndSafetyPagesShowTheirPictures() {
        for (String which : new String[] {"main_unlogin_zhuceyouli", "main_home_anquanbaozhang"}) {
            LinearLayout l = TestApp.view(top(show(which)), R.id.see_list_iv_place);
            // Each page is expected to hold exactly one image with a drawable loaded.
            assertEquals(1, l.getChildCount());
            assertNotNull(((ImageView) l.getChildAt(0)).getDrawable());
        }
    }

    /** Ends the wheel's spin; answers where it stopped, in degrees 0-359. */
    private static int stop(ImageView pan) {
        // Samples the wheel's rotation animation now and again an hour later, which carries it to
        // its end state, provided it lasts less than an hour.
        Animation an = pan.getAnimation();
        Transformation t = new Transformation();
        long now = SystemClock.uptimeMillis();
        an.getTransformation(now, t);
        an.getTransformation(now + 3600000, t);
        // Drains the main looper so that work queued on the main thread runs before the angle is
        // returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        float[] v = new float[9];
        t.getMatrix().getValues(v);
        // atan2 of the skew-y and scale-x entries gives the rotation in degrees between -180 and
        // 180; adding 360 and taking the remainder maps, say, -90 to 270.
        return (int) ((Math.round(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]))) + 360) % 360);
    }

    private static void spinAndCheck(Account a, Fragment f) {
        int before = a.credits;
        // Keeps the old animation so that the wait below accepts only the one started by this
        // click.
        Animation last = TestApp.<ImageView>view(f, R.id.id_luckypan).getAnimation();
        click(f, R.id.choujiang_btn_start_center);
        ImageView pan = TestApp.view(f, R.id.id_luckypan);
        until(() -> pan.getAnimation() != null && pan.getAnimation() != last);
        // The prize is read from the change in the account's credits.
        int prize = a.credits - before;
        // Maps the prize to its slot. indexOf gives 0 to 7, so a prize of 50 gives bonus 3 and the
        // wheel must stop at 3 * 45 = 135 degrees, while a prize outside the list gives -1 + 1 = 0
        // and 0 degrees.
        int bonus = java.util.Arrays.asList(10, 20, 50, 100, 200, 500, 1000, 2000).indexOf(prize) + 1;
        assertEquals(bonus * 45 % 360, stop(pan));
        assertEquals("恭喜你获得" + prize + "元额度！", dialogMessage());
    }

    @Test
    public void luckyWheelDrawsOncePerDay() throws Exception {
        // Without a log-in, the start button brings up the refusal dialog.
        click(top(show("choujiang")), R.id.choujiang_btn_start_center);
        assertEquals("您还没有登录，请先登录账户！", dialogMessage());

        Account a = TestApp.loggedIn();
        Fragment f = top(show("choujiang"));
        spinAndCheck(a, f);
        int credits = a.credits;
        // A second spin on the same day is refused and leaves the credits unchanged.
        click(f, R.id.choujiang_btn_start_center);
        until(() -> "今日抽奖机会已用完，欢迎明天再来！".equals(dialogMessage()));
        assertEquals(credits, a.credits);
        // Clearing drawDay lets the account draw again on the same day.
        a.drawDay = "";
        spinAndCheck(a, f);
        a.drawDay = ""; // a draw whose answer comes after the user left
        ActivityController<Show_one> c = Robolectric.buildActivity(Show_one.class,
                new Intent().putExtra("which", "choujiang")).setup();
        TestApp.view(top(c.get()), R.id.choujiang_btn_start_center).performClick();
        // Waits on the wall clock, for at most 15 seconds, until the server has recorded the draw,
        // which shows the request reached it.
        for (long end = System.currentTimeMillis() + 15000; a.drawDay.isEmpty(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        // The screen is destroyed before the answer is handled. The worker thread is then waited
        // for and the main looper run, so the late answer meets a destroyed screen.
        c.pause().stop().destroy();
        until(() -> !TestApp.running(Choujiang.newThread.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
