/*
 * Routes app widget broadcasts to shared widget state. An update sets up the widget view manager
 * and stores the concrete provider class. A delete clears the shared view, component name and
 * prefs. A configuration change refreshes the view, and any other action goes to the current
 * widget view's handleAction. Enable and disable broadcasts stop after the base provider has
 * handled them.
 */
package com.elmelia.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.widget.utils.WidgetViewManager;
import com.elmelia.widget.view.MessageWidgetView;

import app.widget.WidgetPrefs;
import app.widget.WidgetState;

public abstract class MainWidgetBase extends AppWidgetProvider {

	private static final String TRACK = "WidgetView";

	/**
	 * Static, so the configuration receiver is registered at most once per process, however many
	 * provider instances handle updates.
	 */
	private static boolean configReceiverRegistered = false;

	/**
	 * Метод вызывается, когда виджет удаляется
	 */
	private void onWidgetDeleted() {
		Track.me(TRACK, "App widget provider is deleting");
		WidgetState.widgetView = null;
		WidgetState.componentName = null;
		WidgetPrefs.clear();
	}

	/**
	 * Метод вызывается, когда отправлена команда на обновление виджета
	 *
	 * @param context
	 *            Контекст приложения
	 */
	private void onWidgetUpdate(Context context) {
		if (WidgetState.context == null) {
			WidgetViewManager.initialize(context);
		}

		// getClass() gives the runtime subclass, not MainWidgetBase.
		WidgetPrefs.setWidgetClass(getClass());
		WidgetViewManager.initialize(context);
		if (configReceiverRegistered) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		// Configuration changes reach only receivers registered at runtime. This provider
		// registers itself once on the application context so orientation changes come back
		// through onReceive.
		context.getApplicationContext().registerReceiver(this, intentFilter);
		// Set only after registerReceiver returns, so if registration throws, the next update
		// tries again.
		configReceiverRegistered = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Track.me(
				TRACK,
				"receive in MainWidgetBase %s [%s] id = %d",
				context.getPackageName(),
				action,
				intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		// The base AppWidgetProvider still dispatches to its own callbacks before the routing
		// below.
		super.onReceive(context, intent);

		if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)
				|| AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			return;
		}

		// Обработка удаления, обновления и прочих операций
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			onWidgetUpdate(context);
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			onWidgetDeleted();
		} else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
			Track.me(TRACK, "Screen change orientation. Invalidate widget");
			// The view can be null here, for example after a delete has cleared it.
			if (WidgetState.widgetView == null) {
				WidgetViewManager.initialize(context);
			}

			if (WidgetState.widgetView != null) {
				WidgetState.widgetView.refresh();
			}
		} else {
			MessageWidgetView widgetView = WidgetState.widgetView;
			// With no view yet, the action is not handled; the manager is only initialized.
			if (widgetView == null) {
				Track.me(TRACK, "WidgetInfo.WidgetView not created, need alloc");
				WidgetViewManager.initialize(context);
			} else {
				widgetView.handleAction(action);
			}
		}
	}
}
