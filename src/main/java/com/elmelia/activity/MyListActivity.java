package com.elmelia.activity;

import android.content.Context;
import android.widget.ListView;

import com.elmelia.AppEventBus;
import com.elmelia.eventing.EventBus2;

import app.events.IntPairEvent;

/**
 * A screen built around the list with the id android.R.id.list; like ListActivity, the view with
 * the id android.R.id.empty stands in for the list while it is empty.
 */
public class MyListActivity extends MdActivity {
	protected final EventBus2 subscriptionOwner = events;
	protected final AppEventBus activityEvents = bus;
	protected final IntPairEvent globalEvents = globalBus;

	protected ListView findListView() {
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setEmptyView(findViewById(android.R.id.empty));
		return list;
	}

	protected Context getActivityContext() {
		return this;
	}
}
