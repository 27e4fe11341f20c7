/*
 * Shows the message list of one account folder (or a combined or thread list) and carries out the
 * actions a user starts on its rows. onActivityCreated copies the host's list state and calls
 * setupViews, which reads the argument bundle and builds the loaders, adapter, row binder, swipe
 * and selection controllers and the bottom bars in a fixed order, then subscribes to the buses.
 * Actions (seen, flag, move, copy, archive, delete, categorize) go to the folder model or
 * per-account move handlers; the loader's rows change only after the task reports no error.
 * Checking or unchecking rows enters or leaves action mode. Every subscription is recorded in one
 * registry that onDestroy removes in a single call; the file also holds diagnostic and experiment
 * helpers.
 */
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
import androidx.appcompat.view.ActionMode;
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
import com.jalnetor.activity.ActivityBus;
import com.jalnetor.activity.FragmentUtils;
import com.jalnetor.commons.di.Services;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.menus.PopupItem;
import com.jalnetor.commons.menus.PopupListener;
import com.jalnetor.commons.menus.PopupMenus;
import com.jalnetor.commons.timing.Stopwatch;
import com.elmelia.models.BookmarkUtils;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.ContextWrappers;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Dimensions;
import com.jalnetor.commons.utils.DurationFormat;
import com.jalnetor.commons.utils.ErrorDialogs;
import com.jalnetor.commons.utils.FileUtils;
import com.jalnetor.commons.utils.ObjectCopier;
import com.jalnetor.commons.utils.ThemeAttributes;
import com.jalnetor.commons.utils.Utils;
import com.jalnetor.errors.activity.ErrorActivity;
import app.reflect.ViewBuilder;
import com.jalnetor.logging.BottomBarLogger;
import com.jalnetor.plugins.purchase.OnPurchasesChanged;
import com.jalnetor.plugins.purchase.PurchaseCache;
import com.jalnetor.plugins.purchase.Purchases;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.smartinbox.CategoryRow;
import com.jalnetor.utils.SqlTableUtils;
import com.elmelia.AccountHelper;
import com.elmelia.Accounts;
import com.elmelia.ActivityResults;
import com.elmelia.ClearPrefsButton;
import com.elmelia.DataUsageDebugPanel;
import com.elmelia.bars.BatteryOptimizationBar;
import com.elmelia.Asserts;
import com.elmelia.DeleteOptions;
import com.elmelia.AvatarDrawables;
import com.elmelia.AdStatisticsView;
import com.elmelia.AdsListFragment;
import com.elmelia.AppEventBus;
import com.elmelia.MessageIndexes;
import com.elmelia.MessageMover;
import com.elmelia.OnAppReady;
import com.elmelia.AttachmentsReadyCallback;
import com.elmelia.OpenScreenListener;
import com.elmelia.OnFolderCommands;
import com.elmelia.ChangeListener3;
import com.elmelia.ConfirmCallback;

import com.elmelia.OnUidsRemoved;
import com.elmelia.OpenMessageArgs;
import com.elmelia.Packet;
import com.elmelia.AppPaths;
import com.elmelia.mail.OutboxMonitor;
import com.elmelia.ContactMapper;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.R_;
import com.elmelia.DrawableCache;
import com.elmelia.ScreenOpener;
import com.elmelia.Strings;
import com.elmelia.RuleAction;
import com.elmelia.ErrorInfo;
import com.elmelia.SyncKind;
import com.elmelia.ErrorRegistry;
import com.elmelia.Scheduler;
import com.elmelia.ToastUtils;
import com.elmelia.UiHelper;

import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.poc.MessageRecord;
import com.elmelia.UnexpectedException;
import com.elmelia.UsageTracker;
import com.elmelia.activity.ConfirmDialog;
import com.elmelia.activity.HelpActivity;
import com.elmelia.activity.ManageCategoriesActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.ShareElmeLiaActivity;
import com.elmelia.activity.account.IdentitiesListActivity;
import app.menu.MessageMenu;
import com.elmelia.activity.bulk.actions.ActionListener;
import app.menu.MessageFlags;
import com.elmelia.activity.bulk.actions.OnEnterSelectionMode;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.folderslist.OnConfirmed;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messagecompose.MessageCompose;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.events.MessageSelectedListener;
import com.elmelia.activity.messageslist.events.OnCheckedChanged;
import com.elmelia.activity.messageslist.events.OnFinish;
import com.elmelia.activity.messageslist.events.OnFolderSwitch;
import com.elmelia.activity.messageslist.events.MessagesRemovedListener;
import app.callbacks.IntentCallback;
import app.events.IntPairEvent;
import app.callbacks.IntentPairCallback;
import com.elmelia.activity.messageslist.components.LastSyncTimeComponent;
import com.elmelia.activity.messageslist.components.SearchComponent;
import com.elmelia.alarms.Alarm;
import com.elmelia.bars.BackgroundErrorsBar;
import com.elmelia.bars.AutoResponseModeBar;
import com.elmelia.bars.OneTimeErrorBar;
import com.elmelia.bars.SpamAutoMoveBar;
import com.elmelia.content.AccountChangedListener;
import com.elmelia.ProtocolNames;
import com.elmelia.core.AccountsManager;

import com.elmelia.mail.MessageParams;
import com.elmelia.mail.MessageBuilder;
import com.elmelia.mail.SentMailListener;
import com.elmelia.attachments.AttachmentBundleSerializer;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.MailMessage;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.migrations.main.MigrationTo106;
import com.elmelia.database.migrations.main.MigrationTo107;
import com.elmelia.database.migrations.main.MigrationTo108;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.errors.ErrorDetails;
import com.elmelia.errors.ErrorReport;
import com.elmelia.eventing.EventBus2;
import com.elmelia.quickrules.QuickRules;
import com.elmelia.SplitResult;
import com.elmelia.PairKey;
import com.elmelia.filter.MailFilter;
import com.elmelia.filter.FilterEvents;
import com.elmelia.filter.SortModeListener;
import com.elmelia.filter.SortMode;
import com.elmelia.cache.FlagsCache;

import holders.Holder;
import com.elmelia.infobar.views.InfoBar;
import com.elmelia.menus.MoveHandler;
import com.elmelia.menus.MoveMenus;
import com.elmelia.menus.OnAllowedOperationsChanged;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.OnNotificationListener;
import com.elmelia.channels.MailListener;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.Account;
import com.elmelia.models.MessageState;
import com.elmelia.models.Attachment;
import com.elmelia.models.RemoteFolder;
import com.elmelia.channels.TaskCallback;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.activity.DiagnosticActivity;
import com.elmelia.models.ResultListener;
import com.elmelia.newmail.NotificationRow2;
import com.elmelia.notifications.OnBottomBarChanged;
import com.elmelia.notifications.OnMessageSent;
import com.elmelia.notifications.OnSwipeSettingsChanged;
import com.elmelia.oauth.OAuthFlow;
import com.elmelia.oauth.OAuthFlows;
import com.elmelia.move.ArchiveMoveAction;
import com.elmelia.move.MoveMessagesAction;
import com.elmelia.move.SpamMoveAction;

import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.connectionstatus.ConnectionStatusBar;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleService;
import com.elmelia.rules.view.RuleEditorMatchBy;
import com.elmelia.rules.view.RulesListActivity;
import com.elmelia.second.CombinedAccounts;
import com.elmelia.spam.automove.SpamAutoMoveCounter;
import com.elmelia.swipe.MyLinearLayout;
import com.elmelia.swipe.Refresher;
import com.elmelia.swipe.SwipeListController;
import com.elmelia.swipe.ViewTags;
import com.elmelia.sync.SyncLocks;
import com.elmelia.sync.SyncState;
import com.elmelia.styling.StyleColor;
import com.elmelia.styling.ThemeStyling;
import app.collections.Pair;
import com.elmelia.utils.AppUtils;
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

/**
 * The list fragment is also the click listener for the three error icons, the spam plugin button
 * and the location header; onClick tells them apart by comparing the clicked view with each stored
 * reference.
 */
public class MessagesListFragment extends AdsListFragment implements View.OnClickListener {

	/**
	 * Static, so it is shared by every list instance: the last sent draft whose undo snackbar is
	 * still live. It is read and written only inside undoLock, set by showUndoSnackbar and cleared
	 * by the snackbar timer or by the undo click.
	 */
	private static MessageDraft pendingUndoMessage;
	/**
	 * The two values of mode. toggleActionMode switches between them, and refreshActionMode starts
	 * or finishes the support action mode to match.
	 */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_ACTION = 1;
	/**
	 * Monitor for pendingUndoMessage. The snackbar timer runs off the UI thread, so every read or
	 * write of the pending draft takes this lock.
	 */
	private static Object undoLock = new Object();

	private String accountTitle;
	private MessageActionSender folderLoaderTask;
	/**
	 * First visible list position. onSaveInstanceState saves it under "Position" and setupViews
	 * reads it back; the scroll listener updates it only while trackPosition is true.
	 */
	private int firstVisiblePosition;
	private boolean trackPosition;
	/**
	 * Makes sure the message named in the arguments (args.openMessage) is opened only once, on the
	 * first snapshot change after setup.
	 */
	private boolean argsSent;
	private EventBus eventBus;
	private AccountsManager accountsLoader;
	private ListViewSwipeHandler messagesPresenter;
	private MessageListEventBinder pullRefreshHelper;
	private ActionMode actionMode;
	private MoveHandlerCache accountsHolder;
	private OutboxMonitor premiumState;
	private ErrorRegistry syncIssues;
	private MessageMover messageMover;
	private BottomBarLogger bottomBarsLogger;
	private DataUsageDebugPanel bottomBarsView;
	private ConnectionStatusBar purchaseBar;
	private OpenMessageArgs openArgs;
	private LastSyncTimeComponent messagesAdapterFactory;
	private BatteryOptimizationBar progressBar;
	/**
	 * Holds the first folder refresh when the application is not yet initialized at setup time;
	 * runDeferredAction runs it once on OnAppReady and then clears it.
	 */
	private Runnable deferredAction;
	private FloatingActionButton fab;
	/**
	 * Swipe actions allowed for the row being opened. applyAccountOps rebuilds it every time a row
	 * is prepared, and getActionList hands it to collaborators.
	 */
	ActionList swipeActions;
	private Dialog progressDialog;
	boolean isSpamFolder;
	boolean isSearchResult;
	/**
	 * Read by onResume together with openArgs: when reset is needed, the remembered message is
	 * dropped; otherwise its msgno and uid are overwritten from here.
	 */
	private SortState savedState;
	/**
	 * True between onBecameHidden and onBecameVisible. isBusy reports busy while it is set, so bus
	 * actions are ignored for a hidden list.
	 */
	private boolean paused;
	private CopyController copyController;
	private SearchComponent listRenderer;
	private TextView folderNameView;
	private TextView accountNameView;
	private View locationView;
	private MessageListTheme displaySettings;
	private MessageListTheme.ColorPair displayColors;
	private BackgroundErrorsBar bottomBarsInfo;
	private AutoResponseModeBar searchBar;
	private OneTimeErrorBar sendingBar;
	private SpamAutoMoveBar spamBar;
	private SwipeListController swipeTouchHandler;
	private MyLinearLayout touchContainer;
	Handler uiHandler;
	private boolean isThreadMode;
	/**
	 * The mode that was active when the list was hidden; onBecameVisible restores it and rebuilds
	 * action mode if it was MODE_ACTION.
	 */
	private int savedMode;
	PullToRefreshLayout pullToRefresh;
	private ClearPrefsButton attachmentsRenderer;
	private AdStatisticsView layoutRenderer;
	/**
	 * State shared by loader, adapter, row binder and swipe handler. It is a fragment-owned copy
	 * of the host's MessagesListState, and setupViews fills in its notifications, sorter, list
	 * view, avatar cache, messages and listModel.
	 */
	MessagesListState fragmentContext;
	MessagesListLoader messagesLoader;
	private MessagesListAdapter listAdapter;
	private RemoteFolder folderModel;
	private ZebraListView listView;
	private ServiceFacade messagesFacade;
	SelectionController selectionController;
	private MessageMenu actionHandler;
	/**
	 * Snapshot of the folder's rows. Its change stream drives snapshot listeners, it serves as the
	 * loaders' sorter, and scrollToMessage estimates positions from its uids.
	 */
	private MessageListState snapshot;
	private MessageListLoader folderSync;
	private MessageListStatus messagesSnapshotter;
	private MailListener resultListener;
	private boolean isCombinedAccounts;
	private OnNotificationListener packetListener;
	private SentMailListener outboxListener;
	private String protocolName;
	private SpamPluginViews spamPluginViews = new SpamPluginViews();

	final int ITEM_TYPE_MESSAGE = 1;
	final int ITEM_TYPE_HEADER = 2;
	final int ITEM_TYPE_FOOTER = 3;
	final int ITEM_TYPE_AD = 4;

	/**
	 * Uids of the checked rows. Its size decides whether action mode is on, for example 0 to 1
	 * enters it and 1 to 0 leaves it, and it is the action mode title.
	 */
	StringSet checkedItems = new StringSet();
	private ActivityResults activityResults = new ActivityResults();
	private MessagesListArgs args = new MessagesListArgs();
	/**
	 * MessageMenu receives this holder itself, so a filter set later through setFilter reaches the
	 * menu without rebuilding it.
	 */
	private Holder<MailFilter> filterHolder = new Holder<MailFilter>(new MailFilter());
	private int mode = MODE_NORMAL;
	/**
	 * Uid of the last message opened by a row click.
	 */
	private Holder<String> selectedUid = new Holder<String>();
	/**
	 * Every bus subscription made by this fragment goes through this registry, so onDestroy can
	 * drop them all with one removeAll.
	 */
	private EventBus2 eventingRegistry = new EventBus2();
	private ErrorIcons errorIcons = new ErrorIcons();
	private InfoBar infoBar = new InfoBar();
	/**
	 * View ids passed to MessagesSwipeCallbacks as the header and container parts of a row.
	 */
	private int[] headerIds = new int[] { R.id.container2, R.id.header, R.id.shadow, R.id.header_shadow };
	private int[] containerIds = new int[] { R.id.container2 };
	/**
	 * Pending flag changes keyed by uid. applyPendingChanges sends them as FLAGGED or SEEN changes
	 * and empties both maps on every refreshActionMode.
	 */
	Map<String, Boolean> unflaggedChanges = CommonUtils.newHashMap();
	Map<String, Boolean> unseenChanges = CommonUtils.newHashMap();
	private AlarmHolder restartTimer = new AlarmHolder();

	public MessagesListFragment() {
	}

	/**
	 * A null bundle throws UnexpectedException. The bundle is parsed later, in setupViews through
	 * loadArguments, not here.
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
	 * Opens a thread as its own list. groupByThread is forced to false so the thread's messages
	 * show flat, and the thread id travels as the "ThreadId" extra.
	 */
	public static Intent createIntentForThread(Activity context, int threadId, String email, String path, String name, int requestCode) {
		boolean groupByThread = false;
		Intent intent = createIntent(context, email, path, name, groupByThread);
		intent.putExtra("ThreadId", threadId);
		return intent;
	}

	/**
	 * Email must be non-empty and path non-null, while name may be null. The extras use the keys
	 * that MessagesListArgs.fromBundle reads.
	 */
	private static Intent createIntent(Activity context, String email, String path, String name, boolean groupByThread) {
		Asserts.notNull(context);
		Asserts.notEmpty(email);
		Asserts.notNull(path);
		Intent intent = new Intent(context, MessagesHostActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Path", path);
		intent.putExtra("Name", name);
		intent.putExtra("GroupByThread", groupByThread);
		return intent;
	}

	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		out.putInt("Position", firstVisiblePosition);

		if (selectionController != null) {
			selectionController.saveState(out);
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
		ui(new Runnable() {
			@Override
			public void run() {
				MessagesListState fragmentCxt = new MessagesListState();
				MessagesListState activityCxt = UiHelper.requestMessagesList(self());
				ObjectCopier.copy(fragmentCxt, activityCxt);

				fragmentContext = fragmentCxt;

				displaySettings = MessageListTheme.get(getContext());
				displayColors = displaySettings.colors;
				setupViews(savedInstanceState);
				setHasOptionsMenu(true);
			}
		});
	}

	/**
	 * Builds the whole screen. Order matters: arguments come before anything that reads args;
	 * initListView comes before listView is used; snapshot and the loaders come before the
	 * selection controller and adapter; the adapter and listModel come before the swipe controller
	 * and scroll listener; subscribeActions (which builds actionHandler) comes before setFilter.
	 * Any exception opens the error screen and finishes the host.
	 */
	private void setupViews(Bundle savedInstanceState) {
		try {
			uiHandler = new Handler();

			if (savedInstanceState != null) {
				firstVisiblePosition = savedInstanceState.getInt("Position", 0);
			}

			initServices();

			loadArguments();

			// Thread mode here means the list belongs to the combined account; titles, swipe
			// permissions and refresh then work across accounts.
			isThreadMode = AppUtils.isCombinedAccount(args.email);

			accountsHolder = new MoveHandlerCache(this, accountBus(), args.path, args.name, args.groupByThread, args.forceOnlineMode);

			// Navigation history is recorded only for a normal folder visit, not for a
			// forced-online list or a single thread (threadId -1 means none).
			if (!args.forceOnlineMode && args.threadId == -1) {
				AppUtils.navigateForward(args.email, args.path, args.name);
			}

			Activity activity = CommonUtils.activityOf(this);

			messagesAdapterFactory = new LastSyncTimeComponent(this, args);

			bottomBarsLogger = new BottomBarLogger(activity, R.id.bottom_bars_container);

			bottomBarsView = new DataUsageDebugPanel(activity, R.id.bottom_bars_container);

			attachmentsRenderer = new ClearPrefsButton(activity, R.id.bottom_bars_container);

			layoutRenderer = new AdStatisticsView(activity, R.id.bottom_bars_container);

			progressBar = new BatteryOptimizationBar(activity, this, R.id.bottom_bars_container);

			// An unknown account shows a dialog that finishes the screen and returns at once, so
			// every later field (loader, adapter, action handler) stays null.
			if (args.email != null && !accountExists(args.email)) {
				AppUtils.showFinishDialog(host(), Strings.accountNotFound());
				return;
			}

			if (args.email != null) {
				protocolName = ProtocolNames.getProtocol(args.email);
				accountTitle = BookmarkUtils.getAccountName(args.email);
			}

			bottomBarsInfo = new BackgroundErrorsBar(CommonUtils.activityOf(this), this, R.id.bottom_bars_container);

			searchBar = new AutoResponseModeBar(CommonUtils.activityOf(this), this, R.id.bottom_bars_container, args.email);
			initBottomBar();

			sendingBar = new OneTimeErrorBar(CommonUtils.activityOf(this), R.id.bottom_bars_container);

			// The spam auto-move bar is shown only for a root folder; onDestroy resets the same
			// account's auto-move count under the same condition.
			if (FolderUtils.isRootFolder(args.path)) {
				spamBar = new SpamAutoMoveBar(args.email, CommonUtils.activityOf(this), this, R.id.bottom_bars_container);
			}

			// The connection status bar is added only when the protocol is neither WebDAV-like nor
			// special, as isStandardProtocol checks.
			if (isStandardProtocol(protocolName)) {
				purchaseBar = new ConnectionStatusBar(args.email, CommonUtils.activityOf(this), this, R.id.bottom_bars_container);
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
			AppUtils.setActionBarCustomView(host(), customView);
			ViewBuilder.of(locationLayout).drawableRight(R.drawable.arrow);
			Drawable background = UiHelper.getIconBackground(context);
			CommonUtils.setBackground(locationLayout, background);
			locationLayout.setOnClickListener(this);

			locationView = locationLayout;
			folderNameView = (TextView) CommonUtils.findView(locationLayout,
					R.id.location_folder);
			accountNameView = (TextView) CommonUtils.findView(locationLayout,
					R.id.location_account);

			// Theme id 8 gets fixed colors. With a primary color, a primary that is not light
			// takes the light theme's pair and a light one takes the dark theme's pair; otherwise
			// the list theme's own colors apply.
			if (Preferences.getThemeId() == 8) {
				accountNameView.setTextColor(-7697782);
				folderNameView.setTextColor(-12961222);
			} else if (ThemeStyling.hasPrimaryColor()) {
				MessageListTheme colorSet;

				if (!ThemeStyling.isLightPrimary()) {
					colorSet = MessageListTheme.getLightTheme();
				} else {
					colorSet = MessageListTheme.getDarkTheme();
				}
				accountNameView.setTextColor(colorSet.colors.normalColor);
				folderNameView.setTextColor(colorSet.colors.selectedColor);
			} else {
				accountNameView.setTextColor(displayColors.normalColor);
				folderNameView.setTextColor(displayColors.selectedColor);
			}

			// Only lists that are not the combined inbox can be clicked to open the folder tree;
			// the combined inbox also loses the touch background.
			if (AppUtils.isNotCombinedInbox2(args.email)) {
				locationView.setOnClickListener(this);
			} else {
				locationView.setBackgroundDrawable(null);
			}

			if (AppUtils.isNewNavigationMode()) {
				CommonUtils.setBackgrounds((Drawable) null, new View[] { locationView });
			}

			fab = (FloatingActionButton) CommonUtils.findView(getHostActivity(), R.id.fab);

			if (ThemeStyling.hasPrimaryColor()) {
				// From Lollipop on the icon is tinted; older versions switch between a black and a
				// white drawable, black when the primary color is not light.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					fab.setImageTintList(ColorStateList
							.valueOf(ThemeStyling.getTintColor()));
				} else {
					if (!ThemeStyling.isLightPrimary()) {
						fab.setImageResource(R.drawable.ic_create_black_24dp);
					} else {
						fab.setImageResource(R.drawable.ic_create_white_24dp);
					}
				}
			}

			// Each time the list's bounds change, updateListLayout recomputes the FAB bottom
			// margin from the gap between the master view and the list. It is also run once at
			// once, since no layout change has happened yet.
			final View list = CommonUtils.findView(this, android.R.id.list);
			final View master = CommonUtils.findView(getActivity(), R.id.master);
			final Runnable evaluate = new Runnable() {

				@Override
				public void run() {
					updateListLayout(list, master);
				}
			};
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
					// Any of the four edges differing counts, for example a top of 0 becoming 56.
					// A relayout with identical bounds does not recompute the margin.
					return left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom;
				}
			});
			evaluate.run();

			// The FAB records the click and opens a new message through openAccountSettings, which
			// calls UiHelper.composeMessage for this account and path.
			fab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UsageTracker.composeClicked();

					openAccountSettings();
				}
			});

			if (!AppUtils.isFabEnabled()) {
				CommonUtils.gone(new View[] { fab });
			}

			errorIcons.errorIcon = findViewById(R.id.icons_bar_error);
			errorIcons.syncErrorIcon = findViewById(R.id.icons_bar_sync_error);
			errorIcons.stuckErrorIcon = findViewById(R.id.icons_bar_stucked_error);

			errorIcons.errorIcon.setOnClickListener(this);
			errorIcons.syncErrorIcon.setOnClickListener(this);
			errorIcons.stuckErrorIcon.setOnClickListener(this);

			// Facade for this account and folder; it also delivers the notifications and
			// failed-task results subscribed to below.
			messagesFacade = new ServiceFacade(args.email, args.path);
			messagesFacade.setAllowTemporalConnection2(AppUtils.allowTemporalConnection2(args.email, args.path, args.forceOnlineMode));

			folderModel = new RemoteFolder(messagesFacade, args.email, args.path, args.name, args.groupByThread, isOfflineMode());
			isSearchResult = com.elmelia.mime.Folders.isFiltered(args.email, args.path, isOfflineMode());
			isCombinedAccounts = AppUtils.isCombinedInbox(args.path);
			// Keeps the original email: for the combined inbox args.email is set to null just
			// below, and messagesLoader still needs the real value.
			String intentEmail = args.email;

			// combined folders are not bound to a single account
			if (AppUtils.isCombinedInbox(args.path)) {
				args.email = null;
			}

			// Created after args.email may have been nulled, so for the combined inbox the status
			// line has no single account.
			messagesSnapshotter = new MessageListStatus(this, args.email);

			fragmentContext.notifications = messagesSnapshotter.getStatusHolder();

			accountsLoader = Services.get(AccountsManager.class);

			copyController = new CopyController(accountsHolder, args.email);

			messageMover = new MessageMover(host(), args.email, folderModel);

			snapshot = new MessageListState();
			fragmentContext.sorter = snapshot;
			folderSync = new MessageListLoader(args.email, args.path, args.groupByThread, args.threadId, snapshot, messagesFacade, isOfflineMode(), fragmentBus());

			// One message cache is shared by the reader and the list loader, so a row read by
			// either is seen by both.
			MessageCache cache = new MessageCache();

			FlagsCache flagsCache;
			if (args.threadId != -1) {
				flagsCache = new FlagsCache();
			} else {
				flagsCache = new FlagsCache();
			}

			MessageLoader messageReader = new MessageLoader(accountBus(), args.path, args.groupByThread, args.threadId, messagesFacade, cache, snapshot, flagsCache, isOfflineMode());
			// The anonymous subclass routes onSnapshotReady to onLoaderChanged, an empty hook in
			// this class.
			messagesLoader = new MessagesListLoader(accountBus(), snapshot, intentEmail, args.path, protocolName, messageReader, cache,
					flagsCache, args.forceOnlineMode, args.groupByThread, args.threadId, fragmentContext) {
				@Override
				protected void onSnapshotReady() {
					onLoaderChanged();
				}
			};

			// Search component: binds the search UI and serves both the search list state and the
			// header model that the row binder, adapter and menu use.
			listRenderer = new SearchComponent(this, args, folderSync, fragmentContext);
			listRenderer.bind();

			// Must follow the creation of messagesLoader, folderModel and listRenderer, because
			// initActionHandler at its end passes all three to MessageMenu.
			subscribeActions();

			// The selection is restored from the saved bundle so checked rows survive re-creation;
			// a null bundle is passed on the first start.
			selectionController = new SelectionController(checkedItems, fragmentBus(), accountBus(), messagesLoader, snapshot);

			selectionController.restoreState(savedInstanceState);

			if (savedInstanceState != null) {
				selectionController.restoreState(savedInstanceState);
			}

			// Holds the account email, null for the combined inbox because args.email was cleared
			// above.
			fragmentContext.folderName = args.email;
			isSpamFolder = FolderUtils.isSpamFolder(args.email, args.path);
			fragmentContext.optionFlag = Preferences.current().showSnippets;
			// Spam folders never show snippets, whatever the preference says.
			if (isSpamFolder) {
				fragmentContext.optionFlag = false;
			}
			fragmentContext.messageListView = listView;
			fragmentContext.header = fragmentBus();
			fragmentContext.avatarSource = new DrawableCache(getContext());

			MessageRowBinder messagesListRenderer = new MessageRowBinder(accountBus(), args.email, args.path, messagesLoader, checkedItems, selectionController, listRenderer.getSearchListState(),
					fragmentContext);

			fragmentContext.messages = messagesLoader;

			listAdapter = new MessagesListAdapter(listView, this, host(), accountBus(), args.email, args.path, messagesLoader, messagesListRenderer,
					hasThreadId(), listRenderer.getHeaderModel(), isOfflineMode(), fragmentContext);

			// Must be set before the swipe controller and the scroll listener run, since
			// getSnapshotRows reads it to map list positions to data indexes.
			fragmentContext.listModel = listAdapter.getListModel();

			// Built after listAdapter exists, because createSwipeListener hands the adapter to the
			// swipe callbacks and its Refresher calls notifyDataSetChanged on it.
			swipeTouchHandler = createSwipeListener();

			listAdapter.setSwipeHelper(swipeTouchHandler);

			messagesPresenter = new ListViewSwipeHandler(accountBus(), listView, messagesListRenderer,
					swipeTouchHandler, fragmentContext);

			if (messagesLoader instanceof MessagesListLoader) {
				messagesLoader.setAdapter(listAdapter);
			}

			setListAdapter(listAdapter);

			// Notification packets for this account and folder go to the status line; the check
			// drops them once the fragment is closed. onDestroy removes this listener.
			packetListener = new OnNotificationListener() {
				@Override
				public void onNotification(Packet packet) {
					if (!isDead()) {
						messagesSnapshotter.onPacket(packet);
					}
				}
			};

			Track.it("[MessagesListActivity] subscribe for notifications", "ListLoading");

			messagesFacade.addOnNotificationListener(packetListener);
			// Failed tasks of this account (a refused login among them) reach the status line.
			resultListener = new MailListener() {
				@Override
				public void onNotification(MailMessage result) {
					if (!isDead()) {
						messagesSnapshotter.reportMessageError(result);
					}
				}
			};
			messagesFacade.addListener(resultListener);

			// Fires onScrolledToTop when the first visible row becomes 0 after being another row.
			// It also tells the native ads which ad rows are on screen, for example the ad rows
			// among positions 10 to 15 when 6 rows from position 10 are visible.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				private int lastFirstVisible = -1;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (lastFirstVisible != firstVisibleItem) {
						onFirstVisibleChanged(firstVisibleItem);
					}
					lastFirstVisible = firstVisibleItem;

					if (trackPosition) {
						firstVisiblePosition = firstVisibleItem;
					}

					if (fragmentContext.nativeAds != null) {
						List<Integer> visibleAdIdx = getSnapshotRows().getAdRowsInRange(firstVisibleItem, visibleItemCount);
						fragmentContext.nativeAds.onVisibleAdIdxChange(visibleAdIdx);
					}
				}

				private void onFirstVisibleChanged(int firstVisibleItem) {
					if (firstVisibleItem == 0) {
						onScrolledToTop();
					}
				}
			});

			// Returns false so the list still receives and handles the touch.
			listView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (!isDead()) {
						onListTouched();
					}

					return false;
				}
			});

			// Rows without a ListItemState tag are ignored. Error rows open the error screen; ad
			// rows do nothing; a row whose message has not loaded shows a toast. Drafts and Outbox
			// open in the composer; any other message opens in the viewer.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long cursorId) {
					UsageTracker.itemClicked();
					if (isDead()) {
						return;
					}

					Activity activity = CommonUtils.activityOf(self());
					ListItemState tag = (ListItemState) ViewTags.getTag(itemView);
					if (tag == null) {
						return;
					}

					// Converts the list position to a data index that skips ad rows. msgno counts
					// from the end: with 50 messages, index 0 gives msgno 50 and index 49 gives
					// msgno 1.
					int index = getMessageIndex(position);
					final MessageState msg = (MessageState) parent.getItemAtPosition(position);

					if (tag.error != null) {
						ErrorActivity.launchWithConnection(activity, tag.error, protocolName, accountTitle, "Create messages list screen.");
					} else if (tag != null && !tag.isNativeAd()) {
						if (msg == null) {
							ToastUtils.show(Strings.messageNotLoaded());
						} else if (tag.message != null) {
							final String uid = tag.message;
							final int msgno = messagesLoader.getCount() - index;
							selectedUid.value = uid;

							boolean isDraftsOrOutbox = false;
							if (folderModel.getType() == FolderType.Drafts || folderModel.getType() == FolderType.Outbox) {
								isDraftsOrOutbox = true;
							}

							if (isDraftsOrOutbox) {
								String localUidTmp = uid;
								String path = folderModel.getPath();

								MessageCompose.startEdit(activity, 3, args.email, path, localUidTmp);
							} else {
								scrollToPosition(position);

								// POP3 messages with a line count above 7 * 1024 * 1024
								// (7,340,032) ask for confirmation first; declining does nothing.
								if (Protocols.pop3.equals(protocolName) && msg.lineCount > 7 * 1024 * 1024) {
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
									// A fragment transaction started after the state was saved
									// throws IllegalStateException; only that case, found by
									// "onSaveInstanceState" in the message, is logged and dropped,
									// and any other is rethrown.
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
			// A long press checks the row's box, tells the selection controller and the
			// OnCheckedChanged listeners (which enters action mode), opens the primary swipe side
			// unless old-style checkboxes are used, and redraws. It returns true so no click
			// follows.
			getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					int index = getMessageIndex(position);

					ListItemState tag = (ListItemState) ViewTags.getTag(view);

					if (tag != null && tag.holder != null && tag.holder.checkBox != null) {
						Checkable checkBox = tag.holder.checkBox;
						checkBox.setChecked(true);
						selectionController.onItemChecked(checkBox, true, index);
						accountBus().get(OnCheckedChanged.class).onCheckedChanged(checkBox.isChecked());
						if (!AppUtils.isOldCheckboxes()) {
							swipeTouchHandler.openPrimary();
						}
						listAdapter.notifyDataSetChanged();
					}
					return true;
				}
			});

			Track.it("create", "Progress");

			messagesSnapshotter.start();

			// Refreshes this list when it is an Outbox or Sent folder after mail is sent. It is
			// registered only for the combined inbox and removed in onDestroy.
			outboxListener = new SentMailListener() {
				@Override
				public void onSent() {
					refreshForFolderTypes(FolderType.Outbox, FolderType.Sent);
				}

				@Override
				public void onStart() {
				}
			};
			if (isCombinedAccounts) {
				AppUtils.getMailClient().addListener(outboxListener);
			}

			updateTitle();

			folderLoaderTask = new MessageActionSender(args.path, host(), accountBus(), (IntPairEvent) eventBus,
					messagesFacade);

			pullRefreshHelper = new MessageListEventBinder(args.email, args.path, host(), messagesSnapshotter);

			// The first load of the folder. It runs now if the app is initialized, otherwise on
			// OnAppReady, and it turns auto-refresh off.
			if (folderSync != null) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						folderSync.refresh();
						listRenderer.setAutoRefresh(false);
					}
				};

				// postponed until the application reports it is ready
				if (AppUtils.isInitialized()) {
					runnable.run();
				} else {
					deferredAction = runnable;
				}
			}

			// Needs actionHandler, which subscribeActions built above; setFilter refreshes it and
			// the options menu.
			setFilter(AppUtils.createFilter(args.email, args.path));

			Track.it("[MessagesListActivity] created.", "ListLoading");

			// Runs after the error icons, locationView and service fields are set, since it shows
			// or hides the icons and enables the header.
			refreshActionMode();

			updateChoiceMode();

			if (args.selectFirstPosition) {
				scrollToPosition(0);
			}

			// The spam plugin views are found, wired to onClick and then hidden by
			// hideSpamPluginViews at the end of setup.
			spamPluginViews.container = CommonUtils.findView(this, R.id.spam_plugin_valiation);
			spamPluginViews.tryNow = (Button) CommonUtils.findView(this, R.id.spam_plugin_valiation_try_now);
			spamPluginViews.tryNow.setOnClickListener(this);

			subscribeEvents();

			hideSpamPluginViews();
		} catch (Exception e) {
			ErrorActivity.launchWithConnection(CommonUtils.activityOf(this), e, protocolName, accountTitle, "Create messages list screen.");
			CommonUtils.activityOf(this).finish();
		}

		Track.it("MessagesListActivity, <= onCreate ", "Speed");
	}

	private void initBottomBar() {
		searchBar.refresh();
	}

	/**
	 * Reaching the first row posts this fragment to the UiPoster listener on the screen bus.
	 */
	protected void onScrolledToTop() {
		fragmentBus().get(UiPoster.class).post(this);
	}

	/**
	 * Removes from the four preference slots each action that MessageFlags rules out for this
	 * account and path, then drops None. For example, [Delete, Archive, None, Move] with archive
	 * ruled out gives [Delete, Move]. The first three entries set the icons and labels in
	 * SwipeListController's static fields, so they are shared by every list.
	 */
	private void applyAccountOps(String currentAccount) {
		Preferences prefs = Preferences.current();
		MessageFlags allowedOps = MessageFlags.forAccount(currentAccount, args.path);
		RuleAction[] slots = new RuleAction[] { prefs.slot0, prefs.slot1,
				prefs.slot2, prefs.slot3 };
		// Each MessageFlags check clears exactly one action: isMuted gates Delete, isMoveable
		// gates Move, isReplyable gates MoveToSpam, isArchived gates Archive and isSnoozed gates
		// SaneBox.
		for (int i = 0; i < slots.length; i++) {
			if (!allowedOps.isMuted()) {
				slots[i] = clearSlotIfAction(slots[i], RuleAction.Delete);
			}

			if (!allowedOps.isMoveable()) {
				slots[i] = clearSlotIfAction(slots[i], RuleAction.Move);
			}

			if (!allowedOps.isReplyable()) {
				slots[i] = clearSlotIfAction(slots[i], RuleAction.MoveToSpam);
			}

			if (!allowedOps.isArchived()) {
				slots[i] = clearSlotIfAction(slots[i], RuleAction.Archive);
			}

			if (!allowedOps.isSnoozed()) {
				slots[i] = clearSlotIfAction(slots[i], RuleAction.SaneBox);
			}
		}
		List<RuleAction> list = CommonUtils.newArrayList();
		for (RuleAction slot : slots) {
			if (slot != RuleAction.None) {
				list.add(slot);
			}
		}

		swipeActions = new ActionList(list);

		RuleAction action = swipeActions.getAction(0);
		SwipeListController.firstActionIcon = UiHelper.getSwipeDrawable(action);
		SwipeListController.firstActionText = ActionLabels.getActionLabel(action);

		action = swipeActions.getAction(1);
		SwipeListController.secondActionIcon = UiHelper.getSwipeDrawable(action);
		SwipeListController.secondActionText = ActionLabels.getActionLabel(action);

		action = swipeActions.getAction(2);
		SwipeListController.thirdActionIcon = UiHelper.getSwipeDrawable(action);
		SwipeListController.thirdActionText = ActionLabels.getActionLabel(action);
	}

	/**
	 * Sets SwipeListController's static visibility flags. The first action is shown unless
	 * old-style checkboxes are used; the second and third follow the flags and seen column
	 * preferences, and each is turned off when the account does not allow starring or marking
	 * read.
	 */
	private SwipeListController createSwipeListener() {
		boolean isLight = Preferences.isLightTheme();
		Preferences prefs = Preferences.current();

		SwipeListController.showFirstAction = !AppUtils.isOldCheckboxes();
		SwipeListController.showSecondAction = prefs.showFlagsColumn;
		SwipeListController.showThirdAction = prefs.showSeenColumn;

		MessageFlags allowedOps = getAllowedOps();
		if (!allowedOps.isStarred()) {
			SwipeListController.showSecondAction = false;
		}

		if (!allowedOps.isRead()) {
			SwipeListController.showThirdAction = false;
		}

		int unreadColor = displaySettings.getSubjectColor();
		// The controller asks for the rows to be bound again after each change of offset or selection.
		fragmentBus().subscribe(eventingRegistry, new Refresher() {
			@Override
			public void refresh() {
				listAdapter.notifyDataSetChanged();
			}
		});
		// Header rows (ads) never swipe. Row opening and closing reach onPositionSelected and
		// onPositionShown through prepareRow and releaseRow.
		return new MessagesSwipeCallbacks(this, fragmentBus(), touchContainer, listView, listAdapter,
				new SwipeListController.SwipeFilter() {
					@Override
					public boolean canSwipe(int position) {
						// The controller cancels the swipe where this answers true.
						return MessagesListFragment.this.isHeaderRow(position);
					}
				}, isLight, prefs.checkBoxesOnLeftSide, headerIds, containerIds,
				unreadColor);
	}

	/**
	 * Kind 4 is the value of ITEM_TYPE_AD.
	 */
	protected boolean isHeaderRow(int position) {
		return getSnapshotRows().getKindAt(position) == 4;
	}

	/**
	 * MessagesSwipeCallbacks' name for isHeaderRow.
	 */
	boolean isAdRow(int position) {
		return isHeaderRow(position);
	}

	/**
	 * Reached through releaseRow when a row closes; turns fast scroll back on, which
	 * onPositionSelected turned off.
	 */
	private void onPositionShown(int position) {
		updateFastScroll();
	}

	/**
	 * Only turns fast scroll on, when checkboxes are on the left and the preference asks for it;
	 * it never turns it off.
	 */
	private void updateFastScroll() {
		if (!isCheckBoxesOnRight() && Preferences.current().fastscroll) {
			listView.setFastScrollEnabled(true);
		}
	}

	private boolean isCheckBoxesOnRight() {
		return !Preferences.current().checkBoxesOnLeftSide;
	}

	/**
	 * Reached through prepareRow when a row starts to open; fast scroll stays off while the row is
	 * open. In the combined list the permitted actions come from the message's own folderName
	 * account; a message without one gets three None icons. Otherwise this list's account decides.
	 */
	private void onPositionSelected(int position) {
		listView.setFastScrollEnabled(false);

		if (isThreadModeOn()) {
			int messageIndex = getMessageIndex(position);
			MessageState msg = messagesLoader.getMessageAt(messageIndex);
			if (msg == null || msg.folderName == null) {
				SwipeListController.firstActionIcon = UiHelper.getSwipeDrawable(RuleAction.None);
				SwipeListController.secondActionIcon = UiHelper.getSwipeDrawable(RuleAction.None);
				SwipeListController.thirdActionIcon = UiHelper.getSwipeDrawable(RuleAction.None);
			} else {
				applyAccountOps(msg.folderName);
			}
		} else {
			applyAccountOps(args.email);
		}
	}

	/**
	 * Maps a list position to a loader index by leaving out ad rows, for example position 5 with
	 * one ad row above it gives index 4.
	 */
	private int getMessageIndex(int position) {
		return getSnapshotRows().toDataPosition(position);
	}

	private RuleAction clearSlotIfAction(RuleAction slot,
			RuleAction action) {
		return slot == action ? RuleAction.None : slot;
	}

	protected void onCheckboxesVisible() {
		Track.me("Bug", "[onCheckboxesVisible] this = %s", this);
	}

	/**
	 * -1 means no row and is ignored. In split orientation the row is selected and checked;
	 * otherwise onSnapshotChanged, an empty hook here, is called.
	 */
	protected void scrollToPosition(int position) {
		if (position != -1) {
			if (com.elmelia.utils.Utils.isSplitOrientation()) {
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

	/**
	 * The combined list shows no account line and uses the search title or the folder name. Other
	 * lists show the account name; WebDAV names are URL-decoded (for example "My%20Folder" becomes
	 * "My Folder"), and a name passed in the arguments overrides both.
	 */
	private void updateTitle() {
		if (isThreadModeOn()) {
			if (args.searchMode) {
				setTitleText(null, Strings.searchTitle());
			} else {
				setTitleText(null, folderModel.getName());
			}
		} else {
			String folderName = folderModel.getName();
			if (ProtocolNames.PROTOCOL_WEBDAV.equals(protocolName)) {
				folderName = Uri.decode(folderName);
			}
			if (args.name != null) {
				folderName = args.name;
			}
			setTitleText(args.email, folderName);
		}
	}

	/**
	 * The activity title is cleared because the custom location view shows the title. A null email
	 * hides the account line.
	 */
	private void setTitleText(String email, String folder) {
		CommonUtils.activityOf(this).setTitle(null);

		if (email == null) {
			CommonUtils.hide(new View[] { accountNameView });
		} else {
			CharSequence displayName = Accounts.getDisplayName(email);
			accountNameView.setText(displayName);
			CommonUtils.show(new View[] { accountNameView });
		}

		folderNameView.setText(folder);
	}

	private boolean isThreadModeOn() {
		return isThreadMode;
	}

	/**
	 * The combined inbox is accepted without an account lookup.
	 */
	private boolean accountExists(String email) {
		return AppUtils.isCombinedInbox(email) || AccountHelper.getAccount(email) != null;
	}

	private void initServices() {
		eventBus = Services.get(EventBus.class);
		premiumState = Services.get(OutboxMonitor.class);
		syncIssues = Services.get(ErrorRegistry.class);
	}

	/**
	 * Every listener goes into eventingRegistry. Most callbacks go through ui() before touching
	 * views because the buses may deliver on other threads.
	 */
	private void subscribeEvents() {

		eventBus.subscribe(eventingRegistry, new OnSwipeSettingsChanged() {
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

		eventBus.subscribe(eventingRegistry, new OnMessageSent() {
			@Override
			public void onSent(MessageDraft msg) {
				showUndoSnackbar(msg);
			}
		});

		eventBus.subscribe(eventingRegistry, new OnBottomBarChanged() {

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

		eventBus.subscribe(eventingRegistry, new OnAllowedOperationsChanged() {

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

		fragmentContext.adMode.subscribe(eventingRegistry, new Runnable() {
			@Override
			public void run() {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			}
		});

		fragmentBus().subscribe(eventingRegistry, new MessageSelectedListener() {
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

		eventBus.subscribe(eventingRegistry, new OnAppReady() {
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

		eventBus.subscribe(eventingRegistry, new ChangeListener3() {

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

		eventBus.subscribe(eventingRegistry, new OnInfoBarDismissed() {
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

		eventBus.subscribe(eventingRegistry, new OpenScreenListener() {

			@Override
			public void onOpen(Class<?> type) {
				ScreenOpener.open(getActivity(), type);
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

		eventBus.subscribe(eventingRegistry, new SyncFinishedListener() {

			@Override
			public void onSyncFinished() {
				ui(new Runnable() {
					@Override
					public void run() {
						onSyncDone();
					}
				});
			}
		});

		eventBus.subscribe(eventingRegistry, new AccountChangedListener() {

			@Override
			public void onAccountChanged(String email) {
				// Only changes to this list's account are handled, compared without regard to
				// case.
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

		accountBus().subscribe(eventingRegistry, new ListChangeListener() {

			@Override
			public void onChanged() {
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

		eventBus.subscribe(eventingRegistry, new OnFolderCommands() {
			@Override
			public void onCommands(String email, String path, List<com.elmelia.MessageState> commands,
					boolean groupByThread) {
				// Commands apply only to the same email and path (compared exactly) and the same
				// threading mode.
				if (isSameFolder(email, path) && args.groupByThread == groupByThread) {
					for (com.elmelia.MessageState command : commands) {
						handleCommand(command);
					}
				}
			}
		});

		// When the folder no longer exists, it is recorded as recent and the special folder screen
		// is opened with a crouton message; this screen itself stays open.
		snapshot.getChanges().subscribe(eventingRegistry, new OnFolderNotFound() {
			@Override
			public void execute() {
				AppUtils.updateRecent(args.email, args.path);
				Context context = getContext();
				Intent intent = MessagesHostActivity.createMessagesIntent(context, args.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", Strings.specialFolderTitle(), false);
				intent.putExtra("Crouton", Strings.specialFolderCrouton());
				context.startActivity(intent);
			}
		});

		// On each snapshot change it updates the status line and cancels any drag, runs the
		// two-pane hook and refreshes the search result line. On the first change only, it opens
		// the message named in the launch arguments.
		snapshot.getChanges().subscribe(eventingRegistry, new ChangeListener() {

			@Override
			public void onChanged() {
				if (isDead()) {
					return;
				}

				Track.it("snapshot changed", "Progress");

				messagesSnapshotter.onSnapshotChanged();
				swipeTouchHandler.resetDrag();

				if (isDetailsVisible()) {
					onSnapshotChanged();
				}

				if (args.searchMode) {
					listRenderer.updateNothingFound(snapshot.uid);
				}

				if (args.openMessage && !argsSent) {
					argsSent = true;

					OpenMessageArgs messageArgs = new OpenMessageArgs();
					messageArgs.email = args.email;
					messageArgs.path = args.path;
					messageArgs.uid = args.uid;
					messageArgs.msgno = args.msgNo;
					messageArgs.messageKey = args.isFlagged;
					messageArgs.size = args.size;
					startMessageView(messageArgs);
				}
			}
		});

		// Refreshes only when this list shows the reported folder type.
		eventBus.subscribe(eventingRegistry, new ResultListener() {

			@Override
			public void onResult(FolderType type) {
				refreshForFolderTypes(new FolderType[] { type });
			}

		});

		// A saved filter reaches applyFilter on the UI thread; applyFilter keeps it only if it
		// belongs to this folder.
		eventBus.subscribe(eventingRegistry, new FilterEvents() {

			@Override
			public void onSaved(final MailFilter filter) {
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
		selectionController.requestRefresh();
	}

	/**
	 * Rebuilds error icons and menu only outside action mode, so an open action mode is not
	 * restarted.
	 */
	protected void onSyncDone() {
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
	 * Enters action mode when the first row is checked and leaves it when the last is unchecked.
	 * For example, going from 0 to 1 checked enters and titles it "1"; going from 1 to 0 leaves
	 * it.
	 */
	private void updateActionModeTitleAndMode() {
		int checkedCount = checkedItems.size();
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
	 * No effect while the fragment is closing or when the mode is already as requested.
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

	/**
	 * actionMode is set only when the action mode callback runs, so before that the title cannot
	 * be set and the call returns.
	 */
	final void updateActionModeTitle() {
		if (mode != MODE_ACTION || actionMode == null) {
			return;
		}

		int count = checkedItems.size();
		actionMode.setTitle(count + "");
	}

	/**
	 * Email and path must both match without regard to case.
	 */
	protected void applyFilter(MailFilter filter) {
		if (StringUtils.equalsIgnoreCase(filter.email, args.email)) {
			if (StringUtils.equalsIgnoreCase(filter.path, args.path)) {
				setFilter(filter);
			}
		}
	}

	/**
	 * Runs on the UI thread and stops once the fragment is closed or before the folder model
	 * exists. folderSync refreshes once for each listed type that equals this folder's type.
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

	/**
	 * In conversation mode nothing is remembered, so re-creation does not restore the opened
	 * message; otherwise onSaveInstanceState writes these args.
	 */
	private void openMessage(String uid, final int msgno, final MessageState msg) {

		OpenMessageArgs args = buildOpenArgs(uid, msgno, msg);

		Preferences prefs = Preferences.edit();
		if (prefs.isConversationMode) {
			openArgs = null;
		} else {
			openArgs = args;
		}

		startMessageView(args);
	}

	/**
	 * Copies the message's thread size and id, its flagged state as messageKey and its line count
	 * as size; the folder and name come from this list.
	 */
	private OpenMessageArgs buildOpenArgs(String uid, final int msgno, final MessageState msg) {
		OpenMessageArgs args = new OpenMessageArgs();
		args.groupByThread = this.args.groupByThread;
		args.threadSize = msg.threadCount;
		args.threadId = msg.threadId;
		args.uid = uid;
		args.msgno = msgno;
		args.messageKey = msg.flagged;
		args.size = msg.lineCount;
		args.email = this.args.email;
		args.path = this.args.path;
		args.name = this.args.name;
		return args;
	}

	/**
	 * A grouped thread of more than one message sends two intents, the thread's list and its first
	 * message (msgno bounded to the thread size). A grouped single message or a flat list sends
	 * one viewer intent and marks it seen locally. A flat list keeps the thread id only when this
	 * list is itself a thread.
	 */
	private void startMessageView(OpenMessageArgs args) {
		UsageTracker.messageOpened(args);

		final int messagesCount = messagesLoader.getCount();

		String email = emailOf(args);

		if (args.groupByThread) {
			if (args.threadSize > 1) {
				Intent intent = createIntentForThread(CommonUtils.activityOf(this), args.threadId, args.email, args.path, args.name, 26);

				boolean allowUpDown = true;
				int msgno = MessageIndexes.boundedIndex(0, args.threadSize);

				Intent messageIntent = MessageFragment.createIntent(CommonUtils.activityOf(this), 2, email, args.path, false, args.threadId, allowUpDown, args.name, args.uid, args.messageKey, args.size, null, msgno, messagesCount,
						isOfflineMode());

				fragmentBus().get(IntentPairCallback.class).onIntents(intent, messageIntent);
			} else {
				boolean allowUpDown = false;
				Intent intent = MessageFragment.createIntent(CommonUtils.activityOf(this), 2, email, args.path, args.groupByThread, args.threadId, allowUpDown, args.name, args.uid, args.messageKey, args.size, null, args.msgno, messagesCount,
						isOfflineMode());
				fragmentBus().get(IntentCallback.class).onIntent(intent);
				messagesLoader.setSeen(new String[] { args.uid }, true);
			}
		} else {
			boolean allowUpDown = true;
			int threadId;
			if (this.args.threadId != -1) {
				threadId = args.threadId;
			} else {
				threadId = -1;
			}
			Intent intent = MessageFragment.createIntent(CommonUtils.activityOf(this), 2, email, args.path, args.groupByThread, threadId, allowUpDown, args.name, args.uid, args.messageKey, args.size, null, args.msgno, messagesCount,
					isOfflineMode());
			fragmentBus().get(IntentCallback.class).onIntent(intent);
			messagesLoader.setSeen(new String[] { args.uid }, true);
		}
	}

	private static String emailOf(OpenMessageArgs args) {
		return args.email;
	}

	private void loadArguments() {
		args = MessagesListArgs.fromBundle(getArguments());
	}

	/**
	 * Pull-to-refresh is bound only to the list child; scrollDistance 0.3f sets the pull distance
	 * that triggers refreshMessages.
	 */
	private void initListView() {
		touchContainer = (MyLinearLayout) CommonUtils.findView(this, R.id.touch_container);

		listView = (ZebraListView) getListView();

		infoBar.bind(CommonUtils.findView(this, R.id.info_bar));

		listView.setCacheColorHint(0);
		listView.setZebraEnabled(false);

		updateFastScroll();

		// Before Honeycomb the fast scroll thumb is set to an explicit drawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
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
		ob.scrollDistance(0.3f);
		Options options = ob.build();
		ActionBarPullToRefresh.from(activity).theseChildrenArePullable(new int[] { android.R.id.list }).options(options).listener(refreshListener).setup(pullToRefresh);
	}

	/**
	 * In a spam folder a warning toast is shown, but the change still goes ahead. The list is
	 * updated only after the server task completes without error and while the fragment is alive.
	 */
	private void setUidsSeen(final String[] uids, final boolean isSeen) {
		if (isSpamFolder) {
			ToastUtils.show(Strings.spamFolderWarning());
		}
		folderModel.setSeen(uids, isSeen, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet packet) {
				if (!isDead() && packet.hasNoError()) {
					messagesLoader.setSeen(uids, isSeen);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		activityResults.dispatch(requestCode, resultCode, data);

		if (resultCode != Activity.RESULT_CANCELED) {
			accountsHolder.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Command names are compared exactly and unknown ones are ignored. Delete and Move clear
	 * openArgs so a removed message is not restored later.
	 */
	private void handleCommand(com.elmelia.MessageState command) {
		if (messagesLoader == null) {
			return;
		}
		if ("Delete".equals(command.name)) {
			messagesLoader.remove(command.uids);
			openArgs = null;
		} else if ("Move".equals(command.name)) {
			selectionController.requestRefresh();
			openArgs = null;
		} else if ("SetSeen".equals(command.name)) {
			messagesLoader.setSeen(command.uids, command.seen);
		} else if ("SetFlag".equals(command.name)) {
			messagesLoader.setFlagged(command.uids, command.flagged);
		} else if ("Cancel".equals(command.name)) {
			refreshMessages();
		}
	}

	/**
	 * Each handler is ignored while the list is closed or hidden, and handlers taking uids also
	 * need a non-empty array. onHelp and onDiagnostics have no guard.
	 */
	private void subscribeActions() {
		fragmentBus().subscribe(eventingRegistry, new ActionListener() {

			@Override
			public void onSetSeen(String[] uids, boolean isSeen) {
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
					AppUtils.getMailClient().stop();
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

		// The swipe actions (UiHelper) send their commands as MailEvents.MessageActions.
		fragmentBus().subscribe(eventingRegistry, new com.elmelia.MailEvents.MessageActions() {
			public void applyLabel(String email, String[] uids) {
				archiveUids(email, uids);
			}

			public void delete(String[] uids, com.elmelia.SyncTarget target) {
				DeleteOptions options = new DeleteOptions();
				options.syncTarget = target;
				deleteConfirmed(uids, options);
			}

			public void copyOrMove(String email, String[] uids, Runnable onComplete, boolean showToast, boolean copy) {
				// A null email means this list's account. These handlers skip the isBusy and
				// empty-array checks.
				copyToAccount(email == null ? args.email : email, uids, onComplete, false, copy);
			}

			public void moveToSpam(String email, String[] uids) {
				moveOrCopyUids(email == null ? args.email : email, uids);
			}

			public void setFlagged(String[] uids, boolean enable) {
				setUidsFlagged(uids, enable);
			}

			public void setStarred(String[] uids, boolean enable) {
				setUidsSeen(uids, enable);
			}
		});

		initActionHandler();
	}

	/**
	 * Rebuilt whenever allowed operations change (onRefreshComplete) with the current account,
	 * folder type, selection and filter holder.
	 */
	private void initActionHandler() {
		MessageFlags allowedOps = getAllowedOps();

		actionHandler = new MessageMenu(fragmentBus(), host(),
				allowedOps, args.email, args.path,
				messagesLoader, folderModel.getType(), checkedItems,
				filterHolder, isOfflineMode(), listRenderer.getHeaderModel(), args.searchMode);
	}

	/**
	 * Static entry points used by other classes in this package, such as the swipe callbacks, to
	 * reach the fragment's private state and handlers.
	 */
	static void resetSelection(MessagesListFragment fragment) {
		fragment.checkedItems.clear();
	}

	static PullToRefreshLayout getSelectionTarget(MessagesListFragment fragment) {
		return fragment.pullToRefresh;
	}

	static void applySelectionTo(MessagesListFragment fragment, PullToRefreshLayout target, boolean enabled) {
		target.setEnabled(enabled);
	}

	static boolean isDeleteConfirmEnabled(MessagesListFragment fragment) {
		return Preferences.current().confirmDelete;
	}

	static boolean isSpamEnabled(MessagesListFragment fragment) {
		return Preferences.current().isSpamPluginEnabled;
	}

	static void showSaneBoxActions(MessagesListFragment fragment, View anchor, String folder, String[] uids) {
		fragment.showMoveMenu(anchor, folder, uids);
	}

	/**
	 * Row opening and closing from the swipe callbacks reach onPositionSelected and
	 * onPositionShown through these two methods.
	 */
	static void prepareRow(MessagesListFragment fragment, int position) {
		fragment.onPositionSelected(position);
	}

	static void releaseRow(MessagesListFragment fragment, int position) {
		fragment.onPositionShown(position);
	}

	static View getRetryView(MessagesListFragment fragment) {
		return fragment.errorIcons.syncErrorIcon;
	}

	private MessageFlags getAllowedOps() {
		return MessageFlags.forAccount(args.email, args.path);
	}

	/**
	 * Shows two test items; clicking either opens the same menu again, anchored on the clicked
	 * item.
	 */
	protected void showSortMenu(View anchor) {
		List<PopupItem> items = CommonUtils.newArrayList();

		items.add(new PopupItem(71, Strings.testSubMenuFirst()));
		items.add(new PopupItem(72, Strings.testSubMenuSecond()));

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
	 * Diagnostic entry: reads style attributes from the current theme and a dark theme (recycling
	 * the TypedArray in finally), prints locale date formatting and parsing results, and on
	 * non-production builds writes scaled icons and, if enabled, opens a dialog of debug toggles.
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
		// Prints every installed locale whose formatted text equals the English output.
		for (Locale locale : Locale.getAvailableLocales()) {
			String text = formatUtcDate(dt, locale);
			if (CommonUtils.areEqual(text, english)) {
				System.out.println(String.format("locale: %s, date: %s)", locale, text));
			}
		}

		try {
			Date parsed = parseUtcDate("2018-02-28T01:26:19Z", new Locale("en"));
			System.out.println("Parsed: " + parsed);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		try {
			Date parsed = parseUtcDate("2018-02-28T01:26:19Z", new Locale("ar"));
			System.out.println("Parsed: " + parsed);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		try {
			Date parsed = parseUtcDate("\u00d9\u00a2\u00d9\u00a0\u00d9\u00a1\u00d9\u00a8-\u00d9\u00a0\u00d9\u00a2-\u00d9\u00a2\u00d9\u00a8T\u00d9\u00a0\u00d9\u00a1:\u00d9\u00a2\u00d9\u00a6:\u00d9\u00a1\u00d9\u00a9Z",
					new Locale("en"));
			System.out.println("Parsed: " + parsed);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		try {
			Date parsed = parseUtcDate("\u00d9\u00a2\u00d9\u00a0\u00d9\u00a1\u00d9\u00a8-\u00d9\u00a0\u00d9\u00a2-\u00d9\u00a2\u00d9\u00a8T\u00d9\u00a0\u00d9\u00a1:\u00d9\u00a2\u00d9\u00a6:\u00d9\u00a1\u00d9\u00a9Z",
					new Locale("ar"));
			System.out.println("Parsed: " + parsed);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Icons are written at 160, 240, 320 and 480 dpi into the mdpi to xxhdpi folders; any
		// failure is rethrown as RuntimeException.
		if (!Utils.isProduction()) {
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
				// A one-element array, so that the listeners created below can reach the dialog
				// once it exists.
				AlertDialog[] dialog = new AlertDialog[1];
				ViewBuilder scroll = ViewBuilder.of(new ScrollView(context));
				ViewBuilder linear = ViewBuilder.child(scroll, new LinearLayout(context)).orientation(1).matchWidth()
						.padding(AppUtils.dip24);

				ViewBuilder group = ViewBuilder.child(linear, new RadioGroup(context)).fillWidth();
				ViewBuilder.child(group, new TextView(context)).text("FAB marging:");
				// Bound to AppUtils.retryCount; choosing an option also moves the FAB by setting
				// its bottom margin to that value.
				Box<Integer> box = new Box<Integer>() {
					@Override
					public void set(Integer value) {
						AppUtils.retryCount = value;
						updateFabMargin();
					}

					@Override
					public Integer get() {
						return AppUtils.retryCount;
					}
				};
				addRadioOption(context, group, box, 0, "0dip");
				addRadioOption(context, group, box, AppUtils.dip16, "16dp");
				addRadioOption(context, group, box, AppUtils.dip24, "24dp");
				addRadioOption(context, group, box, AppUtils.dip32, "32dp");
				addRadioOption(context, group, box, AppUtils.dip48, "48dp");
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
						AppUtils.refreshAllAccounts();
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("Refresh OAuth Token").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils.refreshAllInBackground();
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
						SqlDatabase db = AppUtils.getDatabase();
						MigrationTo108.update_offline_mailbox_messages_table(db);
					}
				});

				ViewBuilder.child(linear, new Button(context)).text(Strings.mailFilteringRules()).onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RulesListActivity.start(getContext(), RuleGroup.MailFiltering);
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("MigrationTo107 tests").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SqlDatabase db = AppUtils.getDatabase();
						MigrationTo107.update_preferences_table(db);
					}
				});

				ViewBuilder.child(linear, new Button(context)).text("Add duplicates (ActiveRecords)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SqlDatabase db = AppUtils.getDatabase();
								AppUtils.resetIds(db, PeopleRow.class);
								AppUtils.resetIds(db, SpecialFolderRow.class);
								AppUtils.resetIds(db, FolderRow.class);
								AppUtils.resetIds(db, NotificationRow2.class);
							}
						});

				ViewBuilder.child(linear, new Button(context)).text("Remove duplicates (ActiveRecords)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SqlDatabase db = AppUtils.getDatabase();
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
									FileUtils.copy(CommonUtils.toFile(AppPaths.getDatabaseFilePath()), CommonUtils.toFile("/sdcard/01.db"));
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
								List<Rule> rules = ruleService.getRules(RuleGroup.MailFiltering);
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
				addIconsColorOption(context, group, StyleColor.Blue, "Blue");
				addIconsColorOption(context, group, StyleColor.Orange, "Orange");
				addIconsColorOption(context, group, StyleColor.ColorPrimary, "colorPrimary");
				addIconsColorOption(context, group, StyleColor.ColorPrimaryDark, "colorPrimaryDark");

				ViewBuilder.child(linear, new Button(context)).text("Dump Accounts (see System.out)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								StringBuilder sb = new StringBuilder();
								String createTableSql = SqlTableUtils.getCreateTableSql(AppUtils.getDatabase(), "accounts");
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
				// The FAB option writes the preference and saves it at once.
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
				addSearchCrossOption(context, group, !AppUtils.sAlwaysShowAvatars, "First clear the box. Close search mode when box is empty.");
				addSearchCrossOption(context, group, AppUtils.sAlwaysShowAvatars, "Close search mode immediately");

				group = ViewBuilder.child(linear, new RadioGroup(context)).fillWidth();
				ViewBuilder.child(group, new TextView(context)).text("On arrow click:");
				ViewBuilder r1 = ViewBuilder.child(group, new TintRadioButton(context)).text("Switch to account")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppUtils.sStartScreen = AppUtils.NavigationTarget.SwitchToAccount;
							}
						});
				ViewBuilder r2 = ViewBuilder.child(group, new TintRadioButton(context)).text("Go to inbox")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppUtils.sStartScreen = AppUtils.NavigationTarget.GoToInbox;
							}
						});
				// Any start screen other than the two offered throws UnexpectedException.
				if (AppUtils.sStartScreen == AppUtils.NavigationTarget.SwitchToAccount) {
					r1.checked(true);
				} else {
					if (AppUtils.sStartScreen != AppUtils.NavigationTarget.GoToInbox) {
						throw new UnexpectedException(AppUtils.sStartScreen);
					}
					r2.checked(true);
				}

				ViewBuilder.child(linear, new TintCheckBox(context)).text("Show 'SPECIAL FOLDERS' title when collapsed")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppUtils.showSpecialFoldersTitle = ((CheckBox) v).isChecked();
							}
						}).checked(AppUtils.showSpecialFoldersTitle);

				group = ViewBuilder.child(linear, new RadioGroup(context)).fillWidth();
				ViewBuilder.child(group, new TextView(context)).text("Folders mode:");
				addFoldersModeOption(context, group, AppUtils.ListMode.Mode1, "Mode # 1 (static tree)");
				addFoldersModeOption(context, group, AppUtils.ListMode.Mode2, "Mode # 2 (dynamic tree)");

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
	 * A new formatter is built for each call with the given locale; the quoted 'T' and 'Z' are
	 * literal characters.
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

	/**
	 * Decodes a blank background and an icon at the given density and copies the background into
	 * an ARGB_8888 bitmap. The icon is then drawn centered with DST_OUT, so its opaque pixels
	 * clear the background's alpha. The result is saved as a PNG at path, creating parent folders.
	 */
	private void writeScaledIcon(int iconResId, int dpi, String path) throws IOException {
		Resources r = CommonUtils.getResources();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = dpi;
		Bitmap background = BitmapFactory.decodeResource(r, R.drawable.ic_swipe_blank, options);
		Bitmap icon = BitmapFactory.decodeResource(r, R.drawable.ic_bug_report_black_18dp, options);

		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		Bitmap b = Bitmap.createBitmap(background.getWidth(), background.getHeight(), conf);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		c.drawBitmap(background, 0, 0, p);

		// the icon is cut out of the background
		RectF iconPlacement = AvatarDrawables.centerOffsetRect(new Rect(0, 0, icon.getWidth(), icon.getHeight()), background.getWidth(), background.getHeight());
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		c.drawBitmap(icon, iconPlacement.left, iconPlacement.top, p);

		File file = Utils.outputFile(path);
		CommonUtils.ensureParentDir(file);
		Utils.savePng(b, file);
	}

	private boolean showTestDialog() {
		FragmentManager fragmentManager = host().getSupportFragmentManager();
		new DebugDialogFragment().show(fragmentManager, "dialog");
		return true;
	}

	private void addIconsColorOption(Context context, ViewBuilder group, final StyleColor color, String title) {
		ViewBuilder.child(group, new TintRadioButton(context)).text(title).onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.colorTheme = color;
			}
		}).checked(AppUtils.colorTheme == color);
	}

	private void addFoldersModeOption(Context context, ViewBuilder group, AppUtils.ListMode value, String title) {
		Box<AppUtils.ListMode> box = new Box<AppUtils.ListMode>() {
			@Override
			public void set(AppUtils.ListMode value) {
				AppUtils.sListMode = value;
			}

			@Override
			public AppUtils.ListMode get() {
				return AppUtils.sListMode;
			}
		};
		addRadioOption(context, group, box, value, title);
	}

	private void addSearchCrossOption(Context context, ViewBuilder group, boolean value, String title) {
		Box<Boolean> box = new Box<Boolean>() {
			@Override
			public void set(Boolean value) {
				AppUtils.sAlwaysShowAvatars = value;
			}

			@Override
			public Boolean get() {
				return AppUtils.sAlwaysShowAvatars;
			}
		};
		addRadioOption(context, group, box, value, title);
	}

	/**
	 * Adds one radio button whose click stores value in box; it starts checked when box.get() ==
	 * value.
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

	/**
	 * Activity-level bus, separate from the screen bus returned by fragmentBus; selection,
	 * checking and removed-uid events travel here.
	 */
	private ActivityBus accountBus() {
		return getActivityBus3();
	}

	private AppEventBus fragmentBus() {
		return getMyActivity().getAppEventBus();
	}

	public AppEventBus getBus() {
		return fragmentBus();
	}

	public AppEventBus getEventBus() {
		return fragmentBus();
	}

	private MdActivity host() {
		return getMyActivity();
	}

	/**
	 * True once the fragment is closed; callbacks that arrive late check it and do nothing.
	 */
	private boolean isDead() {
		return isClosed();
	}

	public MessageListState getListState() {
		return snapshot;
	}

	static MessagesListLoader getMessagesLoader(MessagesListFragment fragment) {
		return fragment.messagesLoader;
	}

	static int toMessagePosition(MessagesListFragment fragment, int position) {
		return fragment.getMessageIndex(position);
	}

	static Map<String, Boolean> getFlaggedOverrides(MessagesListFragment fragment) {
		return fragment.unflaggedChanges;
	}

	static Map<String, Boolean> getSeenOverrides(MessagesListFragment fragment) {
		return fragment.unseenChanges;
	}

	static Handler getHandler(MessagesListFragment fragment) {
		return fragment.uiHandler;
	}

	static ActionList getActionList(MessagesListFragment fragment) {
		return fragment.swipeActions;
	}

	String getAccount() {
		return args.email;
	}

	/**
	 * Only the length is checked, so a null array throws NullPointerException.
	 */
	protected boolean hasUids(String[] uids) {
		return uids.length != 0;
	}

	/**
	 * A null email means the list's own account. Protocols without an archive folder of their own
	 * (POP3) move messages to FolderUtils.TRASH_PATH, the device's Archive; others use the account's ArchiveHelper.
	 */
	protected void archiveUids(String email, String[] uids) {
		if (email == null) {
			email = args.email;
		}
		String protocol = ProtocolNames.getProtocol(email);
		if (ProtocolNames.lacksArchive(protocol)) {
			getCopyHelper(email).moveTo(uids, FolderUtils.TRASH_PATH);
		} else {
			getArchiveHelper(email).move(uids);
		}
	}

	protected void copyUids(String[] uids) {
		copyController.copy(uids);
	}

	private void copyUidsTo(String[] uids) {
		copyController.copyTo(uids);
	}

	private void copyToAccount(String email, String[] uids, Runnable onDone, boolean betweenAccounts, boolean isCopyOnly) {
		getCopyHelper(email).startMove(uids, onDone, betweenAccounts, isCopyOnly);
	}

	protected void moveOrCopyUids(String email, String[] uids) {
		getMoveHelper(email).move(uids);
	}

	/**
	 * Moves the messages with this account's copy handler to the special folder key that
	 * OnFolderNotFound also opens.
	 */
	protected void deleteUids(String[] uids) {
		getCurrentCopyHelper().moveTo(uids, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	private void moveToAccount(String email, String[] uids, Runnable onDone, boolean betweenAccounts) {
	}

	private void moveUidsByMover(String[] uids) {
		messageMover.move(uids);
	}

	/**
	 * The spam folder warning is only informational; the delete runs after the user confirms the
	 * dialog.
	 */
	private void confirmDelete(final String[] uids, final DeleteOptions deleteOptions) {
		if (isSpamFolder) {
			ToastUtils.show(Strings.spamFolderWarning());
		}
		OnConfirmed callback = new OnConfirmed() {
			@Override
			public void onConfirmed() {
				deleteConfirmed(uids, deleteOptions);
			}
		};
		confirmThen(callback);
	}

	/**
	 * The callback runs only when the dialog is confirmed; cancelling does nothing.
	 */
	public void confirmThen(final OnConfirmed callback) {
		new ConfirmDialog(CommonUtils.activityOf(this)) {
			@Override
			protected void onConfirmed() {
				callback.onConfirmed();
			}
		}.show(Strings.confirmTitle(), Strings.confirmMessage());
	}

	/**
	 * Same pattern as setUidsSeen: a warning in spam folders, then the local flag changes only
	 * after the task succeeds while the fragment is alive.
	 */
	private void setUidsFlagged(final String[] uids, final boolean isSet) {
		if (isSpamFolder) {
			ToastUtils.show(Strings.spamFolderWarning());
		}
		folderModel.setFlagged(uids, isSet, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet packet) {
				if (!isDead() && packet.hasNoError()) {
					messagesLoader.setFlagged(uids, isSet);
				}
			}
		});
	}

	/**
	 * Reached after confirmation, or directly from the swipe delete command, which has no
	 * confirmation.
	 */
	private void deleteConfirmed(final String[] uids, DeleteOptions deleteOptions) {
		folderModel.delete(uids, deleteOptions, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet packet) {
				// A null packet or a dead fragment is ignored. Rows are removed and
				// MessagesRemovedListener raised only when the packet has no error, but the selection is
				// refreshed either way.
				if (!isDead() && packet != null) {
					if (packet.exception == null) {
						messagesLoader.remove(uids);
						eventBus.get(MessagesRemovedListener.class).onRemoved(CommonUtils.asList(uids));
					}
					selectionController.requestRefresh();
				}
			}
		});
	}

	/**
	 * Shows the spinner, clears statuses, then picks one refresh path: all accounts in the
	 * combined list or inbox; a confirm callback on the screen bus for spam; nothing for a local
	 * folder (the spinner stops at once); otherwise this account only. onFinally always stops the
	 * spinner on the UI thread.
	 */
	public void refreshMessages() {
		Track.it("refresh", "Progress");
		if (isDead()) {
			return;
		}

		pullToRefresh.setRefreshing(true);
		messagesSnapshotter.clearStatuses();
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
			AppUtils.refreshAllAccounts(onFinally);
		} else if (isSpamFolder) {
			fragmentContext.header.get(ConfirmCallback.class).onConfirm(args.email, args.path, onFinally);
		} else if (AppUtils.isCombinedInbox(args.path) || FolderUtils.isLocalFolder(args.path)) {
			// A path that is both combined and local counts as local, so no accounts are
			// refreshed.
			if (!FolderUtils.isLocalFolder(args.path)) {
				AppUtils.refreshAllAccounts(onFinally);
			} else {
				onFinally.run();
			}
		} else {
			AppUtils.refreshAccountWith(args.email, onFinally);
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

	/**
	 * The message menu gets the first try. Ids 99 and 101 are handled here, and anything else goes
	 * to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (!actionHandler.handle(item)) {
			switch (item.getItemId()) {
			case 99:
				AppUtils.sendDiagnostics(this);
				break;
			case 101:
				CommonUtils.startActivity(getContext(), DiagnosticActivity.class);
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return handled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Track.me("Bug", "[onDestroy] this = %s", this);
		// The screen's bus outlives this list (a thread's list is left with Back): its listeners,
		// the Refresher among them, go with it.
		eventingRegistry.removeAll();
		if (messagesPresenter != null) {
			messagesPresenter.removeAll();
		}
		if (pullRefreshHelper != null) {
			pullRefreshHelper.removeAll();
		}
		try {
			setListAdapter(null);
			// Resets the spam auto-move count for the account, under the same root-folder
			// condition that created the spam bar.
			if (FolderUtils.isRootFolder(args.path)) {
				Services.get(SpamAutoMoveCounter.class).resetCount(args.email);
			}
			if (outboxListener != null) {
				AppUtils.getMailClient().removeListener(outboxListener);
			}
			if (listAdapter != null) {
				listAdapter.onDestroy();
			}
			if (folderSync != null) {
				folderSync.stop();
			}
			if (messagesLoader != null) {
				messagesLoader.dispose();
			}
			if (messagesFacade != null) {
				messagesFacade.removeOnNotificationListener(packetListener);
				messagesFacade.removeListener(resultListener);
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

	/**
	 * Single-choice sort dialog. The current column is checked, or none (index -1) when there is
	 * no sort mode or its column is not offered; choosing an item applies values[which] and closes
	 * the dialog.
	 */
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
		int index = -1;
		if (sortMode != null) {
			index = AppUtils.indexOfObject(values, sortMode.sortColumn);
		}
		b.setSingleChoiceItems(labels, index, listener);
		AlertDialog dialog = b.create();
		dialog.show();
	}

	/**
	 * labels and values are parallel arrays: the label at index i selects sort column values[i],
	 * e.g. sortBySubject selects SortMode.SORT_SUBJECT. Combined folders offer only the first four columns.
	 */
	private Pair<String[], Integer[]> getSortOptions() {
		String[] labels;
		Integer[] values;
		if (AppUtils.isCombinedInbox(args.path)) {
			labels = CommonUtils.arrayOf(Strings.sortByDate(), Strings.sortBySender(), Strings.sortByUnread(), Strings.sortByFlagged());
			values = CommonUtils.arrayOf(SortMode.SORT_DATE, SortMode.SORT_FROM, SortMode.SORT_SEEN, SortMode.SORT_FLAGGED);
		} else {
			labels = CommonUtils.arrayOf(Strings.sortByDate(), Strings.sortBySender(), Strings.sortByUnread(), Strings.sortByFlagged(),
					Strings.sortBySubject(), Strings.sortBySize(), Strings.sortByAttachments());
			values = CommonUtils.arrayOf(SortMode.SORT_DATE, SortMode.SORT_FROM, SortMode.SORT_SEEN, SortMode.SORT_FLAGGED, SortMode.SORT_SUBJECT, SortMode.SORT_SIZE, SortMode.SORT_ATTACHMENT);
		}
		return new Pair<String[], Integer[]>(labels, values);
	}

	/**
	 * The new sort mode is published on the global bus; this list changes only if a listener
	 * applies it.
	 */
	protected void applySortColumn(int column) {
		SortMode sortMode = new SortMode();
		sortMode.email = args.email;
		sortMode.path = args.path;
		sortMode.searchMode = args.searchMode;
		sortMode.sortColumn = column;
		eventBus.get(SortModeListener.class).onSortMode(sortMode);
	}

	protected SortMode getSortMode() {
		return AppUtils.getFilterWithFlag(args.email, args.path, args.searchMode);
	}

	private void showFilterDialog() {
		FilterDialog dialog = new FilterDialog(CommonUtils.activityOf(this), args.email, args.path, getFilter());
		dialog.show();
	}

	/**
	 * Compared exactly, unlike applyFilter and isCurrentAccount, which ignore case.
	 */
	protected boolean isSameFolder(String email, String path) {
		return StringUtils.equals(email, args.email) && StringUtils.equals(path, args.path);
	}

	private void onSyncErrorClick() {
		openMessagesHost();
	}

	/**
	 * Shows the account's stored error with the "M004" prefix. Protocol and account title are
	 * added only when the error has details, and failures while reading them are ignored.
	 */
	private void showIssueDetails() {
		ErrorInfo issue = syncIssues.getError(args.email);
		if (issue != null) {
			ErrorDetails details = new ErrorDetails(issue.exception);
			details.message = issue.message;
			if (issue.details != null) {
				try {
					details.protocol = ProtocolNames.getProtocol(args.email);
					details.accountTitle = BookmarkUtils.getAccountName(args.email);
				} catch (Exception e) {
				}
			}

			AppUtils.prefixErrorDescription(details, "M004");
			ErrorReport.show(CommonUtils.activityOf(this), details);
		}
	}

	private void openMessagesHost() {
		MessagesHostActivity.openMessages(CommonUtils.activityOf(this), null, LocalFolders.getOutboxFolderId(), null);
	}

	/**
	 * Opens the row's primary side and enters action mode.
	 */
	private void cancelSwipeAndExit() {
		swipeTouchHandler.openPrimary();
		setActionModeActive(true);
	}

	private void toggleActionMode() {
		if (mode == MODE_NORMAL) {
			mode = MODE_ACTION;
		} else {
			mode = MODE_NORMAL;
		}

		refreshActionMode();
	}

	/**
	 * In action mode it starts the support action mode, whose callback stores actionMode, builds
	 * the menu and turns pull-to-refresh off; otherwise it finishes any action mode and cancels
	 * drags. The error icons are hidden, then shown again only outside action mode, pending flag
	 * changes are applied, and the menu is invalidated.
	 */
	private void refreshActionMode() {
		if (mode == MODE_ACTION) {
			host().startSupportActionMode(new ActionMode.Callback() {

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
			swipeTouchHandler.resetDrag();
		}

		errorIcons.errorIcon.setVisibility(View.GONE);
		errorIcons.stuckErrorIcon.setVisibility(View.GONE);
		errorIcons.syncErrorIcon.setVisibility(View.GONE);

		if (mode != MODE_ACTION) {
			// The stuck icon appears while the outbox monitor is active, except in search lists.
			if (premiumState.isActive() && !isSearchFolder()) {
				showStuckError();
			}

			if (syncIssues.hasError(args.email)) {
				showSyncError();
			}
		}

		if (mode == MODE_ACTION) {
			locationView.setEnabled(false);
		} else {
			locationView.setEnabled(true);
		}

		applyPendingChanges();

		host().invalidateMenu();
	}

	/**
	 * Sends both maps as flag changes through the screen bus and then empties them, even when
	 * empty.
	 */
	final void applyPendingChanges() {
		if (CommonUtils.isNotEmpty(unflaggedChanges)) {
			UiHelper.applyFlagChanges(fragmentBus(), unflaggedChanges, Flags.Flag.FLAGGED);
		}
		if (CommonUtils.isNotEmpty(unseenChanges)) {
			UiHelper.applyFlagChanges(fragmentBus(), unseenChanges, Flags.Flag.SEEN);
		}

		unflaggedChanges.clear();
		unseenChanges.clear();
	}

	private boolean isSearchFolder() {
		return args.searchMode;
	}

	private void showStuckError() {
		errorIcons.stuckErrorIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Sync errors get their own icon; any other error kind uses the general one.
	 */
	private void showSyncError() {
		ErrorInfo issue = syncIssues.getError(args.email);
		if (issue != null) {
			if (issue.errorType == SyncKind.Sync) {
				errorIcons.syncErrorIcon.setVisibility(View.VISIBLE);
			} else {
				errorIcons.errorIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Also reached when action mode is finished from outside; pull-to-refresh comes back on.
	 */
	private void onActionModeDestroyed() {
		selectionController.onRefreshEvent();
		pullToRefresh.setEnabled(true);
	}

	/**
	 * Sends a copy of req to each combined account and calls callback once, with null, after the
	 * last reply. For 3 accounts the counter goes 3, 2, 1, 0 and fires at 0. With no accounts the
	 * loop never runs and callback is never called.
	 */
	private void sendToAllAccounts(Packet req, final OnTaskCompleteListener callback) {
		String[] accounts = getCombinedAccounts();

		final int[] remains = new int[] { CommonUtils.length(accounts) };
		OnTaskCompleteListener aggregateCallback = new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet packet) {
				synchronized (remains) {
					remains[0]--;
					if (remains[0] == 0) {
						callback.onTaskComplete(null);
					}
				}
			}
		};

		for (String email : accounts) {
			ServiceFacade facade = new ServiceFacade(email);
			Packet copy = new Packet();
			ObjectCopier.copy(copy, req);
			facade.addTask(copy, aggregateCallback);
		}
	}

	private String[] getCombinedAccounts() {
		CombinedAccounts combinedAccounts = Services.get(CombinedAccounts.class);
		return combinedAccounts.getEmails();
	}

	/**
	 * The details frame exists only in the two-pane layout.
	 */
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

	/**
	 * No effect for an empty email, the combined account or search mode; otherwise the folder tree
	 * opens for this account and path.
	 */
	private void openFolders() {
		if (CommonUtils.isNullOrEmpty(args.email)) {
			return;
		}

		if (AppUtils.isCombinedAccount(args.email)) {
			return;
		}

		if (args.searchMode) {
			return;
		}

		FoldersScreenActivity.launch(getContext(), args.email, args.path);
	}

	public boolean hasCheckedItems() {
		return checkedItems.size() != 0;
	}

	/**
	 * Also rebuilds the message menu and invalidates the options menu, so actionHandler must
	 * already exist.
	 */
	private void setFilter(MailFilter filter) {
		MailFilter value;
		// A null filter is replaced by an empty MailFilter, so filterHolder never holds null.
		if (filter == null) {
			value = new MailFilter();
		} else {
			value = filter;
		}
		filterHolder.value = value;

		actionHandler.refresh();
		host().invalidateMenu();
	}

	private MailFilter getFilter() {
		return filterHolder.value;
	}

	protected void onSnapshotChanged() {
	}

	/**
	 * Idempotent through paused. The current mode is remembered and forced to normal; finishing
	 * the action mode also runs onActionModeDestroyed.
	 */
	public void onBecameHidden() {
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
	 * Only acts after onBecameHidden; the remembered mode is restored, and action mode with its
	 * title is rebuilt if it was on.
	 */
	public void onBecameVisible() {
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

	protected boolean isBusy() {
		return isDead() || paused;
	}

	/**
	 * Estimates the data index of msgno from the snapshot's uids, then adds the ad rows above it
	 * to get a list position.
	 */
	public void scrollToMessage(int msgno) {
		MessageListState snapshot = this.snapshot;
		if (snapshot == null) {
			return;
		}

		int index = MessageIndexes.estimate(msgno, snapshot.uid);
		int position = getSnapshotRows().toAdjustedPosition(index);

		scrollToPosition(position);
	}

	public MessageMenu getMessageMenu() {
		return actionHandler;
	}

	/**
	 * The host's drawer tabs scrolled; the list follows to the row at position.
	 */
	public void onDrawerTabScroll(int position) {
		scrollToPosition(position);
	}

	private boolean isOfflineMode() {
		return args.forceOnlineMode;
	}

	protected void startHostActivity() {
		Intent mainActivityIntent = MessagesHostActivity.createMessagesIntent(CommonUtils.activityOf(this), args.email, args.path, args.name, false, true);
		CommonUtils.activityOf(this).startActivity(mainActivityIntent);
	}

	/**
	 * Restarts the host screen only when the message menu asks for it.
	 */
	protected void onFolderSwitch() {
		if (actionHandler != null && actionHandler.shouldRestart()) {
			startHostActivity();
		}
	}

	protected boolean isEmptyText(String text) {
		return StringUtils.isNullOrEmpty(text);
	}

	private boolean isStandardProtocol(String protocolType) {
		return !ProtocolNames.isWebDavLike(protocolType) && !ProtocolNames.isSpecial(protocolType);
	}

	private boolean isCurrentAccount(String email) {
		return StringUtils.equalsIgnoreCase(email, args.email);
	}

	/**
	 * Safe to call before setupViews has found the views; it returns while they are null.
	 */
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

	/**
	 * Bit 1 of prefs.bits marks the bar as dismissed. With bits 0 it shows; closing sets bits to
	 * 1, saves, and broadcasts OnInfoBarDismissed so every subscribed list hides its bar.
	 */
	private void showInfoBar() {
		Preferences prefs = Preferences.edit();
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
					Preferences prefs = Preferences.edit();
					prefs.bits |= 1;
					prefs.save();
					eventBus.get(OnInfoBarDismissed.class).onDismissed();
				}
			});
		} else {
			Utils.hide(new View[] { infoBar.root });
		}
	}

	protected void onInfoBarClick() {
		UiHelper.openFaq(getContext());
	}

	private void openHelpActivity() {
		CommonUtils.startActivity(getContext(), HelpActivity.class);
	}

	private void hideInfoBarIfShown() {
		if (infoBar.root != null) {
			Utils.hide(new View[] { infoBar.root });
		}
	}

	private MoveMessagesAction getCurrentCopyHelper() {
		return getCopyHelper(args.email);
	}

	private MoveMessagesAction getCopyHelper(String email) {
		return getHelpers(email).copyHandler;
	}

	private SpamMoveAction getCurrentMoveHelper() {
		return getMoveHelper(args.email);
	}

	private SpamMoveAction getMoveHelperFor(String email) {
		return getMoveHelper(email);
	}

	private ArchiveMoveAction getArchiveHelper(String email) {
		return getHelpers(email).moveHandler;
	}

	private SpamMoveAction getMoveHelper(String email) {
		return getHelpers(email).deleteHandler;
	}

	/**
	 * Per-account handler set from MoveHandlerCache. The copy handler does moveTo, the archive
	 * handler archives and the delete handler serves moveOrCopyUids.
	 */
	private MoveHandlers getHelpers(String email) {
		return accountsHolder.getHandlers(email);
	}

	private void onPreferencesChanged() {
		updateListPadding();
	}

	/**
	 * When the FAB is enabled the list gets 16dp of bottom padding; otherwise none.
	 */
	private void updateListPadding() {
		if (listView != null) {
			if (AppUtils.isFabEnabled()) {
				ViewBuilder.of(listView).paddingBottom(Dimensions.dp(16));
			} else {
				ViewBuilder.of(listView).paddingBottom(0);
			}
		}
	}

	/**
	 * Turning highlighting off clears the checks first and sets CHOICE_MODE_NONE in a runnable
	 * posted to the list, so it runs after the current pass of the UI thread.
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
	 * Runs at most once: the action is cleared in finally even if it throws, and nothing happens
	 * until the app reports it is initialized.
	 */
	private void runDeferredAction() {
		if (AppUtils.isInitialized() && deferredAction != null) {
			try {
				deferredAction.run();
			} finally {
				deferredAction = null;
			}
		}
	}

	/**
	 * Position model of the adapter, which includes ad rows; it is null until setupViews stores
	 * it.
	 */
	private AdsAdapterController getSnapshotRows() {
		return fragmentContext.listModel;
	}

	private void openAccountSettings() {
		UiHelper.composeMessage(getContext(), args.email, args.path);
	}

	private void updateFabMargin() {
		ViewBuilder.of(fab).setMarginBottom(AppUtils.retryCount);
	}

	/**
	 * The picker fills the one-element array before it runs the callback, which then applies the
	 * chosen category.
	 */
	protected void labelUidsWithCategory(final String[] uids) {
		final CategoryRow[] out = new CategoryRow[1];
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				applyCategory(uids, out[0]);
			}
		};
		AppUtils.showCategoryPicker(getContext(), out, callback);
	}

	private void applyCategory(final String[] uids, final CategoryRow categoryRow) {
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				applyCategoryNow(args.email, args.path, uids, categoryRow);
			}
		});
	}

	/**
	 * A null category does nothing. Only the uids in the first prefix group (ones) are looked up;
	 * their senders get the category, the folder is notified, and the special folder's sync state
	 * is invalidated under the global sync lock.
	 */
	private void applyCategoryNow(String email, String path, String[] uids, CategoryRow categoryRow) {
		if (categoryRow == null) {
			return;
		}

		SplitResult uidsByTable = PairKey.splitByPrefix(uids);
		OfflineMailboxMessageRepository repository = AppUtils.getPocManager();
		List<String> addresses = repository.findSenderAddresses(uidsByTable.ones);
		repository.assignCategory(addresses, categoryRow.id);
		try {
			AppUtils.notifyFolderChanged(email, path);
		} catch (Exception e) {
			Track.it(e);
		}
		synchronized (SyncLocks.lock) {
			SyncState.invalidate(args.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}
	}

	/**
	 * Checks that each listed sender address is categorized to the expected well-known category;
	 * mismatches are logged and printed, not thrown.
	 */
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

	/**
	 * A missing category id or row fails assertTrue; the RuntimeException is caught so the other
	 * addresses are still checked.
	 */
	private void assertCategory(Map<String, Integer> map, List<CategoryRow> rows, String addr, int wellKnownCategory) {
		try {
			Integer categoryId = map.get(addr);
			AppUtils.assertTrue(categoryId != null);
			CategoryRow row = CommonUtils.first(AppUtils.selectItems(rows, "id", categoryId));
			AppUtils.assertTrue(row != null);
			AppUtils.assertEquals(row.wellKnownCategory, wellKnownCategory);
		} catch (RuntimeException e) {
			Track.it(e);
			System.err.println("The '" + addr + "' expected to be " + wellKnownCategory);
		}
	}

	/**
	 * Each stored message becomes a message/rfc822 attachment named after its subject (or the
	 * no-subject text), with a content URI built from the intent action and the row key. A
	 * progress dialog covers the preparation, and the composer opens with ACTION_SEND once the
	 * attachments are ready.
	 */
	private void sendAsAttachments(String[] uids) {
		final Context context = getContext();
		AttachmentsReadyCallback onAttachmentsReady = new AttachmentsReadyCallback() {
			@Override
			public void onReady(List<Attachment2> attachments) {
				AttachmentUtils.releaseAll(attachments);
				Intent intent = new Intent("android.intent.action.SEND");
				intent.setClassName(context, MessageComposeActivity.class.getName());
				intent.putExtra("ComposeAttachments", AttachmentBundleSerializer.listToBundle(attachments));
				context.startActivity(intent);
			}
		};
		Runnable onFinally = new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
			}
		};
		SplitResult uidsByTable = PairKey.splitByPrefix(uids);
		OfflineMailboxMessageRepository repository = AppUtils.getPocManager();
		List<MessageRecord> rows = repository.findByIds(CommonUtils.asList(uidsByTable.ones));
		List<Attachment2> attachments = CommonUtils.newArrayList();
		for (MessageRecord row : rows) {
			Attachment2 attachment = new Attachment2();
			attachment.fileName = row.subject;
			if (CommonUtils.isNullOrEmpty(attachment.fileName)) {
				attachment.fileName = Strings.noSubject();
			}
			attachment.contentType = "message/rfc822";
			attachment.contentUri = String.format("content://%s/%s", AppUtils.getMessageIntentAction(), PairKey.keyOf(row));
			attachments.add(attachment);
		}
		showProgressDialog();
		com.elmelia.utils.Utils.prepareAttachments(this, attachments, onAttachmentsReady, onFinally);
	}

	/**
	 * Each call builds a new dialog; hideProgressDialog dismisses only the last one built.
	 */
	public void showProgressDialog() {
		progressDialog = new Dialog(getContext());
		progressDialog.setTitle(Strings.pleaseWait());
		progressDialog.show();
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Errors while creating the quick rules are reported on the error screen instead of being
	 * thrown.
	 */
	private void showSwipeMenu(String[] uids) {
		try {
			QuickRules.create(getContext(), args.email, args.path, uids);
		} catch (Exception e) {
			ErrorActivity.report(getContext(), e);
		}
	}

	/**
	 * The inverse of the msgno used on click: with 50 messages, msgIdx 50 gives data index 0,
	 * which becomes a list position that counts ad rows. -1 means none.
	 */
	private void onMessageSelected(int msgIdx) {
		if (msgIdx != -1) {
			AdsAdapterController positions = fragmentContext.listModel;
			if (positions != null) {
				int pos = positions.toAdjustedPosition(messagesLoader.getCount() - msgIdx);
				scrollToPosition(pos);
			}
		}
	}

	public MessagesListState getFragmentContext() {
		return fragmentContext;
	}

	/**
	 * The popup items come from the allowed operations of the given account; a click runs the same
	 * menu action as the toolbar, with that item's intent.
	 */
	private void showMoveMenu(View anchor, final String email, final String[] uids) {
		MessageFlags allowedOps = MessageFlags.forAccount(email, args.path);
		final List<ToolbarItem> items = MoveMenus.getItems(allowedOps);
		PopupListener listener = new PopupListener() {
			@Override
			public boolean keepOpen() {
				return false;
			}

			@Override
			public void onItemClick(int id, View itemView) {
				ToolbarItem item = AppUtils.findBy(items, id, ContactMapper.toolbarItemId);
				runMenuAction(id, email, uids, item.intent);
			}
		};
		PopupMenus.show(anchor, items, listener);
	}

	/**
	 * Moves that the menu action asks for go through the copy handler of the given account.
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

	/**
	 * The message menu is rebuilt so that it reflects the changed allowed operations.
	 */
	private void onRefreshComplete() {
		initActionHandler();
		host().invalidateMenu();
	}

	/**
	 * Adds a dark bar with a label and two experiment buttons to the bottom bars container.
	 */
	private void initExperimentBar() {
		Context context = getContext();
		LinearLayout root = (LinearLayout) CommonUtils.findView(this, R.id.bottom_bars_container);

		ViewBuilder horizontal = ViewBuilder.add(root, new LinearLayout(context)).fillWidth().orientation(LinearLayout.HORIZONTAL)
				.backgroundColor(0xFF404040);
		ViewBuilder.child(horizontal, new TextView(context)).weight(1).textColor(-1)
				.paddingTop(Utils.smallPadding).paddingBottom(Utils.smallPadding);

		ViewBuilder.child(horizontal, new Button(context)).text("Experiment A").weight(1)
				.onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runExperimentA();
					}
				});

		ViewBuilder.child(horizontal, new Button(context)).text("Experiment B").weight(1)
				.onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runExperimentB();
					}
				});
	}

	/**
	 * The FAB margin is the gap between the master's bottom and the list's bottom, for example
	 * 1800 - 1700 = 100 pixels.
	 */
	protected void updateMasterOffset() {
		View list = CommonUtils.findView(this, android.R.id.list);
		Rect listRect = CommonUtils.getBounds(list);

		View master = CommonUtils.findView(getActivity(), R.id.master);
		Rect masterRect = CommonUtils.getBounds(master);

		AppUtils.retryCount = masterRect.bottom - listRect.bottom;

		updateFabMargin();
	}

	/**
	 * A no-op task times the service round trip; elapsed is divided by 1000 before it is formatted
	 * into the label.
	 */
	protected void runSpeedTest(final ViewBuilder tv1) {
		MailMessage request = TaskFactory2.createNoop();
		final Stopwatch stopwatch = new Stopwatch();
		Utils.speedStopwatch = stopwatch;
		tv1.text("Running...");
		TaskCallback handler = new TaskCallback() {
			@Override
			public void onComplete(MailMessage packet) {
				stopwatch.stop();
				showResult(tv1, stopwatch);
			}

			public void showResult(ViewBuilder tv1, Stopwatch stopwatch) {
				tv1.text(DurationFormat.format(stopwatch.elapsed() / 1000L));
			}
		};

		new ServiceFacade(args.email).executeWithCallback(request, handler);
	}

	protected void toggleDebugFlag() {
		AppUtils.debugFlag = !AppUtils.debugFlag;
	}

	protected void setDebugSaveUri() {
		Preferences p = Preferences.edit();
		p.saveToUri = "net://Jane Roe-714:fake@dropbox/";
		p.save();
	}

	/**
	 * Builds a message with one attachment, saves its headers and prints the result; any error is
	 * only logged.
	 */
	protected void sendTestMessage() {
		try {
			MessageParams args = new MessageParams();
			args.textPart.first = "Text";

			Attachment2 attachment = new Attachment2();
			attachment.contentType = "multipart/mixed";
			attachment.contentUri = null;
			attachment.fileName = "1";

			args.attachments.add(attachment);

			SMTPMessage message = MessageBuilder.build(args);
			message.saveChanges();

			String eml = AppUtils.messageToString(message);

			System.out.println(eml);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * Like updateMasterOffset but adds dip16, for example 1800 - 1700 + dip16.
	 */
	private void updateListLayout(View list, View master) {
		Rect listRect = CommonUtils.getBounds(list);
		Rect masterRect = CommonUtils.getBounds(master);

		AppUtils.retryCount = masterRect.bottom - listRect.bottom + AppUtils.dip16;

		updateFabMargin();
	}

	/**
	 * Skipped when the spam plugin is purchased or the user was already asked. Both answers store
	 * the time asked, so the offer appears once; Yes also opens the share screen.
	 */
	private void showSpamPluginOffer() {
		boolean isPaid = AppUtils.getJunkFilter().getState2().isPurchased();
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

	/**
	 * Starts OAuth flow 2 with provider id 6 and request code 43.
	 */
	protected void runExperimentA() {
		Bundle extras = new Bundle();
		extras.putInt("OAuthProviderId", 6);

		OAuthFlow impl = OAuthFlows.get(2);
		impl.start(getActivity(), extras, 43);
	}

	/**
	 * Starts OAuth flow 1 with provider id 1 and request code 43.
	 */
	protected void runExperimentB() {
		Bundle extras = new Bundle();
		extras.putInt("OAuthProviderId", 1);

		OAuthFlow impl = OAuthFlows.get(1);
		impl.start(getActivity(), extras, 43);
	}

	/**
	 * Only for accounts that allow undoing a send. The draft becomes the pending message; a
	 * different pending draft loses its undo first. A timer set to the preference's interval
	 * dismisses the bar and, if this draft is still pending, disables its undo and wakes the mail
	 * client; Undo moves it back from Outbox to Drafts.
	 */
	private void showUndoSnackbar(final MessageDraft msg) {
		String email = msg.account;
		boolean canUndoSent = AppUtils.canUndoSent(email);
		if (!canUndoSent) {
			return;
		}

		synchronized (undoLock) {
			if (pendingUndoMessage != null && pendingUndoMessage.id != msg.id) {
				clearPendingUndo(pendingUndoMessage.id);
			}

			pendingUndoMessage = msg;
		}

		CharSequence title = msg.subject;

		final Snackbar bar = Snackbar
				.make(fab, title, Snackbar.LENGTH_INDEFINITE);

		// Runs on the scheduler's thread; the client is woken only when this draft was still
		// pending.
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

				AppUtils.getMailClient().wakeUp();
			}
		};

		Preferences prefs = Preferences.current();
		Scheduler.schedule(task, DateUtils.certainSecondsLater(prefs.cancelSentMailInterval));

		// The move happens only if this draft is still the pending one; otherwise the tap does
		// nothing.
		bar.setAction(Strings.undo(), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				synchronized (undoLock) {
					if (pendingUndoMessage != null && pendingUndoMessage.id == msg.id) {

						MessageFolder outbox = LocalFolders.getOutboxFolder();
						MessageFolder drafts = LocalFolders.getDraftsFolder();

						outbox.moveMessage(msg, drafts);

						pendingUndoMessage = null;
					}
				}
			}
		});

		bar.show();
	}

	/**
	 * Looks up the draft by its id as text, turns off its undo flag and saves it.
	 */
	private void clearPendingUndo(int id) {
		DraftMessageRepository repository = AppUtils.getModel();

		String uid = "" + id;
		MessageDraft tmp = repository.findByKey(uid);
		tmp.canUndoSent = false;
		repository.save(tmp);
	}

	/**
	 * After confirmation this sends an empty-folder task for the given path; its result is shown
	 * by showPacketError.
	 */
	protected void openFolder(final String email, final String path) {
		confirmThen(new OnConfirmed() {

			@Override
			public void onConfirmed() {
				fetchFolderPacket(email, path);
			}

		});
	}

	/**
	 * The callback may arrive off the UI thread, so it goes through ui(); onPacket posts once more
	 * before showing the result.
	 */
	private void fetchFolderPacket(String email, String path) {
		ServiceFacade service = new ServiceFacade(email);
		service.executeWithCallback(TaskFactory2.emptyFolder(path), new TaskCallback() {
			@Override
			public void onComplete(final MailMessage packet) {
				ui(new Runnable() {
					@Override
					public void run() {
						onPacket(packet);
					}
				});
			}
		});
	}

	protected void onPacket(final MailMessage packet) {
		ui(new Runnable() {
			@Override
			public void run() {
				showPacketError(packet);
			}
		});
	}

	/**
	 * Errors show the exception message in a dialog; success only writes a log line.
	 */
	private void showPacketError(MailMessage packet) {
		Activity activity = CommonUtils.activityOf(this);
		if (packet.hasError()) {
			ErrorDialogs.show(activity, packet.exception.getMessage());
		} else {
			logSleep(Strings.done());
		}
	}

	/**
	 * Reached from OnSwipeSettingsChanged; the message menu rebuilds its swipe setup.
	 */
	private void refreshSwipe() {
		actionHandler.updateSwipe();
	}

	private static class Defaults {
		public int value = 1;

		public int count() {
			return 2;
		}
	}

	/**
	 * Views of the three error icons. refreshActionMode sets their visibility, and onClick
	 * compares against them.
	 */
	private static class ErrorIcons {
		View syncErrorIcon;
		View errorIcon;
		View stuckErrorIcon;
	}

	/**
	 * Fields that onResume reads to decide whether to keep openArgs.
	 */
	private static class SortState {
		public int msgno;
		public String uid;
		public boolean resetNeeded;
	}

	/**
	 * Holds the alarm that runDiagnostics logs.
	 */
	private static class AlarmHolder {
		public Alarm alarm;
	}

	/**
	 * The spam plugin prompt and its button, found in setupViews; until then both are null, which
	 * hideSpamPluginViews allows for.
	 */
	private static class SpamPluginViews {
		public View container;
		public Button tryNow;
	}
}
