/*
 * Shows the rules of one RuleGroup as a list. From it the user can open a rule in
 * RuleEditorActivity, create one through a name dialog, delete or enable/disable it from a
 * long-press menu, and open help for the group. The group, and an optional email, arrive as intent
 * extras read in onCreate. For ConnectionManagement and MailFiltering, an accounts spinner picks
 * whose rules are shown. The rules list is one instance shared with RulesListAdapter: reloadRules
 * refills it from RuleService and refreshAdapterView redraws it, and onStart, deletion, toggling
 * and spinner changes all run that pair.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountHelper;
import com.elmelia.AutoCompleteDialog;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.UiHelper;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleService;
import com.elmelia.rules.RuleUtils;

import java.util.Collections;
import java.util.List;

public class RulesListActivity extends MdActivity {
	private RulesListAdapter adapter;

	static class Views {
		public View accountsContainer;
		public Spinner accountsSpinner;
		public ListView rulesList;
		public TextView emptyText;
		public Button createButton;
		public AutoCompleteDialog dialog;
		public Button helpButton;
	}

	private Views views = new Views();

	static class Params {
		public RuleGroup group;
		public String email;
	}

	private Params params = new Params();

	private static final int MENU_DELETE = 1;
	private static final int MENU_TOGGLE_DISABLED = 2;

	private RuleService ruleStore = DependencyLocator.getInstance3(RuleService.class);
	/**
	 * Filled in place by reloadRules and never reassigned, because the adapter keeps this same
	 * list instance.
	 */
	private List<Rule> rules = AndroidUtils.newArrayList();
	private List<String> accountEmails;

	/**
	 * The group travels as its toString value, which readIntentExtras turns back with
	 * Enum.valueOf, so it must match the constant's name.
	 */
	public static void launch(Context context, RuleGroup group) {
		Intent intent = new Intent(context, RulesListActivity.class);
		intent.putExtra("RulesGroup", group.toString());
		context.startActivity(intent);
	}

	public static void start(Context context, RuleGroup group) {
		launch(context, group);
	}

	/**
	 * The older settings screen's entry: its "rules" item lists the notification rules, and it
	 * starts this screen from the application context.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, RulesListActivity.class);
		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RulesGroup", RuleGroup.Notification.toString());
		context.startActivity(intent);
	}

	public static void launchForEmail(Context context, RuleGroup group,
			String email) {
		Intent intent = new Intent(context, RulesListActivity.class);
		intent.putExtra("RulesGroup", group.toString());
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView so anything it sets on the activity is
		// in place before the layout inflates.
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_rules_list);

		CrashReporter.showPendingReport(this);

		// Any exception during setup, such as a missing or unknown RulesGroup extra making
		// Enum.valueOf throw, goes to ErrorActivity instead.
		try {
			readIntentExtras();

			// Order matters: params must be filled for isEmailScoped and the title, and findViews
			// must run before bindListeners and loadAccounts use the views.
			findViews();
			bindListeners();
			
			if (isEmailScoped()) {
				loadAccounts();
			} else {
				views.accountsContainer.setVisibility(View.GONE);
			}

			setTitle(RuleGroup.getLabel(params.group));
		} catch (Exception ex) {
			ErrorActivity.launch(this, ex);
		}
	}

	protected void findViews() {
		views.accountsContainer = findViewById(R.id.accounts_container);
		views.accountsSpinner = (Spinner) findViewById(R.id.accounts);
		views.rulesList = (ListView) findViewById(R.id.rules);
		views.emptyText = (TextView) findViewById(R.id.list_is_empty);
		views.createButton = (Button) findViewById(R.id.create);
		views.helpButton = (Button) findViewById(R.id.help);

		adapter = new RulesListAdapter(this, rules);
		views.rulesList.setAdapter(adapter);
	}

	private void bindListeners() {
		registerForContextMenu(views.rulesList);

		views.rulesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v, int pos, long id) {
				Rule rule = getRuleAt(pos);
				RuleEditorActivity.start(getContext(), rule);
			}
		});

		views.createButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				showCreateRuleDialog();
			}
		});

		views.helpButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				showHelp();
			}
		});

		// Each selection reloads the chosen account's rules, then redraws; reloading first matters
		// because the adapter reads the list on redraw.
		views.accountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refreshRules(RulesListActivity.this);
				refreshAdapter(RulesListActivity.this);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * True for ConnectionManagement and MailFiltering, whose rules belong to one account; every
	 * other group keeps rules for the whole group.
	 */
	private boolean isEmailScoped() {
		RuleGroup group = params.group;
		if (group == RuleGroup.ConnectionManagement) {
			return true;
		} else if (group == RuleGroup.MailFiltering) {
			return true;
		}
		return false;
	}

	/**
	 * Sorting here also fixes the order that getSelectedEmail indexes by spinner position;
	 * params.email goes to setupSpinner with the list.
	 */
	private void loadAccounts() {
		accountEmails = AccountHelper.getEmailList();
		Collections.sort(accountEmails);
		UiHelper.setupSpinner(views.accountsSpinner, accountEmails, params.email);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Rule rule = rules.get(info.position);

		// Default rules get neither item, so they can be neither deleted nor disabled from here.
		if (!rule.isDefault) {
			menu.add(0, MENU_DELETE, 0, Strings.delete());
		}

		if (!rule.isDefault) {
			addToggleMenuItem(menu, rule);
		}
	}

	private void addToggleMenuItem(ContextMenu menu, Rule rule) {
		// The label names the action, not the state: a disabled rule offers Enable, an enabled one
		// Disable.
		menu.add(0, MENU_TOGGLE_DISABLED, 0,
				rule.isDisabled ? Strings.enable() : Strings.disable());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case MENU_DELETE:
			deleteRule(info.position);
			return true;
		case MENU_TOGGLE_DISABLED:
			toggleRuleDisabled(info.position);
			return true;
		}

		return false;
	}

	protected void showHelp() {
		RuleGroup group = params.group;
		if (group == RuleGroup.MailFiltering) {
			openHelpPage(R.raw.help_about_filtering);
		} else if (group == RuleGroup.ConnectionManagement) {
			openHelpPage(R.raw.help_about_connection);
		} else {
			openHelpPage(R.raw.help_about_rules);
		}
	}

	private void openHelpPage(int rawresId) {
		AboutActivity.startWithTitle(this, Strings.help(), rawresId);
	}

	protected void showCreateRuleDialog() {
		views.dialog = new AutoCompleteDialog(getContext());
		views.dialog.setTitle(Strings.newRule());
		views.dialog.setPositiveListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Surrounding spaces are dropped, so "  Work " becomes "Work" and an all-blank
				// name creates nothing.
				String name = views.dialog.getText().trim();
				if (name.length() == 0) {
					return;
				}

				Rule newRule;

				if (isEmailScoped()) {
					newRule = RuleUtils.createRule(name, params.group,
							getSelectedEmail());
				} else {
					newRule = RuleUtils.createGroupRule(name, params.group);
				}
				RuleEditorActivity.start(getContext(), newRule);
			}
		});
		views.dialog.showDialog();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on every start picks up changes made in RuleEditorActivity while this screen
		// was hidden.
		refreshAll();
	}

	private String getSelectedEmail() {
		int itemIndex = views.accountsSpinner.getSelectedItemPosition();
		// Only called for email-scoped groups, where loadAccounts has filled accountEmails. With
		// no selection (no accounts) the position is -1 and there is no email.
		return itemIndex == AdapterView.INVALID_POSITION ? null : accountEmails.get(itemIndex);
	}

	private Rule getRuleAt(int pos) {
		return (Rule) adapter.getItem(pos);
	}

	private void reloadRules() {
		List<Rule> newRules;
		if (isEmailScoped()) {
			newRules = ruleStore.getRulesForEmail(params.group,
					getSelectedEmail());
		} else {
			newRules = ruleStore.getRulesForGroup(params.group);
		}

		// Cleared and refilled rather than replaced, since the adapter holds this instance;
		// refreshAdapterView is still needed to redraw.
		rules.clear();
		rules.addAll(newRules);

		if (rules.size() == 0) {
			views.emptyText.setVisibility(android.view.View.VISIBLE);
			views.rulesList.setVisibility(android.view.View.GONE);
		} else {
			views.emptyText.setVisibility(android.view.View.GONE);
			views.rulesList.setVisibility(android.view.View.VISIBLE);
		}
	}

	private void refreshAdapterView() {
		adapter.notifyDataSetChanged();
	}

	private void deleteRule(int pos) {
		Rule rule = getRuleAt(pos);

		rule.remove();

		refreshAll();
	}

	private void toggleRuleDisabled(int pos) {
		Rule rule = getRuleAt(pos);

		rule.isDisabled = !rule.isDisabled;

		rule.save();

		refreshAll();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// Enum.valueOf throws when the extra is missing or not a constant name; onCreate's catch
		// handles that.
		params.group = Enum.valueOf(RuleGroup.class,
				intent.getStringExtra("RulesGroup"));
		params.email = intent.getStringExtra("Email");
	}

	private static void refreshRules(RulesListActivity activity) {
		activity.reloadRules();
	}

	private static void refreshAdapter(RulesListActivity activity) {
		activity.refreshAdapterView();
	}

	/**
	 * Data first, then redraw, so the rows never show the old list.
	 */
	private void refreshAll() {
		reloadRules();
		refreshAdapterView();
	}

	/**
	 * Called by RulesListAdapter after a priority swap; only data is reloaded because the adapter
	 * notifies right after.
	 */
	public void onRulesReordered() {
		reloadRules();
	}
}
