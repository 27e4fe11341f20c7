package com.elmelia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.R;
import androidx.appcompat.widget.Toolbar;
import app.collections.MultiValueMap;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadLocalMap;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.CommonListeners;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.StringListUtils;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.fast.prototype.nav.customization.SaneBoxCache;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.sandbox.commons.PropertyFilters;
import com.elmelia.AccountHelper;
import com.elmelia.AppConstants;
import com.elmelia.AvatarDrawables;
import com.elmelia.CanvasDrawer;
import com.elmelia.Converter;
import com.elmelia.CryptoSettingsStore;
import com.elmelia.ExtraKeys;
import com.elmelia.MailMessage;
import com.elmelia.Notifier;
import com.elmelia.ObservableValue2;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListDiagnostics;
import com.elmelia.autoconfig.ConnectionSecurity;
import com.elmelia.autoconfig.ServerSettings;
import com.elmelia.autoconfig.SocketType;
import com.elmelia.channels.ChannelManager;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.errors.ErrorContext;
import com.elmelia.filter.FilterCriteria;
import com.elmelia.filter.MessageFilter;
import com.elmelia.mail.FolderPaths;
import com.elmelia.mail.MailAccounts;
import com.elmelia.models.AccountStore;
import com.elmelia.models.LocalFolders;
import com.elmelia.newmail.NotificationData;
import com.elmelia.poc.FolderRecord;
import com.elmelia.poc.MessageIndex;
import com.elmelia.poc.MessageRecord;
import com.elmelia.preferences.EncryptionRules;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.MessageKeys;
import com.elmelia.rules.RuleService;
import com.elmelia.stats.MessageCounts;
import com.elmelia.unsubscribe.UnsubscribeService;
import app.events.IntPairEvent;
import holder.Holder;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import javax.mail.Message;
import javax.mail.MessagingException;
import microsoft.exchange.webservices.data.MyXMLStreamException;
import my.javax.xml.stream.events.XMLEvent;
import my.org.json.JSONObject;

public class AppUtils {
	private static AccountStore accountCache;
	private static ChannelManager channelManager;
	private static boolean initialized;
	public static final boolean ENABLED = true;
	public static final int ONE = 1;
	public static Notifier sNotifier;
	public static final int MAX_ITEMS = 10;
	private static final String EMAIL_ADDRESS_PLACEHOLDER = "%EMAILADDRESS%";
	public static boolean debugFlag;
	public static boolean enableTrace;
	public static final int COLOR_ACCENT = 0xFF0A74FF;
	private static Bitmap cachedBitmap;
	private static String cachedString;
	private static UnsubscribeService unsubscribeService;
	/**
	 * The earliest and latest instants a Date can hold.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
	public static final String[] AUTH_CRAM_MD5 = { "CRAM-MD5" };
	private static Holder<Boolean> cleanupRunning = newHolder(Boolean.FALSE);
	public static String defaultEncoding = "base64";
	private static int cachedWidth = -1;
	private static int cachedHeight = -1;
	public static final boolean IS_RELEASE = RELEASE_MODE = !AppConstants.DEBUG;

	/**
	 * Turns an object graph into JSON by reflection. Public non-final fields go in under their own
	 * names, and public no-argument methods go in as "name()". Nested values are converted
	 * recursively when shouldVisit allows it.
	 */
	public static JSONObject toJsonObject(Object root, boolean fieldsOnly, Set<Object> visitedObjects) {
		if (root == null) {
			return null;
		}

		// The root joins visitedObjects before any member is read, so the set already holds it
		// while its members are checked for recursion.
		visitedObjects.add(root);

		Class<?> cls = root.getClass();

		JSONObject obj = new JSONObject();

		try {
			for (Field f : cls.getFields()) {
				int modifiers = f.getModifiers();
				if (Modifier.isPublic(modifiers) && !Modifier.isFinal(modifiers)) {
					Object value = f.get(root);
					if (shouldVisit(value, fieldsOnly, visitedObjects)) {
						value = toJsonObject(value, fieldsOnly, visitedObjects);
					}
					obj.b(f.getName(), value);
				}
			}
		} catch (Exception e) {
			// Reflection failures on fields, such as IllegalAccessException, are rethrown
			// unchecked, so this method declares no checked exceptions.
			throw new RuntimeException(e);
		}

		try {
			Method[] objectMethods0 = Object.class.getMethods();
			Method[] declaredMethods0 = cls.getMethods();
			// Skip the methods inherited from Object
			List<Method> declaredMethods = CommonUtils.newArrayList();
			for (Method m1 : declaredMethods0) {
				boolean found = false;
				for (Method m2 : objectMethods0) {
					// Method.equals also compares the declaring class, so a public method that a
					// class overrides (hashCode(), toString()) is not equal to Object's and passes
					// this filter. toString is dropped by name below; an overridden hashCode() is
					// still invoked and stored.
					if (m1.equals(m2)) {
						found = true;
						break;
					}
				}
				if (!found) {
					declaredMethods.add(m1);
				}
			}

			for (Method m : declaredMethods) {
				if ((m.getModifiers() & Modifier.PUBLIC) != Modifier.PUBLIC) {
					continue;
				}

				if (excludedMethodNames.contains(m.getName())) {
					continue;
				}

				if (m.getReturnType() == null) {
					continue;
				}

				// Only methods without parameters can be called with just the root, so all others
				// are skipped.
				if (CommonUtils.lengthOfObjects(m.getParameterTypes()) > 0) {
					continue;
				}

				Object value;
				try {
					value = m.invoke(root);
				} catch (Exception e) {
					// A getter that throws does not stop the dump. Its slot gets the text "[ERROR]
					// " followed by the exception, and the rest of the object is still written.
					value = "[ERROR] " + e.toString();
				}

				if (shouldVisit(value, fieldsOnly, visitedObjects)) {
					value = toJsonObject(value, fieldsOnly, visitedObjects);
				}

				obj.b(m.getName() + "()", value);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return obj;
	}

	private static final Set<String> excludedMethodNames = CommonUtils.setOf(new String[] { "toString", "clone" });


	public static <T> T notNull(T item) {
		if (item == null) {
			throw new RuntimeException("Unexpected 'null' value.");
		}
		return item;
	}

	public static void corruptAuthSettings(String account) {
		ProviderPair pair = getProviderSettings2(account);

		ProviderSettings incoming = pair.incoming;
		// Only accounts using token authentication are changed. Once the incoming side qualifies,
		// the outgoing side is overwritten too, whatever its own auth mode, and each side is saved
		// right after its fields are set.
		if (!incoming.isAuthToken) {
			return;
		}
		incoming.accessToken = "manually-corrupted";
		incoming.password = "manually-corrupted";
		incoming.saveSettings();

		ProviderSettings outgoing = pair.outgoing;
		outgoing.accessToken = "manually-corrupted";
		outgoing.password = "manually-corrupted";
		outgoing.saveSettings();
	}

	public static void trackList(String category, String format, List<?> objects) {
		if (Track.isDisabled(category)) {
			return;
		}

		String objectsDebugString = toDebugStringList(objects);
		Track.me(category, "%s %s", format, objectsDebugString);
	}

	public static AccountStore getModels() {
		// Looked up once and then reused. Later calls return the same instance.
		if (accountCache == null) {
			accountCache = DependencyLocator.getInstance3(AccountStore.class);
		}
		return accountCache;
	}

	public static EncryptionRules getPreferencesManager() {
		return DependencyLocator.getInstance3(EncryptionRules.class);
	}

	public static ProviderPair getProviderSettings2(String accountEmail) {
		return DependencyLocator.getInstance3(ProviderFinder.class).getServers(accountEmail);
	}

	public static RuleService getRulesService() {
		return DependencyLocator.getInstance3(RuleService.class);
	}

	private static IntPairEvent cryptoService;

	public static IntPairEvent getPgpService() {
		if (cryptoService == null) {
			cryptoService = DependencyLocator.getInstance3(IntPairEvent.class);
		}
		return cryptoService;
	}

	public static boolean isLockPasswordMatch(String entered) {
		Preferences p = Preferences.getCurrent();

		// An unset password and an empty or null entry count as a match. Otherwise the comparison
		// is exact and case-sensitive.
		if (StringUtils.isNullOrEmpty(entered) && StringUtils.isNullOrEmpty(p.lockPassword)) {
			return true;
		}

		return entered.equals(p.lockPassword);
	}

	public static boolean isYahooHost(String host) {
		return StringUtils.containsIgnoreCase(host, ".yahoo.");
	}

	public static void notifyObservers(List<Observer> observers, Observable obj, Object arg) {
		for (Observer observer : observers) {
			observer.update(obj, arg);
		}
	}

	public static void removeMatchingNewMail(List<NotificationData> emails, String accountEmail, String folderPath) {
		Iterator<NotificationData> it = emails.iterator();
		// Removal goes through the iterator, so the list is not modified behind the loop.
		while (it.hasNext()) {
			NotificationData email = it.next();
			if (matchesEmailAndPath(email, accountEmail, folderPath)) {
				it.remove();
			}
		}
	}

	public static void prefixErrorDescription(ErrorContext errorContext, String prefix) {
		if (errorContext == null) {
			return;
		}

		// With details "refused" and prefix "SMTP" the result is "SMTP: refused". Empty details
		// give just the prefix, with no trailing colon.
		boolean shouldAppend = !CommonUtils.isEmptyString(errorContext.details);
		if (shouldAppend) {
			errorContext.details = prefix + ": " + errorContext.details;
		} else {
			errorContext.details = prefix;
		}
	}

	public static boolean isShowSentHavingReports() {
		Preferences p = Preferences.getCurrent();

		return p.showSentHavingReports;
	}

	public static boolean isEqual(String s1, String s2) {
		return CommonUtils.equal(s1, s2);
	}

	static Holder getAccountStore() {
		return cleanupRunning;
	}

	public static void assertTrue(boolean value) {
		if (value != true) {
			throw new RuntimeException("Assertion fail. Expected 'true', was 'false'.");
		}
	}

	/**
	 * Counts non-overlapping matches, because each search resumes after the end of the previous
	 * hit. For example, "aaaa" with "aa" gives 2, not 3.
	 */
	public static int countOccurrences(String template, String substring) {
		if (CommonUtils.isEmptyString(template)) {
			return 0;
		}

		// An empty substring would be found again at the same offset forever, so it counts as
		// zero.
		if (CommonUtils.isEmptyString(substring)) {
			return 0;
		}

		int count = 0;
		int offset = 0;
		while (true) {
			int n = template.indexOf(substring, offset);
			if (n == -1) {
				break;
			}
			count++;
			offset = n + substring.length();
		}

		return count;
	}

	public static void reportBugRow(String message, SpecialFolderRow row) {
		logObject("Bug2", message, row);
	}

	public static List<String> getReceivableAccounts(String accountEmail) {
		List<String> res = CommonUtils.newArrayList();

		for (String email : AccountHelper.getEmailList()) {
			// Only IMAP accounts are kept, in the order getEmailList returns them.
			if (ProtocolNames.isImap(MailAccounts.encodeText(email))) {
				res.add(email);
			}
		}

		return res;
	}

	public static CryptoSettingsStore getAccountService() {
		return DependencyLocator.getInstance3(CryptoSettingsStore.class);
	}

	public static String getUsernameTemplate(ServerSettings serverSettings) {
		String username = serverSettings.username;

		// Only the two known placeholders are accepted. Any other value, null included, raises
		// UnexpectedException.
		if (CommonUtils.equal(username, EMAIL_ADDRESS_PLACEHOLDER)) {
			return "{email}";
		}
		if (!CommonUtils.equal(username, "%EMAILLOCALPART%")) {
			throw new UnexpectedException(username);
		}
		return "{local-part}";
	}

	public static SaneBoxCache getNavCustomization() {
		return SaneBoxCache.getInstance();
	}

	public static void hideViews(View... views) {
		CommonUtils.setGone(views);
	}

	private static final Locale RUSSIAN_LOCALE = new Locale("ru", "RU");

	public static boolean isCurrentAccount(String emailAddress) {
		String sleeperEtalonId = LocalFolders.getDraftsFolderId();
		return StringUtils.equals(sleeperEtalonId, emailAddress);
	}

	@SafeVarargs
	public static <T> List<T> concatLists(List<T>... lists) {
		List<T> r = CommonUtils.newArrayList();
		for (List<T> list : lists) {
			// Null lists are skipped. The result is a new list in argument order.
			if (list == null) {
				continue;
			}
			r.addAll(list);
		}
		return r;
	}

	public static void disposeObject(Object obj) {
		CommonUtils.notifyAllQuietly(obj);
	}

	public static Date getCurrentDate() {
		return new Date();
	}

	public static <T> List<T> filterWithArgs(List<T> items, Object... args) {
		return PropertyFilters.removeMatching(items, args);
	}

	public static void saveAccountSignature(AccountSignatureRow accountSignature) {
		getRepository().makeDefault(accountSignature);
	}

	public static void showChoiceDialog(Context context, List<CharSequence> items, DialogInterface.OnClickListener callback) {
		showSingleChoiceDialog(context, CommonUtils.toTypedArray(items, CharSequence.class), callback);
	}

	public static String formatAddressList(String ids) {
		// Null or empty input gives null, not an empty string.
		if (StringUtils.isNullOrEmpty(ids)) {
			return null;
		}

		String[] chunks = StringListUtils.splitBase64(ids);
		String res = joinWithComma(chunks);
		return res;
	}

	static void attachDrawable(EditTextDecorator decorator, EditText text, StateListDrawable drawable) {
		doAttachDrawable(decorator, text, drawable);
	}

	public static void assertUiThread() {
		if (!isUiThread()) {
			throw new RuntimeException(Strings.localize("Should run on UI thread."));
		}
	}

	public static int getMessageCount(String email, String[] ids, String path, boolean flag, int mode, FilterCriteria criteria) {
		MessageIndex index = getMessageIndex();
		// The order of checks decides which counter answers. This fixed path always counts from
		// the index, before the special-folder test could send it to countInFolder. Cached
		// per-account counts are used only when no earlier rule applies.
		if (CommonUtils.equal(path, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/1")) {
			return index.countMessages(ids, path, flag, mode, criteria);
		}
		if (FolderPaths.isSpecial(path)) {
			return index.countInFolder(ids, path, criteria);
		}
		if (useIndexCount(flag, mode)) {
			return index.countMessages(ids, path, flag, mode, criteria);
		}
		// The combined account has a single aggregate count, so the path is not consulted here.
		if (isCombinedAccount(email)) {
			return MessageCounts.getCombinedCount();
		}
		return MessageCounts.getCount(email, path);
	}

	public static void reportBugList(String message, List<?> list) {
		trackList("Bug2", message, list);
	}

	public static List<String> getOtherReceivableAccounts(String excludedEmail) {
		List<String> res = CommonUtils.newArrayList();

		for (String email : AccountHelper.getEmailList()) {
			// Same as the IMAP filter above, but also drops the given account.
			if (CommonUtils.equal(email, excludedEmail) || !ProtocolNames.isImap(MailAccounts.encodeText(email))) {
				continue;
			}
			res.add(email);
		}

		return res;
	}

	public static CryptoSettingsRow getCryptoSettings(String email) {
		return getAccountService().getSettings(email);
	}

	public static void sortList(List<?> items) {
		CommonUtils.removeFirst(items);
	}

	public static void setThreadPriority(boolean toBackground) {
		if (toBackground) {
			// Stored in a thread-local map, so this affects only the calling thread. Passing false
			// clears the value by putting null.
			ThreadLocalMap.putValue(ExtraKeys.dontTalkToServer, CommonListeners.lock);
		} else {
			ThreadLocalMap.putValue(ExtraKeys.dontTalkToServer, null);
		}
	}

	public static void showSingleChoiceDialog(Context context, CharSequence[] items, DialogInterface.OnClickListener callback) {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
		// -1 means no item starts checked.
		d.setSingleChoiceItems(items, -1, callback);
		d.show();
	}



	public static String joinWithComma(String[] ids) {
		if (ids == null) {
			return null;
		}
		String[] chunks = AddressUtils.toUnicodeAddresses(ids);
		String res = StringUtils.join(chunks, ", ");
		return res;
	}

	static boolean hasDrawable(EditTextDecorator decorator, StateListDrawable drawable) {
		return checkDrawable(decorator, drawable);
	}

	public static void registerChannelListener(ServiceFacade serviceFacade, MailMessage mailMessage, TaskCallback callback) {
		serviceFacade.executeWithCallback(mailMessage, callback);
	}

	public static void addRootFolder(String email) {
		FolderRecord folder = new FolderRecord();
		folder.email = email;
		folder.path = FolderPaths.DEFAULT_FOLDER;
		folder.name = null;
		folder.selected = false;
		addFolder("/", folder);
	}

	public static String formatPgpError(PgpServiceException e) {
		String s = "Crypto Plugin: " + e.title + "\n\n";
		return s + e.details;
	}

	private static Toolbar findToolbar(MdActivity activity) {
		View container = activity.findViewById(R.id.action_bar_container);
		// The appcompat action bar container is searched first, then the app's own bar. Returns
		// null when neither view is present.
		if (container != null) {
			return findChildOfType((ViewGroup) container, Toolbar.class);
		}
		View view = activity.findViewById(com.jalnetor.commonslibrary.R.id.my_action_bar);
		if (view != null) {
			return (Toolbar) view;
		}
		return null;
	}

	public static Locale getAppLocale() {
		String language = Preferences.getGlobal().language;
		if (language != null) {
			// Only the language is set, with no country. Without a stored language, the device
			// default is used.
			return new Locale(language);
		}
		return Locale.getDefault();
	}

	public static UnsubscribeService getUnsubscribeService() {
		if (unsubscribeService == null) {
			unsubscribeService = DependencyLocator.getInstance3(UnsubscribeService.class);
		}
		return unsubscribeService;
	}

	public static String getMessageKey(Object message) throws MessagingException {
		if (message == null) {
			return null;
		}
		// Null gives null, but any object that is not a javax.mail Message raises
		// UnexpectedException.
		if (!(message instanceof Message)) {
			throw new UnexpectedException(message.getClass());
		}
		return MessageKeys.INSTANCE.getKey((Message) message);
	}

	public static <Key, T> MultiValueMap<Key, T> groupByKey(List<T> items, Converter<T, Key> keyReader) {
		return CommonUtils.groupBy(items, keyReader);
	}

	public static boolean isEmptyFilter(MessageFilter filter) {
		// A null filter counts as empty.
		if (filter == null) {
			return true;
		}
		if (filter.isEmpty()) {
			return true;
		}
		return false;
	}

	public static com.elmelia.channels.ChannelManager getChannelManager() {
		if (channelManager == null) {
			channelManager = DependencyLocator.getInstance3(ChannelManager.class);
		}
		return channelManager;
	}

	private static float computeScale(float w, float h, float width, float height) {
		// Takes the smaller ratio so both sides fit. For w=100, h=50 and a 200x200 target, the
		// ratios are 0.5 and 0.25, so 0.25 is returned.
		float scaleH = w / width;
		float scaleV = h / height;
		return Math.min(scaleH, scaleV);
	}

	public static <Key,T>  MultiValueMap<Key,T> createKeyedMap() {
		return CommonUtils.newMultiMap();
	}

	public static boolean isEmptyView(TextView v) {
		return v.getText().length() == 0;
	}

	public static <T> List<T> concatArrays(T[]... arrays) {
		List<T> list = CommonUtils.newArrayList();
		for (T[] array : arrays) {
			// Null arrays are skipped. Items keep argument order.
			if (array == null) {
				continue;
			}
			for (T item : array) {
				list.add(item);
			}
		}
		return list;
	}

	public static String[] concatStringArrays(String[]... arrays) {
		// Total length is summed first so the result is allocated once. Entries then keep the
		// order of the input arrays.
		int size = 0;
		for (String[] x : arrays) {
			size += CommonUtils.lengthOfObjects(x);
		}
		String[] r = new String[size];
		int i = 0;
		for (String[] x : arrays) {
			// Empty or null arrays contribute nothing and are skipped.
			if (CommonUtils.isEmptyArray(x)) {
				continue;
			}
			for (int j = 0; j < x.length; j++) {
				r[i++] = x[j];
			}
		}
		return r;
	}

	public static <T> ObservableValue2<T> newObservableValue() {
		return new ObservableValue2<T>();
	}

	public static void reverseList(List<?> list) {
		CommonUtils.removeLast(list);
	}

	public static void setElevationCompat(View view, float n) {
		if (view == null) {
			return;
		}

		// setElevation exists only from API 21. On older versions the call does nothing.
		if (Build.VERSION.SDK_INT >= 21) {
			view.setElevation(n);
		}
	}

	public static void refreshView(View view) {
		Context context = view.getContext();
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the keyboard request as not explicitly made by the user, so the
		// system may hide the keyboard on its own.
		manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	private static ConnectionSecurity toAutoconfigSecurity(SocketType socketType) {
		if (socketType == SocketType.SSL) {
			return ConnectionSecurity.SSL;
		}

		if (socketType == SocketType.STARTTLS) {
			return ConnectionSecurity.STARTTLS;
		}

		if (socketType == SocketType.PLAIN) {
			return ConnectionSecurity.PLAIN;
		}

		// Reached for null or any socket type not listed above, so a new SocketType must be mapped
		// here before it is used.
		throw new UnexpectedException(socketType);
	}

	static Bitmap getContactBitmap(ContactInfo contact) {
		return createContactBitmap(contact);
	}

	public static void addChannelListener(String name, MailMessage message) {
		ServiceFacade channel = new ServiceFacade(name);
		channel.executeAsync(message);
	}

	public static Drawable makeCircleDrawable(final Bitmap bitmap) {
		MessageListDiagnostics.drawableTimer.start();
		try {
			final int size = DpUtils.toPx(40);

			Shape shape = new Shape() {
				private AvatarDrawables.BitmapCache cache = new AvatarDrawables.BitmapCache();

				@Override
				public void draw(Canvas canvas, final Paint paint) {
					// Anti-aliasing smooths the edge of the circular clip.
					paint.setAntiAlias(true);

					final float width = getWidth();
					final float height = getHeight();

					CanvasDrawer drawer = new CanvasDrawer() {
						@Override
						public void draw(Canvas canvas) {
							MessageListDiagnostics.drawTimer.start();

							try {

								Path path = new Path();
								float cx = width / 2f;
								float cy = height / 2f;
								float r = Math.min(width, height) / 2f;
								path.addCircle(cx, cy, r, Path.Direction.CW);
								// The circular clip must be set before drawBitmap, or the square
								// corners of the picture would stay visible.
								canvas.clipPath(path);

								Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
								// The source bitmap is scaled into a fixed 40dp square regardless
								// of its own pixel size.
								Rect dst = new Rect(0, 0, size, size);
								canvas.drawBitmap(bitmap, src, dst, paint);

							} finally {
								MessageListDiagnostics.drawTimer.stop();
							}

						}
					};

					// Each Shape instance keeps its own bitmap cache, and the drawer is handed to
					// it rather than painted directly.
					cache.drawCached(canvas, width, height, drawer);
				}
			};

			ShapeDrawable d = new ShapeDrawable(shape);
			return d;
		} finally {
			// This timer covers only building the drawable. Actual painting is timed separately by
			// drawTimer on every draw.
			MessageListDiagnostics.drawableTimer.stop();
		}
	}

	public static String formatXmlError(MyXMLStreamException e) {
		// A null exception yields null rather than an empty string.
		if (e == null) {
			return null;
		}

		StringWriter stringWriter = new StringWriter();
		// Earlier events are written first and the failing event last, so the output ends where
		// parsing stopped. Null events are skipped.
		for (XMLEvent event : e.prevEvents) {
			if (event == null) {
				continue;
			}
			writeEventSafely(stringWriter, event);
		}

		XMLEvent event = e.presentEvent;
		if (event != null) {
			writeEventSafely(stringWriter, event);
		}

		String xml = stringWriter.toString();
		return xml;
	}

	public static int getActionMasked(MotionEvent event) {
		int action = event.getAction();
		// Strips the pointer-index bits. For example, a second finger going down gives 0x0105, and
		// the mask yields 0x05 (ACTION_POINTER_DOWN).
		int actionMasked = action & MotionEvent.ACTION_MASK;
		return actionMasked;
	}

	public static String formatDateRange(boolean anyDate, Date fromDate, Date toDate) {
		if (anyDate) {
			// When any date is allowed, both dates are ignored and may be null.
			return Strings.keepString("Any date");
		}

		String dateFrom = DateUtils.toDateOnlyString(fromDate);
		String dateTo = DateUtils.toDateOnlyString(toDate);

		String r = String.format("%s - %s", dateFrom, dateTo);
		return r;
	}

	public static SqlDatabase getDatabase() {
		return DependencyLocator.getInstance3(DatabaseManager.class).getMainDatabase();
	}

	public static String formatIdList(MessageRecord m) {
		String from = AddressUtils.getEmailAddress(CommonUtils.firstElement(m.fromAddresses));
		return from;
	}

	/**
	 * Counts items per key. For example, keys a, b, a give {a=2, b=1}.
	 */
	public static <O, T> Map<T, Integer> countByKey(List<O> items, Converter<O, T> fieldReader) {
		Map<T, Integer> res = CommonUtils.newHashMap();
		for (O item : items) {
			T value = fieldReader.get(item);
			Integer m = res.get(value);
			if (m == null) {
				m = 0;
			}
			m++;
			res.put(value, m);
		}
		return res;
	}

	public static boolean isEmptyText(CharSequence text) {
		if (text == null) {
			return true;
		}
		return text.length() == 0;
	}


}
