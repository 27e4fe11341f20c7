/*
 * Turns one Msg and its list position into a MessagesListItem that a row view can display. render
 * picks one of three states: a loading placeholder (the Msg has no uid yet, or holds a
 * TaskCancelledException), an error row, or a loaded row copied from the Msg. After that it marks
 * the item checked if the shared CheckedItems contains the position. For a loaded row, the sender
 * is compared with the account email, so mail sent from the account shows its recipients instead
 * of its sender.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Msg;
import com.elmelia.utils.ExceptionUtils;

import javax.mail.internet.AddressException;

public class MessagesListItemRenderer {

	private String _email;
	private CheckedItems _checkedItems;

	public MessagesListItemRenderer(String email, CheckedItems checkedItems) {
		GcTracker.onCtor(this);
		_email = email;
		_checkedItems = checkedItems;
	}

	public MessagesListItem render(Msg msg, int position) {
		MessagesListItem item = new MessagesListItem();

		// A cancelled task counts as still loading, not as a failure; any other exception makes an
		// error row.
		if (msg.exception != null) {
			if (msg.exception instanceof TaskCancelledException) {
				renderCurrentlyLoading(item);
			} else {
				renderFailedToRead(msg, item);	
			}
		} else if (msg.uid != null){
			renderLoaded(msg, item);
		} else {
			renderCurrentlyLoading(item);
		}

		if (_checkedItems.contains(position)) {
			item.checked = true;
		}

		return item;
	}

	private void renderCurrentlyLoading(MessagesListItem item) {
		item.subject = "Loading...";
	}

	private void renderLoaded(Msg msg, MessagesListItem item) {
		item.clickable = true;
		item.uid = msg.uid;
		item.subject = msg.subject;
		item.date = msg.date;
		item.hasAttachment = msg.hasAttachment;
		item.isFlagged = msg.isFlagged;
		item.isSeen = msg.isSeen;

		// If the from address can't be parsed, the failure is ignored and fromAddress stays empty,
		// so it won't match a non-empty account email and the sender branch is taken.
		String fromAddress = "";
		
		try {
			fromAddress = MailUtils.getAddressWithoutPersonal(msg.from);	
		} catch (AddressException e) {
		}
		
		// For mail sent from this account, item.to is filled from the stored toText, or from the
		// formatted to list when toText is null. item.from stays unset, and the view uses a
		// non-null to to choose the "To:" form.
		if (_email.equalsIgnoreCase(fromAddress)) {
			try {
				String toText = msg.toText;
				if (msg.toText == null) {
					toText = MailUtils.toString(msg.to);
				}
				item.to = toText;	
			} catch (AddressException e) {
				Track.it(e);
			}
		} else {
			try {
				item.from = MailUtils.addressToAlias(msg.from);	
			} catch (AddressException e) {
				Track.it(e);
			}
		}
	}

	private void renderFailedToRead(Msg msg, MessagesListItem item) {
		// Unexpected errors stay clickable and carry the exception, so the view can tag the row
		// with it; expected read failures produce a row that can't be clicked.
		if (isUnexpectedError(msg.exception)) {
			item.clickable = true;
			item.subject = "Application error (click for details)";
			item.exception = msg.exception;
		} else {
			item.clickable = false;
			item.subject = "Can't read.";
		}
	}

	private boolean isUnexpectedError(Exception e) {
		return ExceptionUtils.isUnexepctedFromGetMessage(e);
	}

}
