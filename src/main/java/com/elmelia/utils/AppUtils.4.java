package com.elmelia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import annotations.FieldFormat;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.ads.diagnostics.statistics.ProviderStatistic;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.NetworkSnapshot;
import com.jalnetor.commons.spans.ClickSpan;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.FileSizes;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.commons.utils.PasswordVisibility;
import com.jalnetor.commons.utils.StorageUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.elmelia.AccountHelper;
import com.elmelia.AccountSettingsService;
import com.elmelia.ComposeMessageData;
import com.elmelia.ConfigState;
import com.elmelia.Converter;
import com.elmelia.FieldGetters;
import com.elmelia.HexFormat;
import com.elmelia.Layouts;
import com.elmelia.MailMessage;
import com.elmelia.ProtocolNames;
import com.elmelia.R_;
import com.elmelia.Sized;
import com.elmelia.SpecialFolderIds;
import com.elmelia.Strings;
import com.elmelia.SyncTarget;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.messagecompose.IdentityInfo;
import com.elmelia.activity.messagecompose.SignerChoice;
import com.elmelia.activity.messageslist.MessageDraftListOpener;
import com.elmelia.autocompletion.ContactPhotoCache;
import com.elmelia.autoconfig.ConnectionSecurity;
import com.elmelia.autoconfig.SocketType;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.eventing.EventBus2;
import com.elmelia.filter.Filter2;
import com.elmelia.filter.SortMode;
import com.elmelia.filter.SortModeCallback;
import com.elmelia.index.SearchHelper;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.ModelCache;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.RuleSettings;
import com.elmelia.second.MailSession;
import com.elmelia.security.SignatureCache;
import com.elmelia.security.SignatureCacheEntry;
import events.NameListener;
import app.events.VisibilityListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MailDateFormat;
import my.org.json.JSONException;

public class AppUtils {
    private static SignatureCache signatureCache;
    private static ModelCache modelCache;
    public static final boolean verboseFlag = false;
    public static boolean stateFlag;
    private static final boolean finalFlag = false;

    public static com.elmelia.cache2.CountCache getOptionsStore() {
        if (cachedSettingsStore == null) {
            cachedSettingsStore = DependencyLocator.getInstance3(com.elmelia.cache2.CountCache.class);
        }

        return cachedSettingsStore;
    }

    private static com.elmelia.cache2.CountCache cachedSettingsStore;

    public static void setupPasswordToggle(EditText editText, boolean initialIsHidden) {
        Resources resources = editText.getContext().getResources();
        setupPasswordToggle(editText, initialIsHidden,
                resources.getDrawable(com.jalnetor.commonslibrary.R.drawable.ic_password_hide_holo_dark),
                resources.getDrawable(com.jalnetor.commonslibrary.R.drawable.ic_password_show_holo_dark));
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return HexFormat.toHex(bytes);
    }

    public static <T> void reorderArray(Integer[] reorder, T[] strings) {
        T[] newOrder;
        newOrder = (T[]) strings.clone();
        for (int i = 0; i < strings.length; i++) {
            newOrder[i] = strings[reorder[i]];
        }
        for (int i = 0; i < strings.length; i++) {
            strings[i] = newOrder[i];
        }

    }

    public static String appendColon(String s) {
        return String.format("%s:", s);
    }

    public static void deleteQuietly(File recordFile) {
        if (recordFile == null) {
            return;
        }
        getFileDeleter().delete(recordFile);
    }

    public static void setMaxCheckedItems(Menu menu, int maxItems) {
        int itemsVisible = 0;
        int itemsCount = menu.size();
        if (itemsCount > maxItems) {
            --maxItems;
        }

        for (int i = 0; i < itemsCount; i++) {
            if (MenuItemUtils.getShowAsAction(menu.getItem(i)) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
                ++itemsVisible;
            }
        }

        for (int i = 0; i < itemsCount && itemsVisible < maxItems; i++) {
            MenuItem menuItem = menu.getItem(i);
            if (MenuItemUtils.getShowAsAction(menuItem) != MenuItem.SHOW_AS_ACTION_ALWAYS) {
                MenuItemUtils.setShowAsActionFlags(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                ++itemsVisible;
            }
        }

    }

    public static final int ONE = 1;

    public static int selectRuleField(RuleSettings ruleSettings, boolean isWIFILower) {
        return isWIFILower ? ruleSettings.soundMode : ruleSettings.vibrationMode;
    }

    public static int idOf(MessageDraft draft) {
        if (draft == null) {
            return -1;
        }
        return draft.id;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getProcessNameKitkat() {
        File cmdLineFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
        try (BufferedReader reader = new BufferedReader(new FileReader(cmdLineFile))) {
            String line = reader.readLine();
            // The command line is terminated by a NUL character.
            int index = line.indexOf('\u0000');
            if (index != -1) {
                line = line.substring(0, index);
            }
            return line;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static int countAllRecords() {
        int all = 0;
        SpecialFolderIds cacheService = AppUtils.getCacheService2();
        for (String name : AccountHelper.getEmailList()) {
            int count = cacheService.getAccountFolderId(name);
            all += count;
        }
        return all;
    }

    public static boolean isAndroidResourceUri(Uri uri) {
        return AndroidUtils.equal(AndroidUtils.getScheme(uri), "android.resource");
    }

    public static boolean isDarkTheme() {
        Layouts l = Layouts.instance;
        int orientation = l.getOrientation();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return l.isSplitInLandscape();
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return l.isSplitInPortrait();
        }
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            return l.isSplitInLandscape();
        }
        if (orientation == Configuration.ORIENTATION_SQUARE) {
            return l.isSplitInLandscape();
        }
        throw new RuntimeException("Unexpected: " + orientation);
    }

    public static boolean moveByName(MessageFolder folder0, MessageFolder folder1, String name) {
        MessageDraft message = folder0.findByMessageId(name);
        if (message == null) {
            return false;
        }
        folder0.moveMessage(message, folder1);
        return true;
    }

    public static Object replacePackagePlaceholder(Field field, Object value) {
        if (value == null) {
            return null;
        }
        FieldFormat format = field.getAnnotation(FieldFormat.class);
        if (format == null) {
            return value;
        }
        // Format 1 marks fields that store the package name as a placeholder.
        if (format.value() != 1) {
            return value;
        }
        String pattern = "(?i)" + Pattern.quote(AndroidUtils.getPackageName3());
        String s = (String) value;
        s = s.replaceAll(pattern, "{{package-name}}");
        return s;
    }

    public static <T> List<T> filterList(Collection<T> list, Converter<T, Boolean> converter) {
        return AndroidUtils.filterCollection(list, converter);
    }

    public static void setupPasswordToggle(final EditText editText, boolean initialIsHidden, Drawable hideDrawable, Drawable showDrawable) {
        final BooleanFlags flags = new BooleanFlags();
        editText.setTag(com.jalnetor.commonslibrary.R.id.tag1, flags);

        final VisibilityListener visibilityListener = PasswordVisibility.createVisibilityListener(editText, initialIsHidden, false);

        AppUtils.bindStateDrawables(flags, editText, hideDrawable, showDrawable, new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isHidden) {
                visibilityListener.onVisibilityChanged(isHidden);
            }
        });
    }

    public static List<IdentityInfo> buildIdentityList(SignerChoice signerChoice) {
        List<IdentityInfo> list = AndroidUtils.newArrayList();
        if (signerChoice.smimeSigner != null) {
            IdentityInfo i = new IdentityInfo();
            SmimeSigner signer = signerChoice.smimeSigner;
            i.email = i.identityId = signer.email;
            i.displayName = signer.name;
            i.signing = true;
            list.add(i);
        } else if (signerChoice.pgpSelection != null) {
            for (CryptoIdentity identity : signerChoice.pgpSelection.identities) {
                IdentityInfo i = buildIdentity(signerChoice, identity);
                list.add(i);
            }
        } else {
            throw new UnexpectedException();
        }
        return list;
    }

    public static <Key, Obj> com.elmelia.cache2.WeakValueMap<Key, Obj> newCache() {
        return new com.elmelia.cache2.WeakValueMap<Key, Obj>();
    }

    public static void saveFilter(SortMode newMode) {
        newMode = (SortMode) newMode.clone();
        synchronized (com.elmelia.cache2.Locks.filterLock) {
            AppUtils.getFilterManager().saveFilterParams(newMode);
        }
        AppUtils.getInstance(SortModeCallback.class).onSortMode(newMode);
    }

    private static int cachedId = -1;

    public static String joinWithDots(String elmeliaTimeoutSeconds, String... strings) {
        StringBuilder b = new StringBuilder();
        for (String string : strings) {
            if (!AndroidUtils.isEmptyBuilder(b)) {
                b.append(", ");
            }
            b.append(String.format("%s.%s", elmeliaTimeoutSeconds, string));
        }
        return b.toString();
    }

    public static boolean isDeleteOnPhoneOnly(String name, SyncTarget target) {
        if (name == null) {
            return false;
        }

        switch (target) {
            case BasedOnPreferences:
                return AccountPreferences.get(name).deleteOnPhoneOnly;
            case DeviceOnly:
                return true;
            case DeviceAndServer:
                return false;
        }
        throw new RuntimeException("Unexpected " + target);
    }

    public static void clearByName(String s) {
        AndroidUtils.getDispatcher(NameListener.class).onName(s);
    }

    public static Integer getRuleValue(String name) {
        if (isCombinedInbox(name)) {
            return null;
        }
        if (isEmptyText(name)) {
            return null;
        }
        NetworkSnapshot wifiChecker = getNetworkService();
        if (wifiChecker == null) {
            return null;
        }
        RuleSettings ruleSettings = getRuleByName(name);
        boolean isWIFILower = wifiChecker.isWifi();
        return selectRuleField(ruleSettings, isWIFILower);
    }

    public static String getInReplyTo(Message message) throws MessagingException {
        return MailUtils.getHeaderValue(message, "In-Reply-To");
    }

    public static String getCurrentProcessName(Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) AndroidUtils.getSystemServiceOf(context, Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager
                .getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info2 : processes) {
            if (info2.pid == pid) {
                return info2.processName;
            }
        }
        throw new UnexpectedException();
    }

    public static int countForName(String name) {
        SpecialFolderIds cacheService = AppUtils.getCacheService2();
        int count = cacheService.getAccountFolderId(name);
        return count;
    }

    public static boolean anyNull(Object... params) {
        for (Object param : params) {
            if (param == null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSecureConnection(SocketType socketType) {
        if (socketType == SocketType.SSL) {
            return true;
        }
        if (socketType == SocketType.STARTTLS) {
            return true;
        }
        if (socketType == SocketType.PLAIN) {
            return false;
        }
        throw new UnexpectedException(socketType);
    }

    public static boolean notEquals(String a, String b) {
        if (b == null) {
            return false;
        }
        return !AndroidUtils.equal(a, b);
    }

    public static String resolvePackagePlaceholder(Field field, String value) {
        if (value == null) {
            return null;
        }
        FieldFormat format = field.getAnnotation(FieldFormat.class);
        if (format == null) {
            return value;
        }
        if (format.value() != 1) {
            return value;
        }
        value = value.replaceAll(Pattern.quote("{{package-name}}"), AndroidUtils.getPackageName3());
        return value;
    }

    public static <T> List<T> filterListLimited(Collection<T> list, Converter<T, Boolean> converter, int max) {
        return AndroidUtils.filterLimit(list, converter, max);
    }

    public static void applyDatabasePragmas(SqlDatabase database) {
        setPragmaIfChanged(database, "journal_mode", "wal");
        setPragmaIfChanged(database, "wal_autocheckpoint", "100");
        setPragmaIfChanged(database, "synchronous", "2");
    }

    public static IdentityInfo buildIdentity(final SignerChoice signerChoice,
            CryptoIdentity identity) {
        IdentityInfo i = new IdentityInfo();
        i.identityId = signerChoice.pgpSelection.email;
        i.displayName = identity.name;
        i.timestamp = identity.creationTime;
        i.email = identity.email;
        i.signing = identity.isDefault;
        return i;
    }

    public static boolean isSupported() {
        return true;
    }

    public static void applyStyles(Resources.Theme theme, int... styles) {
        for (int style : styles) {
            theme.applyStyle(style, true);
        }
    }

    public static String joinWithSlash(String folder, String subFolderName) {
        return joinPath(folder, subFolderName, "/");
    }

    public static final boolean debugFlagOff = false;

    public static boolean matchesAddress(String host, String folder, boolean separatorIsDot) {
        String encodedHost = MailUtils.encodeText(host);
        return FolderUtils.isHiddenFolder(host, folder, separatorIsDot) || ProtocolNames.isPop3(encodedHost);
    }

    public static String formatDate2(Date when) {
        return mailDateFormat.format(when);
    }

    private static MailDateFormat mailDateFormat = new MailDateFormat();

    private static Bitmap loadContactPhoto(ContactInfo i) {
        try {
            return com.elmelia.contacts.ContactIntents.getContactPhoto(i);
        } catch (Exception e2) {
            Track.it(e2);
            return null;
        }
    }

    public static ProviderSettings getProviderSettings(String name) {
        ProviderPair p = getProviderSettings2(name);
        if (p == null) {
            return null;
        }
        return p.incoming;
    }

    public static AccountSettingsService getAccountSettingsService() {
        if (accountSettings == null) {
            accountSettings = DependencyLocator.getInstance3(AccountSettingsService.class);
        }
        return accountSettings;
    }

    private static AccountSettingsService accountSettings;

    public static Map<String, Integer> countsByName() {
        Map<String, Integer> allCounts = AndroidUtils.newHashMap();
        SpecialFolderIds cacheService = AppUtils.getCacheService2();
        for (String name : AccountHelper.getEmailList()) {
            if (isCombinedInbox(name)) {
                continue;
            }
            int count = cacheService.getAccountFolderId(name);
            allCounts.put(name, count);
        }
        return allCounts;
    }

    public static boolean isStorageReady() {
        return StorageUtils.isReady();
    }

    public static boolean isSecureConnectionType(ConnectionSecurity connectionSecurity) {
        if (connectionSecurity == ConnectionSecurity.SSL) {
            return true;
        } else if (connectionSecurity == ConnectionSecurity.STARTTLS) {
            return true;
        } else if (connectionSecurity == ConnectionSecurity.ANY_OF_SSL) {
            return true;
        } else if (connectionSecurity == ConnectionSecurity.PLAIN) {
            return false;
        } else {
            throw new UnexpectedException(connectionSecurity);
        }
    }

    public static void clearSpans(Spannable spannable) {
        AndroidUtils.selectEnd(spannable);
    }

    public static <Obj, Prop> List<Prop> mapList(Collection<Obj> list, Converter<Obj, Prop> expression) {
        return AndroidUtils.mapAll(list, expression);
    }

    public static void selectSpinnerItem(Spinner spinner, int opportunisticTlsHost, String connection) {
        String[] array = getResources3().getStringArray(opportunisticTlsHost);
        List<String> array2 = Arrays.asList(array);
        spinner.setSelection(array2.indexOf(connection));
    }

    public static void setContextMenuListener(WebView webView) {
        webView.setOnCreateContextMenuListener(createContextMenuListener(webView));
    }

    public static int parseIntOr(String string, int zero) {
        if (string == null) {
            return zero;
        }
        return Integer.parseInt(string);
    }

    public static QueryBuilder selectRange(QueryBuilder queryBuilder, int from, int to) {
        int count = to - from + 1;
        return queryBuilder.limit(count).offset(from);
    }

    public static String joinPath(String folder, String subFolderName, String delimiter) {
        if (folder == null) {
            return subFolderName;
        }
        if (subFolderName == null) {
            return folder;
        }

        String sub = delimiter;
        if (folder.endsWith(sub)) {
            // Avoid a doubled delimiter between the two parts.
            if (subFolderName.startsWith(sub)) {
                subFolderName = subFolderName.substring(sub.length());
                return folder + subFolderName;
            }
            return folder + subFolderName;
        }
        return folder + delimiter + subFolderName;
    }

    public static void closeAll(ComposeMessageData composeMessageData) {
        if (composeMessageData == null) {
            return;
        }
        for (Attachment2 pair : composeMessageData.attachments) {
            pair.close();
        }
    }

    public static String formatSizeOrUnknown(long size) {
        if (size == -1) {
            return Strings.unknownSize();
        }
        return FileSizes.format(size);
    }

    public static com.elmelia.contacts.ContactInfo findContact(String lowercaseThis) {
        MessageDraftListOpener.tracker.begin();
        try {
            if (AndroidUtils.isEmptyString(lowercaseThis)) {
                return null;
            }
            ContactsCache contactsService = getContactsService();
            ContactInfo contact = contactsService.findByAddress(lowercaseThis);
            return contact;
        } finally {
            MessageDraftListOpener.tracker.end();
        }
    }

    public static MailMessage copyWithUnsetIndex(MailMessage message, String[] folderNames, Filter2 filter2, MailSession session) {
        MailMessage n = new MailMessage(message.source);
        n.index = -1;
        return n;
    }

    private static String getCachedString() {
        if (AppUtils.cachedString == null) {
            AppUtils.cachedString = AndroidUtils.getResources2().getString(Strings.textId);
        }
        return AppUtils.cachedString;
    }

    public static String getUserAgent() {
        if (AppUtils.cachedUserAgent == null) {
            AppUtils.cachedUserAgent = String.format("ElmeLia/%s (Android %s)", AppVersion.getInstance().versionName, Build.VERSION.RELEASE);
        }
        return AppUtils.cachedUserAgent;
    }

    private static String cachedUserAgent;

    public static boolean isAvatarMode() {
        return Preferences.getCurrent().isAvatarMode;
    }

    private static boolean isStopWord(String name) {
        if (AndroidUtils.isEmptyString(name)) {
            return false;
        }

        if (AppUtils.hiddenNames == null) {
            AppUtils.hiddenNames = AndroidUtils.copySet(AppUtils.loadLinesFromResource(R_.raw.category_stop_words));

        }
        return AppUtils.hiddenNames.contains(name);
    }

    private static Set<String> hiddenNames;
    public static final String[] AUTH_CRAM_MD5 = new String[]{"CRAM-MD5"};

    public static boolean canNavigateWithVolume() {
        return isEnabledByDefault() && Preferences.getCurrent().navigateUsingVolume;
    }

    public static void storeSecurityItems(String hash, List<SignatureCacheEntry> list) {
        SignatureCache securityService = getSecurityService();
        securityService.store(hash, list);
    }

    public static void processMessages(String[] folderNames, SyncTarget syncTarget) throws MessagingException {
        MailMessage result = TaskFactory2.deleteMessagesWithMode(LocalFolders.getSentFolderId(), folderNames, syncTarget, false);
        sendMessageChecked(result);
    }

    public static void setClickableLinks(TextView text, final Runnable onClick) {
        ClickSpan clickSpan = new ClickSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }
        };

        ForegroundColorSpan span2 = new ForegroundColorSpan(0xFF0A74FF);

        SpannableString span = new SpannableString(text.getText().toString());
        SpanUtils.setSpan(span, clickSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpanUtils.setSpan(span, span2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(span);
    }

    public static Integer getNullableId(Sized folder) {
        if (folder == null) {
            return null;
        }
        return folder.size();
    }

    public static <T> List<T> toList(T... objects) {
        return com.jalnetor.commons.utils.ArrayUtils.asList(objects);
    }

    public static boolean isConnectionPoolShutdown(Exception e) {
        IllegalStateException ex = (IllegalStateException) ThrowableUtils.findCause(e, IllegalStateException.class);
        if (ex != null && AndroidUtils.equal(ex.getMessage(), "Connection pool shut down")) {
            return true;
        }
        return false;
    }

    public static AdStatistic parseAdStatistic(my.org.json.h object) throws JSONException {
        AdStatistic adStatistic = new AdStatistic();
        adStatistic.rotateAd = JsonUtils.getInt(object, "rotateAd");
        adStatistic.rollover = JsonUtils.getInt(object, "rollover");

        my.org.json.f providers = new my.org.json.f();
        List<ProviderStatistic> providersN = AndroidUtils.newArrayList();
        for (my.org.json.h jo : JsonUtils.iterate(providers)) {
            String id = JsonUtils.getString(jo, "id");
            ProviderStatistic as = new ProviderStatistic(id);
            as.requests = JsonUtils.getInt(jo, "requests");
            as.failed = JsonUtils.getInt(jo, "failed");
            as.networkIsDown = JsonUtils.getInt(jo, "networkIsDown");
            as.loaded = JsonUtils.getInt(jo, "loaded");
            as.impressions = JsonUtils.getInt(jo, "impressions");
            as.clicked = JsonUtils.getInt(jo, "clicked");
            providersN.add(as);
        }
        adStatistic.setProviders(providersN);

        return adStatistic;
    }

    public static String formatSizeBinary(long size) {
        if (size == -1) {
            return Strings.unknownSize();
        }

        return FileSizes.formatBinary(size);
    }

    private static boolean initialized;

    public static synchronized ContactPhotoCache getAutocompletion(EventBus2 parent, Runnable onEvent) {
        ContactPhotoCache cache = ContactPhotoCache.getInstance();
        cache.runOnEvent(parent, onEvent);
        return cache;
    }

    public static MailMessage copyWithAdjustedIndex(MailMessage message, String[] folderNames, Filter2 filter2, MailSession session) {
        int index;
        if (message.searchTerm != null) {
            index = SearchHelper.indexOfMessage(message, session);
        } else {
            int from = Math.max(0, message.position - 2);
            int to = message.position + 2;

            int found = AndroidUtils.indexOfObject(AndroidUtils.mapAll(AppUtils.getPocManager().findMessages(folderNames,
                    message.folderId, message.sortField, message.sortOrder, from, to, filter2),
                    FieldGetters.pocIdentity), message.uid);
            index = found == -1 ? -1 : found + from;
        }

        MailMessage n = new MailMessage(message.source);
        n.index = index;
        return n;
    }

    public static com.elmelia.templates.QuickResponseStore getTemplates() {
        return DependencyLocator.getInstance3(com.elmelia.templates.QuickResponseStore.class);
    }

    public static com.elmelia.second.LocalFoldersProvider newFilterContext(String name) {
        com.elmelia.second.LocalFoldersProvider localFoldersProvider = new com.elmelia.second.LocalFoldersProvider(name);
        return localFoldersProvider;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isPremium() {
        return ConfigState.getInstance().enabled;
    }

    private static String cachedString;

    private static Bitmap cachedBitmap;
    public static final boolean enableTrace = true;

    private static final boolean internalFlag = false;
    public static boolean autoEnabled = false;

    public static String transferEncoding = "base64";

    public static boolean sAllowBackground = true;

    public static boolean optionFlag = false;

    public static boolean enableTransferEncoding = true;
}
