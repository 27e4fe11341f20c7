/*
 * Holds an activity result's request code, result code and returned Intent as public mutable
 * fields, with checks of the result code against the platform constants.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;

public class ActivityResult {
	public int requestCode;
	public int resultCode;
	public Intent data;

	/**
	 * Leaves resultCode at 0, which equals Activity.RESULT_CANCELED, so a default instance reports
	 * isCanceled() true and has null data.
	 */
	public ActivityResult() {
	}

	public boolean isCanceled() {
		return resultCode == Activity.RESULT_CANCELED;
	}

	public boolean isOk() {
		return resultCode == Activity.RESULT_OK;
	}

	public ActivityResult(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}
}
