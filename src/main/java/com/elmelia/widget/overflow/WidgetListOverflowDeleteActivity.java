package com.elmelia.widget.overflow;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

import mail.model.MailAction;

/**
 * The list widget's delete button while a sync runs: the user picks deleting on the device only
 * or on the device and the server.
 */
public class WidgetListOverflowDeleteActivity extends WidgetListOverflowActivity {

	@Override
	protected List<MailAction> listActions(boolean checked) {
		List<MailAction> list = AndroidUtils.newArrayList();
		list.add(MailAction.deleteLoc);
		if (widget.getManager().canHandle(MailAction.deleteLocServ, widget.getDefaultName())) {
			list.add(MailAction.deleteLocServ);
		}
		return list;
	}
}
