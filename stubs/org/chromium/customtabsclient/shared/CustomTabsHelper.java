// Stand-in for the Custom Tabs sample helper: picks the package of a browser that serves Custom Tabs.
package org.chromium.customtabsclient.shared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class CustomTabsHelper {
	private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

	/** The default browser if it serves Custom Tabs, else the first one that does; null if none. */
	public static String getPackageNameToUse(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
		ResolveInfo defaultViewHandler = pm.resolveActivity(activityIntent, 0);
		String defaultPackage = defaultViewHandler == null ? null : defaultViewHandler.activityInfo.packageName;
		String first = null;
		for (ResolveInfo info : pm.queryIntentActivities(activityIntent, 0)) {
			Intent serviceIntent = new Intent();
			serviceIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
			serviceIntent.setPackage(info.activityInfo.packageName);
			if (pm.resolveService(serviceIntent, 0) != null) {
				if (info.activityInfo.packageName.equals(defaultPackage)) {
					return defaultPackage;
				}
				if (first == null) {
					first = info.activityInfo.packageName;
				}
			}
		}
		return first;
	}
}
