/*
 * An activity that adds nothing to MdActivity; launch starts it from the given activity with an
 * explicit intent.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elmelia.activity.MdActivity;

public class DummyActivity extends MdActivity {

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, DummyActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
