/*
 * Keeps the compose flags on a ComposeOptions model consistent with its mode. Every mutator
 * changes one input and then calls refresh(). refresh() normalizes the flags and runs the
 * overridable onRefresh hook. buildBody2 reads the normalized flags to join subject, marker and
 * signature into newline-separated text.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.pub.commons.utils.StringUtils;

public class ComposeStateMachine {
	private ComposeOptions model;
	private boolean processing;

	public ComposeStateMachine(ComposeOptions model) {
		this.model = model;
	}

	private boolean isCompose() {
		return model.account == ComposeMode.Compose;
	}

	private boolean isForward() {
		return model.account == ComposeMode.Forward;
	}

	private String join(String... texts) {
		return StringUtils.join(texts, "\n");
	}

	private boolean isReply() {
		return model.account == ComposeMode.Reply;
	}

	private boolean isReplyAll() {
		return model.account == ComposeMode.ReplyAll;
	}

	// Guards against re-entrant refreshes triggered from onRefresh
	private void runGuarded() {
		if (processing) {
			return;
		}

		processing = true;
		try {
			onRefresh();
		} finally {
			processing = false;
		}
	}

	/**
	 * Example: with requestReceipt false, subject "Hi" and signature "S", the result is
	 * "Hi\n--Preamble--\nS". With requestReceipt and showSignature both true it is "Hi\nS".
	 */
	public String buildBody2() {
		if (!model.requestReceipt) {
			return join(model.subject, "--Preamble--", model.signature);
		}

		if (model.showSignature) {
			return join(model.subject, model.signature);
		}

		return join(model.subject);
	}

	public ComposeOptions getModel() {
		return model;
	}

	/**
	 * Stores the flag in saveOnExit, which refresh() then uses to decide showSignature for reply
	 * and forward modes.
	 */
	public void setQuoted(boolean b2) {
		model.saveOnExit = b2;

		refresh();
	}

	public void refresh() {
		// Reply and forward modes keep their flags here. Compose mode clears all four flags.
		if (isReply() || isReplyAll() || isForward()) {

		} else if (isCompose()) {
			model.useHtml = false;
			model.requestReceipt = false;
			model.showSignature = false;
			model.includeQuote = false;
		} else {
			// Any mode other than the four handled ones is rejected before any hook runs.
			throw new RuntimeException("Unexpected " + model.account);
		}

		if (isReply() || isReplyAll() || isForward()) {
			if (model.saveOnExit) {
				model.showSignature = true;
			} else {
				model.showSignature = false;
			}
		}

		// Runs after the mode rules, so a sent model always ends with useHtml, requestReceipt and
		// showSignature false, whatever saveOnExit says.
		if (model.sent) {
			model.useHtml = false;
			model.requestReceipt = false;
			model.showSignature = false;
		}

		runGuarded();
	}

	protected void onRefresh() {
	}

	/**
	 * Setting sent is permanent within the shown code, so every later refresh keeps the three
	 * flags cleared.
	 */
	public void cancelEdit() {
		model.sent = true;

		refresh();
	}
}
