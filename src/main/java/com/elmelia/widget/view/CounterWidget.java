package com.elmelia.widget.view;

import android.content.Intent;
import android.widget.RemoteViews;

import com.elmelia.library.R;
import com.elmelia.widget.utils.RemoteViewsHelper;

import app.widget.WidgetState;
import mail.model.FolderDisplayMode;

/**
 * The icon widget: the chosen icon, the account's unread count on it and the account name under
 * it. A tap opens the account's inbox.
 */
public class CounterWidget extends WidgetBase {

	public CounterWidget(int widgetId) {
		super(widgetId, "WidgetView");
	}

	@Override
	public FolderDisplayMode getWidgetType() {
		return FolderDisplayMode.counter;
	}

	@Override
	public void update(int unreadCount) {
		logInvalidate(unreadCount);
		getState().unreadCount = unreadCount;

		views = new RemoteViews(WidgetState.context.getPackageName(), R.layout.widget_counter);
		bindIcon(R.id.widget_counter_icon);
		bindTitle(R.id.widget_counter_title);
		if (RemoteViewsHelper.setVisible(views, R.id.widget_counter_count, unreadCount > 0)) {
			views.setTextViewText(R.id.widget_counter_count, Integer.toString(unreadCount));
		}

		Intent intent = getManager().createViewIntent(getDefaultName());
		createIntent(R.id.widget_counter_group, null, intent);

		pushUpdate();
	}
}
