/*
 * Minimal activity that shows the test layout and any pending crash report; start launches it from
 * any Context.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elmelia.CrashReport;
import com.elmelia.R;
import com.elmelia.diag.GcTracker;

public class TestActivity extends Activity {
	public static void start( Context context ) {
		Intent intent = new Intent(context, TestActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Registers each new instance with GcTracker, as the other activities do.
	 */
	public TestActivity(){
		GcTracker.onCtor(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		CrashReport.showIfAny(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
