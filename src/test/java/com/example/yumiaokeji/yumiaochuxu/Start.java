/*
 * Drives the app the way a user would, from launch to the home tab, under Robolectric. It moves
 * the main looper's simulated clock forward by fixed amounts so that timed screens move on, and it
 * uses the TestApp helpers to read fragments and views. Each step needs the one before it. The
 * guide fragment is read only after the welcome delay has passed, and Main is built from the
 * intent that tapping the guide's last page started.
 */
package com.example.yumiaokeji.yumiaochuxu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.yumiaokeji.yumiaochuxu.activity.Main;
import com.example.yumiaokeji.yumiaochuxu.activity.Wel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not a test: `mvn test` skips it): starts the app from its launcher Wel
 * with the backend stand-in, follows the guide into Main, prints what it reached and saves
 * target/start.png. It says whether Main's expiry check closed it once the version answer arrived.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        TestApp.server();
        Wel wel = Robolectric.buildActivity(Wel.class).setup().get();
        System.out.println("start: " + name(TestApp.top(wel, R.id.fragment_wel)) + " in Wel");
        // Advancing the simulated clock by 3 s runs every task that falls due in that time. The
        // fragment read next is whatever then sits on top of the welcome container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Fragment guide = TestApp.top(wel, R.id.fragment_wel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager vp = TestApp.view(guide, R.id.viewpager);
        System.out.println("start: " + name(guide) + ", " + vp.getAdapter().getCount() + " pages");
        // Jumps straight to the last page without a smooth scroll: with 4 pages this is item 3.
        vp.setCurrentItem(vp.getAdapter().getCount() - 1, false);
        // Only the pages the pager currently holds as children are checked. Each page's image that
        // has a click listener gets clicked.
        for (int c = 0; c < vp.getChildCount(); c++) {
            View page = vp.getChildAt(c).findViewById(R.id.wel_viewpager_imageview);
            if (page.hasOnClickListeners()) {
                page.performClick();
            }
        }
        // Reads the intent Wel passed to startActivity. Main is built from it so that any extras
        // carry over.
        Intent i = shadowOf(wel).getNextStartedActivity();
        Main main = Robolectric.buildActivity(Main.class, i).setup().get();
        Fragment home = TestApp.top(main, R.id.fragment_main);
        final ViewPager banners = TestApp.view(home, R.id.main_home_viewpager);
        TestApp.until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
        TestApp.until(() -> banners.getChildCount() > 0
                && ((android.widget.ImageView) banners.getChildAt(0)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The printout counts two of the adapter's pages as not banners, so an adapter count of 5
        // prints 3.
        System.out.println("start: Main, tab " + name(home) + ", " + (banners.getAdapter().getCount() - 2)
                + " banners");
        View root = main.getWindow().getDecorView();
        // The bitmap matches the decor view's size, which the w360dp-h640dp qualifier sets. NATIVE
        // graphics mode makes draw render real pixels.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The folder is created first so that opening the file does not fail. PNG is lossless and
        // ignores the quality of 100.
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/start.png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("start: screen saved to target/start.png");
        // A real 2 s sleep gives the background version request time to return. The idle then runs
        // whatever it posted, and only after that does isFinishing show whether Main closed.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(main.isFinishing() ? "start: Main closed itself after the version answer (the expiry check)"
                : "start: Main stays open");
    }

    /**
     * The argument must be non-null, or getClass throws.
     */
    private static String name(Object o) {
        return o.getClass().getSimpleName();
    }
}
