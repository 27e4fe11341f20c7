package com.elmelia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import com.jalnetor.commons.dependency.DependencyResolver;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ClipboardUtils;
import com.jalnetor.commons.utils.DatabaseUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.Matcher2;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.utils.WeekDays;
import com.elmelia.AccountRegistry;
import com.elmelia.AppConstants;
import com.elmelia.AppPaths;
import com.elmelia.AttachmentDownloader;
import com.elmelia.ComposeMessageData;
import com.elmelia.MailMessage;
import com.elmelia.ObservableValue2;
import com.elmelia.PointUtils;
import com.elmelia.R_;
import com.elmelia.SharedState;
import com.elmelia.Strings;
import com.elmelia.ValueCallback2;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageactivity.loading.MessageLoadRequest;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.activity.messagecompose.SubjectPrefixes;
import com.elmelia.activity.messageslist.RecipientInfo;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.connectionmanagement.ConnectionController;
import com.elmelia.database.ColumnSet;
import com.elmelia.eventing.EventBus;
import com.elmelia.mail.HeaderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.mail.MessageParams;
import com.elmelia.mail.SentMailUploader;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.ModelCache;
import com.elmelia.models.Models;
import com.elmelia.newmail.NotificationData;
import com.elmelia.newmail.notifications.NotificationCache;
import com.elmelia.poc.MessageRecord;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.FieldAccessor;
import com.elmelia.rules.FieldAccessors;
import com.elmelia.rules.RuleAction;
import com.elmelia.service.TaskStep;
import com.elmelia.spam.SpamPurchasePlugin;
import com.elmelia.sync.DiffUtils;
import com.elmelia.sync.KeySelector;
import com.elmelia.sync.PairComparison;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.threading.ThreadingUtils;
import com.elmelia.view.attachments.AttachmentList;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import my.org.json.JSONException;
import my.org.json.JSONObject;
import app.reflect.ViewBuilder;

public class AppUtils {
    public static final String THEMES_PACKAGE = "com.jalnetor.elmelia.themes";
    public static final String STUCKED_NOTIFICATION_URI = "notification://stucked";
    private static final boolean ENABLED = true;
    private static ModelCache modelCache;
    public static final int ONE = 1;
    public static SharedState sharedState;
    public static final String UTF_8 = "utf-8";
    public static boolean enabled;
    private static SpamPurchasePlugin spamPurchasePlugin;
    public static final int COLOR_ACCENT = (int) 0xff0a74ff;
    public static final String ISO_8859_1 = "ISO-8859-1";
    private static Bitmap cachedBitmap;
    /**
     * These dates sit at the two ends of the Date range, for use as open bounds in comparisons.
     */
    public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
    /**
     * -1 means the value has not been read yet. Nothing here resets it, so a later change to the
     * preference is not seen by this process.
     */
    private static int adRowIndex = -1;
    private static int defaultIndexB = -1;
    private static final List<String> reservedKeys = AndroidUtils.toList(new String[]{AppConstants.FIRST_KEY, AppConstants.SECOND_KEY});
    private static Map<String, Object> pendingObjects = AndroidUtils.newHashMap();
    /**
     * Matches "<img" in any letter case followed by whitespace.
     */
    private static final Pattern IMG_TAG_PATTERN = Pattern.compile("<(?i)img\\s+");
    /**
     * Tasks run one at a time, in the order they are submitted.
     */
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    public static boolean autoEnabled = true;

    /**
     * Keeps set order and duplicates. No sets gives an empty array.
     */
    public static String[] concatColumns(ColumnSet... sets) {
        List<String> columns = AndroidUtils.newArrayList();
        for (ColumnSet set : sets) {
            String[] names = set.getColumns();
            for (String name : names) {
                columns.add(name);
            }
        }
        return (String[]) AndroidUtils.toArray(columns, String.class);
    }

    public static <T> ObservableValue2<T> wrap(T value) {
        return new ObservableValue2<T>(value);
    }

    /**
     * removePreference returns false when pref is not a direct child of screen, and that case is
     * treated as an error.
     */
    public static void hidePreference(PreferenceGroup screen, Preference pref) {
        boolean removed = screen.removePreference(pref);
        if (!removed) {
            throw new RuntimeException("Can't hide preference.");
        }
    }

    public static void setDrawableSize(ShapeDrawable d, int size) {
        d.setIntrinsicHeight(size);
        d.setIntrinsicWidth(size);
    }

    /**
     * The refresh runs later on the main thread, not before this method returns.
     */
    public static void scheduleRefreshView(View v) {
        final View view = v;
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                refreshView(view);
            }
        });
    }

    /**
     * Returns null for a null notification. x is put in front of every field line. Category and
     * color exist only from Lollipop on, so on older builds they are skipped instead of reading
     * fields that are not there.
     */
    public static String dumpNotification(Notification n, String x) {
        if (n == null) {
            return null;
        }

        List<String> s = AndroidUtils.newArrayList();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) addFormatted(s, "category: %s", toNotificationCategory(n.category));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) addFormatted(s, "color: 0x%s", AndroidUtils.toHexInt(n.color));
        addFormatted(s, "defaults: %s", toDefaultsString(n.defaults));
        addFormatted(s, "flags: %s", toNotificationFlagsString(n.flags));
        addFormatted(s, "icon: 0x%s", AndroidUtils.toHexInt(n.icon));
        addFormatted(s, "iconLevel: %s", n.iconLevel);
        addFormatted(s, "ledARGB: %s", n.ledARGB);
        addFormatted(s, "ledOffMS: %s", n.ledOffMS);
        addFormatted(s, "ledOnMS: %s", n.ledOnMS);
        addFormatted(s, "number: %s", n.number);
        addFormatted(s, "priority: %s", toPriorityName(n.priority));
        addFormatted(s, "sound: %s", n.sound);
        addFormatted(s, "tickerText: %s", n.tickerText);
        if (Build.VERSION.SDK_INT >= 21)
            addFormatted(s, "visibility: %s", n.visibility);
        addFormatted(s, "when: %s", n.when);

        StringBuilder b = new StringBuilder();
        for (String __ : s) {
            // The separator goes only between entries, so there is no trailing comma.
            if (AndroidUtils.isNotEmptyBuilder(b)) {
                b.append(",\n");
            }
            b.append(x + __);
        }

        return "{\n" + b.toString() + "\n}";
    }

    static int getSpanFlags(ImageSpan span) {
        return computeSpanFlags(span);
    }

    public static void postChannelMessage(String accountId, MailMessage message, TaskCallback callback) {
        ServiceFacade serviceFacade = new ServiceFacade(accountId);
        registerChannelListener(serviceFacade, message, callback);
    }

    public static BitmapDrawable toBitmapDrawable(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }

    /**
     * The comparison depends on order: sizes must match, then elements are paired by position,
     * stopping at the first mismatch. Two null lists count as equal, one null does not.
     */
    public static <T> boolean listsEqual(List<T> x, List<T> y, Matcher2<T> matcher) {
        if (x == y) {
            return true;
        }

        if (x == null && y == null) {
            return true;
        }

        if (x == null || y == null) {
            return false;
        }

        if (x.size() != y.size()) {
            return false;
        }

        int n = x.size();

        for (int i = 0; i < n; i++) {
            T a = x.get(i);
            T b = y.get(i);

            if (!matcher.matches(a, b)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The activity must be an MdActivity or the cast throws.
     */
    public static EventBus getEventBus(Activity activity) {
        return ((MdActivity) activity).getEventBus();
    }

    /**
     * Named sets are checked first. Any other set gives one token per day in ALL_DAYS order, with
     * "-" for days not in the set. Two chosen days out of seven give seven space-separated tokens,
     * five of them "-".
     */
    public static CharSequence describeDays(Set<Integer> days) {
        if (WeekDays.isEveryDay(days)) {
            return Strings.everyDay();
        }

        if (WeekDays.isWeekendOnly(days)) {
            return Strings.weekends();
        }

        if (WeekDays.isWorkdaysOnly(days)) {
            return Strings.workdays();
        }

        StringBuilder a = new StringBuilder();

        for (int i : WeekDays.ALL_DAYS) {
            if (a.length() != 0) {
                a.append(" ");
            }

            if (days.contains(i)) {
                a.append(WeekDays.getShortWeekdayName(i));
            } else {
                a.append("-");
            }
        }

        return a.toString();
    }

    private static List<NotificationData> getNewMailItems() {
        return NotificationCache.getInstance().getNotificationRows();
    }

    public static SentMailUploader getAccountStore2() {
        return DependencyResolver.resolve(SentMailUploader.class);
    }

    /**
     * Deletes files in the embedded-images directory that no signature links point to. Paths are
     * compared lowercased, so names differing only in case count as the same file.
     */
    public static void cleanupFiles() {
        List<File> allFiles = toFiles(collectSignatureLinks());
        List<File> embeddedFiles = AndroidUtils.listFiles(AndroidUtils.newFileFromPath(AppPaths.getEmbeddedImagesPath()));

        KeySelector<File> keySelector = new KeySelector<File>() {
            @Override
            public String invoke(File file) {
                return AndroidUtils.toLowerCase2(file.getPath());
            }
        };
        PairComparison diff;
        try {
            diff = DiffUtils.diffSameKey(embeddedFiles, allFiles, keySelector);
        } catch (Exception e) {
            // If the diff fails, nothing is deleted and the failure goes to the caller.
            throw new RuntimeException(e);
        }

        // The comparison is raw, so each entry needs a cast.
        for (Object file : diff.leftOnly) {
            deleteQuietly((File) file);
        }
    }

    /**
     * Whitespace-only text counts as blank, because trim removes every character up to the space.
     */
    public static boolean isBlankText(CharSequence text) {
        if (isEmptyText(text)) {
            return true;
        }

        String s = text.toString().trim();
        return AndroidUtils.isEmptyString(s);
    }

    // Keys and values alternate: key1, value1, key2, value2, ...
    public static JSONObject toJson(Object... keyValues) {
        try {
            JSONObject json = new JSONObject();
            // An odd count drops the trailing key: five arguments make two pairs. Keys must be
            // Strings or the cast throws.
            int count = keyValues.length / 2;
            for (int i = 0; i < count; i++) {
                int index = i * 2;
                json.M((String) keyValues[index], keyValues[index + 1]);
            }
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The hit test is captured when the menu is built, so a click acts on the link that was
     * long-pressed rather than on a later hit.
     */
    private static void buildLinkMenu(final Context context, WebView webView, ContextMenu menu) {
        final WebView.HitTestResult result = webView.getHitTestResult();

        MenuItem.OnMenuItemClickListener itemClicked = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    // These ids must match the ones passed to menu.add below.
                    case 102:
                        ClipboardUtils.getClipboard(context).setText(result.getExtra());
                        break;
                    case 103:
                        openUrlFromContext(context, result.getExtra());
                        break;
                    case 104:
                        shareText(context, result.getExtra());
                        break;
                }

                return true;
            }
        };

        // Only plain anchors and image links get entries. For any other hit the menu is left
        // untouched and the listener is never attached.
        if (result.getType() != WebView.HitTestResult.ANCHOR_TYPE && result.getType() != WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            return;
        }

        // Caps the header at 200 characters so a long URL does not take over the menu.
        menu.setHeaderTitle(StringUtils.trimAt(result.getExtra(), 200));
        menu.add(0, 103, 0, Strings.openLink()).setOnMenuItemClickListener(itemClicked);
        menu.add(0, 102, 0, Strings.copyLink()).setOnMenuItemClickListener(itemClicked);
        menu.add(0, 104, 0, Strings.shareLink()).setOnMenuItemClickListener(itemClicked);
    }

    public static ComposeMessageData parseMessage(MimeMessage source) throws MessagingException, IOException {
        return new MessageConverter().toComposeData(source);
    }

    /**
     * margin is in dp. The view's layout params must be MarginLayoutParams.
     */
    public static void setLeftMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams(view);
        params.leftMargin = DpUtils.dpToPx(margin);
        view.setLayoutParams(params);
    }

    /**
     * True if there is at least one signer or at least one encryption recipient.
     */
    public static boolean hasRecipients(MessageParams x) {
        return AndroidUtils.isNotEmptyList(x.signers) || AndroidUtils.isNotEmptyList(x.encryptRecipients);
    }

    public static String describeLoadParams(MessageLoadRequest x) {
        StringBuilder y = new StringBuilder();
        AndroidUtils.appendLine(y, "{");
        AndroidUtils.appendLine(y, "  email = %s", x.folder);
        AndroidUtils.appendLine(y, "  path = %s", x.account);
        AndroidUtils.appendLine(y, "  uid = %s", x.messageId);
        AndroidUtils.appendLine(y, "  groupByThread = %s", x.loadHeaders);
        AndroidUtils.appendLine(y, "  threadId = %s", x.msgNo);
        AndroidUtils.appendLine(y, "  msgno = %s", x.uid);
        AndroidUtils.appendLine(y, "  forceFull = %s", x.loadBody);
        AndroidUtils.appendLine(y, "  forceOnlineMode = %s", x.loadAttachments);
        AndroidUtils.appendLine(y, "  saveAsEml = %s", x.markSeen);
        AndroidUtils.appendLine(y, "  uri = %s", x.uri);
        AndroidUtils.appendLine(y, "  searchArgs = %s", x.settings);
        AndroidUtils.appendLine(y, "}");
        return y.toString();
    }

    static void onCreateLinkMenu(Context context, WebView webView, ContextMenu menu) {
        buildLinkMenu(context, webView, menu);
    }

    /**
     * Sets the flag on the caller's own message, and it stays set after the post.
     */
    public static void postFlaggedChannelMessage(String accountId, MailMessage message, TaskCallback callback) {
        message.isFlagged = Boolean.TRUE;
        postChannelMessage(accountId, message, callback);
    }

    /**
     * Draws a gray filled circle with a white three-point stroke over it. The circle has radius m
     * / 2 with integer division, so m = 25 gives r = 12, and it sits in the top-left m×m square
     * when width and height differ.
     */
    public static Shape createBadgeShape() {
        return new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                int w = (int) getWidth();
                int h = (int) getHeight();
                int m = Math.min(w, h);

                float r = (float) (m / 2);
                Paint paint2 = new Paint();
                paint2.setAntiAlias(true);
                paint2.setColor(Color.GRAY);
                paint2.setStyle(Paint.Style.FILL);
                canvas.drawCircle(r, r, r, paint2);

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setColor(Color.WHITE);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(DpUtils.dpToPx(2));

                float offset = DpUtils.dpToPx(6);

                // The array is built anew on every draw, so scaling the points in place below
                // never piles up across redraws.
                float[][] points =
                        {
                                {-1, -1},
                                {0, 0},
                                {2, -2},
                        };

                for (int i = 0; i < 3; i++) {
                    float[] point = points[i];
                    // Scales the unit offsets by 6dp and truncates to int. With offset 12 the
                    // points become (-12,-12), (0,0) and (24,-24) before centering.
                    point[0] = (int) (point[0] * offset);
                    point[1] = (int) (point[1] * offset);
                }

                // Centering changes the points in place, so it must run after scaling and before
                // the lines are drawn.
                PointUtils.centerPointsInArea(points, m, m);

                float ax = ((float[]) AndroidUtils.firstElement(points))[0];
                float ay = ((float[]) AndroidUtils.firstElement(points))[1];

                // The first pass draws from the first point to itself, so only two segments show.
                for (int i = 0; i < 3; i++) {
                    float[] point = points[i];

                    float bx = point[0];
                    float by = point[1];

                    canvas.drawLine(ax, ay, bx, by, p);

                    ax = bx;
                    ay = by;
                }
            }
        };
    }

    public static String getEmbeddedPackage() {
        return "com.elmelia.embedded";
    }

    /**
     * The value is read from preferences once and cached. If the computed value is -1, it is read
     * again on every call.
     */
    public static int getNativeAdRow() {
        if (adRowIndex == -1) {
            adRowIndex = incrementNonNegative(Preferences.getCurrent().nativeAdRow);
        }

        return adRowIndex;
    }

    /**
     * Loaded once and shared by every caller.
     */
    public static Bitmap getContactPicture() {
        if (cachedBitmap == null) {
            cachedBitmap = loadBitmapResource(R_.drawable.ic_contact_picture);
        }

        return cachedBitmap;
    }

    /**
     * Returns null rather than an empty string when the message, its thread info or its message id
     * is missing.
     */
    public static String getThreadKey(MessageRecord message_poc) {
        if (message_poc == null) {
            return null;
        }

        ThreadInfo threadInfo = message_poc.threadInfo;
        if (threadInfo == null) {
            return null;
        }

        if (AndroidUtils.isEmptyString(threadInfo.messageId)) {
            return null;
        }

        return message_poc.threadInfo.messageId;
    }

    public static TaskStep toAccount(MailMessage message) {
        return getServiceFor(message.email, message.flag);
    }

    /**
     * Deletes images referenced by the old text but not the new one, so images still in use are
     * kept.
     */
    public static void deleteDiffFiles(String oldText, String newText) {
        List<String> a = extractImageUrls(oldText);
        List<String> b = extractImageUrls(newText);
        PairComparison<String, String> pair = computeDiff(a, b);
        deleteFiles(pair.leftOnly);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean hasErrorDirectory(Context context) {
        return AndroidUtils.equalsIgnoreCase(getDeviceModelName(context), context.getPackageName() + ":errors");
    }

    public static String formatBytes(long totalBytes) {
        return DatabaseUtils.formatId(totalBytes);
    }

    public static void onEnterMailbox(String account) {
        if (account == null) {
            return;
        }

        Track.me("Navigation", "onEnterMailbox %s", account);
        ConnectionController connectionController = AccountRegistry.getService(account, ConnectionController.class);
        connectionController.onEnterMailbox2();
    }

    public static List<Attachment2> getAttachments(Message source) throws MessagingException, IOException {
        return new MessageConverter().parseParts(source).attachments;
    }

    /**
     * A null locale keeps the current one. Otherwise the app-wide resource configuration is
     * changed in place.
     */
    public static void setLocale(Context context, Locale locale) {
        if (locale == null) {
            return;
        }
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static int getItemCount(AttachmentList attachments) {
        if (attachments == null) {
            return 0;
        }

        return attachments.size();
    }

    public static String toDisplayString(Object x) {
        return AndroidUtils.toStringOrNull(x);
    }

    public static ViewBuilder addViewAndWrap(ViewGroup parent, View child) {
        parent.addView(child);
        return ViewBuilder.wrap(child);
    }

    public static <T> T getInstance2(Class<T> serviceClass) {
        return getPgpService().getInstance(serviceClass);
    }

    /**
     * leftPadding and icon_size are in pixels. The bitmap is icon_size tall and max(2 × icon, text
     * + 2 × padding + icon) wide. With icon 48, padding 8 and text 60 that is max(96, 124) = 124,
     * and the icon fills x 76 to 124.
     */
    public static ImageSpan createTextImageSpan(String text, int leftPadding, int icon_size, int icon_drawable) {
        int paddingPx = leftPadding;
        int spacePx = icon_size;
        Resources res = AndroidUtils.getResources2();

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(DpUtils.dpToPx(18));
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);

        float[] textWidths = new float[1];
        textPaint.getTextWidths(" ", textWidths);

        int textWidth = (int) Math.floor(textPaint.measureText(text, 0, text.length()));
        int totalWidth = Math.max(spacePx * 2, textWidth + paddingPx * 2 + spacePx);

        // Create the image.
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, spacePx, Bitmap.Config.ARGB_8888);

        // Draw the text and the icon.
        Canvas canvas = new Canvas(bitmap);
        // Alpha 64 of 255 gives a white wash at about 25% that lets the background show through.
        canvas.drawColor(Color.argb(64, 255, 255, 255));


        canvas.drawText(text, 0, text.length(), paddingPx, getBaselineY(text, textPaint, spacePx), textPaint);

        Drawable drawable = res.getDrawable(icon_drawable);
        // The icon always takes the rightmost square, so long text pushes it right and never
        // overlaps it.
        drawable.setBounds(totalWidth - spacePx, 0, totalWidth, spacePx);
        drawable.draw(canvas);

        Drawable drawable2 = new BitmapDrawable(res, bitmap);
        drawable2.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        ImageSpan span = new ImageSpan(drawable2);
        return span;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Caches the second row in the same way as getNativeAdRow, with its own sentinel.
     */
    public static int getNativeAdRow2() {
        if (defaultIndexB == -1) {
            defaultIndexB = incrementNonNegative(Preferences.getCurrent().nativeAdRow2);
        }

        return defaultIndexB;
    }

    public static int getDefaultPriority() {
        return 1;
    }

    public static String getMessageId(Message message) throws MessagingException {
        return HeaderUtils.getHeader(message, "Message-ID");
    }

    public static TaskStep getServiceForProtocol(String email, String protocol) {
        return getServiceFor(email, MailUtils.toFlag(protocol));
    }

    /**
     * Deletes only file: URIs whose path starts with the embedded-images directory. Other links
     * are ignored, and the prefix test compares plain strings.
     */
    private static void deleteFiles(List<String> links) {
        if (AndroidUtils.isEmptyList(links)) {
            return;
        }

        String x = AppPaths.getEmbeddedImagesPath();

        List<File> local = AndroidUtils.newArrayList();
        for (String link : links) {
            Uri uri = Uri.parse(link);
            if (UriUtils.isFileUri(uri)) {
                File e = AttachmentDownloader.toFile(uri);
                if (StringUtils.startsWith(e.getPath(), x)) {
                    local.add(e);
                }
            }
        }

        for (File file : local) {
            deleteQuietly(file);
        }
    }

    public static boolean isPreferenceEnabled() {
        return Preferences.getShared().isEnabled();
    }

    /**
     * An empty array throws ArrayIndexOutOfBoundsException.
     */
    public static int lastElement(int[] values) {
        return values[values.length - 1];
    }

    public static void onExitMailbox(String account) {
        if (account == null) {
            return;
        }

        Track.me("Navigation", "onExitMailbox %s", account);
        ConnectionController connectionController = AccountRegistry.getService(account, ConnectionController.class);
        connectionController.onExitMailbox2();
    }

    /**
     * The target is matched literally, but '$' and '\' in the replacement still have their regex
     * meaning.
     */
    public static String replaceAllLiteral(String text, String target, String replacement) {
        return text.replaceAll(Pattern.quote(target), replacement);
    }

    public static void setMessageId(MimeMessage message, String messageId) throws MessagingException {
        message.setHeader("Message-ID", messageId);
    }

    // Sorts the indexes by the items they point to.
    public static <T> void sortIndexes(Integer[] indexes, final T[] items, final Comparator<T> comparator) {
        Arrays.sort(indexes, new Comparator<Integer>() {
            @Override
            public int compare(Integer x, Integer y) {
                return comparator.compare(items[x.intValue()], items[y.intValue()]);
            }
        });
    }

    public static String toDateString(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return DateUtils.toString(calendar.getTime());
    }

    /**
     * The map is a plain HashMap shared across threads, hence the lock. Each random UUID key gets
     * its own entry.
     */
    public static synchronized String register(ValueCallback2 callback) {
        String key = AndroidUtils.randomUuid();
        pendingObjects.put(key, callback);
        return key;
    }

    /**
     * Queues the reply in the outbox instead of sending it. The reply goes to the original sender,
     * with the reply prefix and thread references so it joins the thread. The message must have
     * threadInfo, which supplies the account.
     */
    private static <T> void sendAutoReply(String from, RuleAction action, MessageRecord message)
            throws MessagingException {
        MessageFolder outbox = Models.getOutbox();
        String[] to = new String[1];
        FieldAccessor<MessageRecord> fields = FieldAccessors.MESSAGE;
        String subject = fields.getSubject(message);
        String replySubject = SubjectPrefixes.addPrefix(ComposeMode.Reply, subject);
        MessageDraft draft = new MessageDraft();
        draft.from = AndroidUtils.copyToList(new String[]{from});
        to[0] = fields.getSender(message);
        draft.to = AndroidUtils.copyToList(to);
        draft.subject = replySubject;
        draft.body = action.text;
        draft.date = getCurrentDate();
        draft.source = "auto-submitted";
        ThreadingUtils.applyReferences(message, draft);
        draft.setAccount(message.threadInfo.account);
        outbox.add(draft);
    }

    /**
     * The dialog is only built, and showing it is left to the caller.
     */
    public static Dialog createProgressDialog(Context context) {
        View view = ViewBuilder.wrap(new TextView(context)).text(Strings.progressMessage()).textSize(18).padding(DpUtils.dpToPx(16)).build();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        return builder.create();
    }

    public static <T> boolean equalsSafe(T a, T b) {
        return AndroidUtils.equal(a, b);
    }

    public static String getAddress(RecipientInfo x) {
        if (x == null) {
            return null;
        }
        InternetAddress address = x.address;
        if (address == null) {
            return null;
        }
        return address.getAddress();
    }

    public static String getSentFromFooter() {
        return String.format("<font color='#888888'>%s</font>", Strings.translate("Sent from ElmeLia")).replaceAll("(?i)maildroid", String.format("<a href='https://goo.gl/ODgwBb'>ElmeLia</a>"));
    }

    public static int latin1ToUtf8(String name, String value) {
        return getCacheService2().lookup(name, value);
    }
}
