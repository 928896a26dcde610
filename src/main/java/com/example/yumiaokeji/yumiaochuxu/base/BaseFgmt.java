/*
 * Base for the app's screens. onActivityCreated calls init(), which subclasses override to find
 * their views once both the inflated view and the host activity exist. The other helpers go
 * through getActivity(), so they need the fragment to be attached. They read and write private
 * preference files, show dialogs, decode drawables into screen-wide pictures, replace or stack
 * fragments, start activities, and rotate or round-crop bitmaps.
 */
package com.example.yumiaokeji.yumiaochuxu.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.yumiaokeji.yumiaochuxu.utils.CustomDialog;
import com.example.yumiaokeji.yumiaochuxu.utils.FinalUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The screens' base: looks its views up through init() once the view exists, and offers the
 * "admin" prefs, dialogs, drawables, fragment swaps and activity starts.
 */
public class BaseFgmt extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, when onCreateView has already returned, so a subclass's stored root
        // view is set.
        init();
    }

    protected void init() {
    }

    private android.content.SharedPreferences prefs(String file) {
        // getActivity() is null once the fragment is detached, so these helpers need an attached
        // fragment, for example not a thread that finishes after the screen has closed.
        return getActivity().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getSharedPreferences(String file, String key) {
        // Missing keys read as "".
        return prefs(file).getString(key, "");
    }

    /**
     * Returns a boxed Boolean, which unboxes where a boolean is expected.
     */
    public Boolean getSharedPreferences(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public void saveSharePreference(String file, String key, String value) {
        prefs(file).edit().putString(key, value).commit();
    }

    public void saveSharePreference(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).commit();
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is built on the context passed in, and its single 确定 button only dismisses it.
     */
    public void showAlertDialog_String(Context context, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Two bytes per pixel and no alpha, half the memory of ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    public void replace2fragment(int containerId, Fragment fragment) {
        // A plain replace with no back-stack entry, so Back does not return to the fragment that
        // was replaced.
        getActivity().getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /** Opens a screen over this one; replace2fragment_pop() closes it again. */
    public void replace2fragment_add(int containerId, Fragment fragment) {
        // Adding rather than replacing keeps the fragment below with its views and state. The
        // back-stack entry lets popBackStack or the Back key remove the new fragment.
        getActivity().getSupportFragmentManager().beginTransaction().add(containerId, fragment)
                .addToBackStack(null).commit();
    }

    public void replace2fragment_pop() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void intent2Act(Class<?> c) {
        startActivity(new Intent(getActivity(), c));
    }

    public void intent2Act(Class<?> c, String key, String value) {
        startActivity(new Intent(getActivity(), c).putExtra(key, value));
    }

    public void intent2Act(Class<?> c, int requestCode) {
        startActivityForResult(new Intent(getActivity(), c), requestCode);
    }

    public void intent2Act(Class<?> c, int requestCode, String key, String value) {
        // This overload starts through the activity, so the result reaches the activity's
        // onActivityResult. The requestCode-only overload starts through the fragment instead.
        getActivity().startActivityForResult(new Intent(getActivity(), c).putExtra(key, value), requestCode);
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Shows the drawable as the view's background, screen-wide, keeping its proportions. */
    public void setImageView(View v, int resId) {
        Bitmap b = readBitMap(getActivity(), resId);
        // The view must already have layout params, which it has once it is inflated into a
        // parent.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = FinalUtils.screenWidth;
        // Height scales by the same factor as width: a 750x1500 bitmap on a 1080-pixel screen gets
        // 1080 * 1500 / 750 = 2160. The product is formed before the integer division.
        lp.height = FinalUtils.screenWidth * b.getHeight() / b.getWidth();
        v.setLayoutParams(lp);
        v.setBackgroundDrawable(new BitmapDrawable(b));
    }

    public void setButtonBackground(MotionEvent event, Button button, int pressedId, int normalId) {
        // DOWN shows the pressed drawable and UP or CANCEL restores the normal one. Moves change
        // nothing, and each change decodes the drawable again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), pressedId)));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            button.setBackgroundDrawable(new BitmapDrawable(readBitMap(getActivity(), normalId)));
        }
    }

    /** One screen-wide picture per bitmap, one under the other. */
    public void addImageView(List<Bitmap> bitmaps, LinearLayout layout) {
        for (Bitmap b : bitmaps) {
            ImageView iv = new ImageView(getActivity());
            iv.setImageBitmap(b);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // FIT_XY stretches the bitmap to exactly this box, which keeps its proportions because
            // the height comes from the bitmap's own ratio.
            layout.addView(iv, new LinearLayout.LayoutParams(FinalUtils.screenWidth,
                    FinalUtils.screenWidth * b.getHeight() / b.getWidth()));
        }
    }

    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // The output is a d-by-d square, where d is the shorter side. For example, a 400x300
        // bitmap gives d = 300.
        int d = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
        // The circle drawn first is the mask. SRC_IN then keeps the bitmap only where the circle's
        // pixels are, leaving the corners transparent in the ARGB_8888 output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the square crop. For 400x300, left = (400 - 300) / 2 = 50 and top = 0, so source
        // columns 50 to 350 are used.
        int left = (bitmap.getWidth() - d) / 2, top = (bitmap.getHeight() - d) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + d, top + d), new Rect(0, 0, d, d), paint);
        return out;
    }

    /** The EXIF orientation of the picture at path, in degrees. */
    public int getBitmapDegree(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL and gives 0, as do mirrored orientations
            // and any read failure.
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        if (degree == 0) {
            // For 0 the result is the input bitmap itself, not a copy.
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 or 270 the new bitmap's width and height are swapped, and filter true smooths the
        // resampling.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
