package com.elmelia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import app.tasks.ActivityResultRequest;
import com.jalnetor.commons.Deleter;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.DrawableStateUtils;
import com.jalnetor.commons.utils.EditTextDrawables;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.RegexUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Action2;
import com.elmelia.AppConstants;
import com.elmelia.AppPaths;
import com.elmelia.AttachmentDownloader;
import com.elmelia.ContactMapper;
import com.elmelia.CryptoAlgorithm;
import com.elmelia.KeyedHolder;
import com.elmelia.RecentEntries;
import com.elmelia.SpecialFolderIds;
import com.elmelia.StringPair;
import com.elmelia.StringTriple;
import com.elmelia.TripleStringCallback;
import com.elmelia.UnexpectedException;
import com.elmelia.background.Task;
import com.elmelia.background.TaskScheduler;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.disposition.Disposition;
import com.elmelia.mail.MessageParams;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.newmail.notifications.NotificationCache;
import com.elmelia.poc.FolderRecord;
import com.elmelia.poc.MessageRecord;
import com.elmelia.preferences.PreferenceClickListener;
import com.elmelia.preferences.PreferenceItem;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.MessageKeyExtractor;
import com.elmelia.rules.MessageKeys;
import com.elmelia.rules.RuleAssignment;
import com.elmelia.second.StringPairListener;
import com.elmelia.security.SignatureCache;
import com.elmelia.security.SignatureCacheEntry;
import com.elmelia.service.LocalSessionController;
import com.elmelia.service.RemoteMailService;
import com.elmelia.service.TaskStep;
import com.elmelia.sync.HierarchyListener;
import com.elmelia.sync.MessageFlagValues;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import javax.mail.Flags;
import javax.mail.FolderNotFoundException;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;

public class AppUtils {
	/**
	 * A null array is a no-op; consumers itself must not be null.
	 */
	public static <T> void addAll(List<T> consumers, T[] items) {
		if (items == null) {
			return;
		}
		for (T s : items) {
			consumers.add(s);
		}
	}

	public static boolean isDisabled() {
		return false;
	}

	public static String toValue(Flags.Flag flag) {
		return MessageFlagValues.toValue(flag);
	}

	public static String toLikePattern(String pattern) {
		return StringUtils.replace(pattern, "*", "%");
	}

	public static final int COLOR_RED = 0xFFFF6666;
	public static final int COLOR_GRAY = 0xFF666666;

	public static int getTextLength(TextView view) {
		return view.getText().toString().length();
	}

	private static final Locale RUSSIAN_LOCALE = new Locale(
		"ru", "RU");

	public static final Object LOCK2 = new Object();

    /**
     * True only when the html part exists and its first value is non-null.
     */
    public static boolean hasData(MessageParams messageId) {
        StringPair htmlPart = messageId.htmlPart;

        if (htmlPart == null) {
            return false;
        }

        return htmlPart.first != null;
    }

    public static final boolean isFabEnabled() {
		return Preferences.getCurrent().fab;
	}

	public static app.reflect.ViewBuilder wrapView(View view) {
		return app.reflect.ViewBuilder.wrap(view);
	}

	public static void notifySync(String email, String folderPath, List<MessageRecord> added) {

		AppUtils.getCacheService().markSeen(email, folderPath);
		AppUtils.getInstance(HierarchyListener.class).onHierarchyItems(email, folderPath, added);
	}

	// Points resource URIs of the free and pro packages at the running package
	public static String fixResourceUris(String uri) {
		if (uri == null) {
			return null;
		}
		String packageName = AppPaths.getPackageName();
		return replaceResourceUri(replaceResourceUri(uri, "com.elmelia", packageName), "com.elmelia.pro", packageName);
	}

	/**
	 * Returns early when either list is null or empty. Messages whose key has no assignment are
	 * skipped, and listeners hear of changes only if at least one rule was applied.
	 */
	public static void applyRules(String email, List<RuleAssignment> assignments, List<MessageRecord> messages)
			throws MessagingException {
		if (AndroidUtils.isNullOrEmpty(assignments)) {
			return;
		}
		if (AndroidUtils.isNullOrEmpty(messages)) {
			return;
		}
		MessageKeyExtractor keyExtractor = MessageKeys.DEFAULT;
		Map map = toMap(assignments, ContactMapper.RULE_KEY);
		int applied = 0;
		for (MessageRecord message : messages) {
			RuleAssignment assignment = (RuleAssignment) map.get(keyExtractor.getKey(message));
			if (assignment == null) {
				continue;
			}
			applyRule(email, assignment.rule, message);
			applied++;
		}
		if (applied != 0) {
			notifyMessagesChanged();
		}
	}

	public static Dialog createAlertDialog(Context activity) {
		return new AlertDialog.Builder(activity).create();
	}

	/**
	 * Two nulls are equal, and a null and a non-null are not. Otherwise lengths must match and
	 * elements are compared pairwise.
	 */
	public static <T> boolean arraysEqual(T[] first, T[] second) {
		if (first == second) {
			return true;
		}
		if (first == null && second == null) {
			return true;
		}
		if (first != null && second != null) {
			if (first.length != second.length) {
				return false;
			}
			for (int i = 0; i < first.length; i++) {
				if (!AndroidUtils.equal(first[i], second[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The AES entries are the CBC-mode object identifiers.
	 */
	public static String getAlgorithmOid(CryptoAlgorithm algorithm) {
		if (algorithm == CryptoAlgorithm.TripleDES) {
			return "1.2.840.113549.3.7";
		}
		if (algorithm == CryptoAlgorithm.AES_128) {
			return "2.16.840.1.101.3.4.1.2";
		}
		if (algorithm == CryptoAlgorithm.AES_192) {
			return "2.16.840.1.101.3.4.1.22";
		}
		if (algorithm == CryptoAlgorithm.AES_256) {
			return "2.16.840.1.101.3.4.1.42";
		}
		if (algorithm == CryptoAlgorithm.RSAES_PKCS1_v1_5) {
			return "1.2.840.113549.1.1.1";
		}
		if (algorithm == CryptoAlgorithm.RSAES_OAEP) {
			return "1.2.840.113549.1.1.7";
		}
		if (algorithm == CryptoAlgorithm.RSA_with_MD5) {
			return "1.2.840.113549.1.1.4";
		}
		if (algorithm == CryptoAlgorithm.RSA_with_SHA1) {
			return "1.2.840.113549.1.1.5";
		}
		if (algorithm == CryptoAlgorithm.RSA_with_SHA256) {
			return "1.2.840.113549.1.1.11";
		}
		if (algorithm == CryptoAlgorithm.RSA_PSS_with_SHA256) {
			return "0.4.0.127.0.7.2.2.2.1.4";
		}
		if (algorithm == CryptoAlgorithm.DSA_with_SHA1) {
			return "1.2.840.113549.1.1.11";
		}
		// This last test also acts as the catch-all, so any other value, including null, throws. A
		// new algorithm must get its own branch above it.
		if (algorithm != CryptoAlgorithm.DSA_with_SHA256) {
			throw new UnexpectedException(algorithm);
		}
		return "2.16.840.1.101.3.4.3.2";
	}

	private static SpecialFolderIds cacheService;
	private static SignatureCache securityService;

	private static Deleter getCommonsService() {
		return DependencyLocator.getInstance2(Deleter.class);
	}

	/**
	 * Resolved on first use and reused after that.
	 */
	public static SpecialFolderIds getCacheService2() {
		if (cacheService == null) {
			cacheService = DependencyLocator.getInstance2(SpecialFolderIds.class);
		}
		return cacheService;
	}

	/**
	 * A MessagingException is rethrown unchanged. Any other exception, runtime ones included, is
	 * wrapped, so callers only handle MessagingException.
	 */
	public static TaskStep getMailService2(String email, boolean trackInboxChanges) throws MessagingException {
		RemoteMailService service = DependencyLocator.getInstance2(RemoteMailService.class);
		try {
			return service.getSession(email, trackInboxChanges);
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(e);
		}
	}

	// True when the html has more img tags than references to embedded content
	private boolean isMatchingContentUri(String html) {
		if (AndroidUtils.isEmptyString(html)) {
			return false;
		}

		int matches = RegexUtils.countMatches(html, imgTagPattern);
		if (matches > countOccurrences(html, String.format("content://%s", getEmbeddedPackage()))) {
			return true;
		}

		return false;
	}

	/**
	 * The inline (?i) makes "img" case-insensitive. At least one whitespace character is required,
	 * so "<img>" and "<imgx" are not counted.
	 */
	private static final Pattern imgTagPattern = Pattern.compile("<(?i)img\\s+");

	/**
	 * Tasks passed to submitTask run one at a time on a single thread, in submission order.
	 */
	private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	public static void updateRecent(String email, String folderPath) {
		getRecentCache().remove(email, folderPath);
		getSingleton().invalidate(email, folderPath);
	}

	private static String replaceResourceUri(String resourceIdString, String oldPackage, String newPackage) {
		String pattern = String.format("android.resource://%s/", oldPackage);
		// The old prefix is quoted so its dots match only literal dots. The new package goes in as
		// a replacement string, where "$" and "\" would be read specially.
		String filePath = resourceIdString.replaceAll(Pattern.quote(pattern), String.format(
			"android.resource://%s/", newPackage));
		return filePath;
	}

	public static void setClickListener(View.OnClickListener listener, View... views) {
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	public static List<String> toLikeList(List<String> patterns) {
		return replaceAll2(patterns, "*", "%");
	}

	public static final String SPACE = " ";

	/**
	 * Null elements stay null rather than becoming the text "null". Size and order match the
	 * input.
	 */
	public static <T> List<String> toStringList(Collection<T> list) {
		List<String> r = new ArrayList<String>();
		for (T t : list) {
			if (t == null) {
				r.add(null);
			} else {
				r.add(t.toString());
			}
		}
		return r;
	}

	public static void schedule(Task task) {
		DependencyLocator.getInstance2(TaskScheduler.class).schedule(task);
	}

	/**
	 * Blocks the calling thread until the count reaches zero, with no timeout.
	 */
	public static void awaitLatch(CountDownLatch messageSendedLatch) {
		AndroidUtils.awaitUninterruptibly(messageSendedLatch);
	}

	public static final int ONE = 1;

	public static Context asContext(Context activity) {
		return activity;
	}

	/**
	 * The message is a format string, so a literal "%" must be escaped or passed as an argument.
	 */
	public static void showToast(String format, Object... arguments) {
		String message = String.format(format, arguments);
		DialogUtils.showToast(getContext(), message);
	}

	public static List<String> getHeaderLines(MimeMessage message) throws MessagingException {
		return Collections.list(message.getAllHeaderLines());
	}

	public static int countA = 0;

	public static String getDeviceInfo() {
		StringBuilder sb = new StringBuilder();

		appendDebugLine(sb, "Build.BOARD", Build.BOARD);
		appendDebugLine(sb, "Build.BOOTLOADER", Build.BOOTLOADER);
		appendDebugLine(sb, "Build.BRAND", Build.BRAND);
		appendDebugLine(sb, "Build.CPU_ABI", Build.CPU_ABI);
		appendDebugLine(sb, "Build.CPU_ABI2", Build.CPU_ABI2);
		appendDebugLine(sb, "Build.DEVICE", Build.DEVICE);
		appendDebugLine(sb, "Build.DISPLAY", Build.DISPLAY);
		appendDebugLine(sb, "Build.FINGERPRINT", Build.FINGERPRINT);
		appendDebugLine(sb, "Build.HARDWARE", Build.HARDWARE);
		appendDebugLine(sb, "Build.HOST", Build.HOST);
		appendDebugLine(sb, "Build.ID", Build.ID);
		appendDebugLine(sb, "Build.MANUFACTURER", Build.MANUFACTURER);
		appendDebugLine(sb, "Build.MODEL", Build.MODEL);
		appendDebugLine(sb, "Build.PRODUCT", Build.PRODUCT);
		appendDebugLine(sb, "Build.RADIO", Build.RADIO);
		appendDebugLine(sb, "Build.SERIAL", Build.SERIAL);
		appendDebugLine(sb, "Build.TAGS", Build.TAGS);
		appendDebugLine(sb, "Build.TYPE", Build.TYPE);
		appendDebugLine(sb, "Build.TIME", Build.TIME);
		appendDebugLine(sb, "Build.UNKNOWN", Build.UNKNOWN);
		appendDebugLine(sb, "Build.USER", Build.USER);
		appendDebugLine(sb, "Build.VERSION.CODENAME", Build.VERSION.CODENAME);
		appendDebugLine(sb, "Build.VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
		appendDebugLine(sb, "Build.VERSION.RELEASE", Build.VERSION.RELEASE);
		appendDebugLine(sb, "Build.VERSION.SDK", Build.VERSION.SDK);
		appendDebugLine(sb, "Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);
		return sb.toString();
	}

	public static int activeCount = 0;
	private static boolean enabled2 = true;

	public static PanelMode panelMode = PanelMode.Mode2;

	/**
	 * The action runs on every call with true, even when already enabled, and never runs on false.
	 */
	public static void setEnabled(boolean enabled) {
		enabled2 = enabled;
		if (enabled) {
			Action2 action2 = AndroidUtils.getDependency(Action2.class);
			action2.execute();
		}
	}

	public static boolean isEnabled2() {
		return enabled2;
	}

	private static final List<String> defaultHeaders = AndroidUtils.listOfArray(new String[]{AppConstants.spamMonthKey, AppConstants.spamAnnualKey});

	/**
	 * Returns a fresh list each time, so callers can modify it without altering the shared
	 * defaults.
	 */
	private static List<String> getDefaultHeaders() {
		List<String> r = AndroidUtils.newArrayList();
		r.addAll(defaultHeaders);
		return r;
	}

	private static SignatureCache getSecurityService() {
		if (securityService == null) {
			securityService = DependencyLocator.getInstance2(SignatureCache.class);
		}
		return securityService;
	}

	public static boolean hasEntry(String email, String path) {
		return NotificationCache.getInstance().hasNewMessagesFor(email, path);
	}

	public static int failureCount = 0;

	/**
	 * True only for Boolean.FALSE; both null and TRUE give false.
	 */
	public static boolean isTrue2(Boolean value) {
		if (AndroidUtils.equal(value, Boolean.FALSE)) {
			return true;
		}
		return false;
	}

	public static boolean isNotSupported() {
		return false;
	}

	public static void recordOpen(String email, String path) {
		getCacheService().markSeen(email, path);
		getInstance(StringPairListener.class).handle(email, path);
	}

	public static String replaceUriPackage(String uri, String oldPackage, String newPackage) {
		return replaceCidImages(uri, oldPackage, newPackage, false);
	}

	public static int retryCount = 0;

	public static void applyPreferences(PreferenceClickListener listener, PreferenceItem... preferences) {
		for (PreferenceItem preference : preferences) {
			preference.setCallback(listener);

		}
	}

	public static int countB = 0;

	public static void startActivity(Context context, Class<? extends Activity> clazz) {
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}

	/**
	 * The view must be a TextView, or the cast throws.
	 */
	public static void normalizeText(View view) {
		TextView me = (TextView) view;
		String text = AndroidUtils.toStringOrNull(me.getText());
		text = AndroidUtils.toUpperCase(text);
		me.setText(text);
	}

	/**
	 * Options are ORed in, so this only adds flags and never clears one already set.
	 */
	public static void addDisplayOptions(ActionBar actionBar, int options) {
		int all = options | actionBar.getDisplayOptions();
		actionBar.setDisplayOptions(all);
	}

	public static boolean awaitLatchTimeout(CountDownLatch cancelLatch, long timeout, TimeUnit unit) {
		return AndroidUtils.awaitTimeout(cancelLatch, timeout, unit);
	}

	public static final String[] AUTH_PLACEHOLDER_MECHANISMS = new String[]{"MECHANISM-PLACEHOLDER"};
	public static final String[] AUTH_MECHANISMS = new String[]{"XOAUTH2"};

	/**
	 * Opening a FileOutputStream truncates an existing file to zero length. A missing file is
	 * created, but a missing parent directory throws FileNotFoundException.
	 */
	public static void touchFile(String path) throws IOException {
		new FileOutputStream(path).close();
	}

	// Shows the toggle drawable when enabled; tapping it flips the checked state
	private static void applyStateDrawable(FolderScreen panel, EditText view, StateListDrawable x) {
		if (panel.showToggle.getValue()) {
			EditTextDrawables.setClickableDrawable(view, x, new Runnable() {
				@Override
				public void run() {
					panel.checked.setValue(!panel.checked.getValue());
				}
			});
		} else {
			// Clears all four compound drawables, not only the toggle.
			view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	public static List<Header> getAllHeaders(Message message) throws MessagingException {
		return Collections.list(message.getAllHeaders());
	}

	public static ActivityResultRequest newDialogBuilder(Activity activity) {
		return new ActivityResultRequest(activity);
	}

	private static DraftMessageRepository modelCache;

	public static DraftMessageRepository getModel() {
		if (modelCache == null) {
			modelCache = DependencyLocator.getInstance2(DraftMessageRepository.class);
		}
		return modelCache;
	}

	public static List<SignatureCacheEntry> getSecurityDescriptors(String getMessagePath) {
		SignatureCache securityService = getSecurityService();
		return securityService.getSignatures(getMessagePath);
	}

	/**
	 * True when any disposition is unseen; an empty list gives false.
	 */
	public static boolean anyFlagSet(List<Disposition> assignment) {
		for (Disposition message1 : assignment) {
			if (!message1.seen) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True exactly when AppConstants.showBanner is false.
	 */
	public static final boolean IS_DEBUG_BUILD = DEBUG_BUILD = !AppConstants.showBanner;

	public static boolean isLatchOpen(CountDownLatch latch) {
		if (AndroidUtils.awaitQuietly(latch)) {
			return true;
		}
		return false;
	}

	private static String cachedString;

	public static void applyLinkify(Spannable spannable) {
		Preferences preferences = Preferences.getCurrent();
		Linkify.addLinks(spannable, preferences.linkify);
	}

	/**
	 * Always returns false. The whole recent list is cleared, not just the last entry.
	 */
	public static boolean navigateBackward() {
		Track.me("Navigation", "backward");

		RecentEntries recentEntries = AppUtils.getDependencyRegistry();

		StringTriple last = recentEntries.getLast();
		recentEntries.getLast();

		if (last != null) {
			onExitMailbox(last.primaryText);
		}

		recentEntries.clear();
		return false;
	}

    public static String replaceAllCase(String uri, String oldPackage, String newPackage) {
        return replaceCidImages(uri, oldPackage, newPackage, true);
    }

	public static void setFocusListener(View.OnFocusChangeListener checkInputLength, View... views) {
		for (View view : views) {
			view.setOnFocusChangeListener(checkInputLength);
		}
	}

	public static void startActivityForResult(Activity activity, Class<? extends Activity> clazz, int REQUEST_CODE) {
		Intent intent = new Intent(activity, clazz);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static Uri getFileUri(File dest) {
		return AttachmentDownloader.toUri(dest);
	}

	// Marks all rows as new and saves them again
	public static <T extends ActiveRecord> void resetIds(SqlDatabase database, Class<T> tClass) {
		List<T> list = ActiveRecordHelper.selectAll(database, tClass);
		for (T t : list) {
			t.id = -1;
		}
		ActiveRecordHelper.saveAll(database, list);
	}

	public static void submitTask(Runnable runnable) {
		singleThreadExecutor.submit(runnable);
	}

	/**
	 * Registers a folder with no name and no subfolders under "/", using the fixed marker path.
	 */
	public static void postNotification(String folderEmail) {
		FolderRecord folder = new FolderRecord();
		folder.email = folderEmail;
		folder.path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		folder.name = null;
		folder.hasFolders = false;
		registerListener("/", folder);
	}

	/**
	 * Mirrors the checked value into the drawable's state_checked and returns it.
	 */
	private static boolean applyCheckedState(FolderScreen panel, StateListDrawable x) {
		boolean checked = panel.checked.getValue();
		if (checked) {
			DrawableStateUtils.addState(x, android.R.attr.state_checked);
		} else {
			DrawableStateUtils.removeState(x, android.R.attr.state_checked);
		}
		return checked;
	}

	private static com.elmelia.models.AccountStore accountCache;
    private static Bitmap cachedBitmap;

    public static List<Header> getHeaderList(InternetHeaders headers) throws MessagingException {
		return Collections.list(headers.getAllHeaders());
	}

	public static ActivityResultRequest newDialogBuilderForFragment(Fragment activity) {
		return new ActivityResultRequest(activity);
	}

	/**
	 * Long.MIN_VALUE milliseconds is the earliest representable Date, so it orders before any real
	 * date.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);

	/**
	 * Keeps the order and duplicates of keyList. A key present in the map is dropped even when it
	 * maps to null, since containsKey is used.
	 */
	public static <Key> List<Key> subtractKeys(Map<Key, ?> map, List<Key> keyList) {
		List<Key> r = AndroidUtils.newArrayList();
		for (Key key : keyList) {
			if (map.containsKey(key)) {
				continue;
			}
			r.add(key);
		}
		return r;
	}

	/**
	 * For example, id 5 yields the same braced marker used as the folder path in postNotification,
	 * followed by "/categoryId=5".
	 */
	public static String categoryKey(int id) {
		return "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/categoryId=" + id;
	}

	/**
	 * True when any entry is unverified; an empty list gives false.
	 */
	public static boolean anyDisabled(List<SignatureCacheEntry> securityDescriptors) {
		for (SignatureCacheEntry signatureCacheEntry : securityDescriptors) {
			if (!signatureCacheEntry.verified) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A null exception gives false rather than being passed on.
	 */
	public static boolean isFolderNotFound(Exception e) {
		if (e == null) {
			return false;
		}
		return ThrowableUtils.hasThrowable(e, FolderNotFoundException.class);
	}

	/**
	 * Returns a resizable ArrayList copy, unlike the fixed-size view from Arrays.asList.
	 */
	public static <T> List<T> asList(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	/**
	 * Only email and path are compared with the first entry; a change of name alone is ignored. A
	 * repeat location records nothing, saves no preferences and fires no callbacks.
	 */
	public static void navigateForward(String lastOpenEmail, String lastOpenPath, String lastOpenName) {
		Track.me("Navigation", "forward %s, %s, %s", lastOpenEmail, lastOpenPath, lastOpenName);

		RecentEntries recentEntries = AppUtils.getDependencyRegistry();
		com.elmelia.recent.RecentFoldersManager recentFolders = getRecentCache();

		StringTriple first = recentEntries.getFirst();
		if (first != null
			&& AndroidUtils.equal(first.primaryText, lastOpenEmail)
			&& AndroidUtils.equal(first.secondaryText, lastOpenPath)) {
			Track.me("Navigation", "Same location... exit");
			return;
		}

		recentEntries.add(lastOpenEmail, lastOpenPath, lastOpenName);

		recentFolders.add(lastOpenEmail, lastOpenPath, lastOpenName);

		{
			// The edits go to a copy, which is then saved, so the change takes effect only through
			// save().
			Preferences preferences = Preferences.getCopy();
			preferences.lastOpenEmail = lastOpenEmail;
			preferences.lastOpenPath = lastOpenPath;
			preferences.lastOpenName = lastOpenName;
			preferences.save();

			TripleStringCallback cb = AndroidUtils.getDependency(TripleStringCallback.class);
			cb.onValues(lastOpenEmail, lastOpenPath, lastOpenName);
		}

		if (first != null && AndroidUtils.notEqual(first.primaryText, lastOpenEmail)) {
			onExitMailbox(first.primaryText);
		}

		if (lastOpenEmail != null) {
			onEnterMailbox(lastOpenEmail);
		}
	}

	/**
	 * Names that match ignoring case leave the list untouched. Otherwise any existing "add" is
	 * removed before the index lookup, so the index refers to the shortened list. For example,
	 * ["a","b","c"] with add "x" and replace "b" gives ["a","x","c"]. With replace "z" it gives
	 * ["a","b","c","x"].
	 */
	public static void addOrReplace(List<String> accounts, String add, String replace) {
		if (AndroidUtils.equalsIgnoreCase(add, replace)) {
			return;
		}

		AndroidUtils.removeString(accounts, add);

		int index = AndroidUtils.indexOfIgnoreCase(accounts,
			replace);

		if (index == -1) {
			accounts.add(add);
		} else {
			accounts.set(index, add);
		}
	}

	public static void startMailService(Context context, Intent intent, String packageName) {
		setComponentForPackage(context, intent, packageName);
	}

	public static boolean autoEnabled = false;

	/**
	 * Entries disappear once a ContactInfo key is no longer strongly reachable. Lookups use
	 * ContactInfo equals and hashCode.
	 */
	private static WeakHashMap<ContactInfo, Bitmap> sBitmapCache = AndroidUtils.newWeakHashMap();

	private static Set<String> hiddenNames;

	public static void openSecuritySettings(Activity activity, int REQUEST_CODE) {
		Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static Uri parseUri(String uri) {
		if (uri == null) {
			return null;
		}

		return Uri.parse(uri);
	}

	/**
	 * A missing key starts from initial. For example, initial 0 with delta 1 stores 1. The sum
	 * wraps on int overflow.
	 */
	private static <K> int addToCount(Map<K, Integer> map, K key, int initial, int delta) {
		Integer oldCount = map.get(key);

		if (oldCount == null) {
			oldCount = initial;
		}

		int newCount = oldCount.intValue() + delta;
		map.put(key, newCount);
		return newCount;
	}

	public static InputStream openFileStream(File file) throws FileNotFoundException {
		return FileStreamUtils.openBufferedInput(file);
	}

	/**
	 * For example, an array of length 3 gives [0, 1, 2], boxed so that Arrays.sort can order it
	 * with a Comparator.
	 */
	public static <T> Integer[] indexArray(T[] array) {
		int size = array.length;
		Integer[] r = new Integer[size];
		for (int i = 0; i < size; i++) {
			r[i] = i;
		}

		return r;
	}

	public static boolean fileExists(String path) {
		if (path == null) {
			return false;
		}

		return new File(path).exists();
	}

	// Local session unless a specific account without inbox tracking is asked for
	private static TaskStep getServiceFor(String uid, boolean b) {

		String email = uid;
		boolean trackInboxChanges = b;

		if(email == null) {
			return LocalSessionController.getInstance();
		}

		if (!trackInboxChanges) {
			return KeyedHolder.getInstance(email).service;
		}

		return LocalSessionController.getInstance();
	}
}
