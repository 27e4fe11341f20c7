package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.internal.widget.TintCheckBox;
import android.support.v7.internal.widget.TintRadioButton;
import android.support.v7.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.Box;
import com.jalnetor.activity.FragmentUtils;
import com.jalnetor.commons.di.Services;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.menus.PopupItem;
import com.jalnetor.commons.menus.PopupListener;
import com.jalnetor.commons.menus.PopupMenus;
import com.jalnetor.commons.timing.Stopwatch;
import com.jalnetor.commons.utils.AccountTitles;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.ContextWrappers;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Dimensions;
import com.jalnetor.commons.utils.DurationFormat;
import com.jalnetor.commons.utils.ErrorDialogs;
import com.jalnetor.commons.utils.FileUtils;
import com.jalnetor.commons.utils.FolderNames;
import com.jalnetor.commons.utils.ObjectCopier;
import com.jalnetor.commons.utils.ThemeAttributes;
import com.jalnetor.errors.activity.ErrorActivity;
import app.reflect.ViewBuilder;
import com.jalnetor.logging.BottomBarLogger;
import com.jalnetor.plugins.purchase.OnPurchasesChanged;
import com.jalnetor.plugins.purchase.PurchaseCache;
import com.jalnetor.plugins.purchase.Purchases;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.smartinbox.CategoryRow;
import com.jalnetor.sql.Schema;
import com.elmelia.Accounts;
import com.elmelia.ActivityResults;
import com.elmelia.AttachmentsBar;
import com.elmelia.BottomBar;
import com.elmelia.BottomProgressBar;
import com.elmelia.Check;
import com.elmelia.DeleteOptions;
import com.elmelia.FolderCommand;
import com.elmelia.Geometry;
import com.elmelia.LayoutBar;
import com.elmelia.MdListFragment;
import com.elmelia.MessageIndexes;
import com.elmelia.MessageMover;
import com.elmelia.OnAccountChanged;
import com.elmelia.OnAppReady;
import com.elmelia.OnAttachmentsReady;
import com.elmelia.OnCloseScreen;
import com.elmelia.OnFolderCommands;
import com.elmelia.OnListSettingsChanged;
import com.elmelia.OnRefreshSpam;
import com.elmelia.OnSyncDone;
import com.elmelia.OnUidsRemoved;
import com.elmelia.OpenMessageArgs;
import com.elmelia.Packet;
import com.elmelia.Paths;
import com.elmelia.PremiumState;
import com.elmelia.PropertyNames;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.R_;
import com.elmelia.RequestType;
import com.elmelia.RowResources;
import com.elmelia.ScreenEvents;
import com.elmelia.Strings;
import com.elmelia.SwipeAction;
import com.elmelia.SyncIssue;
import com.elmelia.SyncIssueKind;
import com.elmelia.SyncIssues;
import com.elmelia.Timers;
import com.elmelia.Toasts;
import com.elmelia.UiUtils;
import com.elmelia.UidCodec;
import com.elmelia.UidsByTable;
import com.elmelia.UnexpectedException;
import com.elmelia.UsageTracker;
import com.elmelia.activity.ConfirmDialog;
import com.elmelia.activity.HelpActivity;
import com.elmelia.activity.ManageCategoriesActivity;
import com.elmelia.activity.ShareElmeLiaActivity;
import com.elmelia.activity.account.IdentitiesListActivity;
import com.elmelia.activity.bulk.actions.ActionHandler;
import com.elmelia.activity.bulk.actions.ActionListener;
import com.elmelia.activity.bulk.actions.AllowedOperations;
import com.elmelia.activity.bulk.actions.OnEnterSelectionMode;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.folderslist.OnConfirmed;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messagecompose.DraftEditor;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.events.OnCheckedChanged;
import com.elmelia.activity.messageslist.events.OnFinish;
import com.elmelia.activity.messageslist.events.OnFolderSwitch;
import com.elmelia.activity.messageslist.events.OnMessagesDeleted;
import com.elmelia.activity.messageslist.events.OnOpenMessage;
import com.elmelia.activity.messageslist.events.OnOpenThread;
import com.elmelia.activity.messageslist.extras.AdapterFactory;
import com.elmelia.activity.messageslist.extras.ListExtras;
import com.elmelia.alarms.Alarm;
import com.elmelia.bars.BottomInfoBar;
import com.elmelia.bars.SearchBar;
import com.elmelia.bars.SendingBar;
import com.elmelia.bars.SpamBar;
import com.elmelia.core.AccountInfo;
import com.elmelia.core.AccountsManager;
import com.elmelia.core.Folders;
import com.elmelia.core.MessageArgs;
import com.elmelia.core.MessageBuilder;
import com.elmelia.core.OutboxListener;
import com.elmelia.data.AttachmentsCodec;
import com.elmelia.database.Database;
import com.elmelia.database.migrations.main.MigrationTo106;
import com.elmelia.database.migrations.main.MigrationTo107;
import com.elmelia.database.migrations.main.MigrationTo108;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.errors.ErrorDetails;
import com.elmelia.errors.ErrorReport;
import com.elmelia.eventing.EventSubscriptions;
import com.elmelia.export.Exporter;
import com.elmelia.filters.MessageFilter;
import com.elmelia.filters.OnFilterChanged;
import com.elmelia.filters.OnSortModeChanged;
import com.elmelia.filters.SortMode;
import com.elmelia.flags.FlagsCache;
import com.elmelia.flags.FolderFlagsCache;
import com.elmelia.flags.ThreadFlagsCache;
import com.elmelia.holders.Holder;
import com.elmelia.infobar.views.InfoBar;
import com.elmelia.menus.MoveHandler;
import com.elmelia.menus.MoveMenus;
import com.elmelia.menus.OnAllowedOperationsChanged;
import com.elmelia.messaging.MessagesFacade;
import com.elmelia.messaging.PacketCallback;
import com.elmelia.messaging.PacketListener;
import com.elmelia.models.Account;
import com.elmelia.models.AccountMessage;
import com.elmelia.models.AccountsStore;
import com.elmelia.models.Attachment;
import com.elmelia.models.FolderModel;
import com.elmelia.models.FolderPaths;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolder;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.LocalMessage;
import com.elmelia.models.LocalMessageRepository;
import com.elmelia.models.OnFolderTypeChanged;
import com.elmelia.newmail.NotificationRow2;
import com.elmelia.notifications.OnBottomBarChanged;
import com.elmelia.notifications.OnMessageSelected;
import com.elmelia.notifications.OnMessageSent;
import com.elmelia.notifications.OnSwipeSettingsChanged;
import com.elmelia.oauth.OAuthFlow;
import com.elmelia.oauth.OAuthFlows;
import com.elmelia.ops.AccountHelpers;
import com.elmelia.ops.ArchiveHelper;
import com.elmelia.ops.CopyHelper;
import com.elmelia.ops.MoveHelper;
import com.elmelia.outbox.OutboxSender;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.purchase.PurchaseBar;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleKind;
import com.elmelia.rules.RuleService;
import com.elmelia.rules.view.RuleEditorMatchBy;
import com.elmelia.rules.view.RulesListActivity;
import com.elmelia.second.CombinedAccounts;
import com.elmelia.spam.SpamPlugin;
import com.elmelia.spam.filters.SpamFilter;
import com.elmelia.store.MessageRow;
import com.elmelia.store.MessagesRepository;
import com.elmelia.swipe.MyLinearLayout;
import com.elmelia.swipe.SwipeHandler;
import com.elmelia.swipe.SwipeTags;
import com.elmelia.sync.SyncLocks;
import com.elmelia.sync.SyncState;
import com.elmelia.theme.IconsColor;
import com.elmelia.theme.ThemeColors;
import com.elmelia.util.Pair;
import com.elmelia.utils.Utils;
import com.elmelia.views.ZebraListView;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

import javax.mail.Flags;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class MessagesListFragment extends MdListFragment implements View.OnClickListener {

	private static LocalMessage pendingUndoMessage;
	private static final int MODE_NORMAL = 0;
	private static final int MODE_ACTION = 1;
	private static Object undoLock = new Object();

	private String accountTitle;
	private FolderLoader folderLoaderTask;
	private int firstVisiblePosition;
	private boolean trackPosition;
	private boolean argsSent;
	private EventBus eventBus5;
	private AccountsManager accountsLoader;
	private MessagesPresenter messagesPresenter;
	private PullRefreshHelper pullRefreshHelper;
	private ActionMode actionMode;
	private AccountHelpersHolder accountsHolder;
	private PremiumState premiumState;
	private SyncIssues syncIssues;
	private MessageMover messageMover;
	private BottomBarLogger bottomBarsLogger;
	private BottomBar bottomBarsView;
	private PurchaseBar purchaseBar;
	private OpenMessageArgs openArgs;
	private AdapterFactory messagesAdapterFactory;
	private BottomProgressBar progressBar;
	private Runnable deferredAction;
	private FloatingActionButton fab;
	SwipeActions swipeActions;
	private Dialog progressDialog;
	boolean isSpamFolder;
	boolean isSearchResult;
	private SortState savedState;
	private boolean paused;
	private CopyController copyController;
	private ListExtras listRenderer;
	private TextView folderNameView;
	private TextView accountNameView;
	private View locationView;
	private DisplaySettings displaySettings;
	private DisplaySettings.Colors displayColors;
	private BottomInfoBar bottomBarsInfo;
	private SearchBar searchBar;
	private SendingBar sendingBar;
	private SpamBar spamBar;
	private SwipeHandler swipeTouchHandler;
	private MyLinearLayout touchContainer;
	Handler uiHandler;
	private boolean isThreadMode;
	private int savedMode;
	PullToRefreshLayout pullToRefresh;
	private AttachmentsBar attachmentsRenderer;
	private LayoutBar layoutRenderer;
	FragmentContext fragmentContext;
	MessagesLoader messagesLoader;
	private MessagesAdapter listAdapter;
	private FolderModel folderModel;
	private ZebraListView listView;
	private MessagesFacade messagesFacade;
	SelectionController selectionController;
	private ActionHandler actionHandler;
	private Snapshot snapshot;
	private FolderSync folderSync;
	private Snapshotter messagesSnapshotter;
	private boolean isCombinedAccounts;
	private PacketListener packetListener;
	private OutboxListener outboxListener;
	private String protocolName;
	private SpamPluginViews spamPluginViews = new SpamPluginViews();

	final int ITEM_TYPE_MESSAGE = 1;
	final int ITEM_TYPE_HEADER = 2;
	final int ITEM_TYPE_FOOTER = 3;
	final int ITEM_TYPE_AD = 4;

	CheckedItems checkedItems = new CheckedItems();
	private ActivityResults activityResults = new ActivityResults();
	private ListArguments args = new ListArguments();
	private Holder<MessageFilter> filterHolder = new Holder<MessageFilter>(new MessageFilter());
	private int mode = MODE_NORMAL;
	private Holder<String> selectedUid = new Holder<String>();
	private EventSubscriptions eventingRegistry = new EventSubscriptions();
	private ErrorIcons errorIcons = new ErrorIcons();
	private InfoBar infoBar = new InfoBar();
	private int[] headerIds = new int[] { R.id.container2, R.id.header, R.id.shadow, R.id.header_shadow };
	private int[] containerIds = new int[] { R.id.container2 };
	Map<String, Boolean> unflaggedChanges = CommonUtils.newHashMap();
	Map<String, Boolean> unseenChanges = CommonUtils.newHashMap();
	private AlarmHolder restartTimer = new AlarmHolder();

	public MessagesListFragment() {
	}

	/**
	 * Arguments are required. A null bundle throws instead of creating a list with nothing to
	 * show.
	 */
	public static MessagesListFragment newInstance(Bundle args) {
		if (args == null) {
			throw new UnexpectedException();
		}
		MessagesListFragment fragment = new MessagesListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A thread view is always opened ungrouped, with the thread id added as an extra.
	 */
	public static Intent createIntentForThread(Activity context, int threadId, String email, String path, String name, int requestCode) {
		boolean groupByThread = false;
		Intent intent = createIntent(context, email, path, name, groupByThread);
		intent.putExtra("ThreadId", threadId);
		return intent;
	}

	/**
	 * Requires a context, a non-empty email and a path; the name may be null.
	 */
	private static Intent createIntent(Activity context, String email, String path, String name, boolean groupByThread) {
		Check.notNull(context);
		Check.notEmpty(email);
		Check.notNull(path);
		Intent intent = new Intent(context, MessagesHostActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Path", path);
		intent.putExtra("Name", name);
		intent.putExtra("GroupByThread", groupByThread);
		return intent;
	}

	/**
	 * Saves the scroll position, the selection and the opened message's arguments. onCreate and
	 * setupViews read them back.
	 */
	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		out.putInt("Position", firstVisiblePosition);

		if (selectionController != null) {
			selectionController.save(out);
		}

		if (openArgs != null) {
			openArgs.writeTo(out);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Track.me("Bug", "[onCreate] this = %s", this);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			openArgs = OpenMessageArgs.fromBundle(savedInstanceState);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Track.me("Bug", "[onCreateView] this = %s", this);

		return inflater.inflate(R.layout.messages_list, null);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		Track.me("Bug", "[onActivityCreated] this = %s", this);
		super.onActivityCreated(savedInstanceState);
		// Setup runs through ui(). The fragment gets its own FragmentContext, filled from the
		// activity's, before any views are set up.
		ui(new Runnable() {
			@Override
			public void run() {
				FragmentContext fragmentCxt = new FragmentContext();
				FragmentContext activityCxt = UiUtils.getFragmentContext(self());
				ObjectCopier.copy(fragmentCxt, activityCxt);

				fragmentContext = fragmentCxt;

				displaySettings = DisplaySettings.of(getContext());
				displayColors = displaySettings.colors;
				setupViews(savedInstanceState);
				setHasOptionsMenu(true);
			}
		});
	}

	/**
	 * Builds every view and model. Order matters: later objects take earlier ones, such as
	 * folderModel, snapshot and messagesLoader, as constructor arguments. Any exception shows the
	 * error screen and finishes the host activity.
	 */
	private void setupViews(Bundle savedInstanceState) {
		try {
			uiHandler = new Handler();

			if (savedInstanceState != null) {
				firstVisiblePosition = savedInstanceState.getInt("Position", 0);
			}

			initServices();

			loadArguments();

			isThreadMode = Utils.isAllAccounts(args.email);

			accountsHolder = new AccountHelpersHolder(this, accountBus(), args.path, args.name, args.groupByThread, args.offline);

			// Only online lists that are not thread views are remembered as the last opened
			// folder.
			if (!args.offline && args.threadId == -1) {
				Utils.saveLastFolder(args.email, args.path, args.name);
			}

			Activity activity = CommonUtils.activityOf(this);

			messagesAdapterFactory = new AdapterFactory(this, args);

			bottomBarsLogger = new BottomBarLogger(activity, R.id.bottom_bars_container);

			bottomBarsView = new BottomBar(activity, R.id.bottom_bars_container);

			attachmentsRenderer = new AttachmentsBar(activity, R.id.bottom_bars_container);

			layoutRenderer = new LayoutBar(activity, R.id.bottom_bars_container);

			progressBar = new BottomProgressBar(activity, R.id.bottom_bars_container);

			// Bails out before anything that reads the account. All later fields stay unset.
			if (args.email != null && !accountExists(args.email)) {
				Utils.showErrorAndClose(host(), Strings.accountNotFound());
				return;
			}

			if (args.email != null) {
				protocolName = AccountInfo.getProtocol(args.email);
				accountTitle = AccountTitles.of(args.email);
			}

			bottomBarsInfo = new BottomInfoBar(CommonUtils.activityOf(this), this, R.id.bottom_bars_container);

			searchBar = new SearchBar(CommonUtils.activityOf(this), this, R.id.bottom_bars_container, args.email);
			initBottomBar();

			sendingBar = new SendingBar(CommonUtils.activityOf(this), R.id.bottom_bars_container);

			// The spam bar exists only for paths with spam filtering. onDestroy releases the spam
			// filter under the same test.
			if (Folders.hasSpamFiltering(args.path)) {
				spamBar = new SpamBar(args.email, CommonUtils.activityOf(this), this, R.id.bottom_bars_container);
			}

			// The purchase bar is offered only for protocols that are neither hosted nor local.
			if (isStandardProtocol(protocolName)) {
				purchaseBar = new PurchaseBar(args.email, CommonUtils.activityOf(this), this, R.id.bottom_bars_container);
			}

			showSpamPluginOffer();

			Track.it("[MessagesListActivity] setupView", "ListLoading");

			initListView();

			hideInfoBar();

			Context context = getContext();
			ViewGroup customView = (ViewGroup) ViewBuilder
					.of(new LinearLayout(context))
					.orientation(LinearLayout.HORIZONTAL).gravity(Gravity.CENTER_VERTICAL)
					.view();
			View locationLayout = View.inflate(getContext(),
					R.layout.location, null);
			ViewBuilder.add(customView, locationLayout);
			Utils.setCustomActionBarView(host(), customView);
			ViewBuilder.of(locationLayout).drawableRight(R.drawable.arrow);
			Drawable background = UiUtils.getLocationBackground(context);
			CommonUtils.setBackground(locationLayout, background);
			locationLayout.setOnClickListener(this);

			locationView = locationLayout;
			folderNameView = (TextView) CommonUtils.findView(locationLayout,
					R.id.location_folder);
			accountNameView = (TextView) CommonUtils.findView(locationLayout,
					R.id.location_account);

			if (Preferences.getThemeId() == 8) {
				accountNameView.setTextColor(-7697782);
				folderNameView.setTextColor(-12961222);
			} else if (ThemeColors.isCustom()) {
				DisplaySettings colorSet;

				if (ThemeColors.isLight()) {
					colorSet = DisplaySettings.light();
				} else {
					colorSet = DisplaySettings.dark();
				}
				accountNameView.setTextColor(colorSet.colors.accountTextColor);
				folderNameView.setTextColor(colorSet.colors.folderTextColor);
			} else {
				accountNameView.setTextColor(displayColors.accountTextColor);
				folderNameView.setTextColor(displayColors.folderTextColor);
			}

			if (Utils.canBrowseFolders(args.email)) {
				locationView.setOnClickListener(this);
			} else {
				locationView.setBackgroundDrawable(null);
			}

			if (Utils.isSingleFolderMode()) {
				CommonUtils.setBackgrounds((Drawable) null, new View[] { locationView });
			}

			fab = (FloatingActionButton) CommonUtils.findView(hostActivity(), R.id.fab);

			if (ThemeColors.isCustom()) {
				// From API 21 the FAB icon is tinted directly. Older versions switch to a prebuilt
				// black or white icon that matches the custom theme.
				if (Build.VERSION.SDK_INT >= 21) {
					fab.setImageTintList(ColorStateList
							.valueOf(ThemeColors.iconColor()));
				} else {
					if (ThemeColors.isLight()) {
						fab.setImageResource(R.drawable.ic_create_black_24dp);
					} else {
						fab.setImageResource(R.drawable.ic_create_white_24dp);
					}
				}
			}

			final View list = CommonUtils.findView(this, android.R.id.list);
			final View master = CommonUtils.findView(getActivity(), R.id.master);
			final Runnable evaluate = new Runnable() {

				@Override
				public void run() {
					updateListLayout(list, master);
				}
			};
			// The FAB margin is recomputed only when the list's bounds actually change. evaluate
			// also runs once right away for the first layout.
			list.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

					notifyBounds(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

					if (boundsChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) {
						evaluate.run();
					}
				}

				public void notifyBounds(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				}

				public boolean boundsChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					return left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom;
				}
			});
			evaluate.run();

			fab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UsageTracker.composeClicked();

					openAccountSettings();
				}
			});

			if (!Utils.isFabEnabled()) {
				CommonUtils.gone(new View[] { fab });
			}

			errorIcons.errorIcon = findViewById(R.id.icons_bar_error);
			errorIcons.syncErrorIcon = findViewById(R.id.icons_bar_sync_error);
			errorIcons.stuckErrorIcon = findViewById(R.id.icons_bar_stucked_error);

			errorIcons.errorIcon.setOnClickListener(this);
			errorIcons.syncErrorIcon.setOnClickListener(this);
			errorIcons.stuckErrorIcon.setOnClickListener(this);

			messagesFacade = new MessagesFacade(args.email, args.path);
			messagesFacade.setMode(Utils.getSyncMode(args.email, args.path, args.offline));

			folderModel = new FolderModel(messagesFacade, args.email, args.path, args.name, args.groupByThread, isOfflineMode());
			isSearchResult = Utils.isSearchResultFolder(args.email, args.path, isOfflineMode());
			isCombinedAccounts = Folders.isCombined(args.path);
			// Keeps the email as it came in, because args.email may be nulled just below.
			String intentEmail = args.email;

			// combined folders are not bound to a single account
			if (Folders.isCombined(args.path)) {
				args.email = null;
			}

			messagesSnapshotter = new Snapshotter(this, args.email);

			fragmentContext.snapshotState = messagesSnapshotter.getState();

			accountsLoader = Services.get(AccountsManager.class);

			copyController = new CopyController(this, folderModel, fragmentBus());

			messageMover = new MessageMover(host(), args.email, folderModel);

			snapshot = new Snapshot();
			fragmentContext.snapshot = snapshot;
			folderSync = new FolderSync(args.email, args.path, args.groupByThread, args.threadId, snapshot, messagesFacade, isOfflineMode(), fragmentBus());

			SeenCache cache = new SeenCache();

			FlagsCache flagsCache;
			// Thread lists track flags per thread, and folder lists per folder.
			if (args.threadId != -1) {
				flagsCache = new ThreadFlagsCache(accountBus(), args.threadId);
			} else {
				flagsCache = new FolderFlagsCache(accountBus());
			}

			MessageReader messageReader = new MessageReader(accountBus(), args.path, args.groupByThread, args.threadId, messagesFacade, cache, snapshot, flagsCache, isOfflineMode());
			messagesLoader = new MessagesLoader(accountBus(), snapshot, intentEmail, args.path, protocolName, messageReader, cache,
					flagsCache, args.offline, args.groupByThread, args.threadId, fragmentContext) {
				@Override
				protected void onChanged() {
					onLoaderChanged();
				}
			};

			listRenderer = new ListExtras(this, args, folderSync, fragmentContext);
			listRenderer.init();

			subscribeActions();

			selectionController = new SelectionController(checkedItems, fragmentBus(), accountBus(), messagesLoader, snapshot);

			selectionController.restore(savedInstanceState);

			if (savedInstanceState != null) {
				selectionController.restore(savedInstanceState);
			}

			fragmentContext.email = args.email;
			isSpamFolder = Folders.isSpam(args.email, args.path);
			fragmentContext.showSnippets = Preferences.current().showSnippets;
			// Snippets are always hidden in the spam folder, whatever the preference says.
			if (isSpamFolder) {
				fragmentContext.showSnippets = false;
			}
			fragmentContext.listView = listView;
			fragmentContext.bus = fragmentBus();
			fragmentContext.rowResources = new RowResources(getContext());

			MessagesListRenderer messagesListRenderer = new MessagesListRenderer(accountBus(), args.email, args.path, messagesLoader, checkedItems, selectionController, listRenderer.getRowDecorator(),
					fragmentContext);

			fragmentContext.loader = messagesLoader;

			listAdapter = new MessagesAdapter(listView, this, host(), accountBus(), args.email, args.path, messagesLoader, messagesListRenderer,
					hasThreadId(), listRenderer.getExtrasState(), isOfflineMode(), fragmentContext);

			fragmentContext.rows = listAdapter.getRows();

			swipeTouchHandler = createSwipeListener();

			listAdapter.setSwipeHandler(swipeTouchHandler);

			messagesPresenter = new MessagesPresenter(accountBus(), listView, messagesListRenderer,
					swipeTouchHandler, fragmentContext);

			if (messagesLoader instanceof MessagesLoader) {
				messagesLoader.setAdapter(listAdapter);
			}

			setListAdapter(listAdapter);

			packetListener = new PacketListener() {
				@Override
				public void onPacket(Packet packet) {
					// Packets can still arrive after destroy has nulled the snapshotter.
					if (!isDead()) {
						messagesSnapshotter.onPacket(packet);
					}
				}
			};

			Track.it("[MessagesListActivity] subscribe for notifications", "ListLoading");

			messagesFacade.addListener(packetListener);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				private int lastFirstVisible = -1;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// lastFirstVisible starts at -1, so the first scroll callback always counts as
					// a change. Reaching the top fires OnScrolledToTop only on the change to row
					// 0, not on every callback there.
					if (lastFirstVisible != firstVisibleItem) {
						onFirstVisibleChanged(firstVisibleItem);
					}
					lastFirstVisible = firstVisibleItem;

					// The saved scroll position is updated only while trackPosition is set.
					if (trackPosition) {
						firstVisiblePosition = firstVisibleItem;
					}

					if (fragmentContext.adsListener != null) {
						List<Integer> visibleAdIdx = getSnapshotRows().getVisibleAdIndexes(firstVisibleItem, visibleItemCount);
						fragmentContext.adsListener.onVisibleAdIdxChange(visibleAdIdx);
					}
				}

				private void onFirstVisibleChanged(int firstVisibleItem) {
					if (firstVisibleItem == 0) {
						onScrolledToTop();
					}
				}
			});

			listView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (!isDead()) {
						onListTouched();
					}

					// Returning false leaves the touch to the list, so clicks, long clicks and
					// scrolling still work.
					return false;
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long cursorId) {
					UsageTracker.itemClicked();
					if (isDead()) {
						return;
					}

					Activity activity = CommonUtils.activityOf(self());
					RowTag tag = (RowTag) SwipeTags.get(itemView);
					// Rows without a RowTag, and placeholder rows, do not respond to clicks.
					if (tag == null) {
						return;
					}

					int index = getMessageIndex(position);
					final AccountMessage msg = (AccountMessage) parent.getItemAtPosition(position);

					if (tag.error != null) {
						ErrorActivity.show(activity, tag.error, protocolName, accountTitle, "Create messages list screen.");
					} else if (tag != null && !tag.isPlaceholder) {
						if (msg == null) {
							Toasts.show(Strings.messageNotLoaded());
						} else if (tag.uid != null) {
							final String uid = tag.uid;
							// Message numbers count down from the newest row, so with 50 loaded
							// messages the row at index 0 gets msgno 50 and the row at index 49
							// gets msgno 1.
							final int msgno = messagesLoader.getCount() - index;
							selectedUid.value = uid;

							boolean isDraftsOrOutbox = false;
							// Drafts and Outbox rows open in the draft editor, with request code
							// 3, instead of the message view.
							if (folderModel.getType() == FolderType.Drafts || folderModel.getType() == FolderType.Outbox) {
								isDraftsOrOutbox = true;
							}

							if (isDraftsOrOutbox) {
								String localUidTmp = uid;
								String path = folderModel.getPath();

								DraftEditor.open(activity, 3, args.email, path, localUidTmp);
							} else {
								scrollToPosition(position);

								// For size-limited protocols, opening a message larger than 7 MB
								// (7 * 1024 * 1024 = 7,340,032 bytes) needs the user's
								// confirmation first. Cancelling does nothing.
								if (Protocols.SIZE_LIMITED.equals(protocolName) && msg.size > 7 * 1024 * 1024) {
									String text = Strings.largeMessageWarning();
									Dialogs.confirm(activity, Strings.largeMessageTitle(), text, new Runnable() {
										@Override
										public void run() {
											openMessage(uid, msgno, msg);
										}
									}, new Runnable() {
										@Override
										public void run() {
										}
									});
								} else {
									// A click can arrive after the host has saved its state. The
									// IllegalStateException that raises is logged and dropped. Any
									// other IllegalStateException is rethrown.
									try {
										openMessage(uid, msgno, msg);
									} catch (IllegalStateException e) {
										Track.it(e);
										if (!StringUtils.contains(e.getMessage(), "onSaveInstanceState")) {
											throw e;
										}
									}
								}
							}
						}
					}
				}
			});

			getListView().setLongClickable(true);
			getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					int index = getMessageIndex(position);

					RowTag tag = (RowTag) SwipeTags.get(view);

					// A long press checks the row the same way a checkbox tap would. It always
					// consumes the event, so no item click follows.
					if (tag != null && tag.holder != null && tag.holder.checkBox != null) {
						Checkable checkBox = tag.holder.checkBox;
						checkBox.setChecked(true);
						selectionController.setChecked(checkBox, true, index);
						accountBus().get(OnCheckedChanged.class).onCheckedChanged(checkBox.isChecked());
						if (!Utils.isClassicSelection()) {
							swipeTouchHandler.showCheckboxes();
						}
						listAdapter.notifyDataSetChanged();
					}
					return true;
				}
			});

			Track.it("create", "Progress");

			messagesSnapshotter.start();

			outboxListener = new OutboxListener() {
				@Override
				public void onSent() {
					refreshForFolderTypes(FolderType.Outbox, FolderType.Sent);
				}

				@Override
				public void onError() {
				}
			};
			if (isCombinedAccounts) {
				OutboxSender.getInstance().addListener(outboxListener);
			}

			updateTitle();

			folderLoaderTask = new FolderLoader(args.path, host(), accountBus(), eventBus5,
					messagesFacade);

			pullRefreshHelper = new PullRefreshHelper(args.email, args.path, host(), messagesSnapshotter);

			if (folderSync != null) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						folderSync.refresh();
						listRenderer.refresh(false);
					}
				};

				// postponed until the application reports it is ready
				if (Utils.isAppReady()) {
					runnable.run();
				} else {
					deferredAction = runnable;
				}
			}

			setFilter(Utils.loadFilter(args.email, args.path));

			Track.it("[MessagesListActivity] created.", "ListLoading");

			refreshActionMode();

			updateChoiceMode();

			if (args.scrollToTop) {
				scrollToPosition(0);
			}

			spamPluginViews.container = CommonUtils.findView(this, R.id.spam_plugin_valiation);
			spamPluginViews.tryNow = (Button) CommonUtils.findView(this, R.id.spam_plugin_valiation_try_now);
			spamPluginViews.tryNow.setOnClickListener(this);

			subscribeEvents();

			hideSpamPluginViews();
		} catch (Exception e) {
			ErrorActivity.show(CommonUtils.activityOf(this), e, protocolName, accountTitle, "Create messages list screen.");
			CommonUtils.activityOf(this).finish();
		}

		Track.it("MessagesListActivity, <= onCreate ", "Speed");
	}

	private void initBottomBar() {
		searchBar.refresh();
	}

	protected void onScrolledToTop() {
		fragmentBus().get(OnScrolledToTop.class).onScrolledToTop(this);
	}

	private void applyAccountOps(String currentAccount) {
		Preferences prefs = Preferences.current();
		AllowedOperations allowedOps = AllowedOperations.of(currentAccount, args.path);
		SwipeAction[] slots = new SwipeAction[] { prefs.slot0, prefs.slot1,
				prefs.slot2, prefs.slot3 };
		for (int i = 0; i < slots.length; i++) {
			// Every operation the account does not allow is removed from all four swipe slots, and
			// the None entries are then dropped so the remaining actions move up. For example,
			// [Delete, Archive, None, Move] with deleting disallowed becomes [Archive, Move].
			if (!allowedOps.canDelete()) {
				slots[i] = clearSlotIfAction(slots[i], SwipeAction.Delete);
			}

			if (!allowedOps.canMove()) {
				slots[i] = clearSlotIfAction(slots[i], SwipeAction.Move);
			}

			if (!allowedOps.canMoveToSpam()) {
				slots[i] = clearSlotIfAction(slots[i], SwipeAction.MoveToSpam);
			}

			if (!allowedOps.canArchive()) {
				slots[i] = clearSlotIfAction(slots[i], SwipeAction.Archive);
			}

			if (!allowedOps.canSaneBox()) {
				slots[i] = clearSlotIfAction(slots[i], SwipeAction.SaneBox);
			}
		}
		List<SwipeAction> list = CommonUtils.newArrayList();
		for (SwipeAction slot : slots) {
			if (slot != SwipeAction.None) {
				list.add(slot);
			}
		}

		swipeActions = new SwipeActions(list);

		// The icons and colours are static fields, so they apply to every SwipeHandler, not just
		// this list's.
		SwipeAction action = swipeActions.get(0);
		SwipeHandler.firstIcon = UiUtils.getSwipeIcon(action);
		SwipeHandler.firstColor = SwipeActionStyles.getColor(action);

		action = swipeActions.get(1);
		SwipeHandler.secondIcon = UiUtils.getSwipeIcon(action);
		SwipeHandler.secondColor = SwipeActionStyles.getColor(action);

		action = swipeActions.get(2);
		SwipeHandler.thirdIcon = UiUtils.getSwipeIcon(action);
		SwipeHandler.thirdColor = SwipeActionStyles.getColor(action);
	}

	private SwipeHandler createSwipeListener() {
		boolean isLight = Preferences.isLightTheme();
		Preferences prefs = Preferences.current();

		SwipeHandler.swipeSelection = !Utils.isClassicSelection();
		SwipeHandler.showFlags = prefs.showFlagsColumn;
		SwipeHandler.showSeen = prefs.showSeenColumn;

		AllowedOperations allowedOps = getAllowedOps();
		if (!allowedOps.canFlag()) {
			SwipeHandler.showFlags = false;
		}

		if (!allowedOps.canSetSeen()) {
			SwipeHandler.showSeen = false;
		}

		int unreadColor = displaySettings.getUnreadColor();
		return new SwipeHandler(touchContainer, listView, listAdapter,
				isLight, displayColors.swipeBackground, headerIds, containerIds,
				unreadColor) {
			@Override
			protected boolean isHeaderRow(int position) {
				return MessagesListFragment.this.isHeaderRow(position);
			}

			@Override
			protected void onCheckboxesVisible() {
				MessagesListFragment.this.onCheckboxesVisible();
			}

			@Override
			protected void onPositionShown(int position) {
				MessagesListFragment.this.onPositionShown(position);
			}

			@Override
			protected void onPositionSelected(int position) {
				MessagesListFragment.this.onPositionSelected(position);
			}

			@Override
			protected void showMoveMenu(View anchor, String email, String[] uids) {
				MessagesListFragment.this.showMoveMenu(anchor, email, uids);
			}
		};
	}

	protected boolean isHeaderRow(int position) {
		return getSnapshotRows().getViewType(position) == 4;
	}

	private void onPositionShown(int position) {
		updateFastScroll();
	}

	private void updateFastScroll() {
		if (!isCheckBoxesOnLeft() && Preferences.current().fastscroll) {
			listView.setFastScrollEnabled(true);
		}
	}

	private boolean isCheckBoxesOnLeft() {
		return !Preferences.current().checkBoxesOnLeftSide;
	}

	private void onPositionSelected(int position) {
		// Fast scrolling is switched off while a row is being swiped. onPositionShown turns it
		// back on.
		listView.setFastScrollEnabled(false);

		// In all-accounts mode the allowed swipe actions depend on the swiped row's own account. A
		// row that is not loaded, or has no account, shows no swipe icons.
		if (isThreadModeOn()) {
			int messageIndex = getMessageIndex(position);
			AccountMessage msg = messagesLoader.get(messageIndex);
			if (msg == null || msg.email == null) {
				SwipeHandler.firstIcon = UiUtils.getSwipeIcon(SwipeAction.None);
				SwipeHandler.secondIcon = UiUtils.getSwipeIcon(SwipeAction.None);
				SwipeHandler.thirdIcon = UiUtils.getSwipeIcon(SwipeAction.None);
			} else {
				applyAccountOps(msg.email);
			}
		} else {
			applyAccountOps(args.email);
		}
	}

	private int getMessageIndex(int position) {
		return getSnapshotRows().getMessageIndex(position);
	}

	private SwipeAction clearSlotIfAction(SwipeAction slot,
			SwipeAction action) {
		return slot == action ? SwipeAction.None : slot;
	}

	protected void onCheckboxesVisible() {
		Track.me("Bug", "[onCheckboxesVisible] this = %s", this);
	}

	protected void scrollToPosition(int position) {
		// -1 means not found and is ignored. In two-pane layouts the row is selected and checked.
		// Otherwise only the onSnapshotChanged hook runs.
		if (position != -1) {
			if (Utils.isTwoPane()) {
				listView.setSelection(position);
				listView.setItemChecked(position, true);
			} else {
				onSnapshotChanged();
			}
		}
	}

	private boolean hasThreadId() {
		return args.threadId != -1;
	}

	private void updateTitle() {
		if (isThreadModeOn()) {
			if (args.isSearch) {
				setTitleText(null, Strings.searchTitle());
			} else {
				setTitleText(null, folderModel.getName());
			}
		} else {
			String folderName = folderModel.getName();
			// These protocols store folder names percent-encoded, so "My%20Folder" is shown as "My
			// Folder". An explicit name from the arguments always wins.
			if (Protocols.URL_ENCODED.equals(protocolName)) {
				folderName = Uri.decode(folderName);
			}
			if (args.name != null) {
				folderName = args.name;
			}
			setTitleText(args.email, folderName);
		}
	}

	/**
	 * The activity title is blanked because the custom location view shows the names instead. A
	 * null email hides the account line.
	 */
	private void setTitleText(String email, String folder) {
		CommonUtils.activityOf(this).setTitle(null);

		if (email == null) {
			Utils.hide(new View[] { accountNameView });
		} else {
			CharSequence displayName = Accounts.getDisplayName(email);
			accountNameView.setText(displayName);
			Utils.show(new View[] { accountNameView });
		}

		folderNameView.setText(folder);
	}

	private boolean isThreadModeOn() {
		return isThreadMode;
	}

	private boolean accountExists(String email) {
		return Services.get(AccountsStore.class).get(email) != null;
	}

	private void initServices() {
		eventBus5 = Services.get(EventBus.class);
		premiumState = Services.get(PremiumState.class);
		syncIssues = Services.get(SyncIssues.class);
	}

	/**
	 * All subscriptions go through eventingRegistry. Handlers that touch views post their work
	 * with ui(), because events may come from other threads.
	 */
	private void subscribeEvents() {

		eventBus5.subscribe(eventingRegistry, new OnSwipeSettingsChanged() {
			@Override
			public void onChanged() {
				ui(new Runnable() {
					@Override
					public void run() {
						refreshSwipe();
					}
				});
			}
		});

		eventBus5.subscribe(eventingRegistry, new OnMessageSent() {
			@Override
			public void onSent(LocalMessage msg) {
				showUndoSnackbar(msg);
			}
		});

		eventBus5.subscribe(eventingRegistry, new OnBottomBarChanged() {

			@Override
			public void onChanged() {
				ui(new Runnable() {
					@Override
					public void run() {
						initBottomBar();
					}
				});

			}
		});

		eventBus5.subscribe(eventingRegistry, new OnAllowedOperationsChanged() {

			@Override
			public void onChanged() {
				ui(new Runnable() {
					@Override
					public void run() {
						onRefreshComplete();
					}
				});
			}
		});

		Utils.onChange(fragmentContext.dataChanged, new Runnable() {
			@Override
			public void run() {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			}
		});

		fragmentBus().subscribe(eventingRegistry, new OnMessageSelected() {
			@Override
			public void onSelected(final int msgIdx) {
				ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.onMessageSelected(msgIdx);
					}
				});
			}
		});

		eventBus5.subscribe(eventingRegistry, new OnAppReady() {
			@Override
			public void onReady() {
				ui(new Runnable() {
					@Override
					public void run() {
						runDeferredAction();
					}
				});
			}
		});

		eventBus5.subscribe(eventingRegistry, new OnListSettingsChanged() {

			@Override
			public void onChanged() {
				ui(new Runnable() {
					@Override
					public void run() {
						if (listView != null) {
							updateChoiceMode();
						}
					}
				});
			}
		});

		fragmentBus().subscribe(eventingRegistry, new OnPreferencesChanged() {

			@Override
			public void onChanged() {
				ui(new Runnable() {
					@Override
					public void run() {
						onPreferencesChanged();
					}
				});
			}
		});

		ActionEvents.subscribe(eventingRegistry, new OnEnterSelectionMode() {
			@Override
			public void onEnter() {
				cancelSwipeAndExit();
			}
		});

		eventBus5.subscribe(eventingRegistry, new OnInfoBarDismissed() {
			@Override
			public void onDismissed() {
				hideInfoBarIfShown();
			}
		});

		Purchases.events.subscribe(eventingRegistry, new OnPurchasesChanged() {
			@Override
			public void onChanged(PurchaseCache cache) {
				ui(new Runnable() {
					@Override
					public void run() {
						hideSpamPluginViews();
					}
				});
			}
		});

		fragmentBus().subscribe(eventingRegistry, new OnFolderSwitch() {
			@Override
			public void onSwitch() {
				onFolderSwitch();
			}
		});

		eventBus5.subscribe(eventingRegistry, new OnCloseScreen() {

			@Override
			public void onClose(Class<?> type) {
				ScreenEvents.onClose(MessagesListFragment.this, type);
			}
		});

		fragmentBus().subscribe(eventingRegistry, new OnFinish() {

			@Override
			public void onFinish() {
				MessagesListFragment.this.onFinish();
			}
		});

		accountBus().subscribe(eventingRegistry, new OnUidsRemoved() {

			@Override
			public void onRemoved(String[] uids) {
				onUidsAction(uids);
			}
		});

		eventBus5.subscribe(eventingRegistry, new OnSyncDone() {

			@Override
			public void onDone() {
				ui(new Runnable() {
					@Override
					public void run() {
						onSyncDone();
					}
				});
			}
		});

		eventBus5.subscribe(eventingRegistry, new OnAccountChanged() {

			@Override
			public void onChanged(String email) {
				// Only changes to this list's account, compared ignoring case, refresh the action
				// mode.
				if (isCurrentAccount(email)) {
					ui(new Runnable() {
						@Override
						public void run() {
							onAccountsChanged();
						}
					});
				}
			}
		});

		accountBus().subscribe(eventingRegistry, new OnSelectionCleared() {

			@Override
			public void onCleared() {
				ui(new Runnable() {

					@Override
					public void run() {
						onSelectionCleared();
					}
				});
			}
		});

		accountBus().subscribe(eventingRegistry, new OnCheckedChanged() {

			@Override
			public void onCheckedChanged(boolean isChecked) {
				ui(new Runnable() {

					@Override
					public void run() {
						onSelectionChanged();
					}
				});
			}
		});

		eventBus5.subscribe(eventingRegistry, new OnFolderCommands() {
			@Override
			public void onCommands(String email, String path, List<FolderCommand> commands,
					boolean groupByThread) {
				// Commands apply only to this exact account and path, compared case-sensitively,
				// and only to the same thread grouping.
				if (isSameFolder(email, path) && args.groupByThread == groupByThread) {
					for (FolderCommand command : commands) {
						handleCommand(command);
					}
				}
			}
		});

		Utils.eventsOf(snapshot).subscribe(eventingRegistry, new OnOpenSpecialFolder() {
			@Override
			public void onOpen() {
				Utils.resetFolder(args.email, args.path);
				Context context = getContext();
				Intent intent = MessagesHostActivity.createFolderIntent(context, args.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", Strings.specialFolderTitle(), false);
				intent.putExtra("Crouton", Strings.specialFolderCrouton());
				context.startActivity(intent);
			}
		});

		Utils.eventsOf(snapshot).subscribe(eventingRegistry, new OnSnapshotChanged() {

			@Override
			public void onChanged() {
				// Snapshot events can still arrive after destroy has nulled the loader and
				// snapshotter.
				if (isDead()) {
					return;
				}

				Track.it("snapshot changed", "Progress");

				messagesSnapshotter.onSnapshotChanged();
				swipeTouchHandler.reset();

				if (isDetailsVisible()) {
					onSnapshotChanged();
				}

				if (args.isSearch) {
					listRenderer.onSearchResults(snapshot.items);
				}

				// Open-on-start happens once, on the first snapshot change after creation.
				if (args.openOnStart && !argsSent) {
					argsSent = true;

					OpenMessageArgs messageArgs = new OpenMessageArgs();
					messageArgs.email = args.email;
					messageArgs.path = args.path;
					messageArgs.uid = args.uid;
					messageArgs.msgno = args.msgno;
					messageArgs.messageKey = args.messageKey;
					messageArgs.size = args.size;
					startMessageView(messageArgs);
				}
			}
		});

		eventBus5.subscribe(eventingRegistry, new OnFolderTypeChanged() {

			@Override
			public void onChanged(FolderType type) {
				refreshForFolderTypes(new FolderType[] { type });
			}

		});

		eventBus5.subscribe(eventingRegistry, new OnFilterChanged() {

			@Override
			public void onChanged(final MessageFilter filter) {
				ui(new Runnable() {
					@Override
					public void run() {
						applyFilter(filter);
					}
				});
			}
		});
	}

	protected void onFinish() {
	}

	protected void onUidsAction(String[] uids) {
		selectionController.clear();
	}

	protected void onSyncDone() {
		// During selection the action bar is left alone. Icons are refreshed only in normal mode.
		if (mode == MODE_NORMAL) {
			refreshActionMode();
		}
	}

	protected void onAccountsChanged() {
		if (mode == MODE_NORMAL) {
			refreshActionMode();
		}
	}

	protected void onSelectionChanged() {
		updateActionModeTitleAndMode();
	}

	protected void onSelectionCleared() {
		updateActionModeTitleAndMode();
	}

	/**
	 * The first checked item switches into action mode and the last unchecked one switches back.
	 * While in action mode the title shows the checked count, e.g. "3".
	 */
	private void updateActionModeTitleAndMode() {
		int checkedCount = checkedItems.count();
		if (mode == MODE_NORMAL && (checkedCount > 0)) {
			toggleActionMode();
		}
		if (mode == MODE_ACTION && (checkedCount == 0)) {
			toggleActionMode();
		}
		if (mode == MODE_ACTION) {
			actionMode.setTitle(checkedCount + "");
		}
		updateActionModeTitle();
	}

	/**
	 * Ignored while the fragment is closing. A request for the mode already in effect changes
	 * nothing, because toggleActionMode only flips between the two modes.
	 */
	protected void setActionModeActive(boolean active) {
		if (FragmentUtils.isClosing(this)) {
			return;
		}

		if (active) {
			if (mode == MODE_ACTION) {
				return;
			}
			toggleActionMode();
		} else {
			if (mode == MODE_NORMAL) {
				return;
			}
			toggleActionMode();
		}
		updateActionModeTitle();
	}

	final void updateActionModeTitle() {
		if (mode != MODE_ACTION || actionMode == null) {
			return;
		}

		int count = checkedItems.count();
		actionMode.setTitle(count + "");
	}

	protected void applyFilter(MessageFilter filter) {
		// A filter applies only when both email and path match this list, ignoring case.
		if (StringUtils.equalsIgnoreCase(filter.email, args.email)) {
			if (StringUtils.equalsIgnoreCase(filter.path, args.path)) {
				setFilter(filter);
			}
		}
	}

	/**
	 * Refreshes only when this list's folder type is one of the given types, e.g. Outbox or Sent
	 * after a message is sent.
	 */
	private void refreshForFolderTypes(final FolderType... types) {
		ui(new Runnable() {
			@Override
			public void run() {
				if (isDead()) {
					return;
				}
				if (folderModel == null) {
					return;
				}

				FolderType folderType = folderModel.getType();
				for (FolderType type : types) {
					if (folderType == type) {
						folderSync.refresh();
					}
				}
			}
		});
	}

	private void openMessage(String uid, final int msgno, final AccountMessage msg) {

		OpenMessageArgs args = buildOpenArgs(uid, msgno, msg);

		Preferences prefs = Preferences.edit();
		// In conversation mode openArgs is cleared, so nothing is saved in onSaveInstanceState or
		// adjusted in onResume. Otherwise the opened message's arguments are kept for both.
		if (prefs.isConversationMode) {
			openArgs = null;
		} else {
			openArgs = args;
		}

		startMessageView(args);
	}

	private OpenMessageArgs buildOpenArgs(String uid, final int msgno, final AccountMessage msg) {
		OpenMessageArgs args = new OpenMessageArgs();
		args.groupByThread = this.args.groupByThread;
		args.threadSize = msg.threadCount;
		args.threadId = msg.threadId;
		args.uid = uid;
		args.msgno = msgno;
		args.messageKey = msg.key;
		args.size = msg.size;
		args.email = this.args.email;
		args.path = this.args.path;
		args.name = this.args.name;
		return args;
	}

	private void startMessageView(OpenMessageArgs args) {
		UsageTracker.messageOpened(args);

		final int messagesCount = messagesLoader.getCount();

		String email = emailOf(args);

		// A thread of more than one message opens the thread list together with a message view. A
		// single-message thread and a flat list open the message directly and mark it seen locally
		// at once.
		if (args.groupByThread) {
			if (args.threadSize > 1) {
				Intent intent = createIntentForThread(CommonUtils.activityOf(this), args.threadId, args.email, args.path, args.name, 26);

				boolean allowUpDown = true;
				int msgno = MessageIndexes.boundedIndex(0, args.threadSize);

				Intent messageIntent = MessageFragment.createIntent(CommonUtils.activityOf(this), 2, email, args.path, false, args.threadId, allowUpDown, args.name, args.uid, args.messageKey, args.size, null, msgno, messagesCount,
						isOfflineMode());

				fragmentBus().get(OnOpenThread.class).onOpenThread(intent, messageIntent);
			} else {
				boolean allowUpDown = false;
				Intent intent = MessageFragment.createIntent(CommonUtils.activityOf(this), 2, email, args.path, args.groupByThread, args.threadId, allowUpDown, args.name, args.uid, args.messageKey, args.size, null, args.msgno, messagesCount,
						isOfflineMode());
				fragmentBus().get(OnOpenMessage.class).onOpenMessage(intent);
				messagesLoader.setSeen(new String[] { args.uid }, true);
			}
		} else {
			boolean allowUpDown = true;
			int threadId;
			// Inside a thread list the message keeps its thread id. In a folder list it is opened
			// with -1 (no thread).
			if (this.args.threadId != -1) {
				threadId = args.threadId;
			} else {
				threadId = -1;
			}
			Intent intent = MessageFragment.createIntent(CommonUtils.activityOf(this), 2, email, args.path, args.groupByThread, threadId, allowUpDown, args.name, args.uid, args.messageKey, args.size, null, args.msgno, messagesCount,
					isOfflineMode());
			fragmentBus().get(OnOpenMessage.class).onOpenMessage(intent);
			messagesLoader.setSeen(new String[] { args.uid }, true);
		}
	}

	private static String emailOf(OpenMessageArgs args) {
		String email = args.email;
		return email;
	}

	private void loadArguments() {
		args = ListArguments.from(getArguments());
	}

	private void initListView() {
		touchContainer = (MyLinearLayout) CommonUtils.findView(this, R.id.touch_container);

		listView = (ZebraListView) getListView();

		infoBar.bind(CommonUtils.findView(this, R.id.info_bar));

		listView.setCacheColorHint(0);
		listView.setZebraEnabled(false);

		updateFastScroll();

		// Before API 11 the fast-scroll thumb drawable is set by hand.
		if (Build.VERSION.SDK_INT < 11) {
			Drawable drawable1 = getResources().getDrawable(R.drawable.fastscroll_thumb_blue_holo);
			CommonUtils.setFastScrollThumb(listView, drawable1);
		}

		updateListPadding();

		pullToRefresh = (PullToRefreshLayout) CommonUtils.cast(findViewById(R.id.ptr_layout));
		OnRefreshListener refreshListener = new OnRefreshListener() {
			@Override
			public void onRefreshStarted(View view) {
				MessagesListFragment.this.refreshMessages();
			}
		};

		FragmentActivity activity = (FragmentActivity) CommonUtils.activityOf(this);
		Options.Builder ob = new Options.Builder();
		// The pull must cover 30% of the list's height before a refresh starts.
		ob.scrollDistance(0.3f);
		Options options = ob.build();
		// Only the list itself responds to pull-to-refresh.
		ActionBarPullToRefresh.from(activity).theseChildrenArePullable(new int[] { android.R.id.list }).options(options).listener(refreshListener).setup(pullToRefresh);
	}

	/**
	 * In the spam folder the warning toast is shown, but the change still goes ahead. The local
	 * list is updated only after the server reports success and only while the fragment is alive.
	 */
	private void setUidsSeen(final String[] uids, final boolean isSeen) {
		if (isSpamFolder) {
			Toasts.show(Strings.spamFolderWarning());
		}
		folderModel.setSeen(uids, isSeen, new PacketCallback() {
			@Override
			public void onDone(Packet packet) {
				if (!isDead() && packet.isOk()) {
					messagesLoader.setSeen(uids, isSeen);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		activityResults.dispatch(requestCode, resultCode, data);

		// activityResults sees every result. Account helpers see only results that were not
		// cancelled.
		if (resultCode != Activity.RESULT_CANCELED) {
			accountsHolder.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void handleCommand(FolderCommand command) {
		if (messagesLoader == null) {
			return;
		}
		// Delete and Move drop openArgs, so a message that is gone is not reopened from saved
		// state. Cancel reloads from the server.
		if ("Delete".equals(command.action)) {
			messagesLoader.remove(command.uids);
			openArgs = null;
		} else if ("Move".equals(command.action)) {
			selectionController.clear();
			openArgs = null;
		} else if ("SetSeen".equals(command.action)) {
			messagesLoader.setSeen(command.uids, command.seen);
		} else if ("SetFlag".equals(command.action)) {
			messagesLoader.setFlagged(command.uids, command.flagged);
		} else if ("Cancel".equals(command.action)) {
			refreshMessages();
		}
	}

	private void subscribeActions() {
		fragmentBus().subscribe(eventingRegistry, new ActionListener() {

			@Override
			public void onSetSeen(String[] uids, boolean isSeen) {
				// Every uid action is dropped while the fragment is dead or paused, and also when
				// the uid array is empty.
				if (!isBusy() && hasUids(uids)) {
					setUidsSeen(uids, isSeen);
				}
			}

			@Override
			public void onRefresh() {
				if (!isBusy()) {
					refreshMessages();
				}
			}

			@Override
			public void onCopyToAccount(String email, String[] uids, Runnable onDone,
					boolean betweenAccounts, boolean isCopyOnly) {
				if (!isBusy() && hasUids(uids)) {
					copyToAccount(email, uids, onDone, betweenAccounts, isCopyOnly);
				}
			}

			@Override
			public void onMenuItem(int id, String email, String[] uids,
					MenuItem item) {
				if (!isBusy() && hasUids(uids)) {
					runMenuAction(id, email, uids, item.getIntent());
				}
			}

			@Override
			public void onMove(String email, String[] uids) {
				if (!isBusy() && hasUids(uids)) {
					moveOrCopyUids(email, uids);
				}
			}

			@Override
			public void onMoveToSpecialFolder(String[] uids) {
				if (!isBusy() && hasUids(uids)) {
					deleteUids(uids);
				}
			}

			@Override
			public void onDelete(String[] uids, DeleteOptions deleteOptions) {
				if (!isBusy() && hasUids(uids)) {
					confirmDelete(uids, deleteOptions);
				}
			}

			@Override
			public void onSendAsAttachments(String[] uids) {
				if (!isBusy() && hasUids(uids)) {
					sendAsAttachments(uids);
				}
			}

			@Override
			public void onExport(String[] uids) {
				if (!isBusy() && hasUids(uids)) {
					showSwipeMenu(uids);
				}
			}

			@Override
			public void onMoveWithMover(String[] uids) {
				if (!isBusy() && hasUids(uids)) {
					moveUidsByMover(uids);
				}
			}

			@Override
			public void onInvalidate() {
				if (!isBusy()) {
					listAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSendOutbox() {
				if (!isBusy()) {
					OutboxSender.getInstance().sendNow();
				}
			}

			@Override
			public void onEmptyFolder(String email, String path) {
				if (!isBusy()) {
					openFolder(email, path);
				}
			}

			@Override
			public void onOpenSettings() {
				if (!isBusy()) {
					Activity context = CommonUtils.activityOf(self());
					CommonUtils.startActivity(context, GlobalPreferencesActivity.class);
				}
			}

			@Override
			public void onManageAccounts() {
				if (!isBusy()) {
					accountsLoader.showAccounts();
				}
			}

			@Override
			public void onFilter() {
				if (!isBusy()) {
					onSortRequested();
				}
			}

			@Override
			public void onSetFlagged(String[] uids, boolean isSet) {
				if (!isBusy() && hasUids(uids)) {
					setUidsFlagged(uids, isSet);
				}
			}

			@Override
			public void onRestart() {
				if (!isBusy()) {
					self().startHostActivity();
				}
			}

			@Override
			public void onToggleExtras() {
				if (!isBusy()) {
					listRenderer.toggle();
				}
			}

			@Override
			public void onSort() {
				if (!isBusy()) {
					showSortDialog();
				}
			}

			@Override
			public void onCopy(String[] uids) {
				if (!isBusy() && hasUids(uids)) {
					self().copyUids(uids);
				}
			}

			@Override
			public void onCopyTo(String[] uids) {
				if (!isBusy() && hasUids(uids)) {
					self().copyUidsTo(uids);
				}
			}

			@Override
			public void onHelp() {
				openHelpActivity();
			}

			@Override
			public void onReserved() {
			}

			@Override
			public void onArchive(String email, String[] uids) {
				if (!isBusy() && hasUids(uids)) {
					archiveUids(email, uids);
				}
			}

			@Override
			public void onDiagnostics() {
				runDiagnostics();
			}

			@Override
			public void onCategorize(String[] uids) {
				if (!isBusy() && hasUids(uids)) {
					labelUidsWithCategory(uids);
				}
			}
		});

		initActionHandler();
	}

	private void initActionHandler() {
		AllowedOperations allowedOps = getAllowedOps();

		actionHandler = new ActionHandler(fragmentBus(), host(),
				allowedOps, args.email, args.path,
				messagesLoader, folderModel.getType(), checkedItems,
				filterHolder, isOfflineMode(), listRenderer.getExtrasState(), args.isSearch);
	}

	private AllowedOperations getAllowedOps() {
		return AllowedOperations.of(args.email, args.path);
	}

	protected void showSortMenu(View anchor) {
		List<PopupItem> items = CommonUtils.newArrayList();

		items.add(Utils.menuItem(71, Strings.testSubMenuFirst()));
		items.add(Utils.menuItem(72, Strings.testSubMenuSecond()));

		PopupListener listener = new PopupListener() {
			@Override
			public boolean keepOpen() {
				return false;
			}

			@Override
			public void onItemClick(int index, View itemView) {
				showSortMenu(itemView);
			}
		};
		PopupMenus.show(anchor, items, listener);
	}

	private void logSleep(String message, Object... args) {
		Track.me("Sleep", message, args);
	}

	/**
	 * Diagnostic routine. It reads theme attributes and prints date formatting and parsing
	 * results. Only non-production builds write icon files or show the debug dialog.
	 */
	protected void runDiagnostics() {
		Resources.Theme theme = getContext().getTheme();
		ThemeAttributes.getString(theme, R.attr.styleName);
		ThemeAttributes.getString(theme, R.attr.styleNameV2);
		ThemeAttributes.getResourceId(theme, R.attr.foo1);
		ThemeAttributes.getString(theme, R.attr.foo2);
		ThemeAttributes.getInt(theme, R.attr.foo3, -1);

		System.nanoTime();

		Resources r = getResources();
		Resources.Theme darkTheme = r.newTheme();
		darkTheme.applyStyle(R_.style.Md_Dark, true);
		ThemeAttributes.getString(darkTheme, R.attr.styleName);
		ThemeAttributes.getString(darkTheme, R.attr.styleNameV2);
		ThemeAttributes.getResourceId(darkTheme, R.attr.foo1);

		TypedArray ss = darkTheme.obtainStyledAttributes(R.styleable.StyleNameV2);
		try {
			String s1 = ss.getString(0);
			CommonUtils.isEmpty(s1);
		} finally {
			ss.recycle();
		}

		logSleep("Restart timer: %s", restartTimer.alarm);

		Calendar calendar = Calendar.getInstance();
		calendar.set(2018, 1, 28, 1, 26, 19);
		Date dt = calendar.getTime();
		String result = formatUtcDate(dt, new Locale("en"));
		System.out.println("Result: " + result);
		result = formatUtcDate(dt, new Locale("ar"));
		System.out.println("Result: " + result);
		result = formatUtcDate(dt, new Locale("bn"));
		System.out.println("Result: " + result);

		String english = formatUtcDate(dt, new Locale("en"));
		for (Locale locale : Locale.getAvailableLocales()) {
			String text = formatUtcDate(dt, locale);
			if (CommonUtils.areEqual(text, english)) {
				System.out.println(String.format("locale: %s, date: %s)", locale, text));
			}
		}

		try {
			Date dt2 = parseUtcDate("2018-02-28T01:26:19Z", new Locale("en"));
			System.out.println("Parsed: " + dt2);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		try {
			Date dt2 = parseUtcDate("2018-02-28T01:26:19Z", new Locale("ar"));
			System.out.println("Parsed: " + dt2);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		try {
			Date dt2 = parseUtcDate("\u00d9\u00a2\u00d9\u00a0\u00d9\u00a1\u00d9\u00a8-\u00d9\u00a0\u00d9\u00a2-\u00d9\u00a2\u00d9\u00a8T\u00d9\u00a0\u00d9\u00a1:\u00d9\u00a2\u00d9\u00a6:\u00d9\u00a1\u00d9\u00a9Z",
					new Locale("en"));
			System.out.println("Parsed: " + dt2);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		try {
			Date dt2 = parseUtcDate("\u00d9\u00a2\u00d9\u00a0\u00d9\u00a1\u00d9\u00a8-\u00d9\u00a0\u00d9\u00a2-\u00d9\u00a2\u00d9\u00a8T\u00d9\u00a0\u00d9\u00a1:\u00d9\u00a2\u00d9\u00a6:\u00d9\u00a1\u00d9\u00a9Z",
					new Locale("ar"));
			System.out.println("Parsed: " + dt2);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		if (!Utils.isProduction()) {
			// 160, 240, 320 and 480 dpi are the mdpi, hdpi, xhdpi and xxhdpi densities named in
			// each output path.
			int resid = R.drawable.ic_bug_report_black_18dp;
			try {
				writeScaledIcon(resid, 160, "output/drawable-mdpi/ic_swipe_move_to_spam.png");
				writeScaledIcon(resid, 240, "output/drawable-hdpi/ic_swipe_move_to_spam.png");
				writeScaledIcon(resid, 320, "output/drawable-xhdpi/ic_swipe_move_to_spam.png");
				writeScaledIcon(resid, 480, "output/drawable-xxhdpi/ic_swipe_move_to_spam.png");
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}

			if (Utils.isDebugDialogEnabled()) {
				Context context = ContextWrappers.wrap(getContext());
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				AlertDialog[] dialog = new AlertDialog[1];
				ViewBuilder scroll = ViewBuilder.of(new ScrollView(context));
				ViewBuilder linear = ViewBuilder.child(scroll, new LinearLayout(context)).orientation(1).matchWidth()
						.padding(Utils.dp24);

				ViewBuilder group = ViewBuilder.child(linear, new RadioGroup(context)).fillWidth();
				ViewBuilder.child(group, new TextView(context)).text("FAB marging:");
				Box<Integer> box = new Box<Integer>() {
					@Override
					public void set(Integer value) {
						Utils.fabMargin = value;
						updateFabMargin();
					}

					@Override
					public Integer get() {
						return Utils.fabMargin;
					}
				};
				addRadioOption(context, group, box, 0, "0dip");
				addRadioOption(context, group, box, Utils.dp16, "16dp");
				addRadioOption(context, group, box, Utils.dp24, "24dp");
				addRadioOption(context, group, box, Utils.dp32, "32dp");
				addRadioOption(context, group, box, Utils.dp48, "48dp");
				addRadioOption(context, group, box, Dimensions.dp(56), "56dp");

				ViewBuilder.child(linear, new Button(context)).text("Sanebox").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putInt("OAuthProviderId", 5);
						OAuthFlows.get(2).start(getActivity(), extras, 43);
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("android.resource://").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ContentResolver contentResolver = CommonUtils.getContentResolver();
						Uri uri = Uri.parse("android.resource://com.elmelia/drawable/answered");
						try {
							InputStream is = contentResolver.openInputStream(uri);
							is.close();
						} catch (Exception e) {
							Track.it(e);
						}
						try {
							AssetFileDescriptor fd = contentResolver.openAssetFileDescriptor(uri, "r");
							fd.close();
						} catch (Exception e) {
							Track.it(e);
						}
						try {
							ParcelFileDescriptor fd = contentResolver.openFileDescriptor(uri, "r");
							fd.close();
						} catch (Exception e) {
							Track.it(e);
						}
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("Test sub menus").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSortMenu(v);
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("Assert address categorization")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								assertAddressCategorization();
							}
						});

				ViewBuilder.child(linear, new Button(context)).text("Add account > Google").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putInt("OAuthProviderId", 1);
						OAuthFlows.get(2).start(getActivity(), extras, 43);
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("Corrupt OAuth Token").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.corruptOAuthToken();
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("Refresh OAuth Token").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.refreshOAuthToken();
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("Manage SmartInbox Categories")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommonUtils.startActivity(getContext(), ManageCategoriesActivity.class);
							}
						});

				ViewBuilder.child(linear, new Button(context)).text("MigrationTo108 tests").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Database db = Utils.getDatabase();
						MigrationTo108.update_offline_mailbox_messages_table(db);
					}
				});

				ViewBuilder.child(linear, new Button(context)).text(Strings.mailFilteringRules()).onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RulesListActivity.start(getContext(), RuleKind.MailFiltering);
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("MigrationTo107 tests").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Database db = Utils.getDatabase();
						MigrationTo107.update_preferences_table(db);
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("Add duplicates (ActiveRecords)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Database db = Utils.getDatabase();
								Utils.addDuplicates(db, PeopleRow.class);
								Utils.addDuplicates(db, SpecialFolderRow.class);
								Utils.addDuplicates(db, FolderRow.class);
								Utils.addDuplicates(db, NotificationRow2.class);
							}
						});

				ViewBuilder.child(linear, new Button(context)).text("Remove duplicates (ActiveRecords)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Database db = Utils.getDatabase();
								MigrationTo106.remove_duplicates(db);
							}
						});

				ViewBuilder.child(linear, new TintCheckBox(context)).text("Show both aggregate and separate notifications")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.showBothNotifications = ((CheckBox) v).isChecked();
							}
						}).checked(Utils.showBothNotifications);

				ViewBuilder.child(linear, new Button(context)).text("Main DB -> /sdcard/01.db")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									FileUtils.copy(CommonUtils.toFile(Paths.mainDatabase()), CommonUtils.toFile("/sdcard/01.db"));
								} catch (IOException e) {
									logSleep(e.toString());
								}
							}
						});

				ViewBuilder.child(linear, new Button(context)).text("Identities").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IdentitiesListActivity.start(getContext());
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("Rule editor (first mail filtering rule)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								RuleService ruleService = Services.get(RuleService.class);
								List<Rule> rules = ruleService.getRules(RuleKind.MailFiltering);
								Rule rule = CommonUtils.first(rules);
								if (rule == null) {
									logSleep("No mail filtering rules found");
								} else {
									RuleEditorMatchBy.start(getActivity(), rule.id);
								}
							}
						});

				group = ViewBuilder.child(linear, new RadioGroup(context)).fillWidth();
				ViewBuilder.child(group, new TextView(context)).text("Nav drawer icons color:");
				addIconsColorOption(context, group, IconsColor.Blue, "Blue");
				addIconsColorOption(context, group, IconsColor.Orange, "Orange");
				addIconsColorOption(context, group, IconsColor.ColorPrimary, "colorPrimary");
				addIconsColorOption(context, group, IconsColor.ColorPrimaryDark, "colorPrimaryDark");

				ViewBuilder.child(linear, new Button(context)).text("Dump Accounts (see System.out)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								StringBuilder sb = new StringBuilder();
								String createTableSql = Schema.getCreateSql(Utils.getDatabase(), "accounts");
								sb.append(createTableSql + "\n");
								for (String email : Accounts.getEmails()) {
									Account account = Accounts.get(email);
									sb.append(String.format("%s, %s\n", account.id, account.email));
								}
								System.out.println(sb.toString());
							}
						});

				group = ViewBuilder.child(linear, new RadioGroup(context)).fillWidth();
				ViewBuilder.child(group, new TextView(context)).text("FAB:");
				Box<Boolean> box1 = new Box<Boolean>() {
					@Override
					public void set(Boolean value) {
						Preferences prefs = Preferences.edit();
						prefs.fab = value;
						prefs.save();
					}

					@Override
					public Boolean get() {
						return Preferences.current().fab;
					}
				};
				addRadioOption(context, group, box1, true, "Turn On");
				addRadioOption(context, group, box1, false, "Turn Off");

				group = ViewBuilder.child(linear, new RadioGroup(context)).fillWidth();
				ViewBuilder.child(group, new TextView(context)).text("On search cross clicked:");
				addSearchCrossOption(context, group, !Utils.closeSearchImmediately, "First clear the box. Close search mode when box is empty.");
				addSearchCrossOption(context, group, Utils.closeSearchImmediately, "Close search mode immediately");

				group = ViewBuilder.child(linear, new RadioGroup(context)).fillWidth();
				ViewBuilder.child(group, new TextView(context)).text("On arrow click:");
				ViewBuilder r1 = ViewBuilder.child(group, new TintRadioButton(context)).text("Switch to account")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.arrowClick = Utils.ArrowClick.SwitchToAccount;
							}
						});
				ViewBuilder r2 = ViewBuilder.child(group, new TintRadioButton(context)).text("Go to inbox")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.arrowClick = Utils.ArrowClick.GoToInbox;
							}
						});
				// arrowClick must be one of the two listed values. Any other value throws.
				if (Utils.arrowClick == Utils.ArrowClick.SwitchToAccount) {
					r1.checked(true);
				} else {
					if (Utils.arrowClick != Utils.ArrowClick.GoToInbox) {
						throw new UnexpectedException(Utils.arrowClick);
					}
					r2.checked(true);
				}

				ViewBuilder.child(linear, new TintCheckBox(context)).text("Show 'SPECIAL FOLDERS' title when collapsed")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.showSpecialFoldersTitle = ((CheckBox) v).isChecked();
							}
						}).checked(Utils.showSpecialFoldersTitle);

				group = ViewBuilder.child(linear, new RadioGroup(context)).fillWidth();
				ViewBuilder.child(group, new TextView(context)).text("Folders mode:");
				addFoldersModeOption(context, group, Utils.FoldersMode.Mode1, "Mode # 1 (static tree)");
				addFoldersModeOption(context, group, Utils.FoldersMode.Mode2, "Mode # 2 (dynamic tree)");

				b.setView(scroll.view());
				b.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				dialog[0] = b.create();
				dialog[0].show();
			}
		}
	}

	/**
	 * The pattern has a literal 'Z'. The locale decides the digits and symbols used, so other
	 * locales can produce text unlike the English form.
	 */
	private String formatUtcDate(Date dt, Locale locale) {
		String utcFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
		DateFormat utcFormatter = new SimpleDateFormat(utcFormat, locale);
		return utcFormatter.format(dt);
	}

	private Date parseUtcDate(String dt, Locale locale) throws ParseException {
		String utcFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
		DateFormat utcFormatter = new SimpleDateFormat(utcFormat, locale);
		return utcFormatter.parse(dt);
	}

	private void writeTestFile(File root) {
		try {
			File outputFolder = CommonUtils.child(root, "tests");
			CommonUtils.mkdirs(outputFolder);

			FileUtils.writeText("test", CommonUtils.child(outputFolder, CommonUtils.newGuid() + ".txt"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void writeScaledIcon(int iconResId, int dpi, String path) throws IOException {
		Resources r = CommonUtils.getResources();

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding with inDensity set scales the bitmap from that density to the device's.
		options.inDensity = dpi;
		Bitmap background = BitmapFactory.decodeResource(r, R.drawable.ic_swipe_blank, options);
		Bitmap icon = BitmapFactory.decodeResource(r, R.drawable.ic_bug_report_black_18dp, options);

		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		Bitmap b = Bitmap.createBitmap(background.getWidth(), background.getHeight(), conf);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		c.drawBitmap(background, 0, 0, p);

		// the icon is cut out of the background
		RectF iconPlacement = Geometry.centerIn(new Rect(0, 0, icon.getWidth(), icon.getHeight()), background.getWidth(), background.getHeight());
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		c.drawBitmap(icon, iconPlacement.left, iconPlacement.top, p);

		File file = Utils.outputFile(path);
		CommonUtils.ensureParentDir(file);
		Utils.savePng(b, file);
	}

	private boolean showTestDialog() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		new TestDialogFragment().show(fragmentManager, "dialog");
		return true;
	}

	private void addIconsColorOption(Context context, ViewBuilder group, final IconsColor color, String title) {
		ViewBuilder.child(group, new TintRadioButton(context)).text(title).onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.navDrawerIconsColor = color;
			}
		}).checked(Utils.navDrawerIconsColor == color);
	}

	private void addFoldersModeOption(Context context, ViewBuilder group, Utils.FoldersMode value, String title) {
		Box<Utils.FoldersMode> box = new Box<Utils.FoldersMode>() {
			@Override
			public void set(Utils.FoldersMode value) {
				Utils.foldersMode = value;
			}

			@Override
			public Utils.FoldersMode get() {
				return Utils.foldersMode;
			}
		};
		addRadioOption(context, group, box, value, title);
	}

	private void addSearchCrossOption(Context context, ViewBuilder group, boolean value, String title) {
		Box<Boolean> box = new Box<Boolean>() {
			@Override
			public void set(Boolean value) {
				Utils.closeSearchImmediately = value;
			}

			@Override
			public Boolean get() {
				return Utils.closeSearchImmediately;
			}
		};
		addRadioOption(context, group, box, value, title);
	}

	/**
	 * The option starts checked when the box's current value is the same object as value.
	 */
	private static <T> void addRadioOption(Context context, ViewBuilder group, final Box<T> box, final T value, String title) {
		ViewBuilder.child(group, new TintRadioButton(context)).text(title).onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				box.set(value);
			}
		}).checked(box.get() == value);
	}

	protected MessagesListFragment self() {
		return this;
	}

	protected boolean hasUids(String[] uids) {
		// uids must not be null. Only an empty array counts as "nothing to act on".
		return uids.length != 0;
	}

	/**
	 * A null email means the list's own account. Protocols with an archive folder move messages to
	 * Folders.archivePath; others use the account's ArchiveHelper.
	 */
	protected void archiveUids(String email, String[] uids) {
		if (email == null) {
			email = args.email;
		}
		String protocol = Protocols.protocolOf(email);
		if (Protocols.hasArchiveFolder(protocol)) {
			getCopyHelper(email).moveTo(uids, Folders.archivePath);
		} else {
			getArchiveHelper(email).archive(uids);
		}
	}

	protected void copyUids(String[] uids) {
		copyController.copy(uids);
	}

	private void copyUidsTo(String[] uids) {
		copyController.copyTo(uids);
	}

	private void copyToAccount(String email, String[] uids, Runnable onDone, boolean betweenAccounts, boolean isCopyOnly) {
		getCopyHelper(email).transfer(uids, onDone, betweenAccounts, isCopyOnly);
	}

	protected void moveOrCopyUids(String email, String[] uids) {
		getMoveHelper(email).move(uids);
	}

	protected void deleteUids(String[] uids) {
		getCurrentCopyHelper().moveTo(uids, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	private void moveToAccount(String email, String[] uids, Runnable onDone, boolean betweenAccounts) {
	}

	private void moveUidsByMover(String[] uids) {
		messageMover.move(uids);
	}

	private void confirmDelete(final String[] uids, final DeleteOptions deleteOptions) {
		if (isSpamFolder) {
			Toasts.show(Strings.spamFolderWarning());
		}
		OnConfirmed callback = new OnConfirmed() {
			@Override
			public void onConfirmed() {
				deleteConfirmed(uids, deleteOptions);
			}
		};
		confirmThen(callback);
	}

	public void confirmThen(final OnConfirmed callback) {
		new ConfirmDialog(CommonUtils.activityOf(this)) {
			@Override
			protected void onConfirmed() {
				callback.onConfirmed();
			}
		}.show(Strings.confirmTitle(), Strings.confirmMessage());
	}

	/**
	 * Same rules as setUidsSeen, for the flagged state.
	 */
	private void setUidsFlagged(final String[] uids, final boolean isSet) {
		if (isSpamFolder) {
			Toasts.show(Strings.spamFolderWarning());
		}
		folderModel.setFlagged(uids, isSet, new PacketCallback() {
			@Override
			public void onDone(Packet packet) {
				if (!isDead() && packet.isOk()) {
					messagesLoader.setFlagged(uids, isSet);
				}
			}
		});
	}

	private void deleteConfirmed(final String[] uids, DeleteOptions deleteOptions) {
		folderModel.delete(uids, deleteOptions, new PacketCallback() {
			@Override
			public void onDone(Packet packet) {
				// A null packet or a dead fragment is ignored. Rows are removed and
				// OnMessagesDeleted raised only when the packet has no error, but the selection is
				// refreshed either way.
				if (!isDead() && packet != null) {
					if (packet.error == null) {
						messagesLoader.remove(uids);
						CommonUtils.events(OnMessagesDeleted.class).onDeleted(CommonUtils.asList(uids));
					}
					selectionController.refresh();
				}
			}
		});
	}

	/**
	 * Every branch ends in onFinally, which posts onRefreshDone to the UI thread and stops the
	 * pull-to-refresh spinner. A local combined folder completes at once.
	 */
	public void refreshMessages() {
		Track.it("refresh", "Progress");
		if (isDead()) {
			return;
		}

		pullToRefresh.setRefreshing(true);
		messagesSnapshotter.onRefreshStarted();
		final Runnable onFinally = new Runnable() {
			@Override
			public void run() {
				ui(new Runnable() {
					@Override
					public void run() {
						onRefreshDone();
					}
				});
			}
		};

		if (isThreadModeOn()) {
			Utils.refreshAll(onFinally);
		} else if (isSpamFolder) {
			fragmentContext.bus.get(OnRefreshSpam.class).onRefresh(args.email, args.path, onFinally);
		} else if (Folders.isCombined(args.path)) {
			if (Folders.isRemoteCombined(args.path)) {
				Utils.refreshFolders(args.email, FolderNames.realPath(args.path), new PacketCallback() {
					@Override
					public void onDone(Packet packet) {
						onFinally.run();
					}
				});
			} else {
				onFinally.run();
			}
		} else {
			Utils.refreshAccount(args.email, onFinally);
		}
	}

	private void onRefreshDone() {
		if (pullToRefresh != null) {
			pullToRefresh.setRefreshComplete();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return actionHandler.handle(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// The action handler gets first chance at every item. Ids 99 and 101 open debug output;
		// anything else goes to the base class.
		if (!actionHandler.handle(item)) {
			switch (item.getItemId()) {
			case 99:
				Utils.dumpDebugInfo();
				break;
			case 101:
				UiUtils.openDebugScreen(getContext());
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return handled;
	}

	/**
	 * super.onDestroy runs first. Any failure during cleanup is logged and swallowed, so destroy
	 * itself never throws.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Track.me("Bug", "[onDestroy] this = %s", this);
		try {
			setListAdapter(null);
			// Released under the same condition that created the spam bar in setupViews.
			if (Folders.hasSpamFiltering(args.path)) {
				Services.get(SpamFilter.class).release(args.email);
			}
			if (outboxListener != null) {
				OutboxSender.getInstance().removeListener(outboxListener);
			}
			if (listAdapter != null) {
				listAdapter.close();
			}
			if (folderSync != null) {
				folderSync.close();
			}
			if (messagesLoader != null) {
				messagesLoader.close();
			}
			// The packet listener is removed before the facade reference is dropped, so later
			// packets cannot reach this fragment.
			if (messagesFacade != null) {
				messagesFacade.removeListener(packetListener);
			}
			listAdapter = null;
			messagesSnapshotter = null;
			snapshot = null;
			actionHandler = null;
			messagesFacade = null;
			messagesLoader = null;
			setListAdapter(null);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	private void onListTouched() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// On return, the opened message is either dropped and the snapshot hook rerun, or moved to
		// the saved message number and uid.
		if (openArgs != null && savedState != null) {
			if (savedState.resetNeeded) {
				openArgs = null;
				onSnapshotChanged();
			} else {
				openArgs.msgno = savedState.msgno;
				openArgs.uid = savedState.uid;
			}
		}
	}

	protected void onSortRequested() {
		showFilterDialog();
	}

	protected void showSortDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(CommonUtils.activityOf(this));
		Pair<String[], Integer[]> tmp = getSortOptions();
		String[] labels = tmp.first;
		final Integer[] values = tmp.second;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				applySortColumn(values[which]);
				dialog.dismiss();
			}
		};
		SortMode sortMode = getSortMode();
		// If no sort mode is stored, or its column is not offered, index stays -1 and no item is
		// preselected.
		int index = -1;
		if (sortMode != null) {
			index = Utils.indexOf(values, sortMode.column);
		}
		b.setSingleChoiceItems(labels, index, listener);
		AlertDialog dialog = b.create();
		dialog.show();
	}

	/**
	 * labels and values are parallel arrays: the label at index i selects sort column values[i],
	 * e.g. sortBySubject selects column 3. Combined folders offer only the first four columns.
	 */
	private Pair<String[], Integer[]> getSortOptions() {
		String[] labels;
		Integer[] values;
		if (Folders.isCombined(args.path)) {
			labels = CommonUtils.arrayOf(Strings.sortByDate(), Strings.sortBySender(), Strings.sortByUnread(), Strings.sortByFlagged());
			values = CommonUtils.arrayOf(1, 2, 6, 7);
		} else {
			labels = CommonUtils.arrayOf(Strings.sortByDate(), Strings.sortBySender(), Strings.sortByUnread(), Strings.sortByFlagged(),
					Strings.sortBySubject(), Strings.sortBySize(), Strings.sortByAttachments());
			values = CommonUtils.arrayOf(1, 2, 6, 7, 3, 4, 5);
		}
		return Utils.pair(labels, values);
	}

	protected void applySortColumn(int column) {
		SortMode sortMode = new SortMode();
		sortMode.email = args.email;
		sortMode.path = args.path;
		sortMode.isSearch = args.isSearch;
		sortMode.column = column;
		eventBus5.get(OnSortModeChanged.class).onChanged(sortMode);
	}

	protected SortMode getSortMode() {
		return Utils.getSortMode(args.email, args.path, args.isSearch);
	}

	private void showFilterDialog() {
		FilterDialog dialog = new FilterDialog(CommonUtils.activityOf(this), args.email, args.path, getFilter());
		dialog.show();
	}

	protected boolean isSameFolder(String email, String path) {
		return StringUtils.equals(email, args.email) && StringUtils.equals(path, args.path);
	}

	private void onSyncErrorClick() {
		openMessagesHost();
	}

	private void showIssueDetails() {
		SyncIssue issue = syncIssues.getDetailedIssue(args.email);
		if (issue != null) {
			ErrorDetails details = new ErrorDetails(issue.error);
			details.message = issue.message;
			if (issue.details != null) {
				try {
					details.protocol = AccountInfo.getProtocol(args.email);
					details.accountTitle = AccountTitles.of(args.email);
				} catch (Exception e) {
				}
			}

			Utils.tagError(details, "M004");
			ErrorReport.show(CommonUtils.activityOf(this), details);
		}
	}

	private void openMessagesHost() {
		MessagesHostActivity.start(CommonUtils.activityOf(this), null, LocalFolders.localAccount(),
				FolderPaths.pathOf(FolderType.Outbox));
	}

	private void cancelSwipeAndExit() {
		swipeTouchHandler.showCheckboxes();
		setActionModeActive(true);
	}

	/**
	 * Flips between the two modes and rebuilds the action bar, icons and menu for the new mode.
	 */
	private void toggleActionMode() {
		if (mode == MODE_NORMAL) {
			mode = MODE_ACTION;
		} else {
			mode = MODE_NORMAL;
		}

		refreshActionMode();
	}

	/**
	 * Entering action mode disables pull-to-refresh until the mode is destroyed. All error icons
	 * are hidden first and shown again only in normal mode.
	 */
	private void refreshActionMode() {
		if (mode == MODE_ACTION) {
			host().startActionMode(new ActionMode.Callback() {

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					actionMode = mode;

					actionHandler.createMenu(menu);

					pullToRefresh.setEnabled(false);

					return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					if (isDead()) {
						return true;
					}

					return actionHandler.handle(item);
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					onActionModeDestroyed();
				}
			});
		} else {
			if (actionMode != null) {
				actionMode.finish();
			}
			swipeTouchHandler.hideCheckboxes();
		}

		errorIcons.errorIcon.setVisibility(View.GONE);
		errorIcons.stuckErrorIcon.setVisibility(View.GONE);
		errorIcons.syncErrorIcon.setVisibility(View.GONE);

		if (mode != MODE_ACTION) {
			// The stuck-sync icon appears only while premium state is active and the folder is not
			// a search folder.
			if (premiumState.isActive() && !isSearchFolder()) {
				showStuckError();
			}

			if (syncIssues.hasIssues(args.email)) {
				showSyncError();
			}
		}

		if (mode == MODE_ACTION) {
			fragmentContext.headerControl.setEnabled(false);
		} else {
			fragmentContext.headerControl.setEnabled(true);
		}

		applyPendingChanges();

		host().invalidateMenu();
	}

	/**
	 * Flag and seen changes queued during selection are flushed on every action-mode refresh. The
	 * maps are cleared afterwards, so each change is applied at most once.
	 */
	final void applyPendingChanges() {
		if (CommonUtils.isNotEmpty(unflaggedChanges)) {
			UiUtils.applyFlagChanges(fragmentBus(), unflaggedChanges, Flags.Flag.FLAGGED);
		}
		if (CommonUtils.isNotEmpty(unseenChanges)) {
			UiUtils.applyFlagChanges(fragmentBus(), unseenChanges, Flags.Flag.SEEN);
		}

		unflaggedChanges.clear();
		unseenChanges.clear();
	}

	private boolean isSearchFolder() {
		return Utils.isSearchPath(args.path);
	}

	private void showStuckError() {
		errorIcons.stuckErrorIcon.setVisibility(View.VISIBLE);
	}

	private void showSyncError() {
		SyncIssue issue = syncIssues.getIssue(args.email);
		if (issue != null) {
			// Sync-kind issues get the sync icon; all other kinds get the generic error icon.
			if (issue.kind == SyncIssueKind.Sync) {
				errorIcons.syncErrorIcon.setVisibility(View.VISIBLE);
			} else {
				errorIcons.errorIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	private void onActionModeDestroyed() {
		selectionController.endSelection();
		pullToRefresh.setEnabled(true);
	}

	private void sendToAllAccounts(Packet req, final PacketCallback callback) {
		String[] accounts = getCombinedAccounts();

		// Countdown shared by all per-account replies. The caller's callback fires once, with a
		// null packet, when the last account answers. With no accounts nothing is sent and the
		// callback is never called.
		final int[] remains = new int[] { CommonUtils.length(accounts) };
		PacketCallback aggregateCallback = new PacketCallback() {
			@Override
			public void onDone(Packet packet) {
				// Replies may arrive on different threads, so the decrement and the zero test must
				// happen under one lock.
				synchronized (remains) {
					remains[0]--;
					if (remains[0] == 0) {
						callback.onDone(null);
					}
				}
			}
		};

		for (String email : accounts) {
			MessagesFacade facade = new MessagesFacade(email);
			// Each account gets its own clone of the request, so no two facades share one packet
			// instance.
			facade.send((Packet) req.clone(), aggregateCallback);
		}
	}

	private String[] getCombinedAccounts() {
		CombinedAccounts combinedAccounts = Services.get(CombinedAccounts.class);
		return combinedAccounts.getEmails();
	}

	private boolean isDetailsVisible() {
		View detailsFrame = CommonUtils.activityOf(this).findViewById(R.id.details);
		return detailsFrame != null;
	}

	@Override
	public void onClick(View view) {
		if (view == errorIcons.stuckErrorIcon) {
			onSyncErrorClick();
		} else if (view == errorIcons.syncErrorIcon) {
			showIssueDetails();
		} else if (view == errorIcons.errorIcon) {
			showIssueDetails();
		} else if (view == spamPluginViews.tryNow) {
			onSpamPluginTry();
		} else if (view == locationView) {
			openFolders();
		}
	}

	private void openFolders() {
		// Folder browsing is unavailable without an account, in all-accounts mode and in
		// single-folder mode.
		if (CommonUtils.isNullOrEmpty(args.email)) {
			return;
		}

		if (Utils.isAllAccounts(args.email)) {
			return;
		}

		if (Utils.isSingleFolderMode()) {
			return;
		}

		FoldersScreenActivity.launch(getContext(), args.email, args.path);
	}

	public boolean hasCheckedItems() {
		return checkedItems.count() != 0;
	}

	private void setFilter(MessageFilter filter) {
		MessageFilter value;
		// A null filter is replaced by an empty MessageFilter, so filterHolder never holds null.
		if (filter == null) {
			value = new MessageFilter();
		} else {
			value = filter;
		}
		filterHolder.value = value;

		actionHandler.refresh();
		host().invalidateMenu();
	}

	private MessageFilter getFilter() {
		return filterHolder.value;
	}

	protected void onSnapshotChanged() {
	}

	/**
	 * Pausing is idempotent. Selection is paused and the action mode finished, and the current
	 * mode is saved while mode is forced to normal. Actions arriving while paused are rejected by
	 * isBusy.
	 */
	public void onHostPause() {
		if (paused) {
			return;
		}

		if (selectionController != null) {
			selectionController.pause();
		}

		if (actionMode != null) {
			actionMode.finish();
		}

		savedMode = mode;
		mode = MODE_NORMAL;
		paused = true;
	}

	/**
	 * Restores the mode saved at pause. If it was the action mode, the mode is started again and
	 * its count title rebuilt.
	 */
	public void onHostResume() {
		if (!paused) {
			return;
		}
		paused = false;

		if (selectionController != null) {
			selectionController.resume();
		}

		mode = savedMode;
		if (mode == MODE_ACTION) {
			refreshActionMode();
			updateActionModeTitle();
		}
	}

	/**
	 * Busy means the fragment is dead or the host is paused. Action callbacks do nothing while
	 * busy.
	 */
	protected boolean isBusy() {
		return isDead() || paused;
	}

	public void scrollToMessage(int msgno) {
		Snapshot snapshot = this.snapshot;
		if (snapshot == null) {
			return;
		}

		// Turns a message number into a snapshot index and then into a list position.
		// scrollToPosition ignores -1.
		int index = MessageIndexes.indexOfMsgno(msgno, snapshot.items);
		int position = ListPositions.toPosition(index);

		scrollToPosition(position);
	}

	public ActionHandler getActionHandler() {
		return actionHandler;
	}

	private boolean isOfflineMode() {
		return args.offline;
	}

	protected void startHostActivity() {
		Intent mainActivityIntent = MessagesHostActivity.createIntent(CommonUtils.activityOf(this), args.email, args.path, args.name, false, true);
		CommonUtils.activityOf(this).startActivity(mainActivityIntent);
	}

	protected void onFolderSwitch() {
		// Restarts the host only when the action handler reports that a restart is needed.
		if (actionHandler != null && actionHandler.shouldRestart()) {
			startHostActivity();
		}
	}

	protected boolean isEmptyText(String text) {
		return StringUtils.isNullOrEmpty(text);
	}

	private boolean isStandardProtocol(String protocolType) {
		return !Protocols.isHosted(protocolType) && !Protocols.isLocal(protocolType);
	}

	private boolean isCurrentAccount(String email) {
		return StringUtils.equalsIgnoreCase(email, args.email);
	}

	private void hideSpamPluginViews() {
		if (spamPluginViews == null || spamPluginViews.container == null) {
			return;
		}

		spamPluginViews.container.setVisibility(View.GONE);
		spamPluginViews.tryNow.setVisibility(View.GONE);
	}

	private void onSpamPluginTry() {
	}

	private void hideInfoBar() {
		Utils.hide(new View[] { infoBar.root });
	}

	private void showInfoBar() {
		Preferences prefs = Preferences.edit();
		// Bit 1 of prefs.bits records that the info bar was dismissed. Once set, the bar stays
		// hidden.
		if (!Utils.hasBit(prefs.bits, 1)) {
			Utils.show(new View[] { infoBar.root });
			infoBar.text.setText(Strings.infoBarText());
			infoBar.text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onInfoBarClick();
				}
			});
			infoBar.close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets the dismissed bit and saves it, then tells every list to hide its bar.
					Preferences prefs = Preferences.edit();
					prefs.bits |= 1;
					prefs.save();
					eventBus5.get(OnInfoBarDismissed.class).onDismissed();
				}
			});
		} else {
			Utils.hide(new View[] { infoBar.root });
		}
	}

	protected void onInfoBarClick() {
		UiUtils.openInfoPage(getContext());
	}

	private void openHelpActivity() {
		CommonUtils.startActivity(getContext(), HelpActivity.class);
	}

	private void hideInfoBarIfShown() {
		if (infoBar.root != null) {
			Utils.hide(new View[] { infoBar.root });
		}
	}

	private CopyHelper getCurrentCopyHelper() {
		return getCopyHelper(args.email);
	}

	private CopyHelper getCopyHelper(String email) {
		return getHelpers(email).copyHelper;
	}

	private MoveHelper getCurrentMoveHelper() {
		return getMoveHelper(args.email);
	}

	private MoveHelper getMoveHelperFor(String email) {
		return getMoveHelper(email);
	}

	private ArchiveHelper getArchiveHelper(String email) {
		return getHelpers(email).archiveHelper;
	}

	private MoveHelper getMoveHelper(String email) {
		return getHelpers(email).moveHelper;
	}

	private AccountHelpers getHelpers(String email) {
		return accountsHolder.get(email);
	}

	private void onPreferencesChanged() {
		updateListPadding();
	}

	private void updateListPadding() {
		if (listView != null) {
			if (fragmentContext.options.isPaddedList()) {
				ViewBuilder.of(listView).paddingBottom(Dimensions.dp(16));
			} else {
				ViewBuilder.of(listView).paddingBottom(0);
			}
		}
	}

	/**
	 * Switching highlighting off clears the checked rows first. The change to CHOICE_MODE_NONE is
	 * posted, so it runs later on the UI thread rather than inside this call.
	 */
	private void updateChoiceMode() {
		if (Preferences.current().highlightSelected) {
			listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		} else {
			listView.clearChoices();
			listView.setItemChecked(0, false);
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
				}
			});
		}
	}

	private void onLoaderChanged() {
	}

	/**
	 * The deferred refresh runs at most once, and only after the app reports it is ready. It is
	 * cleared even if it throws, so a failure is not retried.
	 */
	private void runDeferredAction() {
		if (Utils.isAppReady() && deferredAction != null) {
			try {
				deferredAction.run();
			} finally {
				deferredAction = null;
			}
		}
	}

	private SnapshotRows getSnapshotRows() {
		return fragmentContext.rows;
	}

	private void openAccountSettings() {
		UiUtils.compose(getContext(), args.email, args.path);
	}

	private void updateFabMargin() {
		ViewBuilder.of(fab).bottomMargin(Utils.fabMargin);
	}

	protected void labelUidsWithCategory(final String[] uids) {
		final CategoryRow[] out = new CategoryRow[1];
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				applyCategory(uids, out[0]);
			}
		};
		Utils.chooseCategory(getContext(), out, callback);
	}

	/**
	 * Runs off the UI thread because it queries and writes the messages repository.
	 */
	private void applyCategory(final String[] uids, final CategoryRow categoryRow) {
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				applyCategoryNow(args.email, args.path, uids, categoryRow);
			}
		});
	}

	/**
	 * A null category means the chooser was dismissed, so nothing changes. The category is stored
	 * for the selected messages' sender addresses rather than for the messages themselves.
	 */
	private void applyCategoryNow(String email, String path, String[] uids, CategoryRow categoryRow) {
		if (categoryRow == null) {
			return;
		}

		UidsByTable uidsByTable = UidCodec.groupByTable(uids);
		MessagesRepository repository = Utils.getMessagesRepository();
		List<String> addresses = repository.getSenderAddresses(uidsByTable.uids);
		repository.setCategory(addresses, categoryRow.id);
		// A failed folder reload is only logged. The sync state is still invalidated afterwards.
		try {
			Utils.reloadFolders(email, FolderNames.foldersOf(path));
		} catch (Exception e) {
			Track.it(e);
		}
		// Invalidation is done under SyncLocks.lock.
		synchronized (SyncLocks.lock) {
			SyncState.invalidate(args.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}
	}

	private void assertAddressCategorization() {
		Map<String, Integer> tests = CommonUtils.newHashMap();
		tests.put("no-reply@dell.com", 5);
		tests.put("dell@home.dell.com", 5);
		tests.put("transaction@notice.aliexpress.com", 5);
		tests.put("notification+zj4y=6a2atzc@facebookmail.com", 3);
		Map<String, Integer> map = Utils.categorize(CommonUtils.toList(tests.keySet()));
		List<CategoryRow> rows = CategoryRow.getAll();
		for (String addr : tests.keySet()) {
			assertCategory(map, rows, addr, tests.get(addr));
		}
	}

	private void assertCategory(Map<String, Integer> map, List<CategoryRow> rows, String addr, int wellKnownCategory) {
		try {
			Integer categoryId = map.get(addr);
			Utils.assertTrue(categoryId != null);
			CategoryRow row = CommonUtils.first(Utils.filterBy(rows, "id", categoryId));
			Utils.assertTrue(row != null);
			Utils.assertEquals(row.wellKnownCategory, wellKnownCategory);
		} catch (RuntimeException e) {
			Track.it(e);
			System.err.println("The '" + addr + "' expected to be " + wellKnownCategory);
		}
	}

	/**
	 * Each selected message becomes a message/rfc822 attachment named after its subject, or the
	 * no-subject text when the subject is empty. It is read through this app's content authority.
	 */
	private void sendAsAttachments(String[] uids) {
		final Context context = getContext();
		OnAttachmentsReady onAttachmentsReady = new OnAttachmentsReady() {
			@Override
			public void onReady(List<Attachment> attachments) {
				Attachment.prepare(attachments);
				Intent intent = new Intent("android.intent.action.SEND");
				intent.setClassName(context, MessageComposeActivity.class.getName());
				intent.putExtra("ComposeAttachments", AttachmentsCodec.encode(attachments));
				context.startActivity(intent);
			}
		};
		Runnable onFinally = new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
			}
		};
		UidsByTable uidsByTable = UidCodec.groupByTable(uids);
		MessagesRepository repository = Utils.getMessagesRepository();
		List<MessageRow> rows = repository.getMessages(CommonUtils.toArrayList(uidsByTable.uids));
		List<Attachment> attachments = CommonUtils.newArrayList();
		for (MessageRow row : rows) {
			Attachment attachment = new Attachment();
			attachment.fileName = row.subject;
			if (CommonUtils.isNullOrEmpty(attachment.fileName)) {
				attachment.fileName = Strings.noSubject();
			}
			attachment.mimeType = "message/rfc822";
			attachment.uri = String.format("content://%s/%s", Utils.contentAuthority(), UidCodec.toContentId(row));
			attachments.add(attachment);
		}
		// The dialog is shown before preparation starts. onFinally dismisses it when preparation
		// ends.
		showProgressDialog();
		Utils.prepareAttachments(this, attachments, onAttachmentsReady, onFinally);
	}

	public void showProgressDialog() {
		// Each call creates a new dialog and replaces the reference, so hideProgressDialog
		// dismisses only the latest one.
		progressDialog = new Dialog(getContext());
		progressDialog.setTitle(Strings.pleaseWait());
		progressDialog.show();
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void showSwipeMenu(String[] uids) {
		try {
			Exporter.export(getContext(), args.email, args.path, uids);
		} catch (Exception e) {
			ErrorActivity.report(getContext(), e);
		}
	}

	private void onMessageSelected(int msgIdx) {
		if (msgIdx != -1) {
			SnapshotRows positions = fragmentContext.rows;
			if (positions != null) {
				int pos = positions.getPosition(msgIdx);
				scrollToPosition(pos);
			}
		}
	}

	public FragmentContext getFragmentContext() {
		return fragmentContext;
	}

	private void showMoveMenu(View anchor, final String email, final String[] uids) {
		AllowedOperations allowedOps = AllowedOperations.of(email, args.path);
		final List<PopupItem> items = MoveMenus.getItems(allowedOps);
		PopupListener listener = new PopupListener() {
			@Override
			public boolean keepOpen() {
				return false;
			}

			@Override
			public void onItemClick(int id, View itemView) {
				// The popup reports the item's menu id, so the item is found by id rather than by
				// position.
				PopupItem item = CommonUtils.findBy(items, id, PropertyNames.menuItemId);
				runMenuAction(id, email, uids, item.intent);
			}
		};
		PopupMenus.show(anchor, items, listener);
	}

	/**
	 * Every move chosen from the menu goes through the copy helper of the given account.
	 */
	private void runMenuAction(int menuId, final String email, String[] uids, Intent intent) {
		MoveHandler handler = new MoveHandler() {
			@Override
			public void onMove(String[] uids, String path) {
				getCopyHelper(email).moveTo(uids, path);
			}
		};
		MoveMenus.run(menuId, email, uids, handler, intent);
	}

	private void onRefreshComplete() {
		initActionHandler();
		Utils.invalidateMenu(self());
	}

	private void initExperimentBar() {
		Context context = getContext();
		LinearLayout root = (LinearLayout) CommonUtils.findView(this, R.id.bottom_bars_container);

		ViewBuilder horizontal = ViewBuilder.add(root, new LinearLayout(context)).fillWidth().orientation(LinearLayout.HORIZONTAL)
				.backgroundColor(0xFF404040);
		ViewBuilder.child(horizontal, new TextView(context)).weight().textColor(-1)
				.paddingTop(Utils.smallPadding).paddingBottom(Utils.smallPadding);

		ViewBuilder.child(horizontal, new Button(context)).text("Experiment A").weight()
				.onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runExperimentA();
					}
				});

		ViewBuilder.child(horizontal, new Button(context)).text("Experiment B").weight()
				.onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runExperimentB();
					}
				});
	}

	protected void updateMasterOffset() {
		View list = CommonUtils.findView(this, android.R.id.list);
		Rect listRect = CommonUtils.getBounds(list);

		View master = CommonUtils.findView(getActivity(), R.id.master);
		Rect masterRect = CommonUtils.getBounds(master);

		// Same gap as updateListLayout, but without the extra 16dp.
		Utils.fabMargin = masterRect.bottom - listRect.bottom;

		updateFabMargin();
	}

	protected void runSpeedTest(final ViewBuilder tv1) {
		Packet request = new Packet(RequestType.Test1);
		final Stopwatch stopwatch = new Stopwatch();
		Utils.speedStopwatch = stopwatch;
		tv1.text("Running...");
		PacketCallback handler = new PacketCallback() {
			@Override
			public void onDone(Packet packet) {
				stopwatch.stop();
				showResult(tv1, stopwatch);
			}

			public void showResult(ViewBuilder tv1, Stopwatch stopwatch) {
				tv1.text(DurationFormat.format(stopwatch.elapsed() / 1000L));
			}
		};

		Utils.send(args.email, request, handler);
	}

	protected void toggleDebugFlag() {
		Utils.debugFlag = !Utils.debugFlag;
	}

	protected void setDebugSaveUri() {
		Preferences p = Preferences.edit();
		p.saveToUri = "net://Jane Roe-714:fake@dropbox/";
		p.save();
	}

	protected void sendTestMessage() {
		try {
			MessageArgs args = new MessageArgs();
			args.format = 2;
			args.body.text = "Text";

			Attachment attachment = new Attachment();
			attachment.mimeType = "multipart/mixed";
			attachment.data = null;
			attachment.fileName = "1";
			attachment.isMultipart = true;

			args.attachments.add(attachment);

			SMTPMessage message = MessageBuilder.build(args);
			message.saveChanges();

			String eml = Utils.toEml(message);

			System.out.println(eml);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	private void updateListLayout(View list, View master) {
		Rect listRect = CommonUtils.getBounds(list);
		Rect masterRect = CommonUtils.getBounds(master);

		// The FAB is lifted by the gap between the bottoms of the master pane and the list, plus
		// 16dp. With master bottom 1920px and list bottom 1800px, the margin is 120px + dp16.
		Utils.fabMargin = masterRect.bottom - listRect.bottom + Utils.dp16;

		updateFabMargin();
	}

	/**
	 * The offer is skipped once the plugin is purchased or the user was already asked. Either
	 * answer stores the current time, so the question is asked only once.
	 */
	private void showSpamPluginOffer() {
		boolean isPaid = SpamPlugin.isPurchased();
		if (isPaid) {
			return;
		}

		final Preferences prefs = Preferences.edit();
		if (prefs.wasAskedAboutSpamPlugin()) {
			return;
		}

		Runnable onOK = new Runnable() {
			@Override
			public void run() {
				prefs.askedIfUserWantsSpamPluginForFree = Utils.currentTime();
				prefs.save();

				CommonUtils.startActivity(MessagesListFragment.this.getContext(), ShareElmeLiaActivity.class);
			}
		};

		Runnable onCancel = new Runnable() {
			@Override
			public void run() {
				prefs.askedIfUserWantsSpamPluginForFree = Utils.currentTime();
				prefs.save();
			}
		};

		Dialogs.confirmWithButtons(getContext(), Strings.localize("Spam plugin"), Strings.localize("Would you like to get the Spam Plugin Subscription for free? Click Yes to continue!"), Strings.yes(), Strings.no(),
				onOK, onCancel);
	}

	protected void runExperimentA() {
		Bundle extras = new Bundle();
		extras.putInt("OAuthProviderId", 6);

		OAuthFlow impl = OAuthFlows.get(2);
		impl.start(getActivity(), extras, 43);
	}

	protected void runExperimentB() {
		Bundle extras = new Bundle();
		extras.putInt("OAuthProviderId", 1);

		OAuthFlow impl = OAuthFlows.get(1);
		impl.start(getActivity(), extras, 43);
	}

	private void showUndoSnackbar(final LocalMessage msg) {
		String email = CommonUtils.extractEmail(msg.from);
		boolean canUndoSent = Utils.canUndoSend(email);
		if (!canUndoSent) {
			return;
		}

		// pendingUndoMessage is static, so only one sent message can be undoable across all list
		// instances. A newer message makes the older one permanently non-undoable before taking
		// its place.
		synchronized (undoLock) {
			if (pendingUndoMessage != null && pendingUndoMessage.id != msg.id) {
				clearPendingUndo(pendingUndoMessage.id);
			}

			pendingUndoMessage = msg;
		}

		CharSequence title = msg.title;

		final Snackbar bar = Snackbar
				.make(fab, title, Snackbar.LENGTH_INDEFINITE);

		// When the undo window ends, the bar closes. The outbox is sent only if this message is
		// still the pending one. If Undo was tapped or a newer message replaced it, the task
		// returns without sending.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				bar.dismiss();

				synchronized (undoLock) {
					if (pendingUndoMessage == null) {
						return;
					}

					if (pendingUndoMessage.id != msg.id) {
						return;
					}

					clearPendingUndo(msg.id);

					pendingUndoMessage = null;
				}

				Utils.sendOutbox();
			}
		};

		Preferences prefs = Preferences.current();
		// The undo window is prefs.cancelSentMailInterval seconds long, counted from the moment
		// the bar is built.
		Timers.schedule(task, DateUtils.certainSecondsLater(prefs.cancelSentMailInterval));

		bar.setAction(Strings.undo(), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Undo takes effect only while this exact message is still pending. It moves the
				// message back from the outbox to drafts, so the timer task later finds nothing to
				// send.
				synchronized (undoLock) {
					if (pendingUndoMessage != null && pendingUndoMessage.id == msg.id) {

						LocalFolder outbox = LocalFolders.outbox();
						LocalFolder drafts = LocalFolders.drafts();

						outbox.moveTo(msg, drafts);

						pendingUndoMessage = null;
					}
				}
			}
		});

		bar.show();
	}

	private void clearPendingUndo(int id) {
		LocalMessageRepository repository = Utils.getLocalMessageRepository();

		// Local messages are looked up by their numeric id written as a decimal string; id 42
		// becomes "42".
		String uid = "" + id;
		LocalMessage tmp = repository.get(uid);
		tmp.undoable = false;
		repository.save(tmp);
	}

	/**
	 * After confirmation, clears the folder given by path on the server.
	 */
	protected void openFolder(final String email, final String path) {
		confirmThen(new OnConfirmed() {

			@Override
			public void onConfirmed() {
				fetchFolderPacket(email, path);
			}

		});
	}

	private void fetchFolderPacket(String email, String path) {
		MessagesFacade service = new MessagesFacade(email);
		service.clearFolder(FolderNames.folderOf(path), new PacketCallback() {
			@Override
			public void onDone(final Packet packet) {
				ui(new Runnable() {
					@Override
					public void run() {
						onPacket(packet);
					}
				});
			}
		});
	}

	/**
	 * Shows the result of clearing the folder on the UI thread: an error dialog on failure, a log
	 * line otherwise.
	 */
	protected void onPacket(final Packet packet) {
		ui(new Runnable() {
			@Override
			public void run() {
				showPacketError(packet);
			}
		});
	}

	private void showPacketError(Packet packet) {
		Activity activity = CommonUtils.activityOf(this);
		// Failed packets show their error message. Successful ones are only logged.
		if (packet.hasError()) {
			ErrorDialogs.show(activity, packet.error.getMessage());
		} else {
			logSleep(Strings.done());
		}
	}

	private void refreshSwipe() {
		actionHandler.updateSwipe();
	}

	private static class Defaults {
		public int value = 1;

		public int count() {
			return 2;
		}
	}

	private static class ErrorIcons {
		View syncErrorIcon;
		View errorIcon;
		View stuckErrorIcon;
	}

	private static class SortState {
		public int msgno;
		public String uid;
		public boolean resetNeeded;
	}

	private static class AlarmHolder {
		public Alarm alarm;
	}

	private static class SpamPluginViews {
		public View container;
		public Button tryNow;
	}
}
