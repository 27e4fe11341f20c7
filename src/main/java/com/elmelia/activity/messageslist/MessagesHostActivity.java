/*
 * Hosts the mail list screen: a drawer layout whose master, messages-list, conversation-list,
 * details and splitter views are shown or hidden from the state of the anonymous
 * VisibilityController held in drawerPolicy. Intents arriving at creation or through onNewIntent
 * pass through handleNewIntent, which turns launcher and notification intents into a messages
 * intent made by buildMessagesIntent and swaps in a new MessagesListFragment when the folder
 * arguments change. Pane changes follow one order: change drawerPolicy, call updateViewState to
 * push its values to the views, then replace fragments. Subscriptions made in initLifecycle route
 * fragment, drawer and app-wide events back into these methods, and adsState and detailsState are
 * handed out to subscribers through a ClassHandlerRegistry. New mail in the open folder is
 * reported as seen only after a check that the list is visible and scrolled to its first row.
 */
package com.elmelia.activity.messageslist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.callbacks.CloseListener;
import app.callbacks.IntCallback;
import app.callbacks.IntentCallback;
import app.callbacks.IntentPairCallback;
import app.callbacks.SearchRequestListener;
import listeners.OnAdsChanged;
import app.menu.MenuPopulator;
import menu.MenuRefreshListener;
import app.menu.MessageMenu;
import holders.Holder;
import app.reflect.ViewBuilder;

import com.jalnetor.activity.BackPressEvent;
import com.jalnetor.ads.Ads;
import com.jalnetor.ads.NativeAdsControlling;
import com.jalnetor.ads.OnDestroyNativeAds;
import com.jalnetor.ads.OnHostActivityResume;
import com.jalnetor.ads.diagnostics.logging.AdLoggingAsToasts;
import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.ads.mode.IAdModeToggle;
import com.jalnetor.ui.Bindable;
import com.jalnetor.commons.actionbar.ActionMenu;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.paths.StorageLayout;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.CommonListeners;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.fast.prototype.nav.NavActionListener;
import com.jalnetor.fast.prototype.nav.NavCloseListener;
import com.jalnetor.fast.prototype.nav.NavConfirmListener;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.jalnetor.fast.prototype.nav.NavItemListener;
import com.jalnetor.fast.prototype.nav.NavPathListener;
import com.jalnetor.logging.LoggingBar;
import com.jalnetor.utils.DrawerUtils;
import com.elmelia.AccountHelper;
import com.elmelia.AccountSelectedListener;
import com.elmelia.Checks;
import com.elmelia.ClassCallback;
import com.elmelia.ClassHandlerRegistry;
import com.elmelia.DebugLog;
import com.elmelia.DrawerListenerList;
import com.elmelia.DrawerStateTracker;
import com.elmelia.FinishActivityException;
import com.elmelia.FolderListMenuController;
import com.elmelia.PermissionUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.StringCallback;
import com.elmelia.Strings;
import com.elmelia.MemoryTrace;
import com.elmelia.TripleStringCallback;
import com.elmelia.UiHelper;
import com.elmelia.UnexpectedException;
import com.elmelia.VisibilityController;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.FilesystemSchemeMigrationActivity;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.ManageCategoriesActivity;
import com.elmelia.activity.ManageSectionsActivity;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.NoPermissionsActivity;
import com.elmelia.activity.home.DefaultAccountManager;
import com.elmelia.activity.home.HomeDrawer;
import com.elmelia.activity.home.HomeTabBar;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.ads.ConsentManager;
import com.elmelia.library.R;
import com.elmelia.lock.LockController;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Bookmark;
import com.elmelia.models.FolderNames;
import com.elmelia.newmail.ChangeListener;
import com.elmelia.newmail.IntentListener;
import com.elmelia.newmail.NotificationEntry;
import com.elmelia.newmail.NewMailNotifier;
import com.elmelia.paid.PaidUi;
import com.elmelia.preferences.Preferences;
import com.elmelia.service.KeepAliveController;
import com.elmelia.statistics.StatisticsSaver;
import com.elmelia.utils.AppUtils;
import com.sbstrm.appirater.Appirater;

import java.util.Date;
import java.util.List;

@SuppressLint("InlinedApi")
public class MessagesHostActivity extends MdActivityStyled {
	/**
	 * Pane containers found in onCreate; updateViewState sets each one's visibility from a
	 * matching drawerPolicy value, so they must be assigned before the first updateViewState call.
	 */
	private View detailsContainer;
	private View messagesView;
	private View conversationView;
	private View masterView;
	private View splitter;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Set by onNewMailMarksChanged when the open folder has new mail while its list shows the
	 * first row; onUserInteraction runs it, which reports the mail seen and clears the field.
	 * While it is non-null, onNewMailMarksChanged does not build another one.
	 */
	private Runnable pendingInteraction;
	/**
	 * Added to the drawer's listener list in onCreate; handleBackPress reads its state, and in new
	 * navigation mode a state of 2 while the drawer is open sends back presses to closeOnBack.
	 */
	private DrawerStateTracker backStack = new DrawerStateTracker();
	/**
	 * Null until refreshAdsVisibility first runs, so that first call always applies a value; after
	 * that it holds the last applied visibility and later calls act only when it changes.
	 */
	private Boolean lastAdVisible;
	/**
	 * True between onPause and onResume; shouldShowNativeAds returns false while it is set.
	 */
	private boolean paused;
	private AdLoggingAsToasts adLogging = new AdLoggingAsToasts(this);
	/**
	 * Orientation source for layout choices: isTwoPane reads its portrait flag and
	 * isDetailsEnabled its landscape flag; onConfigurationChanged refreshes it.
	 */
	private OrientationTracker lifecycleHelper = new OrientationTracker();
	/**
	 * Shared screen state filled in onCreate (drawer layout, ad mode, banner slot, native ads,
	 * mode toggle, drawerPolicy as account and this activity); the ClassHandlerRegistry subscriber
	 * and the home drawer receive this same instance.
	 */
	private MessagesListState adsState = new MessagesListState();
	private MessagesListPlaceholder detailsState = new MessagesListPlaceholder();
	private Toolbar actionBar;
	private View contentView;
	private View emptyMailText;
	private HomeDrawer homeDrawer;
	private View adsContainer;
	private LoggingBar bottomBars;
	private NetworkStatus networkService = DependencyLocator.resolve(NetworkStatus.class);
	private ConsentManager adsManager;

	/**
	 * Decides which panes show. updateViewState reads one value per view from it, and the
	 * overrides below keep fragments, the options menu and ads in step as its states change.
	 */
	private VisibilityController drawerPolicy = new VisibilityController() {
		@Override
		protected boolean isForcedOn() {
			return AppUtils.navigateBackward();
		}

		@Override
		protected void deactivate() {
			super.deactivate();

			// Leaving the details state drops the MessageFragment from the details container;
			// removeFragment commits with state loss allowed, so this works even after state has
			// been saved.
			MessagesHostActivity.this.removeDetailsFragment();
		}

		@Override
		protected void onStateChanged() {
			super.onStateChanged();
			// Any state change can switch which fragment owns the menu, so the options menu is
			// rebuilt through addMenuItems.
			MessagesHostActivity.this.invalidateOptions();
		}

		@Override
		protected void onTertiaryChanged() {
		}

		@Override
		protected void onPrimaryChanged() {
			super.onPrimaryChanged();

			// shouldShowNativeAds depends on isPrimaryOn, so ad visibility is recomputed whenever
			// the primary state flips.
			MessagesHostActivity.this.refreshAdsVisibility();
		}

		@Override
		protected void onEnter() {
			super.onEnter();

			// Entering this state removes the conversation list fragment from its container.
			MessagesHostActivity.this.removeConversationFragment();
		}
	};

	/**
	 * Looks the name up among the platform's own "android" package ids; getIdentifier returns 0
	 * when no such id exists, which findOverflowButton tests for.
	 */
	private int getIdentifierId(String namespace) {
		Resources resources = getResources();
		return resources.getIdentifier(namespace, "id", "android");
	}

	private void setDetailsVisibility(int value) {
		detailsContainer.setVisibility(value);
	}

	/**
	 * Walks from the platform's action context bar to the app's overflow_button inside it. Each
	 * failed step logs a warning and returns null, and a non-null result is always an ImageButton,
	 * so onSupportActionModeStarted can cast it directly.
	 */
	private View findOverflowButton() {
		String namespace = "action_context_bar";
		int id = getIdentifierId(namespace);
		if (id == 0) {
			Track.me("Warning", namespace + " ID not found.");
			return null;
		}

		View v = AndroidUtils.findViewByIdActivity(this, id);
		if (v == null) {
			Track.me("Warning", namespace + " view not found.");
			return null;
		}

		namespace = "overflow_button";
		id = R.id.overflow_button;
		v = AndroidUtils.findViewByIdView(v, id);
		if (v == null) {
			Track.me("Warning", namespace + " view not found.");
			return null;
		}

		if (!(v instanceof ImageButton)) {
			Track.me("Warning", "Unexpected " + namespace + " type.");
			return null;
		}

		return v;
	}

	private void setMessagesVisibility(int value) {
		messagesView.setVisibility(value);
		// After the visibility change the list fragment is told it became visible or hidden; a
		// missing fragment is ignored.
		applyScrollLock(value, (MessagesListFragment) getMessagesFragment());
	}

	private Fragment getConversationFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.conversation_list);
	}

	private void setMasterVisibility(int value) {
		masterView.setVisibility(value);
	}

	private Fragment getDetailsFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.details);
	}

	private void setSplitterVisibility(int value) {
		splitter.setVisibility(value);
	}

	/**
	 * Created lazily on first use and then reused. Selecting an item, suspending and resuming the
	 * drawer map onto onDrawerTabOpened2, onDrawerClosed2 and onDrawerOpened2, so the seen-mail
	 * and ad checks run whenever the home drawer hides or returns.
	 */
	private HomeDrawer getHomeDrawer() {
		if (homeDrawer == null) {
			homeDrawer = new HomeDrawer() {
				@Override
				protected void onItemSelected(int index) {
					MessagesHostActivity.this.onDrawerTabOpened2(index);
				}

				@Override
				protected void onSuspended() {
					MessagesHostActivity.this.onDrawerClosed2();
				}

				@Override
				protected void onResumed() {
					MessagesHostActivity.this.onDrawerOpened2();
				}
			};
		}
		return homeDrawer;
	}

	/**
	 * Decides the GroupByThread extra; createMessagesIntent passes forceOnlineMode as showOptions
	 * and searchMode as singleFolder. Checks run in order: conversation mode off or singleFolder
	 * gives false; a POP3 account gives true before the trash check; a trash path gives false; a
	 * hidden folder gives true; anything else false. For example, with conversation mode on and
	 * searchMode true the result is false for any account.
	 */
	private static boolean shouldOpenConversation(String email, String path, boolean showOptions, boolean singleFolder) {
		if (!Preferences.get().isConversationMode) {
			return false;
		}

		if (singleFolder) {
			return false;
		}

		if (ProtocolNames.isPop3(MailUtils.encodeText(email))) {
			return true;
		}

		if (FolderUtils.isTrashPath(path)) {
			return false;
		}

		if (FolderUtils.isHiddenFolder(email, path, showOptions)) {
			return true;
		}

		return false;
	}

	private Fragment getMessagesFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.messages_list);
	}

	/**
	 * Ads show only when not paused and the primary pane is on. In Native mode they also need
	 * expanded[0] to be false; in any other mode that flag is ignored. Example: resumed, primary
	 * on, Native mode, expanded[0] true gives false.
	 */
	private boolean shouldShowNativeAds() {
		if (paused) {
			return false;
		}

		if (!drawerPolicy.isPrimaryOn()) {
			return false;
		}

		return adsState.adMode.get() != AdMode.Native || !adsState.expanded[0];
	}

	private boolean isNavigationSuggestionEnabled() {
		return false;
	}

	/**
	 * Returns null when the messages pane is hidden, no fragment is attached, its view is not made
	 * yet (a fragment restored in onCreate), or the fragment is busy. Callers treat null as "list
	 * not visible".
	 */
	private ListView getMessagesListView() {
		if (!drawerPolicy.isTertiaryOn()) {
			return null;
		}

		MessagesListFragment f = (MessagesListFragment) getMessagesFragment();
		if (f == null) {
			return null;
		}

		if (f.isBusy() || f.getView() == null) {
			return null;
		}

		return f.getListView();
	}

	/**
	 * True when the new navigation mode is off and either no suggestion was ever recorded or more
	 * than 14 days have passed since it was. The comparison is strict, so at exactly 14 days after
	 * the stored date it is still false.
	 */
	private boolean shouldSuggestNavDrawer() {
		Preferences p = Preferences.get();

		if (p.isNewNavigationMode) {
			return false;
		}

		Date lastSuggestion = p.suggestedNavDrawer;
		if (lastSuggestion == null) {
			return true;
		}

		int suggestionDelay = 14; // Days.
		Date lastShowPoint = DateUtils.certainDaysLater(lastSuggestion, suggestionDelay);

		Date now = DateUtils.now();
		return now.getTime() > lastShowPoint.getTime();
	}

	/**
	 * Null-tolerant because onCreate calls handleNewIntent with no previous intent.
	 */
	private String getIntentExtra(Intent intent, String key) {
		if (intent == null) {
			return null;
		}

		return intent.getStringExtra(key);
	}

	/**
	 * Starts the list for one folder with online mode and search mode both off.
	 */
	public static void openMessages(Activity activityFrom, String email, String path, String name) {
		Intent i = createMessagesIntent(activityFrom, email, path, name, false);
		activityFrom.startActivity(i);
	}

	/**
	 * Normalises the arriving intent and makes it the activity's intent. intent is the previous
	 * one, null on first creation; newIntent is the arriving one. Throws FinishActivityException
	 * after starting NoAccountsActivity when no account can be found, and both callers respond by
	 * finishing.
	 */
	private void handleNewIntent(Intent intent, Intent newIntent) throws FinishActivityException {
		DiagnosticDumper.logIntentWithTag(intent, "Navigation", "oldIntent");
		DiagnosticDumper.logIntentWithTag(newIntent, "Navigation", "newIntent");

		String text;
		// A Crouton text is shown once and then cleared from the intent, because this intent may
		// become the activity intent and be read again later.
		text = newIntent.getStringExtra("Crouton");

		if (AndroidUtils.isNotEmptyString(text)) {
			showAlert(text);
		}
		newIntent.putExtra("Crouton", (String) null);

		// A widget message click skips all folder normalisation and same-folder checks: the intent
		// is adopted and opened as it is.
		if (newIntent.getBooleanExtra("OpenMessage", false)) {

			Track.me("Navigation", "Widget message was clicked... (email = %s, uid = %s, msgno = %s)",
					newIntent.getStringExtra("Email"),
					newIntent.getStringExtra("Uid"),
					newIntent.getIntExtra("MsgNo", -1));

			closeDrawer();
			setIntent(newIntent);
			openIntentMessage(newIntent);
			return;
		}

		// Empty on first creation; a launcher intent that arrives while a folder is already shown
		// keeps the current screen instead of choosing one.
		String previousPath = getIntentExtra(intent, "Path");

		if (!AppUtils.isNewNavigationMode()) {
			DrawerUtils.closeDrawers(drawerLayout);
		}

		boolean isNotification = newIntent.getBooleanExtra("IsNotification", false);
		// Path used when a launcher intent is rebuilt below; only the new-navigation fallback to
		// the last opened folder replaces it.
		String defaultPath = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		if (isNotification && !AndroidUtils.equal(newIntent.getDataString(), "notification://stucked")) {
			AndroidUtils.getDependency(IntentListener.class).accept(newIntent);

			String email = getIntentExtra(newIntent, "Email");
			String path = getIntentExtra(newIntent, "Path");
			if (email == null || path == null) {
				boolean isCombined = Preferences.get().showCombinedInbox;
				email = isCombined ? "combined-inbox@" : AccountHelper.getDefaultEmail();
				newIntent = createMessagesIntent(this, email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}",
						Strings.getInboxName(), false);
			}
		}

		// A launcher intent over an already shown folder returns before setIntent, so the intent
		// is dropped; at most new mail is marked read when the list top is in view.
		boolean isLauncherIntent = isLauncherIntent(newIntent);
		if (isLauncherIntent) {
			if (AndroidUtils.isNotEmptyString(previousPath)) {
				if (isUserAtTopOfList()) {
					markNewMailsRead();
				}
				return;
			}

			// New navigation picks an account in order: the DefaultAccountManager account on the
			// default path, then the last opened folder if its account still exists, then the
			// default email on the default path.
			if (AppUtils.isNewNavigationMode()) {
				String email = DependencyLocator.resolve(DefaultAccountManager.class).getDefaultAccount();
				String name;
				if (AndroidUtils.isNotEmptyString(email)) {
					name = FolderNames.getFolderNameByPath("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
					AndroidUtils.getDependency(AccountSelectedListener.class).onAccountSelected(email);
				} else {
					Preferences t = Preferences.get();
					if (AccountHelper.hasAccount(t.lastOpenEmail)) {
						email = t.lastOpenEmail;
						defaultPath = t.lastOpenPath;
						name = t.lastOpenName;
					} else {
						email = AccountHelper.getDefaultEmail();
						name = FolderNames.getFolderNameByPath("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
					}
				}

				if (AndroidUtils.isEmptyString(email)) {
					NoAccountsActivity.start(this);
					throw new FinishActivityException();
				}
				newIntent = createMessagesIntent(this, email, defaultPath, name, false);
			} else {
				String email = DependencyLocator.resolve(DefaultAccountManager.class).getDefaultAccount();
				if (!AndroidUtils.isNotEmptyString(email)) {
					email = AccountHelper.getDefaultEmail();
				}

				if (AndroidUtils.isEmptyString(email)) {
					NoAccountsActivity.start(this);
					throw new FinishActivityException();
				}

				newIntent = createMessagesIntent(this, email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}",
						Strings.getInboxName(), false);
			}
		}

		// Adopted before the comparisons so that later getIntent reads in markNewMailsRead,
		// canUserSeeNewMails and onNewMailMarksChanged see the new folder.
		setIntent(newIntent);

		String nextEmail = getIntentExtra(newIntent, "Email");
		String nextPath = getIntentExtra(newIntent, "Path");

		MessagesListArgs previousArgs = MessagesListArgs.fromIntent(intent);
		MessagesListArgs nextArgs = MessagesListArgs.fromIntent(newIntent);

		// fieldsEqual compares every MessagesListArgs field; only differing arguments reopen the
		// list, so an intent for the folder already shown keeps the current fragment.
		boolean isSameFolder = ReflectionUtils.fieldsEqual(nextArgs, previousArgs);
		if (!isSameFolder) {
			openIntentMessage(newIntent);
		}

		// Old navigation on launch picks a drawer tab from the count of new-mail rows. With
		// showNavigationDrawerOnOpen: 0 rows opens tab 0, otherwise tab 3. Without it, outside the
		// combined inbox: 2 or more rows open tab 3, and 1 row opens tab 3 only when its email or
		// path differs from the folder being shown.
		if (!AppUtils.isNewNavigationMode()) {
			if (isLauncherIntent) {
				String account = nextEmail;

				List<NotificationEntry> entities = AppUtils.getNewMailRows();
				int count = AndroidUtils.sizeOf(entities);
				if (Preferences.get().showNavigationDrawerOnOpen) {
					if (count == 0) {
						openDrawerTab(0);
					} else {
						openDrawerTab(3);
					}
				} else {
					if (!AppUtils.isCombinedInbox(account)) {
						if (count > 1) {
							openDrawerTab(3);
						} else if (count == 1) {
							NotificationEntry e = AndroidUtils.firstOrNull(entities);
							if (!AndroidUtils.equal(nextEmail, e.email) || !AndroidUtils.equal(nextPath, e.path)) {
								openDrawerTab(3);
							}
						}
					}
				}
			}
		}

		// A notification for the folder already shown marks its new mail read when the list top is
		// in view.
		if (isNotification && isSameFolder && isUserAtTopOfList()) {
			markNewMailsRead();
		}
	}

	/**
	 * Same as openMessages, plus an IsDefaultAccount extra set to true.
	 */
	public static void openDefaultAccount(Activity activityFrom, String email, String path, String name) {
		Intent i = createMessagesIntent(activityFrom, email, path, name, false);
		i.putExtra("IsDefaultAccount", true);
		activityFrom.startActivity(i);
	}

	private void logResume() {
		String tag = "Navigation";
		Track.me(tag, "onResume");
	}

	private void showNavigationSuggestion() {
		if (isNavigationSuggestionEnabled()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(Strings.keepString("Suggestion"));

			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Preferences p = Preferences.get();
					p.isNewNavigationMode = true;
					p.save();
					AppUtils.initLogging();
				}
			};

			TextView view = new TextView(this);
			alert.setView(ViewBuilder.wrap(view).setPadding(AppUtils.sCounterB)
					.setTextValue(
							Strings.keepString("Would you like to try our new navigation menu? You can always switch back to the current version."))
					.getView());

			alert.setNegativeButton(android.R.string.cancel, CommonListeners.emptyClickListener);
			alert.setPositiveButton(android.R.string.ok, positiveListener);
			alert.show();

			Preferences preferences = Preferences.get();
			preferences.suggestedNavDrawer = new Date();
			preferences.save();
		}
	}

	private boolean isDrawerOpen() {
		return DrawerUtils.isStartDrawerOpen(drawerLayout);
	}

	private void logBug11(String format, Object... args) {
		String tag = "Bug11";
		if (Track.isDisabled(tag)) {
			return;
		}

		String text = String.format(format, args);
		Track.me(tag, "[MessageComposeActivity] %s", text);
	}

	/**
	 * Connects event interfaces to this activity. Subscriptions on bus handle events from this
	 * screen's fragments and drawer, those on globalBus app-wide ones, and every one is registered
	 * with events.
	 */
	private void initLifecycle() {
		globalBus.subscribe(events, new OnAdsChanged() {
			@Override
			public void onChanged() {
				updateAdsVisibility();
			}
		});

		globalBus.subscribe(events, new StringCallback() {
			@Override
			public void onValue(String value) {
				openLastOpened(value);
			}
		});

		globalBus.subscribe(events, new TripleStringCallback() {
			@Override
			public void onValues(String v1, String v2, String v3) {
				AndroidUtils.getDependency(OnDestroyNativeAds.class).onDestroy();
			}
		});

		// A path chosen in the navigation drawer opens that folder through UiHelper.
		bus.subscribe(events, new NavPathListener() {
			@Override
			public void onPathSelected(String email, String path, String name) {
				UiHelper.openFolder(asActivity(), email, path, name);
			}
		});

		// The three listeners below map perform, dismiss and confirm to the accounts, categories
		// and sections management screens respectively.
		bus.subscribe(events, new NavActionListener() {
			@Override
			public void perform() {
				AndroidUtils.startActivityOf(getContext(), ManageAccountsActivity.class);
			}
		});

		bus.subscribe(events, new NavCloseListener() {
			@Override
			public void dismiss() {
				AndroidUtils.startActivityOf(getContext(), ManageCategoriesActivity.class);
			}
		});

		bus.subscribe(events, new NavConfirmListener() {
			@Override
			public void confirm() {
				AndroidUtils.startActivityOf(getContext(), ManageSectionsActivity.class);
			}
		});

		// Each call builds a new FolderListMenuController bound to the given item; the field keeps
		// only the latest one.
		bus.subscribe(events, new NavItemListener() {
			private FolderListMenuController controller;

			@Override
			public void onItemAction(ActionMenu menu, NavItem item) {
				controller = new FolderListMenuController(asActivity(), item);
				controller.updateMenu(menu, item);
			}

			@Override
			public void onItemChanged(int groupId, NavItem item) {
				controller = new FolderListMenuController(asActivity(), item);
				controller.onMenuItemSelected(groupId, item);
			}
		});

		globalBus.subscribe(events, new ChangeListener() {
			@Override
			public void onChanged() {
				onNewMailMarksChanged();
			}
		});

		bus.subscribe(events, new UiPoster() {
			@Override
			public void post(MessagesListFragment o) {
				onScrollToTop(o);
			}
		});

		// Answers lookups by class: MessagesListState receives this activity's adsState,
		// MessagesListPlaceholder receives detailsState, and any other class leaves the holder
		// unchanged.
		bus.subscribe(events, new ClassHandlerRegistry() {
			@Override
			@SuppressWarnings("unchecked")
			public <T> void register(Class<T> clazz, Holder<T> value) {
				if (AndroidUtils.equal(clazz, MessagesListState.class)) {
					value.value = (T) adsState;
				} else if (AndroidUtils.equal(clazz, MessagesListPlaceholder.class)) {
					value.value = (T) detailsState;
				}
			}
		});

		globalBus.subscribe(events, new ClassCallback() {
			@Override
			public void accept(Class<?> argument) {
				MemoryTrace.traceObject(MessagesHostActivity.this, argument);
			}
		});

		bus.subscribe(events, new IntentCallback() {
			@Override
			public void onIntent(Intent intent) {
				showDetails(intent);
			}
		});

		bus.subscribe(events, new CloseListener() {
			@Override
			public void onClose() {
				onNavigationReset();
			}
		});

		bus.subscribe(events, new IntCallback() {
			@Override
			public void onResult(int value) {
				onDrawerTabScroll(value);
			}
		});

		bus.subscribe(events, new IntentPairCallback() {
			@Override
			public void onIntents(Intent oldIntent, Intent newIntent) {
				onNavigationIntent(oldIntent, newIntent);
			}
		});

		// The next three subscriptions forward refresh, data-changed and menu-refresh events to
		// the current list fragment's own bus.
		bus.subscribe(events, new OnRefreshListener() {
			@Override
			public void onRefresh() {
				fireBackEvent();
			}
		});

		bus.subscribe(events, new OnDataChangedListener() {
			@Override
			public void onDataChanged() {
				fireSecondaryEvent();
			}
		});

		bus.subscribe(events, new MenuRefreshListener() {
			@Override
			public void refresh() {
				fireDetailsEvent();
			}
		});
	}

	/**
	 * Uses DrawerUtils' visibility check rather than the open check used by isDrawerOpen; the
	 * menu, home-button and top-of-list logic rely on this one.
	 */
	private boolean isDrawerLocked() {
		return DrawerUtils.isStartDrawerVisible(drawerLayout);
	}

	/**
	 * Pushes the five drawerPolicy values to their views; the messages and conversation setters
	 * also notify their fragments. It ends in updateDrawerIndicator, which may mark new mail read,
	 * so drawerPolicy has to be changed before this is called.
	 */
	private void updateViewState() {
		setMasterVisibility(drawerPolicy.getPrimaryValue());
		setDetailsVisibility(drawerPolicy.getFallbackValue());
		setMessagesVisibility(drawerPolicy.getTertiaryValue());
		setConversationVisibility(drawerPolicy.getSavedValue());
		setSplitterVisibility(drawerPolicy.getDefaultValue());

		updateDrawerIndicator();
	}

	private boolean isDetailsEnabled() {
		return lifecycleHelper.isLandscape();
	}

	/**
	 * Example: with lastAdVisible null and visible false, hideNativeAds runs and false is stored;
	 * a second call that again computes false changes nothing, while one computing true calls
	 * showNativeAds.
	 */
	private void refreshAdsVisibility() {
		boolean visible = shouldShowNativeAds();

		boolean needToChange;
		if (lastAdVisible == null) {
			needToChange = true;
		} else if (lastAdVisible != visible) {
			needToChange = true;
		} else {
			needToChange = false;
		}

		if (!needToChange) {
			return;
		}

		lastAdVisible = visible;

		if (visible) {
			showNativeAds();
		} else {
			hideNativeAds();
		}
	}

	/**
	 * Any intent without an IsMD extra set to true counts as a launcher intent, as does any with
	 * the launcher category or ACTION_MAIN. Intents from buildMessagesIntent set IsMD, so they
	 * pass unless they also carry that category or action.
	 */
	private boolean isLauncherIntent(Intent intent) {
		if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
			return true;
		}

		String a = intent.getAction();
		if (AndroidUtils.equal(a, Intent.ACTION_MAIN)) {
			return true;
		}

		if (intent.getExtras() == null) {
			return true;
		}

		return !intent.getBooleanExtra("IsMD", false);
	}

	/**
	 * Does nothing until adsState.nativeAds exists. In onCreate the direct call comes before
	 * createNativeAds, so it returns early there; later ad-mode changes reach it through the
	 * callback registered with postWithResult. Banner mode shows the container, any other mode
	 * makes it gone.
	 */
	private void updateBannerContainer() {

		Track.me("Ads", "[updateBannersContainerVisibility]");

		if (adsState.nativeAds == null) {
			return;
		}

		AdMode mode = adsState.adMode.get();

		Track.me("Ads", "[updateBannersContainerVisibility] mode = %s", mode);

		if (mode == AdMode.Banner) {
			Track.me("Ads", "[updateBannersContainerVisibility] visible()");
			AndroidUtils.showViews(adsContainer);
		} else {
			Track.me("Ads", "[updateBannersContainerVisibility] gone()");
			AndroidUtils.setGone(adsContainer);
		}
	}

	private boolean isTwoPane() {
		return lifecycleHelper.isPortrait();
	}

	/**
	 * Only the first visible position is checked, so a first row that is partly scrolled off still
	 * counts as the top.
	 */
	private boolean isListAtTop(ListView l) {
		int first = l.getFirstVisiblePosition();
		return first == 0;
	}

	/**
	 * Stops drawerPolicy and refreshes the views first. An intent without extras throws
	 * UnexpectedException. The list fragment replacement goes through post instead of running
	 * inline, while navigateForward records the email, path and name straight away.
	 */
	private void openIntentMessage(final Intent intent) {
		drawerPolicy.stop();
		updateViewState();

		Bundle extras = intent.getExtras();
		if (extras == null) {
			throw new UnexpectedException(intent);
		}

		post(new Runnable() {
			@Override
			public void run() {
				showMessagesList(intent);
			}
		});

		AppUtils.navigateForward(intent.getStringExtra("Email"), intent.getStringExtra("Path"),
				intent.getStringExtra("Name"));
	}

	/**
	 * Picks an account to select (e1) and a folder to open (e2) from saved preferences. Example:
	 * accounts [a, b], lastSelectedAccount a, lastOpenEmail a, newEmail a: e1 is the first account
	 * a, and e2 is e1 on the default path, so a is selected and its default folder opened. With a
	 * combined last-open email, e2 is set only when the path is a root folder and exactly one
	 * account exists.
	 */
	private void openLastOpened(String newEmail) {
		Preferences t = Preferences.get();
		List<String> accounts = AccountHelper.getEmailList();

		String e1 = null;
		if (AppUtils.isCombinedInbox(t.lastSelectedAccount)) {
			int count = AndroidUtils.sizeOf(accounts);
			if (count > 1) {
				e1 = "combined-inbox@";
			} else if (count == 1) {
				e1 = AndroidUtils.firstOrNull(accounts);
			}
		} else if (!AndroidUtils.equal(t.lastSelectedAccount, newEmail)) {
			e1 = t.lastSelectedAccount;
		} else {
			if (AndroidUtils.sizeOf(accounts) > 1) {
				e1 = AndroidUtils.firstOrNull(accounts);
			} else if (AndroidUtils.sizeOf(accounts) == 1) {
				e1 = AndroidUtils.firstOrNull(accounts);
			}
		}

		String e2 = null;
		String p2 = null;
		String n2 = null;
		if (AppUtils.isCombinedInbox(t.lastOpenEmail)) {
			if (FolderUtils.isRootFolder(t.lastOpenPath)) {

				int count = AndroidUtils.sizeOf(accounts);
				if (count <= 1) {
					if (AndroidUtils.sizeOf(accounts) == 1) {
						e2 = AndroidUtils.firstOrNull(accounts);
						p2 = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
						n2 = Strings.getInboxName();
					}
				}
			}
		} else {
			if (AndroidUtils.equal(t.lastOpenEmail, newEmail)) {
				if (AndroidUtils.sizeOf(accounts) > 1) {
					e2 = e1;
					p2 = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
					n2 = Strings.getInboxName();
				} else if (AndroidUtils.sizeOf(accounts) == 1) {
					e2 = AndroidUtils.firstOrNull(accounts);
					p2 = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
					n2 = Strings.getInboxName();
				}
			}
		}

		if (e1 != null) {
			AndroidUtils.getDependency(AccountSelectedListener.class).onAccountSelected(e1);
		}

		if (e2 != null) {
			openMessages(this, e2, p2, n2);
		}

	}

	/**
	 * Returns true when the back press is used up here; false lets normal back handling go on.
	 * With the drawer open, new navigation defers to backStack or the navigator, while old
	 * navigation closes the drawer unless the messages pane is on and backTwiceToExit is set. With
	 * the drawer closed, drawerPolicy may step back a pane first; otherwise old navigation with
	 * backTwiceToExit opens the drawer, so only the next back press exits.
	 */
	protected boolean handleBackPress(BackPressEvent doNotContinue) {
		if (isDrawerOpen()) {
			Track.me("Back", "[onCancelBack] drawer is open.");

			if (AppUtils.isNewNavigationMode()) {
				// In this state the drawer stays open and the press falls through to closeOnBack,
				// which lets back continue.
				boolean lockFolder = backStack.getState() == 2;
				if (lockFolder) {
					return closeOnBack();
				}

				return adsState.navigator.consumeBack();
			}

			if (drawerPolicy.isTertiaryOn()) {
				if (Preferences.get().backTwiceToExit) {
					return closeOnBack();
				}

				closeDrawer();
			} else {
				closeDrawer();

				return true;
			}

			return true;
		}

		// A one-element array lets drawerPolicy.resolve report through tryConsumeBack whether it
		// stepped back a pane.
		boolean[] intercepted = { false };
		tryConsumeBack(intercepted);
		if (intercepted[0]) {
			return true;
		}

		if (!AppUtils.isNewNavigationMode() && Preferences.get().backTwiceToExit && !isDrawerLocked()) {

			openNavigationDrawer();

			return true;
		}

		return closeOnBack();
	}

	/**
	 * This and the next two fire methods do nothing when neither list pane is on, since
	 * getCurrentListFragment then returns null.
	 */
	private void fireBackEvent() {
		MessagesListFragment f = getCurrentListFragment();
		if (f == null) {
			return;
		}

		f.getBus().dispatch(OnRefreshListener.class).onRefresh();
	}

	/**
	 * Home in new navigation mode: with the drawer visible the navigator may go up one level, and
	 * the drawer closes when it cannot; with the messages pane on the drawer opens; otherwise
	 * drawerPolicy steps back a pane and its result is not used.
	 */
	private void handleHomeUp() {
		if (isDrawerLocked()) {
			if (!adsState.navigator.consumeBack()) {
				closeDrawer();
			}
		} else if (drawerPolicy.isTertiaryOn()) {
			openNavigationDrawer();
		} else {
			tryConsumeBack(new boolean[] { false });
		}
	}

	private void fireSecondaryEvent() {
		MessagesListFragment f = getCurrentListFragment();
		if (f == null) {
			return;
		}

		f.getBus().dispatch(OnDataChangedListener.class).onDataChanged();
	}

	private void fireDetailsEvent() {
		MessagesListFragment f = getCurrentListFragment();
		if (f == null) {
			return;
		}

		f.getBus().dispatch(MenuRefreshListener.class).refresh();
	}

	/**
	 * Runs only while the messages list is visible with its first row shown and nothing is
	 * pending. For the combined inbox any bookmark counts; otherwise only a bookmark with the
	 * current email and path. Reporting is deferred to the next user interaction instead of
	 * happening now.
	 */
	private void onNewMailMarksChanged() {
		Track.me("Navigation", "onNewMailMarksChanged");

		ListView l = getMessagesListView();
		if (l != null && isListAtTop(l) && pendingInteraction == null) {
			final String email = getIntent().getStringExtra("Email");
			final String path = getIntent().getStringExtra("Path");
			List<Bookmark> bookmarks = AppUtils.getNewMailBookmarks();

			boolean hasNewMails;
			if (AppUtils.isCombinedInbox(email)) {
				hasNewMails = AndroidUtils.isNotEmptyList(bookmarks);
			} else {
				hasNewMails = false;
				for (Bookmark bookmark : bookmarks) {
					if (AndroidUtils.equal(bookmark.email, email) && AndroidUtils.equal(bookmark.path, path)) {
						hasNewMails = true;
					}
				}
			}

			if (hasNewMails) {
				Track.me("Navigation", "onNewMailMarksChanged, setup user interaction runnable.");
				pendingInteraction = new Runnable() {
					@Override
					public void run() {
						Track.me("Navigation", "Run user interaction runnable.");
						NewMailNotifier.reportNewMailsSeen(email, path);
						pendingInteraction = null;
					}
				};
			}
		}
	}

	/**
	 * Routes a menu item to the same fragment that addMenuItems built the menu from: the details
	 * fragment when isTwoPane and the secondary pane are both on, otherwise the messages list, the
	 * conversation list, or nobody.
	 */
	private void dispatchMenuItem(MenuItem item) {
		boolean showInternal = drawerPolicy.isSecondaryOn();
		if (isTwoPane() && showInternal) {
			Fragment f = getDetailsFragment();
			if (f != null) {
				f.onOptionsItemSelected(item);
			}
		} else {
			Fragment f;
			if (drawerPolicy.isTertiaryOn()) {
				f = getMessagesFragment();
			} else if (drawerPolicy.isSavedOn()) {
				f = getConversationFragment();
			} else {
				f = null;
			}

			if (f != null) {
				f.onOptionsItemSelected(item);
			}
		}
	}

	/**
	 * VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
	 */
	private void applyScrollLock(int visibility, MessagesListFragment f) {
		if (f != null) {
			if (visibility == View.VISIBLE) {
				f.onBecameVisible();
			} else {
				f.onBecameHidden();
			}
		}
	}

	private void markNewMailsRead() {
		NewMailNotifier.reportNewMailsSeen(getIntent().getStringExtra("Email"), getIntent().getStringExtra("Path"));
	}

	/**
	 * Always returns false so back continues to default handling; when the preferences are
	 * protected, the lock controller is told to lock on exit first.
	 */
	private boolean closeOnBack() {
		if (Preferences.get().isProtected()) {
			DependencyLocator.resolve(LockController.class).lockOnExit();
		}
		return false;
	}

	private void openNavigationDrawer() {
		DrawerUtils.openDrawer(drawerLayout);
		getHomeDrawer().resume();
	}

	/**
	 * The drawer indicator shows only while the messages pane is on. A pane change can bring the
	 * list top into view, so new mail is marked read when it is.
	 */
	private void updateDrawerIndicator() {
		if (drawerPolicy.isTertiaryOn()) {
			DrawerUtils.setDrawerIndicatorEnabled(drawerToggle, true);
		} else {
			DrawerUtils.setDrawerIndicatorEnabled(drawerToggle, false);
		}

		if (isUserAtTopOfList()) {
			markNewMailsRead();
		}
	}

	private void openDrawerTab(int tab) {
		openNavigationDrawer();
		getHomeDrawer().selectItem(tab);
	}

	/**
	 * Both conditions must hold: the list top is in view and the given email and path equal the
	 * current intent's. Example: new mail in a's inbox while a's sent folder is shown at the top
	 * gives false.
	 */
	private boolean canUserSeeNewMails(String email, String path) {
		Track.me("Navigation", "Can user see new mails? (%s, %s)", email, path);

		if (!isUserAtTopOfList()) {
			return false;
		}

		String currentEmail = getIntent().getStringExtra("Email");
		String currentPath = getIntent().getStringExtra("Path");

		if (AndroidUtils.equal(email, currentEmail) && AndroidUtils.equal(path, currentPath)) {
			Track.me("Navigation", " '-> YES, user can see new mails.");
			return true;
		}

		Track.me("Navigation", " '-> NO, currently loaded mails  (%s, %s) do not match specified (%s, %s).",
				currentEmail, currentPath, email, path);
		return false;
	}

	private void hideNativeAds() {
		NativeAdsControlling nativeAds = adsState.nativeAds;
	}

	/**
	 * Fails when the drawer is visible, when getMessagesListView returns null or when the first
	 * row is not the first visible one; each outcome is logged.
	 */
	private boolean isUserAtTopOfList() {
		Track.me("Navigation", "Can user see top of the list?");

		if (isDrawerLocked()) {
			Track.me("Navigation", " '-> NO, drawer is opened.");
			return false;
		}

		ListView l = getMessagesListView();
		if (l == null) {
			Track.me("Navigation", " '-> NO, list is not visible.");
			return false;
		}

		if (!isListAtTop(l)) {
			Track.me("Navigation", " '-> NO, top is not visible.");
			return false;
		}

		Track.me("Navigation", " '-> YES.");
		return true;
	}

	private void removeConversationFragment() {
		removeFragment(getConversationFragment());
	}

	private void closeDrawer() {
		DrawerUtils.closeDrawers(drawerLayout);
	}

	/**
	 * Uses commitAllowingStateLoss, unlike the replace methods, whose plain commit throws
	 * IllegalStateException after the state has been saved.
	 */
	private void removeFragment(Fragment f) {
		if (f == null) {
			return;
		}

		getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
	}

	private MessagesListFragment createListFragment(Intent intent) {
		return MessagesListFragment.newInstance(intent.getExtras());
	}

	private void removeDetailsFragment() {
		removeFragment(getDetailsFragment());
	}

	/**
	 * Same as the six-argument form with searchMode false.
	 */
	public static Intent createMessagesIntent(Context context, String email, String path, String name,
			boolean forceOnlineMode) {
		return createMessagesIntent(context, email, path, name, forceOnlineMode, false);
	}

	private void replaceConversationFragment(MessagesListFragment f) {
		getSupportFragmentManager().beginTransaction().replace(R.id.conversation_list, f).commit();
	}

	/**
	 * GroupByThread comes from shouldOpenConversation, which gets forceOnlineMode as showOptions
	 * and searchMode as singleFolder.
	 */
	public static Intent createMessagesIntent(Context context, String email, String path, String name,
			boolean forceOnlineMode, boolean searchMode) {
		return buildMessagesIntent(context, email, path, name,
				shouldOpenConversation(email, path, forceOnlineMode, searchMode), forceOnlineMode, searchMode);
	}

	/**
	 * This and the next two factories give the same intent as createMessagesIntent with the same
	 * arguments.
	 */
	public static Intent createIntent(Context context, String email, String path, String name,
			boolean forceOnlineMode) {
		return createMessagesIntent(context, email, path, name, forceOnlineMode);
	}

	public static Intent createMessagesIntentWithGroup(Context context, String email, String path, String name,
			boolean forceOnlineMode, boolean searchMode) {
		return createMessagesIntent(context, email, path, name, forceOnlineMode, searchMode);
	}

	public static Intent createMessagesIntentWithGroup2(Context context, String email, String path, String name,
			boolean forceOnlineMode, boolean searchMode) {
		return createMessagesIntent(context, email, path, name, forceOnlineMode, searchMode);
	}

	private void replaceDetailsFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction().replace(R.id.details, f).commit();
	}

	/**
	 * A null path falls back to the fixed default path before the checks, so only context and
	 * email can fail them. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance
	 * of this activity in the task, and IsMD true keeps isLauncherIntent from treating the intent
	 * as a launch.
	 */
	private static Intent buildMessagesIntent(Context context, String email, String path, String name,
			boolean groupByThread, boolean forceOnlineMode, boolean searchMode) {
		if (path == null) {
			path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		}

		Checks.checkNotNull(context);
		Checks.checkText(email);
		Checks.checkNotNull(path);

		Intent intent = new Intent(context, MessagesHostActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Email", email);
		intent.putExtra("Path", path);
		intent.putExtra("Name", name);
		intent.putExtra("GroupByThread", groupByThread);
		intent.putExtra("ForceOnlineMode", forceOnlineMode);
		intent.putExtra("SearchMode", searchMode);
		intent.putExtra("IsMD", true);
		return intent;
	}

	private void replaceMessagesFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction().replace(R.id.messages_list, f).commit();
	}

	/**
	 * The message fragment receives the intent's extras directly as its arguments.
	 */
	private Fragment createDetailsFragment(Intent intent) {
		Fragment f = new MessageFragment();
		f.setArguments(intent.getExtras());
		return f;
	}

	private void showMessagesList(Intent intent) {
		replaceMessagesFragment(MessagesListFragment.newInstance(intent.getExtras()));
	}

	private void showNativeAds() {
		NativeAdsControlling nativeAds = adsState.nativeAds;
	}

	/**
	 * The empty-mail text shows only when drawerPolicy, reached here through adsState.account, has
	 * its primary and secondary panes on and is not active; otherwise it is gone.
	 */
	private void updateAdsVisibility() {
		AndroidUtils.setVisibility(adsState.account.isPrimaryOn() && adsState.account.isSecondaryOn()
				&& !adsState.account.isActive() ? View.VISIBLE : View.GONE, emptyMailText);
	}

	private void setConversationVisibility(int value) {
		conversationView.setVisibility(value);
		applyScrollLock(value, (MessagesListFragment) getConversationFragment());
	}

	/**
	 * Returning true cancels further back processing; the decision comes entirely from
	 * handleBackPress.
	 */
	@Override
	protected boolean onCancelBack2(BackPressEvent doNotContinue) {
		boolean intercepted = handleBackPress(doNotContinue);

		String v;
		if (intercepted) {
			v = "True (cancel BACK processing)";
		} else {
			v = "False (continue BACK processing)";
		}

		Track.me("Back", "onCancelBack() -> %s", v);

		return intercepted;
	}

	/**
	 * The messages pane takes priority over the conversation pane; null when neither is on.
	 */
	public MessagesListFragment getCurrentListFragment() {
		if (drawerPolicy.isTertiaryOn()) {
			return (MessagesListFragment) getMessagesFragment();
		}

		if (drawerPolicy.isSavedOn()) {
			return (MessagesListFragment) getConversationFragment();
		}

		return null;
	}

	public void refreshAdsState() {
		refreshAdsVisibility();
	}

	/**
	 * drawerPolicy.resolve sets intercepted[0] when it used up the back step; the views are
	 * refreshed in either case.
	 */
	public void tryConsumeBack(boolean[] intercepted) {
		drawerPolicy.resolve(intercepted);
		updateViewState();
	}

	/**
	 * applyStyle with force true makes these two styles override attributes already set by the
	 * base theme.
	 */
	@Override
	protected void onThemeApplied(Resources.Theme target) {
		super.onThemeApplied(target);

		target.applyStyle(R.style.NoActionBar, true);
		target.applyStyle(R.style.WindowActionModeOverlay, true);
	}

	/**
	 * Pauses drawerPolicy, refreshes the panes and rebuilds the menu for the resulting state.
	 */
	protected void onNavigationReset() {
		drawerPolicy.pause();
		updateViewState();

		invalidateOptions();
	}

	/**
	 * Reached when the home drawer is suspended. It reports mail seen if the current folder's top
	 * is in view, refreshes ads, then runs AppUtils.onDone once; the finally block clears it even
	 * when the runnable throws, so it never runs twice.
	 */
	protected void onDrawerClosed2() {
		Track.me("Navigation", "onDrawerClosed");

		String email = getIntent().getStringExtra("Email");
		String path = getIntent().getStringExtra("Path");

		if (canUserSeeNewMails(email, path)) {
			NewMailNotifier.reportNewMailsSeen(email, path);
		}

		refreshAdsVisibility();

		Runnable onDone = AppUtils.onDone;
		if (onDone != null) {
			try {
				onDone.run();
			} finally {
				AppUtils.onDone = null;
			}
		}
	}

	/**
	 * Called by the ActionBarDrawerToggle when the user closes the drawer; the home drawer is
	 * suspended, which leads to onDrawerClosed2.
	 */
	protected void onDrawerClosedByUser() {
		Track.me("Navigation", "Drawer closed by user");
		getHomeDrawer().suspend();
		invalidateOptions();
	}

	protected void onDrawerOpened2() {
		Track.me("Navigation", "onDrawerOpened");
		refreshAdsVisibility();
	}

	/**
	 * Toggle counterpart of the method above: resuming the home drawer leads to onDrawerOpened2.
	 */
	protected void onDrawerOpenedByUser() {
		Track.me("Navigation", "Drawer opened by user");

		getHomeDrawer().resume();

		invalidateOptions();
	}

	protected void onDrawerTabOpened2(int position) {
		Track.me("Navigation", "onDrawerTabOpened(%s)", position);
	}

	/**
	 * Forwards the scroll position to each list pane that drawerPolicy reports as on; both can
	 * receive it.
	 */
	protected void onDrawerTabScroll(int position) {
		if (drawerPolicy.isSavedOn()) {
			((MessagesListFragment) getConversationFragment()).onDrawerTabScroll(position);
		}
		if (drawerPolicy.isTertiaryOn()) {
			((MessagesListFragment) getMessagesFragment()).onDrawerTabScroll(position);
		}
	}

	/**
	 * Volume keys are offered to AppUtils only when volume navigation is enabled and drawerPolicy
	 * is active. A NullPointerException from dispatch is logged and the event is reported as
	 * handled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			if (AppUtils.canNavigateWithVolume() && adsState.account.isActive()) {
				if (AppUtils.handleVolumeKey(this, event)) {
					return true;
				}
			}

			return super.dispatchKeyEvent(event);
		} catch (NullPointerException e) {
			Track.it(e);
			return true;
		}
	}

	/**
	 * Clears drawerPolicy and shows the old intent's folder as a conversation list. In landscape
	 * that list also gets SelectFirstPosition and the new intent opens in the details pane; in
	 * portrait only the conversation list is shown.
	 */
	protected void onNavigationIntent(Intent oldIntent, Intent newIntent) {
		drawerPolicy.clearStates();
		updateViewState();

		if (isDetailsEnabled()) {
			oldIntent.putExtra("SelectFirstPosition", true);
		}
		replaceConversationFragment(createListFragment(oldIntent));

		if (isDetailsEnabled()) {
			showDetails(newIntent);
		}
	}

	/**
	 * Activates drawerPolicy and refreshes the views before the MessageFragment is committed to
	 * the details container.
	 */
	protected void showDetails(Intent intent) {
		drawerPolicy.activate();
		updateViewState();

		replaceDetailsFragment(createDetailsFragment(intent));
	}

	protected void onScrollToTop(MessagesListFragment f) {
		Track.me("Navigation", "onScrollToTop");

		if (isUserAtTopOfList()) {
			markNewMailsRead();
		}
	}

	/**
	 * Skipped while the activity is closing. The toggle is synced and orientation refreshed before
	 * startMachine and updateViewState, then StatusChangeListener subscribers are told of the
	 * change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (isClosing()) {
			return;
		}

		drawerToggle.onConfigurationChanged(newConfig);

		lifecycleHelper.updateOrientation();
		drawerPolicy.startMachine();

		updateViewState();

		bus.dispatch(StatusChangeListener.class).onChanged();
	}

	/**
	 * System bar flags are added before super.onCreate. Four gates follow in order (missing
	 * permissions, pending storage migration, no accounts, the preference checked by
	 * isPreferenceEnabled), and each starts another activity and finishes. Inside the try block,
	 * FinishActivityException only finishes, while any other exception opens ErrorActivity first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);

		Track.me("Intent", "[HostActivity] onCreate, getIntent() = %s, %s", getIntent(), this);
		Track.me("Intent", "[HostActivity] onCreate, getIntent().getExtras() = %s", getIntent().getExtras());

		Track.me("Ads", "[MessagesHostActivity][onResume]");

		DebugLog.buffer.append("[MessagesHostActivity][onCreate] savedInstanceState = %s", savedInstanceState);

		if (PermissionUtils.hasMissingRequiredPermissions()) {
			AndroidUtils.startActivityOf(this, NoPermissionsActivity.class);
			finish();
			return;
		}

		if (StorageLayout.getVersion() == 2 && StorageLayout.migrationPending) {
			AndroidUtils.startActivityOf(getContext(), FilesystemSchemeMigrationActivity.class);
			finish();
			return;
		}

		try {
			AppUtils.ensureNoMediaFolder();
		} catch (Exception e) {
			Track.it(e);
		}

		if (AccountHelper.getAccountCount() == 0) {
			NoAccountsActivity.start(this);
			finish();
			return;
		}

		if (!AppUtils.isPreferenceEnabled()) {
			EulaActivity.start(this);
			finish();
			return;
		}

		DependencyLocator.resolve(LockController.class).unlock2(this, savedInstanceState);

		KeepAliveController c = DependencyLocator.resolve(KeepAliveController.class);
		c.onApplicationOpen();

		setContentView(R.layout.messages_list_activity_with_split);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer layout is stored in adsState before the home drawer, which receives adsState,
		// is attached.
		adsState.drawerLayout = drawerLayout;
		contentView = AndroidUtils.findViewByIdActivity(this, R.id.x1);
		actionBar = (Toolbar) AndroidUtils.findViewByIdActivity(this, R.id.my_action_bar);
		emptyMailText = AndroidUtils.findViewByIdActivity(this, R.id.empty_mail_view_text);
		ViewGroup drawerView = (ViewGroup) AndroidUtils.findViewByIdActivity(this, R.id.left_drawer);

		getHomeDrawer().attach(this, drawerView, drawerPolicy, adsState);

		drawerLayout.setDrawerShadow(com.jalnetor.commonslibrary.R.drawable.drawer_shadow, 3);

		contentView.setFitsSystemWindows(true);
		AndroidUtils.findViewByIdActivity(this, R.id.content).setFitsSystemWindows(true);
		View systemBar = AndroidUtils.findViewByIdView(drawerView, R.id.left_drawer_system_bar);
		// The drawer's system bar view is padded by 24 dp converted to pixels, and its color then
		// depends on the navigation mode.
		ViewBuilder.wrap(systemBar).setPaddingTop(DpUtils.dpToPx(24));

		if (AppUtils.isNewNavigationMode()) {
			MessageListTheme t = MessageListTheme.get(getContext());
			int color = t.colors.selectedColor;
			systemBar.setBackgroundColor(color);
		} else {
			int color = HomeTabBar.tabColor(Preferences.isDefaultTheme());
			systemBar.setBackgroundColor(color);
		}

		setSupportActionBar(actionBar);
		AppUtils.setElevationCompat(actionBar, DpUtils.dpToPx(8));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		drawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		drawerLayout, /* DrawerLayout object */
		R.string.drawer_open, /* "open drawer" description to use with accessibility extensions */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View view) {
				onDrawerClosedByUser();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				onDrawerOpenedByUser();
			}
		};
		// setDrawerListener accepts one listener, so this list fans drawer events out to both the
		// toggle and backStack.
		DrawerListenerList listenerList = new DrawerListenerList();
		listenerList.addListener(drawerToggle);
		listenerList.addListener(backStack);
		drawerLayout.setDrawerListener(listenerList);

		CrashReporter.showPendingReport(this);

		try {
			PaidUi.show(this, R.id.license_container);

			adsContainer = AndroidUtils.findViewByIdActivity(this, R.id.ads_container);

			Bindable<Integer> bottomDistance = Bindable.ofStrong(0);

			// Registers updateBannerContainer to run through post in response to adsState.adMode;
			// the direct call after it covers the current mode.
			AndroidUtils.postWithResult(events, adsState.adMode, this::post, () -> {
				updateBannerContainer();
			});
			updateBannerContainer();

			adsState.lastSeen = Ads.createBannerAdSlot(this, R.id.ads_container, adsState.adMode, bottomDistance);

			adsState.nativeAds = Ads.createNativeAds(this, bottomDistance);
			adsState.adModeToggle = Ads.createAdModeToggle(adsState.adMode);

			initLifecycle();

			bottomBars = new LoggingBar(this, R.id.host_bottom_bars_container);

			// updateAdsVisibility, dispatchKeyEvent and subscribers read pane state through
			// adsState.account, so it must be set before they run.
			adsState.account = drawerPolicy;
			adsState.activity = this;

			// These views must be found before drawerPolicy.restore and handleNewIntent, because
			// both paths reach updateViewState, which writes to them.
			masterView = findViewById(R.id.master);
			messagesView = findViewById(R.id.messages_list);
			conversationView = findViewById(R.id.conversation_list);
			detailsContainer = findViewById(R.id.details_container);
			splitter = findViewById(R.id.splitter);

			drawerPolicy.restore();

			// With no previous intent, the previous path is empty, so a launcher intent is turned
			// into a concrete folder intent instead of being dropped.
			handleNewIntent(null, getIntent());

			updateViewState();

			refreshAdsVisibility();

			updateAdsVisibility();

			showNavigationSuggestion();

			Appirater.b(this);

			adsManager = new ConsentManager(this);
			adsManager.updateIfOutdated2();

		} catch (XException ignored) {
		} catch (FinishActivityException fe) {
			finish();
			return;
		} catch (Exception ex) {
			ErrorActivity.launch(this, ex);

			finish();
			return;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		addMenuItems(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		StatisticsSaver.saveIfEnabled();

		AndroidUtils.getDependency(OnDestroyNativeAds.class).onDestroy();
	}

	/**
	 * getIntent still returns the old intent here; handleNewIntent compares it with the new one
	 * and adopts the new one itself.
	 */
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		if (isClosing()) {
			return;
		}

		try {
			handleNewIntent(getIntent(), newIntent);
		} catch (XException ignored) {
		} catch (FinishActivityException fe) {
			finish();
			return;
		}
	}

	/**
	 * Always returns true. New navigation sends home to handleHomeUp and every other item to the
	 * fragments. Old navigation lets the toggle handle items while the messages pane is on;
	 * otherwise home steps back a pane or finishes the activity when nothing is left to step back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (AppUtils.isNewNavigationMode()) {
			if (item.getItemId() == android.R.id.home) {
				handleHomeUp();
				return true;
			}

			dispatchMenuItem(item);
			return true;
		}

		int id = item.getItemId();
		if (drawerPolicy.isTertiaryOn()) {
			if (drawerToggle.onOptionsItemSelected(item)) {
				return true;
			}

			if (item.getItemId() == android.R.id.home) {
				return true;
			}
		} else if (id == android.R.id.home) {

			boolean[] intercepted = { false };
			tryConsumeBack(intercepted);
			if (intercepted[0]) {
				return true;
			}

			finish();

			return true;
		}

		dispatchMenuItem(item);

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set before the refresh so shouldShowNativeAds returns false and the ads are hidden.
		paused = true;
		refreshAdsVisibility();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		UiHelper.initActivity(this);

		// Synced after restoration so the toggle's indicator matches the drawer's restored open
		// state.
		drawerToggle.syncState();
	}

	@Override
	protected void onResume() {
		logBug11("[MessagesHostActivity][onResume] 1");

		super.onResume();

		Track.me("Ads", "[MessagesHostActivity][onResume]");

		// The mode toggle exists only after onCreate reached the ads setup; the null check covers
		// every other path.
		IAdModeToggle t = adsState.adModeToggle;
		if (t != null) {
			t.toggle();
		}

		AndroidUtils.getDependency(OnHostActivityResume.class).onResume();

		// Cleared before the refresh so ads may show again.
		paused = false;
		refreshAdsVisibility();
		Track.me("Intent", "[HostActivity] onResume, getIntent() = %s, %s", getIntent(), this);
		Track.me("Intent", "[HostActivity] onResume, getIntent().getExtras() = %s", getIntent().getExtras());

		logResume();

		logBug11("[MessagesHostActivity][onResume] 2");
	}

	@Override
	public boolean onSearchRequested() {
		// Search is handed to subscribers of this activity's event bus and always reported as
		// handled.
		getEventBus().dispatch(SearchRequestListener.class).onSearchRequested();
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		System.out.println("onStop");
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
		super.onSupportActionModeStarted(mode);

		View view = findOverflowButton();
		if (view == null) {
			return;
		}

		// Chooses the light or dark overflow icon depending on usesPreferredTheme.
		if (usesPreferredTheme()) {
			((ImageButton) view).setImageResource(R.drawable.ic_ab_menu_moreoverflow_holo_light);
		} else {
			((ImageButton) view).setImageResource(R.drawable.ic_ab_menu_moreoverflow_holo_dark);
		}
	}

	/**
	 * Runs the pending seen-mail report only when the drawer is closed and AppUtils reports
	 * enabled; the runnable clears pendingInteraction itself.
	 */
	@Override
	public void onUserInteraction() {
		Track.me("Notifications", "onUserInteraction");

		super.onUserInteraction();

		if (isDrawerOpen()) {
			Track.me("Notifications", "onUserInteraction > Ignore > Drawer is open");
			return;
		}

		if (!AppUtils.isEnabled()) {
			Track.me("Notifications", "onUserInteraction > Ignore > Disabled");

			return;
		}

		Runnable runnable;
		runnable = pendingInteraction;
		if (runnable == null) {
			Track.me("Notifications", "onUserInteraction > Ignore > Is Null");

			return;
		}

		runnable.run();
	}

	/**
	 * A visible drawer gets the list menu; two-pane with the secondary pane on gets the details
	 * fragment's menu. Otherwise the current list fragment's MessageMenu fills an account menu
	 * when drawerPolicy is active and a folder menu when not, and nothing is added when there is
	 * no fragment or menu.
	 */
	public void addMenuItems(Menu menu) {
		Track.me("Menu", "Host.onCreateOptionsMenu");

		if (isDrawerLocked()) {
			MenuPopulator.populateListMenu(getContext(), menu);
			return;
		}

		boolean showInternal = drawerPolicy.isSecondaryOn();
		if (isTwoPane() && showInternal) {
			MessageFragment f = (MessageFragment) getDetailsFragment();
			MenuPopulator.populateMessageMenu(menu, f);
			return;
		}

		boolean showCategories = drawerPolicy.isActive();

		MessagesListFragment f = getCurrentListFragment();

		if (f == null) {
			return;
		}

		MessageMenu messagesMenu = f.getMessageMenu();

		if (messagesMenu == null) {
			return;
		}

		if (showCategories) {
			MenuPopulator.populateAccountMenu(menu, messagesMenu);
		} else {
			MenuPopulator.populateFolderMenu(menu, messagesMenu);
		}
	}
}
