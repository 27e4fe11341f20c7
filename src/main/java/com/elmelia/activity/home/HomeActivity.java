/*
 * Runs the start screen that lists mail accounts, each with a new-mail marker, and routes menu
 * choices to account and app actions. onCreate fetches the bus and services, then either hands off
 * to the no-accounts screen and finishes, or wires the list, its listeners and a bus subscription.
 * The list is rebuilt from the accounts service and new-mail registry on resume, on new-mail
 * events and after account edits. Options and context selections share one dispatcher keyed by
 * item id. onDestroy detaches listeners and the adapter and drops bus subscriptions, and a
 * volatile flag stops late new-mail posts from refreshing a destroyed screen.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ListView;

import com.jalnetor.ads.Ads;
import com.elmelia.CrashReport;
import com.elmelia.DeleteUtils;
import com.elmelia.EditTextDialog;
import com.elmelia.GlobalEventBus;
import com.elmelia.R;
import com.elmelia.ReleaseNotes;
import com.elmelia.Version;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.ReleaseNotesActivity;
import com.elmelia.activity.account.AccountChangePassword;
import com.elmelia.activity.account.AccountManualSetupActivity;
import com.elmelia.activity.account.AccountSetupBasics;
import com.elmelia.activity.addressbook.GroupsListActivity;
import com.elmelia.activity.messagecompose.MessageCompose;
import com.elmelia.activity.messageslist.MessagesListActivity;
import com.elmelia.channels.MailService;
import com.elmelia.dependency.Di;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.eventing.EventBusClient;
import com.elmelia.models.Account;
import com.elmelia.models.IAccountsService;
import com.elmelia.newmail.INewMailsNotificator;
import com.elmelia.newmail.NewMailsRegistry;
import com.elmelia.newmail.OnNewMailDetectedListener;
import com.elmelia.onetimetasks.OneTimeTasksExecutor;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.MainPreferencesActivity;
import com.elmelia.preferences.NotificationChannelsDialog;
import com.elmelia.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class HomeActivity extends MyActivity implements OnClickListener {
	/**
	 * Ids shared by the options menu and the account context menu; both route through
	 * onMenuItemSelected, so each id must stay unique.
	 */
	private static final int MenuAddAccount = Menu.FIRST;
	private static final int MenuRemoveAccount = Menu.FIRST + 1;
	private static final int MenuRenameAccount = Menu.FIRST + 2;
	private static final int MenuChangePassword = Menu.FIRST + 3;
	private static final int MenuChangeSettings = Menu.FIRST + 4;
	private static final int MenuPreferences = Menu.FIRST + 5;
	private static final int MenuNotificationChannels = Menu.FIRST + 6;
	private static final int MenuCompose = Menu.FIRST + 7;
	private static final int MenuGroups = Menu.FIRST + 8;

	private IAccountsService _accounts;
	private HomeActivityAccountsAdapter _accountsListAdapter;

	private ListView _accountsListView;
	private Button _aboutButton;
	private Button _diagnostic;

	private MailService _mailService;
	private INewMailsNotificator _newMailNotificator;

	/**
	 * Set in onDestroy and checked before a new-mail refresh; volatile so the write is seen by any
	 * thread that reads it.
	 */
	private volatile boolean _finalized;
	private EventBusClient _bus;

	/**
	 * The menu from onCreateOptionsMenu, kept so list selection changes can rebuild it; null until
	 * the system creates the options menu.
	 */
	private Menu _menu;
	
	public HomeActivity() {
		GcTracker.onCtor(this);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, HomeActivity.class));
	}

	public static Intent getStartIntent(Context context) {
		return new Intent(context, HomeActivity.class);
	}

	public static Intent createIntent(Context context) {
		return getStartIntent(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_finalized = true;

		// Clearing listeners and the adapter drops the references the anonymous listeners hold to
		// this activity; the null checks cover the no-accounts path, where onCreate never assigned
		// these views.
		if (_accountsListView != null) {
			_accountsListView.setOnItemSelectedListener(null);
			_accountsListView.setOnItemClickListener(null);
			_accountsListView.setOnCreateContextMenuListener(null);
			_accountsListView.setAdapter(null);
		}

		if (_aboutButton != null) {
			_aboutButton.setOnClickListener(null);
		}

		if (_diagnostic != null) {
			_diagnostic.setOnClickListener(null);
		}

		_accounts = null;
		_accountsListView = null;
		_accountsListAdapter = null;

		_mailService = null;

		// Removes every subscription made through this client, including the new-mail listener
		// added in bindToBus.
		unbindFromBus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes new-mail markers and display names each time the screen returns to the
		// foreground.
		updateAccountsListView();
	}

	private void updateAccountsListView() {
		// The adapter exists only when onCreate found accounts and onDestroy has not run, so
		// otherwise this does nothing.
		if (_accountsListAdapter != null) {
			NewMailsRegistry newMailsRegistry = Di.getNewMailsRegistry();
			// The registry's accounts are copied into a HashSet so each per-account check is a
			// hash lookup; matching is by exact email string.
			Set<String> accountsWithNewMail = new HashSet<String>(newMailsRegistry.getAccountsWithMails());

			ArrayList<HomeActivityAccount> accounts = new ArrayList<HomeActivityAccount>();

			for (Account account : _accounts.getAll()) {
				AccountPreferences preferences = AccountPreferences.get(account.email);
				String displayName = preferences.getAccountDisplayName();

				// Each row gets the id, email, display name from that account's preferences, and
				// the new-mail flag; with two accounts where only the second's email is in the
				// set, the rows are flagged false then true.
				HomeActivityAccount a = new HomeActivityAccount(account.id, account.email, displayName,
						accountsWithNewMail.contains(account.email));

				accounts.add(a);
			}

			// Replaces the adapter's whole list in one step, which also notifies the list view.
			_accountsListAdapter.setAccounts(accounts);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);

		// Runs before the try block, so it is shown even if the setup below fails.
		CrashReport.showIfAny(this);

		try {
			// The bus client and notifier are fetched first because bindToBus and removeAccount
			// rely on them.
			_bus = new EventBusClient(Ioc.get(GlobalEventBus.class));
			_newMailNotificator = Ioc.get(INewMailsNotificator.class);

			Version version = new Version();
			setTitle(String.format("ElmeLia %s", version.versionName));

			clearCacheIfBig();

			Ads.append(this, R.id.layout_main);

			OneTimeTasksExecutor.execute();

			_accounts = Di.getAccounts();

			// With no accounts the screen hands off and finishes, leaving the list view, adapter,
			// buttons and service null; onStart, onResume and onDestroy all check for that.
			if (_accounts.getCount() == 0) {
				NoAccountsActivity.start(this);
				finish();
			} else {
				_accountsListView = (ListView) findViewById(R.id.accounts_list);
				_accountsListAdapter = new HomeActivityAccountsAdapter();
				_accountsListView.setAdapter(_accountsListAdapter);

				_diagnostic = (Button) findViewById(R.id.diagnostic);

				_mailService = Di.getMailService();

				_aboutButton = (Button) findViewById(R.id.about_button);

				// Filled before bindToBus subscribes, so a new-mail refresh always works on a list
				// that has been populated once.
				updateAccountsListView();

				showReleaseNotes();

				bindToEvents();
				bindToBus();
			}
		} catch (Exception ex) {
			// Any failure during setup opens the error screen instead of crashing the activity.
			ErrorActivity.start(this, ex);
		}
	}

	private void bindToEvents() {
		_accountsListView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Both selection callbacks rebuild the options menu; setupOptionsMenu ignores a
				// null _menu, which covers selection before the menu exists.
				setupOptionsMenu(_menu);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				setupOptionsMenu(_menu);
			}
		});
		_accountsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long cursorId) {
				HomeActivityAccount acc = (HomeActivityAccount) parent.getItemAtPosition(position);
				// Opens the tapped account's message list at INBOX, identified by the account's
				// email.
				MessagesListActivity.start(HomeActivity.this, acc.getEmail(), "INBOX");
			}
		});
		_accountsListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				// These ids are handled in onContextItemSelected, where the row's item id, which
				// is the account id, tells which account was long-pressed.
				menu.add(0, MenuRenameAccount, 0, "Nickname Account");
				menu.add(0, MenuChangePassword, 0, "Change Password");
				menu.add(0, MenuChangeSettings, 0, "Edit Settings");
				menu.add(0, MenuRemoveAccount, 0, "Delete Account");
			}
		});
		_diagnostic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.gc();
				GcTracker.dump();
			}
		});
		_aboutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.start(HomeActivity.this);
			}
		});
	}

	private void bindToBus() {
		_bus.add(new OnNewMailDetectedListener() {
			@Override
			public void onNewMailDetected() {
				// The bus callback may arrive on another thread, so the refresh is posted to the
				// UI thread, where adapter changes must happen.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleNewMailDetected();
					}
				});
			}
		});
	}

	private void unbindFromBus() {
		_bus.removeAll();
	}



	private void handleNewMailDetected() {
		// A post that runs after onDestroy is ignored.
		if (!_finalized) {
			updateAccountsListView();
		}
	}

	private void showReleaseNotes() {
		if (!ReleaseNotes.alreadySeen()) {
			ReleaseNotesActivity.start(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so list selection can rebuild the menu later through setupOptionsMenu.
		_menu = menu;
		setupOptionsMenu(menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return onMenuItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return onMenuItemSelected(item);
	}

	private boolean onMenuItemSelected(MenuItem item) {
		try {
			// Options-menu items carry no menu info, so acc is null for them; context items carry
			// the long-pressed row, whose id is the account id from the adapter's getItemId,
			// narrowed to int.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			final Account acc = info == null ? null : _accounts.getById((int)info.id);
			switch (item.getItemId()) {
			case MenuAddAccount:
				AccountSetupBasics.start(this);
				return true;
			case MenuRemoveAccount:
				removeAccount(acc);
				return true;
			case MenuRenameAccount:
				renameAccount(acc);
				return true;
			case MenuChangePassword:
				AccountChangePassword.start(this, acc.email);
				return true;
			case MenuChangeSettings:
				AccountManualSetupActivity.startEdit(this, acc.email);
				return true;
			case MenuPreferences:
				MainPreferencesActivity.start(this);
				return true;
			case MenuNotificationChannels:
				NotificationChannelsDialog notificationChannelsDialog = new NotificationChannelsDialog(this);
				notificationChannelsDialog.show();
				return true;
			case MenuCompose:
				MessageCompose.start(this);
				return true;
			case MenuGroups:
				GroupsListActivity.start(this);
				return true;
			}
		} catch (Exception ex) {
			// A failure inside any action opens the error screen rather than propagating.
			ErrorActivity.start(this, ex);
		}
		// Reached for unknown ids and after an exception; false tells the framework the item was
		// not consumed.
		return false;
	}

	private void clearCacheIfBig() {
		File dir = this.getCacheDir();
		// With no cache directory there is nothing to measure or delete.
		if (dir == null)
			return;

		// The limit is 2 * 1024 * 1024 = 2,097,152 bytes and the test is strict: a 3 MB cache is
		// deleted whole, while one of exactly 2,097,152 bytes is kept.
		if (Utils.getDirectorySize(dir) > 2 * 1024 * 1024)
			DeleteUtils.deleteDirectory(dir);
	}

	private void removeAccount(Account account) {
		// The account leaves the store first, so the service refresh, notifier update and list
		// rebuild all see the new set.
		_accounts.remove(account);

		Track.it("Account removed, let's notify service about this.", "RefreshAccounts");

		// A failed service refresh is logged and swallowed so the notifier and list still update.
		try {
			_mailService.refreshAccounts();
		} catch (Exception e) {
			Track.it("getMailService().refreshAccounts() failed: " + e.getMessage(), "RefreshAccounts");
			Track.it(e);
		}

		_newMailNotificator.update();

		updateAccountsListView();

		// Removing the last account leaves for the no-accounts screen and finishes this one.
		if (_accounts.getCount() == 0) {
			NoAccountsActivity.start(this);
			finish();
		}
	}

	private void renameAccount(Account acc) {
		// The dialog opens pre-filled with the current nickname; only the positive button saves,
		// so dismissing it changes nothing.
		final AccountPreferences prefs = AccountPreferences.get(acc.email);
		final EditTextDialog dialog = createAccountRenameDialog(prefs.accountNickname);
		dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				prefs.accountNickname = dialog.getText();
				// Saved before the list rebuild, which reads each account's preferences again.
				prefs.save();

				updateAccountsListView();
			}
		});
		dialog.show();
	}

	private EditTextDialog createAccountRenameDialog(String currentValue) {
		EditTextDialog dialog = new EditTextDialog(this);

		dialog.setTitle("Nickname");
		dialog.setText(currentValue);
		dialog.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_NORMAL);
		dialog.setHint("My Account Nickname");
		return dialog;
	}

	void setupOptionsMenu(Menu menu) {
		if (menu != null) {
			// Clearing first lets this run on every selection change without duplicating items;
			// account-specific actions live only in the context menu.
			menu.clear();
			
			menu.add(0, MenuCompose, 0, "Compose")
					.setIcon(R.drawable.ic_menu_compose);
			menu.add(0, MenuGroups, 0, "Address Groups")
					.setIcon(R.drawable.ic_menu_allfriends);
			menu.add(0, MenuAddAccount, 0, "Add Account")
					.setIcon(R.drawable.ic_menu_add);
			menu.add(0, MenuPreferences, 0, "Preferences")
					.setIcon(R.drawable.ic_menu_preferences);
			// Menu.NONE is 0, so this item sits in the same group as the others.
			menu.add(Menu.NONE, MenuNotificationChannels, 0, "Notification Channels")
					.setIcon(R.drawable.ic_menu_notifications);
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading preferences and redrawing rows lets a changed font size show whenever the
		// activity becomes visible; skipped on the no-accounts path.
		if(_accountsListAdapter != null){
			_accountsListAdapter.reloadPreferences();
			_accountsListAdapter.notifyDataSetChanged();
		}
	}
}
