package com.elmelia.widget.model;

import mail.model.AccountSummary;

/**
 * The saved settings of one widget: the account it shows.
 */
public class WidgetInfo {
	public final AccountSummary account;

	public WidgetInfo(AccountSummary account) {
		this.account = account;
	}
}
