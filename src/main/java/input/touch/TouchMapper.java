/*
 * Callback that turns a MotionEvent into an arbitrary result object.
 */
package input.touch;

import android.view.MotionEvent;

public interface TouchMapper {

	Object map(MotionEvent event);
}
