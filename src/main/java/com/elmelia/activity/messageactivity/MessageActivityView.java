/*
 * Fills the message screen's widgets from a MessageViewModel: header texts and button state, then
 * the attachment list, then the body in a web view or text view. It writes into the widget
 * references held by a MessageActivityViewControls object and uses the activity for the title and
 * for view lookup. Because display runs headers, attachments and body in that order, a failing
 * body leaves headers and attachments already shown.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;
import android.widget.TextView;

import com.elmelia.AddressList;
import com.elmelia.MessageViewModel;
import com.elmelia.R;
import com.elmelia.WebUtils;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;
import com.elmelia.utils.AndroidUtils;
import com.elmelia.utils.StringUtils;
import com.elmelia.utils.Utils;
import com.elmelia.utils.ViewUtils;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class MessageActivityView implements IMessageActivityView {

	MessageActivity _activity;
	MessageActivityViewControls _controls;

	public MessageActivityView(MessageActivity activity, MessageActivityViewControls controls) {
		GcTracker.onCtor(this);
		_activity = activity;
		_controls = controls;
	}

	public void displayAttachments(@NotNull MessageViewModel model) {
		_controls.att.setAttachments(model.attachments);
	}

	public void display(@NotNull MessageViewModel model) throws IOException {
		displayHeaders(model);
		displayAttachments(model);
		displayMessageBody(model);
	}

	/**
	 * Prepared text fields override computed ones: toText replaces getToText() when non-empty, and
	 * ccText replaces getCcText(); bcc is shown only from bccText. Containers are only ever made
	 * visible here, never hidden.
	 */
	public void displayHeaders(@NotNull MessageViewModel model) {
		enableButtons(true);

		_controls.toLabel.setVisibility(View.VISIBLE);

		_controls.subject.setText(model.subject);
		_controls.from.setText(model.getFromText());
		_controls.date.setText(model.getDateText());
		_controls.to.setText(model.getToText());

		if (!StringUtils.isNullOrEmpty(model.toText)) {
			_controls.to.setText(model.toText);
		}

		if (model.cc != null && model.cc.length != 0) {
			_controls.cc_container.setVisibility(View.VISIBLE);
			_controls.cc.setText(model.getCcText());
		}

		if (!StringUtils.isNullOrEmpty(model.ccText)) {
			_controls.cc_container.setVisibility(View.VISIBLE);
			_controls.cc.setText(model.ccText);
		}

		if (!StringUtils.isNullOrEmpty(model.bccText)) {
			_controls.bcc_container.setVisibility(View.VISIBLE);
			_controls.bcc.setText(model.bccText);
		}

		// Every to, cc and from address is handed to the shared address book on each display.
		AddressList c = new AddressList();
		c.add(model.to);
		c.add(model.cc);
		c.add(model.from);
		Di.getAddressBook().add(c.getList());

		_activity.setTitle(model.subject);
	}

	public void displayMessageBody(@NotNull MessageViewModel model) throws IOException {
		// Caching is switched off before the body is loaded into the web view.
		AndroidUtils.turnCachingOff(_controls.webView);

		_controls.webView.setVerticalScrollBarEnabled(false);
		_controls.webView.setHorizontalScrollBarEnabled(true);

		ViewUtils.displayMessageBody(_activity, model, _controls.webView, _controls.textView, _controls.scrollView,
				_controls.progressBar);
	}

	/**
	 * Reuses the subject label as a progress line, "Loading... (" plus the formatted maxSize and
	 * ")"; displayHeaders later overwrites it with the real subject.
	 */
	public void showLoadingMessageSize(int maxSize) {
		TextView subject = (TextView) findViewById(R.id.message_subject);
		subject.setText(String.format("Loading... (%s)", Utils.formatSize(maxSize)));
	}

	private void enableButtons(boolean enabled) {
		_controls.reply.setEnabled(enabled);
		_controls.replyAll.setEnabled(enabled);
		_controls.forward.setEnabled(enabled);
		_controls.delete.setEnabled(enabled);
	}

	private View findViewById(int id) {
		return _activity.findViewById(id);
	}

	public void showImages() {
		WebUtils.showImages(_controls.webView);
	}
}
