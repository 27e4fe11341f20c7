package com.jalnetor.activity;

import android.content.Intent;
import android.preference.PreferenceActivity;

import com.elmelia.AppEventBus;

/**
 * Base of the preference screens. Like MyActivity it reports results, resume, pause and destroy
 * on its AppEventBus.
 */
public class MyPreferenceActivity extends PreferenceActivity {
	private final AppEventBus appEventBus = new AppEventBus();

	public AppEventBus getAppEventBus() {
		return appEventBus;
	}

	public AppEventBus b() {
		return appEventBus;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		appEventBus.fire(ActivityResultListener.class).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		appEventBus.fire(ActivityResumeListener.class).onBefore(this);
		super.onResume();
		appEventBus.fire(ActivityResumeListener.class).onAfter(this);
	}

	@Override
	protected void onPause() {
		appEventBus.fire(ActivityPauseListener.class).onBefore(this);
		super.onPause();
		appEventBus.fire(ActivityPauseListener.class).onAfter(this);
	}

	@Override
	protected void onDestroy() {
		appEventBus.fire(ActivityDestroyListener.class).onBefore(this);
		super.onDestroy();
		appEventBus.fire(ActivityDestroyListener.class).onAfter(this);
	}
}
