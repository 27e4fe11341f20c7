/*
 * Base for message-list components. It keeps the hosting fragment and gives subclasses its views,
 * activity, context and UI thread. It also holds a settings object from AppUtils.getPgpService and
 * an EventBus2, which subclasses pass together when subscribing.
 */
package com.elmelia.activity.messageslist.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.events.IntPairEvent;
import com.jalnetor.commons.utils.Utils;
import com.elmelia.AdsListFragment;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

public class MessagesListComponent {
	protected AdsListFragment host;
	protected IntPairEvent settings;
	protected EventBus2 events = new EventBus2();

	public MessagesListComponent(AdsListFragment host) {
		this.host = host;
		settings = AppUtils.getPgpService();
	}

	protected MdActivity getMdActivity() {
		return host.getMdActivity();
	}

	/**
	 * Unchecked cast: the caller's target type must match the view with that id, or a
	 * ClassCastException occurs at the assignment.
	 */
	public <T_View extends View> T_View findView(int id) {
		return (T_View) host.findViewById(id);
	}

	protected Activity getHostActivity() {
		return Utils.getActivityOfFragment(host);
	}

	protected Context getContext() {
		return host.getContext();
	}

	protected void runOnUiThread(Runnable runnable) {
		host.runOnUiThread(runnable);
	}
}
