/*
 * Callback that accepts or rejects each MotionEvent with a boolean.
 */
package input.touch;

import android.view.MotionEvent;

public interface TouchFilter {

	boolean accept(MotionEvent event);
}
