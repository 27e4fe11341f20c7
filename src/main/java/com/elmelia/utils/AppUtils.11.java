package com.elmelia.utils;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticsLog;
import com.jalnetor.commons.network.NetworkSnapshot;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.threading.ThreadLocalMap;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.CommonListeners;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountList;
import com.elmelia.UnexpectedException;
import com.elmelia.MailMessage;
import com.elmelia.CompletionTask;
import com.elmelia.Dumpable;
import com.elmelia.Strings;
import com.elmelia.ItemsListener;
import com.elmelia.activity.messageactivity.BackgroundTask;
import com.elmelia.activity.messagecompose.IdentityInfo;
import com.elmelia.activity.messageslist.MessageListDiagnostics;
import com.elmelia.attachments.AttachmentSnapshot;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.attachments.DownloadStatusCache;
import com.elmelia.autoconfig.DiscoveryState;
import com.elmelia.autoconfig.ProbeResult;
import com.elmelia.autoconfig.ServerProber;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.contacts.ContactsStore;
import com.elmelia.database.Database;
import com.elmelia.database.Query;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.readers.RowReader;
import com.elmelia.exceptions.MaxSendAttemptsCountExceededException;
import com.elmelia.exceptions.NetworkDisconnectedException;
import com.elmelia.WebViewClientChain;
import com.elmelia.models.Attachment2;
import com.elmelia.models.Bookmark;
import com.elmelia.models.AttachmentFileSaver;
import com.elmelia.models.ModelStore;
import com.elmelia.Converter;
import com.elmelia.newmail.NotificationData;
import com.elmelia.newmail.NotificationEntry;
import com.elmelia.newmail.NotificationRow2;
import com.elmelia.newmail.NotificationsCache;
import com.elmelia.FieldGetters;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.ImapUid;
import com.elmelia.second.SyncManager;
import com.elmelia.second.SyncRegistry;
import com.elmelia.service.LocalSessionController;
import com.elmelia.service.TaskStep;
import com.elmelia.spam.NonSpamRepository;
import com.elmelia.spam.SpamPurchasePlugin;
import com.elmelia.AppConstants;
import com.elmelia.ConnectionCache;
import com.elmelia.ExtraKeys;
import com.sun.mail.imap.IMAPMessage;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;

import lookup.LookupTable;
import microsoft.exchange.webservices.data.ConnectionNotEstablishedException;
import microsoft.exchange.webservices.data.EWSHttpException;
import my.javax.xml.stream.XMLStreamException;
import tasks.CountDownRunnable;
import tuples.Triple;
import tuples.TripleTable;

public class AppUtils {
	private static AttachmentFileSaver attachmentFileSaver;
	public static final int SDK_HONEYCOMB = 11;
	public static final int SDK_ICE_CREAM_SANDWICH = 14;
	private static ModelStore modelStore;
	public static final boolean TRACE_ENABLED = false;
	private static String sCachedString;
	public static Runnable pendingAction;
	private static ContactsStore contactsStore;
	private static LookupTable lookupTable;
	private static Context sContext;
	public static DiagnosticsLog diagnosticsLog;
	private static File storageFile;
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
	public static final String[] AUTH_CRAM_MD5 = new String[] { "CRAM-MD5" };
	public static boolean fullFetch = true;
	public static boolean sShowAll = false;
	public static final Object LOCK2 = new Object();
	public static String defaultEncoding = "base64";
	private static boolean sActive = true;
	public static NavigationTarget navigationTarget = NavigationTarget.GoToInbox;
	public static boolean debugMode = false;
	public static final boolean UNRESTRICTED_BUILD = unrestrictedBuild = !AppConstants.isRestricted;
	private static ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
	public static boolean sDefaultEnabled = true;

	/**
	 * True only while dontTalkToServer is set in the current thread's map.
	 */
	public static boolean isUiThreadBusy() {
		return ThreadLocalMap.getValue(ExtraKeys.dontTalkToServer) != null;
	}

	public static NetworkSnapshot getNetworkService() {
		NetworkStatus actual = DependencyLocator.getInstance3(NetworkStatus.class);
		return actual.getSnapshot2();
	}

	private static NonSpamRepository sSpamFilter;
	private static SpamPurchasePlugin junkFilter;

	/**
	 * Created lazily under the class lock. defaultHeaders is a static field set during class
	 * initialization, so it is already filled in when this runs.
	 */
	public static SpamPurchasePlugin getJunkFilter() {
		synchronized (AppUtils.class) {
			if (junkFilter == null) {
				junkFilter = new SpamPurchasePlugin(defaultHeaders);
			}
		}

		return junkFilter;
	}

	private static final List<String> defaultHeaders = AndroidUtils
			.listOfArray(new String[] { AppConstants.spamMonthKey, AppConstants.spamAnnualKey });

	public static boolean showSentInConversations() {
		return Preferences.get().showSentInConversations;
	}

	/**
	 * On API 26 and later, the check is by thread name "main". On older versions it is by thread
	 * id 1.
	 */
	public static boolean isMainThread2() {
		Thread currentThread = Thread.currentThread();
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			if (AndroidUtils.equal(currentThread.getName(), "main")) {
				return true;
			}
		} else {
			if (currentThread.getId() == 1) {
				return true;
			}
		}

		return false;
	}

	/**
	 * With no attachments, the listener gets CommonListeners.folders right away. done runs even if
	 * the listener throws.
	 */
	public static void loadAttachments(final ActivityHost activity, final List<Attachment2> attachments,
			final ItemsListener listener, final Runnable done) {
		if (AndroidUtils.isEmptyList(attachments)) {
			try {
				listener.onItemsLoaded(CommonListeners.folders);
			} finally {
				done.run();
			}

			return;
		}

		new BackgroundTask(activity) {
			@Override
			protected void prepare() throws Exception {
				AttachmentUtils.loadAll(attachments);
			}

			@Override
			protected void doWork() throws Exception {
				listener.onItemsLoaded(attachments);
			}

			// The user may choose to go on without attachments. The listener then gets
			// CommonListeners.folders, the same as the empty case.
			@Override
			protected void onError(Exception error) {
				Track.it(error);

				Runnable replyWithoutAttachments = new Runnable() {
					@Override
					public void run() {
						listener.onItemsLoaded(CommonListeners.folders);
					}
				};

				Runnable noAction = com.jalnetor.commons.Listeners.EMPTY_RUNNABLE;

				String text1 = Strings.keepString("Can't load attachments or embedded images.");
				String text2 = Strings.keepString("Would you like to reply without them?");

				DialogUtils.confirm(activity.getContext(), text1, text2, replyWithoutAttachments, noAction);
			}

			@Override
			protected void onDone() {
				done.run();
			}
		}.start();
	}

	public static void refreshAll() {
		refreshAllAccounts(com.jalnetor.commons.Listeners.EMPTY_RUNNABLE);
	}

	/**
	 * This method never returns normally. An exception that is already of the given type is
	 * rethrown as is. Otherwise it is wrapped in a new instance of that type, which needs a
	 * constructor taking Exception. Any reflection failure there becomes UnexpectedException.
	 */
	public static <T extends Exception> void throwIfInstanceOf(Exception e, Class<T> klass) throws T {
		if (ReflectionUtils.isInstance(e, klass)) {
			throw (T) e;
		} else {
			try {
				throw (T) ReflectionUtils.newInstance(klass, Exception.class, e);
			} catch (SecurityException error) {
				throw new UnexpectedException(error);
			} catch (NoSuchMethodException error) {
				throw new UnexpectedException(error);
			} catch (IllegalArgumentException error) {
				throw new UnexpectedException(error);
			} catch (InstantiationException error) {
				throw new UnexpectedException(error);
			} catch (IllegalAccessException error) {
				throw new UnexpectedException(error);
			} catch (InvocationTargetException error) {
				throw new UnexpectedException(error);
			}
		}
	}

	public static void setTopPadding(View v, int topPadding) {
		v.setPadding(v.getPaddingLeft(), topPadding, v.getPaddingRight(), v.getPaddingBottom());
	}

	public static MailMessage sendViaChannel(String account, MailMessage m) throws Exception {
		ServiceFacade serviceFacade = new ServiceFacade(account);
		return runChannelTask(serviceFacade, m);
	}

	public static void logDebug(String s) {
		ToastUtils.showShort(s);
	}

	/**
	 * The submenu itself uses id 0. Each entry keeps its own id and intent.
	 */
	public static SubMenu addToolbarSubMenu(Menu menu, Drawable icon, String title, List<ToolbarItem> items) {
		SubMenu sub = menu.addSubMenu(0, 0, 0, title);
		sub.setIcon(icon);

		for (ToolbarItem i : items) {
			MenuItem item = sub.add(0, i.id, 0, i.title);
			item.setIntent(i.intent);
		}

		return sub;
	}

	public static void scrollToAndFocus(final ScrollView scroll, final View focus, final EditText focusView) {
		int offset = -DpUtils.dpToPx(40);
		ScrollUtils.scrollToView(scroll, focus, offset);
		focusView.requestFocus();
	}

	public static <T, Key, Value> Map<Key, Value> indexByNames(List<T> source, String property1, String property2) {
		Converter<T, Key> property1Getter = com.elmelia.utils.AppUtils.<T, Key> getSandbox(property1);
		Converter<T, Value> property2Getter = com.elmelia.utils.AppUtils.<T, Value> getSandbox(property2);
		return toMap(source, property1Getter, property2Getter);
	}

	/**
	 * Returns the first match in list order, or null when nothing matches.
	 */
	public static IdentityInfo findFirstMatching(List<IdentityInfo> identities,
			Converter<IdentityInfo, Boolean> matches) {
		for (IdentityInfo i : identities) {
			if (matches.get(i)) {
				return i;
			}
		}

		return null;
	}

	public static PartialAttachmentDao getPartialService() {
		PartialAttachmentDao partial = DependencyLocator.getInstance3(PartialAttachmentDao.class);
		return partial;
	}

	/**
	 * A live status from the download cache is preferred. The snapshot is built from the
	 * attachment only when the cache has none.
	 */
	public static AttachmentSnapshot getAttachmentInfo(Attachment2 att) {
		AttachmentSnapshot snapshot = getStatusCache().getStatus(att.databaseId);
		if (snapshot == null) {
			snapshot = AttachmentSnapshot.fromAttachment(att);
		}
		return snapshot;
	}

	private static DownloadStatusCache getStatusCache() {
		return DownloadStatusCache.getInstance();
	}

	public static List<Bookmark> getBookmarksWithNewMail() {
		List<Bookmark> r = AndroidUtils.newArrayList();

		List<NotificationData> items = getNewMailItems();
		for (NotificationData i : items) {
			Bookmark b = toBookmark(i);
			r.add(b);
		}

		return r;
	}

	public static List<NotificationEntry> getNewMailRows() {
		List<NotificationEntry> r = AndroidUtils.newArrayList();

		List<NotificationRow2> items = NotificationsCache.getInstance().getRows();
		for (NotificationRow2 i : items) {
			NotificationEntry e = new NotificationEntry();
			e.email = i.email;
			e.path = i.path;
			r.add(e);
		}

		return r;
	}

	/**
	 * A stored config takes precedence over the prober. A null state gives null.
	 */
	public static ProbeResult getAutoconfigFromAccount(DiscoveryState state) {
		if (state == null) {
			return null;
		}
		if (state.config != null) {
			return convertAutoconfig(state.config);
		} else {
			return getAutoconfigFromServer(state.prober);
		}
	}

	/**
	 * Returns the first TLS server found, or null when there is none or no prober.
	 */
	public static ProbeResult getAutoconfigFromServer(ServerProber probe) {
		if (probe == null) {
			return null;
		}
		return AndroidUtils.firstOrNull(probe.tlsServers);
	}

	public static <K, O> Map<K, O> indexBy2(List<O> keys, Converter<O, K> keyGetter) {
		return AndroidUtils.<K, O> indexByKeyList(keys, keyGetter);
	}

	public static Set<String> toStringSet(String[] strings) {
		return AndroidUtils.copySet(AndroidUtils.listOf(strings));
	}

	public static boolean isMaxSendAttemptsExceeded(Exception e) {
		return ThrowableUtils.hasThrowable(e, MaxSendAttemptsCountExceededException.class);
	}

	/**
	 * Every account shares one countdown sized to the account list, so the count must match the
	 * number of refreshAccountWith calls below.
	 */
	public static void refreshAllAccounts(Runnable onDone) {
		List emails = AccountList.getAccountEmails();
		if (Track.isEnabled("ConnectionManagement")) {
			Track.me("ConnectionManagement", "onRefreshAll([%s])", StringUtils.join(emails, ", "));
		}
		// Counts down once per account before handing over to onDone.
		CountDownRunnable countDown = new CountDownRunnable(AndroidUtils.size(emails), onDone) {
			@Override
			public void run() {
				Track.me("ConnectionManagement", "Refresh completed for one more account...");
				super.run();
			}
		};
		for (String email : (List<String>) emails) {
			refreshAccountWith(email, countDown);
		}
	}

	public static void runIfNotNull(Runnable runnable) {
		if (runnable != null) {
			runnable.run();
		}
	}

	public static void setPragma(Database db, String name, String value) {
		Query query = new Query(db).sql("PRAGMA " + name);
		RowReader reader = Readers.STRING;
		if (StringUtils.equalsIgnoreCase(query.scalar(reader), value)) {
			return;
		}
		new Query(db).sql("PRAGMA " + name + "=" + value).scalar(reader);
		// Read the pragma back to make sure the new value took effect.
		if (!StringUtils.equalsIgnoreCase(new Query(db).sql("PRAGMA " + name).scalar(reader), value)) {
			throw new RuntimeException(String.format("Failed to set '%s=%s'.", name, value));
		}
	}

	/**
	 * Always records the UID of the message at index 0 as the last seen UID for this account and
	 * folder. It does so even when that UID is null, when the folder is not tracked, or when
	 * notifying throws. Notification happens only for a tracked folder whose UID is newer than the
	 * one stored before.
	 */
	public static void checkForNewMessages(String account, String path, Folder folder)
			throws MessageRemovedException, MessagingException {
		ConnectionCache cache = DependencyLocator.getInstance3(ConnectionCache.class);
		IMAPMessage message = getMessageAt(folder, 0);
		getMessageAt(folder, 1);
		ImapUid uid = wrapMessage(folder, message);
		if (uid == null) {
			cache.putLastUid(account, path, uid);
			return;
		}
		try {
			if (!cache.isTracking(account, path)) {
				return;
			}
			if (isNewerUid(uid, cache.getLastUid(account, path))) {
				notifyNewMessage(account, path, folder, message, uid);
			}
		} finally {
			cache.putLastUid(account, path, uid);
		}
	}

	/**
	 * Checks are tried in order. First a disconnect cause, then a general network error. Then an
	 * XML stream error whose nested exception is EOFException, meaning the stream was cut short.
	 * Last, an EWS HTTP error that also carries a connection-not-established or IOException cause.
	 */
	public static boolean isNetworkException(Exception e) {

		if (ThrowableUtils.hasCauseOfType(e, NetworkDisconnectedException.class)) {
			return true;
		}

		if (ThrowableUtils.isNetworkError(e)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(e, XMLStreamException.class)) {
			XMLStreamException xse = ThrowableUtils.findCause(e, XMLStreamException.class);
			if (xse != null) {
				if (xse.getNestedException() instanceof EOFException) {
					return true;
				}
			}
		}

		if (ThrowableUtils.hasCauseOfType(e, EWSHttpException.class)) {
			if (ThrowableUtils.hasCauseOfType(e, ConnectionNotEstablishedException.class)) {
				return true;
			}
			if (ThrowableUtils.hasCauseOfType(e, IOException.class)) {
				return true;
			}
		}

		return false;
	}

	public static MimeMessage readMimeMessage(File file) throws IOException, MessagingException {
		boolean disableBuffers = false;
		return readMimeFile(file, disableBuffers);
	}

	/**
	 * The stream is closed even when parsing fails.
	 */
	public static MimeMessage readMimeFile(File file, boolean disableBuffers) throws IOException, MessagingException {
		SharedFileInputStream in = new SharedFileInputStream(file, disableBuffers);
		try {
			return parseMimeMessage(in);
		} finally {
			in.close_v2();
		}
	}

	/**
	 * The message is parsed with a null Session.
	 */
	public static MimeMessage toMimeMessage(InputStream in) throws IOException, MessagingException {
		return new MimeMessage((Session) null, in);
	}

	public static void openAppSettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		String packageUri = "package:" + AppUtils.getLabel();
		Uri uri = Uri.parse(packageUri);
		intent.setData(uri);
		activity.startActivityForResult(intent, 47);
	}

	/**
	 * A null array gives an empty list rather than null.
	 */
	public static <T> List<T> toList(T[] items) {
		if (items == null) {
			return AndroidUtils.emptyList();
		}
		return AndroidUtils.listOf(items);
	}

	/**
	 * Properties cannot hold null values, so a null value removes the key.
	 */
	public static void setOrRemoveProperty(Properties envProperties, String key, String value) {
		if (value == null) {
			envProperties.remove(key);
		} else {
			envProperties.setProperty(key, value);
		}
	}

	public static SyncRegistry getSecondService2() {
		return DependencyLocator.getInstance3(SyncRegistry.class);
	}

	public static void performAction(String path) {
		AndroidUtils.touchPath2(path);
	}

	/**
	 * The caller's stack trace is formatted only when WebViewUrls tracing is on.
	 */
	public static void addWebViewClient2(WebView w, WebViewClient client) {
		if (Track.isEnabled("WebViewUrls")) {
			Track.me("WebViewUrls", "getMultiplier(%s).addWebViewClient(%s)", w, client);
			Track.me("WebViewUrls", "%s", StackTraces.formatStackTrace(StackTraces.findCallerElements(3, StackTraces.class)));
		}
		getWebViewClient(w).addClient(client);
	}

	/**
	 * A MessagingException passes through unchanged. Any other exception is wrapped with a null
	 * message, and the original stays as the cause.
	 */
	public static MailMessage sendMessage(MailMessage mailMessage) throws MessagingException {
		try {
			return LocalSessionController.getInstance().process(mailMessage);
		} catch (Exception e) {
			if (e instanceof MessagingException) {
				throw (MessagingException) e;
			} else {
				throw new MessagingException(null, e);
			}
		}
	}

	public static ToolbarItem newToolbarItem(int id, String title) {
		ToolbarItem g = new ToolbarItem();
		g.id = id;
		g.title = title;
		return g;
	}

	public static ToolbarItem newToolbarItemWithCode(int id, String title, int iconRes) {
		ToolbarItem g = new ToolbarItem();
		g.id = id;
		g.title = title;
		g.iconRes = iconRes;
		return g;
	}

	public static <Obj, Prop> Obj findBy(List<Obj> haystack, Prop needle, Converter<Obj, Prop> getter) {
		return AndroidUtils.<Obj, Prop> findFirstEqual(haystack, needle, getter);
	}

	public static List<View> findViewsById(Activity activity, int id) {
		View v = AppUtils.getContentView(activity);
		if (v == null) {
			return AndroidUtils.emptyList();
		}
		return AppUtils.findViewsRecursive(v, id);
	}

	public static String getBaseType(Message message) throws javax.mail.internet.ParseException, MessagingException {
		return getContentType(message).getBaseType();
	}

	public static String getDraftsFolder(String account) {
		return getAccountPreferences(account).draftsFolder;
	}

	public static NavItem findNavItem(List<NavItem> items, String key) {
		return AndroidUtils.findFirstEqual(items, key, FieldGetters.navItemKey);
	}

	/**
	 * Fills both the {product} and {support-email} placeholders in the resource string.
	 */
	public static String getProductString(int resId) {
		return StringUtils.replace(StringUtils.replace(AndroidUtils.getResources().getString(resId), "{product}",
				getCachedString()), "{support-email}", getDeveloperEmail());
	}

	public static <A, B, C> TripleTable<A, B, C> newTripleTable() {
		return new TripleTable<>();
	}

	/**
	 * A missing previous UID, or a changed uidValidity, counts as newer whatever the numbers are.
	 * Example: last (validity 5, uid 100) and current (5, 101) is newer; (5, 100) again is not;
	 * (6, 3) is newer because validity changed.
	 */
	private static boolean isNewerUid(ImapUid current, ImapUid last) {
		return last == null || last.uidValidity != current.uidValidity || last.uid < current.uid;
	}

	public static int colorForString(String s) {
		MessageListDiagnostics.diagnosticD.begin();
		try {
			int colors[] = new int[] { -2407369, -1499549, -6543440, -10011977, -12627531, -12417548, -16540699,
					-16738393, -16738680, -15753896, -9920712, -1086464, -43230, -9079435, };

			// Null or empty text gets a fixed fallback color instead of a palette entry. The
			// diagnostics end() in finally still runs on this early return.
			if (AndroidUtils.isEmptyString(s)) {
				return 0xFFCCCCCC;
			}
			// The hash picks one of the 14 palette entries, so the same string always gets the
			// same color. Example: a hash code of 30 gives index 30 % 14 = 2.
			int index = Math.abs(s.hashCode()) % colors.length;
			return colors[index];
		} finally {
			MessageListDiagnostics.diagnosticD.end();
		}
	}

	public static final int COLOR_ACCENT = 0xFF0A74FF;

	public static void addTextChangedListenerToAll(TextWatcher watcher, TextView... views) {
		for (TextView v : views) {
			v.addTextChangedListener(watcher);
		}
	}

	/**
	 * The finally block reports the job description only when refreshAfter equals true. It reports
	 * whether the job succeeded or threw.
	 */
	public static MailMessage executeService(TaskStep job, MailMessage mailMessage) throws MessagingException {
		try {
			return job.execute(mailMessage);
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(e);
		} finally {
			Boolean refreshAfterJob = mailMessage.refreshAfter;
			if (AndroidUtils.equal(refreshAfterJob, true)) {
				reportEvent(job.getDescription());
			}
		}
	}

	public static void openUrlForResult(Activity activity, String url, int requestCode) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * Only SecurityException from notify is logged and swallowed. Any other exception reaches the
	 * caller.
	 */
	public static void notifySafely(NotificationManager manager, int id, Notification notification) {
		if (Track.isEnabled("Notifications")) {
			Track.me("Notifications", "NotificationManager.notify(%s, %s)", id, dumpNotification(notification, "  "));
		}
		try {
			manager.notify(id, notification);
		} catch (SecurityException e) {
			Track.it(e);
		}
	}

	/**
	 * The view's layout params must be MarginLayoutParams, or the cast throws. The margin is given
	 * in dp and stored in pixels.
	 */
	public static void setRightMargin(View view, int dp) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams(view);
		params.rightMargin = DpUtils.dpToPx(dp);
		view.setLayoutParams(params);
	}

	/**
	 * Waits on the completion task after requesting the sync, so it returns only once that task
	 * completes.
	 */
	public static void syncAndWait(String account, String path) {
		SyncManager manager = DependencyLocator.getInstance3(SyncManager.class);
		CompletionTask task = new CompletionTask();
		manager.requestSync(account, path, task);
		task.waitForCompletion();
	}

	/**
	 * Formatting is skipped when the tag is disabled, so the args are only formatted while
	 * tracing.
	 */
	public static void traceFormatted(String tag, String message, String format, Object[] args) {
		if (Track.isDisabled(tag)) {
			return;
		}
		Track.me(tag, message + ", %s", String.format(format, args));
	}

	public static String describe(Dumpable item) {
		return AndroidUtils.toDebugString(item);
	}

	/**
	 * An error reported in the result is thrown by throwError inside the try. It goes through the
	 * same catch, so anything other than MessagingException reaches the caller wrapped.
	 */
	public static void sendAndCheck(MailMessage mailMessage) throws MessagingException {
		try {
			MailMessage result = LocalSessionController.getInstance().process(mailMessage);
			if (result.error != null) {
				result.throwError();
			}
		} catch (Exception e) {
			if (e instanceof MessagingException) {
				throw (MessagingException) e;
			} else {
				throw new MessagingException(null, e);
			}
		}
	}

	/**
	 * Builds "text (more)." with only the lower-cased "more" clickable. Example: "Saved" becomes
	 * "Saved (more).".
	 */
	public static CharSequence createLinkedText(String s, ClickableSpan span) {
		String more = StringUtils.toLowerCase(Strings.moreText());
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(s);
		builder.append(" (");
		com.jalnetor.commons.spans.SpanUtils.appendClickable(builder, more, span);
		builder.append(").");
		return builder;
	}

	/**
	 * The root view itself is included when its id matches. A null view gives an empty list.
	 */
	public static List<View> findViewsRecursive(View view, int id) {
		if (view == null) {
			return AndroidUtils.emptyList();
		}
		List<View> list = AndroidUtils.newArrayList();
		if (view.getId() == id) {
			list.add(view);
		}
		if (view instanceof ViewGroup) {
			collectViewsById((ViewGroup) view, id, list);
		}
		return list;
	}

	public static Bitmap decodeBitmap(int resId) {
		return BitmapFactory.decodeResource(AndroidUtils.getResources(), resId);
	}

	public static Drawable getDrawable(int resId) {
		return getResources3().getDrawable(resId);
	}

	public static NonSpamRepository getSpamFilter() {
		if (sSpamFilter == null) {
			sSpamFilter = DependencyLocator.getInstance3(NonSpamRepository.class);
		}
		return sSpamFilter;
	}

	/**
	 * The span must be attached to this spannable. getSpanStart and getSpanEnd return -1 for a
	 * detached span, and subSequence then throws.
	 */
	public static CharSequence getSpanText(Spannable spannable, Object span) {
		return spannable.subSequence(spannable.getSpanStart(span), spannable.getSpanEnd(span));
	}

	public static void toggleCheckBox(CheckBox checkbox) {
		checkbox.setChecked(!checkbox.isChecked());
	}

	/**
	 * Keyed by the first element. When keys repeat, the later triple replaces the earlier one.
	 */
	public static <T1, T2, T3> Map<T1, Triple<T1, T2, T3>> indexByKey(List<Triple<T1, T2, T3>> list) {
		Map<T1, Triple<T1, T2, T3>> r = AndroidUtils.newHashMap();
		for (Triple<T1, T2, T3> i : list) {
			r.put(i.first, i);
		}
		return r;
	}

	public static boolean isNewNavigationMode() {
		return Preferences.get().isNewNavigationMode;
	}

	public static MimeMessage readMimeMessageFromPath(String path) throws IOException, MessagingException {
		File file = new File(path);
		return readMimeMessage(file);
	}

	public static void openUrlFromContext(Context context, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
