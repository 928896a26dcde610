/*
 * Tests the Share tab of the main activity and the screens Show_one hosts: the post board with
 * likes, comments and replies, writing posts with pictures, the user's own posts, the promotion
 * boards and the savings ranking. Most tests run against the backend at FinalUtils.URLID and its
 * seeded data. answering() instead swaps in a local server that answers one mode, so a test can
 * feed exact JSON such as rows with missing fields or short picture lists. Lists are read through
 * rows() and row(), which skip XListView's header and footer and build rows straight from the
 * adapter. Passing a built row back as convertView checks how recycled rows are reset.
 */
package com.example.yumiaokeji.yumiaochuxu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.activity.Main;
import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.adapter.XListView;
import com.example.yumiaokeji.yumiaochuxu.connect.NetTool;
import com.example.yumiaokeji.yumiaochuxu.fragment.Main_share_huzhupingtai_write;
import com.example.yumiaokeji.yumiaochuxu.fragment.PicToSee;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stub.Account;
import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * A picture from the seed data, used as a real file path for uploads and cursor results.
     */
    static final String P1 = new File("stubs/seed/files/share/p1.png").getAbsolutePath();

    /** Main's Share tab, on the page i (0 board, 1 promotion, 2 savings ranking). */
    static Fragment page(int i) {
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        ((RadioButton) m.findViewById(R.id.main_radio_rb3)).setChecked(true);
        Fragment share = TestApp.top(m, R.id.fragment_main);
        TestApp.click(share, new int[] {R.id.main_share_btn01, R.id.main_share_btn02, R.id.main_share_btn03}[i]);
        // Pager pages are found by the tag FragmentPagerAdapter gives them, built from the pager
        // id and page index; the wait covers pages the pager creates later.
        TestApp.until(() -> share.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.share_viewpager + ":" + i) != null);
        return share.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.share_viewpager + ":" + i);
    }

    static Fragment show(String which) {
        // Show_one picks the fragment to show from the "which" extra.
        Intent in = new Intent().putExtra("which", which);
        return TestApp.top(Robolectric.buildActivity(Show_one.class, in).setup().get(), R.id.fragment_show);
    }

    static ListView list(Fragment f) {
        return TestApp.view(f, R.id.xListView);
    }

    /** Data rows the list knows of (header and footer left out). */
    static int rows(ListView l) {
        // Returns 0 before the list has an adapter, so polling with until can start before the
        // first load.
        return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Data row i as the list's adapter builds it. */
    static View row(ListView l, int i) {
        // Builds a new view each call, with no convertView, so the result reflects the data at
        // that moment rather than a cached row.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void waitDialog() {
        // Waits for the latest dialog, usually the loading spinner, to close.
        TestApp.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A post of a's with one picture, sent as the write screen sends it. */
    static void post(Account a, String content) throws Exception {
        // Same form fields the write screen sends, with the account's Taken as uuid and the post
        // text in the text part, so posts made here look like real ones.
        Map<String, String> m = new HashMap<String, String>();
        m.put("mode", "pubmutual");
        m.put("username", a.username);
        m.put("uuid", a.Taken);
        m.put("uid", a.uid);
        Map<String, String> t = new HashMap<String, String>();
        t.put("content", content);
        NetTool.sendFiles(FinalUtils.URLID + "MutualPlatformServlet", m, t, new ArrayList<String>(Arrays.asList(P1)), "UTF-8");
    }

    @Test
    public void boardListsLoadsMoreAndLikes() throws Exception {
        TestApp.loggedIn();
        Fragment b = page(0);
        ListView l = list(b);
        // The seeded board's first page holds 5 posts.
        TestApp.until(() -> rows(l) == 5);
        Object first = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
        ((XListView.IXListViewListener) b).onLoadMore();
        // the list is told of the added rows (a new adapter)
        TestApp.until(() -> rows(l) > 5 && ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() != first);
        int likes = Integer.parseInt(text(row(l, 0), R.id.list_huzhupingtai_dianzhan));
        row(l, 0).findViewById(R.id.list_qisimiaoxiang_licknum_place).performClick();
        // A like raises the shown count of the first post by one.
        TestApp.until(() -> text(row(l, 0), R.id.list_huzhupingtai_dianzhan).equals("" + (likes + 1)));
        row(l, 0).findViewById(R.id.list_qisimiaoxiang_licknum_place).performClick();
        // A second like on the same post is refused with a dialog.
        TestApp.until(() -> "该条信息已经点赞过".equals(TestApp.dialogMessage()));
    }

    @Test
    public void writeWithTwoPictures() throws Exception {
        TestApp.loggedIn();
        Fragment w = show("main_share_huzhupingtai_write");
        TestApp.click(w, R.id.main_title_right_tv_place);
        assertEquals("内容不能为空", TestApp.dialogMessage());
        TestApp.dialogOk();
        for (int i = 1; i <= 2; i++) {
            // Each pick is a content URI whose cursor returns the seed file path in the DATA
            // column, as a gallery would.
            Uri u = Uri.parse("content://gallery.test/" + i);
            RoboCursor c = new RoboCursor();
            c.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
            c.setResults(new Object[][] {{P1}});
            shadowOf(w.getActivity().getContentResolver()).setCursor(u, c);
            // Request code 2 is the code these tests use to deliver a picked picture.
            w.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(u));
        }
        // After two picks, the third picture slot becomes visible.
        assertEquals(View.VISIBLE, TestApp.view(w, R.id.qisimiaoxiang_write_iv_03).getVisibility());
        TestApp.type(w, R.id.qisimiaoxiang_write_zhengwen, "两张图的求助");
        TestApp.click(w, R.id.main_title_right_tv_place);
        // OK on the confirm dialog sends the post; the activity then finishes and shows the
        // success toast.
        TestApp.dialogOk();
        TestApp.until(w.getActivity()::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        ListView l = list(page(0));
        TestApp.until(() -> rows(l) > 0);
        assertEquals("两张图的求助", text(row(l, 0), R.id.list_huzhupingtai_content));
        // The board row shows two pictures, the second slot visible and the third gone.
        assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.list_huzhupingtai_iv02).getVisibility());
        assertEquals(View.GONE, row(l, 0).findViewById(R.id.list_huzhupingtai_iv03).getVisibility());
        ListView my = list(show("main_share_wodeqiuzhu"));
        TestApp.until(() -> rows(my) > 0);
        assertEquals("两张图的求助", text(row(my, 0), R.id.list_huzhupingtai_content));
    }

    @Test
    public void writeWithAProviderPictureAndLeaveBeforeTheAnswer() throws Exception {
        TestApp.loggedIn();
        ActivityController<Show_one> c = Robolectric.buildActivity(Show_one.class,
                new Intent().putExtra("which", "main_share_huzhupingtai_write")).setup();
        Fragment w = TestApp.top(c.get(), R.id.fragment_show);
        // a picture from a provider that gives no file path
        Uri u = Uri.parse("content://cloud.test/1");
        RoboCursor cur = new RoboCursor();
        // The cursor has only a display name and no DATA path, so the picture can't be read; the
        // test expects a toast and no filled slot.
        cur.setColumnNames(Arrays.asList(MediaStore.Images.Media.DISPLAY_NAME));
        cur.setResults(new Object[][] {{"p1.png"}});
        shadowOf(c.get().getContentResolver()).setCursor(u, cur);
        w.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(u));
        assertEquals("无法读取该图片", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, TestApp.view(w, R.id.qisimiaoxiang_write_iv_02).getVisibility());
        TestApp.type(w, R.id.qisimiaoxiang_write_zhengwen, "发了就走");
        TestApp.click(w, R.id.main_title_right_tv_place);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // the user cancels the spinner and leaves before the answer is handled
        ShadowDialog.getLatestDialog().cancel();
        // Polls until the upload thread is done, so its answer is already queued when the looper
        // runs.
        while (TestApp.running(Main_share_huzhupingtai_write.newThread.class)) {
            Thread.sleep(20);
        }
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ListView my = list(show("main_share_wodeqiuzhu"));
        TestApp.until(() -> rows(my) > 0);
        // The post still reaches the backend and shows in the user's own posts.
        assertEquals("发了就走", text(row(my, 0), R.id.list_huzhupingtai_content));
    }

    @Test
    public void postWithCommentsAndReplies() throws Exception {
        TestApp.loggedIn();
        Fragment b = page(0);
        ListView l = list(b);
        TestApp.until(() -> rows(l) == 5);
        int i = 0;
        // Searches the seeded first page for the post whose text starts with the given prefix; the
        // loop throws if no row matches.
        while (!text(row(l, i), R.id.list_huzhupingtai_content).startsWith("孩子的存钱罐")) {
            i++;
        }
        // The click position includes the header, so the data index is offset by the header count.
        l.getOnItemClickListener().onItemClick(l, null, i + l.getHeaderViewsCount(), 0);
        Fragment z = TestApp.top(b.getActivity(), R.id.fragment_main);
        ListView c = list(z);
        TestApp.until(() -> rows(c) == 2);
        assertEquals(View.VISIBLE, TestApp.view(z, R.id.qisimiaoxiang_zhengwen_iv02).getVisibility());
        View first = row(c, 0);
        assertEquals("xiaoming:带他去一次书店吧", text(first, R.id.list_huzhupigtai_pinglun_tv));
        // a recycled row shows its own comment's replies only
        ViewGroup second = c.getAdapter().getView(2, first, c).findViewById(R.id.list_huzhupigtai_pinglun_place);
        assertEquals("xiaoming:可以存进储蓄罐|lili:嗯|", replies(second));
        TestApp.type(z, R.id.qisimiaoxiang_zhengwen_wirte, "我也想知道");
        TestApp.click(z, R.id.qisimiaoxiang_zhengwen_huifu);
        // A new comment adds a third row.
        TestApp.until(() -> rows(c) == 3);
        // Tapping the first comment's area makes the next text a reply to that comment.
        row(c, 0).findViewById(R.id.list_huzhupigtai_pinglun_place).performClick();
        TestApp.type(z, R.id.qisimiaoxiang_zhengwen_wirte, "同意");
        TestApp.click(z, R.id.qisimiaoxiang_zhengwen_huifu);
        TestApp.until(() -> replies(row(c, 0).findViewById(R.id.list_huzhupigtai_pinglun_place)).endsWith(":同意|"));
        // Tapping a picture opens the picture viewer on the main container.
        TestApp.click(z, R.id.qisimiaoxiang_zhengwen_iv02);
        TestApp.until(() -> TestApp.top(b.getActivity(), R.id.fragment_main) instanceof PicToSee);
        waitDialog();
    }

    /** The reply lines of a comment row. */
    static String replies(View place) {
        // Skips the comment's own text view and joins every other child's text, each followed by
        // "|", e.g. two replies "a" and "b" give "a|b|", and none gives "".
        String s = "";
        ViewGroup g = (ViewGroup) place;
        for (int k = 0; k < g.getChildCount(); k++) {
            if (g.getChildAt(k).getId() != R.id.list_huzhupigtai_pinglun_tv) {
                s += ((TextView) g.getChildAt(k)).getText() + "|";
            }
        }
        return s;
    }

    @Test
    public void myPostsLikeAndDelete() throws Exception {
        Account a = TestApp.loggedIn();
        // Two posts with one picture each; the list shows the newest first, so row 1 is the first
        // post.
        post(a, "我的第一条");
        post(a, "我的第二条");
        ListView l = list(show("main_share_wodeqiuzhu"));
        TestApp.until(() -> rows(l) == 2);
        // One picture per post: the first slot visible, the second gone.
        View r = row(l, 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.list_huzhupingtai_iv01).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.list_huzhupingtai_iv02).getVisibility());
        r.findViewById(R.id.list_qisimiaoxiang_licknum_place).performClick();
        TestApp.until(() -> text(row(l, 0), R.id.list_huzhupingtai_dianzhan).equals("1"));
        // Liking must not reload or drop rows.
        assertEquals(2, rows(l));
        row(l, 1).findViewById(R.id.list_qisimiaoxiang_shanchu).performClick();
        assertEquals("确定删除该条信息", TestApp.dialogMessage());
        // Confirming deletes the first post, row 1, leaving only the second.
        TestApp.dialogOk();
        TestApp.until(() -> rows(l) == 1);
        assertEquals("我的第二条", text(row(l, 0), R.id.list_huzhupingtai_content));
    }

    /** A post row as the board servlets send it, of the user uid, with these pictures. */
    static JSONObject mutual(String uid, String... img) throws Exception {
        // allComment and img are JSON strings inside the row, not nested arrays; id reuses uid.
        return new JSONObject().put("uid", uid).put("allComment", "[]").put("img", new JSONArray(Arrays.asList(img)).toString())
                .put("id", uid).put("content", "帖子" + uid).put("likeNum", "0").put("comNum", "0")
                .put("usrName", "u" + uid).put("time", "2016-12-01 10:00").put("head", "");
    }

    @Test
    public void myPostsLoadMoreShortPictureListsAndOthersPosts() throws Exception {
        Account a = TestApp.loggedIn();
        String p = FinalUtils.URLID + "files/share/p1.png";
        JSONArray five = new JSONArray();
        for (int i = 0; i < 5; i++) {
            // Five posts of the user with three pictures each; the server gives the same five for
            // every page.
            five.put(mutual(a.uid, p, p, p));
        }
        answering("mymutual", five.toString(), () -> {
            Fragment f = show("main_share_wodeqiuzhu");
            ListView m = list(f);
            TestApp.until(() -> rows(m) == 5);
            Object first = ((HeaderViewListAdapter) m.getAdapter()).getWrappedAdapter();
            ((XListView.IXListViewListener) f).onLoadMore();
            // the list is told of the added rows (a new adapter)
            TestApp.until(() -> rows(m) == 10 && ((HeaderViewListAdapter) m.getAdapter()).getWrappedAdapter() != first);
        });
        // The user's post with one picture, then a post of uid "0" with two.
        String posts = new JSONArray().put(mutual(a.uid, p)).put(mutual("0", p, p)).toString();
        answering("mymutual", posts, () -> {
            ListView l = list(show("main_share_wodeqiuzhu"));
            TestApp.until(() -> rows(l) == 2);
            View r = row(l, 0);
            // A one-picture row of the user's own shows a delete button and no second picture.
            assertEquals(View.GONE, r.findViewById(R.id.list_huzhupingtai_iv02).getVisibility());
            assertEquals(View.VISIBLE, r.findViewById(R.id.list_qisimiaoxiang_shanchu).getVisibility());
            // the row recycled for another user's post has no delete button
            r = l.getAdapter().getView(1 + l.getHeaderViewsCount(), r, l);
            assertEquals(View.GONE, r.findViewById(R.id.list_qisimiaoxiang_shanchu).getVisibility());
            assertEquals(View.VISIBLE, r.findViewById(R.id.list_huzhupingtai_iv02).getVisibility());
            assertEquals(View.GONE, r.findViewById(R.id.list_huzhupingtai_iv03).getVisibility());
        });
        answering("reqmutual", posts, () -> {
            // The board asks with mode reqmutual; a one-picture row must hide its second slot.
            ListView l = list(page(0));
            TestApp.until(() -> rows(l) == 2);
            assertEquals(View.GONE, row(l, 0).findViewById(R.id.list_huzhupingtai_iv02).getVisibility());
        });
    }

    @Test
    public void promotionAndBoards() throws Exception {
        Account a = TestApp.loggedIn();
        Store st = TestApp.server().store;
        // store.next() modulo 10000, zero-padded to four digits, gives a distinct phone, e.g.
        // 12345 gives "13700002345".
        String phone = String.format("1370000%04d", st.next() % 10000);
        Map<String, String> r = new HashMap<String, String>();
        r.put("mode", "requestcord");
        r.put("username", "inv" + phone);
        r.put("phonenum", phone);
        // Asking for a code first lets the store hold one for the phone, which the register call
        // then sends with the inviter's code.
        NetTool.sendGetRequest(FinalUtils.URLID + "RegisterServlet", r, "UTF-8");
        r.put("mode", "register");
        r.put("cord", st.code(phone));
        r.put("password", "pw");
        r.put("recnum", a.invite);
        NetTool.sendPostRequest(FinalUtils.URLID + "RegisterServlet", r, "UTF-8");
        Fragment p = page(1);
        // The promotion page must count the one new invitee.
        TestApp.until(() -> text(p.getView(), R.id.main_share_tuiguangdaren_tv_renqi).equals("1"));
        assertEquals(a.invite, text(p.getView(), R.id.main_share_tuiguangdaren_tv_yaoqingma));
        TestApp.click(p, R.id.main_share_tuiguangdaren_place_niandudarenbang);
        // The year board opens through startActivityForResult; its intent is replayed here to
        // build Show_one.
        Intent in = shadowOf(p.getActivity()).getNextStartedActivityForResult().intent;
        ListView y = list(TestApp.top(Robolectric.buildActivity(Show_one.class, in).setup().get(), R.id.fragment_show));
        // the boards ask for this year: today's invitee counts, the seed's of 2016 do not
        TestApp.until(() -> rows(y) == 1);
        assertEquals(a.username, text(row(y, 0), R.id.list_username));
        assertEquals("1", text(row(y, 0), R.id.list_moods));
        Fragment m = show("main_share_darenbang_yue");
        waitDialog();
        assertEquals(1, rows(list(m)));
        assertEquals(a.username, text(row(list(m), 0), R.id.list_username));
        // The left arrow moves to the previous month, where the list is empty.
        TestApp.click(m, R.id.expert_mouth_left);
        waitDialog();
        assertEquals(0, rows(list(m)));
        // a row without its popularity shows it empty
        String noPopularity = "[{\"oreder\":\"1\",\"username\":\"xiaoming\"}]";
        // Rows lacking the popularity field show it as empty text instead of failing.
        answering("propeopleyear", noPopularity, () -> {
            ListView z = list(TestApp.top(Robolectric.buildActivity(Show_one.class, in).setup().get(), R.id.fragment_show));
            TestApp.until(() -> rows(z) == 1);
            assertEquals("xiaoming", text(row(z, 0), R.id.list_username));
            assertEquals("", text(row(z, 0), R.id.list_moods));
        });
        answering("propeoplemonth", noPopularity, () -> {
            ListView z = list(show("main_share_darenbang_yue"));
            TestApp.until(() -> rows(z) == 1);
            assertEquals("", text(row(z, 0), R.id.list_moods));
        });
    }

    @Test
    public void savingsRankingAndSearch() throws Exception {
        Account a = TestApp.loggedIn();
        Account b = TestApp.server().store.byUsername("lili");
        // a gets 1000 save days and lili 999, so a ranks first and lili second.
        for (int i = 0; i < 1000; i++) {
            a.saveDays.add("d" + i);
            if (i > 0) {
                b.saveDays.add("d" + i);
            }
        }
        Fragment r = page(2);
        ListView l = list(r);
        TestApp.until(() -> rows(l) > 2);
        assertEquals(a.username, text(row(l, 0), R.id.list_share_chuxupaihang_username));
        assertEquals("1000", text(row(l, 0), R.id.list_share_chuxupaihang_chuxutianshu));
        TestApp.type(r, R.id.main_share_chuxupaihang_iv_chazhao, "lili");
        TestApp.click(r, R.id.main_share_chuxupaihang_iv_chaxun);
        // Searching lili leaves one row, ranked 2, and the button switches to its back label.
        TestApp.until(() -> rows(l) == 1);
        assertEquals("2", text(row(l, 0), R.id.list_share_chuxupaihang_paiming));
        assertEquals("返回", text(r.getView(), R.id.main_share_chuxupaihang_iv_chaxun));
        // Pressing the button again returns to the full ranking.
        TestApp.click(r, R.id.main_share_chuxupaihang_iv_chaxun);
        // a search answered with no array keeps the ranking; a row without its days shows them empty
        answering("rankfind", "error", () -> {
            TestApp.click(r, R.id.main_share_chuxupaihang_iv_chaxun);
            waitDialog();
        });
        assertEquals(a.username, text(row(l, 0), R.id.list_share_chuxupaihang_username));
        assertEquals("查找", text(r.getView(), R.id.main_share_chuxupaihang_iv_chaxun));
        // A found row without its day count shows it empty.
        answering("rankfind", "[{\"order\":\"2\",\"username\":\"lili\"}]", () -> {
            TestApp.click(r, R.id.main_share_chuxupaihang_iv_chaxun);
            waitDialog();
        });
        assertEquals("lili", text(row(l, 0), R.id.list_share_chuxupaihang_username));
        assertEquals("", text(row(l, 0), R.id.list_share_chuxupaihang_chuxutianshu));
    }

    interface Step {
        /**
         * Unlike Runnable, lets the lambdas given to answering() throw checked exceptions.
         */
        void run() throws Exception;
    }

    /** Runs s with the app pointed at a server that answers body to the calls of mode (any other call fails). */
    static void answering(String mode, String body, Step s) throws Exception {
        // Port 0 picks a free loopback port, read back below to build the URL.
        HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        h.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // Only the raw query is matched, so requests that carry mode elsewhere get 404; a
            // missing query becomes "null" instead of failing.
            boolean ok = String.valueOf(ex.getRequestURI().getRawQuery()).contains("mode=" + mode);
            // Length -1 sends no body with the 404, so any call of another mode fails in the app.
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? b.length : -1);
            ex.getResponseBody().write(ok ? b : new byte[0]);
            ex.close();
        });
        h.start();
        String real = FinalUtils.URLID;
        // Every request the app builds from URLID now reaches this server.
        FinalUtils.URLID = "http://127.0.0.1:" + h.getAddress().getPort() + "/";
        try {
            s.run();
        } finally {
            // URLID is static, so it is restored and the server stopped even if s fails, leaving
            // later tests on the real backend.
            FinalUtils.URLID = real;
            h.stop(0);
        }
    }
}
