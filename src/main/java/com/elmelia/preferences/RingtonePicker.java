package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Opens the system notification sound picker and hands the chosen Uri (null for silent) to the
 * listener. The owning activity passes every result to onActivityResult.
 */
public class RingtonePicker {
	private static final int REQUEST_CODE = 7311;

	private Activity _activity;
	private OnRingtonePickedListener _listener;

	public RingtonePicker(Activity activity) {
		this._activity = activity;
	}

	public void setOnRingtonePickedListener(OnRingtonePickedListener listener) {
		this._listener = listener;
	}

	/**
	 * The current sound is a Uri string; null or empty means silent.
	 */
	public void pickRingtone(String currentUri) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		if (currentUri != null && currentUri.length() != 0) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentUri));
		}
		_activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}

		Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		if (_listener != null) {
			_listener.onRingtonePicked(pickedUri);
		}
	}
}
