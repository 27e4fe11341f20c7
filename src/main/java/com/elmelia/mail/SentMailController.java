/*
 * Switches the sent-mail queue on or off whenever this account's preferences change. The
 * constructor subscribes to the account event bus, and each change event re-reads the preferences
 * for the stored address.
 */
package com.elmelia.mail;

import com.google.inject.Inject;
import com.elmelia.AccountEventBus;
import com.elmelia.OnAccountPreferencesChanged;
import com.elmelia.eventing.EventBusCookies;
import com.elmelia.preferences.AccountPreferences;

public class SentMailController {
	private SentMailQueue _queue;
	private String _email;
	private EventBusCookies _cookies = new EventBusCookies();
	
	@Inject
	public SentMailController(String email, SentMailQueue queue, AccountEventBus accountBus) {
		_email = email;
		_queue = queue;
		bindToBus(accountBus);
	}
	
	private void bindToBus(AccountEventBus bus) {
		_cookies.add(bus, new OnAccountPreferencesChanged() {
			@Override
			public void onChanged() {
				onAccountPreferencesChanged();			
			}
		});
	}

	private void onAccountPreferencesChanged() {
		AccountPreferences prefs = AccountPreferences.get(_email);
		// The queue is turned on only when sent mail is to be saved on the server, otherwise off;
		// this runs on change events, not at construction.
		if (prefs.saveSentOnServer()) {
			_queue.turnOn();
		} else {
			_queue.turnOff();
		}
	}
}
