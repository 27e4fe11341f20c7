/*
 * Extends ListView to fill the area behind each child at an odd adapter position with light grey
 * before the children draw, giving alternating stripes that setZebraEnabled can switch off. Its
 * touch overrides only pass through to ListView and log each interception and handling result
 * under the Gestures tag.
 */
package com.elmelia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalnetor.commons.utils.MotionEventUtils;
import com.elmelia.utils.MailUtils;

public class ZebraListView extends ListView {
	private int zebraColor = Color.rgb(227, 227, 227);
	private boolean zebraEnabled = true;

	public ZebraListView(Context context) {
		super(context);
	}

	public ZebraListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZebraListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (zebraEnabled) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				// Uses the adapter position, not the child index, so stripes stay tied to items
				// while scrolling; positions 1, 3 and 5 are shaded and 0, 2 and 4 are not.
				int position = getPositionForView(child);
				if (position % 2 != 0) {
					Rect rect = new Rect();
					rect.bottom = child.getBottom();
					rect.left = child.getLeft();
					rect.top = child.getTop();
					rect.right = child.getRight();

					Paint paint = new Paint();
					paint.setColor(zebraColor);
					paint.setStyle(Paint.Style.FILL);

					canvas.drawRect(rect, paint);
				}
			}
		}

		// Called after the stripes so children draw over them; a child with an opaque background
		// hides its stripe.
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);
		logEvent("onInterceptTouchEvent(%s) = %s", MotionEventUtils.actionName(ev), result);
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		logEvent("onTouchEvent(%s) = %s", MotionEventUtils.actionName(ev), result);
		return result;
	}

	private static void logEvent(String pattern, Object... args) {
		MailUtils.logFormatted("Gestures", "ZebraListView", pattern, args);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		logEvent("requestDisallowInterceptTouchEvent(%s)", disallowIntercept);
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public void setItemChecked(int position, boolean value) {
		super.setItemChecked(position, value);
	}

	public void setZebraEnabled(boolean enabled) {
		this.zebraEnabled = enabled;
		// Redraws at once so the change shows without waiting for the next layout pass.
		invalidate();
	}
}
