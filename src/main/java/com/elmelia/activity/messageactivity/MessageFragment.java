/*
 * Shows one email message in a fragment and runs the actions taken on it. Setup reads the fragment
 * arguments into params, builds the service, folder and views, subscribes listeners to the app and
 * activity buses and starts a MessageLoader. The load result comes back over the activity bus into
 * onMessageLoaded, which stores currentMessage and only then creates the move, flag, spam and save
 * helpers and binds the bars and the bottom toolbar. Toolbar clicks, menu actions and bus events
 * all lead to methods that act on the current uid, send MessageState commands to the list and
 * often close the view through CloseMessageListener. Crypto work, read receipts and subject saving
 * run in TaskEx tasks and hand their UI updates back through ui.
 */
package com.elmelia.activity.messageactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnetor.activity.FragmentBus;
import com.jalnetor.activity.IndexHost;
import com.jalnetor.ads.keywords.KeywordsController;
import com.jalnetor.commons.CharsetItem;
import com.jalnetor.commons.ViewFinder;
import com.jalnetor.commons.dependency.Dependencies;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.injection.InjectorContainer;
import com.jalnetor.commons.spans.LinkSpan;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.threading.TaskEx;
import com.jalnetor.commons.toolbar.BottomToolbar;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.toolbar.ToolbarListener;
import com.jalnetor.commons.toolbar.Toolbars;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.Alerts;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.Encodings;
import com.jalnetor.commons.utils.ErrorUtils;
import com.jalnetor.commons.utils.GuiUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.Requests;
import com.jalnetor.commons.utils.TextSizes;
import com.jalnetor.commons.utils.TextViewUtils;
import com.jalnetor.commons.utils.Toasts;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.commons.PairHolder;
import com.jalnetor.editor.ResultCallback;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.layout.Layouts;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.svc.messages.MSG_InlineResponse;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.view.NonLockingScrollView;
import com.elmelia.Asserts;
import com.elmelia.AttachmentsReadyCallback;
import com.elmelia.BottomToolbarStyle;
import com.elmelia.FolderPicker;
import com.elmelia.DeleteOptions;
import com.elmelia.SyncTarget;
import com.elmelia.AppEventBus;
import com.elmelia.ListActionListener;
import com.elmelia.MdFragment;
import com.elmelia.MessageChangedListener;
import com.elmelia.MessageState;
import com.elmelia.MessageId;
import com.elmelia.MessageIndexes;
import com.elmelia.ComposeMessageData;
import com.elmelia.MessageSink;
import com.elmelia.PairKey;
import com.elmelia.MovedListener;
import com.elmelia.OnFolderCommands;
import com.elmelia.OpenScreenListener;
import com.elmelia.Packet;
import com.elmelia.CleanupList;
import com.elmelia.ProtocolNames;
import com.elmelia.R;
import com.elmelia.ScreenOpener;
import com.elmelia.ScreenTracker;
import com.elmelia.SignatureFile;
import com.elmelia.AppPaths;
import com.elmelia.Strings;
import com.elmelia.ViewMovementHelper;
import com.elmelia.SenderStore;
import com.elmelia.Ui;
import com.elmelia.UnexpectedException;
import com.elmelia.actions.FlagActions;
import com.elmelia.actions.MoveActions;
import com.elmelia.actions.SpamActions;
import com.elmelia.activity.ConfirmDialog;
import com.elmelia.activity.menu.actions.MessageActionsListener;
import com.elmelia.activity.messageactivity.binding.MessageBinder;
import com.elmelia.activity.messageactivity.loading.MessageLoadInfo;
import com.elmelia.activity.messageactivity.loading.MessageLoadRequest;
import com.elmelia.activity.messageactivity.loading.MessageLoadingDispatcher;
import com.elmelia.activity.messageactivity.loading.MessageLoader;
import com.elmelia.activity.messagecompose.ComposeIntents;
import com.elmelia.activity.messageslist.ListData;
import com.elmelia.activity.messageslist.ListStyle;
import com.elmelia.activity.messageslist.MessageMarker;
import com.elmelia.activity.messageslist.MessagesPosition;
import com.elmelia.activity.messageslist.NavigationListener;
import com.elmelia.activity.messageslist.PositionLoader;
import com.elmelia.activity.messageslist.SyncFinishedListener;
import com.elmelia.activity.messageslist.events.CloseMessageListener;
import com.elmelia.activity.messageslist.events.MessageSelectedListener;
import com.elmelia.activity.messageslist.events.MessagesRemovedListener;
import app.callbacks.IntentCallback;
import com.elmelia.attachments.panel.AttachmentsModel;
import com.elmelia.attachments.panel.AttachmentsPanel;
import com.elmelia.bars.viewer.items.AttachmentsBar;
import com.elmelia.bars.viewer.items.BottomBar;
import com.elmelia.bars.viewer.items.CloseBar;
import com.elmelia.bars.viewer.items.EncryptionBar;
import com.elmelia.bars.viewer.items.SpamBar;
import com.elmelia.bars.viewer.items.VerificationBar;
import com.elmelia.contentprovider.embedded.AttachmentProvider;
import com.elmelia.contentprovider.embedded.CancelListener;
import com.elmelia.crypto.DecryptListener;
import com.elmelia.crypto.SignerRow;
import com.elmelia.crypto.VerifyListener;
import com.elmelia.errors.ErrorReportFormatter;
import com.elmelia.errors.AccountErrorContext;
import com.elmelia.errors.ErrorDetails;
import com.elmelia.errors.ErrorReport;
import com.elmelia.errors.ErrorReportFactory;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.OrphanedSearchResultException;
import com.elmelia.filter.Filter2;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.mail.MailTypes;
import com.elmelia.mime.Folders;
import com.elmelia.mail.MailUtils;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.RemoteFolder;
import com.elmelia.dependency.Di;
import com.elmelia.disposition.DispositionHolder;
import com.elmelia.disposition.ReturnReceiptBuilder;
import com.elmelia.notices.Notices;
import com.elmelia.pgp.PgpCrypto;
import com.elmelia.pgp.PgpProcessor;
import com.elmelia.menus.MoveHandler;
import com.elmelia.menus.MoveMenus;
import com.elmelia.positions.PositionListener;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.quickrules.QuickRules;
import com.elmelia.receipts.ReadReceiptListener;
import com.elmelia.rules.ConnectionPolicies;
import com.elmelia.second.FolderChangedListener;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.SpamClassListener;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.offlinesession.StringPairHandler;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.EmailUtils;
import com.elmelia.utils.Utils;
import com.elmelia.webview.WebViewNetworkRequestsController;
import com.bridelio.android.view.web.TitleBarWebView;
import com.sun.mail.util.DecodingException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.SubjectValue;
import javax.mail.internet.SubjectValues;

import org.apache.commons.lang3.exception.ExceptionUtils;

import app.mail.listeners.MessageLoadListener;
import app.pgp.storage.PgpStorage;
import app.menu.MessageActions;
import app.menu.MessageFlags;
import app.menu.MessageMenuController;
import app.menu.ToolbarBuilder;
import holders.Holder;

/**
 * Implements LoadListener so the loading dispatcher can report start, warnings, notices, failures
 * and success back here; most of these callbacks pass their UI work to ui instead of touching
 * views directly.
 */
public class MessageFragment extends MdFragment implements LoadListener {
	private EventBus appEventBus;

	private Toast toast;

	/**
	 * Owner token for every subscription made in registerEvents and registerMessageActions;
	 * onDestroy drops all of them at once through removeAll.
	 */
	private EventBus2 eventBus = new EventBus2();

	/**
	 * Becomes true in onMessageLoaded and is not reset here; it picks the toolbar item set and
	 * stops the MessageChangedListener from overwriting the size line once a message is shown.
	 */
	private boolean messageLoaded;
	public String contentType;

	/**
	 * Set once by readArguments; AttachedMailView makes getContentType and getContentEncoding
	 * return fixed values instead of the account's protocol and domain.
	 */
	private Action viewMode = Action.Unknown;
	public String contentEncoding;

	private MessageMarker messageActions;
	/**
	 * Position number of the shown message, taken from the MsgNo argument; gotoNext and
	 * gotoPrevious open currentMsgno plus or minus one, and updatePosition compares it with the
	 * list's count.
	 */
	private int currentMsgno;

	private AttachmentsController attachmentController = new AttachmentsController();
	private MessageViewer viewHolder;
	private MessageBinder messageBinder = new MessageBinder();

	private WebViewHolder webHolder = new WebViewHolder();
	private final MessageViews webHolderState = new MessageViews();
	private String accountEmail;
	private RemoteFolder folder;
	/**
	 * Filled by readArguments; almost every method reads the opening arguments from here rather
	 * than from the bundle.
	 */
	private final MessageExtras params = new MessageExtras();
	private MessagesPosition messagesPosition;
	/**
	 * Uid the loader reports through onLoading; getCurrentUid uses it whenever no Uid argument was
	 * passed.
	 */
	private String fallbackUid;

	private FlagActions flagActions;
	private MoveActions moveActions;
	private SpamActions spamActions;
	private EmlSaver saveActions;
	private PrintHelper contextMenu;
	/**
	 * Inline attachments of the loaded message; the AttachmentProvider subscription looks up
	 * embedded uris in this list and finds nothing while it is still null.
	 */
	private List<Attachment2> loadedEntities;

	/**
	 * Passed to every PgpProcessor; releaseMessageCache releases its entries and replaces it with
	 * a new list, so a later processor starts from an empty one.
	 */
	private CleanupList pgpCache = new CleanupList();
	/**
	 * Guards verifySignatures against a second run while one is in progress; runVerification
	 * clears it on both success and failure.
	 */
	private boolean isProcessing;

	private ListData listData;
	private PositionLoader threadLoader;
	private MessageLoader messageLoader;

	private MessageLoadingDispatcher loadingState;
	private KeywordsController keywords;

	private Handler handler;
	private Exception lastError;
	private ListStyle listState;
	private boolean isCreatedForSplit;
	private BottomToolbar bottomToolbar;
	private ListStyle.Colors colorScheme;
	public boolean isSplitEnabled;
	private MessageMenuController optionsMenuHandler;

	/**
	 * Position guess computed in loadMessage from the loading arguments; findMessagePosition sends
	 * it with its index request.
	 */
	private int estimatedMsgIndex;
	private boolean isMobileView;
	/**
	 * Once loadMessage(true) sets it, it stays true; showError reads it so a decoding failure
	 * causes at most one automatic full reload.
	 */
	private boolean forceFullLoad;
	private ComposeMessageData currentMessage;
	private SpamBar spamBar;
	private VerificationBar verificationBar;
	private EncryptionBar encryptionBar;
	private AttachmentsBar attachmentsBar;
	private CloseBar closeBar;
	private BottomBar bottomBar;
	private AttachmentsPanel attachmentsPanel;
	private ErrorDetails errorDetails;
	private ServiceFacade service;
	/**
	 * Holds only the dialog from the latest showProgress call; hideProgress dismisses that one.
	 */
	private Dialog progressDialog;
	// Set when the fragment is restored in a new process; a save started before is then lost.
	public boolean processKilled;
	/**
	 * Static, so it outlives single fragment instances but resets when the process starts again;
	 * onCreate uses that difference to detect a recreated process.
	 */
	private static boolean createdInProcess;

	private void printMessage(View itemView) {
		contextMenu.print(currentMessage, itemView);
	}

	private String getAccountEmail() {
		return accountEmail;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Injection runs in the constructor, before onCreate, so injected members are ready for every
	 * lifecycle callback.
	 */
	public MessageFragment() {
		InjectorContainer.inject(this);
	}

	/**
	 * Requires a non-empty account email and a non-null path. The extras use the same keys that
	 * readArguments reads from the fragment arguments, so renaming a key on one side only breaks
	 * reading it on the other.
	 */
	public static Intent createIntent(Context context, int requestCode, String accountEmail, String path, boolean isThreadedMode, int rootMsgId, boolean allowBrowsingBetweenMessages, String name,
			String uid, boolean isFlagged, int size, String[] highlightTerms, int msgno, int messagesCount, boolean onlineMode) {
		Asserts.notEmpty(accountEmail);
		Asserts.notNull((Object) path);

		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("Uid", uid);
		intent.putExtra("Email", accountEmail);
		intent.putExtra("Path", path);
		intent.putExtra("GroupByThread", isThreadedMode);
		intent.putExtra("ThreadId", rootMsgId);
		intent.putExtra("AllowUpDown", allowBrowsingBetweenMessages);
		intent.putExtra("MsgNo", msgno);
		intent.putExtra("MessagesCount", messagesCount);
		intent.putExtra("Name", name);
		intent.putExtra("IsFlagged", isFlagged);
		intent.putExtra("Size", size);
		intent.putExtra("HighlightTerms", highlightTerms);
		intent.putExtra("ForceOnlineMode", onlineMode);
		Track.it("start, Msgno = " + msgno, "Next");

		return intent;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persisted so onActivityCreated can tell, after a rotation, whether this fragment was
		// first created for the split layout.
		outState.putBoolean("IsCreatedForSplit", isCreatedForSplit);
		attachmentController.saveState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state with the static flag still false means the whole process was recreated;
		// after a plain rotation in a live process createdInProcess is already true, so
		// processKilled stays false.
		processKilled = savedInstanceState != null && !createdInProcess;
		createdInProcess = true;
		ScreenTracker injector = ScreenTracker.get();
		injector.onScreenCreated();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message_viewer_v3, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listData = Ui.getListData(this);
		listState = ListStyle.get(getContext());
		colorScheme = listState.colors;
		final Preferences preferences = Preferences.get();
		// Starting value only; the mobile_view toolbar item flips it and rerenders the message.
		isMobileView = preferences.isMobileView;
		Track.me("Menu", "MessageFragment.setHasOptionsMenu");
		setHasOptionsMenu(true);
		Track.me("Menu", "MessageFragment.initialize");
		// Fills params first; setupMessageViews below and getMenuHandler depend on it.
		initServices(savedInstanceState);
		boolean isOrientationForSplit = Utils.isSplitOrientation();
		// A fresh fragment records whether it opened in split orientation; a restored one takes
		// the saved flag instead of the current orientation.
		if (savedInstanceState == null) {
			if (isOrientationForSplit)
				isCreatedForSplit = true;
		} else {
			isCreatedForSplit = savedInstanceState.getBoolean("IsCreatedForSplit");
		}
		// After a restore, a fragment that was not created for split closes itself when the device
		// is now in split orientation; for example, opened full screen in one orientation and
		// rotated into the split layout, it calls finishMessageView.
		if (savedInstanceState != null) {
			boolean goodScreenOrientation = !isCreatedForSplit;
			if (isOrientationForSplit && goodScreenOrientation) {
				finishMessageView();
			}
		}
		setupMessageViews();
	}

	public MessageMenuController getMenuHandler() {
		// Built lazily from params on first use, so it must not be called before readArguments has
		// run; later calls return the same controller.
		if (optionsMenuHandler == null) {
			optionsMenuHandler = new MessageMenuController(this, params.email, params.path,
					params.forceOnlineMode);
		}
		return optionsMenuHandler;
	}

	private void initServices(Bundle savedInstanceState) {
		try {
			// Created on the calling lifecycle thread, so runnables posted to it (the delayed web
			// view destroy and the attachments panel reveal) run on that thread's looper.
			handler = new Handler();

			appEventBus = Dependencies.get(EventBus.class);

			keywords = Dependencies.get(KeywordsController.class);
			readArguments();
		} catch (Exception e) {
			// Any failure while reading arguments or looking up dependencies reports the error and
			// closes the view instead of leaving a half-built screen.
			ErrorActivity.report(getContext(), e, "Create message view screen.");
			finishMessageView();
		}
	}

	public void setupMessageViews() {
		try {
			// The service comes first because the folder and the PositionLoader below both take
			// it.
			service = new ServiceFacade(params.email);
			service.setAllowTemporalConnection2(AppUtils.allowTemporalConnection2(params.email, params.path,
					params.forceOnlineMode));
			updateAccountInfo(params.email);

			attachmentController.attachTo(this);

			findViews();

			new Runnable() {
				@Override
				public void run() {
				}
			};

			// Needs the web view and the show-images button that findViews has just stored in
			// webHolderState, so findViews must run before this line.
			webHolder.webView = new WebViewNetworkRequestsController(getMyActivity(), webHolderState.webView, webHolderState.showImagesBar.showImagesButton);
			viewHolder = new MessageViewer(this, webHolder, webHolderState, params.highlightTerms);
			webHolder.toolbar = new WebViewHolder.Toolbar() {
				@Override
				public void update() {
					webHolder.webView.showImages();
				}
			};
			// Both calls go through viewHolder, so they must come after it is constructed.
			showFlagged(params.flagged);
			showSize(false);
			currentMsgno = params.msgNo;
			// An attached view (params.uri set) has no remote folder until a message loads and
			// onMessageLoaded builds one.
			if (!isAttachedView()) {
				folder = new RemoteFolder(service, params.email, params.path,
						params.name, false, isOnlineMode());
			}

			contextMenu = new PrintHelper(this);

			// With list data from the host, the fragment shares the list's position object;
			// otherwise it builds its own and, for an account, starts a PositionLoader to fill it.
			if (listData != null) {
				messagesPosition = listData.position;
			} else {
				messagesPosition = new MessagesPosition();
				if (params.email != null) {
					threadLoader = new PositionLoader(params.email,
							params.path, params.groupByThread,
							params.threadId, messagesPosition, service, isOnlineMode(),
							getAppBus());
					threadLoader.start();
				} else {
					// Without an account there is nothing to load, so the count comes from the
					// arguments and status 1 marks the position as known; updatePosition only
					// enables navigation for status 1.
					messagesPosition.messagesCount = params.messagesCount;
					messagesPosition.status = 1;
				}
			}

			// Subscriptions are made before loadMessage so the MessageLoadListener is already
			// registered when the loader starts publishing.
			registerEvents();

			loadMessage(false);

			final Preferences preferences = Preferences.get();
			// Maps the preference value to a WebSettings text size before the first page is
			// rendered.
			WebSettings.TextSize textSize = TextSizes.toWebTextSize(preferences.messageTextSize);
			webHolderState.webView.getSettings().setTextSize(textSize);

			// All six bars share the bars_container view and the same web view; each is bound to
			// the message later in onMessageLoaded.
			attachmentsBar = new AttachmentsBar(this, R.id.bars_container,
					webHolderState.webView);

			encryptionBar = new EncryptionBar(this, R.id.bars_container,
					webHolderState.webView);

			verificationBar = new VerificationBar(this, R.id.bars_container,
					webHolderState.webView);

			spamBar = new SpamBar(this, R.id.bars_container,
					webHolderState.webView);

			closeBar = new CloseBar(this, R.id.bars_container,
					webHolderState.webView) {
				@Override
				protected void onPrimaryAction() {
					Notices.open();
				}

				@Override
				protected void onClose() {
					MessageFragment.this.finishMessageView();
				}
			};

			bottomBar = new BottomBar(this, R.id.bars_container,
					webHolderState.webView);

			// At this point messageLoaded is normally still false, so the toolbar shows its
			// pre-load item set until onMessageLoaded rebuilds it.
			updateBottomToolbar(messageLoaded);
		} catch (Exception e) {
			ErrorActivity.show(getContext(), e);
			finishMessageView();
		}
	}

	/**
	 * Disposes the previous toolbar and builds a new one each call; the items come from
	 * ToolbarBuilder using the loaded state, currentMessage, mobile mode, path and contentType, so
	 * it is called again whenever any of these change.
	 */
	private void updateBottomToolbar(boolean isMessageLoaded) {
		if (bottomToolbar != null)
			bottomToolbar.dispose();

		View v = CommonUtils.findView(this, R.id.bottom_toolbar);

		BottomToolbarStyle.apply(v);

		bottomToolbar = new BottomToolbar(
				CommonUtils.activityOf(this), R.id.bottom_toolbar) {
			@Override
			protected Drawable createBackground() {
				return getFragment().getToolbarBackground();
			}
		};

		bottomToolbar.setListener(new ToolbarListener() {

			@Override
			public void onItemClicked(int id, View v) {
				// Every toolbar click, including Next and Previous, goes through
				// onMenuItemClicked.
				onMenuItemClicked(id, v);
			}

			@Override
			public boolean shouldIntercept() {
				return false;
			}
		});

		Context context = getContext();
		ToolbarBuilder menu = new ToolbarBuilder();

		List<ToolbarItem> models = menu.buildToolbarItems(context, isMessageLoaded, currentMessage, isMobileView,
				params.path, contentType);
		Toolbars.populate(bottomToolbar, models);

		updateBottomToolbarHook();
	}

	private void loadMessage(boolean forceFull) {
		// Hides any earlier error so a retry starts with a clean error bar.
		webHolderState.errorBar.setVisibility(View.GONE);

		if (forceFull) {
			forceFullLoad = true;
		}

		MessageLoadRequest args = createLoadingArgs(forceFull);

		// args.uid holds the message number here (see createLoadingArgs), so the estimate is built
		// from the position and the list count.
		estimatedMsgIndex = MessageIndexes.estimate(args.uid,
				messagesPosition.messagesCount);

		// A new dispatcher and loader are made on every call; loadFullContent asks the current
		// loadingState whether a load is still running.
		loadingState = new MessageLoadingDispatcher(getActivityBus2(), this, viewHolder);
		messageLoader = new MessageLoader(loadingState, args);
		messageLoader.start();
	}

	public MessageLoadRequest createLoadingArgs(boolean forceFull) {
		MessageLoadRequest args = new MessageLoadRequest();

		// The loader reads the account from folder, the path from account and the uid from
		// messageId; uid holds the position.
		args.folder = params.email;
		args.uid = params.msgNo;
		args.account = params.path;
		args.messageId = params.uid;
		args.uri = params.uri;
		// The body is requested only for forced full loads; headers follow online mode and
		// settings carries the list's query.
		args.loadBody = forceFull;
		args.loadHeaders = isOnlineMode();
		args.settings = messagesPosition.query;
		return args;
	}

	public boolean isAttachedView() {
		return params.uri != null;
	}

	/**
	 * Uses the larger of the loaded size and the argument size; for example email.size 0 and
	 * params.size 52000 format 52000 into the partial-message text. The preview line is visible
	 * only when the loaded message is a preview, and tapping it calls loadFullContent.
	 */
	private void showPartialInfo(ComposeMessageData email) {
		int size = Math.max(email.size, params.size);
		String sizeValue = Utils.formatSize(size);
		String message = String.format(Strings.partialMessageFormat(), sizeValue);

		webHolderState.preview.setVisibility(email.isPreview ? View.VISIBLE : View.GONE);
		webHolderState.preview.setText(message);
	}

	private void showSize(boolean isRemote) {
		viewHolder.setSizeText(params.size, isRemote);
	}

	private void updateAccountInfo(String accountEmail) {
		contentType = getContentType(accountEmail);
		contentEncoding = getContentEncoding(accountEmail);
	}

	private String getContentType(String accountEmail) {
		// For an attached message file the type is fixed to message/rfc822. Otherwise contentType
		// holds the account's protocol, which ProtocolNames.isImap, isPop3 and isEmlFile test later.
		if (viewMode == Action.AttachedMailView)
			return "message/rfc822";

		return MailUtils.getProtocol(accountEmail);
	}

	/**
	 * Returns n/a for attached files, otherwise the domain of the accountEmail field, or null
	 * while that field is still unset.
	 */
	private String getContentEncoding(String accountEmail) {
		if (viewMode == Action.AttachedMailView)
			return "n/a";

		return this.accountEmail == null ? null : EmailUtils.getDomain(this.accountEmail);
	}

	/**
	 * Crypto, receipt, move, cancel and load events come through the activity bus; navigation,
	 * change, spam, removal and screen events through the app bus. All subscriptions use eventBus
	 * as their owner.
	 */
	private void registerEvents() {
		final FragmentBus activityBus = getActivityBus2();
		AppEventBus bus = getAppBus();

		activityBus.subscribe(eventBus, new ReadReceiptListener() {
			@Override
			public void onSendReceipt() {
				sendReadReceiptAsync();
			}
		});

		activityBus.subscribe(eventBus, new DecryptListener() {
			@Override
			public void onDecrypt() {
				decrypt();
			}
		});

		activityBus.subscribe(eventBus, new VerifyListener() {
			@Override
			public void onVerify() {
				verify();
			}
		});

		bus.subscribe(eventBus, new NavigationListener() {
			@Override
			public void onNext() {
				onNextRequested();
			}

			@Override
			public void onPrevious() {
				onPreviousRequested();
			}
		});

		appEventBus.subscribe(eventBus, new MessageChangedListener() {
			@Override
			public void onChanged(String email, String path, MessageId change) {
				// Reacts only to a change for the same folder path and the current uid, and only
				// updates the size line while the message has not loaded yet.
				if (CommonUtils.areEqual((Object) path, (Object) params.path)
						&& CommonUtils.areEqual((Object) change.uid, (Object) getCurrentUid())) {
					ui(new Runnable() {
						@Override
						public void run() {
							if (!messageLoaded) {
								showSize(true);
							}
						}
					});
				}
			}
		});

		appEventBus.subscribe(eventBus, new AttachmentProvider() {
			@Override
			public void fetch(Uri uri, Holder<Attachment2> holder) {
				// Answers an embedded-content request by matching the uri text against each inline
				// attachment's embedded uri; with no loaded message or no match the holder is left
				// unchanged.
				if (loadedEntities == null) {
					return;
				}

				String uriAsText = uri.toString();
				for (Attachment2 entity : loadedEntities) {
					if (CommonUtils.areEqual((Object) entity.getEmbeddedUri2(), (Object) uriAsText)) {
						holder.value = entity;
						return;
					}
				}
			}
		});

		getAppBus().subscribe(eventBus, new SpamClassListener() {
			@Override
			public void onChanged(final List<String> uids, final SpamVerdict spamClass) {
				ui(new Runnable() {
					@Override
					public void run() {
						onSpamClassChanged(uids, spamClass);
					}
				});
			}
		});

		appEventBus.subscribe(eventBus, new MessagesRemovedListener() {
			@Override
			public void onRemoved(final List<String> uids) {
				ui(new Runnable() {
					@Override
					public void run() {
						onMessagesRemoved(uids);
					}
				});
			}
		});

		appEventBus.subscribe(eventBus, new OpenScreenListener() {

			@Override
			public void onOpen(Class<?> type) {
				ScreenOpener.open(MessageFragment.this, type);
			}
		});

		getActivityBus2().subscribe(eventBus, new MovedListener() {
			@Override
			public void onMoved(String[] uids) {
				// A move from the activity's helpers is forwarded to the list as a Move command
				// and then closes this view.
				MessageFragment.this.onMoved(uids);
			}
		});

		// When the position source finishes syncing, onSyncFinished recomputes which navigation
		// buttons are enabled.
		Utils.positionEvents(messagesPosition).subscribe(eventBus, new SyncFinishedListener() {
			@Override
			public void onSyncFinished() {
				MessageFragment.this.onSyncFinished();
			}
		});

		attachmentController.registerListeners();

		getActivityBus2().subscribe(eventBus, new CancelListener() {
			@Override
			public void onCancel() {
				sendCancel();
			}
		});

		getActivityBus2().subscribe(eventBus, new MessageLoadListener() {
			@Override
			public void onMessageLoaded(final ComposeMessageData email, final MimeMessage originalMessage) {
				// The loaded message is handed to onMessageLoaded through ui, so all view binding
				// happens there and not on the publishing thread.
				ui(new Runnable() {
					@Override
					public void run() {
						MessageFragment.this.onMessageLoaded(email, originalMessage);
					}
				});
			}
		});

		registerMessageActions();
	}

	/**
	 * Navigation events from the bus are honoured only when the matching toolbar button is
	 * enabled, so the rules in updatePosition also apply to these events.
	 */
	protected void onNextRequested() {
		if (isNextEnabled()) {
			gotoNext();
		}
	}

	protected void onPreviousRequested() {
		if (isPreviousEnabled()) {
			gotoPrevious();
		}
	}

	/**
	 * Closes the view when the shown message is among the removed uids; does nothing before a
	 * message has loaded.
	 */
	private void onMessagesRemoved(List<String> uids) {
		if (currentMessage == null)
			return;

		if (uids.contains(currentMessage.uid)) {
			finishMessageView();
			return;
		}
	}

	/**
	 * Acts only while the fragment is visible and the uid array is empty; every handler in
	 * registerMessageActions checks this before doing anything.
	 */
	protected boolean isTargeted(String[] uids) {
		return isVisible() && uids.length == 0;
	}

	protected MessageFragment getFragment() {
		return this;
	}

	/**
	 * Sends the moved uids to the list as one Move command, then closes the view.
	 */
	protected void onMoved(String[] uids) {
		MessageState command = new MessageState();
		command.name = "Move";
		command.uids = uids;
		sendCommands(command);
		finishMessageView();
	}

	protected void updateBottomToolbarHook() {
	}

	/**
	 * Reads the enabled state straight from the toolbar item, so it depends on bottomToolbar
	 * having been built with a next item.
	 */
	private boolean isNextEnabled() {
		View v = bottomToolbar.findItem(R.id.next);
		return v.isEnabled();
	}

	private boolean isPreviousEnabled() {
		View v = bottomToolbar.findItem(R.id.previous);
		return v.isEnabled();
	}

	/**
	 * An android.intent.action.VIEW action means an attached message file: only the uri and its
	 * size are read, and email, path and uid stay unset. Any other action reads the full account
	 * arguments; missing numbers default to -1.
	 */
	private void readArguments() {
		Bundle arguments = getArguments();
		String action = arguments.getString("Action");

		params.forceOnlineMode = arguments.getBoolean("ForceOnlineMode", false);
		if ("android.intent.action.VIEW".equals(action)) {
			viewMode = Action.AttachedMailView;
			params.uri = (Uri) arguments.getParcelable("Data");
			params.size = (int) UriUtils.getInfo(params.uri).size;
		} else {
			params.email = accountEmail = arguments.getString("Email");
			params.path = arguments.getString("Path");
			params.groupByThread = arguments.getBoolean("GroupByThread", params.groupByThread);
			params.threadId = arguments.getInt("ThreadId", -1);
			params.allowUpDown = arguments.getBoolean("AllowUpDown", params.allowUpDown);
			params.name = arguments.getString("Name");
			params.uid = arguments.getString("Uid");
			params.msgNo = arguments.getInt("MsgNo", -1);
			params.messagesCount = arguments.getInt("MessagesCount", -1);
			params.flagged = arguments.getBoolean("IsFlagged", params.flagged);
			params.size = arguments.getInt("Size", -1);
			params.highlightTerms = arguments.getStringArray("HighlightTerms");

			// The path prefix decides between the local database view and the remote view; a null
			// Path argument would throw here, which initServices catches and turns into closing
			// the view.
			if (params.path.startsWith("local:"))
				viewMode = Action.DatabaseMailView;
			else
				viewMode = Action.RemoteMailView;
		}

		// These checks run only when Java assertions are enabled.
		assert viewMode != Action.Unknown;
		assert params.size != 0;
	}

	/**
	 * Stores every header, error and crypto view in webHolderState. Two layouts are built: a
	 * scroll view holding the title bar, a web view and an optional attachments panel, or a
	 * TitleBarWebView that embeds the title bar. Either way titleBar is set before the child
	 * lookups further down.
	 */
	private void findViews() {
		final Context context = getContext();
		webHolderState.preview = (TextView) findViewById(R.id.preview);

		webHolderState.errorBar = findViewById(R.id.error_bar);
		webHolderState.errorText = (TextView) findViewById(R.id.error_text);
		webHolderState.reportError = (TextView) findViewById(R.id.report_error);
		webHolderState.errorButton = (ImageButton) CommonUtils.findView(this, R.id.error_button);
		webHolderState.errorButtonZone = findViewById(R.id.error_button_zone);

		webHolderState.spamBar = CommonUtils.findView(this, R.id.spam_bar);
		webHolderState.spamDetailsButton = CommonUtils.findChild(webHolderState.spamBar, R.id.details_button);
		webHolderState.spamInfo = (TextView) CommonUtils.findChild(webHolderState.spamBar, R.id.info);

		webHolderState.cryptoBar = CommonUtils.findView(this, R.id.viewer_crypto_bar);
		webHolderState.cryptoInfo = (TextView) CommonUtils.findChild(webHolderState.cryptoBar, R.id.info);
		webHolderState.cryptoStatus = (TextView) CommonUtils.findChild(webHolderState.cryptoBar, R.id.status);
		webHolderState.cryptoDetailsButton = CommonUtils.findChild(webHolderState.cryptoBar, R.id.details_button);

		webHolderState.webContainer = (LinearLayout) findViewById(R.id.web_container);

		Preferences preferences = Preferences.getCached();
		// The container colour follows the inverted-colours preference so the area around the page
		// matches the rendered mail.
		if (preferences.invertMailColors) {
			CommonUtils.setBackgroundColor(webHolderState.webContainer, Color.BLACK);
		} else {
			CommonUtils.setBackgroundColor(webHolderState.webContainer, Color.WHITE);
		}

		View titleBar = null;

		if (Utils.useScrollView()) {
			ViewGroup webContainer = webHolderState.webContainer;
			webContainer.removeAllViews();

			NonLockingScrollView webScroll = new NonLockingScrollView(context);
			webScroll.setId(R.id.scroll);
			webContainer.addView(webScroll);

			{
				ViewGroup.LayoutParams wp = webScroll.getLayoutParams();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) CommonUtils.notNull(wp);
				lp.width = LinearLayout.LayoutParams.FILL_PARENT;
				lp.height = LinearLayout.LayoutParams.FILL_PARENT;
				lp.weight = 1;
			}

			LinearLayout ll = new LinearLayout(context);
			webScroll.addView(ll);
			ll.setOrientation(LinearLayout.VERTICAL);

			{
				ViewGroup.LayoutParams wp = ll.getLayoutParams();
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) CommonUtils.notNull(wp);
				lp.width = FrameLayout.LayoutParams.FILL_PARENT;
				lp.height = FrameLayout.LayoutParams.FILL_PARENT;
			}

			titleBar = View.inflate(context, R.layout.message_viewer_web_toolbar_v3,
					null);
			ll.addView(titleBar);

			{
				ViewGroup.LayoutParams wp = titleBar.getLayoutParams();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) CommonUtils.notNull(wp);
				lp.width = LinearLayout.LayoutParams.FILL_PARENT;
				lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}

			WebView webView = new MyWebView(context, webScroll, titleBar);
			ll.addView(webView);

			{
				ViewGroup.LayoutParams wp = webView.getLayoutParams();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) CommonUtils.notNull(wp);
				lp.width = LinearLayout.LayoutParams.FILL_PARENT;
				lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}

			final View attachmentsView;
			if (Utils.isAttachmentsPanelEnabled()) {
				AttachmentsModel.Data data = attachmentController.getPanelData();
				attachmentsPanel = new AttachmentsPanel(context, data) {
					@Override
					protected void onOpenRequested() {
						attachmentController.openPanel();
					}

					@Override
					protected void onStatus(CharSequence text) {
					}
				};
				attachmentsView = attachmentsPanel.getView();
				Layouts.add(ll, attachmentsView).width(ViewGroup.LayoutParams.FILL_PARENT)
						.height(ViewGroup.LayoutParams.WRAP_CONTENT);

				// The panel stays hidden until the page has finished, then appears 50 ms later
				// through the fragment's handler.
				CommonUtils.hide(new View[] { attachmentsView });

				// Shows the attachments panel shortly after the page has been rendered.
				com.jalnetor.commons.utils.Utils.setWebViewClient(webView, new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						Track.me("WebViewUrls",
								"onPageFinished(url = %s)", url);
						super.onPageFinished(view, url);

						Runnable r = new Runnable() {
							@Override
							public void run() {
								CommonUtils.show(new View[] { attachmentsView });
							}
						};

						handler.postDelayed(r, 50);
					}
				});
			}

			// Called after the layout, title bar, web view and panel have been added to the scroll
			// view.
			webScroll.init();

			webHolderState.webView = webView;
		} else {
			TitleBarWebView webView = TitleBarWebView.getInstance(context);
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				webView.setLayoutParams(lp);
			}
			webHolderState.webContainer.addView(webView);

			titleBar = View.inflate(context, R.layout.message_viewer_web_toolbar_v3,
					null);
			webView.setEmbeddedTitleBarCompat(titleBar);

			webHolderState.webView = webView;
		}

		com.jalnetor.commons.utils.Utils.setupWebView(webHolderState.webView);

		webHolderState.panelA = CommonUtils.findChild(titleBar, R.id.panelA);
		webHolderState.progressBar = (ProgressBar) CommonUtils.findChild(titleBar, R.id.progress_bar);

		webHolderState.line1 = CommonUtils.findChild(titleBar, R.id.line1);
		webHolderState.line2 = CommonUtils.findChild(titleBar, R.id.line2);

		webHolderState.subject = (TextView) CommonUtils.findChild(titleBar, R.id.subject);
		webHolderState.senderText = (TextView) CommonUtils.findChild(titleBar, R.id.sender);

		webHolderState.attachmentsContainer = (LinearLayout) CommonUtils.findChild(titleBar, R.id.senders_list);

		webHolderState.dateText = (TextView) CommonUtils.findChild(titleBar, R.id.date);
		webHolderState.titleText = (TextView) CommonUtils.findChild(titleBar, R.id.receivers_string);
		webHolderState.toText = (TextView) CommonUtils.findChild(titleBar, R.id.senders_string);

		webHolderState.toContainer = (LinearLayout) CommonUtils.findChild(titleBar, R.id.receivers_list);
		webHolderState.sizeText = (TextView) CommonUtils.findChild(titleBar, R.id.size);
		webHolderState.expandToggle = CommonUtils.findChild(titleBar, R.id.expander);
		webHolderState.sizeDetailsView = CommonUtils.findChild(titleBar, R.id.show_details_wrapper);

		webHolderState.flagIcon = (ImageView) CommonUtils.findChild(titleBar, R.id.flag);
		webHolderState.readIcon = (ImageView) CommonUtils.findChild(titleBar, R.id.answered);
		webHolderState.importanceIcon = (ImageView) CommonUtils.findChild(titleBar, R.id.importance);
		webHolderState.attachmentIcon = (ImageView) CommonUtils.findChild(titleBar, R.id.paper_clip);

		webHolderState.headers = CommonUtils.findChild(titleBar, R.id.headers);

		// Both actions go through getFragment, so a subclass that overrides it receives them.
		webHolderState.showImagesBar = new ShowImagesBar(new ViewFinder(titleBar)) {
			@Override
			protected void onShowImages2() {
				getFragment().showImages();
			}

			@Override
			protected void onAlwaysShowImages() {
				getFragment().alwaysShowImages();
			}
		};

		CommonUtils.setVisible(Ui.isPaperClipVisible(context), new View[] { webHolderState.attachmentIcon });

		// Colours and text styles come from the list style loaded in onActivityCreated, so the
		// header matches the message list.
		webHolderState.headers.setBackgroundColor(colorScheme.headerBackground);

		webHolderState.showImagesBar.showImagesButton.setBackgroundColor(colorScheme.imagesBarBackground);
		webHolderState.showImagesBar.showImagesText.setTextColor(colorScheme.imagesBarText);

		TextViewUtils.applyStyle(webHolderState.senderText, colorScheme.senderStyle);
		TextViewUtils.applyStyle(webHolderState.subject, colorScheme.subjectStyle);
		TextViewUtils.applyStyle(webHolderState.dateText, colorScheme.dateStyle);
		TextViewUtils.applyStyle(webHolderState.titleText, colorScheme.receiversStyle);

		webHolderState.senderText.setTextColor(colorScheme.senderColor);
		webHolderState.subject.setTextColor(listState.getSubjectColor());
		webHolderState.dateText.setTextColor(colorScheme.dateColor);
		webHolderState.titleText.setTextColor(colorScheme.dateColor);

		Utils.setOnClick(webHolderState.reportError, new Runnable() {
			@Override
			public void run() {
				reportBug();
			}
		});

		// Navigation starts disabled; updatePosition enables it once the position is known.
		setControlsEnabled(false);
		setClickListeners();
	}

	private void setClickListeners() {
		View.OnClickListener errorListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error button and its surrounding zone share one listener so either opens the
				// stored error details.
				showErrorDetails();
			}
		};

		webHolderState.errorButton.setOnClickListener(errorListener);
		webHolderState.errorButtonZone.setOnClickListener(errorListener);

		webHolderState.attachmentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAttachments();
			}
		});

		webHolderState.preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFullContent();
			}
		});

	}

	/**
	 * Stores the sender's address in SenderStore and then shows images for this message as well;
	 * it needs a loaded message with at least one sender.
	 */
	private void alwaysShowImages() {
		String email = getSenderEmail();
		Dependencies.get(SenderStore.class).add(email);
		showImages();
	}

	/**
	 * Takes the first from entry and extracts its address part; reading currentMessage.from
	 * requires a loaded message.
	 */
	public String getSenderEmail() {
		String sender = CommonUtils.first(currentMessage.from);
		return AddressUtils.getEmail(sender);
	}

	public ComposeMessageData getCurrentMessage() {
		return currentMessage;
	}

	/**
	 * Does nothing before a message has loaded; otherwise toggles the inline panel or opens the
	 * attachments dialog, depending on the same setting findViews used to build the panel.
	 */
	protected void showAttachments() {
		if (currentMessage != null) {
			if (Utils.isAttachmentsPanelEnabled()) {
				attachmentsPanel.toggle();
			} else {
				attachmentController.showAttachmentsDialog();
			}
		}
	}

	/**
	 * Passes the current mobile mode and whether images are already shown, so the full-screen
	 * dialog renders the message the same way.
	 */
	private void showFullScreen(boolean isMobileMode) {
		Context context = getContext();
		if (context == null)
			return;

		FullScreenDialog dialog = new FullScreenDialog(getMyActivity(), currentMessage,
				isMobileMode,
				webHolder.webView.isImagesShown());
		dialog.show();
	}

	protected void gotoNext() {
		// In a filtered folder whose filter is unread-only, Next reopens the same message number
		// instead of adding one.
		if (staysOnSameIndex()) {
			gotoMessage(currentMsgno);
		} else {
			gotoMessage(currentMsgno + 1);
		}
	}

	protected void gotoPrevious() {
		int nextMsgno = currentMsgno - 1;
		gotoMessage(nextMsgno);
	}

	/**
	 * Releases the current message's cache, tells the list to go to a message, then hands a new
	 * message intent to IntentCallback and reports the selection. With no context it stops after
	 * notifying the list. The intent carries only the number: uid null, not flagged, size 0.
	 */
	private void gotoMessage(int msgno) {
		releaseMessageCache(getCurrentUid());

		ListActionListener.Args e = new ListActionListener.Args();
		e.action = ListActionListener.Action.GoToMessage;
		e.email = params.email;
		e.path = params.path;

		CommonUtils.bus(ListActionListener.class).onAction(e);

		Context context = getContext();
		if (context == null) {
			Track.me("Warning",
					"Can't goto message %s, context is null.", msgno);
			return;
		}

		int requestCode = -1;
		String uid = null;
		boolean isFlagged = false;
		int size = 0;

		Intent intent = createMessageIntent(context, msgno, requestCode, uid, isFlagged,
				size, isOnlineMode());

		getAppBus().get(IntentCallback.class).onIntent(intent);

		getAppBus().get(MessageSelectedListener.class).onSelected(msgno);
	}

	private Intent createMessageIntent(Context context, int msgno, int requestCode, String uid,
			boolean isFlagged, int size, boolean onlineMode) {
		int rootMsgId;

		// Thread grouping sends -1 as the root message id; otherwise the current threadId is kept.
		if (params.groupByThread) {
			rootMsgId = -1;
		} else {
			rootMsgId = params.threadId;
		}

		return createIntent(context, requestCode, params.email,
				params.path, params.groupByThread, rootMsgId,
				params.allowUpDown,
				params.name, uid,
				isFlagged,
				size,
				null,
				msgno, messagesPosition.messagesCount, onlineMode);
	}

	private void showFlagged(boolean isFlagged) {
		viewHolder.setTopBarVisible(isFlagged);
	}

	/**
	 * Requires loadMessage to have run, since messageLoader is created there.
	 */
	protected void cancelLoading() {
		messageLoader.cancel();
		finishMessageView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A closed view answers no more events: Next and Previous open the next message in a new
		// view.
		eventBus.removeAll();

		try {
			attachmentController.detachAttachments();

			if (messageLoader != null) {
				messageLoader.cancel();
			}

			if (currentMessage != null) {
				Utils.release(currentMessage);
			}

			try {
				if (webHolderState != null && webHolderState.webView != null) {
					destroyWebViewLater(webHolderState.webView);
				}
			} catch (Exception e) {
				Track.it(e);
			}
		} catch (Exception e) {
			ErrorActivity.report(getContext(), e, "Destroy message activity.");
		}
	}

	/**
	 * Destruction waits for the zoom-controls timeout plus one second; a failure while destroying
	 * is only tracked.
	 */
	private void destroyWebViewLater(final WebView view) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					view.destroy();
				} catch (Exception e) {
					Track.it(e);
				}
			}
		}, ViewConfiguration.getZoomControlsTimeout() + 1000L);
	}

	private void sendCommands(MessageState... traits) {
		sendCommandsRemote(Arrays.asList(traits));
	}

	/**
	 * Action codes passed to the compose screen are 1 for reply, 2 for reply all and 3 for
	 * forward; replies carry only inline attachments, forward carries all attachments.
	 */
	private void reply() {
		runMessageAction(1, currentMessage.getInlineAttachments());
	}

	private void replyAll() {
		runMessageAction(2, currentMessage.getInlineAttachments());
	}

	private void forward() {
		runMessageAction(3, currentMessage.attachments);
	}

	private void resend() {
		// runTask shows the progress dialog before starting, and onDone hides it; a successful
		// resend closes the view.
		runTask(new BackgroundTask(getMyActivity()) {
			@Override
			protected void prepare() throws Exception {
				Utils.resend(getCurrentUid());
			}

			@Override
			protected void doWork() throws Exception {
				finishMessageView();
			}

			@Override
			protected void onError(Exception e) {
				ErrorActivity.show(MessageFragment.this.getContext(), e);
			}

			@Override
			protected void onDone() {
				hideProgress();
			}
		});
	}

	private void runMessageAction(final int action,
			final List<Attachment2> attachments) {

		AttachmentsReadyCallback onAttachmentsReady = new AttachmentsReadyCallback() {
			@Override
			public void onReady(List<Attachment2> entities) {
				handleComposeAction(action, entities);
			}
		};

		Runnable onFinally = new Runnable() {
			@Override
			public void run() {
				hideProgress();
			}
		};

		// The progress dialog is shown before attachment preparation starts and hidden by
		// onFinally once it ends.
		showProgress();

		Utils.prepareAttachments(this, attachments, onAttachmentsReady,
				onFinally);
	}

	private void handleComposeAction(final int action,
			List<Attachment2> entities) {
		try {
			// The prepared attachments are released before compose starts; only forward (action 3)
			// closes the viewer afterwards. Any failure is tracked and shown as an alert with the
			// compose error text.
			AttachmentUtils.releaseAll(entities);
			ComposeIntents.startComposeActivity(action, getContext(), currentMessage,
					entities, getAccountEmail(), params.path);
			if (action == 3) {
				finishMessageView();
			}
		} catch (Exception e) {
			Track.it(e);
			Alerts.show(getContext(),
					Strings.composeError() + " " + ErrorUtils.getMessage((Throwable) e));
		}
	}

	/**
	 * Replaces the subject line with the loading text until onMessageLoaded binds the real
	 * subject.
	 */
	public void onLoadingStarted() {
		ui(new Runnable() {
			@Override
			public void run() {
				webHolderState.subject.setText(Strings.loading());
			}
		});
	}

	@Override
	public void onWarning(final Exception ex) {
		ui(new Runnable() {
			@Override
			public void run() {
				Alerts.show(getContext(), String.format(
						Strings.warningFormat(), ex.getMessage()));
			}
		});
	}

	@Override
	public void onNotice(final Exception e) {
		ui(new Runnable() {
			@Override
			public void run() {
				showError(e);
			}
		});
	}

	/**
	 * Builds ErrorDetails with protocol, domain and account context and keeps it for
	 * showErrorDetails. The bar shows the report's problem text, else its details, else the
	 * exception message; for example an empty problem and empty details fall back to
	 * e.getMessage().
	 */
	@Override
	public void onFailure(final Exception e) {
		ui(new Runnable() {
			@Override
			public void run() {
				hideProgress();

				ErrorDetails details = new ErrorDetails(e);
				details.protocol = contentType;
				details.domain = contentEncoding;
				addAccountDetails(details, params.email);
				errorDetails = details;
				ErrorReport report = ErrorReportFactory.buildErrorReport(details);

				CharSequence builtMessage = report.problem;
				if (CommonUtils.isEmpty(builtMessage)) {
					builtMessage = report.details;
				}

				if (CommonUtils.isEmpty(builtMessage)) {
					builtMessage = e.getMessage();
				}

				// An orphaned search result swaps the text for a clickable run now link that
				// cleans the index; the movement method makes that span clickable.
				if (ErrorUtils.isCausedBy(details.exception, OrphanedSearchResultException.class)) {
					ClickableSpan detailsSpan = new LinkSpan() {
						@Override
						public void onClick(View widget) {
							cleanupIndex();
						}
					};

					SpannableStringBuilder sb = new SpannableStringBuilder();
					sb.append("Index requires cleanup (");
					SpanUtils.append(sb, "run now", new Object[] { detailsSpan });
					sb.append(").");
					builtMessage = sb;
					webHolderState.errorText.setMovementMethod(LinkMovementMethod.getInstance());
				}

				webHolderState.errorBar.setVisibility(View.VISIBLE);
				webHolderState.errorButton.setVisibility(View.VISIBLE);
				webHolderState.errorButtonZone.setVisibility(View.VISIBLE);
				// The bug-report link stays hidden on this path; only showError shows it for
				// decoding errors.
				webHolderState.reportError.setVisibility(View.GONE);
				webHolderState.errorText.setText(builtMessage);
			}
		});
	}

	/**
	 * Cleans the index and then finishes the hosting activity, not only this view.
	 */
	private void cleanupIndex() {
		AppUtils.cleanupIndex(getMyActivity());
		CommonUtils.activityOf(this).finish();
	}

	/**
	 * Adds account context only for a real account; an empty email or the combined inbox returns
	 * without touching details.
	 */
	protected void addAccountDetails(ErrorDetails details, String fromAccountEmail) {
		if (CommonUtils.isNullOrEmpty(fromAccountEmail) || AppUtils.isCombinedInbox(fromAccountEmail))
			return;

		ConnectionPolicies valueFactoryDecryptionPolicy = Dependencies.get(ConnectionPolicies.class);

		details.accountContext = new AccountErrorContext();
		details.accountContext.accountPreferences = AccountPreferences.get(fromAccountEmail);
		details.accountContext.rules = valueFactoryDecryptionPolicy
				.getPolicy(fromAccountEmail);
		details.accountContext.protocol = contentType;
		details.accountContext.domain = contentEncoding;

		if (CommonUtils.isNullOrEmpty(details.accountContext.domain) && AppUtils.isCombinedInbox(fromAccountEmail)) {
			details.accountContext.domain = "combined-inbox";
		}
	}

	/**
	 * A decoding failure on a normal load retries once with a full load. A second decoding
	 * failure, with forceFullLoad now true, shows the message, hides the details button and offers
	 * the report link, keeping the exception in lastError for reportBug.
	 */
	protected void showError(Exception e) {
		Track.it(e);
		hideProgress();
		if (ErrorUtils.isCausedBy(e, DecodingException.class) && forceFullLoad == false) {
			loadMessage(true);
		} else {
			String message = ErrorUtils.getMessage((Throwable) e);
			if (CommonUtils.isNullOrEmpty(message))
				message = e.toString();

			webHolderState.errorBar.setVisibility(View.VISIBLE);
			webHolderState.errorButton.setVisibility(View.GONE);
			webHolderState.errorButtonZone.setVisibility(View.GONE);
			webHolderState.errorText.setText(message);

			if (ErrorUtils.isCausedBy(e, DecodingException.class)) {
				webHolderState.reportError.setVisibility(View.VISIBLE);
				lastError = e;
			} else {
				webHolderState.reportError.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Uses the details stored by onFailure; after only showError paths there are none and a toast
	 * says so.
	 */
	private void showErrorDetails() {
		ErrorDetails sections = errorDetails;
		if (sections == null) {
			Toasts.show("No details for this error.");
		} else {
			ErrorReport.show(CommonUtils.activityOf(this), sections);
		}
	}

	/**
	 * Builds an HTML technical report from lastError. For IMAP and POP3 it first downloads the raw
	 * message into original.eml in the downloads folder, or in internal storage when external
	 * storage is not ready, and attaches it; other protocols send the report without a file.
	 */
	private void reportBug() {
		Spanned details = ErrorReportFormatter.buildTechnicalReport(
				lastError, contentType, contentEncoding);
		final String html = HtmlUtils.toHtml(details, null);
		if (ProtocolNames.isImap(contentType) || ProtocolNames.isPop3(contentType)) {
			String fileName;
			if (!AppUtils.isStorageReady()) {
				fileName = AppPaths.getInternalPath("original.eml");
			} else {
				fileName = new File(AppPaths.getDownloadsDir(), "original.eml").getPath();
			}

			final File originalFile = new File(fileName);

			Packet req = Requests.downloadOriginal(params.path, getCurrentUid(), currentMsgno,
					originalFile);
			req.isRawDownload = true;
			showProgress();
			service.addTask(req, new OnTaskCompleteListener() {
				@Override
				public void onTaskComplete(Packet res) {
					hideProgress();
					if (res.exception != null) {
						Alerts.show(getContext(), res.exception.getMessage());
					} else {
						ErrorReportFormatter.sendReport(getContext(),
								"Bug report.", html, originalFile);
					}
				}
			});
		} else {
			ErrorReportFormatter.sendReport(getContext(), "Bug report.", html, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Cancelled results are ignored, and so is any result after the view has closed.
			if (!isActivityAlive() || resultCode == Activity.RESULT_CANCELED)
				return;

			// The helpers are created only in onMessageLoaded, so before a message loads they are
			// null and are skipped; each receives every result and handles its own request codes.
			if (moveActions != null) {
				moveActions.onActivityResult(requestCode, resultCode, data);
			}
			if (flagActions != null) {
				flagActions.onActivityResult(requestCode, resultCode, data);
			}
			if (spamActions != null) {
				spamActions.onActivityResult(requestCode, resultCode, data);
			}
			if (saveActions != null) {
				saveActions.onActivityResult(requestCode, resultCode, data);
			}
			if (contextMenu != null) {
				contextMenu.onActivityResult(requestCode, resultCode, data);
			}
			if (attachmentController != null) {
				attachmentController.handleActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			ErrorActivity.report(getContext(), e, "Activity result.");
		}
	}

	/**
	 * Looks the buttons up by id in the fragment's views; a missing button is skipped.
	 */
	void setControlsEnabled(boolean enable) {
		setViewEnabled(findViewById(R.id.next), enable);
		setViewEnabled(findViewById(R.id.previous), enable);
	}

	private void setViewEnabled(View v, boolean enabled) {
		if (v != null)
			v.setEnabled(enabled);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu controller gets the first chance; unhandled items fall through to the default
		// handling.
		if (getMenuHandler().onMenuItemSelected(item))
			return true;

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The checks are independent ifs; since each compares the same id against a different item, at
	 * most one branch runs.
	 */
	protected void onMenuItemClicked(int id, View itemView) {
		if (id == R.id.previous) {
			gotoPrevious();
		}
		if (id == R.id.next) {
			gotoNext();
		}
		if (id == R.id.resend) {
			resend();
		}
		if (id == R.id.reply) {
			reply();
		}
		if (id == R.id.reply_all) {
			replyAll();
		}
		if (id == R.id.forward) {
			forward();
		}
		if (id == R.id.print) {
			printMessage(itemView);
		}
		if (id == R.id.save_on_sdcard) {
			saveMessage();
		}
		if (id == R.id.show_images) {
			showImages();
		}
		if (id == R.id.full_screen) {
			showFullScreen(isMobileView);
		}
		// Flipping mobile view re-renders the current message and rebuilds the toolbar so its
		// items match the new mode; a render IOException is only tracked.
		if (id == R.id.mobile_view) {
			isMobileView = !isMobileView;
			try {
				viewHolder.accept(currentMessage);
			} catch (IOException e) {
				Track.it(e);
			}
			updateBottomToolbar(messageLoaded);
		}
		if (id == R.id.load_full_content) {
			loadFullContent();
		}
		if (id == R.id.show_headers) {
			showHeaders();
		}
		if (id == R.id.show_raw_content) {
			showRawContent();
		}
		if (id == R.id.select_text) {
			selectText();
		}
		if (id == R.id.subject_charset) {
			chooseSubjectCharset();
		}
	}

	private void registerMessageActions() {
		AppEventBus bus = getAppBus();

		bus.subscribe(eventBus, new MessageActionsListener() {

			@Override
			public void onSetSeen(String[] uids, boolean value) {
				// Each handler first checks isTargeted and then goes through getFragment, so
				// subclasses can redirect the action.
				if (isTargeted(uids)) {
					getFragment().setSeen(value);
				}
			}

			@Override
			public void onShowFlagOptions(String destinationFolder, String[] uids) {
				if (isTargeted(uids)) {
					getFragment().showFlagOptions();
				}
			}

			@Override
			public void onMoveToSpecialFolder(String[] uids) {
				if (isTargeted(uids)) {
					getFragment().moveToSpecialFolder();
				}
			}

			@Override
			public void onSetFlag(String[] uids, boolean value) {
				if (isTargeted(uids)) {
					getFragment().setFlag(value);
				}
			}

			@Override
			public void onMove(String templateParentGuid, String[] uids, Runnable onDone,
					boolean promptForNumberOfCopies, boolean isAttachment) {
				if (isTargeted(uids)) {
					getFragment().moveMessage(promptForNumberOfCopies, isAttachment);
				}
			}

			@Override
			public void onRefresh() {
			}

			@Override
			public void onDelete(String[] uids, DeleteOptions options) {
				if (isTargeted(uids)) {
					getFragment().confirmDelete(options);
				}
			}

			@Override
			public void onFolderChanged(String currentFolder, String newFolder) {
			}

			@Override
			public void onSelectAll() {
			}

			@Override
			public void onDeselectAll() {
			}

			@Override
			public void onCopy(String[] uids) {
			}

			@Override
			public void onSearch() {
			}

			@Override
			public void onSettings() {
			}

			@Override
			public void onCompose() {
			}

			@Override
			public void onSync() {
			}

			@Override
			public void onEmptyFolder() {
			}

			@Override
			public void onMarkAllSeen() {
			}

			@Override
			public void onArchive(String[] uids) {
			}

			@Override
			public void onCreateRule(String[] uids) {
				if (isTargeted(uids)) {
					getFragment().createQuickRule();
				}
			}

			@Override
			public void onMark(String[] uids) {
				if (isTargeted(uids)) {
					getFragment().markMessage();
				}
			}

			@Override
			public void onUnmark(String[] uids) {
				if (isTargeted(uids)) {
					getFragment().unmarkMessage();
				}
			}

			@Override
			public void onExpand() {
			}

			@Override
			public void onCollapse() {
			}

			@Override
			public void onSpam(String targetFolder, String[] uids) {
				if (isTargeted(uids)) {
					getFragment().markAsSpam();
				}
			}

			@Override
			public void onSort() {
			}

			@Override
			public void onPluginAction(int id, String folder, String[] uids,
					MenuItem item) {
				if (isTargeted(uids)) {
					getFragment().runPluginAction(id, folder, getUids(), item.getIntent());
				}
			}

			@Override
			public void onCustomAction(String[] uids) {
				if (isTargeted(uids)) {
					getFragment().onCustomAction();
				}
			}
		});

		// The options menu's dispatcher (MenuItemDispatcher) asks the bus for MessageActions; each
		// call goes on to the listener above, to the method taking the same arguments (the Delete
		// entries' delete to onDelete, with their sync target); Not spam and Snooze, which it
		// has no method for, go to the spam actions and the snooze dialog.
		final MessageActionsListener actions = bus.get(MessageActionsListener.class);
		bus.subscribe(eventBus, new MessageActions() {
			@Override
			public void handleMenuItem(int itemId, String account, String[] selectedUids, MenuItem item) {
				actions.onPluginAction(itemId, account, selectedUids, item);
			}

			@Override
			public void openAccount(String account, String folder) {
				actions.onFolderChanged(account, folder);
			}

			@Override
			public void reportSpam() {
			}

			@Override
			public void moveToFolder() {
			}

			@Override
			public void markNotSpam(String[] selectedUids) {
				spamActions.markAsHam(getUids());
			}

			@Override
			public void moveFromSpam(String[] selectedUids) {
				actions.onMoveToSpecialFolder(selectedUids);
			}

			@Override
			public void delete(String[] selectedUids, SyncTarget target) {
				DeleteOptions options = new DeleteOptions();
				options.syncTarget = target;
				actions.onDelete(selectedUids, options);
			}

			@Override
			public void classifySender(String[] selectedUids) {
				actions.onCreateRule(selectedUids);
			}

			@Override
			public void copyOrMove(String account, String[] selectedUids, Runnable doneCallback, boolean copy, boolean auto) {
				actions.onMove(account, selectedUids, doneCallback, copy, auto);
			}

			@Override
			public void applyLabel(String account, String[] selectedUids) {
				actions.onShowFlagOptions(account, selectedUids);
			}

			@Override
			public void unsnooze(String[] selectedUids) {
				// Snooze (id 123): the message leaves the folder until the time chosen in the dialog.
				try {
					com.elmelia.snooze.SnoozeHelper.sendSnoozed(getContext(), getAccountEmail(), params.path, getUids());
				} catch (Exception e) {
					ErrorActivity.show(getContext(), e);
				}
			}

			@Override
			public void markAsSpam(String[] selectedUids) {
			}

			@Override
			public void toggleMute() {
			}

			@Override
			public void markAllUnread() {
			}

			@Override
			public void markAllRead() {
				actions.onMarkAllSeen();
			}

			@Override
			public void refresh() {
				actions.onRefresh();
			}

			@Override
			public void refreshAll() {
			}

			@Override
			public void deleteAll() {
			}

			@Override
			public void moveToSpam(String account, String[] selectedUids) {
				actions.onSpam(account, selectedUids);
			}

			@Override
			public void snoozeMessages(String[] selectedUids) {
			}

			@Override
			public void saveAttachments(String[] selectedUids) {
			}

			@Override
			public void printMessages() {
			}

			@Override
			public void setStarred(String[] selectedUids, boolean flag) {
				actions.onSetSeen(selectedUids, flag);
			}

			@Override
			public void setFlagged(String[] selectedUids, boolean flag) {
				actions.onSetFlag(selectedUids, flag);
			}

			@Override
			public void showHeaders() {
			}

			@Override
			public void archive() {
			}
		});
	}

	/**
	 * Opens the picker and applies the chosen pair as a charset to the subject.
	 */
	private void chooseSubjectCharset() {
		ResultCallback<PairHolder> callback = new ResultCallback<PairHolder>() {
			@Override
			public void onResult(PairHolder model) {
				applySubjectCharset(new CharsetItem(model));
			}
		};

		FolderPicker.show(getContext(), callback);
	}

	/**
	 * Re-decodes the subject from the first Raw-Headers entry with the chosen charset, shows it,
	 * notifies subject and folder listeners and saves it in the background. Without raw headers
	 * nothing changes; a header read failure is rethrown unchecked, while later failures are only
	 * tracked.
	 */
	protected void applySubjectCharset(CharsetItem model) {
		String[] rawMessageHeader;
		try {
			rawMessageHeader = currentMessage.sourceMessage.getHeader("Raw-Headers");
		} catch (MessagingException e) {
			throw new RuntimeException(e);
		}

		if (CommonUtils.hasItems(rawMessageHeader)) {
			try {
				StringBufferInputStream inputStream = new StringBufferInputStream(
						rawMessageHeader[0]);

				InternetHeaders headers = new InternetHeaders(inputStream);
				String rawvalue = AppUtils.getHeaderValue(headers, "subject");
				String charset = model.charset;
				SubjectValue subjectValue = SubjectValues.getSubjectValue(rawvalue, charset);
				webHolderState.subject.setText(subjectValue.displayValue);

				com.jalnetor.commons.utils.Utils.dispatcher(StringPairHandler.class).onSubjectChanged(fallbackUid,
						subjectValue.displayValue);

				com.jalnetor.commons.utils.Utils.dispatcher(FolderChangedListener.class).onFolderChanged(params.email, params.path);

				saveSubject(subjectValue, charset);
			} catch (Exception e) {
				Track.it(e);
			}
		}
	}

	/**
	 * Parses the message uid into a PairKey and stores the new display subject in the offline
	 * repository in a TaskEx task, under the key's value.
	 */
	private void saveSubject(final SubjectValue subjectValue, String charset) {
		final PairKey tid = PairKey.parse(currentMessage.uid);
		TaskEx.start(getClass(), new Runnable() {
			@Override
			public void run() {
				Dependencies.get(OfflineMailboxMessageRepository.class)
						.updateSubject(tid.value, subjectValue.displayValue);
			}
		});
	}

	private void showHeaders() {
		MessageHeaders.showHeaders(getContext(), buildHeaders());
	}

	/**
	 * Returns an empty text when there is no source message. Otherwise it parses the first
	 * raw-headers entry as UTF-8, or reads the message's own headers when there is none; if
	 * parsing fails the raw header text is returned unformatted.
	 */
	private Spannable buildHeaders() {
		final Spannable s;
		if (currentMessage.sourceMessage == null) {
			s = new SpannableString("");
		} else {
			String[] rawMessageHeaders;
			try {
				rawMessageHeaders = currentMessage.sourceMessage
						.getHeader("raw-headers");
			} catch (MessagingException e) {
				throw new RuntimeException(e);
			}

			List<Header> headers;
			if (AppUtils.isEmptyArray((Object[]) rawMessageHeaders)) {
				headers = getHeadersFallback();
			} else {
				try {
					InternetHeaders internetHeaders = new InternetHeaders(
							new ByteArrayInputStream(rawMessageHeaders[0]
									.getBytes("utf-8")));

					headers = com.jalnetor.commons.utils.Utils.toHeaderList(internetHeaders);
				} catch (Exception e) {
					Track.it(e);
					return new SpannableString(rawMessageHeaders[0]);
				}
			}

			s = MessageHeaders.formatHeaders(headers);
		}

		return s;
	}

	private List<Header> getHeadersFallback() {
		try {
			return AppUtils.getAllHeaders(currentMessage.sourceMessage);
		} catch (MessagingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Emulates a shift press on the web view to start text selection; does nothing before a
	 * message has loaded.
	 */
	private void selectText() {
		if (currentMessage != null) {
			ViewMovementHelper.emulateShift(webHolderState.webView);
		}
	}

	private void moveMessage(boolean promptForNumberOfCopies, boolean isAttachment) {
		// In the attached-file view no account email is read, so move, spam and flag actions there
		// show the no-account alert.
		if (getAccountEmail() == null) {
			showNoAccountError();
		} else {
			String[] uids = getUids();
			moveActions.move(uids, promptForNumberOfCopies, isAttachment);
		}
	}

	private void markAsSpam() {
		if (getAccountEmail() == null) {
			showNoAccountError();
		} else {
			String[] uids = getUids();
			// POP3 accounts move the message to the junk folder instead of classifying it as spam.
			if (ProtocolNames.isPop3(contentType)) {
				moveActions.moveTo(uids, Folders.JUNK_FOLDER);
			} else {
				spamActions.markAsSpam(uids);
			}
		}
	}

	private void showFlagOptions() {
		if (getAccountEmail() == null) {
			showNoAccountError();
		} else {
			final String[] uids = getUids();
			flagActions.showOptions(uids);
		}
	}

	private void moveToSpecialFolder() {
		String destinationFolder = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		String[] uids = getUids();
		// The destination is a fixed folder identifier passed to moveTo unchanged.
		moveActions.moveTo(uids, destinationFolder);
	}

	/**
	 * messageActions is created in onMessageLoaded, so mark and unmark need a loaded message.
	 */
	protected void markMessage() {
		String[] uids = getUids();
		messageActions.mark(uids);
	}

	protected void unmarkMessage() {
		String[] uids = getUids();
		messageActions.unmark(uids);
	}

	private String[] getUids() {
		// The actions here always work on a one-element array holding the current uid.
		return CommonUtils.arrayOf(new String[] { getCurrentUid() });
	}

	private void setFlag(final boolean value) {
		final String[] uids = getUids();

		// The result is ignored once the activity is gone; otherwise the flag bar is updated and
		// the list receives a SetFlag command with the same uids and value.
		folder.setFlagged(uids, value, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet res) {

				if (!isActivityAlive())
					return;

				MessageState command = new MessageState();
				command.name = "SetFlag";
				command.uids = uids;
				command.flagged = value;
				showFlagged(value);
				sendCommands(command);
			}
		});
	}

	/**
	 * Prefers the Uid argument; without one it returns the uid the loader reported in onLoading,
	 * and null before that.
	 */
	private String getCurrentUid() {
		String updatedUid = params.uid;
		if (updatedUid == null) {
			updatedUid = fallbackUid;
		}
		return updatedUid;
	}

	private void setSeen(final boolean value) {
		final String[] uids = getUids();

		// After the server update, the list gets a SetSeen command and the view closes; a dead
		// activity skips both.
		folder.setSeen(uids, value, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet res) {

				if (!isActivityAlive())
					return;

				MessageState command = new MessageState();
				command.name = "SetSeen";
				command.uids = uids;
				command.seen = value;
				sendCommands(command);
				finishMessageView();
			}
		});
	}

	protected Fragment asFragment() {
		return this;
	}

	/**
	 * Every command is sent with the account, path and thread-grouping mode, so the list can apply
	 * it to the right folder.
	 */
	private void sendCommandsRemote(List<MessageState> commands) {
		appEventBus.get(OnFolderCommands.class).onCommands(params.email, params.path, commands, params.groupByThread);
	}

	/**
	 * Deletion only starts after the user confirms the dialog.
	 */
	public void confirmDelete(final DeleteOptions options) {
		new ConfirmDialog(getContext()) {
			@Override
			protected void onConfirmed() {
				deleteMessagesRemote(options);
			}
		}.show(Strings.deleteTitle(), Strings.deleteMessage());
	}

	private void deleteMessagesRemote(final DeleteOptions options) {
		final String[] uids = getUids();

		final int fixedMsgno = currentMsgno;
		final int fixedMessagesCount = messagesPosition.messagesCount;

		// The list receives the Delete command only after the folder call completes and while the
		// activity is alive; the view then closes.
		folder.delete(uids, options, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet res) {

				if (!isActivityAlive())
					return;

				MessageState command = new MessageState();
				command.name = "Delete";
				command.uids = uids;
				sendCommands(command);

				finishMessageView();
			}
		});
	}

	/**
	 * Replaces the text and HTML bodies with the decrypted ones, appends the decrypted
	 * attachments, restamps every attachment with the account, path and uid, and re-renders. With
	 * a PGP response the crypto info shows four status lines; without one the crypto bar is
	 * hidden.
	 */
	public void mergeDecrypted(ComposeMessageData email) {
		currentMessage.text = email.text;
		currentMessage.htmlBody = email.htmlBody;
		currentMessage.attachments.addAll(email.attachments);

		assignAccount(currentMessage.attachments, getAccountEmail(), params.path,
				fallbackUid);

		try {
			viewHolder.accept(currentMessage);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (email.pgpResponse != null) {
			MSG_InlineResponse t = email.pgpResponse;
			StringBuilder sb = new StringBuilder();
			sb.append("Encrypted: " + t.encrypted);
			sb.append("\n");
			sb.append("Decrypted: " + t.success);
			sb.append("\n");
			sb.append("Signed: " + t.signed);
			sb.append("\n");
			sb.append("Verified: " + t.valid);
			webHolderState.cryptoInfo.setText(sb);
		} else {
			CommonUtils.hide(new View[] { webHolderState.cryptoBar });
		}
	}

	/**
	 * Releases the previous message, stores the new one and defaults a missing text charset to
	 * utf-8. It then marks the message seen in the list, rebuilds service and folder for the
	 * account and creates the action helpers before binding bars and toolbar; any failure is
	 * reported rather than thrown.
	 */
	protected void onMessageLoaded(final ComposeMessageData email, final MimeMessage originalMessage) {
		try {
			hideProgress();

			if (currentMessage != null) {
				Utils.release(currentMessage);
			}

			currentMessage = email;
			messageLoaded = true;
			if (email.textCharset == null) {
				email.textCharset = "utf-8";
			}

			assignAccount(email.attachments,
					getAccountEmail(), params.path,
					fallbackUid);

			// Inline attachments are kept separately for the AttachmentProvider lookup, while the
			// controller receives all attachments in a list of its own.
			loadedEntities = email.getInlineAttachments();

			List<Attachment2> entities = CommonUtils.newList();
			entities.addAll(currentMessage.attachments);
			attachmentController.setMessages(entities);
			showPartialInfo(email);

			processKeywords(email);
			String uid = email.uid;
			// Loading a message with a uid tells the list to mark it seen.
			if (uid != null) {
				String[] uids = new String[] { uid };
				final MessageState command = new MessageState();
				command.name = "SetSeen";
				command.uids = uids;
				command.seen = true;
				sendCommands(command);
			}

			updateAccountInfo(accountEmail);

			final String accountEmail = getAccountEmail();
			String path = params.path;

			final boolean allowTemporalConnection;
			allowTemporalConnection = AppUtils.allowTemporalConnection2(accountEmail, path,
					isOnlineMode());

			ServiceFacade service = new ServiceFacade(accountEmail);
			service.setAllowTemporalConnection2(allowTemporalConnection);

			// The folder is rebuilt for every load, replacing the one made in setupMessageViews
			// and giving the attached-file view a folder it did not have.
			folder = new RemoteFolder(service, accountEmail, path, params.name,
					false, isOnlineMode());

			String contentType = getContentType(accountEmail);

			// Allowed menu operations depend on account, path, protocol and whether this is an
			// attached-file view.
			MessageFlags allowedOps = MessageFlags
					.forAccountWithOptions(accountEmail, params.path,
							contentType, isAttachedView());

			getMenuHandler().setFlags(allowedOps);

			this.moveActions = new MoveActions(this, accountEmail,
					folder, getActivityBus2());

			flagActions = new FlagActions(this, accountEmail, folder,
					getActivityBus2());

			spamActions = new SpamActions(this, accountEmail,
					folder, getActivityBus2());

			messageActions = new MessageMarker(this, folder, getAppBus());

			// The binder and the saver are given the current uid, so it must already be known;
			// onLoading sets the fallback before this callback.
			messageBinder.init(this, accountEmail, getCurrentUid());

			saveActions = new EmlSaver(this, accountEmail,
					params.path, getCurrentUid());

			messageBinder.bind(email);

			Track.me("Menu", "MessageFragment.customInvalidateOptionsMenu");
			getHostActivity().invalidateOptionsMenu();

			updateBottomToolbar(messageLoaded);

			GuiUtils guiUtils = new GuiUtils(webHolderState.subject, webHolderState.dateText);
			guiUtils.update(currentMessage);

			attachmentsBar.bind(currentMessage);

			encryptionBar.setUid(getCurrentUid());
			verificationBar.bind(currentMessage);

			spamBar.bind(currentMessage);

			closeBar.bind(currentMessage);

			bottomBar.bind(currentMessage);

			updateCryptoBars();

			// Recomputes the navigation buttons now that the toolbar has been rebuilt.
			updatePosition();
		} catch (Exception e) {
			ErrorActivity.report(getContext(), e, "handle loaded message");
		}
	}

	/**
	 * Captures currentMessage and runs both signature checks in a TaskEx task. When
	 * PgpCrypto.isPgpSigned is true the verification bar shows the encrypted state with the S/MIME
	 * flag; otherwise the encryption bar appears only if the S/MIME check is true. The crypto
	 * detail button and status are hidden right away.
	 */
	private void updateCryptoBars() {
		final ComposeMessageData curremt = currentMessage;
		TaskEx.start(getClass(), new Runnable() {
			@Override
			public void run() {
				boolean isEncrypted = PgpCrypto.isPgpSigned(curremt);
				final boolean isSigned = PgpCrypto.isSmimeSigned(curremt);

				if (isEncrypted) {
					ui(new Runnable() {
						@Override
						public void run() {
							verificationBar.showEncrypted(isSigned);
						}
					});
				} else {
					if (isSigned) {
						ui(new Runnable() {
							@Override
							public void run() {
								encryptionBar.show();
							}
						});
					}
				}
			}
		});

		webHolderState.cryptoInfo.setMovementMethod(LinkMovementMethod.getInstance());

		CommonUtils.hide(new View[] { webHolderState.cryptoDetailsButton });
		CommonUtils.hide(new View[] { webHolderState.cryptoStatus });
	}

	/**
	 * True for null-free text holding both PGP message armor lines, or holding the signed-message
	 * header together with both signature armor lines; any partial set returns false.
	 */
	private boolean containsPgpBlock(ComposeMessageData entity) {
		if (entity.text == null) {
			return false;
		}

		if (StringUtils.contains(entity.text, "-----BEGIN PGP MESSAGE-----")
				&& StringUtils.contains(entity.text, "-----END PGP MESSAGE-----")) {
			return true;
		}

		if (StringUtils.contains(entity.text, "-----BEGIN PGP SIGNED MESSAGE-----")
				&& StringUtils.contains(entity.text, "-----BEGIN PGP SIGNATURE-----")
				&& StringUtils.contains(entity.text, "-----END PGP SIGNATURE-----")) {
			return true;
		}

		return false;
	}

	private void assignAccount(List<Attachment2> attachments, String account,
			String folderName,
			String uid) {
		// Overwrites the account, folder and uid on every part. An empty list does nothing.
		for (Attachment2 entity : attachments) {
			// The save task reads the account, folder and, as the message identity, subject; the
			// winmail.dat unpacking reads the message's key from messageKey.
			entity.account = account;
			entity.folder = folderName;
			entity.subject = uid;
			entity.messageKey = uid;
		}
	}

	private void processKeywords(ComposeMessageData email) {
		keywords.processMessage(email.subject, email.text);
	}

	/**
	 * The Cancel command carries no uids.
	 */
	public void sendCancel() {
		MessageState command = new MessageState();
		command.name = "Cancel";
		sendCommands(command);
	}

	private void saveMessage() {
		saveActions.setFileName(currentMessage.subject);
	}

	/**
	 * Tells the web view controller to allow images and then re-renders the message so they are
	 * requested; a render IOException is only tracked.
	 */
	public void showImages() {
		webHolder.webView.showImages();
		try {
			viewHolder.accept(currentMessage);
		} catch (IOException e) {
			Track.it(e);
		}
	}

	private void runTask(BackgroundTask task) {
		showProgress();
		task.runInBackground();
	}

	/**
	 * Creates a new dialog on each call and keeps only the newest in progressDialog.
	 */
	public void showProgress() {
		progressDialog = new Dialog(getContext());
		progressDialog.setTitle(Strings.pleaseWait());
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Virtual folders do nothing; otherwise a load already in progress shows a toast instead of
	 * starting another full load.
	 */
	private void loadFullContent() {
		if (Folders.isVirtual(params.path)) {

		} else {
			if (loadingState.isLoading()) {
				toast2(Strings.alreadyLoading());
			} else {
				showProgress();
				loadMessage(true);
			}
		}
	}

	/**
	 * Only IMAP, POP3 and rfc822 content can show raw text; any other type throws
	 * UnexpectedException. An attached file is read straight from its uri; account messages are
	 * downloaded into a temporary file, which is deleted once the text is shown or the error trace
	 * is displayed.
	 */
	private void showRawContent() {
		if (!ProtocolNames.isImap(contentType) && !ProtocolNames.isPop3(contentType)
				&& !ProtocolNames.isRfc822(contentType)) {
			throw new UnexpectedException();
		}

		showProgress();

		if (ProtocolNames.isRfc822(contentType)) {
			try {
				InputStream inputStream = CommonUtils.getContentResolver().openInputStream(params.uri);
				try {
					Spannable s = new SpannableString(IoUtils.readText(inputStream,
							Encodings.DEFAULT_CHARSET));
					showText(s);
				} finally {
					com.jalnetor.commons.utils.Utils.close(inputStream);
				}
			} catch (Exception e) {
				showStackTrace(e);
			} finally {
				hideProgress();
			}
		} else {
			final File file = AppUtils.createTempFile();
			Packet req = Requests.downloadOriginal(params.path, getCurrentUid(), currentMsgno, file);
			final String accountName = getAccountEmail();
			new ServiceFacade(accountName).addTask(req, new OnTaskCompleteListener() {
				@Override
				public void onTaskComplete(Packet res) {
					try {
						if (res.hasError()) {
							throw res.exception;
						} else {
							Spannable s = new SpannableString(IoUtils.readFile(file,
									Encodings.DEFAULT_CHARSET));
							showText(s);
						}
					} catch (Exception e) {
						showStackTrace(e);
					} finally {
						hideProgress();
						AppUtils.deleteFile(file);
					}
				}
			});
		}
	}

	void showText(Spannable text) {
		MessageHeaders.showHeaders(getContext(), text);
	}

	/**
	 * Shows the full stack trace in the same text dialog used for headers.
	 */
	private void showStackTrace(Exception e) {
		String trace = ExceptionUtils.getStackTrace(e);
		Spannable s = new SpannableString(trace);
		MessageHeaders.showHeaders(getContext(), s);
	}

	protected void hideProgressOnUi() {
		ui(new Runnable() {
			@Override
			public void run() {
				hideProgress();
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Releases the message cache when the fragment leaves its activity; a runtime failure
			// is only tracked.
			releaseMessageCache(getCurrentUid());
		} catch (RuntimeException e) {
			Track.it(e);
		}
	}

	/**
	 * Releases the cache before asking the host to close the message view.
	 */
	private void finishMessageView() {
		releaseMessageCache(getCurrentUid());

		getAppBus().get(CloseMessageListener.class).onClose();
	}

	/**
	 * Returns without touching the PGP cache when the uid is null or empty. Otherwise it releases
	 * the message, releases the cache's entries and installs a new list; any exception is only
	 * tracked.
	 */
	private void releaseMessageCache(String fixedUid) {
		try {
			if (CommonUtils.isNullOrEmpty(fixedUid)) {
				return;
			}
			Utils.releaseMessage(fixedUid);

			pgpCache.releaseAll();

			pgpCache = new CleanupList();
		} catch (Exception e) {
			Track.it(e);
		}
	}

	@Override
	public void onLoading(MessageLoadInfo key) {
		// The loader reports the resolved uid. getCurrentUid falls back to the uid
		// kept here.
		updateAccountInfo(params.email);
		accountEmail = params.email;
		fallbackUid = key.uid;
	}

	@Override
	public void onSuccess() {
		// Success only hides the progress dialog; the message itself arrives through the
		// MessageLoadListener subscription.
		hideProgressOnUi();
	}

	@Override
	public void postToUi(Runnable runnable) {
		ui(runnable);
	}

	public boolean isMessageLoaded() {
		return messageLoaded;
	}

	@Override
	protected void finalize() throws Throwable {
		Track.me("Dev", "MessageFragment.finalize()");

		super.finalize();
	}

	private boolean isOnlineMode() {
		// Online mode here is only the ForceOnlineMode argument.
		return params.forceOnlineMode;
	}

	/**
	 * Hides the spam bar when the current uid is reclassified as ham; other verdicts and other
	 * uids change nothing.
	 */
	private void onSpamClassChanged(List<String> uids, SpamVerdict spamClass) {
		if (spamClass == SpamVerdict.Ham) {
			for (String uid : uids) {
				if (CommonUtils.areEqual((Object) getCurrentUid(), (Object) uid)) {
					webHolderState.spamBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Forces the message web view to repaint.
	 */
	public void invalidateWebView() {
		webHolderState.webView.invalidate();
	}

	public boolean isMobileViewEnabled() {
		return isMobileView;
	}

	public void setHeaderVisible(boolean visible) {
		webHolderState.headers.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void showNoAccountError() {
		Alerts.show(getContext(), Strings.noAccount());
	}

	protected void decrypt() {
		decryptAsync(currentMessage);
	}

	protected void verify() {
		verifySignatures();
	}

	/**
	 * Collects the crypto parts of the current message, builds a signature file in a TaskEx task
	 * when the signature is detached, then on the UI side stores the signature info with the
	 * signer index and starts the certificate-path activity. Failures on either side are reported
	 * separately.
	 */
	public void showCertificatePath(final SignerRow row) {
		final ComposeMessageData email = currentMessage;
		final Attachment2[] signedData = new Attachment2[1];
		final Attachment2[] signature = new Attachment2[1];
		final boolean[] encrypted = new boolean[1];
		findCryptoParts(email, signedData, signature, encrypted);

		TaskEx.start(getClass(), new Runnable() {
			@Override
			public void run() {
				try {
					final SignatureFile signatureFile;
					if (row.signature.hasDetachedSignature()) {
						signatureFile = Utils.createSignatureFile(signature[0]);
					} else {
						signatureFile = null;
					}
					ui(new Runnable() {
						@Override
						public void run() {
							try {
								row.signature.senderEmail = getSenderEmail();

								Bundle signerInfo = new Bundle();
								signerInfo.putSerializable("SignatureFile",
										Utils.toSerializable(signatureFile));
								signerInfo.putInt("SignerIndex", row.signerIndex);

								SignatureInfo.writeToStore(row.signature, PgpStorage.fromBundle(signerInfo));

								Intent intent = new Intent(
										"com.jalnetor.crypto.plugin.CERT_PATH");
								intent.putExtras(signerInfo);
								startActivity(intent);
							} catch (Exception e) {
								showCryptoError(e);
							}
						}
					});
				} catch (Exception e) {
					onBackgroundError(e);
				}
			}
		});

	}

	protected void onBackgroundError(Exception e) {
		Utils.reportError(this, e);
	}

	/**
	 * The single-element arrays act as output values; when several attachments match, the last
	 * matching one is kept for signature and signed data, and encrypted becomes true if any part
	 * has an encrypted or PKCS#7 type.
	 */
	private void findCryptoParts(final ComposeMessageData email,
			final Attachment2[] signedData,
			final Attachment2[] signature, final boolean[] encrypted) {
		for (Attachment2 entity : email.attachments) {
			if (PgpCrypto.isSignature(entity)) {
				signature[0] = entity;
			}

			if (entity.local) {
				signedData[0] = entity;
			}

			if (MailTypes.isEncryptedType(entity.contentType)
					|| MailTypes.isPkcs7Mime(entity.contentType)) {
				encrypted[0] = true;
			}
		}
	}

	/**
	 * A second request while one is running only shows the already-processing status.
	 */
	private void verifySignatures() {
		if (isProcessing) {
			showStatus(Strings.alreadyProcessing());
			return;
		}

		isProcessing = true;

		TaskEx.start(getClass(), new Runnable() {
			@Override
			public void run() {
				runVerification();
			}
		});
	}

	/**
	 * Verifies the current attachments with a processor sharing pgpCache, then refreshes the
	 * crypto bars. The guard flag is cleared on the UI side after success but directly on the
	 * failing thread when an exception is caught.
	 */
	private void runVerification() {
		try {
			showStatus(Strings.processing());

			PgpProcessor p = new PgpProcessor(pgpCache);
			initProcessor(p);

			p.verify(currentMessage.attachments, true);

			ui(new Runnable() {
				@Override
				public void run() {
					isProcessing = false;
					updateCryptoBars();
					showStatus(Strings.done());
				}
			});
		} catch (final Exception e) {
			isProcessing = false;
			ui(new Runnable() {
				@Override
				public void run() {
					showCryptoError(e);
				}
			});
		}
	}

	/**
	 * Passes the account, path, online mode, uid, date and sender to the processor. The sender is
	 * the parsed address of the first from entry, or that raw string when parsing fails, so
	 * currentMessage.from needs at least one entry.
	 */
	private void initProcessor(PgpProcessor p) {
		String uid = getCurrentUid();
		Date date = getMessageDate();
		String sender;
		try {
			InternetAddress address = new InternetAddress(
					currentMessage.from[0]);
			sender = address.getAddress();
		} catch (Exception e) {
			sender = currentMessage.from[0];
		}
		p.setSource(params.email, params.path, params.forceOnlineMode, uid, date, sender);
	}

	/**
	 * Reuses one Toast, replacing its text so quick status changes do not stack; runs at once on
	 * the UI thread and goes through ui otherwise.
	 */
	private void showStatus(final String text) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
				} else {
					toast.setText(text);
				}
				toast.show();
			}
		};

		if (AppUtils.isUiThread()) {
			runnable.run();
		} else {
			ui(runnable);
		}
	}

	/**
	 * Messages without a sent date use the current time.
	 */
	private Date getMessageDate() {
		Date date;
		if (currentMessage.sentDate != null) {
			date = currentMessage.sentDate;
		} else {
			date = DateUtils.now();
		}
		return date;
	}

	private void decryptAsync(final ComposeMessageData email) {
		TaskEx.start(getClass(), new Runnable() {
			@Override
			public void run() {
				runDecryption(email);
			}
		});
	}

	/**
	 * Decrypts in the calling task; each decrypted part is merged through ui as the processor
	 * reports it, and afterwards the verification bar and crypto bars are updated. Unlike
	 * verification, this path does not use isProcessing.
	 */
	private void runDecryption(final ComposeMessageData email) {
		try {
			showStatus(Strings.processing());

			PgpProcessor p = new PgpProcessor(pgpCache) {
				@Override
				protected void onDecrypted(final ComposeMessageData outModel) {
					MessageFragment.this.ui(new Runnable() {
						@Override
						public void run() {
							MessageFragment.this.mergeDecrypted(outModel);
						}
					});
				}
			};

			initProcessor(p);

			p.decrypt(email, true, true);

			ui(new Runnable() {
				@Override
				public void run() {
					verificationBar.onDecrypted();
					updateCryptoBars();
					showStatus(Strings.decrypted());
				}
			});
		} catch (final Exception e) {

			ui(new Runnable() {
				@Override
				public void run() {
					verificationBar.onDecryptFailed();
					showCryptoError(e);
				}
			});
		}
	}

	/**
	 * Routes crypto errors through the shared handler with toast output.
	 */
	private void showCryptoError(Exception e) {
		MessageSink toast = new MessageSink() {
			@Override
			public void show(String message) {
				Toasts.show(message);
			}
		};
		Ui.handleError(this, e, toast);
	}

	/**
	 * Resolves the action-bar widget theme and reads the context's theme id by reflection; a
	 * nonzero theme different from the current one is wrapped in a ContextThemeWrapper. Any
	 * exception, including the reflective lookup failing, returns null.
	 */
	public Context getActionBarThemedContext(final Context mContext) {
		final TypedValue outValue = new TypedValue();

		Context maybe;
		try {
			mContext.getTheme().resolveAttribute(android.R.attr.actionBarWidgetTheme,
					outValue, true);
			final int targetThemeRes = outValue.resourceId;

			Method m = Context.class.getDeclaredMethod("getThemeResId");

			Integer age = (Integer) m.invoke(mContext);

			int themeResId = age.intValue();

			if (targetThemeRes != 0 && themeResId != targetThemeRes) {
				maybe = new ContextThemeWrapper(mContext, targetThemeRes);
			} else {
				maybe = mContext;
			}

			return maybe;
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	/**
	 * True only for a filtered folder whose filter object exists and is unread-only; every other
	 * case moves by one on Next.
	 */
	private boolean staysOnSameIndex() {
		boolean isInThread = Folders.isFiltered(params.email, params.path, params.forceOnlineMode);
		if (isInThread) {
			Filter2 filterSettings = AppUtils.getFilterFor(params.email, params.path);
			if (filterSettings != null && filterSettings.filter != null && filterSettings.filter.unread) {
				return true;
			}
		}

		return false;
	}

	protected void onCustomAction() {
		/* Empty */
	}

	/**
	 * The view closes after the rule attempt even when creating the rule failed and an error was
	 * shown.
	 */
	protected void createQuickRule() {
		try {
			QuickRules.create(getContext(), params.email,
					params.path, getUids());
		} catch (Exception e) {
			ErrorActivity.show(getContext(), e);
		}
		finishMessageView();
	}

	private void sendReadReceiptAsync() {
		TaskEx.start(getClass(), new Runnable() {
			@Override
			public void run() {
				sendReadReceipt();
			}
		});
	}

	/**
	 * Builds a return receipt addressed to the Disposition-Notification-To address, with the
	 * original message id and subject and an empty header list, queues it in the outbox and wakes
	 * the SMTP sender. Failures are tracked and rethrown inside the TaskEx task.
	 */
	private void sendReadReceipt() {
		try {
			ThreadInfo threading = currentMessage.threadInfo;
			DispositionHolder readRequest = currentMessage.disposition;

			String email = getAccountEmail();
			String originalMessageId = threading.messageId;
			String dispositionNotificationTo = AddressUtils.getEmail(readRequest.text);
			String originalSubject = currentMessage.subject;
			List<Header> originalHeaders = CommonUtils.createList();

			MessageDraft msg = ReturnReceiptBuilder.buildReturnReceipt(email, originalMessageId,
					dispositionNotificationTo, originalSubject, originalHeaders);

			MessageFolder outbox = LocalFolders.getOutboxFolder();
			outbox.add(msg);

			Di.getSmtpSender().wakeUp();
		} catch (Exception e) {
			Track.it(e);
			throw new RuntimeException(e);
		}
	}

	private void onSyncFinished() {
		// The hook is called directly, while the button update goes through ui.
		updateBottomToolbarHook();
		ui(new Runnable() {
			@Override
			public void run() {
				updatePosition();
			}
		});
	}

	private void updatePosition() {
		// Message numbers run from 1 (the oldest, the list's last row) to the list's size; Next
		// goes to the newer one.
		boolean known = params.allowUpDown && messagesPosition.status == 1;
		// For example with 10 messages, currentMsgno 10 disables Next and keeps Previous, while
		// currentMsgno 1 does the opposite; both stay off until navigation is allowed and the
		// position status is 1.
		setViewEnabled(findViewById(R.id.next), known && currentMsgno < messagesPosition.messagesCount);
		setViewEnabled(findViewById(R.id.previous), known && currentMsgno > 1);
	}

	/**
	 * Does nothing until a message has loaded or while no uid is known; otherwise it sends a
	 * synchronous index request with the estimated index as a hint and publishes the returned
	 * index to PositionListener. Failures are tracked and logged.
	 */
	private void findMessagePosition() {
		if (messageLoaded == false)
			return;

		try {
			String uid = getCurrentUid();

			if (uid != null) {
				int estimatedIndex = estimatedMsgIndex;
				Packet request = Requests.findIndex(uid, estimatedIndex, params.path,
						messagesPosition.query, params.groupByThread,
						params.threadId);

				Packet response = Utils.executeSync(params.email, request);

				int idx = response.index;

				if (AppUtils.debugMode) {
					AppUtils.logDiagnostic("Position", "%s", String.format(
							"uid = %s, idx = %s",
							uid,
							Integer.valueOf(idx)));
				}

				getAppBus().get(PositionListener.class).onPosition(idx);
			}
		} catch (Exception e) {
			Track.it(e);
			AppUtils.logDiagnostic("Position", "%s", e.getMessage());
		}
	}

	/**
	 * Runs the plugin menu item with a handler that turns any requested move into
	 * moveActions.moveTo, so it needs a loaded message.
	 */
	private void runPluginAction(int menuId, String folder, String[] uids,
			Intent originalIntent) {
		MoveHandler handler = new MoveHandler() {
			@Override
			public void onMove(String[] uids, String foldersName) {
				moveActions.moveTo(uids, foldersName);
			}
		};
		MoveMenus.run(menuId, folder, uids, handler, originalIntent);
	}

	private Drawable getToolbarBackground() {
		return Ui.getToolbarBackground(getContext());
	}
}
