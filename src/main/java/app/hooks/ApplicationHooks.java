/*
 * Declares application hook entry points; both method bodies are empty.
 */
package app.hooks;

import android.app.Application;

public class ApplicationHooks {
	public static void install() {
	}

	public static void installFor(Application application) {
	}

}
