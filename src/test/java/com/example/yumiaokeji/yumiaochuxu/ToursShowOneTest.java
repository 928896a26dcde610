package com.example.yumiaokeji.yumiaochuxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.activity.Show_one;
import com.example.yumiaokeji.yumiaochuxu.adapter.XListView;
import com.example.yumiaokeji.yumiaochuxu.fragment.ShowOnePic;
import com.example.yumiaokeji.yumiaochuxu.fragment.ShowZoomImage;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yoosure_check;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yoosure_check_tosee;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yoosure_shenqing;
import com.example.yumiaokeji.yumiaochuxu.fragment.Yoosure_tongzhi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The study-tour screens, each opened as Show_one with its "which" key, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ToursShowOneTest {
    /**
     * The container that every tour screen replaces its content in.
     */
    private static final int BOX = R.id.fragment_show;

    private static Show_one show(String which) throws Exception {
        TestApp.server();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Show_one.class).putExtra("which", which);
        return Robolectric.buildActivity(Show_one.class, i).setup().get();
    }

    /**
     * Works only on fragments whose layout includes the shared title bar; otherwise the view is
     * null and the cast fails.
     */
    private static String title(Fragment f) {
        return ((TextView) TestApp.view(f, R.id.main_title_middle)).getText().toString();
    }

    /** Taps row pos of the list and waits for the full-size picture with that title. */
    private static void openPic(Show_one a, ListView list, int pos, String title) {
        // Fires the list's item listener directly, with no row view and with both position and id
        // set to pos, so no layout is needed. The final back tap puts the caller's fragment on top
        // again for the steps that follow.
        list.performItemClick(null, pos, pos);
        Fragment pic = TestApp.top(a, BOX);
        assertTrue(pic instanceof ShowOnePic);
        assertEquals(title, title(pic));
        TestApp.until(() -> ((ImageView) TestApp.view(pic, R.id.list_showonepic_iv)).getDrawable() != null);
        TestApp.click(pic, R.id.main_title_back_place);
    }

    @Test
    public void regionsShowPhotosBannerAndApply() throws Exception {
        // Each row holds the "which" key, the name of the view id that opens the photo list, and
        // the title that list is expected to show.
        String[][] regions = {{"yoosure_neidi", "yoosure_neidi_bg3", "成都"},
                {"yoosure_gangtai", "yoosure_gangtai_bg2", "台湾"}, {"yoosure_haiwai", "yoosure_haiwai_bg8", "新加坡"}};
        for (String[] r : regions) {
            Show_one a = show(r[0]);
            Fragment region = TestApp.top(a, BOX);
            TestApp.click(region, id(r[1]));
            Yoosure_check_tosee photos = TestApp.top(a, BOX);
            assertEquals(r[2], title(photos));
            ListView list = TestApp.view(photos, R.id.listview);
            TestApp.until(() -> list.getAdapter().getCount() == 12);
            openPic(a, list, 11, r[2]);
            TestApp.click(photos, R.id.main_title_back_place);
            // The banner view's id name is the key plus "_bg", for example yoosure_neidi_bg. It
            // opens the zoomed image, and onBackPressed then pops it.
            TestApp.click(region, id(r[0] + "_bg"));
            assertTrue(TestApp.top(a, BOX) instanceof ShowZoomImage);
            a.onBackPressed();
            TestApp.click(region, R.id.main_title_right_tv_place);
            Fragment apply = TestApp.top(a, BOX);
            assertTrue(apply instanceof Yoosure_shenqing);
            TestApp.click(apply, R.id.yoosure_shenqing_over_back);
            // The same region fragment instance must be on top again once the apply screen closes,
            // so it was not recreated.
            assertEquals(region, TestApp.top(a, BOX));
        }
    }

    @Test
    public void regionGridShowsItsDestinations() throws Exception {
        Show_one a = show("yoosure_gangtai");
        // Replaces the starting fragment directly. The commit is asynchronous, and TestApp.top
        // executes it before reading. Argument 1 gives the grid titled 港台游学.
        a.getSupportFragmentManager().beginTransaction().replace(BOX, Yoosure_check.newInstance(1)).commit();
        Fragment f = TestApp.top(a, BOX);
        assertEquals("港台游学", title(f));
        GridView grid = TestApp.view(f, R.id.gridView);
        TestApp.until(() -> grid.getCount() == 2);
        // Grid item 1 of the 2 leads to the 台湾 photo list.
        grid.performItemClick(null, 1, 1);
        assertEquals("台湾", title(TestApp.top(a, BOX)));
    }

    /**
     * getIdentifier gives 0 when no id has that name, and the click that follows then finds no
     * view.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Lays the notice list out as the screen does until it shows n rows, each with its picture. */
    private static void notices(XListView list, int n) {
        // The list is measured and laid out by hand on each poll, 320 px wide and 20000 px tall,
        // so that every row becomes a child.
        TestApp.until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 20000);
            for (int i = 1; i <= n; i++) {
                // Expects two children besides the n rows and checks children 1 to n. For example,
                // n = 3 needs 5 children and checks children 1, 2 and 3.
                if (list.getChildCount() != n + 2 || ((ImageView) list.getChildAt(i).findViewById(R.id.list_imageview)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void noticesListRefreshAndLoadMore() throws Exception {
        Show_one a = show("yoosure_tongzhi");
        Yoosure_tongzhi f = TestApp.top(a, BOX);
        XListView list = TestApp.view(f, R.id.xListView);
        notices(list, 3);
        // Calls the fragment's listener methods directly. Loading more grows the list from 3 rows
        // to 5, and refreshing brings it back to the first 3.
        f.onLoadMore();
        notices(list, 5);
        f.onRefresh();
        notices(list, 3);
    }

    @Test
    public void helpListsEntriesAndOpensOne() throws Exception {
        Show_one a = show("yoosure_bangzhu");
        Fragment f = TestApp.top(a, BOX);
        assertEquals("帮助", title(f));
        ListView list = TestApp.view(f, R.id.listview);
        TestApp.until(() -> list.getAdapter().getCount() == 3);
        // Builds row 1 straight from the adapter, so its text can be checked without any layout.
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.list_yoosure_bangzhu_tv);
        assertEquals("如何存款", row.getText().toString());
        openPic(a, list, 1, "如何存款");
    }
}
