/*
 * Forwards every received broadcast to NotificationActions.dispatch, which picks the handler from
 * the intent action.
 */
package com.elmelia.newmail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationActions.dispatch(context, intent);
	}

}
