/*
 * Robolectric tests of the Qisimiaoxiang, Rijiben and Jiaoyuzhixun activities, driven through
 * their fragments against the StubServer with data seeded from Ideas and Seed. Each XListView
 * holds one extra row before its entries and one after them (the load-more row), so n entries
 * count n + 2 and entry i sits at adapter position i + 1; the helpers hide this. Pics answers
 * content URIs for gallery picks once a test registers it. Waits use until and running on the
 * threads the screens start, and tests that change shared values such as FinalUtils.URLID or a
 * seeded post put them back in finally.
 */
package com.example.yumiaokeji.yumiaochuxu;

import static com.example.yumiaokeji.yumiaochuxu.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.activity.Jiaoyuzhixun;
import com.example.yumiaokeji.yumiaochuxu.activity.Qisimiaoxiang;
import com.example.yumiaokeji.yumiaochuxu.activity.Rijiben;
import com.example.yumiaokeji.yumiaochuxu.adapter.XListView;
import com.example.yumiaokeji.yumiaochuxu.fragment.*;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import stub.Account;
import stub.Ideas;
import stub.Seed;
import stub.StubServer;

/** Ideas board, diary and education news, driven through their activities against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IdeasTest {
    /**
     * Container ids where the two activities show their fragments; top(a, QI) is the fragment
     * shown there now.
     */
    static final int QI = R.id.fragment_qisimiaoxiang, RI = R.id.fragment_rijiben;

    /** Gallery stand-in: answers a picture's path as MediaStore's _data column; under /doc/, no path (a name only). */
    public static class Pics extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{u.getPath().startsWith("/doc/") ? "_display_name" : "_data"});
            c.addRow(new Object[]{u.getPath()});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Builds a new view for entry i with no convertView, so each call reflects the adapter's
     * current data; the + 1 skips the extra row before the entries.
     */
    static View row(XListView xl, int i) { return xl.getAdapter().getView(i + 1, null, xl); }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    static XListView list(Fragment f, int rows) {
        XListView xl = view(f, R.id.xListView);
        // rows entries plus the two extra rows; this waits until the list holds exactly that, then
        // returns it.
        until(() -> xl.getCount() == rows + 2);
        return xl;
    }

    static <T extends FragmentActivity> T open(Class<T> c) {
        // setup creates, starts, resumes and shows the activity, so its first fragment and
        // requests are under way when this returns.
        return Robolectric.buildActivity(c).setup().get();
    }

    @Test
    public void feedTabsLoadMoreAndPullToRefresh() throws Exception {
        server();
        Qisimiaoxiang a = open(Qisimiaoxiang.class);
        Fragment f = top(a, QI);
        XListView xl = list(f, 5);
        // The rows' time strings are compared as text: the first sorts after the fifth, so the
        // default tab lists the newest first.
        assertTrue(text(row(xl, 0), R.id.list_qisimiaoxiang_time).compareTo(text(row(xl, 4), R.id.list_qisimiaoxiang_time)) > 0);
        xl.getAdapter().getView(xl.getAdapter().getCount() - 1, null, xl).performClick(); // "查看更多"
        until(() -> xl.getCount() > 7); // the next page's rows reach the list
        xl.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0)); // pull down
        xl.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
        xl.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
        // 7 is 5 entries plus 2 extra rows, so the pull has reloaded just the first page.
        until(() -> xl.getCount() == 7);
        view(f, R.id.qisimiaoxiang_qisimiaoxiang_btn03).performClick();
        assertEquals(2, xl.getCount()); // the emptied list is shown empty at once
        list(f, 5);
        // Under btn03, each row has at least as many likes as the one below it.
        for (int i = 0; i < 4; i++) {
            assertTrue(Integer.parseInt(text(row(xl, i), R.id.list_qisimiaoxiang_licknum))
                    >= Integer.parseInt(text(row(xl, i + 1), R.id.list_qisimiaoxiang_licknum)));
        }
        // btn02 empties the list at once and then loads its first page of five in the same way.
        view(f, R.id.qisimiaoxiang_qisimiaoxiang_btn02).performClick();
        assertEquals(2, xl.getCount());
        list(f, 5);
    }

    @Test
    public void likeOnceThenAgainIsRefused() throws Exception {
        loggedIn();
        Fragment f = top(open(Qisimiaoxiang.class), QI);
        XListView xl = list(f, 5);
        int n = Integer.parseInt(text(row(xl, 0), R.id.list_qisimiaoxiang_licknum));
        // A fresh row is built on each poll, so the new count appears once the like has been
        // stored and the list redrawn.
        row(xl, 0).findViewById(R.id.list_qisimiaoxiang_licknum_place).performClick();
        until(() -> text(row(xl, 0), R.id.list_qisimiaoxiang_licknum).equals(String.valueOf(n + 1)));
        // A second like on the same post is refused with a dialog instead of being counted.
        row(xl, 0).findViewById(R.id.list_qisimiaoxiang_licknum_place).performClick();
        until(() -> "该条信息已经点赞过了".equals(dialogMessage()));
    }

    @Test
    public void writeIdeaWithTwoPicturesThenFirstInNewestAndMine() throws Exception {
        loggedIn();
        // Registers Pics under the authority that every pick below uses; it has to exist before
        // the first result is delivered.
        Robolectric.buildContentProvider(Pics.class).create("ideas.pics");
        Qisimiaoxiang a = open(Qisimiaoxiang.class);
        list(top(a, QI), 5);
        click(top(a, QI), R.id.qisimiaoxiang_qisimiaoxiang_place_write);
        Fragment w = top(a, QI);
        click(w, R.id.main_title_right_tv_place);
        // An empty title, and then an empty body, are each refused before any request.
        assertEquals("请输入标题", dialogMessage());
        dialogOk();
        type(w, R.id.qisimiaoxiang_write_biaoti, "会飞的自行车");
        click(w, R.id.main_title_right_tv_place);
        assertEquals("请输入正文", dialogMessage());
        dialogOk();
        type(w, R.id.qisimiaoxiang_write_zhengwen, "骑上就能飞。");
        click(w, R.id.qisimiaoxiang_write_iv_01);
        // A /doc/ URI gives Pics no _data column, so the screen rejects the picture with a toast
        // and keeps the second slot hidden.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://ideas.pics/doc/1"))); // no file path to send
        assertEquals("无法读取该图片", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(w, R.id.qisimiaoxiang_write_iv_02).getVisibility());
        int[] slots = {R.id.qisimiaoxiang_write_iv_01, R.id.qisimiaoxiang_write_iv_02};
        for (int k = 0; k < 2; k++) {
            click(w, slots[k]);
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            // Each pick returns a content URI whose path is a seed file under Seed.DIR, which Pics
            // hands back as the _data path, so the screen finds a real picture to send.
            String path = new File(Seed.DIR, "files/ideas/p" + (k + 1) + ".png").getAbsolutePath();
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://ideas.pics" + path)));
        }
        // With two slots filled, the third slot becomes visible.
        assertEquals(View.VISIBLE, view(w, R.id.qisimiaoxiang_write_iv_03).getVisibility());
        click(w, R.id.main_title_right_tv_place);
        assertEquals("发表之后不可更改", dialogMessage());
        dialogOk();
        // Accepting the confirmation sends the post; the success message comes after the server
        // answers, hence until.
        until(() -> "提交成功".equals(dialogMessage()));
        dialogOk();
        Fragment feed = top(a, QI);
        // The feed is on top again and reloaded, and the new post is its first row: the second
        // picture is shown and the third hidden, because two were uploaded.
        View r = row(list(feed, 5), 0);
        assertEquals("会飞的自行车", text(r, R.id.list_qisimiaoxiang_title));
        assertEquals(View.VISIBLE, r.findViewById(R.id.list_qisimiaoxiang_iv02).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.list_qisimiaoxiang_iv03).getVisibility());
        // The title's right icon opens Qisimiaoxiang_my, which must list this account's single
        // post.
        click(feed, R.id.main_title_right_iv_place);
        Fragment my = top(a, QI);
        assertTrue(my instanceof Qisimiaoxiang_my);
        ListView mine = view(my, R.id.listview);
        until(() -> mine.getCount() == 1);
        assertEquals("会飞的自行车", text(mine.getAdapter().getView(0, null, mine), R.id.list_qisimiaoxiang_title));
        mine.performItemClick(null, 0, 0);
        Fragment z = top(a, QI);
        // Tapping the post opens its full text, which arrives after a request.
        until(() -> text(z.getView(), R.id.qisimiaoxiang_zhengwen_tv_content).equals("骑上就能飞。"));
        click(z, R.id.main_title_back_place);
        // Back must bring back the same Qisimiaoxiang_my instance, not a new one.
        assertSame(my, top(a, QI));
    }

    @Test
    public void openPostAndSwipeItsPictures() throws Exception {
        server();
        Qisimiaoxiang a = open(Qisimiaoxiang.class);
        XListView xl = list(top(a, QI), 5);
        int i = 0;
        // Finds the seeded post by title, because its row depends on the feed's order.
        while (!text(row(xl, i), R.id.list_qisimiaoxiang_title).equals("会唱歌的存钱罐")) {
            i++;
        }
        String likes = text(row(xl, i), R.id.list_qisimiaoxiang_licknum);
        // performItemClick takes adapter positions, so entry i is passed as i + 1.
        xl.performItemClick(row(xl, i), i + 1, i + 1);
        Fragment z = top(a, QI);
        until(() -> text(z.getView(), R.id.qisimiaoxiang_zhengwen_title).equals("会唱歌的存钱罐"));
        assertEquals("投一枚硬币就唱一首歌。", text(z.getView(), R.id.qisimiaoxiang_zhengwen_tv_content));
        assertEquals(likes, text(z.getView(), R.id.qisimiaoxiang_zhengwen_likenum));
        // iv04 shown and iv05 hidden mean that this post has four pictures.
        assertEquals(View.VISIBLE, view(z, R.id.qisimiaoxiang_zhengwen_iv04).getVisibility());
        assertEquals(View.GONE, view(z, R.id.qisimiaoxiang_zhengwen_iv05).getVisibility());
        // Tapping the second picture opens the viewer with four pages, starting on page 1.
        click(z, R.id.qisimiaoxiang_zhengwen_iv02);
        Fragment pics = top(a, QI);
        ViewPager vp = view(pics, R.id.viewpager);
        until(() -> !running(PicToSee.getBitmap.class)); // every picture thread has told the viewer
        until(() -> vp.getAdapter() != null);
        assertEquals(4, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        vp.setCurrentItem(3);
        // Measuring and laying out the pager makes it create its page views; until then there is
        // no pictosee_iv to click.
        vp.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        vp.layout(0, 0, 320, 480);
        vp.findViewById(R.id.pictosee_iv).performClick();
        // A click on the picture closes the viewer and returns to the same post fragment.
        assertSame(z, top(a, QI));
    }

    @Test
    public void viewerWithAMissingPictureAndWhenItsActivityGoesFirst() throws Exception {
        StubServer s = server();
        Ideas.Post p = Ideas.posts.stream().filter(q -> q.title.equals("云朵枕头")).findFirst().get();
        String had = p.img.get(1);
        // Only the second picture of the post is pointed at a file the server lacks; finally puts
        // the old address back, so later tests see the seeded post unchanged.
        p.img.set(1, s.url("files/ideas/gone.png")); // a picture the server no longer has
        try {
            // Kept as a controller so the test can pause, stop and destroy the activity itself.
            ActivityController<Qisimiaoxiang> c = Robolectric.buildActivity(Qisimiaoxiang.class).setup();
            XListView xl = list(top(c.get(), QI), 5);
            int i = 0;
            while (!text(row(xl, i), R.id.list_qisimiaoxiang_title).equals("云朵枕头")) {
                i++;
            }
            xl.performItemClick(row(xl, i), i + 1, i + 1);
            Fragment z = top(c.get(), QI);
            // iv02 becomes visible once the post's pictures have been set out, so both slots exist
            // before one is tapped.
            until(() -> view(z, R.id.qisimiaoxiang_zhengwen_iv02).getVisibility() == View.VISIBLE);
            click(z, R.id.qisimiaoxiang_zhengwen_iv01);
            ViewPager vp = view(top(c.get(), QI), R.id.viewpager);
            until(() -> vp.getAdapter() != null); // the viewer opens, the missing picture's page empty
            // Both pictures get a page even though one of them cannot be loaded.
            assertEquals(2, vp.getAdapter().getCount());
            c.get().getSupportFragmentManager().popBackStack();
            // Popping the back stack returns to the post fragment.
            assertSame(z, top(c.get(), QI));
            ImageLoader.getInstance().pause(); // the pictures come only after the activity is gone
            click(z, R.id.qisimiaoxiang_zhengwen_iv01);
            // The second viewer is opened and the activity is destroyed while the loader is
            // paused.
            c.pause().stop().destroy();
            ImageLoader.getInstance().resume();
            until(() -> !running(PicToSee.getBitmap.class));
            // Once the picture threads end, idling the main looper runs their callbacks against
            // the destroyed activity, and the test passes only if none of them throws.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            p.img.set(1, had);
        }
    }

    @Test
    public void listsLeftBeforeTheirRequestFails() throws Exception {
        server();
        String had = FinalUtils.URLID;
        ServerSocket slow = new ServerSocket(0, 10, InetAddress.getLoopbackAddress()); // takes calls, never answers
        // Every request now goes to that socket, and its backlog of 10 lets all three connections
        // queue.
        FinalUtils.URLID = "http://127.0.0.1:" + slow.getLocalPort() + "/yumiaochuxu/";
        try {
            for (Class<? extends FragmentActivity> c : Arrays.asList(Jiaoyuzhixun.class, Qisimiaoxiang.class, Rijiben.class)) {
                Robolectric.buildActivity(c).setup().pause().stop().destroy(); // the user leaves before the answer
            }
            slow.close(); // then the request fails
            // Waits for each screen's newThread to end, then idles the main looper so that their
            // failure callbacks reach the destroyed screens.
            until(() -> !running(Jiaoyuzhixun_jiaoyuzhixun.newThread.class)
                    && !running(Qisimiaoxiang_qisimiaoxiang.newThread.class) && !running(Rijiben_rijiben.newThread.class));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // URLID is a static field read by every request, so it is restored whatever happens.
            FinalUtils.URLID = had;
        }
    }

    @Test
    public void diaryTwoEntriesNewestFirstEmptyRefused() throws Exception {
        loggedIn();
        Rijiben a = open(Rijiben.class);
        // Two entries in order; only the first first tries an empty save, to see the refusal.
        for (String t : new String[]{"今天去了公园", "今天存了一元钱"}) {
            click(top(a, RI), R.id.rijiben_rijiben_place_write);
            Fragment w = top(a, RI);
            click(w, R.id.main_title_right_tv_place);
            if (t.startsWith("今天去")) {
                assertEquals("内容不能为空", dialogMessage());
                dialogOk();
            }
            type(w, R.id.rijiben_write_zhengwen, t);
            click(w, R.id.main_title_right_tv_place);
            // Saving asks for confirmation first; accepting sends the entry, and the list fragment
            // returns once the server has answered.
            assertEquals("保存之后不可更改", dialogMessage());
            dialogOk();
            until(() -> top(a, RI) instanceof Rijiben_rijiben);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
        // Two entries, newest first; the list_rijiben_week field starts with 星期.
        XListView xl = list(top(a, RI), 2);
        assertEquals("今天存了一元钱", text(row(xl, 0), R.id.list_rijiben_content));
        assertEquals("今天去了公园", text(row(xl, 1), R.id.list_rijiben_content));
        assertTrue(text(row(xl, 0), R.id.list_rijiben_week).startsWith("星期"));
    }

    @Test
    public void diaryLockAsksForTheLoginPassword() throws Exception {
        Account acc = loggedIn();
        Rijiben a = open(Rijiben.class);
        click(top(a, RI), R.id.main_title_right_iv_place);
        // Turning on the lock shows a dialog, and the setting must carry over to a newly built
        // Rijiben.
        click(top(a, RI), R.id.rijiben_shezhimima_iv);
        assertEquals("输入登录密码即可查看日记", dialogMessage());
        dialogOk();
        Rijiben b = open(Rijiben.class);
        Fragment lock = top(b, RI);
        // The new Rijiben opens on RiJiBen_login instead of the list.
        assertTrue(lock instanceof RiJiBen_login);
        type(lock, R.id.rijiben_login_pwd, acc.password + "x");
        click(lock, R.id.main_title_right_tv_place);
        // A wrong password keeps the lock in place with a toast.
        assertEquals("输入密码有误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(lock, R.id.rijiben_login_pwd, acc.password);
        click(lock, R.id.main_title_right_tv_place);
        // The account's log-in password opens the diary list.
        assertTrue(top(b, RI) instanceof Rijiben_rijiben);
    }

    @Test
    public void educationNewsListAndArticle() throws Exception {
        server();
        Jiaoyuzhixun a = open(Jiaoyuzhixun.class);
        // One seeded article, so the list holds 1 + 2 rows.
        XListView xl = list(top(a, R.id.fragment_jiaoyuzhixun), 1);
        assertEquals("让孩子学会储蓄", text(row(xl, 0), R.id.advisory_title));
        assertEquals("从存钱罐开始的理财教育。", text(row(xl, 0), R.id.advisory_zaoyao));
        xl.performItemClick(row(xl, 0), 1, 1);
        Fragment see = top(a, R.id.fragment_jiaoyuzhixun);
        // The author is checked without waiting, so it is set as soon as the article opens; the
        // paragraphs and the picture come later and are waited for.
        assertEquals("育苗编辑部", text(see.getView(), R.id.jiaoyuzixun_see_zuoze));
        until(() -> text(see.getView(), R.id.jiaoyuzixun_see_tv01).length() > 0
                && text(see.getView(), R.id.jiaoyuzixun_see_tv06).length() > 0);
        assertEquals("孩子从小学会储蓄，是理财教育的第一步。", text(see.getView(), R.id.jiaoyuzixun_see_tv01));
        assertEquals("坚持一年，孩子会为自己的成果骄傲。", text(see.getView(), R.id.jiaoyuzixun_see_tv06));
        until(() -> ((ImageView) view(see, R.id.jiaoyuzixun_see_iv06)).getDrawable() != null);
    }
}
