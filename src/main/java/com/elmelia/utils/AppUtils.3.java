package com.elmelia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintManager;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;
import com.jalnetor.commons.dependency.DependencyUtils;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.FileDeleter;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.MotionEventUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.database.repository.Row;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.sandbox.commons.QueryUtils;
import com.jalnetor.utils.BitmapUtils;
import com.elmelia.AccountRegistry;
import com.elmelia.AttachmentDownloader;
import com.elmelia.Converter;
import com.elmelia.FieldGetters;
import com.elmelia.MailMessage;
import com.elmelia.PasswordUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.content.AccountPreloader;
import com.elmelia.content.AccountPreloaders;
import com.elmelia.content.QueuedTask;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.repository.AccountSignatureRepository;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.filter.Filter;
import com.elmelia.filter.FilterEvents;
import com.elmelia.locking.Locks;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.poc.FolderListener;
import com.elmelia.poc.PocItems;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.ConnectionPolicies;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleSettings;
import com.elmelia.second.EnabledAccountsCache;
import com.elmelia.second.ImapUid;
import com.elmelia.styling.StyleColor;
import com.sun.mail.imap.IMAPBodyPart;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.util.LineOutputStream;
import app.pending.PendingCounterRegistry;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import javax.mail.Folder;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.events.XMLEvent;
import selection.Listener;
import touch.TouchListeners;

public class AppUtils {
    /**
     * Earliest and latest representable instants, usable as open bounds for date ranges.
     */
    public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
    private static final boolean ENABLED_FLAG = true;
    public static final boolean DEFAULT_ENABLED = ENABLED_FLAG;

    private static final int SIX = 6;
    public static final String STUCKED_NOTIFICATION_URI = "notification://stucked";
    public static final String STARTTLS = "STARTTLS";
    public static final String UTF8 = "utf-8";
    public static boolean globalFlag;

    public static final com.jalnetor.commons.diagnostics.Stopwatch diagnostics = new com.jalnetor.commons.diagnostics.Stopwatch();
    public static final Object nullPlaceholder = QueryUtils.WILDCARD;
    public static boolean autoEnabled = ENABLED_FLAG;
    private static com.elmelia.models.AccountStore accountCache;

    public static boolean isKnownBadModel() {
        String currentModel = Build.MODEL;

        String[] knownBadModels = AndroidUtils.arrayOf(
                "GT-I9220",
                "GT-I9228",
                "GT-N5100",
                "GT-N5110",
                "GT-N5120",
                "GT-N7000",
                "GT-N7000B",
                "GT-N7005",
                "GT-N7100",
                "GT-N7100T",
                "GT-N7102",
                "GT-N7105",
                "GT-N7105T",
                "GT-N7108",
                "GT-N8000",
                "GT-N8005",
                "GT-N8010",
                "GT-N8013",
                "GT-N8020",
                "SC-02E",
                "SCH-I605",
                "SCH-N719",
                "SCH-R950",
                "SGH-I317",
                "SGH-I317M",
                "SGH-I717",
                "SGH-I717D",
                "SGH-I717M",
                "SGH-I717R",
                "SGH-T879",
                "SGH-T889",
                "SGH-T889V",
                "SHV-E160K",
                "SHV-E160L",
                "SHV-E160S",
                "SHV-E230L",
                "SHV-E230S",
                "SHV-E250K",
                "SHV-E250L",
                "SHV-E250S",
                "SHW-M480S",
                "SHW-M480W",
                "SPH-L900",
                "SGH-I997",
                "SGH-N025"
        );

        for (String knownBadModel : knownBadModels) {
            // Each entry is compared in turn and the first hit returns immediately. An unlisted
            // model returns false.
            if (StringUtils.equalsIgnoreCase(currentModel, knownBadModel)) {
                return true;
            }
        }

        return false;
    }

    public static final Object LOCK = new Object();
    public static final Object LOCK2 = new Object();
    public static final String THEMES_PACKAGE = "com.jalnetor.elmelia.themes";

    public static StyleColor colorTheme = StyleColor.ColorPrimaryDark;

    public static int getThemeColor(Activity activity) {
        // Blue and Orange are fixed opaque ARGB values. The primary colors are resolved per
        // activity.
        if (colorTheme == StyleColor.Blue) {
            return 0xFF40C0E7;
        }

        if (colorTheme == StyleColor.Orange) {
            return 0xFFED6C30;
        }

        if (colorTheme == StyleColor.ColorPrimary) {
            return getPrimaryColor(activity);
        }

        if (colorTheme == StyleColor.ColorPrimaryDark) {
            return getPrimaryDarkColor(activity);
        }

        // Any StyleColor not handled above aborts here.
        throw new UnexpectedException(colorTheme);
    }

    private static EnabledAccountsCache sSecondService;

    public static EnabledAccountsCache getSecondService() {
        // The resolved instance is cached for later calls. A null result is looked up again on the
        // next call.
        if (sSecondService == null) {
            sSecondService = DependencyUtils.getInstance2(EnabledAccountsCache.class);
        }
        return sSecondService;
    }

    private static String cachedString;

    private static Bitmap cachedBitmap;

    private static ConnectionPolicies ruleManager;

    private static PendingCounterRegistry d2Service;

    public static PendingCounterRegistry getD2Service() {
        if (d2Service == null) {
            d2Service = DependencyUtils.getInstance2(PendingCounterRegistry.class);
        }
        return d2Service;
    }

    public static void clearAuthPassword(ProviderPair race) {
        ProviderSettings incoming = race.incoming;
        // Only auth-token credentials are invalidated. Plain passwords are left as they are.
        if (!incoming.isAuthToken) {
            return;
        }

        PasswordUtils.invalidate(incoming.password);
    }

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    private static ImapUid wrapMessage(Folder folder, IMAPMessage message) throws MessageRemovedException, MessagingException {
        // A null message yields null. Otherwise folder must be an IMAPFolder, or the cast throws.
        if (message == null) {
            return null;
        }

        return new ImapUid((IMAPFolder) folder, message);
    }

    public static String[] prefixAll(String prefix, String[] ss) {
        // The result has the same length as ss and takes each formatted name at the same index.
        String[] rr = AndroidUtils.arrayOf(ss);
        for (int i = 0; i < ss.length; i++) {
            rr[i] = formatNestedName(prefix, ss[i]);
        }
        return rr;
    }

    /**
     * Example: ("a", "x") gives "a.[x]". A null prefix gives "[x]" with no leading dot.
     */
    public static String formatNestedName(String prefix, String suffix) {
        if (prefix == null) {
            return String.format("[%s]", suffix);
        } else {
            return String.format("%s.[%s]", prefix, suffix);
        }
    }

    public static String getHeaderValue(InternetHeaders ih, String headerName) {
        // JavaMail returns null from getHeader when the header is absent. When it repeats, only
        // the first value is used.
        return AndroidUtils.firstElement(ih.getHeader(headerName));
    }

    public static com.elmelia.connectionmanagement.ConnectionController getConnection(String accountId) {
        return AccountRegistry.getServices(accountId).get(com.elmelia.connectionmanagement.ConnectionController.class);
    }

    private static com.elmelia.security.SignatureCache securityService;

    public static com.jalnetor.crypto.plugin.PgpServiceCaller getCryptoPlugin() {
        return DependencyUtils.getInstance2(com.jalnetor.crypto.plugin.PgpServiceCaller.class);
    }

    public static boolean hasFlag(int value, int flag) {
        // True when any bit of flag is set, not all of them. hasFlag(0b0100, 0b0110) is true.
        return (value & flag) != 0;
    }

    public static boolean hasLongFlag(long value, int flag) {
        // The int flag is sign-extended when widened to long. A negative flag such as 0x80000000
        // becomes 0xFFFFFFFF80000000, so it also tests the upper 32 bits of value.
        return (value & flag) != 0L;
    }

    public static com.elmelia.sync.PairComparison<String, String> computeDiff(Iterable<String> from, Iterable<String> to) {
        try {
            return com.elmelia.sync.DiffUtils.diffSameKey(from, to, com.elmelia.sync.DiffUtils.identityKey);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void setVisibility(boolean visible, View... vv) {
        // false hides with GONE, which also frees the views' layout space.
        AndroidUtils.setYAll(visible ? View.VISIBLE : View.GONE, vv);
    }

    public static void cancelQuery(String accountId) {
        AccountPreloader preloader = DependencyUtils.getInstance2(AccountPreloaders.class).getOrCreate(accountId);
        // No preloader for the account means there is nothing to cancel.
        if (preloader == null) {
            return;
        }

        QueuedTask task = preloader.onPreloadRequest();
        if (task != null) {
            try {
                // Blocks the calling thread until the returned task finishes. An interrupt
                // surfaces as a RuntimeException.
                task.waitForFinish();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        BitmapUtils.save(bitmap, file);
    }

    public static void saveImapBodyPart(IMAPBodyPart part, File file) throws IOException, MessagingException {
        OutputStream out = openOutputStream(file);
        try {
            // The output file is closed in finally even if the copy throws, possibly leaving a
            // partial file.
            StreamUtils.copy(part.getMimeStream(), out);
        } finally {
            out.close();
        }
    }

    public static void saveBodyPart(MimeBodyPart part, File file) throws IOException, MessagingException {
        // IMAP parts are written from their own stream. Every other part goes through
        // saveMimeBodyPart.
        if (part instanceof IMAPBodyPart) {
            saveImapBodyPart((IMAPBodyPart) part, file);
        } else {
            saveMimeBodyPart(part, file);
        }
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }

        // When alwayShowTime is set, an absolute date and time is shown. Otherwise a relative span
        // is produced, measured against the current time.
        if (Preferences.getCurrent().alwayShowTime) {
            return DateUtils.getDateAndTime_v2(date, DateUtils.now());
        }

        long time = date.getTime();
        return android.text.format.DateUtils.getRelativeTimeSpanString(getContext(), time).toString();
    }

    public static File uriStringToFile(String message) {
        Uri uri = Uri.parse(message);
        return uriToFile2(uri);
    }

    public static File uriToFile2(Uri uri) {
        return AttachmentDownloader.toFile(uri);
    }

    private static List<File> uriStringsToFiles(List<String> uris) {
        List<File> files = AndroidUtils.newArrayList();
        for (String uri : uris) {
            files.add(uriStringToFile(uri));
        }
        return files;
    }

    public static void clearViews(View... vv) {
        AndroidUtils.setInvisible(vv);
    }

    private static void writeEventSafely(StringWriter out, XMLEvent event) {
        try {
            event.writeAsEncodedUnicode(out);
        } catch (XMLStreamException e) {
            Track.it(e);
            // A bad event does not stop the output. It is logged and replaced inline by "[Error:
            // message]".
            out.write(String.format("[Error: %s]", e.getMessage()));
        }
    }

    private static void writeHeaders(InternetHeaders headers, OutputStream out) throws IOException {
        LineOutputStream lines = new LineOutputStream(out);
        // With a null name list, JavaMail treats no header as matching, so every header line is
        // written unchanged and in order.
        Enumeration nonMatchingLines = headers.getNonMatchingHeaderLines(null);
        while (nonMatchingLines.hasMoreElements()) {
            lines.writeln((String) nonMatchingLines.nextElement());
        }
        // The empty line ends the header block, as MIME requires before a body.
        lines.writeln();
        lines.flush();
    }

    public static void setupAuthTokenLink(TextView targetView, Runnable onClick) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("NOTE: You can login without password using Auth Token. ");
        SpanUtils.append(ssb, "Get Auth Token for this account.", SpanUtils.clickable(onClick, 0xFFFFFFFF));
        targetView.setText(ssb);
        // Clears any earlier view-level listener, so only the clickable span reacts to taps.
        targetView.setOnClickListener(null);
        AndroidUtils.enableLinks(targetView);
    }

    public static void appendFormatted(StringBuilder target, String text, Object... args) {
        target.append(String.format(text, args));
    }

    private static void addFormatted(List<String> target, String text, Object... args) {
        target.add(String.format(text, args));
    }

    public static List<String> extractImageUrls(String html) {
        final List<String> paths = AndroidUtils.newArrayList();
        // Empty input yields an empty list, never null.
        if (AndroidUtils.isEmptyString(html)) {
            return paths;
        }

        Html.ImageGetter callback = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Sources are collected in document order, with duplicates kept. No drawable is
                // supplied, since only the URLs are needed.
                paths.add(source);
                return null;
            }
        };

        HtmlUtils.parseHtml(html, callback, null, HtmlUtils.defaultOptions());

        return paths;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static PrintManager getPrintManager(Context context) {
        return (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getStringWithFallback(Context context) {
        try {
            return getStringPrimary();
        } catch (RuntimeException ex1) {
            try {
                return getStringFallback(context);
            } catch (RuntimeException ex2) {
                // Both failures go only to the log. The thrown exception carries neither of them
                // as its cause.
                ConnectionErrors.log(ex1, ex2);
                throw new UnexpectedException();
            }
        }
    }

    public static <T, P extends Number & Comparable> T findByProperty(Collection<T> collection, String propertyName) {
        return AndroidUtils.maxBy(collection, AppUtils.<T, P>getSandbox(propertyName));
    }

    public static <Obj, Prop> Prop findFirstProperty(List<Obj> objects, Converter<Obj, Prop> fieldGetter) {
        return AndroidUtils.firstProperty(objects, fieldGetter);
    }

    public static <T extends Row> void removeById(List<T> list, final T record) {
        // Matches by database id, not by identity. Only the first row with that id is removed, and
        // an absent id changes nothing.
        int index = AndroidUtils.indexOfProperty(list, record.id, FieldGetters.dbRowId);
        if (index != -1) {
            list.remove(index);
        }
    }

    public static boolean containsMatch(String value, String pattern, List<String> others) {
        // A null value returns false even when an entry in others would match. Otherwise others is
        // checked only when value itself does not match.
        if (value == null) {
            return false;
        }

        if (AndroidUtils.matches(value, pattern)) {
            return true;
        }

        for (String other : others) {
            if (AndroidUtils.matches(other, pattern)) {
                return true;
            }
        }

        return false;
    }

    public static <T> int maxOf(List<T> list, Converter<T, Integer> eval) {
        // An empty list returns Integer.MIN_VALUE. A null from eval fails when unboxed.
        int max = Integer.MIN_VALUE;
        for (T t : list) {
            int v = eval.get(t);
            if (v > max) {
                max = v;
            }
        }
        return max;
    }

    public static <T> int minOf(List<T> list, Converter<T, Integer> eval) {
        // An empty list returns Integer.MAX_VALUE. A null from eval fails when unboxed.
        int min = Integer.MAX_VALUE;
        for (T t : list) {
            int v = eval.get(t);
            if (v < min) {
                min = v;
            }
        }
        return min;
    }

    private static int computeSpanFlags(ImageSpan span) {
        return span.getDrawable().getBounds().height();
    }

    public static List<String> queryStrings(SqlDatabase db, String tableName, String fieldName) {
        List<String> uris = queryColumn(db, tableName, fieldName);
        return filterValidUris(uris);
    }

    public static List<String> queryColumn(SqlDatabase db, String tableName, String fieldName) {
        QueryBuilder qb = new QueryBuilder(db);
        qb.from(tableName);
        qb.select(fieldName);
        return qb.readList(Readers.STRING);
    }

    /**
     * Each entry is parsed as HTML, and only image sources that UriUtils treats as local are kept.
     * Order is preserved and duplicates are kept.
     */
    public static List<String> filterValidUris(List<String> uris) {
        List<String> validUris = AndroidUtils.newArrayList();
        for (String html : uris) {
            List<String> htmlUris = extractImageUrls(html);
            for (String htmlUri : htmlUris) {
                Uri uri = Uri.parse(htmlUri);
                if (UriUtils.isLocal(uri)) {
                    validUris.add(htmlUri);
                }
            }
        }
        return validUris;
    }

    public static void saveSignatureRow(AccountSignatureRow row) {
        AccountSignatureRepository repository = getRepository();
        repository.save(row);
    }

    public static <T> T findFirstMatch(List<T> rows, Object... criteria) {
        return QueryUtils.findFirst(rows, criteria);
    }

    public static ConnectionPolicies getRuleManager() {
        if (ruleManager == null) {
            ruleManager = DependencyUtils.getInstance2(ConnectionPolicies.class);
        }
        return ruleManager;
    }

    public static void fireSyncCompleted(String accountId, String folder, String uid) {
        Track.me("Bug10", "[u] fireSyncCompletedWithChanges %s %s %s", accountId, folder, uid);
        Track.me("Bug10", "[u] fireSyncCompletedWithChanges / U.globalBus() = %s", AndroidUtils.getSettingsProvider());

        FolderListener listener_0 = AndroidUtils.getDependency(FolderListener.class);
        // The folder is reported as added before the update for the same uid is reported.
        listener_0.onFolderAdded(accountId, folder);

        FolderListener listener_1 = AndroidUtils.getDependency(FolderListener.class);
        listener_1.onFolderUpdated(accountId, folder, uid);
    }

    public static void saveFilter(Filter filter) {
        // The clone, not the caller's instance, is saved and announced, so later edits by the
        // caller reach neither.
        Filter copy = (Filter) filter.clone();
        synchronized (Locks.FILTERS) {
            getFilterRepository().save(copy);
        }
        // Fired after the lock is released, so listeners never run while holding Locks.FILTERS.
        getComponent(FilterEvents.class).onSaved(copy);
    }

    public static List<String> collectSignatureLinks() {
        List<String> urls = AndroidUtils.newArrayList();

        SqlDatabase db = getDatabase();
        urls.addAll(queryStrings(db, "AccountSignatures", "signatureHtml"));
        urls.addAll(queryStrings(db, "QuickResponse", "text"));

        List<String> links = AppUtils.extractImageUrls(Preferences.getCurrent().defaultSignature);
        urls.addAll(links);

        for (com.elmelia.rules.Rule rule : AppUtils.getRulesService().getRulesForGroup(RuleGroup.AutoResponse)) {
            urls.addAll(extractImageUrls(rule.textHtml));
        }

        MessageFolder f = LocalFolders.getDraftsFolder();
        List<Integer> uids = f.getAllUids();
        for (Integer uid : uids) {
            urls.addAll(extractImageUrls(f.findByMessageId(AndroidUtils.toStringOrNull(uid)).html));
        }

        return urls;
    }

    public static void deleteFile(File file) {
        FileDeleter.deleteRecursively(file);
    }

    @SuppressLint("WrongConstant")
    public static void setOrientation(Activity activity) {
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists only from API 9, so older devices get fixed
        // landscape.
        if (AppVersion.getSdkVersion() < 9) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static final int NOT_FOUND = -1;

    private static RuleSettings getRuleByName(String name) {
        ConnectionPolicies rep = getRuleManager();
        return rep.getPolicy(name);
    }

    private static void deleteDocumentIfExists(DocumentFile root, String nextElement) throws IOException {
        DocumentFile file = root.findFile(nextElement);
        // A missing document is not an error. A document that exists but cannot be deleted raises
        // IOException naming its URI.
        if (file != null) {
            if (!file.delete()) {
                throw new IOException("Delete failed on " + file.getUri());
            }
        }
    }

    public static List<String> getNamesOf(List<com.elmelia.poc.MessageRecord> r) {
        return mapList(r, FieldGetters.pocIdText);
    }

    public static List<PocItems.Item> getPocItems(MailMessage message) {
        // A null message gives null, not an empty list.
        if (message == null) {
            return null;
        }
        return message.pocItems;
    }

    public static InputStream openDocumentStream(DocumentFile documentFileSource) throws IOException {
        return UriUtils.openInputStream(documentFileSource.getUri());
    }

    public static int countC;

    public static boolean isSmimeMessageClass(String messageClass) {
        // Exact, case-sensitive comparison against the two accepted classes. A null class returns
        // false.
        if (AndroidUtils.equal(messageClass, "IPM.Note.SMIME.MultipartSigned")) {
            return true;
        }

        if (AndroidUtils.equal(messageClass, "IPM.Note.SMIME")) {
            return true;
        }

        return false;
    }

    public static void printf(String format, Object... args) {
        System.out.println(String.format(format, args));
    }

    public static String getMessageIntentAction() {
        return "com.elmelia.message";
    }

    public static String[] concatArrays(String[] first, String... second) {
        // The varargs part comes first in the result. With first = {a,b,c} and second = {x,y},
        // second fills indexes 0 to 1 and first starts at index 2.
        String[] result = new String[second.length + first.length];
        copyInto(result, 0, second);
        copyInto(result, second.length, first);
        return result;
    }

    public static void setHierarchyDelimiter(String email, String hierarchyDelimiter) {
        AccountPreferences prefs = AccountPreferences.forEmail(email);
        // Saves and notifies only on an actual change, so repeating the same delimiter causes no
        // write or notification.
        if (AndroidUtils.notEqual(prefs.hierarchyDelimiter, hierarchyDelimiter)) {
            prefs.hierarchyDelimiter = hierarchyDelimiter;
            prefs.saveAndNotify();
        }
    }

    public static void setForegroundColorOnSelection(final MyEditText text, int color) {
        final ForegroundColorSpan span = new ForegroundColorSpan(color);
        text.addSelectionListener(new Listener() {
            @Override
            public void onFire(int start, int end) {
                Spannable editable = text.getText();
                // The listener's start and end arguments are ignored. The current selection is
                // read from the text instead.
                int selectionStart = Selection.getSelectionStart(editable);
                int selectionEnd = Selection.getSelectionEnd(editable);
                // The single span instance is moved rather than added again, so at most one range
                // is colored at any time. A collapsed selection (caret only) leaves no color.
                editable.removeSpan(span);
                if (selectionStart != selectionEnd) {
                    // Exclusive on both ends, so text typed at either edge of the selection is not
                    // colored.
                    SpanUtils.setSpan(editable, span, selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }

    public static <T> WeakReference<T> newWeakReference(T p, ReferenceQueue<T> q) {
        // Once the referent is cleared, this reference is enqueued on q.
        return new WeakReference<T>(p, q);
    }

    public static <T> T dereference(WeakReference<T> weak) {
        // Returns null both for a missing reference and for one whose referent was already
        // collected.
        if (weak == null) {
            return null;
        }
        return weak.get();
    }

    // Inverts the RGB bits and sets alpha to 0xFF.
    public static int flipAlphaBits(int originalColorArgb) {
        int A = 0xFF << 24;
        // Example: 0x80123456 gives ~c = 0x7FEDCBA9, and c masked to its alpha is 0x80000000, so
        // the result is 0xFFEDCBA9. Alpha comes out as 0xFF for any input because each alpha bit
        // is set either in c or in ~c.
        return ~originalColorArgb | (A & originalColorArgb);
    }

    private static void appendDebugLine(StringBuilder sb, String title, Object body) {
        appendFormatted(sb, "%s\n\t%s\n\n", title, body);
    }

    public static void saveFieldsToBundle(Object object, Bundle bundle) {
        if (object == null) {
            return;
        }

        Bundle fieldsBundle = new Bundle();
        // getFields returns public fields only, including inherited and static ones. Private and
        // protected state is not saved.
        Field[] fields = object.getClass().getFields();
        for (Field field : fields) {
            try {
                String name = field.getName();
                if (field.getType() == boolean.class) {
                    fieldsBundle.putBoolean(name, field.getBoolean(object));
                } else if (field.getType() == int.class) {
                    fieldsBundle.putInt(name, field.getInt(object));
                } else {
                    // Only boolean, int and String fields are supported. Any other type aborts
                    // with the field name as the message.
                    if (field.getType() != String.class) {
                        throw new RuntimeException(field.getName());
                    }
                    fieldsBundle.putString(name, (String) field.get(object));
                }
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // The nested bundle is keyed by the fully qualified class name, so a second object of the
        // same class replaces the first. It is attached only after every field was read, so a
        // failure leaves bundle untouched.
        bundle.putBundle(object.getClass().getName(), fieldsBundle);
    }

    // Removes the image span when a press lands on its area just left of its end.
    public static void setupImageDeleteTouch(final EditText toolEditText, final Runnable onChanged) {
        TouchListeners.bindTouchListener(toolEditText, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventUtils.getActionCode(event);
                // Only the initial press is handled. Move and up events return false and fall
                // through to the view.
                if (action != MotionEvent.ACTION_DOWN) {
                    return false;
                }

                EditText body = (EditText) v;
                float my = event.getX();
                // Only the first image span in the text is tested; later images never match a
                // press.
                SpanRange selected = AndroidUtils.firstOrNull(SpanUtils.getSpans(body.getText(), ImageSpan.class));
                if (selected == null) {
                    return false;
                }

                Layout layout = body.getLayout();
                // Horizontal position of the offset just past the first image span, in layout
                // coordinates. Only the press's x is compared, so the row pressed does not matter.
                float x = layout.getPrimaryHorizontal(selected.end);
                ImageSpan span = (ImageSpan) selected.span;
                int spanWidth = AppUtils.getSpanFlags(span);
                // The hit band is open at both ends: with x = 300 and spanWidth = 48, presses
                // strictly between 252 and 300 delete the span.
                if (my < x) {
                    if (my > x - spanWidth) {
                        body.getText().replace(selected.start, selected.end, "");
                        onChanged.run();
                    }
                }

                // Any down press is consumed once the text holds an image span, whether or not it
                // hit the band.
                return true;
            }
        });
    }

}
