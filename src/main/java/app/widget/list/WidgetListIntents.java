/*
 * Builds the click wiring for the mail-list widget. One mutable broadcast PendingIntent per widget
 * is set as the list's template, and each row view gets a small fill-in intent holding an action
 * and a message id. On a tap, the host merges the tapped view's fill-in into the template and
 * broadcasts the result to WidgetListProviderGlobal.
 */
package app.widget.list;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;
import com.elmelia.widget.list.ListProviderExtras;
import com.elmelia.widget.list.WidgetListProviderGlobal;

import app.widget.WidgetState;

public class WidgetListIntents {
	@NonNull
	private static Intent createFillInIntent(String action, String messageId) {
		Intent intent = new Intent();

		// The template intent has no action, so when the host merges the fill-in, this action is
		// copied into it; the message id extra is added as well.
		intent.setAction(action);
		AndroidUtils.putExtraTyped(intent, ListProviderExtras.extraMessageId, messageId);

		return intent;
	}

	private static PendingIntent createTemplatePendingIntent(int widgetId) {
		// This depends on WidgetState.context having been set before any template is built.
		Context context = WidgetState.context;

		Intent widgetIntent = new Intent(context, WidgetListProviderGlobal.class);
		widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// Using the intent's own URI as its data makes intents for different widget ids unequal
		// under Intent.filterEquals. With request code 0 for all of them, this keeps each widget's
		// PendingIntent separate instead of one being shared.
		widgetIntent.setData(Uri.parse(widgetIntent.toUri(Intent.URI_INTENT_SCHEME)));

		// The template must stay mutable so the fill-in intents can be merged into it
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
		// rebuilt template carries the current widget id.
		PendingIntent templatePendingIntent = PendingIntent.getBroadcast(context, 0, widgetIntent, flags);

		return templatePendingIntent;
	}

	public static void setOnClickFillIn(RemoteViews widgetView, int viewId, String action, String messageId) {
		Intent intent = createFillInIntent(action, messageId);
		widgetView.setOnClickFillInIntent(viewId, intent);
	}

	public static void setItemsOnClickTemplate(RemoteViews widgetView, int widgetId) {
		logIntents("[setItemsOnClickTemplate] (widgetId=%s)", widgetId);

		PendingIntent templatePendingIntent = createTemplatePendingIntent(widgetId);
		// The template is attached to the list view, which is what lets each row's
		// setOnClickFillInIntent take effect.
		widgetView.setPendingIntentTemplate(R.id.widget_email_list, templatePendingIntent);
	}

	private static void logIntents(String format, Object... args) {
		if (Track.isDisabled("WidgetListFactory")) {
			return;
		}

		Track.me("WidgetListFactory", "%s", String.format(format, args));
	}
}
