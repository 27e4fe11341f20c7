/*
 * Configuration screen for list widgets, running the shared account-and-icon flow with
 * FolderDisplayMode.list.
 */
package com.elmelia.widget.view.UI;

import mail.model.FolderDisplayMode;

public class WidgetListConfigureActivity extends BaseWidgetConfigureActivity {

	@Override
	protected FolderDisplayMode getWidgetType() {
	    return FolderDisplayMode.list;
	}
}
