/*
 * Builds and keeps current the navigation list of mail accounts: each account is a NavData holding
 * a fixed set of special-folder items plus its stored mailbox favorites. The constructor loads the
 * list once and subscribes five listeners on the settings provider. Every event rebuilds the whole
 * list, swaps the field and then notifies the OnNavChangedListener dependency. Accounts are sorted
 * by their sort order, and when more than one email exists a combined entry with special folders
 * but no favorites is appended last. Callers of getAccounts keep whichever list object was current
 * when they called.
 */
package com.jalnetor.fast.prototype.nav.customization;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.fast.prototype.nav.NavData;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.jalnetor.fast.prototype.nav.OnNavChangedListener;
import com.elmelia.AccountHelper;
import com.elmelia.StringCallback;
import com.elmelia.StringChangeListener;
import com.elmelia.StringListener;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.ChangeListener;
import com.elmelia.models.FolderNames;
import com.elmelia.models.LocalFolders;
import com.elmelia.utils.AppUtils;

import java.util.Comparator;
import java.util.List;

public class AccountModelsProvider {
	/**
	 * Created eagerly when the class loads; the constructor is public, so any further instance
	 * loads its own list and adds its own five subscriptions.
	 */
	private static AccountModelsProvider instance = new AccountModelsProvider();
	/**
	 * Passed as the subscriber handle in every subscribe call made by registerListeners.
	 */
	private EventBus2 eventBus = AndroidUtils.newEventBus();
	private List<NavData> accounts;

	public AccountModelsProvider() {
		accounts = loadAccounts();
		registerListeners();
	}

	/**
	 * Appends items in a fixed order: local drafts, local sent, local outbox, then the outbox,
	 * archive, trash, sent and drafts paths. Only the local drafts and local sent items are
	 * pinned, and only the path-based items get the account key.
	 */
	private static void addSpecialFolders(NavData account) {
		List<NavItem> list = account.children;
		NavItem localDrafts = createAccountModel(LocalFolders.getDraftsFolderId());
		list.add(localDrafts);
		NavItem localSent = createAccountModel(LocalFolders.getSentFolderId());
		list.add(localSent);
		list.add(createAccountModel(LocalFolders.getOutboxFolderId()));
		NavItem outbox = createAccountModel(FolderUtils.OUTBOX_PATH);
		list.add(outbox);
		NavItem archive = createAccountModel(FolderUtils.ARCHIVE_PATH);
		list.add(archive);
		NavItem trash;
		// The combined-inbox key gets no trash item, so trash stays null and the account-key step
		// further down must check for it.
		if (isAccountHidden(account)) {
			trash = null;
		} else {
			trash = createAccountModel(FolderUtils.TRASH_PATH);
			list.add(trash);
		}
		NavItem sent = createAccountModel(FolderUtils.SENT_PATH);
		list.add(sent);
		NavItem drafts = createAccountModel(FolderUtils.DRAFTS_PATH);
		list.add(drafts);
		// adjust some properties
		localDrafts.pinned = true;
		localSent.pinned = true;
		// update account key
		String accountKey = account.key;
		outbox.accountKey = accountKey;
		sent.accountKey = accountKey;
		drafts.accountKey = accountKey;
		archive.accountKey = accountKey;
		if (trash != null) {
			trash.accountKey = accountKey;
		}
	}

	/**
	 * Replaces favorites with one item per stored mailbox row for this email, in the order the
	 * rows are returned.
	 */
	private static void addSaneBoxFolders(NavData account) {
		List<SaneBoxMailboxRow> rows = AppUtils.getNavCustomization().getMailboxes(account.key);
		List<NavItem> list = AndroidUtils.newArrayList();
		for (SaneBoxMailboxRow row : rows) {
			list.add(createMailboxModel(row));
		}
		account.favorites = list;
	}

	/**
	 * All five handlers do the same thing, a full reload and notify; the values they receive are
	 * ignored, and only the log text differs.
	 */
	private void registerListeners() {
		EventBus settingsProvider = AndroidUtils.getSettingsProvider();
		settingsProvider.subscribe(eventBus, new StringListener() {
			@Override
			public void onString(String text) {
				log("OnAccountCreated");
				reloadAccounts();
			}
		});
		settingsProvider.subscribe(eventBus, new StringCallback() {
			@Override
			public void onValue(String email) {
				log("OnAccountRemoved");
				reloadAccounts();
			}
		});
		settingsProvider.subscribe(eventBus, new ChangeListener() {
			@Override
			public void onChanged() {
				log("OnAccountsChanged");
				reloadAccounts();
			}
		});
		settingsProvider.subscribe(eventBus, new StringChangeListener() {
			@Override
			public void onChanged(String key) {
				log("OnAccountPreferencesChanged");
				reloadAccounts();
			}
		});
		settingsProvider.subscribe(eventBus, new com.elmelia.sanebox.ChangeListener() {
			@Override
			public void onChanged() {
				log("OnSaneBoxChanged");
				reloadAccounts();
			}
		});
	}

	private void notifyChanged() {
		OnNavChangedListener dependency = AndroidUtils.getDependency(OnNavChangedListener.class);
		dependency.onChanged();
	}

	public static AccountModelsProvider getInstance() {
		return instance;
	}

	private static boolean isAccountHidden(NavData account) {
		return AppUtils.isCombinedInbox(account.key);
	}

	/**
	 * The field is assigned before the notify call so a listener that calls getAccounts sees the
	 * new list.
	 */
	private void reloadAccounts() {
		this.accounts = loadAccounts();
		notifyChanged();
	}

	private static List<NavData> loadAccounts() {
		List<NavData> accounts = AndroidUtils.newArrayList();
		List<String> emailList = AccountHelper.getEmailList();
		for (String email : emailList) {
			NavData account = new NavData();
			account.key = email;
			account.title = AndroidUtils.toStringOrNull(AccountHelper.getDisplayLabel(email));
			// The count field carries the account's sort order and is the sort key below.
			// getAccount must return an account for every listed email, or this line throws.
			account.count = AccountHelper.getAccount(email).sortOrder;
			accounts.add(account);
			addSpecialFolders(account);
			addSaneBoxFolders(account);
		}
		// Ascending by sort order: orders 2, 0, 1 end up as 0, 1, 2.
		AndroidUtils.sortList(accounts, new Comparator<NavData>() {
			@Override
			public int compare(NavData a, NavData b) {
				return Compare.compareIntsAscending(a.count, b.count);
			}
		});
		// Added after sorting, so the combined entry is always last. With two emails the result
		// has three entries; with one email there is no combined entry.
		if (AndroidUtils.sizeOf(emailList) > 1) {
			NavData account = new NavData();
			account.expanded = true;
			account.key = "combined-inbox@";
			account.title = AndroidUtils.toStringOrNull(AccountHelper.getDisplayLabel(account.key));
			accounts.add(account);
			addSpecialFolders(account);
		}
		return accounts;
	}

	private static NavItem createAccountModel(String path) {
		NavItem model = new NavItem();
		model.path = path;
		model.name = FolderNames.getFolderNameByPath(path);
		return model;
	}

	/**
	 * Copies the row directly; the row's bookmarked flag becomes the item's pinned flag.
	 */
	private static NavItem createMailboxModel(SaneBoxMailboxRow row) {
		NavItem model = new NavItem();
		model.id = row.id;
		model.accountKey = row.email;
		model.path = row.path;
		model.name = row.name;
		model.pinned = row.bookmarked;
		return model;
	}

	/**
	 * Formatting happens only while the Folders track is enabled, and text goes through
	 * String.format, so a literal percent sign must be written as %%.
	 */
	private void log(String text, Object... args) {
		if (Track.isDisabled("Folders")) {
			return;
		}
		Track.me("Folders", "[AccountModelsProvider] %s", String.format(text, args));
	}

	public List<NavData> getAccounts() {
		return accounts;
	}
}
