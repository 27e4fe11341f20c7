/*
 * Lists the identities held in AccountCache, sorted by email, and lets the user add new ones or
 * open existing ones. onCreate looks up AccountStore and AccountCache through DependencyLocator,
 * then initViews binds the list to an adapter that wraps the shared identities list. onStart and
 * the context-menu handler refill that list in place and notify the adapter. A new identity is
 * entered in an email dialog. The input is validated and checked against AccountStore for
 * duplicates, then saved to AccountCache and opened in IdentityPreferencesActivity.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ThemeHelper;
import com.elmelia.AutoCompleteDialog;
import com.elmelia.Strings;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.models.AccountCache;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.Identity;
import com.elmelia.preferences.IdentityPreferencesActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

@SuppressWarnings("unused")
public class IdentitiesListActivity extends MdActivity {

	/**
	 * Context-menu item ids. onContextItemSelected switches on them, so they must stay distinct.
	 */
	private final static int DELETE_MENU_ID = Menu.FIRST;
	private final static int EDIT_MENU_ID = Menu.FIRST + 1;

	private ListViews views = new ListViews();
	private RuleHolder ruleHolder = new RuleHolder();

	private AccountStore identityService;
	private AccountCache identityStore;
	/**
	 * Backing list for the adapter. The shown code only clears and refills it and never replaces
	 * it, so the adapter keeps seeing the current contents and adapter positions index this list
	 * directly.
	 */
	private ArrayList<Identity> identities = new ArrayList<Identity>();
	private BaseAdapter adapter;


	static class ListViews {
		public ListView listView;
		public TextView emptyView;
		public Button createButton;
		public AutoCompleteDialog dialog;
		public Button helpButton;
	}

	static class RuleHolder {
		public int ruleId;
	}

	/**
	 * Builds an email-entry dialog. The caller attaches the positive listener and shows it.
	 */
	private AutoCompleteDialog buildDialog(String title) {
		AutoCompleteDialog dialog = new AutoCompleteDialog(this);
		dialog.setTitle(title);
		dialog.setError("* " + Strings.getDefaultSuffix());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		dialog.setHint(Strings.getEmailHint());
		return dialog;
	}

	/**
	 * Refills identities from AccountCache, sorts them by email and shows either the list or the
	 * empty-state text. Views must already be bound by initViews, and callers must notify the
	 * adapter afterwards.
	 */
	private void reloadIdentities() {
		identities.clear();

		Collection<Identity> items = identityStore.getAll();
		identities.addAll(items);

		Collections.sort(identities, new Comparator<Identity>() {
			@Override
			public int compare(Identity s, Identity s2) {
				return Compare.compareStrings(s.email, s2.email);
			}
		});

		if (identities.size() == 0) {
			views.emptyView.setVisibility(View.VISIBLE);
			views.listView.setVisibility(View.GONE);
		} else {
			views.emptyView.setVisibility(View.GONE);
			views.listView.setVisibility(View.VISIBLE);
		}
	}

	private void readRuleId() {
		Intent intent = getIntent();
		// Holds -1 when the launching intent carries no RuleId extra.
		ruleHolder.ruleId = intent.getIntExtra("RuleId", -1);
	}

	public static void start(Context context) {
		launch(context);
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, IdentitiesListActivity.class);
		// NEW_TASK lets this be started from a Context that is not an Activity, such as an
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	protected void initViews() {
		views.listView = (ListView) findViewById(R.id.identities);
		views.emptyView = (TextView) findViewById(R.id.list_is_empty);
		views.createButton = (Button) findViewById(R.id.create);
		views.helpButton = (Button) findViewById(R.id.help);

		// The adapter wraps the same list instance that reloadIdentities mutates.
		adapter = new IdentityListAdapter(this, identities);

		views.listView.setAdapter(adapter);
		views.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				openIdentity(position);
			}
		});

		// A long press on a row then builds the Edit and Delete entries in onCreateContextMenu.
		registerForContextMenu(views.listView);

		views.createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A fresh dialog is built per click and kept in views.dialog, so the positive
				// listener can read its text.
				views.dialog = buildDialog(Strings.getNewIdentityTitle());
				views.dialog.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String email = views.dialog.getText();

						// Cheap pre-check before parsing: input without '@' is rejected with the
						// plain invalid-email message, and the flow stops there.
						if (!email.contains("@")) {
							AlertHelper.showMessage(getContext(), Strings.getInvalidEmailMessage());
							return;
						}

						InternetAddress address;

						try {
							// InternetAddress also accepts a display name with the address in
							// angle brackets. getAddress then yields the bare address and
							// getPersonal the display name, and these two fill the new Identity.
							address = new InternetAddress(email);
						} catch (AddressException e) {
							AlertHelper.showMessage(getContext(), Strings.getInvalidEmailMessage() + " " + ThrowableUtils.getSummary(e));
							return;
						}

						String s = address.getAddress();

						// The duplicate check uses the bare address against accounts in
						// AccountStore, not against the identities listed here.
						AccountModel existing = identityService.getAccountByEmail(s);

						if (existing != null) {
							AlertHelper.showMessage(getContext(), Strings.getDuplicateIdentityMessage());
							return;
						}

						Identity identity = new Identity();
						identity.email = address.getAddress();
						identity.personalName = address.getPersonal();

						// Saved before the preferences screen opens, so the editor receives a
						// stored identity. The list picks it up when onStart runs again.
						identityStore.save(identity);

						IdentityPreferencesActivity.start(getContext(), identity);
					}
				});
				views.dialog.showDialog();
			}
		});

		views.helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutActivity.startWithTitle(getContext(), Strings.getHelpTitle(), R.raw.help_about_identities);
			}
		});
	}

	/**
	 * The position indexes the sorted identities list through the adapter, so the row tapped and
	 * the identity opened agree.
	 */
	protected void openIdentity(int position) {
		Identity identity = (Identity) adapter.getItem(position);
		IdentityPreferencesActivity.start(getContext(), identity);
	}

	public void refresh() {
		reloadIdentities();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu info comes from the long-pressed row of the list registered in initViews.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int position = info.position;

		int itemId = item.getItemId();
		switch (itemId) {
			case DELETE_MENU_ID:
				Identity identity = identities.get(info.position);
				identityStore.update(identity);
				// Reloading right away keeps positions in step with what is displayed.
				reloadIdentities();
				adapter.notifyDataSetChanged();
				return true;
			case EDIT_MENU_ID:
				openIdentity(position);
				return true;
		}
		// Unknown ids return false so other handlers may process the item.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout is inflated
		// with it.
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identities_list);

		CrashReporter.showPendingReport(this);

		// A failure during service lookup or view setup is shown in ErrorActivity instead of
		// crashing this screen.
		try {
			identityService = DependencyLocator.getInstance3(AccountStore.class);
			identityStore = DependencyLocator.getInstance3(AccountCache.class);

			readRuleId();

			initViews();
		} catch (Exception e1) {
			ErrorActivity.launch(this, e1);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(Menu.NONE, EDIT_MENU_ID, 0, Strings.getEditLabel()).setIcon(com.jalnetor.commonslibrary.R.drawable.ic_menu_edit);
		menu.add(Menu.NONE, DELETE_MENU_ID, 0, Strings.getDeleteLabel()).setIcon(com.jalnetor.commonslibrary.R.drawable.ic_menu_delete);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, so identities saved or edited elsewhere appear
		// without an explicit refresh call.
		reloadIdentities();
		adapter.notifyDataSetChanged();
	}
}
