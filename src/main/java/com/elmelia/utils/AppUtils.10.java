package com.elmelia.utils;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.documentfile.provider.DocumentFile;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.ActivityRestarter;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileStreams;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.commons.utils.UriFiles;
import com.jalnetor.commons.utils.ViewTags;
import com.jalnetor.commons.utils.WindowLayoutUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AppConstants;
import com.elmelia.AttachmentDownloader;
import com.elmelia.Converter;
import com.elmelia.MailMessage;
import com.elmelia.ObservableEvent;
import com.elmelia.ObservableValue;
import com.elmelia.ObservableValue2;
import com.elmelia.PairKey;
import com.elmelia.RecentEntries;
import com.elmelia.SplitResult;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.WebViewClientChain;
import com.elmelia.activity.messageslist.MessageListDiagnostics;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.Preferences;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;
import javax.mail.internet.ContentType;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeMessage;

public class AppUtils {
	private static com.elmelia.models.AccountStore accountCache;
	public static final boolean FEATURE_V_ENABLED = true;
	private static RecentEntries appSettings;
	public static boolean enabled;
	// ARGB 0xFF0A74FF
	public static final int ACCENT_COLOR = -16091905;
	public static int countA;
	public static int countB;
	public static int countC;
	private static com.elmelia.second.SessionCache sessionCache;
	public static int countD;
	private static String cachedString;
	private static String cachedText;
	private static com.elmelia.models.DraftMessageRepository draftRepository;
	/**
	 * Extreme dates, usable as open-ended bounds.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
	public final static String[] AUTH_MECHANISMS = new String[] { "XOAUTH2" };
	public final static String[] AUTH_CRAM_MD5 = new String[] { "CRAM-MD5" };
	private static final Locale RUSSIAN_LOCALE = new Locale("ru", "RU");
	private static MailDateFormat mailDateFormat = new MailDateFormat();
	private static int cachedId = -1;
	public static boolean fullFetch = true;
	public static boolean sShowAll = false;
	public static final Object LOCK = new Object();
	private static Map<String, Object> valueCache = AndroidUtils.newHashMap();
	public final static boolean IS_DEBUG_BUILD = DEBUG_MODE = !AppConstants.showBanner;
	private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	private static boolean firstTime = true;
	public static boolean autoEnabled = true;

	public static long getFileLength(File file) {
		return AndroidUtils.sizeOfFile(file);
	}

	public static List<String> getMessageIdStrings(List<MessageDraft> messageIds) {
		return mapList(messageIds, new Converter<MessageDraft, String>() {
			@Override
			public String get(MessageDraft it) {
				return "" + it.id;
			}
		});
	}

	public static String getSmimeType(ContentType ct) {
		if (ct == null) {
			return null;
		}

		// Returns null when the content type is null or has no smime-type parameter.
		String smimeType = ct.getParameter("smime-type");
		return smimeType;
	}

	public static String hashString(Object o) {
		if (o == null) {
			return null;
		}

		// The hex of hashCode is not unique: distinct objects can give the same string.
		int h = o.hashCode();
		String s = AndroidUtils.toHexInt(h);
		return s;
	}

	public static boolean isExtraEnabled() {
		boolean result;
		// autoEnabled counts only while isAvailable holds; otherwise the result is false.
		if (isAvailable()) {
			result = autoEnabled;
		} else {
			result = false;
		}
		return result;
	}

	public static List<DocumentFile> listDocumentFiles(DocumentFile folder) {
		DocumentFile[] files = folder.listFiles();
		// listFiles can return null, which maps to an empty list.
		if (files == null) {
			return Collections.emptyList();
		}
		return asList(files);
	}

	/**
	 * Posts the notification, records its details, then fires the sync-completed event for the
	 * folder.
	 */
	private static void notifyNewMessage(String host, String folder,
			Folder imapFolder, IMAPMessage message, com.elmelia.second.ImapUid uid)
			throws MessagingException {
		com.elmelia.rules.MessageAccessor<Message> imap = com.elmelia.rules.MessageAccessors.IMAP_ACCESSOR;
		String senderName = imap.getSender(message);
		String subject = imap.getSubject(message);
		String folderName = imapFolder.getName();
		com.elmelia.newmail.notifications.NotificationService.getInstance().onSimpleNotification(host, folder,
				folderName, senderName, subject, uid.toString());
		com.elmelia.newmail.NewMailNotifier.addNotificationDetails(host, folder, folderName, null,
				0, senderName, subject);

		fireSyncCompleted(host, folder, folderName);
	}

	private static List<String> replaceAll2(List<String> a, CharSequence b,
			CharSequence c) {
		List<String> m = AndroidUtils.newArrayList();

		for (String s : a) {
			String s2 = StringUtils.replace(s, b, c);
			m.add(s2);
		}

		return m;
	}

	private static void setComponentForPackage(Context context,
			Intent emailIntent, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				emailIntent, PackageManager.MATCH_DEFAULT_ONLY);

		// The first activity from the given package wins. When none matches, the intent keeps no
		// explicit component.
		for (ResolveInfo reso : list) {
			String reso_pak = reso.activityInfo.applicationInfo.packageName;
			if (StringUtils.equals(packageName, reso_pak)) {
				emailIntent.setComponent(new ComponentName(
						reso.activityInfo.applicationInfo.packageName,
						reso.activityInfo.name));
				break;
			}
		}
	}

	public static <T> List<T> takeFirst(final List<T> list, int count) {
		if (AndroidUtils.isEmptyList(list)) {
			return AndroidUtils.newArrayList();
		}
		// subList returns a view backed by the original list, so later changes to either show in
		// the other. An empty input gets a new list instead. A negative count throws
		// IndexOutOfBoundsException.
		return list.subList(0, Math.min(count, list.size()));
	}

	public static Uri fileToUri(File file) {
		return Uri.parse(fileToUriString(file));
	}

	private static void addObserverAndNotify(
			ObservableValue2<Boolean> observable, final Observer observer) {
		observable.addObserver(observer);
		observer.update(null, null);
	}

	public static OutputStream openOutputStream2(File file)
			throws FileNotFoundException {
		return FileStreams.openOutput(file);
	}

	public static InputStream toInputStream(String content) {
		// getBytes uses the platform default charset.
		return new ByteArrayInputStream(content.getBytes());
	}

	public static List<String> buildFolderKeys(String host, String folder,
			String[] keys2, boolean notes) {
		com.elmelia.poc.OfflineMailboxMessageRepository pocManager = AppUtils
				.getPocManager();
		com.elmelia.models.DraftMessageRepository model = AppUtils.getModel();
		// Keys are split by prefix: the first group is resolved to thread ids through the offline
		// store, the second through the draft model. An empty group skips its lookup.
		SplitResult split = PairKey.splitByPrefix(keys2);
		List<String> list2 = AndroidUtils.newArrayList();
		if (!AndroidUtils.isEmptyArray(split.first)) {
			Collection<String> threadIds = pocManager.findThreadIds(AndroidUtils.listOf(split.first));
			list2.addAll(threadIds);
		}
		if (!AndroidUtils.isEmptyArray(split.second)) {
			Collection<String> threaIds2 = model.findAllThreadIds(AndroidUtils.listOf(split.second));
			list2.addAll(threaIds2);
		}

		List<String> durableContentKeys = AndroidUtils.newArrayList();

		// The queries and the RowTrackings updates run under FolderCounter.lock, so other holders
		// of that lock never see tracking entries for only part of these rows.
		synchronized (com.elmelia.cache2.FolderCounter.lock) {
			List<com.elmelia.poc.MessageFlagsRow> rows = pocManager.findThreadSummariesForEmail(
					host, folder, list2);
			for (com.elmelia.poc.MessageFlagsRow row : rows) {
				// Rows from the offline store get prefix "1" and rows from the draft model get
				// prefix "2", so equal row ids from the two stores give distinct keys and tracking
				// entries.
				String key = PairKey.joinWithInt("1", row.id);
				com.elmelia.cache2.RowTracking tracking = new com.elmelia.cache2.RowTracking(key, row.threadId,
						row.seen, row.flagged, row.answered);
				com.elmelia.cache2.RowTrackings.put(key, tracking);
				durableContentKeys.add(key);
			}

			// The draft model's rows are read only when notes is set; otherwise just the offline
			// store's keys are returned.
			if (notes) {
				List<com.elmelia.poc.MessageFlagsRow> rows2 = model.loadFolderMessagesBatch(
						268435459, list2);
				for (com.elmelia.poc.MessageFlagsRow row : rows2) {
					String key = PairKey.joinWithInt("2", row.id);
					com.elmelia.cache2.RowTracking tracking = new com.elmelia.cache2.RowTracking(key, row.threadId,
							row.seen, row.flagged, row.answered);
					com.elmelia.cache2.RowTrackings.put(key, tracking);
					durableContentKeys.add(key);
				}
			}
		}
		return durableContentKeys;
	}

	public static Address[] getAllRecipients(Message message)
			throws MessagingException {
		if (message instanceof MimeMessage) {
			MimeMessage mm = (MimeMessage) message;
			Address[] list = mm.getAllRecipientsWithoutNewsGroups();
			return list;
		} else {
			Address[] list = message.getAllRecipients();
			return list;
		}
	}

	public static long parseByteCount(String source) {
		return AndroidUtils.sizeOfPath(source);
	}

	public static WebViewClientChain getWebViewClient(WebView webView) {
		WebViewClientChain chain;
		// Each WebView gets exactly one chain, kept in its view tags and installed as its
		// WebViewClient, so repeated calls add to the same chain. A tag of any other type raises
		// UnexpectedException.
		Object m = ViewTags.get(webView, "webViewClientMultiplier");
		if (m instanceof WebViewClientChain) {
			chain = (WebViewClientChain) AndroidUtils.castUnchecked(m);
		} else {
			if (m != null) {
				throw new UnexpectedException(m);
			}
			chain = new WebViewClientChain();
			ViewTags.put(webView, "webViewClientMultiplier", chain);
			webView.setWebViewClient(chain);
		}
		return chain;
	}

	private static com.elmelia.mail.MailStore getMailStore() {
		return DependencyLocator.getInstance3(com.elmelia.mail.MailStore.class);
	}

	public static com.elmelia.history.HistoryStore getHistoryStore() {
		return DependencyLocator.getInstance3(com.elmelia.history.HistoryStore.class);
	}

	/**
	 * True when any cause in the chain is one of the listed network failures.
	 */
	public static boolean isConnectionError(Exception e) {
		if (ThrowableUtils
				.hasCauseOfType(e, DisconnectedException.class)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(e, ConnectException.class)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(e, NoRouteToHostException.class)) {
			return true;
		}

		if (ThrowableUtils
				.hasCauseOfType(e, PortUnreachableException.class)) {
			return true;
		}

		if (ThrowableUtils
				.hasCauseOfType(e, UnknownHostException.class)) {
			return true;
		}

		if (ThrowableUtils
				.hasCauseOfType(e, SocketTimeoutException.class)) {
			return true;
		}

		return false;
	}

	public static List<File> listFilesRecursive(File file) {
		return AndroidUtils.listFiles(file);
	}

	public static void showPopupMenu(View view,
			List<ToolbarItem> commonActions,
			PopupMenu.OnMenuItemClickListener listener) {
		Context context = view.getContext();
		PopupMenu popup = new PopupMenu(context, view);
		// Items are added in list order, all in group 0 with order 0, so they appear as listed.
		// Each item's id is what the click listener receives.
		for (ToolbarItem i : commonActions) {
			android.view.MenuItem add = popup.getMenu().add(0, i.id, 0, i.title);
			add.setIcon(i.iconRes);
		}
		popup.setOnMenuItemClickListener(listener);
		popup.show();
	}

	public static void resetFolderState(String uid) {
		final MessageDraft message = com.elmelia.models.MessageStores.getSentFolder().find(uid);

		// Resetting the message id and attachment ids means the outbox save does not reuse the
		// sent copy's ids. The date is then set to now.
		message.id = -1;

		for (com.elmelia.models.Attachment2 a : message.attachments) {
			a.databaseId = -1;
		}

		message.date = getCurrentDate();
		com.elmelia.models.MessageStores.getOutboxFolder().save(message);
		notifyModelsChanged();
	}

	public static void setPaddingBottom(View root, int paddingBottom) {
		int left, top, right;
		left = root.getPaddingLeft();
		top = root.getPaddingTop();
		right = root.getPaddingRight();
		root.setPadding(left, top, right, paddingBottom);
	}

	public static Uri copyUriToLocal(Uri uri) {
		File local = getFileFor(UriFiles.toFileKey(uri));
		try {
			copyUri(uri, local);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Uri localUri = fileToUri(local);
		return localUri;
	}

	public static String getFileKey(File f) {
		return AttachmentDownloader.getKey(f);
	}

	private static void registerListener(String account,
			final com.elmelia.poc.FolderRecord folder) {
		com.elmelia.poc.FolderDatabase database = DependencyLocator
				.getInstance3(com.elmelia.poc.FolderDatabase.class);
		database.saveFolder(account, folder);
	}

	public static void runAndObserve(ObservableEvent o, final Runnable r) {
		o.addObserver(new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				r.run();
			}
		});
		// The observer is registered before the first run, so a change made during that run still
		// triggers it. The first run shows the current state at once.
		r.run();
	}

	public static LayerDrawable newLayerDrawable(Drawable... drawables) {
		return new LayerDrawable(drawables);
	}

	public static String getSpamServer(String emailHeader) {
		if (AndroidUtils.isEmptyString(emailHeader)) {
			return null;
		}

		String ip;
		// When sShowAll is set, a fixed address is returned without parsing the header.
		if (sShowAll) {
			ip = "203.0.113.40";
		} else {
			ip = com.elmelia.spam.IpExtractor.extractIp(emailHeader);
		}

		return ip;
	}

	public static int getSdkVersion() {
		// -1 marks a value that has not been read yet. Concurrent first calls just parse the same
		// SDK value twice.
		if (cachedId == -1) {
			cachedId = Integer.parseInt(Build.VERSION.SDK);
		}
		return cachedId;
	}

	public static String chooseName(String folder, String folderName) {
		// An explicit display name wins. Local, special and root folders get their name from the
		// folder path; any other folder shows its raw path.
		if (!StringUtils.isNullOrEmpty(folderName)) {
			return folderName;
		}
		boolean noTranslation = com.elmelia.mail.FolderUtils
				.isLocalOrSpecialFolder(folder)
				|| com.elmelia.mail.FolderUtils.isRootFolder(folder);
		if (noTranslation) {
			return com.elmelia.models.FolderNames.getFolderNameByPath(folder);
		}
		return folder;
	}

	public static RecentEntries getDependencyRegistry() {
		if (appSettings == null) {
			appSettings = DependencyLocator.getInstance3(RecentEntries.class);
		}
		return appSettings;
	}

	public static com.elmelia.filter.SortMode getFilter(String email,
			String folder) {
		return getFilterWithFlag(email, folder, false);
	}

	public static boolean isIgnoreEncryptionIfCanNotEncrypt() {
		return Preferences.get().ignoreEncryptionIfCanNotEncrypt;
	}

	public static boolean isDarkColor(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		int dw = 128 - r;
		dw += 128 - g;
		dw += 128 - b;

		return dw < 0;
	}

	public static int getPendingCount() {
		return countB;
	}

	public static void refreshAccount(final String email) {
		refreshAccountWith(email, Listeners.EMPTY_RUNNABLE);
	}

	public static void setDialogSize(Activity activity) {
		// 0.85714287 is 6/7, so the window gets about 86% of the available width and height.
		WindowLayoutUtils.setRelativeSize(activity, 0.85714287F, 0.85714287F);
	}

	public static void setPaddingLeft(View root, int paddingLeft) {
		int right, top, bottom;
		right = root.getPaddingRight();
		top = root.getPaddingTop();
		bottom = root.getPaddingBottom();
		root.setPadding(paddingLeft, top, right, bottom);
	}

	public static <T> long sumOf(Collection<T> collection,
			Converter<T, Long> get) {
		return AndroidUtils.sumLong(collection, get);
	}

	public static String fileToUriString(File file) {
		return String.format("file://%s", file.getPath());
	}

	public static void hidePreference2(PreferenceGroup preferenceScreen,
			Preference preference) {
		boolean ok = preferenceScreen.addPreference(preference);
		if (!ok) {
			throw new RuntimeException("Can't hide preference.");
		}
	}

	/**
	 * The runnable runs once immediately and then again on every change of source.
	 */
	public static <T> void observeAndRun(ObservableValue2<T> source,
			final Runnable runnable) {
		source.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				runnable.run();
			}
		});
		runnable.run();
	}

	public static Shape createLetterShape(final String letter,
			final int backgroundColor) {
		// The create tracker covers only building the paints and the Shape. Drawing happens later
		// and is timed by drawShapeTracker in draw().
		MessageListDiagnostics.createShapeTracker.begin();
		try {
			final Paint paintBackground = new Paint();
			paintBackground.setAntiAlias(true);
			paintBackground.setColor(backgroundColor);
			paintBackground.setStyle(Paint.Style.FILL);

			final TextPaint paintText = new TextPaint();
			paintText.setColor(Color.WHITE);
			paintText.setTextAlign(Paint.Align.CENTER);
			paintText.setAntiAlias(true);

			return new Shape() {
				@Override
				public void draw(Canvas canvas, Paint paint) {
					MessageListDiagnostics.drawShapeTracker.begin();
					try {
						// The radius comes from the width alone, so the circle fills the bounds
						// only when the shape is square.
						float radius = getWidth() / 2.0F;

						canvas.drawCircle(radius, radius, radius,
								paintBackground);
						if (AndroidUtils.isNotEmptyString(letter)) {
							paintText.setTextSize(radius);

							Rect rect = new Rect();
							paintText.getTextBounds(letter, 0,
									AndroidUtils.lengthOfSequence(letter),
									rect);

							// The baseline is set half the glyph height below the centre so the
							// letter sits vertically centred. With width 48: radius 24, text size
							// 24, bounds 17 high, baseline at 8 + 24 = 32.
							canvas.drawText(letter, radius,
									rect.height() / 2 + radius, paintText);
						}
					} finally {
						MessageListDiagnostics.drawShapeTracker.end();
					}
				}
			};
		} finally {
			MessageListDiagnostics.createShapeTracker.end();
		}
	}

	public static void doNothing() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] findValue(Object[] array, String name) {
		int length = array.length / 2;
		for (int i = 0; i < length; i++) {
			int j = i * 2;
			String key = (String) array[j];
			if (AndroidUtils.equal(key, name)) {
				return (T[]) new Object[] { array[j + 1] };
			}
		}
		return (T[]) new Object[] {};
	}

	public static com.elmelia.disposition.DispositionRepository getDispositionManager() {
		com.elmelia.disposition.DispositionRepository model = DependencyLocator
				.getInstance3(com.elmelia.disposition.DispositionRepository.class);
		return model;
	}

	public static Exception findConnectionError(List<Exception> errors) {
		for (Exception e : errors) {
			if (isNetworkException(e)) {
				return e;
			}
		}
		return null;
	}

	public static com.elmelia.filter.SortMode getFilterWithFlag(
			String email, String folder, boolean realFolder) {
		return getFilterManager().getParamsCached(email, folder, realFolder).filter;
	}

	public static <K> int incrementCount(Map<K, Integer> data, K folder) {
		return addToCount(data, folder, 0, 1);
	}

	public static boolean isFeatureEnabled() {
		return true;
	}

	public static int getTotalCount() {
		return countA + countD;
	}

	public static void refreshAccountWith(final String email,
			final Runnable runnable) {
		Track.me("ConnectionManagement", "onRefresh(%s)", email);
		com.elmelia.connectionmanagement.ConnectionController connection = getConnection(email);
		// The runnable always runs: through the connection's refresh when one exists for the
		// email, otherwise right away.
		if (connection != null) {
			connection.onRefresh(runnable);
		} else {
			runnable.run();
		}
	}

	public static void initLogging() {
		ToastUtils.showShort(Strings.restartNotice());
		ActivityRestarter.restart();
	}

	public static void setPaddingRight(View root, int paddingRight) {
		int left, top, bottom;
		left = root.getPaddingLeft();
		top = root.getPaddingTop();
		bottom = root.getPaddingBottom();
		root.setPadding(left, top, paddingRight, bottom);
	}

	public static MailMessage runChannelTask(com.elmelia.channels.ServiceFacade facade,
			MailMessage request) throws Exception {
		MailMessage response;
		try {
			response = facade.syncCall2(request);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

		// A response carrying an error is rethrown through throwError; only error-free responses
		// are returned.
		if (response.error != null) {
			response.throwError();
		}
		return response;
	}

	protected static void runOnUi(ActivityHost activityHost,
			final String message) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ToastUtils.showShort(Strings.actionNotice());
			}
		};
		activityHost.post(r);
	}

	public static void bindStateDrawables(final BooleanFlags flags,
			final EditText editText, Drawable checked, Drawable unchecked,
			final CheckedStates.VisibilityListener listener) {
		final StateListDrawable m = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the catch-all empty state
		// must be added after the specific one, or it would always win.
		m.addState(new int[] { android.R.attr.state_checked }, checked);
		m.addState(new int[] {}, unchecked);

		// ARGB 0x80808080, a half-transparent grey laid over the normal image while the field is
		// pressed.
		ColorDrawable colorDrawable = new ColorDrawable(-2139062144);
		final LayerDrawable d = new LayerDrawable(new Drawable[] { m,
				colorDrawable });

		final StateListDrawable s = new StateListDrawable();
		s.addState(new int[] { android.R.attr.state_pressed }, d);
		s.addState(new int[] {}, m);

		// addObserverAndNotify calls update at once, so the edit style is applied before the first
		// change of flags.enabled.
		addObserverAndNotify(flags.enabled, new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				AppUtils.updateEditStyle(flags, editText, s);
			}
		});

		flags.disabled.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				boolean checked = AppUtils.isChecked(flags, s);
				listener.onChanged(checked);
			}
		});

		applyStateDrawable(flags, editText, s);
		applyCheckedState(flags, s);
	}

	public static <T> void runWithListener(com.elmelia.eventing.EventBus2 eventBus,
			ObservableValue<T> holder, Runnable r) {
		// r runs once now and again on each holder change and on each event bus publication.
		holder.addListener(r);
		eventBus.subscribe(r);

		r.run();
	}

	public static <T, Key, Value> Map<Key, Value> toMap(List<T> list,
			Converter<T, Key> key, Converter<T, Value> value) {
		Map<Key, Value> map = AndroidUtils.newHashMap();
		for (T t : list) {
			Key k = key.get(t);
			Value v = value.get(t);
			// On a duplicate key, the later element's value replaces the earlier one.
			map.put(k, v);
		}
		return map;
	}

	public static void fetchHeaders(final Folder folder, Message... messages)
			throws MessagingException {
		FetchProfile profile = new FetchProfile();
		// The full profile fetches all headers. The short profile fetches only the listed headers
		// along with envelope, flags, size and UID.
		if (fullFetch) {
			// fetch whole header and envelope.
			profile.add(FetchProfile.Item.CONTENT_INFO);
			profile.add(FetchProfile.Item.ENVELOPE);
			profile.add(FetchProfile.Item.FLAGS);
			profile.add(IMAPFolder.FetchProfileItem.SIZE);
			profile.add(IMAPFolder.FetchProfileItem.HEADERS);
			profile.add(UIDFolder.FetchProfileItem.UID);
		} else {
			profile.add(FetchProfile.Item.CONTENT_INFO);
			profile.add(FetchProfile.Item.ENVELOPE);
			profile.add(FetchProfile.Item.FLAGS);
			profile.add(IMAPFolder.FetchProfileItem.SIZE);
			profile.add(UIDFolder.FetchProfileItem.UID);
			profile.add("From");
			profile.add("To");
			profile.add("Cc");
			profile.add("Bcc");
			profile.add("Reply-To");
			profile.add("Received");
		}
		// All requested items for all messages are fetched in one call, not loaded separately as
		// each message is read.
		folder.fetch(messages, profile);

	}

	public static Bitmap getAttachmentPreviewBitmap(String contentType,
			String filePath, float width, float height) throws IOException {
		Track.me("Attachments", "Utils.getAttachmentPreviewBitmap()");

		if (com.elmelia.mail.MailTypes.isBitmapDecodable(contentType)) {
			Bitmap fullSizeBitmap = BitmapFactory.decodeFile(filePath);

			float ratio = computeScale(fullSizeBitmap.getWidth(),
					fullSizeBitmap.getHeight(), width, height);

			Rect rect = new Rect(0, 0, (int) (width * ratio),
					(int) (height * ratio));
			// Bitmap.createBitmap throws if the crop extends past the decoded image, so width *
			// ratio and height * ratio must fit inside fullSizeBitmap; the crop is always taken
			// from the top-left corner.
			Bitmap map = Bitmap.createBitmap(fullSizeBitmap, rect.left,
					rect.top, rect.width(), rect.height());
			return map;
		} else {
			BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(
					filePath, false);

			float ratio = computeScale(regionDecoder.getWidth(),
					regionDecoder.getHeight(), width, height);

			Rect rect = new Rect(0, 0, (int) (width * ratio),
					(int) (height * ratio));
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// inSampleSize takes the ratio truncated to an int, and BitmapFactory treats values of
			// 1 or less as no subsampling. A ratio of 2.7 decodes every second pixel; a ratio of
			// 0.5 decodes at full size.
			bitmapOptions.inSampleSize = (int) ratio;
			Bitmap map = regionDecoder.decodeRegion(rect, bitmapOptions);
			return map;
		}
	}
}
