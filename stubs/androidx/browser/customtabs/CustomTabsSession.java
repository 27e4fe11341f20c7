// Stand-in for androidx.browser.customtabs.CustomTabsSession: a session of a browser's custom tabs service.
package androidx.browser.customtabs;

import android.content.ComponentName;

public final class CustomTabsSession {
	final ComponentName componentName;
	final CustomTabsCallback callback;

	CustomTabsSession(ComponentName componentName, CustomTabsCallback callback) {
		this.componentName = componentName;
		this.callback = callback;
	}
}
