package com.example.yumiaokeji.yumiaochuxu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.example.yumiaokeji.yumiaochuxu.activity.Login;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.example.yumiaokeji.yumiaochuxu.utils.UILApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.Account;
import stub.StubServer;

/** What the tests share: the stand-in, waiting for answers, and the app's screens as a user sees them. */
public final class TestApp {
    private static boolean portChosen;
    private TestApp() {
    }

    /** Starts the stand-in, and sets the image loader up anew for this test's application. */
    public static StubServer server() throws Exception {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        UILApplication.initImageLoader(RuntimeEnvironment.getApplication());
        return start();
    }

    /** Starts the stand-in once, on a free loopback port that the app's setting then names. */
    private static StubServer start() throws Exception {
        if (!portChosen) {
            ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            FinalUtils.URLID = "http://127.0.0.1:" + free.getLocalPort() + "/yumiaochuxu/";
            free.close();
            portChosen = true;
        }
        return StubServer.start();
    }

    /** Runs the main looper until cond holds; fails after 15 s. */
    public static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a thread of class c is still running. */
    public static boolean running(Class<? extends Thread> c) {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(c::isInstance);
    }

    /** The fragment shown on top in the container. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(FragmentActivity a, int containerId) {
        shadowOf(Looper.getMainLooper()).idle();
        a.getSupportFragmentManager().executePendingTransactions();
        return (T) a.getSupportFragmentManager().findFragmentById(containerId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Fragment f, int id) {
        return (T) f.getView().findViewById(id);
    }

    public static void type(Fragment f, int id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    public static void click(Fragment f, int id) {
        view(f, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        View m = d.findViewById(R.id.dialog_message);
        return m == null ? null : ((android.widget.TextView) m).getText().toString();
    }

    /** Presses the OK button of the dialog shown last. */
    public static void dialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new account, registered through the stand-in, and its log-in through the app's Login screen. */
    public static Account loggedIn() throws Exception {
        StubServer s = start();
        int n = s.store.next();
        String phone = String.format("1380000%04d", n % 10000);
        String user = "u" + phone;
        Map<String, String> m = new HashMap<String, String>();
        m.put("mode", "requestcord");
        m.put("username", user);
        m.put("phonenum", phone);
        NetTool.sendGetRequest(FinalUtils.URLID + "RegisterServlet", m, "UTF-8");
        m.put("mode", "register");
        m.put("cord", s.store.code(phone));
        m.put("password", "pw" + n);
        NetTool.sendPostRequest(FinalUtils.URLID + "RegisterServlet", m, "UTF-8");
        logIn(phone, "pw" + n);
        return s.store.byPhone(phone);
    }

    /** Logs in through the app's Login screen; answers its activity once it has finished. */
    public static Login logIn(String name, String password) {
        ActivityController<Login> c = Robolectric.buildActivity(Login.class).setup();
        final Login login = c.get();
        Fragment f = top(login, R.id.fragment_login);
        type(f, R.id.login_denglu_et_username, name);
        type(f, R.id.login_denglu_et_password, password);
        click(f, R.id.login_btn_denglu);
        until(login::isFinishing);
        return login;
    }
}
