/*
 * Turns notification-cache changes into per-account LightFlow broadcasts. On a ChangeObserver
 * event it rebuilds the set of emails that have notification rows and diffs it against the set
 * from the previous run. It then sends cleared or new events for the accounts involved. Each of
 * the other three subscribed events just broadcasts an accounts-changed command.
 */
package com.elmelia.service;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AccountHelper;
import com.elmelia.StringCallback;
import com.elmelia.StringListener;
import com.elmelia.TextChangeListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.AccountModel;
import com.elmelia.newmail.ChangeObserver;
import com.elmelia.newmail.NotificationRow2;
import com.elmelia.newmail.NotificationsCache;
import com.elmelia.sync.PairComparison;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Set;

import app.events.IntPairEvent;

public class NotificationStateWatcher {

	private IntPairEvent eventSubscriber = AndroidUtils.getSettingsProvider();
	private EventBus2 eventBus = AndroidUtils.newEventBus();
	private Set<String> knownEmails = AndroidUtils.newHashSet();

	public NotificationStateWatcher() {
		subscribeToEvents();
	}

	private void subscribeToEvents() {
		eventSubscriber.subscribe(eventBus, new ChangeObserver() {
			@Override
			public void onChanged() {
				refresh();
			}
		});
		eventSubscriber.subscribe(eventBus, new StringListener() {
			@Override
			public void onString(String email) {
				LightFlowServiceUtils.notifyAccountsChanged();
			}
		});
		eventSubscriber.subscribe(eventBus, new StringCallback() {
			@Override
			public void onValue(String email) {
				LightFlowServiceUtils.notifyAccountsChanged();
			}
		});
		eventSubscriber.subscribe(eventBus, new TextChangeListener() {
			@Override
			public void onChanged(String folder) {
				LightFlowServiceUtils.notifyAccountsChanged();
			}
		});
	}

	/**
	 * Synchronized so two refreshes never diff against the same knownEmails. knownEmails is passed
	 * first and is replaced by the new set before any broadcast. Emails in leftOnly send cleared,
	 * emails in rightOnly send new, and an email with no account, and so a null id, is skipped.
	 */
	private synchronized void notifyAccountChanges() {
		Set<String> current = collectNotifiedEmails();
		PairComparison<String, String> diff = AppUtils.computeDiff(knownEmails, current);
		knownEmails = current;

		if (AndroidUtils.isNotEmptyList(diff.leftOnly)) {
			for (String email : diff.leftOnly) {
				String accountId = toAccountId(email);
				if (accountId == null) {
					continue;
				}
				LightFlowServiceUtils.sendCleared(accountId);
			}
		}

		if (AndroidUtils.isNotEmptyList(diff.rightOnly)) {
			for (String email : diff.rightOnly) {
				String accountId = toAccountId(email);
				if (accountId == null) {
					continue;
				}
				LightFlowServiceUtils.sendNew(accountId);
			}
		}
	}

	private String toAccountId(String email) {
		AccountModel account = AccountHelper.getAccount(email);
		return LightFlowServiceUtils.accountIdOf(account);
	}

	/**
	 * Gives one entry per distinct email, however many rows carry it, since the result is a set.
	 */
	private Set<String> collectNotifiedEmails() {
		Set<String> result = AndroidUtils.newHashSet();
		List<NotificationRow2> rows = NotificationsCache.getInstance().getRows();
		for (NotificationRow2 it : rows) {
			result.add(it.email);
		}
		return result;
	}

	private void refresh() {
		notifyAccountChanges();
	}
}
