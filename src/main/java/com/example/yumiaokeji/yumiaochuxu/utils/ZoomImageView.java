/*
 * Keeps one Matrix that both gestures edit in place: a pinch posts a scale about the fingers'
 * focus, a one-finger drag posts a translation, and each change is pushed with setImageMatrix,
 * which only has an effect because the scale type is MATRIX. Every event goes to the scale
 * detector first, and the gesture detector sees none while a pinch is in progress, so a pinch does
 * not also pan.
 */
package com.example.yumiaokeji.yumiaochuxu.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that zooms with two fingers and pans with one; a tap is a click. */
public class ZoomImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the tap is known not to start a double tap.
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll's distances are the previous position minus the current one, so they
                // are negated to make the picture follow the finger.
                matrix.postTranslate(-dx, -dy);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }
}
