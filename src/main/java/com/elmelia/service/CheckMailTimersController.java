package com.elmelia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Strings;
import com.elmelia.alarms.AlarmConstants;
import com.elmelia.alarms.TimerOrAlarm;
import com.elmelia.alarms.TimerType;

/**
 * Wakes once a minute, through a system alarm that also fires in Doze, and tells every account's
 * connection controller to check mail (ActionCallback). Each controller applies its own interval
 * and mode. While the check runs, a low-importance notification shows on the sync channel.
 */
public class CheckMailTimersController {
	private static final int CHECK_EVERY_MINUTES = 1;
	private static final int NOTIFICATION_ID = -2147479549;

	private IntPairEvent eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
	private Context context = DependencyLocator.getInstance3(Context.class);
	private String channelId;
	private int iconId;

	private TimerOrAlarm timer = new TimerOrAlarm(AlarmConstants.VALUE_ONE) {
		@Override
		protected void onTimer() {
			onTick();
		}

		@Override
		protected void onAlarm() {
			onTick();
		}
	};

	private static void log(String format, Object... args) {
		Track.me("Sleep", "[CheckMailTimersController] " + format, args);
	}

	public void onApplicationStart(String channelId, int iconId) {
		log("onApplicationStart");
		this.channelId = channelId;
		this.iconId = iconId;
		timer.restart(TimerType.Alarm, CHECK_EVERY_MINUTES);
	}

	private void onTick() {
		log("onTick");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			manager.notify(NOTIFICATION_ID, createNotification());
			eventBus.fire(ActionCallback.class).onDone();
		} catch (Exception e) {
			Track.it(e);
		} finally {
			manager.cancel(NOTIFICATION_ID);
			// The alarm is one-shot, so each tick arms the next one.
			timer.restart(TimerType.Alarm, CHECK_EVERY_MINUTES);
		}
	}

	private Notification createNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
		builder.setSmallIcon(iconId);
		builder.setContentTitle(Strings.keepString("Checking mail"));
		builder.setOngoing(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			builder.setPriority(NotificationCompat.PRIORITY_LOW);
		}
		return builder.build();
	}
}
