/*
 * Exercises the settings activity and the email reset of the withdrawal password through
 * Robolectric. Each test opens a row of the settings list with open(), fills fields with type(),
 * and waits for the toast or dialog the request ends with. It then checks the stub Account the
 * backend changed, or the app's "admin" shared preferences. toast() and dialog() poll until the
 * latest one matches rather than reading it once, because request answers arrive after the click
 * returns.
 */
package com.example.yumiaokeji.yumiaochuxu;

import static com.example.yumiaokeji.yumiaochuxu.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.example.yumiaokeji.yumiaochuxu.activity.Forgot;
import com.example.yumiaokeji.yumiaochuxu.activity.Shezhi;
import com.example.yumiaokeji.yumiaochuxu.fragment.Shezhi_shezhi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Account;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Shezhi shezhi;

    /** Opens Settings and the row's screen. */
    private Fragment open(int row) {
        // Builds a new settings activity on each call, kept in shezhi so tests can later read its
        // top fragment or started intents.
        shezhi = Robolectric.buildActivity(Shezhi.class).setup().get();
        click(top(shezhi, R.id.fragment_shezhi), row);
        // Returns the fragment the row pushed onto the fragment_shezhi container.
        return top(shezhi, R.id.fragment_shezhi);
    }

    private static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void dialog(String text) {
        until(() -> text.equals(dialogMessage()));
    }

    /**
     * The new password is typed into both the new and confirm fields, so these tests only reach
     * the old-password check and never a mismatch between the two.
     */
    private static void passwords(Fragment f, String old, String neu) {
        type(f, R.id.shezhi_xiugaimima_et_shurujiumima, old);
        type(f, R.id.shezhi_xiugaimima_et_shuruxinmima, neu);
        type(f, R.id.shezhi_xiugaimima_et_querenxinmima, neu);
        click(f, R.id.shezhi_xiugaimima_btn_queding);
    }

    private static SharedPreferences prefs() {
        // Same preference file the app writes its login state to, read through the test
        // application instead of an activity.
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("admin", Context.MODE_PRIVATE);
    }

    @Test
    public void changesLoginPassword() throws Exception {
        Account a = loggedIn();
        Fragment f = open(R.id.my_login_shezhi_place_list1);
        passwords(f, "wrong", "new1");
        toast("旧密码错误");
        // A wrong old password is refused first; the real one then changes the account's password
        // on the backend.
        passwords(f, a.password, "new1");
        toast("修改成功");
        assertEquals("new1", a.password);
        // Logging in with the new password ends with result code 41, the code logsOut also
        // expects.
        assertEquals(41, shadowOf(logIn(a.phonenum, "new1")).getResultCode());
    }

    @Test
    public void changesWithdrawalPasswordKeepingLoginPassword() throws Exception {
        Account a = loggedIn();
        a.trustName = "张三";
        a.accpwd = "111111";
        logIn(a.phonenum, a.password);
        Fragment f = open(R.id.my_login_shezhi_place_list2);
        click(f, R.id.login_tv_forgot);
        // The account has no email, so the forgot link is answered with the no-email dialog and no
        // reset starts.
        assertEquals("该账号未绑定邮箱", dialogMessage());
        passwords(f, "999999", "222222");
        // A wrong old withdrawal password is reported in a dialog, while success below is a toast.
        dialog("旧密码输入错误");
        passwords(f, "111111", "222222");
        toast("修改成功");
        assertEquals("222222", a.accpwd);
        // Changing the withdrawal password must leave the stored login password as it was.
        assertEquals(a.password, prefs().getString("password", ""));
    }

    @Test
    public void bindsEmailWithPrintedCode() throws Exception {
        Account a = loggedIn();
        Account other = new Account();
        // store.next() gives a fresh suffix, so the other account's ids and email don't clash with
        // accounts made by other tests.
        other.uid = other.username = other.phonenum = "other" + server().store.next();
        other.email = "used" + other.uid + "@yumiao.cn";
        server().store.accounts.add(other);
        Fragment f = open(R.id.my_login_shezhi_place_list3);
        type(f, R.id.shezhi_bangdingyouxiang_ev_youxiang, other.email);
        // Any code will do here, because the email already taken is refused before the code is
        // checked.
        type(f, R.id.shezhi_bangdingyouxiang_ev_yanzhengma, "1");
        click(f, R.id.shezhi_bangdingyouxiang_btn_queding);
        toast("邮箱已注册");
        String mail = a.uid + "@yumiao.cn";
        type(f, R.id.shezhi_bangdingyouxiang_ev_youxiang, mail);
        click(f, R.id.shezhi_bangdingyouxiang_btn_yanzhengma);
        toast("验证码已发送");
        // The code field still holds "1", so confirming after a real code was sent must fail.
        click(f, R.id.shezhi_bangdingyouxiang_btn_queding);
        toast("验证码错误");
        // The backend's store keeps the code it sent for each address; typing it makes the bind
        // succeed.
        type(f, R.id.shezhi_bangdingyouxiang_ev_yanzhengma, server().store.code(mail));
        click(f, R.id.shezhi_bangdingyouxiang_btn_queding);
        until(() -> top(shezhi, R.id.fragment_shezhi) instanceof Shezhi_shezhi);
        assertEquals(mail, a.email);
        click(top(shezhi, R.id.fragment_shezhi), R.id.my_login_shezhi_place_list3);
        // Once bound, the same row answers with the already-bound toast instead of opening the
        // bind screen.
        toast("该账号已绑定邮箱");
    }

    @Test
    public void sendsFeedback() throws Exception {
        Account a = loggedIn();
        Fragment f = open(R.id.my_login_shezhi_place_list5);
        click(f, R.id.main_title_right_tv_place);
        // An empty submit shows both a toast and a dialog, checked at once since no request is
        // made.
        assertEquals("意见栏为空", ShadowToast.getTextOfLatestToast());
        assertEquals("内容不能为空", dialogMessage());
        type(f, R.id.shezhi_yijianfankui_et, "很好用");
        click(f, R.id.main_title_right_tv_place);
        dialog("提交成功");
        assertEquals("[很好用]", a.feedback.toString());
        // Changing Taken on the backend account makes the app's stored one stale, so the next
        // submit is rejected as a login elsewhere and stores nothing.
        a.Taken = "elsewhere";
        type(f, R.id.shezhi_yijianfankui_et, "再来");
        click(f, R.id.main_title_right_tv_place);
        toast("该帐号已在异地登录,请重新登录");
        assertEquals(1, a.feedback.size());
    }

    @Test
    public void callsHotline() {
        Fragment f = open(R.id.my_login_shezhi_place_list4);
        click(f, R.id.shezhi_kefuzhongxin_btn);
        Intent call = shadowOf(shezhi).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void logsOut() throws Exception {
        loggedIn();
        shezhi = Robolectric.buildActivity(Shezhi.class).setup().get();
        click(top(shezhi, R.id.fragment_shezhi), R.id.my_login_shezhi_btn);
        assertEquals(41, shadowOf(shezhi).getResultCode());
        assertTrue(shezhi.isFinishing());
        assertFalse(prefs().getBoolean("islogin", true));
        // The "x" defaults make a missing key fail; only two stored empty strings concatenate to
        // "".
        assertEquals("", prefs().getString("uid", "x") + prefs().getString("Taken", "x"));
    }

    @Test
    public void resetsWithdrawalPasswordByEmail() throws Exception {
        Account a = loggedIn();
        Forgot forgot = Robolectric.buildActivity(Forgot.class,
                new Intent().putExtra("which", "forgot_email")).setup().get();
        Fragment f = top(forgot, R.id.fragment_forgot);
        String mail = a.uid + "@yumiao.cn";
        type(f, R.id.forgot_mima_ev_phonenum, mail);
        click(f, R.id.forgot_mima_btn_yanzhengma);
        // The address is not yet the account's email, so requesting a code is refused.
        dialog("邮箱错误");
        a.email = mail;
        click(f, R.id.forgot_mima_btn_yanzhengma);
        dialog("验证码已发送");
        type(f, R.id.forgot_mima_ev_yanzhengma, "0");
        type(f, R.id.forgot_mima_ev_mima, "333333");
        type(f, R.id.forgot_mima_ev_remima, "333333");
        // "0" stands for a code the backend did not send, so it is refused before the new password
        // is saved.
        click(f, R.id.forgot_mima_btn_queding);
        dialog("验证码错误");
        type(f, R.id.forgot_mima_ev_yanzhengma, server().store.code(mail));
        click(f, R.id.forgot_mima_btn_queding);
        // A correct code finishes the activity, and the new withdrawal password is saved on the
        // backend account.
        until(forgot::isFinishing);
        assertEquals("333333", a.accpwd);
    }
}
