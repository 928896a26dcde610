/*
 * Robolectric tests for picture upload, the daily photo album with its zoom view, and the ledger
 * totals, run against the test server and stub accounts set up through TestApp. Helpers drive
 * SendHeadPic through its two steps. picked answers the gallery request with a fake content URI
 * whose cursor reports a real PNG path, and uploaded then hands back a cropped bitmap and waits
 * for the activity to finish. Tests that need an account call TestApp.loggedIn first, the upload
 * and album tests reuse these helpers, and record types and saves one ledger entry at a time.
 */
package com.example.yumiaokeji.yumiaochuxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yumiaokeji.yumiaochuxu.activity.Chengzhangzhangpu;
import com.example.yumiaokeji.yumiaochuxu.activity.SendHeadPic;
import com.example.yumiaokeji.yumiaochuxu.activity.Tiantianpai;
import com.example.yumiaokeji.yumiaochuxu.fragment.ShowZoomImage;
import com.example.yumiaokeji.yumiaochuxu.fragment.Tiantianpai_xiangce;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import stub.Account;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    /**
     * A real drawable from the module's resources, resolved against the working directory; the
     * fake gallery cursor reports its absolute path as the picked file.
     */
    static final File PNG = new File("src/main/res/drawable/tiantianpai_xiangce_iv_ba.png");

    /** Answers SendHeadPic's picker with a gallery picture, as the gallery does. */
    static SendHeadPic picked(Intent start) {
        // start may be null; either way the activity is expected to open the content picker as
        // soon as it is set up, which the next line checks.
        SendHeadPic act = Robolectric.buildActivity(SendHeadPic.class, start).setup().get();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(act).getNextStartedActivity().getAction());
        Uri uri = Uri.parse("content://gallery.test/images/7");
        // Registering a stream makes the URI openable on the shadow resolver, while the cursor
        // below supplies the file path by answering every column lookup with index 0 and every
        // string with the PNG path.
        shadowOf(act.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2}));
        shadowOf(act.getContentResolver()).setCursor(uri, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            public boolean moveToFirst() {
                return true;
            }

            public String getString(int column) {
                return PNG.getAbsolutePath();
            }
        });
        // A successful pick must lead straight to the crop intent, and the activity is returned
        // still waiting for that crop result.
        act.onActivityResult(SendHeadPic.SELECT_PIC, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("com.android.camera.action.CROP", shadowOf(act).getNextStartedActivity().getAction());
        return act;
    }

    /** Picks, crops (Robolectric answering for the picker and the crop) and waits for the upload. */
    static void uploaded(Intent start) {
        SendHeadPic act = picked(start);
        // The crop answer carries a 300 by 300 bitmap as the "data" extra.
        Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        act.onActivityResult(SendHeadPic.CROP_REQUEST, Activity.RESULT_OK, crop);
        // Finishing marks the end of the upload, so callers read the account only after this
        // returns.
        TestApp.until(act::isFinishing);
    }

    @Test
    public void avatarUploadIsTheNextLogInsHead() throws Exception {
        Account a = TestApp.loggedIn();
        uploaded(null);
        // The new head is a server path under the upload folder of FinalUtils.URLID.
        assertTrue(a.head.startsWith(FinalUtils.URLID + "upload/"));
        // Logging in again must write the uploaded head into the admin preferences, so the avatar
        // carries over to a fresh log-in.
        TestApp.logIn(a.phonenum, a.password);
        assertEquals(a.head, RuntimeEnvironment.getApplication().getSharedPreferences("admin", 0)
                .getString("head", ""));
    }

    @Test
    public void cancelledPickerOrCropAndNoLogInAreRefused() throws Exception {
        // Starts the server without logging in, so the pick checks and the Tiantianpai checks all
        // run with no account.
        TestApp.server();
        SendHeadPic act = Robolectric.buildActivity(SendHeadPic.class).setup().get();
        // A cancelled pick closes the activity before any crop is asked for.
        act.onActivityResult(SendHeadPic.SELECT_PIC, Activity.RESULT_CANCELED, null);
        assertTrue(act.isFinishing());
        act = picked(null);
        // Cancelling at the crop step, after a good pick, also closes it.
        act.onActivityResult(SendHeadPic.CROP_REQUEST, Activity.RESULT_CANCELED, null);
        assertTrue(act.isFinishing());

        Tiantianpai t = Robolectric.buildActivity(Tiantianpai.class).setup().get();
        // With no account the refusal dialog appears on start and again when the album button is
        // tapped; a back stack of 0 shows that no album fragment was pushed.
        assertEquals("您还没有登录，请先登录账户！", TestApp.dialogMessage());
        TestApp.dialogOk();
        TestApp.click(TestApp.top(t, R.id.fragment_show), R.id.tiantianpai_btn_xiangce);
        assertEquals("您还没有登录，请先登录账户！", TestApp.dialogMessage());
        assertEquals(0, t.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void pickedPictureWithoutFilePathClosesTheUpload() {
        // Stands for a provider whose cursor has no path column, because every column lookup
        // throws.
        BaseCursor noPath = new BaseCursor() {
            public int getColumnIndexOrThrow(String column) {
                throw new IllegalArgumentException("column '" + column + "' does not exist");
            }
        };
        // null means no cursor is registered for the URI at all; in both cases the upload must end
        // by finishing the activity.
        for (BaseCursor c : new BaseCursor[] {null, noPath}) {
            SendHeadPic act = Robolectric.buildActivity(SendHeadPic.class).setup().get();
            Uri uri = Uri.parse("content://documents.test/image/8");
            shadowOf(act.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2}));
            if (c != null) {
                shadowOf(act.getContentResolver()).setCursor(uri, c);
            }
            act.onActivityResult(SendHeadPic.SELECT_PIC, Activity.RESULT_OK, new Intent().setData(uri));
            assertTrue(act.isFinishing());
        }
    }

    @Test
    public void dailyPhotoShowsOnScreenInAlbumAndZoomed() throws Exception {
        TestApp.loggedIn();
        Tiantianpai act = Robolectric.buildActivity(Tiantianpai.class).setup().get();
        Fragment f = TestApp.top(act, R.id.fragment_show);
        ImageView photo = TestApp.view(f, R.id.tiantianpai_iv_photo);
        TestApp.click(f, R.id.tiantianpai_btn_paizhao);
        // The photo button starts SendHeadPic, and that same intent starts the upload. It is then
        // answered to Tiantianpai as a cancel, yet the photo is still expected to appear.
        Intent send = shadowOf(act).getNextStartedActivity();
        uploaded(send);
        shadowOf(act).receiveResult(send, Activity.RESULT_CANCELED, null);
        TestApp.until(() -> photo.getDrawable() != null);

        TestApp.click(f, R.id.tiantianpai_btn_xiangce);
        Fragment album = TestApp.top(act, R.id.fragment_show);
        ListView list = TestApp.view(album, R.id.xListView);
        // Counts only data rows by leaving out header and footer views; exactly one row, the photo
        // just uploaded, is expected.
        TestApp.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The row label must equal today's date formatted as yyyy-MM-dd, the day the photo was
        // uploaded.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) row.findViewById(R.id.tiantianpai_xiangce_text)).getText().toString());
        row.findViewById(R.id.tiantianpai_xiangce_image).performClick();
        Fragment zoom = TestApp.top(act, R.id.fragment_show);
        assertTrue(zoom instanceof ShowZoomImage);
        ImageView big = TestApp.view(zoom, R.id.showzoomimage);
        TestApp.until(() -> big.getDrawable() != null);
        // Tapping the zoomed image returns to the album fragment.
        big.performClick();
        assertTrue(TestApp.top(act, R.id.fragment_show) instanceof Tiantianpai_xiangce);
    }

    static void record(Fragment f, String money, String note, int button) {
        // Remembering the toast count lets the wait below react only to the toast from this entry,
        // not to one left from an earlier entry.
        int n = ShadowToast.shownToastCount();
        TestApp.type(f, R.id.chengzhangzhangpu_et_money, money);
        TestApp.type(f, R.id.chengzhangzhangpu_et_beizhu, note);
        TestApp.click(f, button);
        TestApp.until(() -> ShadowToast.shownToastCount() > n);
        // Each entry must end with the success toast.
        assertEquals("记账成功", ShadowToast.getTextOfLatestToast());
    }

    static String text(Fragment f, int id) {
        return ((TextView) TestApp.view(f, id)).getText().toString();
    }

    @Test
    public void ledgerRecordsAndShowsTotals() throws Exception {
        TestApp.loggedIn();
        Chengzhangzhangpu act = Robolectric.buildActivity(Chengzhangzhangpu.class).setup().get();
        Fragment f = TestApp.top(act, R.id.fragment_chengzhangzhangpu);
        TestApp.click(f, R.id.chengzhangzhangpu_btn_shouru);
        // An empty amount is refused with a dialog before any entry is saved.
        assertEquals("请输入金额", TestApp.dialogMessage());
        TestApp.dialogOk();
        record(f, "20", "压岁钱", R.id.chengzhangzhangpu_btn_shouru);
        record(f, "4.75", "买书", R.id.chengzhangzhangpu_btn_zhichu); // yuan and fen

        // The title's right button opens the statistics fragment in the same container.
        TestApp.click(f, R.id.main_title_right_tv_place);
        Fragment t = TestApp.top(act, R.id.fragment_chengzhangzhangpu);
        ListView list = TestApp.view(t, R.id.xListView);
        // Waits for both rows and for the balance: income 20 minus expense 4.75 gives 15.25.
        TestApp.until(() -> list.getCount() == 2 && text(t, R.id.chengzhangzhangpu_tv_tongji_yue).equals("15.25"));
        assertEquals("20", text(t, R.id.chengzhangzhangpu_tv_shouru));
        assertEquals("4.75", text(t, R.id.chengzhangzhangpu_tv_zhichu));
        assertEquals("15.25", text(t, R.id.chengzhangzhangpu_tv_tongji));
        // Position 1 holds the expense, so its amount shows with a minus sign, as -4.75.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("买书", ((TextView) row.findViewById(R.id.list_chengzhangzhangpu_see_beizhu)).getText().toString());
        assertEquals("-4.75", ((TextView) row.findViewById(R.id.list_chengzhangzhangpu_see_money)).getText().toString());
    }
}
