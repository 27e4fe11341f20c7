package touch;

import android.view.View;

/**
 * Attaching touch listeners to views.
 */
public class TouchListeners {

	public static void bindTouchListener(View view, View.OnTouchListener listener) {
		view.setOnTouchListener(listener);
	}
}
