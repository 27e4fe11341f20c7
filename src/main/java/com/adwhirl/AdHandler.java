/*
 * Empty hook methods named for the points before and after activity pause, resume and destroy and
 * native view removal; subclasses override only the hooks they need.
 */
package com.adwhirl;

import android.app.Activity;

public class AdHandler {

	public void onActivityDestroyAfter(Activity activity) {
	}

	public void onActivityDestroyBefore(Activity activity) {
	}

	public void onActivityPauseAfter(Activity activity) {
	}

	public void onActivityPauseBefore(Activity activity) {
	}

	public void onActivityResumeAfter(Activity activity) {
	}

	public void onActivityResumeBefore(Activity activity) {
	}

	public void onNativeViewRemoveAfter() {
	}

	public void onNativeViewRemoveBefore() {
	}
}
