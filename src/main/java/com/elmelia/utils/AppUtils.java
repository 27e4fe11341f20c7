package com.elmelia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.text.TextPaint;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.jalnetor.clouds.CloudPrefs;
import com.jalnetor.clouds.utils.commons.StringListCodecImpl;
import com.jalnetor.clouds.utils.commons.StringListUtils;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.Stopwatch;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.UriParts;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.sandbox.commons.PropertyFilters;
import com.jalnetor.smartinbox.CategoryRow;
import com.jalnetor.smartinbox.CategoryToSenderRow;
import com.elmelia.AccountColors;
import com.elmelia.AccountSettingsCache;
import com.elmelia.AppConstants;
import com.elmelia.AppPaths;
import com.elmelia.Comparators;
import com.elmelia.ExceptionInfo;
import com.elmelia.FieldGetters;
import com.elmelia.Notifier;
import com.elmelia.OperationResult;
import com.elmelia.PendingErrors;
import com.elmelia.RecentEntries;
import com.elmelia.RefCountedFile;
import com.elmelia.SpecialFolderIds;
import com.elmelia.Strings;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.autoconfig.ConnectionSecurity;
import com.elmelia.autoconfig.ServerConfig;
import com.elmelia.autoconfig.ServerSettings;
import com.elmelia.cache2.CountCache;
import com.elmelia.channels.ChannelManager;
import com.elmelia.channels.ResultHandler;
import com.elmelia.contacts.ContactEntry;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.MailingListRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.ReadReceiptRow;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.database.rows.SaneBoxLoginRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.database.rows.SectionRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.models.AccountStore;
import com.elmelia.models.AttachmentFileSaver;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.LocalFolders;
import com.elmelia.newmail.NotificationRow2;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.poc.FolderRecord;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.recent.RecentFoldersManager;
import com.elmelia.rules.ConnectionPolicies;
import com.elmelia.second.EnabledAccountsCache;
import com.elmelia.second.LoggingMailSession;
import com.elmelia.second.MailSession;
import com.elmelia.security.SignatureCache;
import com.elmelia.spam.NonSpamRepository;
import com.elmelia.spam.SpamPurchasePlugin;
import com.elmelia.styling.StyleColor;
import com.elmelia.unsubscribe.UnsubscribeManager;
import app.events.IntPairEvent;
import app.pending.PendingCounterRegistry;
import app.reflect.FieldAccessor;
import app.reflect.ViewBuilder;
import app.category.CategoryCache;
import holders.Holder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;
import microsoft.exchange.webservices.data.IServiceResponseException;

public class AppUtils {
	private static AttachmentFileSaver cachedAccount;
	public static final int PREVIEW_ROWS = 11;
	public static final int DEFAULT_ROWS = 14;
	private static final int DEFAULT_PADDING = 6;

	public static final int NO_VALUE = -1;
	public static final int KILOBYTE = 1024;
	public static final int MEGABYTE = 1024 * 1024;
	public static final String THEMES_PACKAGE = "com.jalnetor.elmelia.themes";
	public static final String STUCKED_NOTIFICATION_URI = "notification://stucked";
	public static final int NOT_FOUND = -1;
	public static final String STARTTLS_PROTOCOL = "STARTTLS";
	private static final boolean ENABLED_FLAG = true;
	private static CountCache cachedSettingsStore;
	private static final boolean debugFlagOff = false;
	public static final boolean FEATURE_O_DISABLED = false;
	private static SignatureCache securityService;
	public static final boolean FEATURE_P_ENABLED = true;
	public static final boolean FEATURE_Q_DISABLED = false;
	private static AccountColors cachedMailService;
	public static final boolean ENABLE_FLAG_R0 = true;
	private static SpecialFolderIds cacheService;
	public static final boolean ENABLE_FLAG_S0 = true;
	private static AccountStore accountCache;
	public static final boolean DISABLE_FLAG_T0 = false;
	private static BookmarkCache cachedAccountService;
	public static final boolean ENABLE_FLAG_U0 = true;
	private static ChannelManager channelManager;
	public static final boolean FEATURE_V_ENABLED = true;
	private static RecentEntries appSettings;
	public static final boolean DEFAULT_ENABLED = true;
	private static RecentFoldersManager recentCache;
	public static final boolean FEATURE_X_ENABLED = true;
	private static NonSpamRepository sSpamFilter;
	public static final boolean FEATURE_Y_ENABLED = true;
	private static boolean initialized;
	public static final boolean ENABLED = true;
	public static final int ONE = 1;
	private static final String EMAIL_LOCAL_PART_TOKEN = "%EMAILLOCALPART%";
	public static Notifier sNotifier;
	public static final int MAX_ITEMS = 10;
	private static final String EMAIL_ADDRESS_PLACEHOLDER = "%EMAILADDRESS%";
	public static boolean flagD0;
	public static final String UTF8 = "utf-8";
	public static boolean enableTrace;
	public static final String US_ASCII = "us-ascii";
	private static SpamPurchasePlugin junkFilter;
	public static final int COLOR_ACCENT = -16091905;
	public static final String latin1Charset = "ISO-8859-1";
	public static final String CRYPTO_PLUGIN_PACKAGE = "com.jalnetor.crypto.plugin";
	public static int sCounterA;
	public static final int COLOR_GRAY = 0xFF666666;
	public static int sCounterB;
	private static Bitmap cachedBitmap;
	public static final int COLOR_RED = 0xFFFF6666;
	public static int countA;
	public static final String SPACE = " ";
	public static int activeCount;
	public static int retryCount;
	public static int failureCount;
	public static int countB;
	private static Set<String> hiddenNames;
	public static int countC;
	private static EnabledAccountsCache sSecondService;
	public static int countD;
	private static String cachedString;
	private static String cachedUserAgent;
	public static Runnable onDone;
	private static com.elmelia.contacts.ContactsCache cachedContactsService;
	private static IntPairEvent cryptoService;
	private static Context appContext;
	public static Stopwatch diagnostics5;
	private static File attachmentsDir;
	private static UnsubscribeManager sUnsubscribeHelper;
	private static ConnectionPolicies ruleManager;
	private static VirtualFolderParamsCache sFilterEngine;
	private static PendingCounterRegistry d2Service;
	private static GroupStore addressBookService;
	private static AccountSettingsCache accountSettings;
	private static DraftMessageRepository modelCache;
	private static LocalFolders accountsModel;
	/**
	 * These are the extreme Date values, usable as open range bounds.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
	public static final String AUTH_PLACEHOLDER_MECHANISMS[] = {"MECHANISM-PLACEHOLDER"};
	public static final String AUTH_MECHANISMS[] = {"XOAUTH2"};
	public static final String AUTH_CRAM_MD5[] = {"CRAM-MD5"};
	private static final Locale RUSSIAN_LOCALE = new Locale("ru", "RU");
	/**
	 * One shared instance. MailDateFormat is a SimpleDateFormat, so it must not be used from two
	 * threads at once.
	 */
	private static MailDateFormat mailDateFormat = new MailDateFormat();
	private static int cachedId = -1;
	public static boolean fullFetch = true;
	public static boolean sShowAll = false;
	public static Random sRandom = new Random(System.currentTimeMillis());
	private static Holder<Boolean> cleanupRunning = holderOf(Boolean.FALSE);
	public static final Object sSyncLock = new Object();
	public static final Object LOCK = new Object();
	public static final Object LOCK2 = new Object();
	public static boolean sAllowBackground = true;
	public static String transferEncoding = "base64";
	public static boolean optionFlagQ = false;

	private static int adRowIndex = -1;

	private static int defaultIndexB = -1;

	private static final List<String> defaultHeaders = CommonUtils.listOfArray(new String[]{AppConstants.spamMonthKey, AppConstants.spamAnnualKey});

	private static Map<String, Object> cache = CommonUtils.newHashMap();
	public static final Class<?>[] sPersistableClasses = CommonUtils.toTypedArray(
			CommonUtils.listOfArray(new Class[]{
					PeopleRow.class, FolderRow.class, SpecialFolderRow.class,
					SectionRow.class, NotificationRow2.class, ReplyRow.class,
					ReadReceiptRow.class, SaneBoxLoginRow.class, SaneBoxMailboxRow.class, MailingListRow.class}),
			Class.class);
	private static boolean enabled2 = true;
	public static NavigationTarget sStartScreen = NavigationTarget.GoToInbox;
	public static boolean flagU0 = false;
	public static DisplayMode sDisplayMode = DisplayMode.Mode1;
	public static StyleColor colorTheme = StyleColor.ColorPrimaryDark;
	public static ListMode sListMode = ListMode.Mode2;
	public static boolean sAlwaysShowAvatars = false;
	public static final Stopwatch sDiagnostics = new Stopwatch();
	public static final Stopwatch diagnosticLog = new Stopwatch();
	public static final Stopwatch diagnostics = new Stopwatch();
	public static final Stopwatch sTimingSync = new Stopwatch();
	public static final Stopwatch diagnostics0 = new Stopwatch();
	public static final Stopwatch diagnostics1 = new Stopwatch();
	public static final Stopwatch diagnostics2 = new Stopwatch();
	public static final Stopwatch diagnostics3 = new Stopwatch();
	public static final Stopwatch diagnostics4 = new Stopwatch();
	public static final Object nullPlaceholder = PropertyFilters.WILDCARD;
	private static final boolean finalFlagM0;
	/**
	 * IS_DEBUG_BUILD and finalFlagM0 are both assigned by this one chained assignment, so they
	 * always hold the same value, fixed at class load.
	 */
	public static final boolean IS_DEBUG_BUILD = finalFlagM0 = !AppConstants.showBanner;
	private static final Set<String> IGNORED_METHOD_NAMES = CommonUtils.setOf(new String[]{"toString", "clone"});

	// Reports failed results, except disconnects and connection problems.
	public static final ResultHandler ERROR_REPORTER = new ResultHandler() {
		@Override
		public void onResult(OperationResult result) {
			// Results without an error are ignored.
			if (result.hasError()) {
				Exception error = result.error;
				if (error instanceof DisconnectedException) {
					return;
				}
				if (ThrowableUtils.isCancelled(error)) {
					return;
				}
				if (ConnectionErrors.isConnectionError(error)) {
					return;
				}
				PendingErrors.add(new ExceptionInfo(error));
			}
		}
	};
	/**
	 * The inline (?i) makes only the text after "<" case-insensitive, and at least one whitespace
	 * character must follow. So "<IMG src" matches, but "<img>" does not.
	 */
	private static final Pattern IMG_TAG_PATTERN = Pattern.compile("<(?i)img\\s+");
	/**
	 * Tasks submitted here run one at a time, in submission order.
	 */
	private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Entries drop out once their ContactEntry key is no longer strongly referenced elsewhere.
	 */
	private static WeakHashMap<ContactEntry, Bitmap> contactBitmaps = CommonUtils.newWeakHashMap();
	public static boolean flagL1 = false;
	private static boolean enabled3 = true;
	public static boolean enabled4 = true;

	public static enum DisplayMode {
		Mode1,
	}

	public static enum ListMode {
		Mode1,
		Mode2,
	}

	public static enum NavigationTarget {
		SwitchToAccount,
		GoToInbox,
	}

//@formatter:off

	public static File getAppFile(String suffix) {
		// Each call yields a new, uniquely named file under the embedded images directory.
		String path= AppPaths.getEmbeddedImagesPath();
		return getFileWithSuffix(path, suffix);
	}

	public static String formatKey(String key, String name, String value) {
		return replaceAllIgnoreCase(key, name, value, true);
	}

	public static void sendPocCommand(String email) {
		String name = null;
		boolean hasChildren = true;

		FolderRecord folder = new FolderRecord();
		folder.email = email;
		// Describes the account's root folder "/", with no name and marked as having subfolders.
		folder.path = "/";
		folder.name = name;
		folder.hasFolders = hasChildren;

		registerListener(null, folder);
	}

	/**
	 * The map's values, not its keys, are looked up as message ids.
	 */
	public static Set<String>  getAddressSet(Map<String, String> messageIdToSubject) {
		Collection<String> messageIds = messageIdToSubject.values();

		DraftMessageRepository model = AppUtils.getModel();
		Set<String> withObject= model.getExistingMessageIds(messageIds);
		return withObject;
	}

	public static <T> List<T> selectItems(List<T> items, Object... filter) {
		return PropertyFilters.filter(items, filter);
	}

	public static String getUriDisplayName(Uri uri) {
		UriParts addr = UriUtils.parse(uri);
		return getNameOrAddress(addr);
	}

	/**
	 * Splits at the last occurrence of the delimiter. For example, "a.b.c" with "." gives "a.b". A
	 * delimiter at index 0 gives "", not null. Returns null for empty text, an empty delimiter, or
	 * no match.
	 */
	public static String substringBeforeLast(String text, String delimiter) {
		if (CommonUtils.isEmptyString(text)) {
			return null;
		}

		if (CommonUtils.isEmptyString(delimiter)) {
			return null;
		}

		int pos = text.lastIndexOf(delimiter);
		if (pos == -1) {
			return null;
		}

		return text.substring(0, pos);
	}

	public static Rect measureText(Paint paint, String text) {
		Rect r = new Rect();
		paint.getTextBounds(text, 0, CommonUtils.lengthOf(text), r);
		return r;
	}

	public static int indexOfString(List<String> items, String item) {
		return CommonUtils.indexOfIgnoreCase(items, item);
	}

	public static boolean isInternalServerError(Exception e) {
		// True only when a cause in the chain is an EWS service response exception and its summary
		// exactly equals the server's retry-later message.
		if (!ThrowableUtils.hasCauseOfType(e, IServiceResponseException.class)) {
			return false;
		}

		String s = ThrowableUtils.getSummary(e);
		return StringUtils.equals(s, "An internal server error occurred. Try again later.");
	}

	/**
	 * The stream is closed even when parsing throws.
	 */
	public static MimeMessage parseMimeMessage(byte[] bytes) throws IOException, MessagingException {
		InputStream is = new ByteArrayInputStream(bytes);
		try {
			return AppUtils.readMimeMessage(is);
		} finally {
			is.close();
		}
	}

	public static void removeFolder(QueryBuilder builder, String folder) {
		builder.removeFolder(folder);
	}

	/**
	 * The Track markers record how far the save got. If opening the file throws, there is no
	 * stream to close.
	 */
	public static void saveAsEml(Message message, String emlFile) throws FileNotFoundException, MessagingException, IOException {
		Track.me("SaveAsEml", "[Utils][saveAsEml] 1.1");

		OutputStream os = AppUtils.openOutputStream2(new File(emlFile));

		Track.me("SaveAsEml", "[Utils][saveAsEml] 1.2");

		try {
			Track.me("SaveAsEml", "[Utils][saveAsEml] 1.3");

			AppUtils.writeEml(message, os);

			Track.me("SaveAsEml", "[Utils][saveAsEml] 1.4");
		} finally {
			Track.me("SaveAsEml", "[Utils][saveAsEml] 1.5");

			os.close();
		}
	}

	/**
	 * ListPreference pairs entries with entry values by index, so both lists must have the same
	 * length and order.
	 */
	public static void setListEntries(ListPreference preference, List<String> displays, List<String> values) {
		CharSequence[] displays2 = CommonUtils.toTypedArray(displays, CharSequence.class);
		CharSequence[] values2 = CommonUtils.toTypedArray(values, CharSequence.class);

		preference.setEntries(displays2);
		preference.setEntryValues(values2);
	}

	/**
	 * Null in gives null out. The connection timeout here is always 60, unlike
	 * fromProviderSettings, which copies it from its input.
	 */
	public static ServerConfig toAutoConfigSettings(ServerSettings s) {
		if (s == null) {
			return null;
		}

		ServerConfig r = new ServerConfig();
		r.hostname = s.type;
		r.userName = s.hostname;
		r.port = s.port;
		r.socketType = toAutoconfigSecurity(s.socketType);
		r.connectionTimeout = 60;
		r.authentication = getUsernameTemplate(s);
		return r;
	}

	/**
	 * Any migration failure is logged and swallowed, so callers continue either way.
	 */
	public static void migrateCloudParser(CloudPrefs m, StringListUtils t) {
		try {
			StringListCodecImpl codec = new StringListCodecImpl();
			m.migrateParser(t, codec);

		} catch (Exception e) {
			Track.it(e);
		}
	}

	public static File getChildFile(File parentDir, String suffix) {
		String parentPath = parentDir.getPath();
		return getFileWithSuffix(parentPath, suffix);
	}

	/**
	 * Items and titles are matched by index, so both lists must have the same length and order.
	 * The choice is written into result[0] before onSelected runs, and the dialog closes only
	 * after that callback. If the dialog is cancelled, result stays untouched and onSelected never
	 * runs.
	 */
	public static <T> void showSingleChoiceDialog(Context context, String title, final List<T> items, List<CharSequence> titles, T selectedItem, final T[] result, final Runnable onSelected) {
		Context context2 = ThemeUtils.wrapWithDialogTheme(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context2);
		builder.setTitle(title);

		// This is -1 when selectedItem is not in the list, which leaves no row checked.
		int selectedIndex = items.indexOf(selectedItem);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result[0] = items.get(which);
				onSelected.run();
				dialog.dismiss();
			}
		};

		builder.setSingleChoiceItems(CommonUtils.toTypedArray(titles, CharSequence.class), selectedIndex, listener);
		builder.show();
	}

	public static View createCategoryLabel(Context context) {
		ViewBuilder textView = ViewBuilder.wrap(new TextView(context));
		textView.setTextValue(Strings.categoryLabelText());
		textView.setTextStyle(Typeface.BOLD);
		textView.setPadding(DpUtils.dpToPx(8));
		textView.setGravity2(Gravity.CENTER);
		textView.setOnClickListener(Listeners.EMPTY_CLICK);
		textView.setTextColor(-8355712);
		return textView.getView();
	}

	/**
	 * The return type is inferred at the call site, so a view of another type fails there with
	 * ClassCastException.
	 */
	public static <TView extends View> TView findViewOf(View view, int id) {
		return view.findViewById(id);
	}

	public static Map<String, Integer> mapSendersToCategories(List<String> senderValues) {
		List<CategoryToSenderRow> pairs = CategoryToSenderRow.selectAll();
		Map<String, Integer> senderToCategoryMap = indexByNames(pairs, "sender", "categoryId");

		Map<String, Integer> result = CommonUtils.newHashMap();

		for (String sender : senderValues) {
			Integer index = senderToCategoryMap.get(sender);

			if (index == null) {
				String[] atTokens = StringUtils.split(sender, "@");
				if (CommonUtils.lengthOfObjects(atTokens) == 2) {
					String lhs = atTokens[0];
					String[] plusTokens = StringUtils.split(lhs, "+");
					lhs = CommonUtils.firstElement(plusTokens);

					String rhs = atTokens[1];

					if (isStopWord(lhs)) {
						// Match by domain only.
						index = findByExtension(senderToCategoryMap, rhs);
					} else {
						String[] dotTokens = StringUtils.split(rhs, ".");
						if (CommonUtils.lengthOfObjects(dotTokens) >= 2) {
							if (CommonUtils.equalsIgnoreCase(lhs, CommonUtils.fromEndArray(dotTokens, 1))) {
								// Local part equals the second-to-last domain label.
								index = findByExtension(senderToCategoryMap, rhs);
							}
						}
					}
				}
			}

			if (index != null) {
				result.put(sender, index);
			}
		}
		return result;
	}

	/**
	 * Uses the extension of the first part when it is non-empty. Otherwise it falls back to the
	 * URI-decoded second part.
	 */
	public static String getNameOrAddress(UriParts addr) {
		String name = addr.first;

		name = FileNames.getExtensionWithoutDot(name);
		if (!CommonUtils.isEmptyString(name)) {
			return name;
		}

		name = addr.second;
		name = UriUtils.decode(name);
		return name;
	}

	public static List<String> getPartialAddresses(List<PartialMessage> messages) {
		List<String> ids = mapList(messages, FieldGetters.partialIdText);
		return ids;
	}

	/**
	 * Centers the text's bounds vertically, then lifts the baseline by the descent. For example,
	 * height 100, text height 20 and descent 5 give alignedHeight 40 and baseline 100 - 40 - 5 =
	 * 55. An odd gap rounds down, and the descent is truncated to an int.
	 */
	private static float getBaselineY(String text, TextPaint textPaint, int height) {
		Rect cachedTextBounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), cachedTextBounds);
		int textHeight = cachedTextBounds.height();

		int alignedHeight = (height - textHeight) / 2;
		float baseline = height - alignedHeight - (int) textPaint.descent();
		return baseline;
	}

	/**
	 * Peels off any number of LoggingMailSession wrappers before checking the type of the
	 * innermost session.
	 */
	public static boolean isInstanceUnwrapped(MailSession session, Class<?> aClass) {
		MailSession s = session;

		while (true) {
			if (s instanceof LoggingMailSession) {
				s = ((LoggingMailSession) s).getDelegate();
				continue;
			} else {
				break;
			}
		}

		return FieldAccessor.isInstanceOf(s, aClass);
	}

	public static boolean isOldCheckboxes() {
		return Preferences.getCurrent().oldCheckboxes;
	}

	/**
	 * Returns null when the bundle is null or has no nested bundle under the class's full name.
	 * Every public field, inherited ones included, must be boolean, int or String. Any other
	 * public field type throws a RuntimeException naming that field. Keys missing from the bundle
	 * give false, 0 or null.
	 */
	public static <T> T restoreFromBundle(Class<T> clazz, Bundle bundle) {
		if (bundle == null) {
			return null;
		}

		Bundle bundle2 = bundle.getBundle(clazz.getName());
		if (bundle2 == null) {
			return null;
		}

		try {
			Object r = ReflectionUtils.newInstance(clazz);

			Field[] fields = r.getClass().getFields();
			for (Field f : fields) {
				String name = f.getName();
				if (f.getType() == boolean.class) {
					f.set(r, bundle2.getBoolean(name));
				} else if (f.getType() == int.class) {
					f.set(r, bundle2.getInt(name));
				} else if (f.getType() == String.class) {
					f.set(r, bundle2.getString(name));
				} else {
					throw new RuntimeException(f.getName());
				}
			}

			// Every checked reflection failure below is rethrown unchecked, so callers never see a
			// checked exception.
			return (T) r;
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Always false.
	 */
	public static boolean isEnabledByDefault() {
		return false;
	}
//@formatter:on

	public static void saveAttachment(MimeBodyPart part, File path) throws IOException, MessagingException {
		// writeTo emits the part with its headers, not only the decoded content. The stream is
		// closed even if writing fails.
		OutputStream stream = openOutputStream2(path);

		try {
			part.writeTo(stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * The header is set after setText because JavaMail's setText clears any existing
	 * Content-Transfer-Encoding header. Setting it afterwards forces base64 instead of the
	 * encoding JavaMail would otherwise choose.
	 */
	public static void setBase64Text(MimePart part, String value, String contentType, String charset) throws MessagingException {
		part.setText(value, contentType, charset);
		part.setHeader("Content-Transfer-Encoding", "base64");
	}

	/**
	 * Null in gives null out. A true ssl flag maps to ANY_OF_SSL and false maps to PLAIN. The
	 * keepAlive value is copied into connectionTimeout.
	 */
	public static ServerConfig fromProviderSettings(ProviderSettings s) {
		if (s == null) {
			return null;
		}

		ServerConfig r = new ServerConfig();
		r.hostname = s.protocol;
		r.userName = s.host;
		r.port = s.port;
		if (s.ssl) {
			r.socketType = ConnectionSecurity.ANY_OF_SSL;
		} else {
			r.socketType = ConnectionSecurity.PLAIN;
		}
		r.authentication = s.loginTemplate;
		r.connectionTimeout = s.keepAlive;
		return r;
	}

	/**
	 * Throws with the rejected value, so the message shows what failed.
	 */
	public static void validateIpAddress(String value) throws InvalidIPAddressException {
		boolean ip = AppUtils.isIpAddress(value);
		if (!ip) {
			throw new InvalidIPAddressException(value);
		}
	}

	/**
	 * A null or empty suffix adds no dot. For example, "eml" gives "<uuid>.eml". Parent
	 * directories are created, but the file itself is not. Each call yields a fresh name.
	 */
	public static File getFileWithSuffix(String parentPath, String suffix) {
		if (CommonUtils.isNotEmptyString(suffix)) {
			suffix = "." + suffix;
		} else {
			suffix = "";
		}

		String uuid = AppUtils.newUuid();
		File file = new File(parentPath, uuid + suffix);
		CommonUtils.mkdirsParent(file);
		return file;
	}
//@formatter:off

	public static void showCategoryPicker(Context context, final CategoryRow[] result, final Runnable onSelected) {
		// The list is sorted before "Unclassified" (id -1) is inserted, so that entry always stays
		// first. Titles are mapped from the same list, so indexes line up with items. No category
		// is preselected.
		List<CategoryRow> categories = CategoryCache.getInstance().getVisibleRows();
		CommonUtils.sortList(categories, Comparators.BY_CATEGORY_ORDER);

		CategoryRow none = new CategoryRow();
		none.id = -1;
		none.name = Strings.keepString("Unclassified");
		categories.add(0, none);

		showSingleChoiceDialog(context, null, categories, (List) CommonUtils.toList(mapList(categories, FieldGetters.categoryName)), null, result, onSelected);
	}

	private static View.OnCreateContextMenuListener createContextMenuListener(final WebView webView) {
		final Context context = webView.getContext();

		View.OnCreateContextMenuListener listener = new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				AppUtils.onCreateLinkMenu(context, webView, menu);
			}
		};
		return listener;
	}

	/**
	 * Checks all direct children before descending, so a direct child beats any deeper match.
	 * Deeper subtrees are searched in child order, depth first. The root itself is never tested,
	 * and null means no match.
	 */
	private static <T extends View> T findChildOfType(ViewGroup rootView, Class<T> type) {
		int count = rootView.getChildCount();

		for (int i = 0; i < count; i++) {
			View v = rootView.getChildAt(i);
			if (ReflectionUtils.isInstance(v, type)) {
				return (T) v;
			}
		}

		for (int i = 0; i < count; i++) {
			View v = rootView.getChildAt(i);
			if (v instanceof ViewGroup) {
				View found = findChildOfType(((ViewGroup) v), type);
				if (found != null) {
					return (T) found;
				}
			}
		}

		return null;
	}

	public static Integer getCategoryId(String actionId) {
		Integer categoryId = extractIntParam(actionId, "categoryId");
		return categoryId;
	}

	public static File getAttachmentFile(RefCountedFile item) {
		if (item == null) {
			return null;
		}

		return item.file;
	}

	public static PartialMessageDao getPartialHelper() {
		return DependencyLocator.get(PartialMessageDao.class);
	}

}
