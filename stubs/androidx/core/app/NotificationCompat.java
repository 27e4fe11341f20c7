// Stand-in for androidx.core.app.NotificationCompat: builds a platform Notification through Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

public class NotificationCompat {
	public static final int PRIORITY_DEFAULT = Notification.PRIORITY_DEFAULT;
	public static final int PRIORITY_LOW = Notification.PRIORITY_LOW;
	public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;
	public static final int PRIORITY_MIN = Notification.PRIORITY_MIN;
	public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;
	public static final int VISIBILITY_PUBLIC = Notification.VISIBILITY_PUBLIC;
	public static final int VISIBILITY_PRIVATE = Notification.VISIBILITY_PRIVATE;
	public static final int VISIBILITY_SECRET = Notification.VISIBILITY_SECRET;
	public static final String CATEGORY_EMAIL = Notification.CATEGORY_EMAIL;
	public static final int DEFAULT_ALL = Notification.DEFAULT_ALL;
	public static final int DEFAULT_SOUND = Notification.DEFAULT_SOUND;
	public static final int DEFAULT_VIBRATE = Notification.DEFAULT_VIBRATE;
	public static final int DEFAULT_LIGHTS = Notification.DEFAULT_LIGHTS;

	public static class Builder {
		final Notification.Builder platform;

		public Builder(Context context) {
			platform = new Notification.Builder(context);
		}

		public Builder(Context context, String channelId) {
			platform = new Notification.Builder(context, channelId);
		}

		public Builder setSmallIcon(int icon) {
			platform.setSmallIcon(icon);
			return this;
		}

		public Builder setSmallIcon(int icon, int level) {
			platform.setSmallIcon(icon, level);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			platform.setLargeIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			platform.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			platform.setContentText(text);
			return this;
		}

		public Builder setContentInfo(CharSequence info) {
			platform.setContentInfo(info);
			return this;
		}

		public Builder setSubText(CharSequence text) {
			platform.setSubText(text);
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			platform.setTicker(tickerText);
			return this;
		}

		public Builder setTicker(CharSequence tickerText, RemoteViews views) {
			platform.setTicker(tickerText, views);
			return this;
		}

		public Builder setWhen(long when) {
			platform.setWhen(when);
			return this;
		}

		public Builder setShowWhen(boolean show) {
			platform.setShowWhen(show);
			return this;
		}

		public Builder setNumber(int number) {
			platform.setNumber(number);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			platform.setContentIntent(intent);
			return this;
		}

		public Builder setDeleteIntent(PendingIntent intent) {
			platform.setDeleteIntent(intent);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			platform.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setOngoing(boolean ongoing) {
			platform.setOngoing(ongoing);
			return this;
		}

		public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
			platform.setOnlyAlertOnce(onlyAlertOnce);
			return this;
		}

		public Builder setPriority(int priority) {
			platform.setPriority(priority);
			return this;
		}

		public Builder setCategory(String category) {
			platform.setCategory(category);
			return this;
		}

		public Builder setVisibility(int visibility) {
			platform.setVisibility(visibility);
			return this;
		}

		public Builder setColor(int argb) {
			platform.setColor(argb);
			return this;
		}

		public Builder setLights(int argb, int onMs, int offMs) {
			platform.setLights(argb, onMs, offMs);
			return this;
		}

		public Builder setSound(Uri sound) {
			platform.setSound(sound);
			return this;
		}

		public Builder setVibrate(long[] pattern) {
			platform.setVibrate(pattern);
			return this;
		}

		public Builder setDefaults(int defaults) {
			platform.setDefaults(defaults);
			return this;
		}

		public Builder setGroup(String groupKey) {
			platform.setGroup(groupKey);
			return this;
		}

		public Builder setGroupSummary(boolean isGroupSummary) {
			platform.setGroupSummary(isGroupSummary);
			return this;
		}

		public Builder setProgress(int max, int progress, boolean indeterminate) {
			platform.setProgress(max, progress, indeterminate);
			return this;
		}

		public Builder setStyle(Style style) {
			platform.setStyle(style.platform);
			return this;
		}

		public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
			platform.addAction(icon, title, intent);
			return this;
		}

		public Builder addAction(Action action) {
			platform.addAction(action.platform);
			return this;
		}

		public Builder extend(WearableExtender extender) {
			platform.extend(extender.platform);
			return this;
		}

		public Notification build() {
			return platform.build();
		}
	}

	public abstract static class Style {
		final Notification.Style platform;

		Style(Notification.Style platform) {
			this.platform = platform;
		}
	}

	public static class BigTextStyle extends Style {

		public BigTextStyle() {
			super(new Notification.BigTextStyle());
		}

		private Notification.BigTextStyle style() {
			return (Notification.BigTextStyle) platform;
		}

		public BigTextStyle bigText(CharSequence text) {
			style().bigText(text);
			return this;
		}

		public BigTextStyle setBigContentTitle(CharSequence title) {
			style().setBigContentTitle(title);
			return this;
		}

		public BigTextStyle setSummaryText(CharSequence text) {
			style().setSummaryText(text);
			return this;
		}
	}

	public static class InboxStyle extends Style {

		public InboxStyle() {
			super(new Notification.InboxStyle());
		}

		private Notification.InboxStyle style() {
			return (Notification.InboxStyle) platform;
		}

		public InboxStyle addLine(CharSequence line) {
			style().addLine(line);
			return this;
		}

		public InboxStyle setBigContentTitle(CharSequence title) {
			style().setBigContentTitle(title);
			return this;
		}

		public InboxStyle setSummaryText(CharSequence text) {
			style().setSummaryText(text);
			return this;
		}
	}

	public static class Action {
		final Notification.Action platform;

		Action(Notification.Action platform) {
			this.platform = platform;
		}

		public static class Builder {
			private final Notification.Action.Builder platform;

			public Builder(int icon, CharSequence title, PendingIntent intent) {
				platform = new Notification.Action.Builder(icon, title, intent);
			}

			public Builder addRemoteInput(RemoteInput remoteInput) {
				platform.addRemoteInput(remoteInput.platform);
				return this;
			}

			public Action build() {
				return new Action(platform.build());
			}
		}
	}

	public static class WearableExtender {
		final Notification.WearableExtender platform = new Notification.WearableExtender();

		public WearableExtender addAction(Action action) {
			platform.addAction(action.platform);
			return this;
		}
	}
}
