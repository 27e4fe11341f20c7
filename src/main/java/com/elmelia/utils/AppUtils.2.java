package com.elmelia.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatActivity;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.activity.ActivityHolder;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.activity.ActivityOwner;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostics.Stopwatch;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.ThemeUtils2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.sandbox.commons.PropertyFilters;
import com.elmelia.AppConstants;
import com.elmelia.ConfigState;
import com.elmelia.Counters;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.autoconfig.ConnectionSecurity;
import com.elmelia.content.IndexFiles;
import com.elmelia.filter.Filter;
import com.elmelia.logic.ValueListener;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.Bookmark;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.newmail.NotificationData;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.PreferenceItem;
import com.elmelia.preferences.Preferences;
import com.elmelia.statistics.UsageStatistics;
import app.pending.PendingCounter;
import holder.Holder;
import tracking.EventRecorder;
import com.sun.mail.imap.IMAPMessage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.UniqueValue;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class AppUtils {

	public static final int KB = 1024;
	public static final int MB = 1048576;
	public static final String UTF8 = "utf-8";
	/**
	 * The earliest representable Date, so it sorts before every real date.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
	public static final String[] AUTH_MECHANISMS = new String[] { "XOAUTH2" };
	private static MailDateFormat mailDateFormat = new MailDateFormat();
	public static boolean fullFetch = true;
	public static int countC = 0;
	public static final Stopwatch firstStopwatch = new Stopwatch();
	public static final Stopwatch secondStopwatch = new Stopwatch();
	public static final Stopwatch thirdStopwatch = new Stopwatch();
	public static final Stopwatch fourthStopwatch = new Stopwatch();
	public static final Stopwatch fifthStopwatch = new Stopwatch();
	// Stands in for null values, see nullToPlaceholder
	public static final Object nullPlaceholder = PropertyFilters.WILDCARD;

	private static boolean enabled = true;

	/**
	 * Unknown values are returned as their number.
	 */
	public static String visibilityName(int visibility) {
		if (visibility == View.VISIBLE) {
			return "VISIBLE";
		}
		if (visibility == View.INVISIBLE) {
			return "INVISIBLE";
		}
		if (visibility == View.GONE) {
			return "GONE";
		}
		return "" + visibility;
	}

	public static Date parseDate(String date) throws ParseException {
		return mailDateFormat.parse(date);
	}

	/**
	 * The Content-Type header carries the multipart boundary. It is written before the body so
	 * that a reader can split the parts when the stream is read back.
	 */
	public static void writeMultipart(MimeMultipart a, OutputStream outputStream) throws IOException, MessagingException {
		InternetHeaders headers = new InternetHeaders();
		headers.addHeader("Content-Type", a.getContentType());

		writeHeaders(headers, outputStream);
		a.writeTo(outputStream);
	}

	public static void saveMultipartToFile(MimeMultipart mimeMultipart, File file) throws IOException, MessagingException {
		// The stream is closed in finally, so a failed write still releases the file.
		OutputStream outputStream = openOutputStream2(file);
		try {
			AppUtils.writeMultipart(mimeMultipart, outputStream);
		} finally {
			outputStream.close();
		}
	}

	public static void setClickableText(TextView usage, String text, ClickableSpan clickableSpan) {
		usage.setText(createLinkedText(text, clickableSpan));
		usage.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static String getPathOrNull(File path) {
		if (path == null) {
			return null;
		}
		return path.getPath();
	}

	public static void setViewsVisibility(View... views) {
		AndroidUtils.showViews(views);
	}

	public static File getAttachmentsDir() {
		return AttachmentUtils.getTempFile();
	}

	/**
	 * Adds or removes the preference from the group rather than greying it out.
	 */
	public static void setPreferenceShown(final PreferenceGroup group, final Preference preference, boolean value) {
		if (value) {
			group.addPreference(preference);
		} else {
			group.removePreference(preference);
		}
	}

	public static String formatTimeRange(boolean allDay, Date begin, Date end) {
		if (allDay) {
			return Strings.allDayText();
		} else {
			return String.format("%s - %s", DateUtils.toTimeOnlyString(begin), DateUtils.toTimeOnlyString(end));
		}
	}

	/**
	 * GONE, not INVISIBLE, so a hidden view gives up its layout space.
	 */
	public static void setViewVisible(View view, boolean visible) {
		if (visible) {
			AndroidUtils.setYAll(View.VISIBLE, view);
		} else {
			AndroidUtils.setYAll(View.GONE, view);
		}
	}

	public static <T> T getInstance(Class<T> clazz) {
		return getPgpService().get(clazz);
	}

	public static String pgpModeName(EncryptionMode mode) {
		if (mode == EncryptionMode.NONE) {
			return Strings.noneText();
		} else {
			return EncryptionMode.toDisplayName(mode);
		}
	}
	
	public static List<String> pgpModeNames(List<EncryptionMode> modes) {
		List<String> names = AndroidUtils.newArrayList();
		for (EncryptionMode mode : modes) {
			names.add(pgpModeName(mode));
		}
		
		return names;
	}

	public static void showFinishDialog(final Activity activity, String message) {
		DialogUtils.showMessageAndRun(activity, message, new Runnable() {

			@Override
			public void run() {
				activity.finish();
			}
		});
	}
	
	/**
	 * Does nothing when the holder has no activity.
	 */
	public static void finishActivity(ActivityHolder<MdActivity> ah) {
		Activity a = ah.getActivity();
		if (a == null) {
			return;
		}
		
		a.finish();
	}

	/**
	 * The URI path is the file's path relative to the app data dir under the ".internal"
	 * authority. uriToFile maps a URI path back under the same directory.
	 */
	public static Uri toContentUri(File path) {
		File root = getAppDataDir();
		String relativePath = FileStreamUtils.getRelativePath(root, path);
		return Uri.parse(String.format("content://%s.internal/%s", AndroidUtils.getPackageName3(), relativePath));
	}

	/**
	 * Sums the absolute RGB channel differences and ignores alpha. The result runs from 0 to 765,
	 * and white against black gives 255 * 3 = 765.
	 */
	public static int colorDistance(int c1, int c2) {
		int aa = Color.red(c1);
		int bb = Color.green(c1);
		int cc = Color.blue(c1);

		int ra = Color.red(c2);
		int rb = Color.green(c2);
		int rc = Color.blue(c2);

		return Math.abs(aa - ra) + Math.abs(bb - rb) + Math.abs(cc - rc);
	}

	public static String newMessageId() {
		return UniqueValue.getUniqueMessageIDValue();
	}

	/**
	 * Only local folders have their own type. Every other id maps to Etc.
	 */
	public static FolderType getAccountType(String accountEmail) {
		if (FolderUtils.isLocalFolder(accountEmail)) {
			return DependencyLocator.getInstance3(LocalFolders.class).getFolderByStringId(accountEmail).getType();
		} else {
			return FolderType.Etc;
		}
	}

	/**
	 * The delimiter is per account. Parent "INBOX", delimiter "." and name "Work" give
	 * "INBOX.Work".
	 */
	public static String buildFolderPath(String accountEmail, String parentFolderPath, String newFolderName) {
		String delimiter = AccountPreferences.forEmail(accountEmail).hierarchyDelimiter;
		return parentFolderPath + delimiter + newFolderName;
	}

	/**
	 * Flag 0 asks for no extra package data. A missing package gives false.
	 */
	public static boolean isPackageInstalled(String packageName) {
		try {
			AndroidUtils.getPackageManager2().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static File uriToFile(Uri uri) {
		String internalPath = uri.getPath();
		File file = AndroidUtils.newChildFile(getAppDataDir(), internalPath);
		return file;
	}

	/**
	 * Every header line, the last included, ends with CRLF.
	 */
	public static String headersToString(InternetHeaders headers) throws FileNotFoundException, MessagingException, IOException {
		StringBuilder sb = new StringBuilder();
		Enumeration<?> e = headers.getAllHeaderLines();
		while (e.hasMoreElements()) {
			String line = (String) e.nextElement();
			sb.append(line);
			sb.append("\r\n");
		}
		return sb.toString();
	}

	private static boolean matchesEmail(NotificationData n, String email) {
		if (n == null) {
			return false;
		}
		return AndroidUtils.equal(n.key, email);
	}

	private static boolean matchesEmailAndPath(NotificationData n, String email, String folderPath) {
		if (n == null) {
			return false;
		}
		if (!AndroidUtils.equal(n.key, email)) {
			return false;
		}
		if (!AndroidUtils.equal(n.email, folderPath)) {
			return false;
		}
		return true;
	}

	/**
	 * The field mapping must match matchesEmailAndPath. There, key is compared with the email and
	 * the email field with the folder path.
	 */
	private static Bookmark toBookmark(NotificationData n) {
		Bookmark b = new Bookmark();
		b.email = n.key;
		b.path = n.email;
		b.name = n.path;
		return b;
	}

	public static void notifyListeners(List<ValueListener> listeners, boolean enabled) {
		for (ValueListener l : listeners) {
			l.onChanged(enabled);
		}
	}

	private static String extractUrlParam(String url, String name) {
		if (url == null) {
			return null;
		}

		// The name must follow a slash and end at "=". The value runs up to the next slash, or to
		// the end of the url when none follows. For "x/uid=42/y" and name "uid" this gives "42". A
		// url without "/uid=" gives null.
		String x = "/" + name + "=";
		int i1 = url.indexOf(x);
		if (i1 == -1) {
			return null;
		}
		int i2 = url.indexOf("/", i1 + 1);
		if (i2 == -1) {
			String text = url.substring(i1 + x.length());
			return text;
		}

		return url.substring(i1 + x.length(), i2);
	}

	/**
	 * Gives null when the parameter is missing or empty. A value that is not a decimal int makes
	 * parseInt throw NumberFormatException.
	 */
	private static Integer extractIntParam(String url, String name) {
		String text = extractUrlParam(url, name);
		if (AndroidUtils.isEmptyString(text)) {
			return null;
		}

		return Integer.parseInt(text);
	}

	public static CharSequence nullCharSequence() {
		return null;
	}

	public static MailAction getAction(MailMessage s) {
		if (s == null) {
			return null;
		}

		return s.action;
	}

	public static void flushDefault() {
		getAccountStore2().flush();
	}

	private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	/**
	 * new Handler() binds to the calling thread's Looper. The caller must be on a thread with a
	 * Looper, and the runnable runs on that thread.
	 */
	public static void postToMainThread(Runnable runnable) {
		new Handler().post(runnable);
	}

	public static <T> T checkNotNull(T value) {
		return AndroidUtils.cloneObject(value);
	}

	public static <T> List<T> copyList(List<T> list) {
		return AndroidUtils.cloneList(list);
	}

	/**
	 * Looked up once and cached in the static field on first use.
	 */
	public static LocalFolders getAccountsModel() {
		if (accountsModel == null) {
			accountsModel = DependencyLocator.getInstance3(LocalFolders.class);
		}
		return accountsModel;
	}

	public static GroupStore getGroupStore() {
		if (addressBookService == null) {
			addressBookService = DependencyLocator.getInstance3(GroupStore.class);
		}
		return addressBookService;
	}

	public static IMAPMessage getLastMessage(Folder remoteFolder) throws MessagingException {
		return getMessageAt(remoteFolder, 0);
	}

	/**
	 * Positions count back from the newest message, while folder message numbers start at 1. With
	 * 10 messages, pos 0 gives message 10, pos 9 gives message 1, and pos 10 or more gives null,
	 * as does any pos on an empty folder.
	 */
	public static IMAPMessage getMessageAt(Folder remoteFolder, int pos) throws MessagingException {
		int count = remoteFolder.getMessageCount();

		if (!(pos < count)) {
			return null;
		}

		IMAPMessage message = (IMAPMessage) remoteFolder.getMessage(count - pos);
		return message;
	}

	/**
	 * Null gives the default. Any text other than "true", in any case, gives false.
	 */
	public static Boolean parseBooleanOr(String s, Boolean value) {
		if (s == null) {
			return value;
		}
		return Boolean.parseBoolean(s);
	}

	public static Boolean parseBooleanOrNull(String s) {
		if (s == null) {
			return null;
		}
		return Boolean.parseBoolean(s);
	}

	public static boolean isSPenDevice() {
		return Preferences.getCurrent().isSPenDevice;
	}

	public static boolean isCurrentAccountId(String accountId) {
		return StringUtils.equals(LocalFolders.getOutboxFolderId(), accountId);
	}

	public static boolean isOutboxFolder(MessageFolder folderPath) {
		return folderPath.folderType == FolderType.Outbox;
	}

	public static boolean isFlagOff() {
		return !AppConstants.showBanner;
	}

	/**
	 * True only when some cause in the chain is an IllegalStateException whose message equals this
	 * exact, case-sensitive text.
	 */
	public static boolean isFolderNotOpen(Exception e) {
		IllegalStateException ex = ThrowableUtils.findCause(e, IllegalStateException.class);
		if (ex == null) {
			return false;
		} else {
			return AndroidUtils.equal(ex.getMessage(), "Folder is not Open");
		}
	}

	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	private static File attachmentsDir;
	private static AccountStore accountCache;
	private static GroupStore addressBookService;
	private static LocalFolders accountsModel;

	public static final int NO_VALUE = -1;

	public static int lookupIndex(String key) {
		return getMailService3().indexOf(key);
	}

	/**
	 * Only codes 1 to 8 have a name, and any other code throws.
	 */
	public static String colorName(int mimeType) {
		if (mimeType == 1) {
			return "Blue";
		}
		if (mimeType == 2) {
			return "Green";
		}
		if (mimeType == 3) {
			return "Grey";
		}
		if (mimeType == 4) {
			return "Pink";
		}
		if (mimeType == 5) {
			return "Purple";
		}
		if (mimeType == 6) {
			return "Red";
		}
		if (mimeType == 7) {
			return "Yellow";
		}
		if (mimeType == 8) {
			return "White";
		}
		throw new UnexpectedException(Integer.valueOf(mimeType));
	}

	public static void closeAll(List<InputStream> streams) throws IOException {
		for (InputStream stream : streams) {
			stream.close();
		}
	}

	public static Filter findFilterRule(String key, String path) {
		return getFilterManager().getParams(key, path).filter;
	}

	public static void showMessage(String line1, String line2) {
		fireSyncCompleted(line1, line2, null);
	}

	/**
	 * Only "{email}" and "{local-part}" are known. Any other placeholder throws.
	 */
	public static String mapPlaceholder(String placeholder) {
		if (AndroidUtils.equal(placeholder, "{email}")) {
			return "%EMAILADDRESS%";
		} else if (AndroidUtils.equal(placeholder, "{local-part}")) {
			return "%EMAILLOCALPART%";
		} else {
			throw new UnexpectedException(placeholder);
		}
	}

	/**
	 * Only codes 5, 1, 2 and 3 map to a mode. Code 4 and every other code throw.
	 */
	public static ComposeMode composeModeFromCode(int composeMode) {
		ComposeMode mode;
		if (composeMode == 5) {
			mode = ComposeMode.Compose;
		} else if (composeMode == 1) {
			mode = ComposeMode.Reply;
		} else if (composeMode == 2) {
			mode = ComposeMode.ReplyAll;
		} else if (composeMode == 4) {
			throw new UnexpectedException(Integer.valueOf(composeMode));
		} else if (composeMode == 3) {
			mode = ComposeMode.Forward;
		} else {
			throw new UnexpectedException(Integer.valueOf(composeMode));
		}
		return mode;
	}

	public static void notifyModelsChanged() {
		getMailClient().wakeUp();
	}

	public static void cleanupIndex(final ActivityHost host) {
		// The flag is set before the thread starts. A second call during a run only shows a toast
		// and returns.
		if (cleanupRunning.value) {
			ToastUtils.showShort(Strings.keepText("Running..."));
			return;
		}

		cleanupRunning.value = true;

		ThreadUtils.startNamedThread(Strings.keepText("cleanup index"), new Runnable() {

			@Override
			public void run() {
				try {
					IndexFiles.cleanStaleIndex();
					runOnUi(host, Strings.doneMessage());
				} catch (Exception e) {
					Track.it(e);
					runOnUi(host, ThrowableUtils.getSummary(e));
				} finally {
					getAccountStore().value = false;
				}
			}
		});
	}

	private static Holder<Boolean> cleanupRunning = AppUtils.holderOf(false);

	public static final Object sSyncLock = new Object();
	public static final Object LOCK2 = new Object();
	private static final int DEFAULT_PADDING = 6;

	public static PendingCounter getRuleFor(String path) {
		return getPendingCounterRegistry().getCounter(path);
	}

	public static String[] getStringArray2() {
		return getSecondService().getEnabledEmails();
	}

	public static void reportEvent(String eventName) {
		AndroidUtils.getDependency(EventRecorder.class).record(eventName);
	}

	/**
	 * A null stream is ignored. A failure to close is rethrown as a RuntimeException, not
	 * swallowed.
	 */
	public static void closeQuietly(InputStream inputStream) {
		if (inputStream == null) {
			return;
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setUserInteractionsTracking(boolean enabled) {
		Track.me("Notifications", "setUserInteractionsTrackingEnabled(%s)", enabled);
		AppUtils.enabled = enabled;
	}

	public static byte[] messageToBytes(Message message) throws FileNotFoundException, MessagingException, IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		saveAsEml(message, byteArrayOutputStream);
		byte[] bytes = byteArrayOutputStream.toByteArray();
		return bytes;
	}

	/**
	 * The bytes are decoded as UTF-8 whatever charset the message declares.
	 */
	public static String messageToString(Message message) throws FileNotFoundException, MessagingException, IOException {
		byte[] bytes = messageToBytes(message);
		String text = new String(bytes, UTF8);
		return text;
	}

	/**
	 * Works through sets, so duplicates are dropped and the order of the result is not that of the
	 * input.
	 */
	public static List<String> excludeAccounts(List<String> excludeFoldersFromSearch, List<AccountModel> excludeAccounts) {
		return new ArrayList<String>(ArrayUtils2.difference(new HashSet<String>(excludeFoldersFromSearch), new HashSet<String>(extractAddresses(excludeAccounts))));
	}

	public static Counters buildActionBarColors(Resources.Theme theme) {
		Counters counters = new Counters();
		counters.first = ThemeUtils2.getThemeColor(theme, R.attr.colorControlHighlight);
		counters.second = ThemeUtils2.getThemeColor(theme, R.attr.colorPrimary);
		counters.third = ThemeUtils2.getThemeColor(theme, R.attr.colorControlNormal);
		counters.fourth = (int) ThemeUtils2.getThemeDimension(theme, R.attr.actionBarSize);
		return counters;
	}

	public static int getPrimaryColor(Activity a) {
		return ThemeUtils2.getThemeColor(a.getTheme(), R.attr.colorPrimary);
	}

	public static int getPrimaryDarkColor(Activity a) {
		return ThemeUtils2.getThemeColor(a.getTheme(), R.attr.colorPrimaryDark);
	}

	/**
	 * Empty text returns before either statistic is replaced, so the current values stay.
	 */
	public static void loadAdsStatistic(String text) throws JSONException {
		Track.me("AdsStatistic", "[loadStatistic]");

		if (AndroidUtils.isEmptyString(text)) {
			Track.me("AdsStatistic", "[loadStatistic] empty");
			return;
		}

		JSONObject x = new JSONObject(text);
		JSONObject md = x.i("md");
		JSONObject ads = x.i("ads");

		UsageStatistics.setInstance(UsageStatistics.fromJson(md));

		AdStatistic adStatistic = parseAdStatistic(ads);
		AdStatistic.set(adStatistic);

		Track.me("AdsStatistic", "[loadStatistic] %s", text);
	}

	/**
	 * A background request is always allowed. Otherwise the folder must be syncable.
	 */
	public static boolean allowTemporalConnection2(String accountEmail, String folderPath, boolean background) {
		boolean allowed = FolderUtils.isSyncableFolder(accountEmail, folderPath) || background;
		Track.me("ConnectionManagement", "[Utils] allowTemporalConnection(%s, %s, %s) = %s", accountEmail, folderPath, background, allowed);
		return allowed;
	}

	public static <K> int getCount(Map<K, Integer> statistics, K key) {
		return addToCount(statistics, key, 0, NO_VALUE);
	}

	private static String replaceCidImages(String text, String cidId, String url, boolean firstOnly) {
		return replaceAllIgnoreCase(text, String.format("cid:%s", cidId), url, firstOnly);
	}

	// Replaces matches of target ignoring case; stops after the first one when firstOnly is set
	private static String replaceAllIgnoreCase(String text, String target, String replacement, boolean firstOnly) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int length = target.length();
		int start = 0;
		while (true) {
			int index = StringUtils.indexOfIgnoreCase(text, target, start);
			if (index != -1) {
				sb.append(text.substring(start, index));
				sb.append(replacement);
				start = index + length;
				if (!firstOnly) {
					continue;
				}
			}
			return sb.append(text.substring(start, text.length())).toString();
		}
	}

	/**
	 * A personal name parsed from the address replaces the name argument. An address that fails to
	 * parse is logged and used as given. If encoding the name fails, the bare address is returned.
	 */
	public static String toUnicodeAddress(String address, String name) {
		// extract the name from an address
		if (AndroidUtils.isNotEmptyString(address)) {
			try {
				InternetAddress internetAddress = new InternetAddress(address);
				if (AndroidUtils.isNotEmptyString(internetAddress.getPersonal())) {
					name = internetAddress.getPersonal();
					address = internetAddress.getAddress();
				}
			} catch (AddressException x) {
				Track.it(x);
			}
		}

		try {
			return new InternetAddress(address, name).toUnicodeString();
		} catch (UnsupportedEncodingException x) {
			Track.it(x);
			return address;
		}
	}

	public static List<String> replacePercents(List<String> original) {
		return replaceAll2(original, "%", "*");
	}

	public static String replacePercentWithStar(String text) {
		return StringUtils.replace(text, "%", "*");
	}

	/**
	 * True when the unlocker package is installed. Otherwise the result falls back to whether the
	 * config has loaded.
	 */
	public static boolean isDiagnosticsUnlocked() {
		try {
			ApplicationInfo ai = AndroidUtils.getPackageManager2().getApplicationInfo("com.jalnetor.diagnosticsunlocker", 0);
			if (ai != null)
				return true;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return ConfigState.getInstance().configLoaded;
	}

	public static void setOptionEnabled(PreferenceItem o, boolean value) {
		if (value) {
			o.show();
		} else {
			o.hide();
		}
	}

	/**
	 * SSL is 1, STARTTLS is 2, PLAIN is 3 and ANY_OF_SSL is 0. Any other value, including null,
	 * throws.
	 */
	public static int securityTypeCode(ConnectionSecurity securityType) {
		int code;
		if (securityType == ConnectionSecurity.SSL) {
			code = 1;
		} else if (securityType == ConnectionSecurity.STARTTLS) {
			code = 2;
		} else if (securityType == ConnectionSecurity.PLAIN) {
			code = 3;
		} else if (securityType == ConnectionSecurity.ANY_OF_SSL) {
			code = 0;
		} else {
			throw new UnexpectedException(securityType);
		}
		return code;
	}

	public static <T> WeakReference<T> newWeakReference(T value0) {
		return new WeakReference<T>(value0);
	}

	public static Object nullToPlaceholder(Object value) {
		return value == null ? nullPlaceholder : value;
	}

	/**
	 * Does nothing when there is no owner or the owner has no activity.
	 */
	public static void invalidateOptionsMenu(ActivityOwner<?> owner) {
		if (owner == null) {
			return;
		}
		AppCompatActivity activity = owner.getAppCompatActivity();
		if (activity == null) {
			return;
		}
		activity.supportInvalidateOptionsMenu();
	}
}
