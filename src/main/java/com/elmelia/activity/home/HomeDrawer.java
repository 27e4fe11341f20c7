package com.elmelia.activity.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.events.IntPairEvent;
import app.reflect.ViewBuilder;

import com.jalnetor.certificates.KeyStoreChangeListener;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.fast.prototype.nav.NavDrawer;
import com.jalnetor.fast.prototype.nav.NavDrawerIcons;
import com.elmelia.AccountHelper;
import com.elmelia.AppVersion;
import com.elmelia.ClassCallback;
import com.elmelia.Comparators;
import com.elmelia.CombinedInboxPolicy;
import com.elmelia.MemoryTrace;
import com.elmelia.NotificationUtils;
import com.elmelia.RefreshListener;
import com.elmelia.SpecialFolderIds;
import com.elmelia.StringCallback;
import com.elmelia.ReadOnOtherDeviceListener;
import com.elmelia.StringListener;
import com.elmelia.StringPairListener;
import com.elmelia.Strings;
import com.elmelia.TextChangeListener;
import com.elmelia.ThemeIcons;
import com.elmelia.UnexpectedException;
import com.elmelia.ChangeListener3;
import com.elmelia.VisibilityController;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.ManageBookmarksActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.ReleaseNotesActivity;
import com.elmelia.activity.messageslist.MessagesListState;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.BookmarkChangeListener;
import com.elmelia.models.ChangeListener;
import com.elmelia.onetimetasks.OneTimeTasks;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.recent.RecentChangeListener;
import com.elmelia.recent.RecentFolder;
import com.elmelia.recent.RecentFoldersManager;
import com.elmelia.second.FolderChangeListener;
import com.elmelia.styling.TabColors;
import com.elmelia.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home navigation drawer. Four tabs (accounts, bookmarks, recent, new mail) share one ListView,
 * and getAdapter swaps its adapter. attach() must run before any other method, since it creates
 * the views, adapters and services.
 */
public class HomeDrawer {
	private MdActivity activity;
	private LinearLayout bottomPanel;
	private SpecialFolderIds accountService;
	private VisibilityController navigationCallbacks;
	private BookmarkCache bookmarkStore;
	private AccountStore accountStore;
	private BookmarksAdapter bookmarksAdapter;
	private ViewBuilder bottomHolder;
	private HomeTabBar tabsPanel;
	private IntPairEvent eventManager = AndroidUtils.getSettingsProvider();
	private EventBus2 eventHub = AndroidUtils.newEventBus();
	/**
	 * Maps each tab index to the list position checked in it, so switching tabs restores that
	 * tab's own selection.
	 */
	private Map<Integer, Integer> selectedItems = AndroidUtils.newHashMap();
	private AccountsListAdapter accountsAdapter;
	private boolean suspended;
	private RecentFoldersManager recentStore;
	private BookmarksAdapter recentAdapter;
	private ListView listView;
	private BookmarksAdapter newMailAdapter;
	private static final int MAX_RECENT_BOOKMARKS = 8;
	private MessagesListState messagesList;
	private ViewBuilder headerHolder;
	private Preferences preferences = Preferences.getCopy();
	private boolean initialized;

	private void openAccount(HomeRow accountModel) {
		openInbox(accountModel.getName());
	}

	private void onAccountsChanged() {
		loadAccounts();
	}

	private void onAccountsUpdated() {
		loadAccounts();
	}

	private void openBookmark(Bookmark bookmark) {
		if (AppUtils.isEmailBookmark(bookmark)) {
			activity.showToast("Bookmark is bound to non-existing account.");
		} else {
			openFolder(bookmark.email, bookmark.path, bookmark.name);
		}
	}

	private void refreshBookmarks() {
		loadBookmarks();
		showAccountsList();
	}

	private void notifyAccountsChanged() {
		accountsAdapter.notifyDataSetChanged();
	}

	private void reloadAccountsOnChange(String accountEmail) {
		loadAccounts();
	}

	private void onPairChanged(String account, String folderPath) {
	}

	/**
	 * Reloads only when showCombinedInbox really changed. The stored copy is replaced first, so
	 * repeated events carrying the same value return early.
	 */
	private void onCombinedInboxChanged() {
		Preferences newPreferences = Preferences.getCopy();
		if (preferences.showCombinedInbox == newPreferences.showCombinedInbox) {
			return;
		}
		preferences = newPreferences;
		Track.it("homeActivity.4.1", "Start");
		loadAccounts();
		Track.it("homeActivity.4.2", "Start");
	}

	private void refreshRecent() {
		refreshRecentAdapter();
	}

	/**
	 * While suspended, change events are ignored. resume() reloads the accounts and lists anyway,
	 * so nothing is missed.
	 */
	private void onNewMailChanged() {
		if (suspended) {
			return;
		}
		loadAccounts();
		loadBookmarks();
	}

	private void openInbox(String name) {
		openFolder(name, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", Strings.inbox());
	}

	private void openFolder(String email, String folder, String name) {
		NotificationUtils.openFolder(activity, email, folder, name);
	}

	private void saveSelectedItem(int position) {
		int selectedIndex = tabsPanel.getSelected();
		selectedItems.put(selectedIndex, position);
	}

	private void showReleaseNotesIfNeeded() {
		if (AppVersion.isVersionCurrent()) {
			// no need to do anything
			return;
		}

		ReleaseNotesActivity.start(activity);
	}

	private void runOnUi(Runnable r) {
		activity.postToUi(r);
	}

	/**
	 * Runs on the UI thread, either from attach or posted by loadAccounts. The caller's list is
	 * sorted in place. Nothing is applied if the accounts adapter does not exist yet.
	 */
	private void applyAccounts(final List<AccountModel> accounts, final HashMap<String, Integer> counts) {
		AndroidUtils.sortList(accounts, Comparators.BY_MODEL_INDEX_H);
		if (accountsAdapter == null) {
			return;
		}

		List<HomeRow> homeRows = AndroidUtils.newArrayList();

		{
			boolean groupping = CombinedInboxPolicy.isCombinedInboxEnabled();
			HomeRow combinedInbox = null;
			for (AccountModel i : accounts) {
				// A missing entry becomes 0, as happens for every account with the empty map that
				// attach passes.
				Integer folderId = counts.get(i.email);
				if (folderId == null) {
					folderId = 0;
				}

				String displayName = getAccountDisplayName(i);

				boolean selected = AppUtils.hasEntry(i.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
				HomeRow row = new HomeRow(i.id, i.email, displayName, selected, folderId);
				// The combined account is shown only when grouping is enabled. If several matched,
				// the last one would be used.
				if (AppUtils.isCombinedInbox(i.email)) {
					if (groupping) {
						combinedInbox = row;
					} else {
						// skip
					}
				} else {
					homeRows.add(row);
				}
			}

			// Inserted after the loop so the combined row stays above the sorted accounts.
			if (combinedInbox != null) {
				homeRows.add(0, combinedInbox);
			}
		}

		accountsAdapter.setAccounts(homeRows);
	}

	private void loadAccounts() {
		// Reads accounts and per-account values on a worker thread, then applies them on the UI
		// thread. Calls can overlap, and the last one to post decides what is shown.
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				final List<AccountModel> accounts = accountStore.getAccountsWithCombined();
				final HashMap<String, Integer> counts = new HashMap<String, Integer>();
				for (AccountModel i : accounts) {
					Integer folderId = accountService.getAccountFolderId(i.email);
					counts.put(i.email, folderId);
				}
				runOnUi(new Runnable() {
					@Override
					public void run() {
						applyAccounts(accounts, counts);
					}
				});
			}
		});
	}

	private void loadBookmarks() {
		// bookmarkStore is null until attach sets it.
		if (bookmarkStore == null) {
			return;
		}
		List<Bookmark> bookmarks = bookmarkStore.getAll();
		bookmarksAdapter.setBookmarks(bookmarks);
	}

	private void restoreSelection() {
		int selectedIndex = tabsPanel.getSelected();
		Integer position = selectedItems.get(selectedIndex);
		// No position has been saved for this tab yet, so nothing is checked.
		if (position == null) {
			return;
		}

		listView.setItemChecked(position, true);
	}

	private void refreshRecentAdapter() {
		List<Bookmark> bookmarks = loadRecentBookmarks();
		recentAdapter.setBookmarks(bookmarks);
	}

	private void loadBookmarkList() {
		List<Bookmark> bookmarks = AppUtils.getBookmarksWithNewMail();
		// The badge is measured before the combined entry is inserted: 3 bookmarks give a badge of
		// 3 and a list of 4.
		int newMailCount = AndroidUtils.sizeOf(bookmarks);

		// The combined entry is added only when there is new mail, the combined inbox is shown and
		// more than one account exists. It is added to the list that AppUtils returned.
		if (AndroidUtils.isNotEmptyList(bookmarks) && Preferences.getCurrent().showCombinedInbox //
				&& AccountHelper.getAccountCount() > 1) {
			Bookmark combinedInbox = new Bookmark();
			combinedInbox.email = "combined-inbox@";
			combinedInbox.path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
			combinedInbox.name = Strings.combinedInbox();
			bookmarks.add(0, combinedInbox);
		}

		newMailAdapter.setBookmarks(bookmarks);
		tabsPanel.setBadgeCount(newMailCount);
	}

	private void showAccountsList() {
		accountsAdapter.setEnabled(true);
	}

	/**
	 * Handlers post their work to the UI thread because they touch views and adapters. The two
	 * com.elmelia.newmail.ChangeListener subscriptions differ: one refreshes the new-mail tab,
	 * the other reloads accounts and bookmarks.
	 */
	private void subscribeToEvents() {
		eventManager.subscribe(eventHub, new TextChangeListener() {
			@Override
			public void onChanged(String value) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						onAccountsChanged();
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new com.elmelia.newmail.ChangeListener() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						loadBookmarkList();
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new RecentChangeListener() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						refreshRecent();
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new KeyStoreChangeListener() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						notifyAccountsChanged();
					}
				});
			}
		});

		// This handler is not posted; it runs on the thread that raised the event.
		eventManager.subscribe(eventHub, new ClassCallback() {
			@Override
			public void accept(Class<?> value) {
				MemoryTrace.traceObject(HomeDrawer.this, value);
			}
		});

		eventManager.subscribe(eventHub, new StringPairListener() {
			@Override
			public void accept(final String account, final String folderName) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						onPairChanged(account, folderName);
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new BookmarkChangeListener() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						refreshBookmarks();
					}
				});

			}
		});

		eventManager.subscribe(eventHub, new StringListener() {
			@Override
			public void onString(String accountEmail) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						loadAccounts();
						onInvalidated();
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new ChangeListener() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						onAccountsUpdated();
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new FolderChangeListener() {
			@Override
			public void onFolderChanged(String account, String folderName) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						onNewMailChanged();
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new RefreshListener() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						onNewMailChanged();
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new com.elmelia.newmail.ChangeListener() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						onNewMailChanged();
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new ReadOnOtherDeviceListener() {
			@Override
			public void accept(final String accountEmail) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						reloadAccountsOnChange(accountEmail);
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new ChangeListener3() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						onCombinedInboxChanged();
					}
				});
			}
		});

		eventManager.subscribe(eventHub, new StringCallback() {
			@Override
			public void onValue(final String accountsCount) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						finishIfNoAccounts();
					}
				});
			}
		});
	}

	/**
	 * Marker items (sSyncLock, LOCK) open management screens without saving a selection.
	 * restoreSelection afterwards re-checks the remembered row, so tapping a marker leaves the
	 * previous check in place.
	 */
	private void setupItemClicks() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {

				int selectedIndex = tabsPanel.getSelected();
				BaseAdapter adapter = getAdapter(selectedIndex);
				Object o = adapter.getItem(position);
				if (o != null) {
					if (o instanceof HomeRow) {
						HomeRow accountModel = (HomeRow) o;
						openAccount(accountModel);
						saveSelectedItem(position);
					} else if (o instanceof Bookmark) {
						Bookmark bookmark = (Bookmark) o;
						openBookmark(bookmark);
						saveSelectedItem(position);
					} else if (o == AppUtils.sSyncLock) {
						AndroidUtils.startActivityOf(getContext(), ManageAccountsActivity.class);
					} else if (o == AppUtils.LOCK) {
						AndroidUtils.startActivityOf(getContext(), ManageBookmarksActivity.class);
					}
				}

				restoreSelection();
				onItemSelected(selectedIndex);
			}
		});
	}

	private Context getContext() {
		return activity;
	}

	private String getAccountDisplayName(AccountModel account) {
		return AccountPreferences.forEmail(account.email).getDisplayName();
	}

	/**
	 * Stops once MAX_RECENT_BOOKMARKS entries are collected. Every entry gets ordering -1.
	 */
	private List<Bookmark> loadRecentBookmarks() {
		List<Bookmark> bookmarks = AndroidUtils.newArrayList();
		List<RecentFolder> folders = recentStore.getAllFolders();
		for (RecentFolder i : folders) {
			Bookmark m = new Bookmark();
			m.email = i.email;
			m.name = i.name;
			m.path = i.path;
			m.ordering = -1;
			bookmarks.add(m);

			if (AndroidUtils.sizeOf(bookmarks) == MAX_RECENT_BOOKMARKS) {
				break;
			}
		}
		return bookmarks;
	}

	protected void onInvalidated() {

	}

	/**
	 * With zero accounts, the drawer's activity is replaced by NoAccountsActivity.
	 */
	protected void finishIfNoAccounts() {
		if (AccountHelper.getAccountCount() == 0) {
			NoAccountsActivity.start(getContext());
			activity.finish();
		}
	}

	public void suspend() {
		suspended = true;
		onSuspended();
	}

	protected void onSuspended() {
	}

	/**
	 * Order matters here. accountsAdapter must exist before applyAccounts, which otherwise returns
	 * early. this.listView must be set before showAdapter uses it. Events are subscribed only
	 * after every adapter exists, because the handlers use them.
	 */
	public void attach(MdActivity activity, ViewGroup root, VisibilityController navigationCallbacks, MessagesListState messagesList) {
		this.activity = activity;
		this.navigationCallbacks = navigationCallbacks;
		this.messagesList = messagesList;

		accountService = DependencyLocator.getInstance3(SpecialFolderIds.class);

		OneTimeTasks.runPendingTasks();
		accountStore = ServiceLocator.getMailboxModel();
		recentStore = DependencyLocator.getInstance3(RecentFoldersManager.class);

		ListView listView = (ListView) AndroidUtils.findViewByIdView(root, R.id.left_drawer_list);
		RelativeLayout headerPanel = (RelativeLayout) AndroidUtils.findViewByIdView(root, R.id.left_drawer_header);
		RelativeLayout tabPanel = (RelativeLayout) AndroidUtils.findViewByIdView(root, R.id.left_drawer_tabs);
		RelativeLayout bottomPanel = (RelativeLayout) AndroidUtils.findViewByIdView(root, R.id.left_drawer_bottom);

		// In the new navigation mode the bottom panel is hidden and a NavDrawer is built inside
		// the header panel.
		if (AppUtils.isNewNavigationMode()) {
			AndroidUtils.setGone(bottomPanel);
			ViewBuilder.wrap(headerPanel).fillBothDefault();

			messagesList.navigator = new NavDrawer(this.activity, messagesList.drawerLayout, new NavDrawerIcons() {
				ThemeIcons lightIcons = new ThemeIcons(getContext());
				ThemeIcons darkIcons = NotificationUtils.createDarkThemeContext(getContext());

				@Override
				public int bookmarkIcon() {
					return R.drawable.ic_bookmark_outline_black_18dp;
				}

				@Override
				public Drawable itemBackground() {
					return NotificationUtils.createRippleBackground(getContext());
				}

				@Override
				public int folderIcon() {
					return R.drawable.ic_folder_outline_black_18dp;
				}

				@Override
				public int offlineFolderIcon() {
					return lightIcons.offlineFolderRes;
				}

				@Override
				public int overflowIcon() {
					return darkIcons.overflowRes;
				}

				@Override
				public int accountIcon() {
					return R.drawable.ic_stat_action_account_circle;
				}

				@Override
				public int subscribedFolderIcon() {
					return lightIcons.subscribedFolderRes;
				}

				@Override
				public int searchIcon() {
					return darkIcons.searchRes;
				}

				@Override
				public int recentIcon() {
					return R.drawable.ic_clock_black_18dp;
				}

				@Override
				public int refreshHeaderIcon() {
					return darkIcons.refreshRes;
				}

				@Override
				public int closeIcon() {
					return R.drawable.ic_close_black_18dp;
				}

				@Override
				public int refresh() {
					return lightIcons.refreshRes;
				}

			});
			messagesList.navigator.buildViews(ViewBuilder.wrap(headerPanel));
		}

		tabsPanel = new HomeTabBar(this.activity, Preferences.isDefaultTheme(), tabPanel, bottomPanel) {
			@Override
			protected void onSelectionChanged(int selectedIndex) {
				showAdapter(selectedIndex);
			}
		};

		listView.setBackgroundColor(TabColors.lightBackground);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		accountsAdapter = new AccountsListAdapter(this.activity);

		bookmarkStore = DependencyLocator.getInstance3(BookmarkCache.class);
		bookmarksAdapter = new BookmarksAdapter(this.activity, HomeMode.Bookmarks);
		bookmarksAdapter.setBookmarks(bookmarkStore.getAll());

		recentAdapter = new BookmarksAdapter(this.activity, HomeMode.Recent);
		newMailAdapter = new BookmarksAdapter(this.activity, HomeMode.NewMail);

		this.listView = listView;

		// initial data binding
		loadBookmarks();
		// The first fill is synchronous, with an empty map so all values are 0. loadAccounts then
		// fills in the real values asynchronously.
		applyAccounts(accountStore.getAccountsWithCombined(), new HashMap<String, Integer>());
		loadAccounts();
		showAccountsList();
		showReleaseNotesIfNeeded();

		setupItemClicks();

		subscribeToEvents();
		showAdapter(tabsPanel.getSelected());
	}

	public void resume() {
		// Cleared first, so events arriving during the reloads below are handled.
		suspended = false;

		loadAccounts();
		// refresh volatile lists
		loadBookmarks();
		refreshRecentAdapter();
		loadBookmarkList();
		onItemSelected(tabsPanel.getSelected());
		onResumed();
	}

	protected void onResumed() {

	}

	protected void onItemSelected(int tabIndex) {

	}

	public void selectItem(int tabIndex) {
		tabsPanel.select(tabIndex);
		onItemSelected(tabsPanel.getSelected());
	}

	protected void showAdapter(int selectedIndex) {
		listView.setAdapter(getAdapter(selectedIndex));
		restoreSelection();
	}

	/**
	 * Tab indices 0 to 3 map to accounts, bookmarks, recent and new mail. Any other index throws
	 * UnexpectedException.
	 */
	protected BaseAdapter getAdapter(int selectedIndex) {
		if (selectedIndex == 0) {
			return accountsAdapter;
		} else if (selectedIndex == 1) {
			return bookmarksAdapter;
		} else if (selectedIndex == 2) {
			return recentAdapter;
		} else if (selectedIndex == 3) {
			return newMailAdapter;
		} else {
			throw new UnexpectedException(selectedIndex);
		}
	}
}
