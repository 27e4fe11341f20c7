/*
 * Decides when the message being composed is written to or removed from the drafts store, and when
 * the activity finishes. A 50-second timer fires through the event bus, and pause and back also
 * trigger a save. Both go through shouldAutoSave, which is false after onSend or when the
 * preference is off. Explicit save always writes the draft. Discard cancels the timer, deletes the
 * draft and finishes. onDestory sets _finalized so that late timer ticks do nothing.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;

import com.elmelia.ActivityEventBus;
import com.elmelia.activity.IErrorScreen;
import com.elmelia.eventing.EventBusCookies;
import com.elmelia.models.Msg;
import com.elmelia.preferences.Preferences;

public class MessageComposeAutoSave {
	private boolean _finalized;
	private boolean _cancelAutoSave;
	private ActivityEventBus _bus;
	private EventBusCookies _cookies = new EventBusCookies();
	private MessageComposeAttachments _attachments;
	private MessageComposeMail _mail;
	private IErrorScreen _errorScreen;
	private MessageComposeAutoSaveTimer _autoSaveTimer;
	private Activity _activity;
	private IMessageComposeScreenReader _screenReader;

	public MessageComposeAutoSave(ActivityEventBus bus, Activity activity, MessageComposeAttachments attachments, MessageComposeMail mail, IMessageComposeScreenReader screenReader, IErrorScreen errorScreen) {
		_bus = bus;
		_activity = activity;
		_attachments = attachments;
		_mail = mail;
		_screenReader = screenReader;
		_errorScreen = errorScreen;

		// The timer is bound to the bus before it starts, and it only starts if auto-save is
		// enabled at construction time. Turning the preference on later does not start it.
		_autoSaveTimer = new MessageComposeAutoSaveTimer(_bus);

		bindToBus();
		startAutoSaveTimer();
	}

	/**
	 * Ticks can still arrive after destroy, so _finalized stops a save against a torn-down screen.
	 */
	private void onAutoSaveTimer() {
		if (!_finalized) {
			autoSave();
		}
	}

	public void onSend() {
		// This only sets the flag; the timer keeps running, but every later auto-save path sees
		// shouldAutoSave return false, so a sent message is not saved again as a draft.
		_cancelAutoSave = true;
	}

	public void onDiscard() {
		cancelAutoSaveTimer();
		deleteDraft();
		finishActivity();
	}

	public void onDestory() {
		_finalized = true;
		cancelAutoSaveTimer();
	}

	public void onSave() {
		saveDraft();
		finishActivity();
	}

	public void onPause() {
		autoSave();
	}

	public void onBack() {
		autoSave();
		finishActivity();
	}

	private void startAutoSaveTimer() {
		if (shouldAutoSave()) {
			_autoSaveTimer.start();
		}
	}

	private void saveDraft() {
		try {
			Msg msg = _screenReader.getAsMsg();
			_mail.save(msg);
			// The attachment content must now outlive the screen, because the saved draft refers
			// to it. This runs only when both the read and the save succeeded.
			_attachments.doNotManageContent();
		} catch (Exception e) {
			// Any failure, including the IOException from reading the screen, goes to the error
			// screen instead of propagating, so onSave still finishes the activity.
			_errorScreen.show(e);
		}
	}

	private void deleteDraft() {
		try {
			_mail.delete();
		} catch (Exception e) {
			_errorScreen.show(e);
		}
	}

	private void autoSave() {
		if (shouldAutoSave()) {
			saveDraft();
		}
	}

	/**
	 * The preference is read on every call, so turning it off stops later timer, pause and back
	 * saves.
	 */
	private boolean shouldAutoSave() {
		if (_cancelAutoSave) {
			return false;
		}

		Preferences preferences = Preferences.get();
		return preferences.autoSaveDrafts;
	}

	private void finishActivity() {
		_activity.finish();
	}

	private void cancelAutoSaveTimer() {
		_autoSaveTimer.cancel();
	}

	private void bindToBus() {
		_cookies.add(_bus, new OnAutoSaveTimer() {
			@Override
			public void onTimer() {
				onAutoSaveTimer();
			}
		});
	}
}
