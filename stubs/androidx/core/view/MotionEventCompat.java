// Stand-in for androidx.core.view.MotionEventCompat: the platform MotionEvent calls.
package androidx.core.view;

import android.view.MotionEvent;

public class MotionEventCompat {

	public static int getActionMasked(MotionEvent event) {
		return event.getActionMasked();
	}

	public static int getActionIndex(MotionEvent event) {
		return event.getActionIndex();
	}

	public static int getPointerId(MotionEvent event, int pointerIndex) {
		return event.getPointerId(pointerIndex);
	}

	public static int findPointerIndex(MotionEvent event, int pointerId) {
		return event.findPointerIndex(pointerId);
	}
}
