/*
 * Screen for choosing which accounts a rule applies to. onCreate loads the rule by the id passed
 * in the intent. It builds a CheckListModel from the rule's any-account flag, its chosen accounts
 * and the email of every known account, and binds that model to the list through a
 * CheckListAdapter. Every change the model reports is copied back into the rule and saved at once,
 * so the Done button only has to close the screen.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.CrashReport;
import com.elmelia.R;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.dependency.Di;
import com.elmelia.diag.GcTracker;
import com.elmelia.models.Account;
import com.elmelia.notifications.OnChangedListener;

import java.util.ArrayList;

public class RuleEditorAccounts extends Activity {
	static class IntentExtras {
		public int ruleId;
	}

	static class ViewControls {
		public CheckBox anyAccount;
		public ListView accounts;
		public TextView listIsEmpty;
		public Button done;
	}

	private IntentExtras _intent = new IntentExtras();
	private ViewControls _view = new ViewControls();
	private Rule _rule;
	private RuleService _ruleService = Di.getRuleService();
	private CheckListModel _checkListModel;
	private CheckListAdapter _adapter;

	public RuleEditorAccounts() {
		GcTracker.onCtor(this);
	}

	public static void start(Context context, int ruleId) {
		Intent intent = new Intent(context, RuleEditorAccounts.class);
		// NEW_TASK lets callers start this from a non-activity context, as RuleEditorActivity does
		// with the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RuleId", ruleId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_rule_editor_accounts);

        CrashReport.showIfAny(this);
		
		// Any exception while loading the rule or binding the view is shown through ErrorActivity
		// instead of crashing the screen.
		try {
			readIntent();
			
			_rule = _ruleService.getById(_intent.ruleId);
			_checkListModel = new CheckListModel(_rule.isAnyAccount, _rule.accounts, getAllAccounts(), new OnChangedListener() {
				@Override
				public void onChanged(Object subject, Object data) {
					// The rule is saved on every change, then the list's enabled state and rows
					// are refreshed.
					_rule.isAnyAccount = _checkListModel.getIsAny();
					_rule.accounts = _checkListModel.getChecked();
					_rule.save();
					updateView();
				}
			});
			
			onBindView();
		} catch (Exception ex) {
			ErrorActivity.start(this, ex);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		_intent.ruleId = intent.getIntExtra("RuleId", -1);
	}

	protected void onBindView() {
		_view.anyAccount = (CheckBox) findViewById(R.id.any_account);
		_view.accounts = (ListView) findViewById(R.id.accounts);
		_view.listIsEmpty = (TextView) findViewById(R.id.list_is_empty);
		_view.done = (Button) findViewById(R.id.done);

		_adapter = new CheckListAdapter(getContext(), _checkListModel);
		_view.accounts.setAdapter(_adapter);

		_view.anyAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				_checkListModel.setIsAny(isChecked);
			}
		});

		_view.done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This is called after the listener is attached, so if it changes the box's state the
		// model is told the rule's current value.
		_view.anyAccount.setChecked(_rule.isAnyAccount);

		onListDataChanged();
	}
	
	private ArrayList<String> getAllAccounts() {
		ArrayList<String> accountEmails = new ArrayList<String>();
		for(Account account : Di.getAccounts().getAll()) {
			accountEmails.add(account.email);
		}
		return accountEmails;
	}

	private Context getContext() {
		return this;
	}

	private void onListDataChanged() {
		// With no known accounts, the list is hidden and the empty-list text is shown instead.
		if (_checkListModel.size() == 0) {
			_view.listIsEmpty.setVisibility(View.VISIBLE);
			_view.accounts.setVisibility(View.GONE);
		} else {
			_view.listIsEmpty.setVisibility(View.GONE);
			_view.accounts.setVisibility(View.VISIBLE);
		}
		
		updateView();
	}

	private void updateView() {
		// Individual accounts can only be toggled when the rule is not set to any account.
		boolean enabled = !_rule.isAnyAccount;
		_view.accounts.setEnabled(enabled);
		_adapter.updateView(true);
	}
}
