package com.elmelia.widget.list.adapter;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.list.WidgetListFactory;

/**
 * Gives the launcher the rows of one list widget; the widget id comes in the intent.
 */
public class RemoteListViewAdapterCreationService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetListFactory(getApplicationContext(), intent);
	}
}
