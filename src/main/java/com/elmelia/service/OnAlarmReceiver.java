/*
 * Handles an alarm broadcast by starting KeepUsAliveService. If the service is already running,
 * startService delivers the start again instead of creating a second instance.
 */
package com.elmelia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;

public class OnAlarmReceiver extends BroadcastReceiver {
	
	public OnAlarmReceiver() {
		GcTracker.onCtor(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Track.it("OnAlarmReceiver.onReceive =>", "Dev");
		
		context.startService(new Intent(context, KeepUsAliveService.class));
		
		Track.it("OnAlarmReceiver.onReceive <=", "Dev");
	}
}
