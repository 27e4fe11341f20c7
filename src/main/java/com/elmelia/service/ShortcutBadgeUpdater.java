package com.elmelia.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.newmail.notifications.NotificationCache;
import com.elmelia.preferences.Preferences;

/**
 * Shows the number of new messages on the launcher icon, when the integrateWithShortcutBadge
 * setting is on, through the launchers' badge broadcast.
 */
public class ShortcutBadgeUpdater {
	private int lastCount = -1;

	public static void setCount(int count) {
		Context context = AndroidUtils.getContext();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName component = launch == null ? null : launch.getComponent();

		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", component == null ? null : component.getClassName());
		try {
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * Sends the count when it changed since the last call, or always with force.
	 */
	public synchronized void updateCount(boolean force) {
		if (!Preferences.getCurrent().integrateWithShortcutBadger) {
			return;
		}
		int count = NotificationCache.getInstance().getAllModel().batchCount;
		if (!force && count == lastCount) {
			return;
		}
		lastCount = count;
		setCount(count);
	}
}
