/*
 * Advances a ViewPager one page per interval, wrapping from the last page to the first, with a
 * slower slide for those automatic moves. The constructor puts a DurationScroller into ViewPager's
 * private mScroller field by reflection. myHandler scales that scroller's duration only around its
 * own setCurrentItem call, so user swipes keep the normal speed.
 */
package com.example.yumiaokeji.yumiaochuxu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves on to the next page every interval once startAutoScroll was called; the
 * slide animation of those moves is slowed by the duration factor.
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private double autoScrollFactor = 1.0;
	private DurationScroller scroller;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				scroller.factor = autoScrollFactor;
				// Wraps by modulo: with 3 pages, page 2 goes to (2+1)%3 = 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
				scroller.factor = 1.0;
			}
			// The message is rescheduled even with one page or no adapter, so the loop keeps
			// running until its messages are removed.
			myHandler.sendEmptyMessageDelayed(0, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new DurationScroller(context);
		try {
			Field f = ViewPager.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			f.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll() {
		// Removing first keeps repeated calls from running two loops.
		myHandler.removeMessages(0);
		myHandler.sendEmptyMessageDelayed(0, interval);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setAutoScrollDurationFactor(double factor) {
		this.autoScrollFactor = factor;
	}

	@Override
	protected void onDetachedFromWindow() {
		myHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	private static class DurationScroller extends Scroller {
		double factor = 1.0;

		DurationScroller(Context context) {
			super(context, new Interpolator() {
				public float getInterpolation(float t) {
					// Ease-out curve (t-1)^5+1: t=0.5 gives 1-1/32 = 0.96875, so most of the
					// distance is covered early.
					t -= 1.0f;
					return t * t * t * t * t + 1.0f;
				}
			});
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// With factor 2.0, a 600 ms scroll takes 1200 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
