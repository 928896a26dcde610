package com.example.yumiaokeji.yumiaochuxu.utils;

import java.io.File;

/**
 * App-wide settings and values.
 */
public class FinalUtils {
    /** The backend's base address: every call goes to URLID + "<Name>Servlet". */
    public static String URLID = "http://127.0.0.1:18080/yumiaochuxu/";
    /** The screen width in pixels, set at start. */
    public static int screenWidth;
    /** Where the app keeps the pictures it writes before it uploads them (the app's cache folder). */
    public static File tmpDir = new File(System.getProperty("java.io.tmpdir"), "yumiaochuxu");
    public static File photoPath = new File(tmpDir, "photo.png");

    static {
        tmpDir.mkdirs();
    }
}
