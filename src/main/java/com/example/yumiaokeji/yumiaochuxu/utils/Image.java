/*
 * Reads only the file's dimensions first, then decodes it at the largest power-of-two reduction
 * that keeps both sides at least the requested size; a zero or negative request decodes at full
 * size.
 */
package com.example.yumiaokeji.yumiaochuxu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes pictures no larger than they are shown. */
public class Image {

    public static Bitmap decodeSampledBitmapFromFile(String path, float reqWidth, float reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Example: a 4000x3000 file with a 1000x700 request gives sample 4 (1000x750), because
            // sample 8 would give 500x375, which is too small.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
