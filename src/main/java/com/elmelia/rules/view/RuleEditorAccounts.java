/*
 * Screen for choosing which accounts a rule applies to. onCreate reads the rule id from the intent
 * and loads the rule from RuleService. It then builds the eligible account emails for the rule's
 * group and wraps them in a CheckableItems selector, seeded with the rule's any-account flag and
 * account list. initViews binds the views and the adapter, and the any-account checkbox locks the
 * selector. Every selector change is written back into the rule and saved at once, and any
 * exception during setup opens ErrorActivity instead.
 */
package com.elmelia.rules.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountHelper;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.preferences.CheckableItems;
import com.elmelia.preferences.RuleLocationsAdapter;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleService;
import listeners.PairConsumer;

import java.util.List;
import java.util.Set;

public class RuleEditorAccounts extends MdActivity {

	/**
	 * Holds the id read from the "RuleId" extra, or -1 when the extra is absent.
	 */
	static class RuleIdHolder {
		public int ruleId;
	}

	static class Views {
		public CheckBox anyAccountCheckbox;
		public ListView accountList;
		public TextView emptyText;
	}

	/**
	 * Created in onCreate before initViews, which hands it to the adapter and the checkbox
	 * listener.
	 */
	private CheckableItems selector;
	private RuleIdHolder ruleIdHolder = new RuleIdHolder();
	private Views views = new Views();
	private RuleLocationsAdapter adapter;
	private RuleService ruleStore = DependencyLocator.getInstance(RuleService.class);

	private Rule rule;

	/**
	 * Collects the emails of all mailbox accounts whose protocol is not excluded for the rule's
	 * group.
	 */
	private List<String> buildAccountList(Rule rule) {
		Set<String> filterOutProtocols = AndroidUtils.newHashSet();

		RuleGroup group = rule.group;
		// AutoResponse and MailFiltering both exclude WebDAV and EWS accounts; any other group
		// excludes none, so every account is listed.
		if (group == RuleGroup.AutoResponse) {
			filterOutProtocols.add(ProtocolNames.PROTOCOL_WEBDAV);
			filterOutProtocols.add(ProtocolNames.PROTOCOL_EWS);
		} else if (group == RuleGroup.MailFiltering) {
			filterOutProtocols.add(ProtocolNames.PROTOCOL_WEBDAV);
			filterOutProtocols.add(ProtocolNames.PROTOCOL_EWS);
		}

		List<String> list = AndroidUtils.newArrayList();
		for (AccountModel a : ServiceLocator.getMailboxModel().getAccounts()) {
			String protocol = AccountHelper.getProtocol(a);
			if (filterOutProtocols.contains(protocol))
				continue;

			list.add(a.email);
		}
		return list;
	}

	private void updateListVisibility() {
		// When no account can be selected, an empty-state text takes the list's place.
		if (selector.getItemCount() == 0) {
			views.emptyText.setVisibility(View.VISIBLE);
			views.accountList.setVisibility(View.GONE);
		} else {
			views.emptyText.setVisibility(View.GONE);
			views.accountList.setVisibility(View.VISIBLE);
		}

		// Runs after the visibility switch so list enablement also reflects the current
		// any-account lock.
		updateEnabled();
	}

	private void readRuleId() {
		Intent intent = getIntent();
		ruleIdHolder.ruleId = intent.getIntExtra("RuleId", -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prefs_rule_editor_accounts);
		CrashReporter.showPendingReport(this);

		setTitle(Strings.accountsTitle());

		try {
			readRuleId();

			rule = ruleStore.getRule(ruleIdHolder.ruleId);

			List<String> enabledList = buildAccountList(rule);
			// Every selection change writes the lock state and checked items back into the rule,
			// calls rule.save(), then refreshes list enablement.
			selector = new CheckableItems(rule.isAnyAccount, rule.accounts, enabledList, new PairConsumer() {
				@Override
				public void accept(Object o1, Object o2) {
					// isLocked mirrors the any-account checkbox, so a locked selector stores the
					// rule as matching any account.
					rule.isAnyAccount = selector.isLocked();
					rule.accounts = selector.getCheckedItems();
					rule.save();
					updateEnabled();
				}
			});

			initViews();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	/**
	 * Takes the rule id before the request code, the reverse of RuleEditorActions.start.
	 */
	public static void start(Activity activity, int ruleId, int code) {
		Intent intent = new Intent(activity, RuleEditorAccounts.class);
		intent.putExtra("RuleId", ruleId);
		activity.startActivityForResult(intent, code);
	}

	/**
	 * Reads rule.isAnyAccount, written by the selector callback, rather than the checkbox; it
	 * needs the views and the adapter assigned in initViews.
	 */
	private void updateEnabled() {
		boolean enabled = !rule.isAnyAccount;
		views.accountList.setEnabled(enabled);
		// Asks the adapter to refresh after each change so the rows follow the new state.
		adapter.refresh(true);
	}

	protected void initViews() {
		views.anyAccountCheckbox = (CheckBox) findViewById(R.id.any_account);
		views.accountList = (ListView) findViewById(R.id.accounts);
		views.emptyText = (TextView) findViewById(R.id.list_is_empty);

		adapter = new RuleLocationsAdapter(getContext(), selector);
		views.accountList.setAdapter(adapter);
		views.anyAccountCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selector.setLocked(isChecked);
			}
		});

		// The checkbox listener is already attached, so if this changes the checkbox state,
		// selector.setLocked runs too.
		views.anyAccountCheckbox.setChecked(rule.isAnyAccount);
		updateListVisibility();
	}

}
