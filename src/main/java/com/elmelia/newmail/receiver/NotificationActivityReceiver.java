package com.elmelia.newmail.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NotificationActivityReceiver extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent service = getIntent();
		NotificationActions.dispatch(this, service);

		// Make the activity disappear as fast as possible.
		finish();
	}
}
