/*
 * Keeps one persistent notification in step with whether OutboxStatus reports an outbox. The
 * constructor subscribes to outbox-change events and then refreshes at once. Each refresh either
 * posts the notification or cancels it. show and cancel share a fixed id, so repeated shows
 * replace a single notification instead of stacking several.
 */
package com.elmelia;

import static com.jalnetor.commons.dependency.DependencyResolver.getInstance;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalnetor.commons.utils.CommonUtils;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.LocalFolders;

import app.events.IntPairEvent;

public class OutboxNotifier {
	private static final int NOTIFICATION_ID = 4096;
	private static final String CHANNEL_ID = "outbox";
	private EventBus2 eventBus = CommonUtils.newEventBus();
	private IntPairEvent intEvent = CommonUtils.getIntPairEvent();

	private OutboxStatus outboxStatus;

	public OutboxNotifier() {
		// OutboxStatus must be resolvable here, because refresh reads it before the constructor
		// returns.
		this.outboxStatus = getInstance(OutboxStatus.class);

		subscribe();
		refresh();
	}

	private void subscribe() {
		intEvent.subscribe(eventBus, new OutboxChangeListener() {
			@Override
			public void onChanged() {
				refresh();
			}
		});
	}

	public void show() {
		Context c = CommonUtils.getContext();
		String folderName = LocalFolders.getOutboxFolderId();
		Intent intent = MessagesHostActivity.createMessagesIntentWithGroup(c, null, folderName, Localizer.outboxTitle(), false, false);
		intent.putExtra("IsNotification", true);

		// The fixed data URI is part of intent matching, so the PendingIntent below is kept apart
		// from other intents to the same activity.
		intent.setData(Uri.parse("notification://stucked"));

		// FLAG_UPDATE_CURRENT puts these extras into any matching existing PendingIntent, and
		// FLAG_IMMUTABLE stops them from being changed later.
		PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		int icon = com.elmelia.library.R.drawable.icon_notification;
		String subject = "ElmeLia: " + Localizer.outboxNotificationText();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Notification channels exist only from Android O, and creating a channel id that
			// already exists makes no duplicate, so this can run on every show.
			CommonUtils.getNotificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID, Localizer.outboxTitle(), NotificationManager.IMPORTANCE_LOW));
		}
		NotificationCompat.Builder notification = new NotificationCompat.Builder(c, CHANNEL_ID);
		notification.setSmallIcon(icon);
		notification.setWhen(System.currentTimeMillis());
		notification.setTicker(subject);
		notification.setContentTitle(subject);
		notification.setContentText(null);
		notification.setContentIntent(pendingIntent);
		final Notification v = notification.build();

		// FLAG_NO_CLEAR keeps a "clear all" action from dismissing the notification, so only
		// cancel removes it.
		v.flags |= Notification.FLAG_NO_CLEAR;

		NotificationManager manager = CommonUtils.getNotificationManager();
		manager.notify(NOTIFICATION_ID, v);
	}

	protected void refresh() {
		boolean hasOutbox = outboxStatus.hasOutbox();
		if (hasOutbox) {
			show();
		} else {
			cancel();
		}
	}

	public void cancel() {
		NotificationManager manager = CommonUtils.getNotificationManager();
		manager.cancel(NOTIFICATION_ID);
	}
}
