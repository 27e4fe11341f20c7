/*
 * Base for a request that starts an activity for a result and receives that result through the
 * activity event bus, filtered by its own request code. Subclasses implement onActivityResult; a
 * result that reaches an instance on which start was never called is treated as arriving after a
 * process kill.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Intent;

public abstract class ActivityRequest {
	private int _requestCode;
	private boolean _ignoreOnProcessKill;
	private String _message;
	private boolean _pending;
	private Activity _activity;
	private ActivityEventBus _activityBus;

	public ActivityRequest(ActivityEventBus activityBus, int requestCode) {
		this._activityBus = activityBus;
		this._requestCode = requestCode;
		_activityBus.add(new OnActivityResult() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				handleOnActivityResult(requestCode, resultCode, data);
			}
		});
	}

	public void start(Activity activity, Intent intent) {
		this._activity = activity;
		this._pending = true;
		activity.startActivityForResult(intent, this._requestCode);
	}

	public void ignoreOnProcessKill() {
		this._ignoreOnProcessKill = true;
	}

	public void ignoreOnProcessKill(String message) {
		this._ignoreOnProcessKill = true;
		this._message = message;
	}

	private void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (_requestCode != requestCode) {
			return;
		}

		// _pending is set only by start, so an instance rebuilt after the process died sees false
		// here.
		boolean processWasKilled = !_pending;
		if (processWasKilled && _ignoreOnProcessKill) {
			showMessageIfSpecified();
		} else {
			this.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showMessageIfSpecified() {
		if (_message != null) {
		}
	}

	protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
