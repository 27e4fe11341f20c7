package com.elmelia.utils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.diagnostics.statistics.ProviderStatistic;
import com.jalnetor.commons.BreakFlags;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.diagnostics.Stopwatch;
import com.jalnetor.commons.spans.SpanInfo;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.utils.TypeUtils;
import com.elmelia.AccountColors;
import com.elmelia.AccountHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messagecompose.ComposeField;
import com.elmelia.activity.messagecompose.IdentityInfo;
import com.elmelia.activity.messageslist.MessageListListener;
import com.elmelia.models.AttachmentFileSaver;
import com.elmelia.autoconfig.DiscoveryState;
import com.elmelia.autoconfig.ProbeResult;
import com.elmelia.autoconfig.ServerConfig;
import com.elmelia.channels.ChannelManager;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.MailMessage;
import com.elmelia.SenderStore;
import com.elmelia.SpecialFolderIds;
import com.elmelia.Strings;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.disposition.DispositionHolder;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.mail.MailAddressUtil;
import com.elmelia.PairKey;
import com.elmelia.models.AccountStore;
import com.elmelia.models.AccountTables;
import com.elmelia.models.Attachment2;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.LocalFolders;
import com.elmelia.Converter;
import com.elmelia.oauth.OAuthTokens;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.poc.PocAccounts;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.AccountProviderSettings;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.AppConstants;
import com.elmelia.RefCountedFile;
import com.elmelia.Identifier;
import holders.Holder;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.mail.Flags;
import javax.mail.MessagingException;

import my.android.support.v7.internal.widget.TintEditText;
import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;
import app.reflect.ViewBuilder;

/**
 * Static helpers. The lazy getters below fill their cache fields on first call without locking.
 * Concurrent first calls may each ask DependencyLocator, and the last write wins.
 */
public class AppUtils {
    public static final String latin1Charset = "ISO-8859-1";
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    public static final Object LOCK2 = new Object();

    private static File attachmentsDir;
    public static NavigationTarget sStartScreen = NavigationTarget.GoToInbox;

    public static final boolean DEFAULT_ON = true;
    public static final boolean ALWAYS_ON = true;
    public static final boolean FORCED_ON = true;
    public static final boolean DEFAULT_OFF = false;
    /**
     * Chained assignment: DEBUG_MODE gets the same value. Both are true only when
     * AppConstants.showBanner is false.
     */
    public static final boolean IS_DEBUG_BUILD = DEBUG_MODE = !AppConstants.showBanner;
    public static boolean autoEnabled = true;
    /**
     * The extreme epoch-millisecond values, usable as open lower and upper bounds in date
     * comparisons.
     */
    public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
    public static final Stopwatch diagnosticLog = new Stopwatch();
    public static final int NO_VALUE = -1;
    public static final int ONE = 1;

    /**
     * Returns the element after value. It does not wrap: the last element maps to
     * getLastElement(values). A value not in the array maps to the first element. With {5, 10,
     * 20}: 10 gives 20, 20 gives getLastElement, 7 gives 5. values must be non-empty.
     */
    public static int nextCyclicValue(int value, int[] values) {
        int index = indexOfInt(values, value);
        if (index == -1)
            return values[0];

        index++;
        if (index < values.length)
            return values[index];

        return getLastElement(values);
    }

    /**
     * Keeps the order of the lines and drops lines that are empty after trimming.
     */
    public static List<String> loadLinesFromResource(int resId) {
        String s = ResourceUtils.readRawText(AndroidUtils.getContext(), resId);
        List<String> rs = AndroidUtils.newArrayList();
        String[] as = StringUtils.split(s, "\n");
        for (String a : as) {
            a = AndroidUtils.trim(a);
            if (AndroidUtils.isEmptyString(a))
                continue;
            rs.add(a);
        }
        return rs;
    }

    /**
     * The outgoing message carries folders.value as its identifier. A returned message that has an
     * identifier gets folders.key instead. One with a null identifier is returned unchanged.
     */
    public static MailMessage copyWithEncodedHeaders(PairKey folders, MailMessage original) throws MessagingException {
        MailMessage y = MailMessage.copy(original);
        y.folderId = LocalFolders.getSentFolderId();
        y.identifier = Identifier.of(folders.value);
        MailMessage yy = sendMessage(y);
        if (null != yy.identifier)
            yy.identifier = Identifier.of(folders.key);
        return yy;
    }

    public static void showMailtoDialog(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, url);

        context.startActivity(Intent.createChooser(i, Strings.chooserTitle()));
    }

    /**
     * Any entry that is not a decimal int throws NumberFormatException, and no partial array is
     * returned.
     */
    public static int[] parseIntArray(String[] values) {
        int[] rs = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            rs[i] = Integer.parseInt(values[i]);
        }
        return rs;
    }

    public static <T> Converter<T, String> toStringConverter() {
        return new Converter<T, String>() {
            @Override
            public String get(T value) {
                // String concatenation turns null into "null" instead of throwing.
                return "" + value;
            }
        };
    }

    public static <Base, Obj extends Base, Prop> boolean containsByGetter(List<Obj> items,
                                                                          Prop value, Converter<Base, Prop> converter) {
        return -1 != AndroidUtils.indexOfProperty(items, value, converter);
    }

    /**
     * Reads groups of three lines (email, identity id, display name), the layout written by
     * flattenComposeItems. The size must be a multiple of 3, or the last group fails with
     * IndexOutOfBoundsException. For example, 6 lines give 2 fields. Every parsed field is marked
     * selected and always gets an IdentityInfo, even when its id and name are null.
     */
    public static List<ComposeField> parseComposeHeaders(List<String> lines) {
        List<ComposeField> recipients = AndroidUtils.newArrayList();
        int i = 0;
        int n = lines.size();
        while (i < n) {
            String email = lines.get(i++);
            String uid = lines.get(i++);
            String name = lines.get(i++);

            ComposeField r = ComposeField.create();
            r.name = email;
            IdentityInfo info = new IdentityInfo();
            r.contact = info;
            info.identityId = uid;
            info.displayName = name;
            info.email = email;
            r.selected = true;

            recipients.add(r);
        }
        return recipients;
    }

    /**
     * Unchecked cast: a type mismatch shows up as ClassCastException where the caller assigns the
     * result, not here.
     */
    public static <T> T getBundleValue(Bundle bundle, String key) {
        T r = (T) bundle.get(key);
        return r;
    }

    private static ContactsCache contactsService;

    private static ContactsCache getContactsService() {
        if (null == contactsService) {
            contactsService = DependencyLocator.getInstance3(ContactsCache.class);
        }
        return contactsService;
    }

    public static File getAppDataDir() {
        if (null == attachmentsDir) {
            attachmentsDir = AndroidUtils.newFileFromPath("/data/data/" + AndroidUtils.getPackageName3());
        }
        return attachmentsDir;
    }

    /**
     * Looks the address up in the repository registered with DependencyLocator.
     */
    public static String getPocSecret(String email) throws MessagingException {
        OfflineMailboxMessageRepository r = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
        return getPocPassword(email, r);
    }

    /**
     * An explicit provider username wins. Otherwise the login template is applied to the email.
     * With neither, the result is null.
     */
    public static String getUsername(String email, ProviderSettings provider) {
        String username = provider.username;
        if (null == username) {
            String template = provider.loginTemplate;
            if (null != template) {
                username = MailAddressUtil.applyLoginTemplate(template, email);
            }
        }
        return username;
    }

    /**
     * True only when the bookmark has an email that is neither the combined-inbox id nor the
     * address of an existing account.
     */
    public static boolean isEmailBookmark(Bookmark bookmark) {
        if (null == bookmark.email) {
            return false;
        }
        if (isCombinedInbox(bookmark.email)) {
            return false;
        }
        if (AccountHelper.hasAccount(bookmark.email)) {
            return false;
        }
        return true;
    }

    public static boolean alwaysTrue() {
        return true;
    }

    public static String mailtoFromUri(Uri uri) {
        return formatKey(uri.toString(), AndroidUtils.getScheme(uri), "mailto");
    }

    public static <T> Holder<T> newEmptyHolder() {
        return new Holder<T>();
    }

    public static void setMessageFlags(String[] uids, Flags.Flag flag, boolean value)
            throws MessagingException {
        MailMessage command = TaskFactory2.updateFlags(LocalFolders.getSentFolderId(), uids, flag, value);
        sendMessageChecked(command);
    }

    private static int cachedId = NO_VALUE;
    private static AccountColors cachedMailService;

    /**
     * Runs whatever the JVM assertion setting is, unlike the assert keyword.
     */
    public static void checkAssertion(boolean value) {
        if (!value)
            throw new RuntimeException("Assertion failed.");
    }

    public static JSONArray toJsonArray(List<?> items) {
        return DiagnosticDumper.toJsonArray(items);
    }

    /**
     * result is a one-element out array. onDone runs after OK stores the text, and also if
     * building or showing the dialog throws, before the exception is rethrown. Dismissing by back
     * or an outside touch does not run onDone.
     */
    public static AlertDialog showInputDialog(Context context, final String[] result, String message,
                                              final Runnable onDone) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LinearLayout linearLayout = new LinearLayout(context);
            ViewBuilder.wrap(linearLayout)
                    .setOrientation2(LinearLayout.VERTICAL)
                    .setPadding(DpUtils.dpToPx(8));

            final EditText input = (EditText) ViewBuilder.addView2(linearLayout, new EditText(context))
                    .fillWidthWrapHeight()
                    .setHint(message)
                    .getView();
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result[0] = AndroidUtils.getTextString(input);
                            dialog.dismiss();
                            onDone.run();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            // Zero view spacing; the layout's own 8dp padding provides the margin.
            alertDialog.setView(linearLayout, 0, 0, 0, 0);
            alertDialog.show();

            input.requestFocus();
            return alertDialog;
        } catch (RuntimeException e) {
            onDone.run();
            throw e;
        }
    }

    /**
     * Case-insensitive search for "cid:" followed by contentId. Null content gives false.
     */
    public static boolean hasCidReference(String content, String contentId) {
        if (null == content)
            return false;
        return StringUtils.containsIgnoreCase(content, String.format("cid:%s", contentId));
    }

    /**
     * Same three-line grouping as parseComposeHeaders: email, key id, user name. The size must be
     * a multiple of 3.
     */
    public static List<CryptoIdentity> parseCryptoIdentities(List<String> lines) {
        List<CryptoIdentity> identities = AndroidUtils.newArrayList();
        int i = 0;
        int n = lines.size();
        while (i < n) {
            String email = lines.get(i++);
            String keyId = lines.get(i++);
            String userName = lines.get(i++);

            CryptoIdentity identity = new CryptoIdentity();
            identity.email = email;
            identity.keyId = keyId;
            identity.name = userName;
            identities.add(identity);
        }
        return identities;
    }

    private static Bitmap cachedBitmap;

    public static AccountColors getMailService3() {
        if (null == cachedMailService) {
            cachedMailService = DependencyLocator.getInstance3(AccountColors.class);
        }
        return cachedMailService;
    }

    /**
     * Null gives null. A local attachment whose file still exists is opened in place. Otherwise,
     * including a local file that has gone missing, the content is saved into getAttachmentsDir()
     * and that is opened. The two paths pass different second arguments to RefCountedFile.open;
     * keep each with its path.
     */
    public static RefCountedFile getAttachmentFile(Attachment2 a)
            throws FileNotFoundException,
            IOException,
            MessagingException {
        if (null == a) {
            return null;
        }

        if (a.isLocal) {
            File file = new File(a.localPath);
            if (file.exists()) {
                return RefCountedFile.open(file, 2);
            }
        }

        File file = getAttachmentsDir();
        AttachmentFileSaver.saveToFile(a, file, BreakFlags.noBreak);
        return RefCountedFile.open(file, 1);
    }

    /**
     * The whole string is passed as the language, so a resource-qualifier tag such as "zh-rTW" is
     * not split into language and region. The suffix is appended by hand for that one tag
     * (case-insensitive match).
     */
    public static String getLocaleDisplayName(String item) {
        Locale locale = new Locale(item);
        String name2 = locale.getDisplayName();
        if (AndroidUtils.equalsIgnoreCase(item, "zh-rTW")) {
            name2 += " (Traditional)";
        }
        return name2;
    }

    /**
     * Null email gives null. A missing record throws MessageNoLongerExistsOnDevice. Otherwise the
     * record's folderName is returned.
     */
    public static String getPocPassword(String email, OfflineMailboxMessageRepository r) throws MessagingException {
        if (null == email) {
            return null;
        }

        MessageRecord m = r.find(email);
        if (null == m) {
            throw new MessageNoLongerExistsOnDevice();
        }

        String password = m.folderName;
        return password;

    }

    public static View inflateView(View view, ViewGroup viewGroup, LayoutInflater inflater, int layout) {
        return AndroidUtils.inflateOrReuse(view, viewGroup, inflater, layout);
    }

    /**
     * Null gives false. The cause check itself is delegated to ThrowableUtils.
     */
    public static boolean isSecurityException(Throwable e) {
        if (null == e) {
            return false;
        }
        return ThrowableUtils.hasCauseOfType(e, GeneralSecurityException.class);
    }

    /**
     * Null counts as false.
     */
    public static boolean isTrue(Boolean a) {
        return AndroidUtils.equal(a, Boolean.TRUE);
    }

    public static String mailtoPrefix(String email) {
        return formatKey(email, "mailto:", "mailto:");
    }

    public static <T> Holder<T> holderOf(T value) {
        return new Holder<T>(value);
    }

    /**
     * Writes three entries per field, always in the order email, uid, name, with nulls kept so
     * parseComposeHeaders stays aligned. With selectedOnly false, unselected fields are included
     * too.
     */
    public static List<String> flattenComposeItems(List<ComposeField> fields, boolean selectedOnly) {
        List<String> recipients = AndroidUtils.newArrayList();
        for (ComposeField item : fields) {
            if (!item.selected) {
                if (selectedOnly) {
                    continue;
                }
            }

            String email = item.name;
            String uid = null;
            String name = null;
            IdentityInfo contact = item.contact;
            if (null != contact) {
                uid = contact.identityId;
                name = contact.displayName;
            }

            recipients.add(email);
            recipients.add(uid);
            recipients.add(name);
        }
        return recipients;
    }

    /**
     * The global preference overrides everything. Otherwise an empty sender gives false, and any
     * other sender is looked up by address in SenderStore.
     */
    public static boolean shouldShowWebImages(String from) {
        if (Preferences.getCopy().autoShowWebImages) {
            return true;
        }
        if (AndroidUtils.isEmptyString(from)) {
            return false;
        }
        return isWebImageAllowed(from);
    }

    public static JSONObject statisticToJson(AdStatistic statistic) throws JSONException {
        JSONArray array = new JSONArray();
        for (String id : statistic.getIds()) {
            ProviderStatistic item = statistic.get(id);
            array.I(providerStatisticToJson(item));
        }

        JSONObject o = new JSONObject();
        app.tasks.K("rotateAd", statistic.rotateAd);
        app.tasks.K("rollover", statistic.rollover);
        app.tasks.M("providers", array);
        return o;
    }

    /**
     * Blocks the calling thread, ignoring interrupts, until the latch opens. The latch opens on
     * dialog dismissal, on a failure while building the dialog, or through the second runnable
     * given to host.post. The result is null unless OK stored the text.
     */
    public static String promptPassphrase(final ActivityHost host) {
        final CountDownLatch latch = AndroidUtils.newLatch();
        // A one-element array so the anonymous classes can write the result back.
        final String[] result = {null};
        host.post(new Runnable() {
            @Override
            public void run() {
                showPassphraseDialog(host.getContext(), result, latch);
            }
        }, new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        AndroidUtils.awaitUninterruptibly(latch);
        return result[0];
    }

    private static BookmarkCache bookmarkCache;

    public static ProbeResult convertAutoconfig(ServerConfig item) {
        ProbeResult r = new ProbeResult();
        r.host = item.hostname;
        r.port = item.port;
        r.security = item.socketType;
        return r;
    }

    /**
     * The disabled check comes first so String.format is skipped when tracing is off. A bad format
     * string throws only when it is on.
     */
    public static void logDiagnostic(String module, String fmt, Object... args) {
        if (Track.isDisabled("Diagnostic")) {
            return;
        }

        String message = String.format(fmt, args);
        Track.me("Diagnostic", "%s, %s", module, message);
    }

    public static String getSignatureHtml(String account) {
        AccountSignatureRow r = getRepository().findByAccount(account);
        if (null == r) {
            return null;
        }
        return r.signatureHtml;
    }

    public static ContentResolver getContentResolver4() {
        ContentResolver contentResolver = getContext().getContentResolver();
        return contentResolver;
    }

    public static String[] localeDisplayNames(String[] tags) {
        String[] rs = new String[tags.length];
        for (int i = 0; i < tags.length; i++) {
            String item = tags[i];
            String displayName = getLocaleDisplayName(item);
            rs[i] = displayName;
        }
        return rs;
    }

    public static String[] extractNames(List<PocAccounts.Account2> items) {
        int n = items.size();
        String[] rs = new String[n];
        for (int i = 0; i < n; i++) {
            PocAccounts.Account2 item = items.get(i);
            rs[i] = item.name;
        }
        return rs;
    }

    public static boolean stateFlag = false;

    private static VirtualFolderParamsCache sFilterEngine;

    public static VirtualFolderParamsCache getFilterManager() {
        if (null == sFilterEngine) {
            sFilterEngine = DependencyLocator.getInstance3(VirtualFolderParamsCache.class);
        }

        return sFilterEngine;
    }

    /**
     * Null gives false.
     */
    public static boolean isNotCombinedInbox(String folder) {
        return !isCombinedInbox(folder) && folder != null;
    }

    private static boolean isWebImageAllowed(String from) {
        String email = MessageAddressUtils.getEmailAddress(from);
        return DependencyLocator.getInstance3(SenderStore.class).contains(email);
    }

    /**
     * Null gives null. java.io.File normalizes separators, e.g. "a//b/" becomes "a/b" on Unix.
     */
    public static String getFilePath(String path) {
        if (path == null)
            return null;

        File file = new File(path);
        return file.getPath();
    }

    /**
     * A failure to start ChannelManager is logged and swallowed, so account creation itself does
     * not fail.
     */
    public static void notifyAccountCreated() {
        Track.it("Account created, let's notify service about this.", "RefreshAccounts");
        try {
            DependencyLocator.getInstance3(ChannelManager.class).start();
        } catch (Exception e) {
            Track.it("getMailService().refreshAccounts() failed: " + ThrowableUtils.getSummary(e), "RefreshAccounts");
            Track.it(e);
        }
    }

    /**
     * Duplicate keys collapse into one entry, and the input order is not kept.
     */
    public static <T, K> Set<K> toSet(List<T> items, Converter<T, K> converter) {
        Set<K> r = AndroidUtils.newHashSet();
        for (T item : items) {
            r.add(converter.get(item));
        }
        return r;
    }

    public static boolean isNonZero(int item) {
        return item != 0;
    }

    private static JSONObject providerStatisticToJson(ProviderStatistic statistic) throws JSONException {
        JSONObject o = new JSONObject();
        app.tasks.M("id", statistic.id);
        app.tasks.K("requests", statistic.requests);
        app.tasks.K("failed", statistic.failed);
        app.tasks.K("networkIsDown", statistic.networkIsDown);
        app.tasks.K("loaded", statistic.loaded);
        app.tasks.K("impressions", statistic.impressions);
        app.tasks.K("clicked", statistic.clicked);
        return o;
    }

    /**
     * The latch opens from the dismiss listener, which fires after OK's dismiss call, so result[0]
     * is already set when waiters wake. Cancel leaves result[0] untouched. A RuntimeException
     * while building the dialog opens the latch before rethrowing, so a waiting caller is not
     * stuck.
     */
    public static void showPassphraseDialog(Context context, final String[] result, final CountDownLatch latch) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LinearLayout linearLayout = new LinearLayout(context);
            wrapView(linearLayout)
                    .setOrientation2(LinearLayout.VERTICAL)
                    .setPadding(DpUtils.dpToPx(8));

            final TextView input = (TextView) addViewAndWrap(linearLayout, new TintEditText(context))
                    .fillWidthWrapHeight()
                    .setHint("Pass-phrase")
                    .getView();
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result[0] = AndroidUtils.getTextString(input);
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    latch.countDown();
                }
            });
            alertDialog.setView(linearLayout, 0, 0, 0, 0);
            alertDialog.show();

            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles the keyboard: if it is already visible, this call hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (RuntimeException e) {
            latch.countDown();
            throw e;
        }
    }

    /**
     * The login template comes from discovery.userName and the username is derived from it and the
     * email. The connection type, SSL flag, host and port all come from the same autoconfig
     * result.
     */
    public static ProviderSettings buildProviderSettings(String protocol, String email, String password,
                                                         boolean isXoauth, DiscoveryState discovery) {
        ProbeResult autoconfig = getAutoconfigFromAccount(discovery);
        ProviderSettings a = new ProviderSettings();
        a.connectionType = securityTypeCode(autoconfig.security);
        a.ssl = isSecureConnectionType(autoconfig.security);
        a.host = autoconfig.host;
        a.keepAlive = discovery.timeoutSeconds;
        a.loginTemplate = discovery.userName;
        a.password = password;
        a.isAuthToken = isXoauth;
        a.port = autoconfig.port;
        a.protocol = protocol;
        a.username = MailAddressUtil.applyLoginTemplate(a.loginTemplate, email);
        return a;
    }

    /**
     * Volume-up release calls onLoadStarted. A press of either volume key calls onLoadFinished.
     * Volume-down release and all other keys return false, so default handling still runs.
     * Returning true consumes the event.
     */
    public static boolean handleVolumeKey(Activity activity, KeyEvent event) {
        int action = event.getAction();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                    if (action == KeyEvent.ACTION_UP) {
                        MessageListListener messageListListener = getEventBus(activity).getListener(MessageListListener.class);
                        messageListListener.onLoadStarted();
                        return true;
                    }
                }
                if (action == KeyEvent.ACTION_DOWN) {
                    MessageListListener messageListListener = getEventBus(activity).getListener(MessageListListener.class);
                    messageListListener.onLoadFinished();
                    return true;
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    public static String getSignature(AccountPreferences accountPreferences) {
        if (null == accountPreferences) {
            return null;
        }
        return accountPreferences.getDisplayName();
    }

    private static SpecialFolderIds specialFolderIds;

    private static AccountStore accountCache;

    public static AccountStore getAccountsStore() {
        if (null == accountCache) {
            accountCache = DependencyLocator.getInstance3(AccountStore.class);
        }
        return accountCache;
    }

    private static String cachedString;

    public static <T> T getLayoutParams(View view) {
        return (T) view.getLayoutParams();
    }

    /**
     * Null or empty text gives null, not an empty holder.
     */
    public static DispositionHolder createDispositionInfo(String value) {
        if (AndroidUtils.isNotEmptyString(value)) {
            DispositionHolder r = new DispositionHolder();
            r.text = value;
            return r;
        }
        return null;
    }

    /**
     * Returns a new list in the original order and leaves the input unchanged.
     */
    public static List<Attachment2> filterHiddenModels(List<Attachment2> models) {
        List<Attachment2> rs = AndroidUtils.newArrayList();
        for (Attachment2 model : models) {
            if (model.isHidden) {
                continue;
            }
            rs.add(model);
        }
        return rs;
    }

    /**
     * Exact, case-sensitive match. Null gives false.
     */
    public static boolean isCombinedInbox(String folderId) {
        return "combined-inbox@".equals(folderId);
    }

    private static AccountTables accountTables;

    /**
     * Identifies the main thread purely by thread id 1.
     */
    public static boolean isMainThread() {
        return Thread.currentThread().getId() == 1;
    }

    /**
     * Returns the URL only when linkifying finds exactly one link. No link or several links give
     * null.
     */
    public static String extractSingleUrl(String text) {
        SpannableStringBuilder s = new SpannableStringBuilder(text);
        applyLinkify(s);
        List spans = SpanUtils.getSpans(s, URLSpan.class);
        if (AndroidUtils.sizeOf(spans) != 1) {
            return null;
        }

        URLSpan span = (URLSpan) ((SpanInfo) AndroidUtils.firstOrNull(spans)).span;
        return span.getURL();
    }

    /**
     * Uses only the incoming settings. Null when they do not use an auth token. Otherwise a token
     * is fetched with the stored access and refresh tokens.
     */
    public static org.scribe.model.j_2 getOAuthCredentials(String accountId) {
        AccountProviderSettings a = getProviderSettings2(accountId);
        ProviderSettings providerSettings2 = a.incoming;
        if (!providerSettings2.isAuthToken) {
            return null;
        }

        org.scribe.model.j_2 credentials = OAuthTokens.fetchAccessToken(providerSettings2.oauthProviderId,
                providerSettings2.accessToken, providerSettings2.refreshToken);
        return credentials;
    }

    public static void setActionBarCustomView(MdActivity activity, View view) {
        ActionBar actionBar = activity.getSupportActionBar();
        // The custom view wraps its width and fills the bar's height.
        actionBar.setCustomView(view, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        int options = actionBar.getDisplayOptions();
        // Clears logo and title and sets custom view and home, leaving all other display-option
        // bits as they were.
        options &= ~(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE);
        options |= ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME;

        actionBar.setDisplayOptions(options);
    }

    /**
     * False when disabled, for null, for simple types and for objects already in microCache. It
     * never adds to microCache; the caller must record visited objects.
     */
    private static boolean shouldVisit(Object object,
                                       boolean enabled,
                                       Set<Object> microCache) {
        if (!enabled) {
            return false;
        }

        if (null == object) {
            return false;
        }

        if (TypeUtils.isSimpleType(object.getClass())) {
            return false;
        }

        if (microCache.contains(object)) {
            System.nanoTime();
            return false;
        }
        return true;
    }

    public static JSONObject toJsonObject(Object object) {
        return DiagnosticDumper.toJsonObject(object);
    }
}
