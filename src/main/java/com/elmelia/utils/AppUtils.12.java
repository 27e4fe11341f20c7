package com.elmelia.utils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceResponse;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalnetor.clouds.onedrive.OneDriveCloudPreference;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.Stopwatch;
import com.jalnetor.commons.paths.StorageLayout;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.Account;
import com.jalnetor.database.repository.Record;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.activity.messagecompose.ListWithSelection;
import com.elmelia.activity.messageslist.MessageListState;
import com.elmelia.Strings;
import com.elmelia.content.QueuedTask;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.PairKey;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.AttachmentFileSaver;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.Converter;
import com.elmelia.FieldGetters;
import com.elmelia.AccountSettings;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.PairPredicate;
import com.elmelia.AppConstants;
import com.elmelia.Layouts;
import com.elmelia.models.Identity;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.AccountStore;
import com.elmelia.channels.ChannelManager;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.poc.MessageFlagsRow;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.QueryBuilder;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.cache2.RowTracking;
import com.elmelia.activity.messagecompose.ComposeField;
import com.elmelia.activity.messagecompose.IdentityInfo;
import com.elmelia.autocompletion.AsyncLoadingCache;
import com.elmelia.filter.MailFilter;
import com.elmelia.filter.Filter2;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.eventing.EventBus;
import com.elmelia.mail.MailTypes;
import com.elmelia.styling.StyleColor;
import app.collections.Pair;
import collections.Triple;
import app.pending.PendingCounterRegistry;
import app.reflect.FieldAccessor;
import holders.Holder;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.search.SearchTerm;
import javax.mail.util.SharedFileInputStream;

public class AppUtils {

    private static AttachmentFileSaver attachmentFileSaver;
    private static LocalFolders localFolders;
    private static ChannelManager channelManager;
    private static final String EMAIL_ADDRESS_PLACEHOLDER = "%EMAILADDRESS%";
    public static int elevationSmall;
    public static int elevationMedium;
    public static int elevationLarge;
    private static VirtualFolderParamsCache filterManager;
    private static PendingCounterRegistry pendingCounters;
    private static GroupStore groupStore;
    private static AccountSettings accountSettings;
    private static DraftMessageRepository model;
    private static AccountStore accountStore;

    /**
     * Seeded from the clock, so sequences differ between runs.
     */
    public static Random sRandom = new Random(System.currentTimeMillis());
    private static Holder<Boolean> cleanupRunning = newHolder(Boolean.FALSE);

    public static final boolean DISABLED_FLAG = false;

    public static final Object LOCK = new Object();

    public static DisplayMode displayMode = DisplayMode.Mode1;
    public static StyleColor styleColor = StyleColor.ColorPrimaryDark;
    public static ListMode listMode = ListMode.Mode2;
    public static boolean optionEnabled = false;
    public static final Stopwatch stopwatch = new Stopwatch();

    /**
     * Tasks submitted here run one at a time, in submission order.
     */
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Weak keys let an entry disappear once its ContactInfo is no longer strongly reachable
     * elsewhere.
     */
    private static WeakHashMap<ContactInfo, Bitmap> sBitmapCache = AndroidUtils.newWeakHashMap();
    public static boolean initialized = false;
    public static boolean active = true;

    public static enum NavigationTarget {
        SwitchToAccount,
        GoToInbox,
    }

    public static enum DisplayMode {
        Mode1,
    }

    public static enum ListMode {
        Mode1,
        Mode2,
    }

    public static void notifyProviderSettings(ProviderPair providerPair) {
        List<ProviderSettings> providerSettings = AndroidUtils.listOfArray(
                new ProviderSettings[]{providerPair.incoming, providerPair.outgoing});
        DependencyLocator.getInstance3(ProviderSettingsCache.class).updateAllSettings(providerSettings);
    }

    /**
     * Runs under FolderCounter.lock, so the lookup and the tracking update happen as one step for
     * code that locks the same object. When no sync row exists, the current tracking for this key
     * is left as it was.
     */
    public static void refreshPocSession(String pairKey) {
        synchronized (FolderCounter.lock) {
            PairKey pair = PairKey.parse(pairKey);
            MessageFlagsRow row = AndroidUtils.firstOrNull(AppUtils.getPocManager().findSyncEntries(MessageFlagsRow.class,
                    AndroidUtils.listOfArray(new String[]{pair.value})));
            if (row != null) {
                TrackingOperations.setRowTracking(pairKey, new RowTracking(row));
            }
        }
    }

    /**
     * Removes and returns whichever entry the map iterates first, so which one that is depends on
     * the map type. Returns null on an empty map.
     */
    public static <K, V> Map.Entry<K, V> pollEntry(Map<K, V> map) {
        Map.Entry<K, V> entry = AndroidUtils.first(map.entrySet());
        if (entry == null) {
            return null;
        }
        map.remove(entry.getKey());
        return entry;
    }

    /**
     * Network exceptions are dropped; everything else is tracked.
     */
    public static void reportException(Exception e) {
        if (isNetworkException(e)) {
            return;
        }
        Track.it(e);
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams, or the cast throws. Setting
     * them back makes the new rule take effect.
     */
    public static void alignLeftTo(View view, int target) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams(view);
        layout.addRule(RelativeLayout.ALIGN_LEFT, target);
        view.setLayoutParams(layout);
    }


    /**
     * True for an empty list; otherwise every field must have sortOrder 2.
     */
    public static boolean allAreDone(List<ComposeField> list) {
        for (ComposeField item : list) {
            if (item.sortOrder != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies only to storage layout versions 2 and below.
     */
    public static void ensureNoMediaFolder() {
        if (StorageLayout.getVersion() <= 2) {
            File folder = AndroidUtils.newFileFromPath(StorageLayout.FilesV2Layout.getRoot());
            createNoMediaFolder(folder);
        }
    }

    /**
     * Matching direct children are collected before any recursion, so the results run level by
     * level within each subtree. The root itself is never tested, and a matching ViewGroup is
     * still searched for nested matches.
     */
    private static void findViewsById(ViewGroup root, int id, List<View> views) {
        final int childCount = root.getChildCount();
        // Perform a shallow search before the deeper dive.
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child.getId() == id) {
                views.add(child);
            }
        }
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                findViewsById((ViewGroup) child, id, views);
            }
        }
    }

    private static BookmarkCache cachedAccountService;

    /**
     * Cached only once the lookup returns non-null; a null result is looked up again on the next
     * call.
     */
    public static BookmarkCache getSingleton() {
        if (cachedAccountService == null) {
            cachedAccountService = DependencyLocator.getInstance3(BookmarkCache.class);
        }
        return cachedAccountService;
    }

    /**
     * mutate() lets the color filter apply to this instance only, not to other drawables loaded
     * from the same resource. SRC_ATOP keeps the icon's alpha and replaces its color.
     */
    public static Drawable getTintedDrawable(int resourceId, int color) {
        Drawable icon = AndroidUtils.getDrawableById(resourceId).mutate();
        icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return icon;
    }


    /**
     * labels and values are parallel lists: the label at each position pairs with the value string
     * at the same position, "0" to "4".
     */
    public static void addSortOptions(List<String> labels, List<String> values) {
        labels.add(Strings.getSortOption0());
        values.add(AndroidUtils.toStringOrNull(Integer.valueOf(0)));

        labels.add(Strings.getSortOption1());
        values.add(AndroidUtils.toStringOrNull(Integer.valueOf(1)));

        labels.add(Strings.getSortOption2());
        values.add(AndroidUtils.toStringOrNull(Integer.valueOf(2)));

        labels.add(Strings.getSortOption3());
        values.add(AndroidUtils.toStringOrNull(Integer.valueOf(3)));

        labels.add(Strings.getSortOption4());
        values.add(AndroidUtils.toStringOrNull(Integer.valueOf(4)));
    }

    public static String subscribedUrl(String name) {
        return String.format("subscribed://%s", name);
    }

    /**
     * With duplicate b values the later triple overwrites the earlier one, so the last one wins.
     */
    public static <T1, T2, T3> Map<T2, Triple<T1, T2, T3>> indexByB(List<Triple<T1, T2, T3>> l) {
        Map<T2, Triple<T1, T2, T3>> map = AndroidUtils.newHashMap();
        for (Triple<T1, T2, T3> triple : l) {
            map.put(triple.b, triple);
        }
        return map;
    }

    /**
     * True on API level 19 and up.
     */
    public static boolean isAvailable() {
        return AppVersion.getSdkVersion() >= 19;
    }

    public static MimeMessage loadMimeMessage(String fileToLoad, boolean oldSaving) throws IOException, MessagingException {
        return readMimeFile(new File(fileToLoad), oldSaving);
    }

    public static void deleteRow(QueryBuilder builder, String id) {
        builder.whereKey(id);
    }

    /**
     * Matches on the row id. A hit is replaced in place, which keeps list order; otherwise the
     * element is appended.
     */
    public static <T extends Record> void replaceOrAdd(List<T> list, T element) {
        int index = AndroidUtils.indexOfProperty(list, element.id, FieldGetters.dbRowId);
        if (index != -1) {
            list.set(index, element);
        } else {
            list.add(element);
        }
    }

    public static void applyBackground(View control) {
        setElevationCompat(control, elevationLarge);
        if (Preferences.isDefaultTheme()) {
            control.setBackgroundColor(0xfff0f0f0);
        } else {
            control.setBackgroundColor(0xff404040);
        }
    }

    /**
     * The cast is unchecked, so a wrong type fails at the caller's assignment, not here.
     */
    public synchronized static <T> T removeCached(String key) {
        return (T) cache.remove(key);
    }

    private static Map<String, Object> cache = AndroidUtils.newHashMap();


    /**
     * setTransactionSuccessful is reached only if the runnable returns normally. An exception
     * skips it, so endTransaction rolls back, and endTransaction always runs.
     */
    public static void runInTransaction(SqlDatabase db, Runnable runnable) {
        db.beginTransaction();
        try {
            runnable.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void alignParentLeft(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams(view);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(layoutParams);
    }

    /**
     * False when the address has no account preferences.
     */
    public static boolean canUndoSent(String email) {
        AccountPreferences prefs = AccountPreferences.forEmail(email);
        if (prefs == null) {
            return false;
        }
        return prefs.canUndoSent;
    }

    /**
     * An empty .nomedia file tells the Android media scanner to skip this folder. An IOException
     * is rethrown unchecked.
     */
    private static void createNoMediaFolder(File folder) {
        try {
            AndroidUtils.mkdirs2(folder);
            FileStreamUtils.writeStringToFile("", AndroidUtils.newChildFile(folder, ".nomedia"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The name is lowercased but the keys are not, so keys must be lowercase and carry no leading
     * dot. A name equal to a key, such as "pdf", matches, as does "Scan.PDF" for key "pdf". When
     * several keys fit, as "gz" and "tar.gz" both do for "a.tar.gz", the map's iteration order
     * decides which value comes back.
     */
    private static Integer findByExtension(Map<String, Integer> map, String fileName) {
        if (AndroidUtils.isEmptyString(fileName)) {
            return null;
        }
        fileName = fileName.toLowerCase();
        for (String extension : map.keySet()) {
            if (fileName.equals(extension)) {
                return map.get(extension);
            }
            if (fileName.endsWith("." + extension)) {
                return map.get(extension);
            }
        }
        return null;
    }

    /**
     * Weighted sum scaled by 1000, giving 0 to 255. Pure white gives 255000 / 1000 = 255, and pure
     * red gives 255 * 299 / 1000 = 76.
     */
    public static int getBrightness(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Perceived brightness with weighted RGB channels.
        return (r * 299 + g * 587 + b * 114) / 1000;
    }

    public static List<String> extractAddresses(List<Identity> identities) {
        ArrayList<String> r = new ArrayList<String>();
        for (Identity a : identities) {
            r.add(a.address);
        }
        return r;
    }

    private static Bitmap cachedBitmap;

    public static OfflineMailboxMessageRepository getPocManager() {
        return DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
    }

    public static String getDeveloperEmail() {
        return "developer@mail.example";
    }

    /**
     * As with indexByB, the last triple with a given c wins.
     */
    public static <T1, T2, T3> Map<T3, Triple<T1, T2, T3>> indexByC(List<Triple<T1, T2, T3>> l) {
        Map<T3, Triple<T1, T2, T3>> map = AndroidUtils.newHashMap();
        for (Triple<T1, T2, T3> triple : l) {
            map.put(triple.c, triple);
        }
        return map;
    }

    /**
     * Exact, case-sensitive comparison; null counts as not the combined inbox.
     */
    public static boolean isNotCombinedInbox2(String accountPath) {
        return !"combined-inbox@".equals(accountPath);
    }

    /**
     * With a SharedFileInputStream, JavaMail can read content through the shared stream instead of
     * copying it into memory, so the stream has to stay open while the message is in use.
     */
    public static MimeMessage parseMimeMessage(SharedFileInputStream is) throws IOException, MessagingException {
        return new MimeMessage(null, is);
    }

    public static void deleteRowsByNames(QueryBuilder builder, String... names) {
        builder.whereName(names);
    }

    public static void saveSignature(AccountSignatureRow existing) {
        getRepository().saveRow(existing);
    }

    /**
     * Clears every view in the list first, so afterwards target is the only selected one even if
     * it is not in the list.
     */
    public static <T extends View> void selectOnly(List<T> list, View target) {
        for (T v : list) {
            v.setSelected(false);
        }
        target.setSelected(true);
    }

    public static <T0, T1> Pair<T0, T1> pairOf(T0 a, T1 b) {
        return new Pair<T0, T1>(a, b);
    }

    public static void assertTestMode() {
        if (!AppConstants.showBanner) {
            throw new RuntimeException("TEST");
        }
    }

    public static void alignParentRight(View view) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams(view);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setLayoutParams(layout);
    }

    /**
     * Null is allowed and does nothing.
     */
    public static void release(QueuedTask queuedTask) {
        if (queuedTask != null) {
            queuedTask.finish();
        }
    }

    public static void deleteFile2(File file) {
        AndroidUtils.mkdirsParent(file);
    }

    /**
     * Lists with no match are left out, so the result can be shorter than the input and its
     * positions need not line up with it.
     */
    public static List<ListWithSelection<IdentityInfo>> collectMatching(List<List<IdentityInfo>> identities,
            Converter<IdentityInfo, Boolean> predicate) {
        List<ListWithSelection<IdentityInfo>> r = AndroidUtils.newArrayList();
        for (List<IdentityInfo> list : identities) {
            IdentityInfo match = findFirstMatching(list, predicate);
            if (match != null) {
                r.add(new ListWithSelection<IdentityInfo>(list, match));
            }
        }
        return r;
    }

    /**
     * Result is between 0 and 255, because each brightness is.
     */
    public static int getBrightnessDifference(int color1, int color2) {
        int c1 = getBrightness(color1);
        int c2 = getBrightness(color2);

        return Math.abs(c1 - c2);
    }

    /**
     * The response has no body. The status code and reason phrase can only be set from API 21, so
     * older versions keep the default status.
     */
    public static WebResourceResponse createEmptyResponse() {
        WebResourceResponse response = new WebResourceResponse("application/octet-stream", "utf-8", null);
        if (Build.VERSION.SDK_INT >= 21) {
            response.setStatusCodeAndReasonPhrase(204, "No content");
        }
        return response;
    }

    public static int getMailboxCount() {
        return Layouts.instance.getOrientation();
    }

    public static <T> T getSystemService2(Context context, String service) {
        return (T) context.getSystemService(service);
    }

    public static int indexOfInt(int[] list, int element) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == element) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isNotMatch(MailFilter params) {
        return !AppUtils.isFilterEmpty(params);
    }

    /**
     * The stream is closed even when parsing fails.
     */
    public static MimeMessage loadMimeMessageFromFile(File file) throws IOException, MessagingException {
        InputStream is = openFileStream(file);
        try {
            return readMimeMessage(is);
        } finally {
            is.close();
        }
    }

    public static void deleteRowsByIds(QueryBuilder builder, String... ids) {
        builder.whereKey(ids);
    }

    public static void importFile(String folderDisplayName, String accountEmail, String folderFullName, File eml) throws Exception {
        File emlFixed = eml;
        AndroidUtils.mkdirsParent(emlFixed);
        Task task = TaskFactory2.saveAsEmlToFile(accountEmail, folderFullName, emlFixed);
        sendViaChannel(folderDisplayName, task);
    }

    public static void selectOnlyFromArray(View[] hf, View targetView) {
        for (View header : hf) {
            header.setSelected(false);
        }
        targetView.setSelected(true);
    }

    /**
     * Rejects negative input. Integer.MAX_VALUE still wraps to Integer.MIN_VALUE.
     */
    private static int incrementNonNegative(int value) {
        if (value < 0) {
            throw new UnexpectedException(Integer.valueOf(value));
        }
        value = value + 1;
        return value;
    }

    public static void resetTextView(TextView view) {
    }

    public static void alignRightTo(View view, int target) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams(view);
        layout.addRule(RelativeLayout.ALIGN_RIGHT, target);
        view.setLayoutParams(layout);
    }

    public static void toggleCheckBox2(CheckBox checkbox) {
        boolean checked = checkbox.isChecked();
        checked = !checked;
        checkbox.setChecked(checked);
    }

    public static void deleteRecursively(String path) {
        AndroidUtils.touchPath(path);
    }

    /**
     * The search starts at the parent, so control itself is never returned; the nearest matching
     * ancestor wins, and null means none.
     */
    public static <T extends View> T findAncestor(ViewGroup control, Class<T> clazz) {
        ViewParent parent = control.getParent();
        while (parent != null) {
            if (clazz.isInstance(parent)) {
                return (T) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public static EventBus getEventBus(MessageListState s) {
        return s.getChanges();
    }

    /**
     * The one-element arrays act as out parameters; only index 0 is written.
     */
    public static void classifyMessage(Message message, boolean[] inputEncrypted, boolean[] inputSigned) throws MessagingException {
        classifyContentType(getContentType(message), inputEncrypted, inputSigned);
    }

    public static String getLabel() {
        return AndroidUtils.getPackageName3();
    }

    public static <T> T getViewTag(View view) {
        return (T) view.getTag();
    }

    /**
     * Compares by reference, not equals(), so an equal but distinct object is not found.
     */
    public static <T> int indexOfObject(T[] list, T element) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == element) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null array counts as empty.
     */
    public static <T> boolean isEmptyArray(T[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    public static MimeMessage readMimeMessage(InputStream s) throws IOException, MessagingException {
        return new MimeMessage(null, s);
    }

    public static void deleteRowByKey(QueryBuilder builder, String id) {
        builder.whereName(id);
    }

    /**
     * The stream is closed even if writing fails, which can leave a partly written file.
     */
    public static void saveMessageToFile(Message message, File file) throws FileNotFoundException, MessagingException, IOException {
        OutputStream fos = openOutputStream2(file);
        try {
            saveAsEml(message, fos);
        } finally {
            fos.close();
        }
    }

    /**
     * A null EditText is ignored. Otherwise the tag1 tag must hold BooleanFlags.
     */
    public static void setFirstFlag(EditText editText, boolean b) {
        if (editText == null) {
            return;
        }
        BooleanFlags f = AndroidUtils.castUnchecked(editText.getTag(com.jalnetor.commonslibrary.R.id.tag1));
        f.enabled.setValue(b);
    }

    /**
     * Unboxing throws on a null element.
     */
    public static long[] toLongArray(List<Long> list) {
        int sizeOf = AndroidUtils.sizeOf(list);
        long[] array = new long[sizeOf];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public static <T> List<T> setFieldOnEach(List<T> list, String path, Object value) {
        List<T> r = AndroidUtils.newArrayList();
        for (T t : list) {
            FieldAccessor.writeField(t, path, value);
        }
        return r;
    }

    public static File getFileFor(Account account) {
        return getAppFile(getNameOrAddress(account));
    }

    public static String combineParts(String template, String placeholder, String email) {
        return replaceAllIgnoreCase(template, placeholder, email, false);
    }

    /**
     * Every cache made here shares the one weak map, so bitmaps loaded by one cache are visible to
     * the others.
     */
    public synchronized static AsyncLoadingCache<ContactInfo, Bitmap> createBitmapCache(int size) {
        return new AsyncLoadingCache<ContactInfo, Bitmap>(size, sBitmapCache) {

            @Override
            protected Bitmap loadValue(ContactInfo contact) {
                return AppUtils.getContactBitmap(contact);
            }
        };
    }

    /**
     * A null address yields a new empty set without querying.
     */
    public static Set<String> lookupAddresses(String address) {
        if (address == null) {
            return AndroidUtils.newHashSet();
        }
        return getModel().getExistingMessageIds(AndroidUtils.listOfArray(new String[]{address}));
    }

    /**
     * An element is kept only when every converter gives equal values for it and for item. With no
     * converters every element is kept.
     */
    public static <T> List<T> filterEqualByKeys(List<T> source, T item, final Converter... converters) {
        return AndroidUtils.filterCopy(source, new PairPredicate<T, T>() {

            @Override
            public boolean test(T item1, T item2) {
                for (Converter convert : converters) {
                    Object a = convert.get(item1);
                    Object b = convert.get(item2);
                    if (!AndroidUtils.equal(a, b)) {
                        return false;
                    }
                }
                return true;
            }
        }, item);
    }

    /**
     * The order of the checks matters: a signed base type wins before the encrypted and
     * secure-multipart tests. Within a secure multipart, a missing smime-type counts as encrypted.
     * The flags are only ever set to true, never cleared, so the caller must start them false.
     */
    public static void classifyContentType(ContentType ct, boolean[] inputEncrypted, boolean[] inputSigned) throws MessagingException {
        if (ct == null) {
            return;
        }
        String baseType = ct.getBaseType();
        if (MailTypes.isSignedType(baseType)) {
            inputSigned[0] = true;
        } else if (MailTypes.isEncryptedType(baseType)) {
            inputEncrypted[0] = true;
        } else if (MailTypes.isSecureMultipart(baseType)) {
            String smime_type = getSmimeType(ct);
            if (AndroidUtils.equal(smime_type, "enveloped-data") || smime_type == null) {
                inputEncrypted[0] = true;
            } else if (AndroidUtils.equal(smime_type, "signed-data")) {
                inputSigned[0] = true;
            }
        }
    }

    public static Filter2 getFilterFor(String accountEmail, String folderAlias) {
        Filter2 params = getFilterManager().getParams(
            accountEmail,
            folderAlias
        );
        return params;
    }

    public static <T> List<T> takeFirst2(List<T> list, int limit) {
        return AndroidUtils.skip(list, limit);
    }

    public static int indexOfString(String[] list, String element) {
        for (int i = 0; i < list.length; i++) {
            if (StringUtils.equals(list[i], element)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isOffice365Domain(String host) {
        return StringUtils.endsWith(host, ".onmicrosoft.com");
    }

    public static MimeMessage loadMimeMessageFromPath(String path) throws IOException, MessagingException {
        return loadMimeMessageFromFile(new File(path));
    }

    public static void deleteByName(QueryBuilder builder, String id) {
        builder.whereKey(id);
    }

    public static void saveAsEml(Message message, OutputStream fos) throws FileNotFoundException, MessagingException, IOException {
        Track.me("SaveAsEml", "[Utils][saveAsEml][2] message = %s", message.getClass().getSimpleName());
        message.writeTo(fos);
    }

    /**
     * Same tag rule as setFirstFlag.
     */
    public static void setSecondFlag(EditText editText, boolean b) {
        if (editText == null) {
            return;
        }
        BooleanFlags f = AndroidUtils.castUnchecked(editText.getTag(com.jalnetor.commonslibrary.R.id.tag1));
        f.disabled.setValue(b);
    }

    /**
     * Counts first so the result array is exactly sized, then copies in the original order. For
     * example, (a, null, b) gives [a, b], and all-null input gives an empty array.
     */
    public static SearchTerm[] removeNullTerms(SearchTerm... terms) {
        int nonNullSize = 0;
        for (int i = 0; i < terms.length; i++) {
            if (terms[i] != null) {
                nonNullSize++;
            }
        }

        SearchTerm[] nonNullTerms = new SearchTerm[nonNullSize];
        int i = 0;
        for (SearchTerm st : terms) {
            if (st != null) {
                nonNullTerms[i++] = st;
            }
        }
        return nonNullTerms;
    }

    /**
     * OneDrive registers with its own parser; the other providers share the default one.
     */
    public static void registerCloudPreferences() {
        migrateCloudParser(new com.jalnetor.clouds.gdrive.GDriveCloudType(), new com.jalnetor.clouds.utils.commons.DefaultCloudParser());
        migrateCloudParser(new com.jalnetor.clouds.boxcom.BoxComPrefs(), new com.jalnetor.clouds.utils.commons.DefaultCloudParser());
        migrateCloudParser(new com.jalnetor.clouds.dropbox.DropboxCloudAccounts(), new com.jalnetor.clouds.utils.commons.DefaultCloudParser());

        migrateCloudParser(new OneDriveCloudPreference(), new com.jalnetor.clouds.utils.commons.OneDriveCloudParser());
    }

}
