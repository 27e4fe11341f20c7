package com.elmelia.widget.overflow;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import com.elmelia.widget.list.MailListWidget;
import com.elmelia.widget.utils.WidgetViewManager;

import mail.model.FolderDisplayMode;
import mail.model.MailAction;

/**
 * The list widget's delete button: deletes the checked messages the way the account's settings
 * say, with no menu.
 */
public class WidgetDeleteBasedOnPreferencesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		MailListWidget widget = WidgetViewManager.findWidgetViewById(FolderDisplayMode.list, widgetId);
		if (widget != null) {
			widget.onOverflowClick(MailAction.deleteBasedOnPreferences, this);
		}
		finish();
	}
}
