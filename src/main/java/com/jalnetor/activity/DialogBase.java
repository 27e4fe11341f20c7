package com.jalnetor.activity;

import android.app.Activity;
import android.content.Context;

import com.elmelia.eventing.EventBus2;

/**
 * BaseDialog under the name the error report dialog uses.
 */
public class DialogBase extends BaseDialog {
	protected Activity activity;
	protected EventBus2 subscriptions = new EventBus2();

	public DialogBase(Context context) {
		super(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}
}
