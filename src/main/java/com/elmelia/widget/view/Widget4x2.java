package com.elmelia.widget.view;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.widget.list.MailListWidget;
import com.elmelia.widget.utils.WidgetViewManager;

import java.util.List;

import mail.model.FolderDisplayMode;

/**
 * The 4x2 view of the list widget provider: it stands for all list widgets and redraws each of
 * them.
 */
public class Widget4x2 extends MessageWidgetView {

	@Override
	public void refresh() {
		List<MailListWidget> widgets = WidgetViewManager.getWidgetViews(FolderDisplayMode.list);
		if (widgets == null) {
			return;
		}
		for (MailListWidget widget : widgets) {
			widget.refresh();
		}
	}

	@Override
	public void handleAction(String action) {
		Track.me("WidgetView", "Widget4x2 action: %s", action);
		refresh();
	}
}
