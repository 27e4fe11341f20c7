/*
 * Process-wide static slots shared by the widget code, including the Context that WidgetPrefs uses
 * to open its preferences. Nothing in this class assigns them, so they must be set before use.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;

import com.elmelia.widget.list.MailListWidget;
import com.elmelia.widget.view.CounterWidget;
import com.elmelia.widget.view.MessageWidgetView;

import counters.CounterState;

import java.util.List;

public final class WidgetState {
	public static Context context;
	public static AppWidgetManager widgetManager;
	public static ComponentName componentName;
	public static MessageWidgetView widgetView;
	public static List<CounterWidget> viewWidgets;
	public static List<MailListWidget> listWidgets;
	public static CounterState counterState;

	/**
	 * Reads the current configuration on every call, so the result follows rotations without any
	 * caching.
	 */
	public static final boolean isPortrait() {
		int orientation = context.getResources().getConfiguration().orientation;
		// Landscape and undefined orientations give false.
		return orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
