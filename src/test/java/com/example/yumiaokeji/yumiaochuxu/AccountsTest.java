/*
 * Robolectric tests of the Login activity's fragments against the StubServer from TestApp:
 * registration with an SMS code, log-in by username or by phone, resetting a password by phone,
 * and the agreement screen. Each test starts from the fresh Login built in setUp and works on
 * whichever fragment is on top of R.id.fragment_login, clicking views and typing into fields.
 * Checks done before any request read the dialog at once, while answers from the server are
 * awaited with until. server.store supplies the code the server issued for a phone and the
 * accounts it holds.
 */
package com.example.yumiaokeji.yumiaochuxu;

import static com.example.yumiaokeji.yumiaochuxu.TestApp.click;
import static com.example.yumiaokeji.yumiaochuxu.TestApp.dialogMessage;
import static com.example.yumiaokeji.yumiaochuxu.TestApp.top;
import static com.example.yumiaokeji.yumiaochuxu.TestApp.type;
import static com.example.yumiaokeji.yumiaochuxu.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.example.yumiaokeji.yumiaochuxu.activity.Login;
import com.example.yumiaokeji.yumiaochuxu.fragment.Forgot_mima_shouji;
import com.example.yumiaokeji.yumiaochuxu.fragment.Login_denglu;
import com.example.yumiaokeji.yumiaochuxu.fragment.Login_zhuce;
import com.example.yumiaokeji.yumiaochuxu.fragment.Login_zhue_xieyi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Account;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private StubServer server;
    private Login login;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Clicks clickId in the fragment now on top and returns the fragment on top afterwards, which
     * is the screen that click switched to.
     */
    private Fragment open(int clickId) {
        click(top(login, R.id.fragment_login), clickId);
        return top(login, R.id.fragment_login);
    }

    @Test
    public void registersWithTheSmsCode() {
        Fragment f = open(R.id.login_title_right_place);
        click(f, R.id.login_zhuce_btn_zhuce);
        // An empty username is refused before any request, so the dialog is read without waiting.
        assertEquals("请输入帐号", dialogMessage());
        type(f, R.id.login_zhuce_et_username, "xiaoyu");
        type(f, R.id.login_zhuce_et_phonenum, "13912345678");
        click(f, R.id.login_zhuce_btn_zhuce);
        // With a username and a phone but no code, the code prompt comes next, again without a
        // request.
        assertEquals("请输入验证码", dialogMessage());
        click(f, R.id.login_zhuce_btn_yanzhengma);
        until(() -> "验证码已发送".equals(dialogMessage()));
        type(f, R.id.login_zhuce_et_password, "secret");
        // The leading "x" makes a code that cannot match the issued one, so registration must be
        // refused and no account stored.
        type(f, R.id.login_zhuce_et_yanzhengma, "x" + server.store.code("13912345678"));
        click(f, R.id.login_zhuce_btn_zhuce);
        until(() -> "验证码错误".equals(dialogMessage()));
        assertNull(server.store.byUsername("xiaoyu"));
        type(f, R.id.login_zhuce_et_yanzhengma, server.store.code("13912345678"));
        click(f, R.id.login_zhuce_btn_zhuce);
        // Success returns to the log-in fragment, and the stored password shows that the account
        // was created with the typed values.
        until(() -> top(login, R.id.fragment_login) instanceof Login_denglu);
        assertEquals("secret", server.store.byUsername("xiaoyu").password);
    }

    @Test
    public void logsInByPhoneOrUsernameAndRefusesAWrongPassword() throws Exception {
        // loggedIn returns an account whose session it has written to the "admin" preferences;
        // each session field is compared with the account.
        Account a = TestApp.loggedIn();
        SharedPreferences admin = RuntimeEnvironment.getApplication().getSharedPreferences("admin", 0);
        assertTrue(admin.getBoolean("islogin", false));
        assertEquals(a.uid, admin.getString("uid", ""));
        assertEquals(a.Taken, admin.getString("Taken", ""));
        assertEquals(a.username, admin.getString("username", ""));

        Login byName = TestApp.logIn(a.username, a.password);
        // A log-in by username through a second Login must finish with result code 41.
        assertEquals(41, shadowOf(byName).getResultCode());

        // The wrong password is tried on the Login from setUp, which must show the toast and stay
        // open.
        Fragment f = top(login, R.id.fragment_login);
        type(f, R.id.login_denglu_et_username, a.phonenum);
        type(f, R.id.login_denglu_et_password, "wrong");
        click(f, R.id.login_btn_denglu);
        until(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void resetsTheLoginPasswordByPhone() throws Exception {
        Account a = TestApp.loggedIn();
        Fragment f = open(R.id.login_tv_forgot);
        assertTrue(f instanceof Forgot_mima_shouji);
        type(f, R.id.forgot_mima_ev_phonenum, "13700000000");
        click(f, R.id.forgot_mima_btn_yanzhengma);
        // The refusal of an unknown number comes after a request, so the test waits for it.
        until(() -> "手机号码有误".equals(dialogMessage()));
        type(f, R.id.forgot_mima_ev_phonenum, a.phonenum);
        click(f, R.id.forgot_mima_btn_yanzhengma);
        until(() -> "验证码已发送".equals(dialogMessage()));
        type(f, R.id.forgot_mima_ev_yanzhengma, server.store.code(a.phonenum));
        type(f, R.id.forgot_mima_ev_mima, "newpass");
        type(f, R.id.forgot_mima_ev_remima, "newpass");
        click(f, R.id.forgot_mima_btn_queding);
        until(() -> "修改成功".equals(dialogMessage()));
        // Confirming the success dialog shows the log-in fragment again, and the new password must
        // then log in, which finishes that Login.
        TestApp.dialogOk();
        assertTrue(top(login, R.id.fragment_login) instanceof Login_denglu);
        assertTrue(TestApp.logIn(a.phonenum, "newpass").isFinishing());
    }

    @Test
    public void opensAndClosesTheAgreement() {
        open(R.id.login_title_right_place);
        assertTrue(open(R.id.login_zhuce_iv_agree) instanceof Login_zhue_xieyi);
        // The agreement opens from registration, and its back place returns to registration, not
        // to log-in.
        assertTrue(open(R.id.login_title_back_place) instanceof Login_zhuce);
    }
}
