/*
 * Declares activity hook entry points; both method bodies are empty.
 */
package app.hooks;

import android.app.Activity;

public class ActivityHooks {
	public static void install() {
	}

	public static void installFor(Activity activity) {
	}
}
