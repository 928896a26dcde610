/*
 * Drives the savings screens through Robolectric against the backend at FinalUtils.URLID. Each
 * test builds the activity and opens the jar fragment with jar(), then follows buttons with
 * open(). It checks both the UI and the stub Account objects the backend works on. Tests change an
 * account's fields in place (balance, withdrawal password, save days, the recipient's
 * verification), and later requests see the change, so one screen can be driven through its
 * failure answers before its success. Network failure comes from pointing the static
 * FinalUtils.URLID at a closed local port, always restored in finally because later tests share
 * the field.
 */
package com.example.yumiaokeji.yumiaochuxu;

import static com.example.yumiaokeji.yumiaochuxu.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.activity.Chuxuguan;
import com.example.yumiaokeji.yumiaochuxu.apliy.PayDemoActivity;
import com.example.yumiaokeji.yumiaochuxu.fragment.*;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import stub.Account;

@RunWith(RobolectricTestRunner.class)
public class SavingsTest {
    /**
     * Set by jar() and read by open(), so jar() must run before open() in each test; open() looks
     * for the top fragment of the activity jar() built most recently.
     */
    private Chuxuguan act;

    /** A logged-in account that passed identity verification and has a withdrawal password. */
    private Account verified(int money) throws Exception {
        // The second logIn comes after trustName, accpwd and money are set, so the login answer is
        // built from the verified account rather than the bare one loggedIn returned.
        Account a = loggedIn();
        a.trustName = "张三";
        a.accpwd = "8888";
        a.money = money;
        logIn(a.phonenum, a.password);
        return a;
    }

    /** Opens the jar and waits for its balance. */
    private Fragment jar(String balance) {
        // Each call builds a fresh activity and replaces act, so fragments taken from an earlier
        // activity no longer belong to act.
        act = Robolectric.buildActivity(Chuxuguan.class).setup().get();
        Fragment f = top(act, R.id.fragment_chuxuguan);
        // Waits until the balance text equals the given string exactly, so callers pass the
        // balance they set as text, e.g. money 23 is awaited as "23".
        until(() -> text(f, R.id.chuxuguan_chuxuguan_tv_cunkuan).equals(balance));
        return f;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    private Fragment open(Fragment f, int id) {
        // Whatever the click pushes onto the fragment_chuxuguan container becomes the returned
        // fragment; if the click opens nothing, the caller gets the same fragment back.
        click(f, id);
        return top(act, R.id.fragment_chuxuguan);
    }

    private void answer(String message) {
        // Compares the whole dialog message, then dismisses it with OK before the test goes on to
        // its next tap.
        until(() -> message.equals(dialogMessage()));
        dialogOk();
    }

    /** An address of the backend where nothing listens, so that every request fails. */
    private static String nowhere() throws Exception {
        // Port 0 lets the system pick a free loopback port; closing the socket at once leaves
        // nothing listening there, so connections to the returned URL are refused.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        free.close();
        return "http://127.0.0.1:" + free.getLocalPort() + "/yumiaochuxu/";
    }

    /** Taps back, then button; the screen closes before the answer of c, the request thread, comes. */
    private static void leaveBeforeAnswer(Fragment f, View button, Class<? extends Thread> c) throws Exception {
        // Back is tapped first so the fragment is already leaving. The held button view still runs
        // its click and starts the request afterwards.
        view(f, R.id.main_title_back_place).performClick();
        button.performClick();
        // Polls until the request thread of class c has finished, so its answer has surely been
        // posted before the looper runs.
        while (running(c)) {
            Thread.sleep(10);
        }
        // Runs whatever the finished thread posted to the main looper, now that the screen is
        // gone, so the caller's assertions see how late answers were handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jarShowsSavingsAndGuardsButtons() throws Exception {
        act = Robolectric.buildActivity(Chuxuguan.class).setup().get();
        // Nobody is logged in yet, so the deposit button must answer with the login prompt instead
        // of opening anything.
        click(top(act, R.id.fragment_chuxuguan), R.id.chuxuguan_chuxuguan_place_btn_cunyiyuan);
        assertEquals("您还没有登录，请先登录账户，然后在个人中心完成身份验证！", dialogMessage());
        // Logged in but with no trustName, the withdraw button asks for identity verification; the
        // balance 5 shows because the account is logged in.
        Account a = loggedIn();
        a.money = 5;
        click(jar("5"), R.id.chuxuguan_chuxuguan_place_btn_qukuan);
        assertEquals("请先在个人中心完成身份验证！", dialogMessage());
        a = verified(7);
        a.credits = 3;
        // Creation time is set two days back and its date is recorded as the one save day. The
        // screen then shows 3 for the credits, 1 and 2 for the two day counts.
        a.created = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 2 * 86400000L));
        a.saveDays.add(a.created.substring(0, 10));
        Fragment f = jar("7");
        assertEquals("3", text(f, R.id.chuxuguan_chuxuguan_tv_leijiedu));
        assertEquals("1", text(f, R.id.chuxuguan_chuxuguan_tv_yijianchi));
        assertEquals("2", text(f, R.id.chuxuguan_chuxuguan_tv_weichuxu));
    }

    @Test
    public void depositOpensUnpaidPaymentUntilPaidThatDay() throws Exception {
        Account a = verified(23);
        a.credits = 4;
        // The deposit button must push the deposit fragment on top of the jar.
        Fragment f = open(jar("23"), R.id.chuxuguan_chuxuguan_place_btn_cunyiyuan);
        assertTrue(f instanceof Chuxuguan_cunyiyuan);
        click(f, R.id.chuxuguan_cunyiyuan_btn_queding);
        // The payment activity is started from a request answer, so the test waits for it rather
        // than checking at once.
        until(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), i.getComponent().getClassName());
        // The order info must name the order the backend just recorded, the first entry of
        // a.orders.
        assertTrue(i.getStringExtra("orderInfo").contains("out_trade_no=\"" + a.orders.get(0) + "\""));
        // Building the payment activity from the captured intent; the test expects it to report
        // the payment as not completed and to finish with RESULT_CANCELED on close.
        PayDemoActivity pay = Robolectric.buildActivity(PayDemoActivity.class, i).setup().get();
        assertEquals("未支付：支付未完成", ((TextView) pay.findViewById(R.id.pay_demo_tv_result)).getText().toString());
        pay.findViewById(R.id.pay_demo_btn_close).performClick();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        // An unpaid order must not move money, credits, save days or statement rows.
        assertEquals(23, a.money);
        assertEquals(4, a.credits);
        assertTrue(a.saveDays.isEmpty() && a.moves.isEmpty());
        // With no paid day recorded, confirming again opens a new payment.
        click(f, R.id.chuxuguan_cunyiyuan_btn_queding);
        until(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(PayDemoActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        a.saveDays.add(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())); // today's deposit paid
        // Once today's date is in saveDays, confirming is refused with the already-saved dialog
        // and the balance stays 23.
        click(f, R.id.chuxuguan_cunyiyuan_btn_queding);
        answer("您今日已经存过了！");
        assertEquals(23, a.money);
    }

    @Test
    public void statementPagesAndRefreshes() throws Exception {
        Account a = verified(0);
        // Twelve deposit rows, dated 2016-03-11 to 2016-03-22, so the statement needs two pages:
        // 10 rows, then 2.
        for (int d = 1; d <= 12; d++) {
            a.moves.add(new JSONObject().put("opdate", "2016-03-" + (d + 10)).put("depant", "1").put("wdant", "0").put("earncrd", "1"));
        }
        Fragment f = open(jar("0"), R.id.main_title_right_iv_place);
        ListView lv = view(f, R.id.xListView);
        // The first page holds 10 of the 12 rows.
        until(() -> rows(lv) == 10);
        HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
        String url = FinalUtils.URLID;
        try {
            FinalUtils.URLID = nowhere(); // this load-more fails; the next one asks for page 2 again
            // The last adapter position is the footer; clicking it asks for the next page, which
            // fails against the closed port and shows the network toast.
            h.getView(h.getCount() - 1, null, lv).performClick();
            until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            FinalUtils.URLID = url;
        }
        // The failed load must not advance the page: this load-more asks for page 2 again and
        // brings the list to 12 rows, not past them.
        h.getView(h.getCount() - 1, null, lv).performClick();
        until(() -> rows(lv) == 12);
        // A withdrawal of 5 is added after the first pages were loaded, so only a refresh can show
        // it.
        a.moves.add(new JSONObject().put("opdate", "2016-03-23").put("depant", "0").put("wdant", "5").put("earncrd", "0"));
        long t = System.currentTimeMillis();
        // Down at y 10 and up at y 200 make a 190 pixel pull down the list; the refresh must
        // reload from the first page, 10 rows.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
        until(() -> rows(lv) == 10);
        // Position 1 is the first data row just after the list's header; it must show the new
        // withdrawal of 5 at the top.
        TextView first = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.list_chuxuguan_mingxi_qukuan);
        assertEquals("5", first.getText().toString());
    }

    private static int rows(ListView lv) {
        // Counts only the wrapped adapter's rows, leaving out the XListView header and footer.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void withdrawToAlipay() throws Exception {
        Account a = verified(5);
        Fragment f = open(jar("5"), R.id.chuxuguan_chuxuguan_place_btn_qukuan);
        // The second choice on the withdraw screen leads to the account-and-password form used
        // below.
        click(f, R.id.chuxuguan_qukuan_btn_list2);
        f = open(f, R.id.chuxuguan_qukuan_btn_queding);
        click(f, R.id.chuxuguan_qukuan_four_btn_queding);
        // Checks run in a fixed order: empty account, empty password, wrong password, balance, so
        // each failure is reached by fixing only the previous field.
        answer("支付宝不能为空！");
        type(f, R.id.chuxuguan_qukuantwo_for_zhifubao_zhanghao, "kid@example.com");
        click(f, R.id.chuxuguan_qukuan_four_btn_queding);
        answer("取款密码不能为空！");
        // Failed checks must not write a statement row.
        assertTrue(a.moves.isEmpty());
        type(f, R.id.chuxuguan_qukuantwo_for_zhifubao_mima, "1111");
        click(f, R.id.chuxuguan_qukuan_four_btn_queding);
        answer("取款密码错误！");
        type(f, R.id.chuxuguan_qukuantwo_for_zhifubao_mima, "8888");
        // Balance 0 makes the insufficient-balance answer; restoring 5 lets the same request pass.
        a.money = 0;
        click(f, R.id.chuxuguan_qukuan_four_btn_queding);
        answer("余额不足！");
        a.money = 5;
        click(f, R.id.chuxuguan_qukuan_four_btn_queding);
        answer("提交成功！");
        // Success withdraws the whole balance of 5 and records it as one statement row with wdant
        // "5".
        assertEquals(0, a.money);
        assertEquals("5", a.moves.get(0).getString("wdant"));
        // The form stays on the withdraw fragment after success.
        assertTrue(top(act, R.id.fragment_chuxuguan) instanceof Chuxuguan_qukuan);
    }

    @Test
    public void transferToAnotherPhone() throws Exception {
        // The recipient logs in first; verified() then logs in as the sender, so the app's session
        // is the sender's.
        Account to = loggedIn();
        Account a = verified(6);
        Fragment f = open(jar("6"), R.id.chuxuguan_chuxuguan_place_btn_qukuan);
        click(f, R.id.chuxuguan_qukuan_btn_list1);
        f = open(open(f, R.id.chuxuguan_qukuan_btn_queding), R.id.chuxuguan_zhuanzhang_btn_queding);
        type(f, R.id.chuxuguan_zhuanzhangtwo_tv_phonenum, to.phonenum);
        type(f, R.id.chuxuguan_zhuanzhangtwo_tv_password, "8888");
        // The recipient has no trustName yet, so the backend refuses the transfer and neither
        // balance changes.
        click(f, R.id.chuxuguan_zhuanzhangtwo_btn_queding);
        answer("转账失败，对方未完成身份验证");
        assertEquals(6, a.money);
        assertEquals(0, to.money);
        // Verifying the recipient in place lets the same tap succeed and move all 6.
        to.trustName = "李四";
        click(f, R.id.chuxuguan_zhuanzhangtwo_btn_queding);
        answer("转账成功，请及时查收！");
        assertEquals(0, a.money);
        assertEquals(6, to.money);
        assertTrue(top(act, R.id.fragment_chuxuguan) instanceof Chuxuguan_zhuanzhang);
        // The new balance is written to the "admin" preferences under "cunkuan", and reopening the
        // jar must show "0".
        assertEquals("0", act.getSharedPreferences("admin", 0).getString("cunkuan", ""));
        jar("0");
    }

    @Test
    public void answersAfterLeavingAreDropped() throws Exception {
        Account to = loggedIn();
        to.trustName = "李四";
        Account a = verified(6);
        Fragment jar = jar("6");
        Fragment f = open(jar, R.id.chuxuguan_chuxuguan_place_btn_cunyiyuan);
        // The deposit order is still created on the backend, but no payment activity may start
        // once the screen is gone.
        leaveBeforeAnswer(f, view(f, R.id.chuxuguan_cunyiyuan_btn_queding), Chuxuguan_cunyiyuan.newThread.class);
        assertEquals(1, a.orders.size());
        assertNull(shadowOf(act).peekNextStartedActivity());
        f = open(jar, R.id.chuxuguan_chuxuguan_place_btn_qukuan);
        click(f, R.id.chuxuguan_qukuan_btn_list1);
        f = open(open(f, R.id.chuxuguan_qukuan_btn_queding), R.id.chuxuguan_zhuanzhang_btn_queding);
        type(f, R.id.chuxuguan_zhuanzhangtwo_tv_phonenum, to.phonenum);
        type(f, R.id.chuxuguan_zhuanzhangtwo_tv_password, "8888");
        // The transfer still completes on the backend, moving 6 to the recipient, with no answer
        // shown.
        leaveBeforeAnswer(f, view(f, R.id.chuxuguan_zhuanzhangtwo_btn_queding), Chuxuguan_zhuanzhang_two.newThread.class);
        assertEquals(6, to.money);
        f = open(jar, R.id.main_title_right_iv_place);
        ListView lv = view(f, R.id.xListView);
        // The only statement row is the transfer just made.
        until(() -> rows(lv) == 1);
        String url = FinalUtils.URLID;
        try {
            FinalUtils.URLID = nowhere();
            HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
            // A failing load-more answered after leaving must not change which fragment is on top;
            // the assertion below expects the transfer fragment.
            leaveBeforeAnswer(f, h.getView(h.getCount() - 1, null, lv), Chuxuguan_mingxi.newThread.class);
        } finally {
            FinalUtils.URLID = url;
        }
        assertTrue(top(act, R.id.fragment_chuxuguan) instanceof Chuxuguan_zhuanzhang);
    }
}
