/*
 * Gives subclass activities one-call access to private preference files, raw resources, toasts and
 * the fragment manager. Every helper acts on this activity, and preference writes are committed
 * before they return.
 */
package com.example.yumiaokeji.yumiaochuxu.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activities' base: the "admin" prefs, toasts, drawables and fragment swaps.
 */
public class BaseAct extends FragmentActivity {

    public String getSharedPreferences(String file, String key) {
        // A missing key reads as the empty string, so an unset key and a stored empty string look
        // the same.
        return getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public boolean getSharedPreferences(String file, String key, boolean defValue) {
        return getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public void saveSharePreference(String file, String key, String value) {
        // commit() writes synchronously, so a read right after this call sees the value.
        getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void saveSharePreference(String file, String key, boolean value) {
        getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    public void replace2fragment(int containerId, Fragment fragment) {
        // commit() schedules the transaction on the main thread rather than running it at once, so
        // the new fragment's views exist only after that pass.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public void replace2fragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
    }

    public void intent2Act(Class<?> c, int requestCode) {
        startActivityForResult(new Intent(this, c), requestCode);
    }

    public String getTime() {
        // HH is the 24-hour clock, in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The version code, compared with the server's versionNum. */
    public int getVersionCode() {
        // Any failure of the package lookup answers 0.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
