package com.elmelia.preferences;

import android.view.View;

/**
 * Closes the style preview's info bar.
 */
class InfoBarClickListener implements View.OnClickListener {
	private final PreviewSubjectColor activity;

	InfoBarClickListener(PreviewSubjectColor activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.infoBar.root.setVisibility(View.GONE);
	}
}
