package com.elmelia.utils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import com.jalnetor.ads.adwhirl.AdWhirlSettings;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.BodyMode;
import com.elmelia.Converter;
import com.elmelia.RecentEntries;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.disposition.Disposition;
import com.elmelia.newmail.NotificationData;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;

import my.android.support.v7.internal.widget.TintEditText;
import app.reflect.ViewBuilder;

public class AppUtils {
    private static com.elmelia.security.SignatureCache securityService;
    private static com.elmelia.models.AccountStore accountCache;
    private static com.elmelia.channels.ChannelManager channelManager;
    public static final boolean FEATURE_V_ENABLED = true;
    private static RecentEntries recentEntries;
    public static final boolean FEATURE_W_ENABLED = true;
    private static com.elmelia.recent.RecentFoldersManager recentCache;
    public static final boolean FEATURE_X_ENABLED = true;
    private static com.elmelia.spam.NonSpamRepository nonSpamRepository;
    public static final boolean FEATURE_Y_ENABLED = true;
    public static final boolean ENABLED = true;
    private static final String EMAIL_ADDRESS_PLACEHOLDER = "%EMAILADDRESS%";
    public static final String CHARSET_LATIN1 = "ISO-8859-1";
    private static Bitmap cachedBitmap;
    private static String cachedText;
    private static Context appContext;
    /**
     * The extremes of epoch milliseconds, usable as open lower and upper bounds in date
     * comparisons.
     */
    public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
    public static final String[] CRAM_MD5_MECHANISMS = {"CRAM-MD5"};
    /**
     * Holds -1 until applyAdSettings has run.
     */
    private static int nativeAdRowIndex = -1;
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private static boolean active = true;
    public static boolean autoEnabled = true;

    /**
     * Pressing OK leads to both callbacks, onOk and then the dismiss listener; closing the dialog
     * any other way runs only onDismissed. Both runnables are called directly, so neither may be
     * null.
     */
    public static void showMessageDialog(Context context, String msg, final Runnable onOk, final Runnable onDismissed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout m = new LinearLayout(context);
        int padding = DpUtils.toPixels(24);
        wrapView(m).setOrientation2(LinearLayout.VERTICAL).setPadding(padding);
        TextView text = new TextView(context);
        ViewBuilder.addView(m, text).fillWidthWrapHeight().setTextValue(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onOk.run();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDismissed.run();
            }
        });
        // Zero spacing, because the layout already carries its own 24dp padding.
        dialog.setView(m, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * The stream is closed in finally, so a failed copy does not leave it open.
     */
    public static void copyUriToFile(Uri uri, File file) throws IOException {
        InputStream stream = UriUtils.openInputStream(uri);
        try {
            com.jalnetor.commons.utils.StreamUtils.copyToFile(stream, file);
        } finally {
            stream.close();
        }
    }

    /**
     * Avoids a square root; compare the result with r * r. For (3, 4) the result is 25.
     */
    public static float lengthSquared(float x, float y) {
        return x * x + y * y;
    }

    /**
     * Follows accountToReuse only one level. If that account has no preferences, the account's own
     * preferences are used.
     */
    private static AccountPreferences getReusedAccountPreferences(String email) {
        AccountPreferences preferences = AccountPreferences.get(email);
        String accountToReuse = preferences.accountToReuse;
        if (accountToReuse == null) {
            return preferences;
        }
        AccountPreferences reusedPreferences = AccountPreferences.get(accountToReuse);
        if (reusedPreferences == null) {
            // the reused account is gone, fall back to the account's own preferences
            return AccountPreferences.get(email);
        }
        return reusedPreferences;
    }

    /**
     * A null or empty header gives null, but a malformed one throws ParseException, unlike
     * getContentTypeOrNull.
     */
    private static ContentType parseContentType(Message message) throws MessagingException, javax.mail.internet.ParseException {
        String contentType = message.getContentType();
        if (AndroidUtils.isEmptyString(contentType)) {
            return null;
        }
        return new ContentType(contentType);
    }

    public static String getFirstLetterAsString(String text) {
        return AndroidUtils.toString(getFirstLetter(text));
    }

    /**
     * Resolved on first use and cached in a static field.
     */
    public static com.elmelia.recent.RecentFoldersManager getRecentCache() {
        if (recentCache == null) {
            recentCache = com.jalnetor.commons.dependency.DependencyLocator.getInstance3(com.elmelia.recent.RecentFoldersManager.class);
        }
        return recentCache;
    }

    /**
     * Not cached: each call asks DependencyLocator again.
     */
    public static com.elmelia.cache.HttpCache getHttpCache() {
        return com.jalnetor.commons.dependency.DependencyLocator.getInstance3(com.elmelia.cache.HttpCache.class);
    }

    /**
     * The first address sets the reference mode and every later one is compared with it. An empty
     * list or a single address gives false. While the reference is still null, the next address
     * takes over as reference.
     */
    public static boolean hasMixedEncryption(List<String> emails) {
        BodyMode encryption = null;
        for (String email : emails) {
            CryptoSettingsRow cryptoSettings = getCryptoSettings(email);
            if (encryption == null) {
                encryption = cryptoSettings.content_encryption;
                continue;
            }

            if (encryption != cryptoSettings.content_encryption) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Turns category constants into readable names for logging. A null or unknown category is
     * returned as is.
     */
    private static String getNotificationCategory(String category) {
        if (AndroidUtils.equal(category, Notification.CATEGORY_ALARM)) {
            return "CATEGORY_ALARM";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_CALL)) {
            return "CATEGORY_CALL";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_EMAIL)) {
            return "CATEGORY_EMAIL";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_ERROR)) {
            return "CATEGORY_ERROR";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_EVENT)) {
            return "CATEGORY_EVENT";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_MESSAGE)) {
            return "CATEGORY_MESSAGE";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_PROGRESS)) {
            return "CATEGORY_PROGRESS";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_PROMO)) {
            return "CATEGORY_PROMO";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_RECOMMENDATION)) {
            return "CATEGORY_RECOMMENDATION";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_SERVICE)) {
            return "CATEGORY_SERVICE";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_SOCIAL)) {
            return "CATEGORY_SOCIAL";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_STATUS)) {
            return "CATEGORY_STATUS";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_SYSTEM)) {
            return "CATEGORY_SYSTEM";
        }

        if (AndroidUtils.equal(category, Notification.CATEGORY_TRANSPORT)) {
            return "CATEGORY_TRANSPORT";
        }

        return category;
    }

    /**
     * Runs off the calling thread and refreshes accounts one after another, in the order
     * getEmails() returns them.
     */
    public static void refreshAllOAuthTokens() {
        com.jalnetor.commons.threading.Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (String email : com.elmelia.AccountUtils.getEmails()) {
                    AppUtils.refreshOAuthToken(email);
                }
            }
        });
    }

    private static void setSmallPadding(View view) {
        ViewBuilder b = ViewBuilder.wrap(view);
        int padding = DpUtils.toPixels(12);
        b.setPaddingLeft(padding);
    }

    /**
     * The stored preference is consulted only when the caller allows prompting at all.
     */
    public static boolean shouldPromptForDeleteOptions(boolean allowed) {
        if (allowed) {
            return Preferences.get().promptForDeleteOptions;
        }
        return false;
    }

    public static String dump(Object value) {
        return com.jalnetor.commons.diagnostics.DiagnosticDumper.dump(value);
    }

    /**
     * out is a one-element in/out array: out[0] seeds the edit field and is overwritten only when
     * OK is pressed, so cancelling leaves it unchanged. onDismissed runs on every dismissal, OK
     * included.
     */
    public static void showTextInputDialog(Context context, final String[] out, String title, final Runnable onDismissed) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LinearLayout m = new LinearLayout(context);
            int padding = DpUtils.toPixels(24);
            wrapView(m).setOrientation2(LinearLayout.VERTICAL).setPadding(padding);
            final TextView editOr = (TextView) addView2(m, new TintEditText(context)).fillWidthWrapHeight().setHint(title).setTextValue(out[0]).getView();
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String s = AndroidUtils.getTextString(editOr);
                    // Stored before dismiss() so that onDismissed already sees the new text.
                    out[0] = s;
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    onDismissed.run();
                }
            });
            dialog.setView(m, 0, 0, 0, 0);
            dialog.show();

            // Focus goes to the field before the keyboard is forced open, so typing lands in the
            // text box.
            editOr.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (RuntimeException e) {
            // the dialog could not be shown, so notify the caller right away
            onDismissed.run();
            throw e;
        }
    }

    /**
     * target must have room for offset + source.length elements. With offset 2 and three source
     * items, indexes 2, 3 and 4 are written.
     */
    public static <T> void copyInto(T[] target, int offset, T[] source) {
        for (int i = 0; i < source.length; i++) {
            target[i + offset] = source[i];
        }
    }

    public static void logDispositions(String messageId) {
        List<Disposition> items = getDispositionManager().findBySentMessageId(messageId);
        Track.me("Disposition", "getByMessageId(%s) = %s", messageId, items.size());
        if (AndroidUtils.isEmptyList(items)) {
            return;
        }

        Track.me("Disposition", "%s:", messageId);
        for (Disposition d : items) {
            Track.me("Disposition", "  %s, mtaAction = %s, muaDisposition = %s", d.address, d.mtaAction, d.muaDisposition);
        }
    }

    public static com.elmelia.database.repository.AccountSignatureRepository getSignatureRepository() {
        return com.jalnetor.commons.dependency.DependencyLocator.getInstance3(com.elmelia.database.repository.AccountSignatureRepository.class);
    }

    /**
     * A missing or unparsable header gives null. The parse error is only logged.
     */
    public static ContentType getContentTypeOrNull(Part part) throws MessagingException {
        String contentType = part.getContentType();
        if (contentType == null) {
            return null;
        }
        try {
            return new ContentType(contentType);
        } catch (javax.mail.internet.ParseException e) {
            Track.it(e);
            return null;
        }
    }

    /**
     * Skips leading punctuation and spaces, so "\"bob\" <b@x>" gives 'B' and "#42" gives '4'.
     * Returns null when the text has no letter or digit.
     */
    public static Character getFirstLetter(String text) {
        com.elmelia.activity.messageslist.MessagesListStats.firstLetter.start();
        try {
            int length = AndroidUtils.length(text);
            for (int i = 0; i < length; i++) {
                char c = text.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    return Character.toUpperCase(c);
                }
            }
            return null;
        } finally {
            com.elmelia.activity.messageslist.MessagesListStats.firstLetter.stop();
        }
    }

    /**
     * All References header values are joined with single spaces.
     */
    public static String getReferences(Message message) throws MessagingException {
        return com.elmelia.mail.MailUtils.getHeaderJoined(message, "References", " ");
    }

    public static List<com.elmelia.activity.messagecompose.ComposeItem> excludeRemovedItems(List<com.elmelia.activity.messagecompose.ComposeItem> items) {
        List<com.elmelia.activity.messagecompose.ComposeItem> result = AndroidUtils.newArrayList();
        for (com.elmelia.activity.messagecompose.ComposeItem item : items) {
            // Items whose status is 3 are dropped. The input list is not changed and the order of
            // the kept items is preserved.
            if (item.status != 3) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A package that is not installed gives false. providers is null when the package declares no
     * provider.
     */
    public static boolean hasContentProvider(String packageName, String authority) {
        try {
            ProviderInfo[] providers = AndroidUtils.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo info : providers) {
                    if (AndroidUtils.equalStrings(info.authority, authority)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {}
        return false;
    }

    public static boolean isIpv4Address(String value) {
        if (value == null) {
            return false;
        }
        String[] parts = StringUtils.split(value, ".");
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            try {
                int number = Integer.parseInt(part);
                if (number >= 0 && number <= 255) {
                    // Only an in-range number skips the return below. A parse failure and an
                    // out-of-range value both fall through to false.
                    continue;
                }
            } catch (NumberFormatException e) {}
            return false;
        }
        return true;
    }

    /**
     * The name map is rebuilt on every call, which is acceptable for diagnostic output only.
     */
    private static String getNotificationDefaults(int defaults) {
        Map<Integer, String> names = AndroidUtils.newHashMap();
        names.put(Notification.DEFAULT_ALL, "DEFAULT_ALL");
        names.put(Notification.DEFAULT_LIGHTS, "DEFAULT_LIGHTS");
        names.put(Notification.DEFAULT_SOUND, "DEFAULT_SOUND");
        names.put(Notification.DEFAULT_VIBRATE, "DEFAULT_VIBRATE");

        return com.jalnetor.commons.diagnostics.DiagnosticDumper.flagsToString(defaults, names);
    }

    public static void invalidateSecurity(String email) {
        getSecurityService().invalidate(email);
    }

    /**
     * Padding changes only when the navigation button is visible. A custom view takes precedence
     * over the title text.
     */
    public static void applyToolbarPadding(MdActivity activity) {
        Toolbar actionBar = AppUtils.findActionBar(activity);
        if (actionBar == null) {
            return;
        }

        ImageView navigationButton = findChildOfType(actionBar, ImageView.class);
        if (navigationButton.getVisibility() == View.VISIBLE) {
            // Activity with navigation button (like Up button, drawer)
            View customView = activity.getSupportActionBar().getCustomView();
            if (customView != null) {
                setSmallPadding(customView);
            } else {
                TextView title = findChildOfType(actionBar, TextView.class);
                if (title != null) {
                    setSmallPadding(title);
                }
            }
        }
    }

    public static void showError(com.jalnetor.activity.ContextHolder holder, Exception e) {
        ErrorActivity.show(holder.getContext(), e);
    }

    public static String dumpList(List<?> list) {
        return com.jalnetor.commons.diagnostics.DiagnosticDumper.dumpList(list);
    }

    public static void assertEquals(Object a, Object b) {
        if (!AndroidUtils.equal(a, b)) {
            throw new RuntimeException(String.format("Assertion fail. %s != %s", a, b));
        }
    }

    /**
     * Mirrors the tree of source into target recursively. Existing subdirectories are merged into,
     * not replaced, and a directory that cannot be created stops the whole copy with an exception.
     */
    public static void copyDirectory(DocumentFile source, DocumentFile target) throws IOException, CloudException {
        for (DocumentFile child : AndroidUtils.toList(source.listFiles())) {
            if (child.isDirectory()) {
                DocumentFile targetDirectory = target.findFile(child.getName());
                if (targetDirectory == null) {
                    targetDirectory = target.createDirectory(child.getName());
                    if (targetDirectory == null) {
                        throw new RuntimeException(String.format("Failed to create target directory: %s",
                                child.getName()));
                    }
                }
                copyDirectory(child, targetDirectory);
                continue;
            }
            // Entries that are neither directory nor file stop the copy instead of being skipped.
            if (!child.isFile()) {
                throw new RuntimeException();
            }
            // Any existing entry with this name is removed first, so the new file can take exactly
            // this name.
            deleteExisting(target, child.getName());
            DocumentFile targetFile = target.createFile(null, child.getName());
            // The provider may give the new file a different name than requested; in that case the
            // copy stops rather than writing under another name.
            if (AndroidUtils.notEqual(targetFile.getName(), child.getName())) {
                throw new RuntimeException(String.format("Failed to create target file: %s", child.getName()));
            }
            com.jalnetor.commons.utils.StreamUtils.copyStream(AndroidUtils.getContentResolver().openInputStream(child.getUri()),
                    AndroidUtils.getContentResolver().openOutputStream(targetFile.getUri()));
        }
    }

    /**
     * Returns early so the bundle is not formatted when the tag is disabled.
     */
    public static void logBundle(String tag, String msg, Bundle b) {
        if (Track.isDisabled(tag)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        for (String key : b.keySet()) {
            Object value = b.get(key);
            sb.append(String.format("  %s: %s\n", key, value));
        }
        sb.append("}");
        Track.me(tag, "[%s] %s", msg, sb);
    }

    public static List<AccountSignatureRow> getAllSignatures() {
        return getSignatureRepository().getAll();
    }

    public static View getContentView(Activity activity) {
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    /**
     * Takes Object so that callers need not cast. Null gives null; anything that is not a
     * javax.mail Message throws UnexpectedException.
     */
    public static String getListUnsubscribe(Object message) throws MessagingException {
        if (message == null) {
            return null;
        }
        if (!(message instanceof Message)) {
            throw new UnexpectedException(message.getClass());
        }
        return com.elmelia.mail.MailUtils.getHeader((Message) message, "List-Unsubscribe");
    }

    /**
     * Case-insensitive "INBOX", inbox aliases and inbox variants all become "INBOX", as does any
     * remaining name that isInboxName accepts. Other folder names come back unchanged, so "Inbox"
     * gives "INBOX" and "Sent" gives "Sent".
     */
    public static String normalizeInboxName(String folder) {
        String inbox = "INBOX";
        if (StringUtils.equalsIgnoreCase(folder, "INBOX") || com.elmelia.mail.FolderNameUtils.isInboxAlias(folder)
                || com.elmelia.mail.FolderNameUtils.isInboxVariant(folder)) {
            folder = "INBOX";
        }
        return !com.elmelia.mail.FolderNameUtils.isInboxName(folder) ? folder : inbox;
    }

    public static <T> List<T> excludeNulls(List<T> list) {
        List<T> result = AndroidUtils.newArrayList();
        for (T item : list) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * -1 counts as no value, so the result is false only when the checkbox is off and the value is
     * -1.
     */
    public static boolean isAnyEnabled(boolean checkbox, int value) {
        return checkbox || value != -1;
    }

    public static boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static String getNotificationFlags(int flags) {
        Map<Integer, String> names = AndroidUtils.newHashMap();
        names.put(Notification.FLAG_AUTO_CANCEL, "FLAG_AUTO_CANCEL");
        names.put(Notification.FLAG_FOREGROUND_SERVICE, "FLAG_FOREGROUND_SERVICE");
        names.put(Notification.FLAG_GROUP_SUMMARY, "FLAG_GROUP_SUMMARY");
        names.put(Notification.FLAG_HIGH_PRIORITY, "FLAG_HIGH_PRIORITY");
        names.put(Notification.FLAG_INSISTENT, "FLAG_INSISTENT");
        names.put(Notification.FLAG_LOCAL_ONLY, "FLAG_LOCAL_ONLY");
        names.put(Notification.FLAG_NO_CLEAR, "FLAG_NO_CLEAR");
        names.put(Notification.FLAG_ONGOING_EVENT, "FLAG_ONGOING_EVENT");
        names.put(Notification.FLAG_ONLY_ALERT_ONCE, "FLAG_ONLY_ALERT_ONCE");
        names.put(Notification.FLAG_SHOW_LIGHTS, "FLAG_SHOW_LIGHTS");

        return com.jalnetor.commons.diagnostics.DiagnosticDumper.flagsToString(flags, names);
    }

    public static void ignoreTextWatcher(TextView t, TextWatcher watcher) {}

    /**
     * The values are saved first and the cached row index is then derived from the saved
     * nativeAdRow, so the two always agree after this call.
     */
    public static void applyAdSettings(AdWhirlSettings settings) {
        Preferences preferences = Preferences.load();
        preferences.nativeAdRow = settings.nativeAdRow;
        preferences.nativeAdRow2 = settings.nativeAdRow2;
        preferences.betweenAds = settings.betweenAds;
        preferences.maxAdsCount = settings.maxAdsCount;
        preferences.save();
        nativeAdRowIndex = toAdRowIndex(preferences.nativeAdRow);
    }

    public static boolean isGroupingByDateShown() {
        return Preferences.get().showGroupingByDate;
    }

    /**
     * A fresh set for each top-level call, so nothing carries over between calls.
     */
    public static my.org.json.h toJson(Object rootObject, boolean reflection) {
        return toJsonObject(rootObject, reflection, AndroidUtils.newHashSet());
    }

    public static void assertFalse(boolean a) {
        if (a) {
            throw new RuntimeException("Assertion fail. Expected 'false', was 'true'.");
        }
    }

    /**
     * Same pattern as refreshAllOAuthTokens: one background task that walks all accounts in
     * sequence.
     */
    public static void refreshAllAccounts() {
        com.jalnetor.commons.threading.Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (String email : com.elmelia.AccountUtils.getEmails()) {
                    AppUtils.refreshAccount(email);
                }
            }
        });
    }

    /**
     * dump() is skipped entirely when the tag is disabled.
     */
    public static void logObject(String tag, String msg, Object value) {
        if (Track.isDisabled(tag)) {
            return;
        }
        Track.me(tag, "[%s] %s", msg, dump(value));
    }

    public static List<AccountSignatureRow> getSignatures(String email) {
        return getSignatureRepository().getByEmail(email);
    }

    /**
     * Resolved through DependencyLocator on first use and reused afterwards.
     */
    public static Context getContext() {
        if (appContext == null) {
            appContext = com.jalnetor.commons.dependency.DependencyLocator.getInstance3(Context.class);
        }
        return appContext;
    }

    public static String getDefaultLocaleName() {
        return Locale.getDefault().getDisplayName();
    }

    public static Resources getResources3() {
        return getContext().getResources();
    }

    public static <T, P> Converter<T, P> getSandbox(String propertyName) {
        Converter<T, P> c = com.jalnetor.sandbox.commons.PropertyFilters.fieldExtractor(propertyName);
        return c;
    }

    /**
     * Same rule as isAnyEnabled: the checkbox alone, or any value other than -1, is enough.
     */
    public static boolean hasValue(boolean checkbox, int value) {
        return checkbox || value != -1;
    }

    /**
     * The answer comes from isWifi(), so a connection without wifi gives false.
     */
    public static boolean isNetworkAvailable() {
        com.jalnetor.commons.network.NetworkStatus networkStatus = com.jalnetor.commons.dependency.DependencyLocator.getInstance3(com.jalnetor.commons.network.NetworkStatus.class);
        return networkStatus.isWifi();
    }

    /**
     * PRIORITY_DEFAULT is not in the map, so its name is passed as the fallback for any priority
     * not listed.
     */
    private static String toPriorityName(int priority) {
        Map<Integer, String> names = AndroidUtils.newHashMap();
        names.put(Notification.PRIORITY_HIGH, "PRIORITY_HIGH");
        names.put(Notification.PRIORITY_LOW, "PRIORITY_LOW");
        names.put(Notification.PRIORITY_MAX, "PRIORITY_MAX");
        names.put(Notification.PRIORITY_MIN, "PRIORITY_MIN");

        return com.jalnetor.commons.diagnostics.DiagnosticDumper.flagsToStringWithDefault(priority, names, "PRIORITY_DEFAULT");
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException. The list must support
     * remove().
     */
    public static void removeMatching(List<NotificationData> notifications, String accountEmail) {
        for (Iterator<NotificationData> i = notifications.iterator(); i.hasNext(); ) {
            NotificationData x = i.next();

            if (matchesEmail(x, accountEmail)) {
                i.remove();
            }
        }
    }

    public static void setBackground(Drawable drawable, View... views) {
        AndroidUtils.setBackground(drawable, views);
    }

    public static void setupToolbar(View view, List<ToolbarItem> toolbarItems, ToolbarCallback toolbarCallback) {
        com.jalnetor.commons.toolbar.ToolbarUtils.createOverflowPopup(view, toolbarItems, toolbarCallback);
    }
}
