package com.elmelia.widget.view;

import android.app.Activity;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.widget.utils.RemoteViewsHelper;

import app.ui.callbacks.MessageListHost;
import app.widget.WidgetPrefs;
import app.widget.WidgetState;
import mail.model.AccountSummary;
import mail.model.FolderDisplayMode;

/**
 * One placed home screen widget: its id, the account it shows (as saved by WidgetPrefs) and the
 * RemoteViews it draws into. Subclasses fill views in update and hand them to the launcher with
 * pushUpdate.
 */
public abstract class WidgetBase {
	private final int widgetId;
	private final String track;
	private AccountSummary state;
	protected RemoteViews views;

	protected WidgetBase(int widgetId, String track) {
		this.widgetId = widgetId;
		this.track = track;
	}

	public abstract FolderDisplayMode getWidgetType();

	/**
	 * unreadCount is the count to show; subclasses give meaning to negative values.
	 */
	public abstract void update(int unreadCount);

	public int getWidgetId() {
		return widgetId;
	}

	/**
	 * The account this widget was configured for, read once from the saved widget settings.
	 */
	public AccountSummary getState() {
		if (state == null) {
			state = WidgetPrefs.loadWidget(widgetId, getWidgetType());
		}
		return state;
	}

	/**
	 * The account's email, or "combined-inbox@" for the combined inbox.
	 */
	public String getDefaultName() {
		return getState().email;
	}

	public MessageListHost getManager() {
		return DependencyLocator.getInstance3(MessageListHost.class);
	}

	protected void bindTitle(int resid) {
		views.setTextViewText(resid, getState().name);
	}

	/**
	 * The icon picked on the configure screen; its position maps to a drawable through the host.
	 */
	protected void bindIcon(int resid) {
		views.setImageViewResource(resid, getManager().resolveIndex(getState().iconId));
	}

	protected Intent createIntent(int viewId, String action, Intent intent) {
		return RemoteViewsHelper.setClickIntent(views, viewId, action, intent, widgetId);
	}

	protected Intent createActivityIntent(int viewId, String action, Class<? extends Activity> activityClass) {
		return RemoteViewsHelper.setActivityClickIntent(views, viewId, action, activityClass, widgetId);
	}

	protected Intent createProviderIntent(int viewId, String action, Class<? extends AppWidgetProvider> providerClass) {
		return RemoteViewsHelper.setBroadcastClickIntent(views, viewId, action, providerClass, widgetId);
	}

	protected void pushUpdate() {
		WidgetState.widgetManager.updateAppWidget(widgetId, views);
	}

	protected void logInvalidate(int unreadCount) {
		log("update(%d): %s", unreadCount, getState());
	}

	protected void log(String format, Object... args) {
		if (Track.isDisabled(track)) {
			return;
		}
		Track.me(track, "%s (widgetId: %d)", String.format(format, args), widgetId);
	}
}
