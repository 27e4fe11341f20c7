package com.elmelia.quickrules;

import android.content.Context;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.PairKey;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleService;
import com.elmelia.rules.RuleUtils;
import com.elmelia.rules.view.RuleEditorActivity;

/**
 * A filtering rule made from messages: it matches their senders in the account, and opens in
 * the rule editor for the user to finish.
 */
public class QuickRules {
	public static void create(Context context, String email, String path, String[] uids) {
		OfflineMailboxMessageRepository messages = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);

		String name = null;
		Rule rule = RuleUtils.createRule(null, RuleGroup.MailFiltering, email);
		for (String uid : uids) {
			PairKey key = PairKey.parse(uid);
			MessageRecord record = key == null ? null : messages.getById(key.value);
			if (record != null && record.fromAddresses != null) {
				for (String sender : record.fromAddresses) {
					rule.senders.add(sender);
					if (name == null) {
						name = sender;
					}
				}
			}
		}
		rule.name = name;
		rule.isAnyAccount = false;
		rule.accounts.add(email);
		DependencyLocator.getInstance(RuleService.class).saveRules(rule);

		RuleEditorActivity.start(context, rule);
	}
}
