package com.elmelia.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.widget.utils.WidgetViewManager;
import com.elmelia.widget.view.CounterWidget;

import java.util.List;

import app.ui.callbacks.MessageListHost;
import app.widget.WidgetPrefs;

import mail.model.AccountSummary;
import mail.model.FolderDisplayMode;

/**
 * Провайдер виджета, отображающего количество сообщений
 */
public class WidgetIconCounter extends AppWidgetProvider {

	private static final String TRACK = "WidgetView";

	private MessageListHost countSource = DependencyLocator.getInstance3(MessageListHost.class);
	private boolean configReceiverRegistered = false;

	private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// -1 is not a real widget id, so nothing is drawn for it.
		if (appWidgetId == -1) {
			return;
		}

		Track.me(TRACK, "WidgetIconCounter onUpdate. WidgetId: %d", appWidgetId);

		FolderDisplayMode mode = FolderDisplayMode.counter;
		CounterWidget widget = (CounterWidget) WidgetViewManager.findWidgetViewById(mode, appWidgetId);
		// A cached view is used if present. Otherwise it is rebuilt from saved preferences, and a
		// widget without saved settings is skipped.
		if (widget == null) {
			AccountSummary summary = WidgetPrefs.loadWidget(appWidgetId, mode);
			if (summary == null) {
				return;
			}

			widget = (CounterWidget) WidgetViewManager.createWidgetView(summary, appWidgetId, mode);
		}

		String accountName = widget.getDefaultName();
		// A combined inbox passes a null source list instead of a one-account list.
		List<String> source = WidgetViewManager.isCombinedInbox(accountName) ? null : AndroidUtils.listOfArray(new String[]{accountName});

		WidgetViewManager.refreshCount(widget, countSource.loadItems(source));
	}

	/**
	 * The flag is per provider instance. It only stops this instance from registering itself
	 * twice.
	 */
	private void registerConfigReceiver(Context context) {
		if (configReceiverRegistered) {
			return;
		}

		configReceiverRegistered = true;

		Track.me(TRACK, "Register BROADCAST_CONFIGCHANGED for WidgetIconCounter: %s", this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		context.getApplicationContext().registerReceiver(this, intentFilter);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// A null id array means there is nothing to remove.
		if (appWidgetIds == null) {
			return;
		}

		for (int appWidgetId : appWidgetIds) {
			FolderDisplayMode mode = FolderDisplayMode.counter;
			// Both the saved settings and the cached view are dropped, so updateWidget can neither
			// find nor rebuild this id.
			WidgetPrefs.removeWidget(appWidgetId, mode);

			WidgetViewManager.removeWidgetView(mode, appWidgetId);
		}

		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (Track.isEnabled(TRACK)) {
			Track.me(
					TRACK,
					"Receive in WidgetIconCounter %s [%s] widgetId = %d",
					context.getPackageName(),
					action,
					intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		}

		super.onReceive(context, intent);

		// A deleted widget needs no configuration updates, so no receiver is registered.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			return;
		}
		registerConfigReceiver(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (appWidgetIds != null) {
			for (int appWidgetId : appWidgetIds) {
				updateWidget(context, appWidgetManager, appWidgetId);
			}
		}
		registerConfigReceiver(context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
