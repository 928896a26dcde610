package com.example.yumiaokeji.yumiaochuxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.widget.Spinner;

import com.example.yumiaokeji.yumiaochuxu.activity.Yumiaomengxiangyanshuo;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yumiaomengxiangyanshuo_canshaixuanshou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Year;

import stub.Account;

/** The dream-speech contest, from its own activity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ToursTest {
    private static final int BOX = R.id.fragment_yumiaomengxiangyanshuo;

    /** Gives the account a verified name and a birthday, and logs in again so the app has them. */
    private static void verify(Account a, int age) {
        a.trustName = "李明";
        // If the current year is Y, age 8 gives a birthday of (Y-8)-05-01. The fresh log-in is
        // what hands the new fields to the app.
        a.bornday = (Year.now().getValue() - age) + "-05-01";
        TestApp.logIn(a.phonenum, a.password);
    }

    /** Taps "报名" on the landing page of a new contest screen; answers the activity. */
    private static Yumiaomengxiangyanshuo signUp() {
        Yumiaomengxiangyanshuo a = Robolectric.buildActivity(Yumiaomengxiangyanshuo.class).setup().get();
        TestApp.click(TestApp.top(a, BOX), R.id.main_title_right_tv_place);
        return a;
    }

    @Test
    public void verifiedChildSignsUpOnce() throws Exception {
        Account acc = TestApp.loggedIn();
        verify(acc, 8);
        Yumiaomengxiangyanshuo a = signUp();
        TestApp.until(() -> TestApp.top(a, BOX) instanceof Yumiaomengxiangyanshuo_canshaixuanshou);
        Fragment form = TestApp.top(a, BOX);
        TestApp.click(form, R.id.yanshuo_cansaixuanshou_btn);
        assertEquals("学历不能为空！", TestApp.dialogMessage());
        assertNull(acc.speech);
        TestApp.dialogOk();
        ((Spinner) TestApp.view(form, R.id.yanshuo_cansaixuanshou_xueli)).setSelection(2);
        TestApp.type(form, R.id.yanshuo_cansaixuanshou_chengzhangjingli, "从小爱读书");
        TestApp.type(form, R.id.yanshuo_cansaixuanshou_mymengxiang, "当一名科学家");
        TestApp.click(form, R.id.yanshuo_cansaixuanshou_btn);
        TestApp.until(() -> "提交成功！".equals(TestApp.dialogMessage()));
        assertEquals("小学", acc.speech.getString("Edu_background"));
        assertEquals("当一名科学家", acc.speech.getString("Dream"));
        TestApp.dialogOk();
        // Tapping sign-up again on the landing page must now bring up the already-signed-up
        // dialog.
        TestApp.click(TestApp.top(a, BOX), R.id.main_title_right_tv_place);
        TestApp.until(() -> "您已经报过名！".equals(TestApp.dialogMessage()));
    }

    @Test
    public void signUpRefusedWhenLoggedOutUnverifiedOrTooOld() throws Exception {
        // The first two refusals are read right after the tap. The age refusal appears only after
        // polling.
        TestApp.server();
        signUp();
        assertEquals("您还没有登录，请先登录账户！", TestApp.dialogMessage());
        Account acc = TestApp.loggedIn();
        signUp();
        assertEquals("请先在个人中心完成身份验证！", TestApp.dialogMessage());
        verify(acc, 30);
        signUp();
        TestApp.until(() -> "您的年龄不符合条件！".equals(TestApp.dialogMessage()));
        assertNull(acc.speech);
    }
}
