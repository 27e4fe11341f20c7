/*
 * Static entry points that WidgetListProviderGlobal calls for the list widget. handleAction
 * matches the intent action against the ListProviderExtras strings and calls the matching handler
 * on the MailListWidget that WidgetViewManager holds for the widget id. Actions for ids with no
 * live view are dropped. removeWidget deletes the stored prefs and the cached view. updateWidget
 * finds the view, or recreates it from saved prefs, and refreshes its unread count from the
 * message host.
 */
package com.elmelia.widget.list;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.widget.utils.WidgetMessageUtils;
import com.elmelia.widget.utils.WidgetViewManager;
import com.elmelia.widget.view.WidgetBase;

import java.util.List;

import app.ui.callbacks.MessageListHost;
import app.widget.WidgetPrefs;
import mail.model.AccountSummary;
import mail.model.FolderDisplayMode;
import mail.model.MailAction;

public class WidgetListProviderV14 extends AppWidgetProvider {

	/**
	 * The lookup is by list display mode, so the result is cast to MailListWidget.
	 */
	private static void applyAction(MailAction mailAction, int widgetId) {
		MailListWidget widget = (MailListWidget) WidgetViewManager.findWidgetViewById(FolderDisplayMode.list, widgetId);
		if (widget != null) {
			widget.onAction(mailAction);
		}
	}

	/**
	 * Clears both the stored preferences and the cached view for the id.
	 */
	public static void removeWidget(int widgetId) {
		FolderDisplayMode type = FolderDisplayMode.list;
		WidgetPrefs.removeWidget(widgetId, type);
		WidgetViewManager.removeWidgetView(type, widgetId);
	}

	/**
	 * Item, done and checkbox clicks call the widget directly, with the message id read from the
	 * intent; compose, select-all and mark-as-read go through applyAction and so through onAction.
	 * Actions matching none of these have no effect.
	 */
	public static void handleAction(Intent arg, String action, int widgetId) {
		if (AndroidUtils.equal(action, ListProviderExtras.extraItemClick)) {
			MailListWidget widget = (MailListWidget) WidgetViewManager.findWidgetViewById(FolderDisplayMode.list, widgetId);
			if (widget != null) {
				String messageId = WidgetMessageUtils.getMessageIdExtra(arg);
				widget.onItemClick(messageId);
			}
		} else if (AndroidUtils.equal(action, ListProviderExtras.extraDoneClick)) {
			MailListWidget widget = (MailListWidget) WidgetViewManager.findWidgetViewById(FolderDisplayMode.list, widgetId);
			if (widget != null) {
				widget.onDoneClick();
			}
		} else if (AndroidUtils.equal(action, ListProviderExtras.extraCheckboxClick)) {
			MailListWidget widget = (MailListWidget) WidgetViewManager.findWidgetViewById(FolderDisplayMode.list, widgetId);
			if (widget != null) {
				String messageId = WidgetMessageUtils.getMessageIdExtra(arg);
				widget.onCheckBoxClick(messageId);
			}
		} else if (AndroidUtils.equal(action, ListProviderExtras.extraCompose)) {
			applyAction(MailAction.compose, widgetId);
		} else if (AndroidUtils.equal(action, ListProviderExtras.extraSelectAll)) {
			applyAction(MailAction.selectAll, widgetId);
		} else if (AndroidUtils.equal(action, ListProviderExtras.extraMarkAsRead)) {
			applyAction(MailAction.markAsRead, widgetId);
		}
	}

	public static void updateWidget(AppWidgetManager appWidgetManager, int widgetId) {
		// -1 marks a missing widget id.
		if (widgetId == -1) {
			return;
		}

		FolderDisplayMode type = FolderDisplayMode.list;
		WidgetBase widget = WidgetViewManager.findWidgetViewById(type, widgetId);

		// With no cached view, the view is rebuilt from saved prefs; a widget without saved prefs
		// is skipped.
		if (widget == null) {
			AccountSummary item = WidgetPrefs.loadWidget(widgetId, type);
			if (item == null) {
				return;
			}
			widget = WidgetViewManager.createWidgetView(item, widgetId, type);
		}

		String folder = widget.getDefaultName();
		// A combined inbox passes null to loadItems; any other widget passes a one-element list
		// holding its own name.
		List<String> folders = WidgetViewManager.isCombinedInbox(folder) ? null : AndroidUtils.listOfArray(folder);

		WidgetViewManager.refreshCount(widget, DependencyLocator.get(MessageListHost.class).loadItems(folders));
	}

}
