package com.example.yumiaokeji.yumiaochuxu.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings: the chosen one is drawn large in the middle, its neighbours above and
 * below. Dragging moves the choice by one item per item height; the listener hears the new choice
 * when the finger lifts. A new list starts on its middle item (size / 2).
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> data = new ArrayList<String>();
    private int selected;
    private float lastY;
    private onSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> datas) {
        data = datas;
        selected = data.size() / 2;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener l) {
        listener = l;
    }

    private float itemHeight() {
        return getHeight() > 0 ? getHeight() / 5f : 40;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = -2; i <= 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setTextSize(i == 0 ? h * 0.6f : h * 0.45f);
            paint.setColor(i == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            canvas.drawText(data.get(index), getWidth() / 2f, getHeight() / 2f + i * h + h * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dragging up brings the next item into the middle
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0) {
                    selected = Math.max(0, Math.min(data.size() - 1, selected + steps));
                    lastY -= steps * itemHeight();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(data.get(selected));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
