/*
 * Broadcast receiver for the list widget that passes framework callbacks to the static methods of
 * WidgetListProviderV14. Deletions remove each widget's prefs and view, updates refresh each
 * widget's count, and other broadcasts that carry a widget id are routed by their action string.
 */
package com.elmelia.widget.list;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;

public class WidgetListProviderGlobal extends AppWidgetProvider {

	@Override
	public void onDeleted(Context context, int[] widgetIds) {
		if (widgetIds == null) {
			return;
		}
		for (int widgetId : widgetIds) {
			Track.me("WidgetList", "WidgetListProvider onDelete. WidgetId: %d", widgetId);
			WidgetListProviderV14.removeWidget(widgetId);
		}
		super.onDeleted(context, widgetIds);
	}

	@Override
	public void onReceive(Context context, Intent arg) {
		String action = arg.getAction();
		int widgetId = arg.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		Track.me("WidgetList", "WidgetListProvider onReceive action = [%s] widgetId = %d, extras = %s", action, widgetId, arg.getExtras());

		super.onReceive(context, arg);
		// -1 is the default when the intent has no EXTRA_APPWIDGET_ID; such broadcasts get only
		// the base class handling.
		if (widgetId == -1) {
			return;
		}

		WidgetListProviderV14.handleAction(arg, action, widgetId);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {
		if (widgetIds != null) {
			for (int widgetId : widgetIds) {
				Track.me("WidgetList", "WidgetListProvider onUpdate. WidgetId: %d", widgetId);
				WidgetListProviderV14.updateWidget(appWidgetManager, widgetId);
			}
		}
		super.onUpdate(context, appWidgetManager, widgetIds);
	}

}
