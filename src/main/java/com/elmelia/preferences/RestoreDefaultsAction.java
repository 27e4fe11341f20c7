package com.elmelia.preferences;

/**
 * Puts the style preview's options back to their defaults once confirmed.
 */
class RestoreDefaultsAction implements Runnable {
	private final PreviewSubjectColor activity;

	RestoreDefaultsAction(PreviewSubjectColor activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.restoreDefaults();
	}
}
