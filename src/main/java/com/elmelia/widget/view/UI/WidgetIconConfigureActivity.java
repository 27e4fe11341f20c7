/*
 * Configuration screen for counter widgets, running the shared account-and-icon flow with
 * FolderDisplayMode.counter.
 */
package com.elmelia.widget.view.UI;

import mail.model.FolderDisplayMode;

public class WidgetIconConfigureActivity extends BaseWidgetConfigureActivity {

	@Override
	protected FolderDisplayMode getWidgetType() {
	    return FolderDisplayMode.counter;
	}
}
