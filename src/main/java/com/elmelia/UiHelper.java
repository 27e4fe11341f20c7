/*
 * Static helpers for a mail client's Android screens. They build state, ripple and icon drawables,
 * style message-list rows, and wire up toolbars, spinners and password toggles. They also show
 * errors, start activities and notifications, and import settings. Most methods stand alone and
 * act on the views or context they are given; message actions go through an AppEventBus by
 * fetching MailEvents.MessageActions from it. Shared state is a static drawable cache keyed by
 * resource id and a lazily loaded ScreenConfig. Errors flow from reportErrorOnUi through
 * handleError to handlePgpError, which picks a remedy by cause type and otherwise falls back to
 * reportError; settings import unzips a file into a temp folder and deletes it in finally blocks.
 */
package com.elmelia;

import android.provider.Settings;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.MultiTouchDelegate;
import com.jalnetor.commons.Runnables;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ContentUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.DrawableStateUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.InputBinder;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.commons.utils.ThemeUtils2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.commons.utils.ZipUtils;
import com.jalnetor.crypto.plugin.CanNotBindToService;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.crypto.plugin.WrongCryptoPluginVersion;
import com.jalnetor.pgp.exceptions.InvalidPasswordException;
import com.jalnetor.pgp.exceptions.UserMessageException;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.EditorActivity;
import com.elmelia.activity.FaqActivity;
import com.elmelia.activity.account.AccountSetupChooseProviderActivity;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messagecompose.ComposeField;
import com.elmelia.activity.messagecompose.ComposeIntents;
import com.elmelia.activity.messageslist.MessageFieldCopier;
import com.elmelia.activity.messageslist.MessageListItemHolder;
import com.elmelia.activity.messageslist.MessageListState;
import com.elmelia.activity.messageslist.MessagesListState;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.MessageSnippet;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListFragment;
import com.elmelia.contentprovider.settings.AllowAllPolicy;
import com.elmelia.dialogs.ThemedDialog;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.eventing.EventBus;
import com.elmelia.filter.MailFilter;
import com.elmelia.history.HistoryItem;
import com.elmelia.importexport.ExportedAccount;
import com.elmelia.importexport.ExportedData;
import com.elmelia.importexport.ExportedDataStore;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.pgp.PgpCrypto;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.DozeWhitelistActivity;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.NotificationChannelsDialog;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.StyleSettingsActivity;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleUtils;
import com.elmelia.styling.TabColors;
import com.elmelia.styling.ThemeStyling;
import com.elmelia.swipe.SwipeButtons;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.mail.Flags.Flag;

import my.android.support.v7.internal.widget.TintCheckBox;
import my.org.json.JSONArray;
import my.org.json.JSONObject;

import org.openintents.colorpicker.ColorPickerActivity;

public class UiHelper {
    /**
     * Action icons built by createScaledIcon, keyed by drawable resource id; getCachedDrawable
     * fills it lazily and this class only ever adds entries, never removes them.
     */
    private static Map<Integer, Drawable> drawableCache;
    /**
     * Channel id used by the migration, sync and starting notifications; on API 26 and later a
     * channel with this id must already be registered or the system will not post them.
     */
    public static final String notificationChannelId = "alarm-wake-lock-notification-channel-id";
    /**
     * Null until the first isLargeScreen call loads it; after that the same instance is reused for
     * the life of the process.
     */
    private static ScreenConfig config;

    /**
     * Selector with three looks: a flat fill of pressed while pressed; a bordered rect built from
     * fill and normal when checked, selected or activated; transparent otherwise.
     * StateListDrawable uses the first entry that matches, so pressed wins when a view is both
     * pressed and checked. The three non-pressed states share one ShapeDrawable instance.
     */
    public static Drawable createStateDrawable(int pressed, int normal, int fill) {
        AvatarDrawables.BorderedRectShape shape = new AvatarDrawables.BorderedRectShape(fill, normal);

        ShapeDrawable stateBounds = new ShapeDrawable(shape);

        StateListDrawable sid = new StateListDrawable();

        sid.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        sid.addState(new int[]{android.R.attr.state_checked}, stateBounds);
        sid.addState(new int[]{android.R.attr.state_selected}, stateBounds);
        sid.addState(new int[]{android.R.attr.state_activated}, stateBounds);
        // The wild-card entry has to stay last, because StateListDrawable stops at the first match
        // and any entry after it would never be used.
        sid.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));

        return sid;

    }

    static {
        // Runs at class load, so getCachedDrawable can read the map without a null check.
        drawableCache = AndroidUtils.newHashMap();
    }

    /**
     * Splits the uid-to-state map into a set list and a clear list and sends each as one batch.
     * For example {a:true, b:false, c:true} sets the flag on [a, c] and clears it on [b]. An empty
     * list is skipped by setFlagOnMessages, so an all-true map sends a single batch. A null
     * Boolean value throws on unboxing in the if test.
     */
    public static void applyFlagChanges(AppEventBus a, Map<String, Boolean> flags, Flag flag) {
        List<String> enable = AndroidUtils.newArrayList();
        List<String> disable = AndroidUtils.newArrayList();
        for (Map.Entry<String, Boolean> e : flags.entrySet()) {
            if (e.getValue()) {
                enable.add(e.getKey());
            } else {
                disable.add(e.getKey());
            }
        }
        setFlagOnMessages(a, enable, true, flag);
        setFlagOnMessages(a, disable, false, flag);
    }

    /**
     * On Lollipop and later returns a ripple in the accent colour, with a white 20dp-radius circle
     * as its third drawable. Older platforms get a sized state drawable in that colour for both
     * states.
     */
    public static Drawable createRippleBackground(Context context) {
        int radius = DpUtils.dp(20);
        int color = getAccentColor(context);
        if (AppUtils.isLollipopOrLater()) {
            Drawable solidDrawable = new ShapeDrawable(new AvatarDrawables.CircleShape(Color.WHITE, radius));
            return RippleCompat.createRipple(ColorStateList.valueOf(color), null, solidDrawable);
        } else {
            return AvatarDrawables.createSizedStateDrawable(color, color, radius);
        }
    }

    private static void setHeaderDateTopMargin(MessageListItemHolder holder, int margin) {
        AppUtils.setTopMargin(holder.headerDate, margin);
    }

    /**
     * Notification.Action.Builder exists from API 20. The action opens DozeWhitelistActivity;
     * FLAG_IMMUTABLE is mandatory for PendingIntents when targeting API 31 and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    private static Notification.Action createDozeAction(Context context) {
        Intent intent = new Intent(context, DozeWhitelistActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Action.Builder(0, Strings.dozeWhitelistTitle(), pi).build();
    }

    /**
     * Sets only text sizes from the item theme: time uses the summary size, sender the title size,
     * and subject, spam label and counter the subtitle size.
     */
    public static void bindRowColors(MessageListItemHolder holder, MessageListTheme.ItemTheme theme) {
        DpUtils.setTextSize(holder.time, theme.summarySize);
        DpUtils.setTextSize(holder.sender, theme.titleSize);
        DpUtils.setTextSize(holder.subject, theme.subtitleSize);
        DpUtils.setTextSize(holder.spamLabel, theme.subtitleSize);
        DpUtils.setTextSize(holder.counter, theme.subtitleSize);
    }

    /**
     * The divider is visible only when dividersMode is non-zero and the snippet is not
     * spamChecked; otherwise it is GONE, which also frees its layout space.
     */
    public static void updateBadgeVisibility(MessageListItemHolder holder, MessageListTheme.ItemTheme theme, MessageSnippet snippet) {
        boolean show = theme.dividersMode != 0 && !snippet.spamChecked;
        AndroidUtils.setYAll(show ? View.VISIBLE : View.GONE, holder.divider);
    }

    /**
     * Skips null views. Passing a null Typeface makes TextView use the default family in the
     * requested style, so only the weight or slant changes.
     */
    private static void setTypefaceStyle(int style, TextView... tvs) {
        for (TextView tv : tvs) {
            if (tv == null)
                continue;

            tv.setTypeface(null, style);
        }
    }

    /**
     * Colours and weights one row. The subject colour is the item background colour for encrypted
     * snippets and theme.getSubjectColor() otherwise. boldMode 1 touches only the subject. Mode 2
     * touches sender, time and subject. Mode 3 sets all three to normal on encrypted rows and
     * bolds only sender and time on others. Any other value leaves typefaces as they were. The
     * container background changes only when highlightUnread is set.
     */
    private static void bindMessageViews(MessageListTheme theme, boolean encrypted, TextView sender, TextView time, TextView subject, View container) {
        MessageListTheme.ItemTheme itemTheme = theme.itemTheme;
        if (encrypted) {
            AndroidUtils.setTextColorSafe(subject, itemTheme.backgroundColor);
        } else {
            AndroidUtils.setTextColorSafe(subject, theme.getSubjectColor());
        }

        int boldStyle = itemTheme.boldMode;
        if (boldStyle == 1) {
            if (encrypted) {
                setNormalStyle(subject);
            } else {
                setBoldStyle(subject);
            }
        } else if (boldStyle == 2) {
            if (encrypted) {
                setNormalStyle(sender, time, subject);
            } else {
                setBoldStyle(sender, time, subject);
            }
        } else if (boldStyle == 3) {
            if (encrypted) {
                setNormalStyle(sender, time, subject);
            } else {
                setBoldStyle(sender, time);
            }
        }

        if (itemTheme.highlightUnread) {
            // Encrypted rows get shadowColor and the rest get summaryColor.
            AndroidUtils.setBackgroundColorSafe(container, encrypted ? itemTheme.shadowColor : itemTheme.summaryColor);
        }
    }

    /**
     * Chooses a fixed light or dark palette and applies it to a popup: the popup background, the
     * divider's framed press drawable, the panel's rounded rect and the from/to text colours. The
     * value held in pControlText becomes the popup background, and pControlBackground and
     * pUnreadBackground feed the rounded rect. Returns the body text colour so the caller can
     * reuse it.
     */
    public static int applyThemeColors(boolean lightTheme, int panel_stroke, View mainPopup, View panel, View divider, View inboxDivider, TextView from, TextView to) {
        int pControlBackground;
        int bodyText;
        int pUnreadBackground;
        int pControlText;
        // Light palette: 0xFF222222 text, a white and 0xFFDCDCDC rounded panel, and a 0xFFEEEEEE
        // popup. The dark palette uses 0xFFF0F0F0 text on 0xFF3B3B3B, 0xFF272727 and 0xFF303030.
        if (lightTheme) {
            bodyText = 0xFF222222;
            pControlBackground = 0xFFFFFFFF;
            pUnreadBackground = 0xFFDCDCDC;
            pControlText = 0xFFEEEEEE;
        } else {
            bodyText = 0xFFF0F0F0;
            pControlBackground = 0xFF3B3B3B;
            pUnreadBackground = 0xFF272727;
            pControlText = 0xFF303030;
        }

        Drawable panelBorder = new ShapeDrawable(new AvatarDrawables.FramedRectShape(panel_stroke));

        ShapeDrawable panelStateBounds = new ShapeDrawable(new AvatarDrawables.RoundedRectShape(pControlBackground, pUnreadBackground));

        Drawable selStateBounds = AvatarDrawables.withPressOverlay(panelBorder);

        AndroidUtils.setBackgroundColorSafe(mainPopup, pControlText);
        // Only divider is optional; inboxDivider is passed to applyRippleBackground, which calls
        // getContext() on it and so needs a non-null view.
        if (divider != null) {
            AndroidUtils.setBackgrounds(selStateBounds, divider);
        }
        applyRippleBackground(inboxDivider);
        AndroidUtils.setBackgrounds(panelStateBounds, panel);

        AndroidUtils.setTextColorSafe(from, bodyText);
        AndroidUtils.setTextColorSafe(to, bodyText);
        return bodyText;
    }

    public static void bindMessage(MessageListItemHolder holder, MessageListTheme theme, MessageSnippet snippet) {
        bindMessageViews(theme, snippet.encrypted, holder.sender, holder.time, holder.subject, holder.container);
    }

    public static void applyHeaderStyle(MessageListItemHolder holder, MessageListTheme.ItemTheme theme) {
        holder.divider.setBackgroundColor(theme.dividerColor);
        setBoldStyle(holder.headerDate, holder.headerDay);
    }

    public static void resetRow(MessageListItemHolder holder, MessageListTheme.ItemTheme theme) {

    }

    /**
     * Opens EditorActivity with spell check on. When the editor hands back its EditText, the
     * spanned text is converted to HTML and passed to callback.
     */
    public static void showTextEditor(String title, Activity activity, String initialHtml, final ValueCallback2 callback) {
        boolean disableSpellCheck = false;
        EditorActivity.start(title, activity, initialHtml, disableSpellCheck, new ValueCallback2() {
            @Override
            public void onValue(Object value) {
                // The cast relies on EditorActivity delivering the EditText widget as the callback
                // value.
                EditText widget = (EditText) value;
                String html = HtmlUtils.spannedToHtml(widget.getText(), widget);
                callback.onValue(html);
            }
        });
    }

    /**
     * Same flow as showTextEditor but with spell check off. It returns the plain string from
     * toStringOrNull instead of HTML, so any formatting is dropped.
     */
    public static void showSecretEditor(String title, Activity activity, String initialHtml, final ValueCallback2 callback) {
        boolean disableSpellCheck = true;
        EditorActivity.start(title, activity, initialHtml, disableSpellCheck, new ValueCallback2() {
            @Override
            public void onValue(Object value) {
                EditText widget = (EditText) value;
                String result = AndroidUtils.toStringOrNull(widget.getText());
                callback.onValue(result);
            }
        });
    }

    /**
     * Gives the view the dotted accent drawable from createDividerDrawable and switches it to a
     * software layer.
     */
    public static void applyRippleBackground(View divider) {
        AndroidUtils.setBackgrounds(UiHelper.createDividerDrawable(divider.getContext()), divider);
        AndroidUtils.useSoftwareLayer(divider);
    }

    /**
     * Fills the spinner with values and selects selectedValue when it is found. A null or absent
     * value leaves the default selection, which is the first item if there is one. ArrayAdapter
     * keeps the caller's list, so later edits to that list show up after notifyDataSetChanged.
     */
    public static void setupSpinner(Spinner spinner, List<String> values, String selectedValue) {
        Context activity = spinner.getContext();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item, values);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        if (selectedValue != null) {
            int pos = AndroidUtils.indexOfObject(values, selectedValue);
            if (pos != -1) {
                spinner.setSelection(pos);
            }
        }
    }

    public static boolean openSettingsLink(Context a, String url) {
        if (StringUtils.startsWith(url, "settings://")) {
            // String.replace removes every occurrence of the prefix, not just the leading one.
            String target = url.replace("settings://", "");
            if (target.equals("messages/style")) {
                Intent intent = new Intent(a, StyleSettingsActivity.class);
                a.startActivity(intent);
            } else if (target.equals("spam/plugin")) {
                AndroidUtils.startActivityOf(a, GlobalPreferencesActivity.class);
            }
        } else {
            openUrl(a, url);
        }
        return true;
    }

    /**
     * Resolves the background attribute of the theme's actionDropDownStyle, then loads that
     * drawable.
     */
    public static Drawable getDropDownBackground(Context c) {
        int res = ThemeUtils2.getThemeAttrValue(c.getTheme(), androidx.appcompat.R.attr.actionDropDownStyle, android.R.attr.background);
        return ThemeUtils2.getDrawableByAttr(c, res);
    }

    /**
     * A null exception is ignored. Otherwise the error's description gets sourceHint as a prefix
     * before the dialog is shown.
     */
    public static void reportError(Context context, Exception e, String sourceHint) {
        if (e == null) {
            return;
        }
        ErrorContext ec = new ErrorContext(e);
        AppUtils.prefixErrorDescription(ec, sourceHint);
        ErrorDialogs.showError(context, ec);
    }

    /**
     * With a custom primary colour, icons are tinted white on the dark theme and black otherwise;
     * without one, ThemeIcons is built from the context alone.
     */
    public static ThemeIcons getDialogThemeContext(Context c) {
        if (ThemeStyling.hasPrimaryColor()) {
            if (Preferences.isDarkTheme()) {
                return new ThemeIcons(c, Color.WHITE);
            } else {
                return new ThemeIcons(c, Color.BLACK);
            }
        } else {
            return new ThemeIcons(c);
        }
    }

    public static void openFaq(Context context) {
        FaqActivity.start(context, Strings.keepText("FAQ"), R.raw.faq_gui_redesign);
    }

    /**
     * Reads colorControlHighlight from the context's theme. getAccentColor returns this same
     * value, so it serves as the accent colour throughout this class.
     */
    public static int getHighlightColor(Context c) {
        return ThemeUtils2.getThemeColor(getTheme(c), androidx.appcompat.R.attr.colorControlHighlight);
    }

    public static void showPreferencesDialog(Context a) {
        new NotificationChannelsDialog(a).show();
    }

    /**
     * Builds a fresh theme from the context's resources and applies the dark icon style to it,
     * leaving the context's own theme untouched. The tint colour is added only when a custom
     * primary colour exists.
     */
    public static ThemeIcons createDarkThemeContext(Context c) {
        Resources.Theme theme = c.getResources().newTheme();
        theme.applyStyle(R.style.DarkTheme_Icons, true);
        if (ThemeStyling.hasPrimaryColor()) {
            return new ThemeIcons(theme, ThemeStyling.getTintColor());
        } else {
            return new ThemeIcons(theme);
        }
    }

    /**
     * Logs e at once, then posts the handling to the UI thread through the host, because the
     * dialogs and toasts that handleError may raise must be created there. The context is read
     * before posting, so the Runnable does not touch the host again.
     */
    public static void reportErrorOnUi(ActivityHost a, final Exception e, MessageCallback callback) {
        Track.it(e);

        final Context context = a.getContext();
        a.runOnUi(new Runnable() {
            @Override
            public void run() {
                handleError(context, e, callback);
            }
        });
    }

    public static ThemeIcons createLightThemeContext(Context c) {
        Resources.Theme theme = c.getResources().newTheme();
        theme.applyStyle(R.style.LightTheme_Icons, true);
        if (ThemeStyling.hasPrimaryColor()) {
            return new ThemeIcons(theme, ThemeStyling.getTintColor());
        } else {
            return new ThemeIcons(theme);
        }
    }

    /**
     * Picks a response by cause type, checked in a fixed order. A bind failure or a missing
     * activity starts plugin installation, and a wrong plugin version shows a plugin error. Inside
     * a PgpServiceException, an invalid password or a user message goes to the callback as text.
     * Everything else is reported with hint "M007". Because of the order, a chain holding both a
     * bind failure and a service exception takes the install branch.
     */
    private static void handlePgpError(Context context, Exception e, MessageCallback callback) {

        if (ThrowableUtils.hasCauseOfType(e, CanNotBindToService.class)) {
            PgpCrypto.installPlugin(context);
        } else if (ThrowableUtils.hasCauseOfType(e, ActivityNotFoundException.class)) {
            PgpCrypto.installPlugin(context);
        } else if (ThrowableUtils.hasCauseOfType(e, WrongCryptoPluginVersion.class)) {
            PgpCrypto.showPluginError(context, e);
        } else if (ThrowableUtils.hasCauseOfType(e, PgpServiceException.class)) {
            PgpServiceException se = ThrowableUtils.findCause(e, PgpServiceException.class);
            // The wrapped cause of the service exception is examined, so the text passed to the
            // callback comes from that inner exception.
            if (se.cause instanceof InvalidPasswordException) {
                callback.onMessage(Strings.getInvalidPasswordMessage());
            } else if (se.cause instanceof UserMessageException) {
                callback.onMessage(se.cause.getMessage());
            } else {
                reportError(context, e, "M007");
            }
        } else {
            reportError(context, e, "M007");
        }
    }

    /**
     * Returns the list state only when the fragment's activity is a MessagesHostActivity with a
     * current list fragment. A detached fragment has a null activity, fails the instanceof test
     * and yields null, as does any other host.
     */
    public static MessageListState getMessagesList(MessageFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity instanceof MessagesHostActivity) {
            MessagesHostActivity list = (MessagesHostActivity) activity;
            MessagesListFragment f = list.getCurrentListFragment();
            if (f != null) {
                return f.getListState();
            }
        }
        return null;
    }

    public static void openAccountSetup(Context context) {
        AndroidUtils.startActivityOf(context, AccountSetupChooseProviderActivity.class);
    }

    /**
     * Registers an empty holder for MessagesListState with the bus's ClassHandlerRegistry and
     * reads its value right away. The result is non-null only if registration fills the holder
     * synchronously.
     */
    public static MessagesListState requestMessagesList(MessagesListFragment fragment) {
        EventBus e = fragment.getEventBus();
        holders.Holder<MessagesListState> c = AppUtils.newEmptyHolder();
        e.get(ClassHandlerRegistry.class).register(MessagesListState.class, c);
        return c.value;
    }

    /**
     * Maps the field's sortOrder to a label and a colour. 1 gives the no-PGP text in grey
     * 0xFF666666. 2 gives the encrypted label, S/MIME or PGP by mode, in the same grey. 3 gives
     * the matching signed label in 0xFFFF6666, and 4 the unknown-status label in 0xFFFF6666. Any
     * other value throws.
     */
    public static CharSequence getPgpStatusText(ComposeField a, EncryptionMode mode) {
        String text;
        int color = 0xFF666666;
        if (a.sortOrder == 1) {
            text = Strings.getPgpStatusNone();
        } else if (a.sortOrder == 2) {
            color = 0xFF666666;
            if (mode == EncryptionMode.SMIME) {
                text = Strings.getSmimeEncryptedLabel();
            } else {
                text = Strings.getPgpEncryptedLabel();
            }
        } else if (a.sortOrder == 3) {
            color = 0xFFFF6666;
            if (mode == EncryptionMode.SMIME) {
                text = Strings.getSmimeSignedLabel();
            } else {
                text = Strings.getPgpSignedLabel();
            }
        } else if (a.sortOrder == 4) {
            color = 0xFFFF6666;
            text = Strings.getUnknownStatusLabel();
        } else {
            throw new UnexpectedException(a.sortOrder);
        }

        SpannableString ss = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text later inserted at
        // either edge of the label.
        SpanUtils.applySpan(ss, SpanUtils.colorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * A translucent white circle (alpha 0xCC, about 80%) whose radius is half of
     * AppUtils.sCounterB, with sCounterB as its intrinsic width and height, so the circle fills
     * its bounds. For example sCounterB 48 gives radius 24 in a 48x48 drawable.
     */
    public static Drawable createPlaceholderDrawable() {
        int A = 0xCCFFFFFF;
        int B = AppUtils.sCounterB;
        ShapeDrawable sd = new ShapeDrawable(new AvatarDrawables.CircleShape(A, B / 2));
        sd.setIntrinsicWidth(B);
        sd.setIntrinsicHeight(B);
        return sd;
    }

    /**
     * The header text colour depends on whether the selected tab colour counts as light. Both
     * choices use 0xEE alpha, about 93% opaque.
     */
    public static void applyRowColors(MessageListItemHolder holder) {
        // For example a near-white selected tab gets 0xEE303030 text and a dark one gets
        // 0xEEEFEFEF; the header background and both labels are set in one pass.
        int TC2 = TabColors.tabSelectedColor;
        int TC3;
        if (AppUtils.isLightColor(TC2)) {
            TC3 = 0xEE303030;
        } else {
            TC3 = 0xEEEFEFEF;
        }
        holder.header.setBackgroundColor(TC2);
        holder.headerDay.setTextColor(TC3);
        holder.headerDate.setTextColor(TC3);
    }

    /**
     * With a custom primary colour, a light primary gets the light icon theme and a dark primary
     * gets the dark one. Otherwise only accent value 8 selects the light icon theme.
     */
    public static ThemeIcons getThemeIcons(Context context) {
        ThemeIcons icons;
        if (ThemeStyling.hasPrimaryColor()) {
            boolean light = ThemeStyling.isLightPrimary();
            if (light) {
                icons = createLightThemeContext(context);
            } else {
                icons = createDarkThemeContext(context);
            }
        } else {
            int accentColor = Preferences.getAccent();
            if (accentColor == 8) {
                icons = createLightThemeContext(context);
            } else {
                icons = createDarkThemeContext(context);
            }
        }
        return icons;
    }

    private static void setBoldStyle(TextView... tvs) {
        setTypefaceStyle(Typeface.BOLD, tvs);
    }

    /**
     * Builds each icon once and returns the same Drawable on later calls. Every caller shares that
     * instance, so changing its bounds, alpha or state in one place changes it for all of them.
     */
    private static Drawable getCachedDrawable(int res) {
        Drawable icon = drawableCache.get(res);
        if (icon == null) {
            icon = createScaledIcon(res);
            drawableCache.put(res, icon);
        }
        return icon;
    }

    private static void setNormalStyle(TextView... tvs) {
        setTypefaceStyle(Typeface.NORMAL, tvs);
    }

    /**
     * NotificationAction.None maps to -1 and yields null; every other listed action comes from the
     * cache.
     */
    public static Drawable getActionDrawable(NotificationAction action) {
        int res = getActionIconRes(action);
        if (res == -1) {
            return null;
        }
        return getCachedDrawable(res);
    }

    /**
     * Returns the white drawable for each action, with -1 for None to mean no icon. An unlisted
     * constant throws, so a new NotificationAction value needs a branch here and in
     * getActionTitle.
     */
    public static int getActionIconRes(NotificationAction action) {
        int res;
        if (action == NotificationAction.Archive) {
            res = R.drawable.ic_archive_white_36dp;
        } else if (action == NotificationAction.DeleteDeviceAndServer) {
            res = R.drawable.ic_delete_both_white_36dp;
        } else if (action == NotificationAction.DeleteDeviceOnly) {
            res = R.drawable.ic_delete_white_36dp;
        } else if (action == NotificationAction.Flag) {
            res = R.drawable.ic_flag_white_32dp;
        } else if (action == NotificationAction.MarkAsRead) {
            res = R.drawable.ic_panorama_fish_eye_white_36dp;
        } else if (action == NotificationAction.Forward) {
            res = R.drawable.ic_forward_white_36dp;
        } else if (action == NotificationAction.None) {
            res = -1;
        } else if (action == NotificationAction.Reply) {
            res = R.drawable.ic_reply_white_36dp;
        } else if (action == NotificationAction.ReplyAll) {
            res = R.drawable.ic_reply_all_white_36dp;
        } else {
            throw new UnexpectedException(action);
        }
        return res;
    }

    /**
     * Each listed action, including None, has a localised title, even though None has no icon; an
     * unlisted constant throws.
     */
    public static String getActionTitle(NotificationAction a) {
        String title;
        if (a == NotificationAction.Archive) {
            title = Strings.archive();
        } else if (a == NotificationAction.DeleteDeviceAndServer) {
            title = Strings.deleteFromDeviceAndServer();
        } else if (a == NotificationAction.DeleteDeviceOnly) {
            title = Strings.deleteFromDeviceOnly();
        } else if (a == NotificationAction.Flag) {
            title = Strings.flag();
        } else if (a == NotificationAction.MarkAsRead) {
            title = Strings.markAsRead();
        } else if (a == NotificationAction.Forward) {
            title = Strings.forward();
        } else if (a == NotificationAction.None) {
            title = Strings.none();
        } else if (a == NotificationAction.Reply) {
            title = Strings.reply();
        } else if (a == NotificationAction.ReplyAll) {
            title = Strings.replyAll();
        } else {
            throw new UnexpectedException(a);
        }
        return title;
    }

    /**
     * The icon choice stored on the default rule of the Notification group, in the form
     * getNotificationIconRes accepts.
     */
    public static int getNotificationIcon() {
        return RuleUtils.getDefaultRule(RuleGroup.Notification).notificationIcon;
    }

    /**
     * 0 is first replaced by AppUtils.getDefaultPriority(). Values 1 to 5 then pick a drawable and
     * anything else throws, including a default that is itself 0 or above 5.
     */
    public static int getNotificationIconRes(int icon) {
        if (icon == 0) {
            icon = AppUtils.getDefaultPriority();
        }
        if (icon == 1) {
            return R.drawable.notification_airplane_material;
        } else if (icon == 2) {
            return R.drawable.notification_envelope;
        } else if (icon == 3) {
            return R.drawable.notification_mailbox;
        } else if (icon == 4) {
            return R.drawable.spider_48;
        } else if (icon == 5) {
            return R.drawable.winbox_notification;
        } else {
            throw new UnexpectedException(icon);
        }
    }

    /**
     * The accent colour is the theme's colorControlHighlight, via getHighlightColor.
     */
    public static int getAccentColor(Context c) {
        return getHighlightColor(c);
    }

    /**
     * Converts HTML to plain text and trims it. If either step throws, the exception's message is
     * returned in place of the text, and that message may be null.
     */
    public static String safeTrim(String text) {
        try {
            String s = HtmlUtils.htmlToPlainText(text);
            s = StringUtils.trim(s);
            return s;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    private static Drawable getSwipeIcon(int res) {
        return SwipeButtons.createSizedIcon(res, -1);

    }

    /**
     * Icon for a swipe action. None gives null. Archive, Move, MoveToSpam and Delete use sized
     * resource icons. Two actions build masked button backgrounds from custom shapes: one draws a
     * bitmap, Overflow draws dots. An unlisted action throws.
     */
    public static Drawable getSwipeDrawable(RuleAction swipe) {
        Drawable icon = null;
        if (swipe == RuleAction.None) {
        } else if (swipe == RuleAction.Archive) {
            icon = getSwipeIcon(R.drawable.ic_swipe_archive);
        } else if (swipe == RuleAction.Move) {
            icon = getSwipeIcon(R.drawable.ic_swipe_move);
        } else if (swipe == RuleAction.MoveToSpam) {
            icon = getSwipeIcon(R.drawable.ic_swipe_move_to_spam);
        } else if (swipe == RuleAction.Delete) {
            icon = getSwipeIcon(R.drawable.ic_swipe_delete);
        } else if (swipe == RuleAction.SaneBox) {
            icon = SwipeButtons.createButtonBackground(SwipeButtons.createMaskedShape(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    // The bitmap is rescaled on each draw to the canvas clip bounds, so it
                    // stretches to whatever aspect ratio the bounds have. castUnchecked relies on
                    // the resource loading as a BitmapDrawable.
                    int id = R.drawable.ic_sanebox_03;
                    Rect bounds = canvas.getClipBounds();

                    BitmapDrawable d = AndroidUtils.castUnchecked(AndroidUtils.getDrawableById(id));
                    Bitmap b = d.getBitmap();
                    int w = bounds.width();
                    int h = bounds.height();
                    Bitmap scaled = Bitmap.createScaledBitmap(b, w, h, true);
                    canvas.drawBitmap(scaled, bounds.left, bounds.top, paint);
                }
            }), -1);
        } else if (swipe == RuleAction.Delete) {
            icon = getSwipeIcon(R.drawable.ic_swipe_delete);
        } else if (swipe == RuleAction.Overflow) {
            // Overflow uses a DotsShape with 2dp dots and 2dp spacing.
            icon = SwipeButtons.createButtonBackground(SwipeButtons.createMaskedShape(new AvatarDrawables.DotsShape(DpUtils.dp(2), DpUtils.dp(2))), -1);
        } else {
            throw new UnexpectedException(swipe);
        }
        return icon;
    }

    /**
     * Package-private entry used by the delete menu; it forwards to sendDelete unchanged.
     */
    static void deleteFrom(AppEventBus a, String uid, SyncTarget target) {
        sendDelete(a, uid, target);
    }

    private static Resources.Theme getTheme(Context c) {
        return c.getTheme();
    }

    /**
     * Every error passes through handlePgpError, whose final branch also covers errors unrelated
     * to PGP.
     */
    static void handleError(Context context, Exception e, MessageCallback callback) {
        handlePgpError(context, e, callback);
    }

    public static void init() {
    }

    /**
     * Inflates a toolbar button and gives it the id, the icon and its own ripple background, then
     * appends it at 46x46dp. A fresh ripple per button keeps the buttons from sharing pressed
     * state.
     */
    public static View addToolbarButton(LinearLayout toolbar, int buttonId, int iconRes) {
        Context context = toolbar.getContext();

        ImageButton button = (ImageButton) View.inflate(context, R.layout.toolbar_button, null);
        button.setId(buttonId);
        AndroidUtils.setBackgrounds(createRippleBackground(context), button);
        button.setImageResource(iconRes);

        toolbar.addView(button, new LinearLayout.LayoutParams(DpUtils.dp(46), DpUtils.dp(46)));

        return button;
    }

    public static void initActivity(Activity a) {
    }

    /**
     * Unzips the archive into a temp folder and reads the main exported-data file. When that trace
     * tag is on it logs the accounts and rules as JSON. It then imports everything through
     * AllowAllPolicy and signals that an account was created. The folder is deleted in finally, so
     * a failed read or import leaves no extracted files behind.
     */
    public static void importSettingsFromZip(File zipFile) throws IOException, Exception {
        Track.me("Bug5", "importSettingsFromZipFile()");
        File folder = AppUtils.getTempFile();
        try {
            ZipUtils.unzip(zipFile, folder);

            Uri folderUri = AppUtils.getFileUri(folder);
            Uri fileUri = ExportedDataStore.mainFileUri(folderUri);
            ExportedData data = ExportedDataStore.readExportedData(fileUri);

            // The JSON dump is built only when this trace tag is enabled, so accounts and rules
            // are not serialised otherwise.
            if (Track.isEnabled("Bug5")) {
                Track.me("Bug5", "uri = %s", fileUri);
                JSONObject o = new JSONObject();
                {
                    JSONArray accounts = new JSONArray();
                    for (ExportedAccount a : data.accounts) {
                        accounts.I(AppUtils.toJsonObject(a));
                    }
                    o.b("accounts", accounts);
                }
                {
                    JSONArray rules = new JSONArray();
                    for (Rule a : data.rules) {
                        rules.I(AppUtils.toJsonObject(a));
                    }
                    o.b("rules", rules);
                }
                Track.me("Bug5", "data = %s", o.Y(2));
            }

            // Import runs before the finally block deletes the folder, so anything it needs from
            // folderUri must be read during this call.
            AllowAllPolicy.create().importAll(data, folderUri);
            AppUtils.notifyAccountCreated();
        } finally {
            AppUtils.deleteFile(folder);
        }
    }

    /**
     * Like addToolbarButton but without an id. A click passes actionId to handler, and a long
     * press shows name as a short toast.
     */
    public static View addActionButton(LinearLayout toolbar, final int actionId, final String name, int iconResId, final IntListener handler) {
        Context context = toolbar.getContext();

        ImageButton button = (ImageButton) View.inflate(context, R.layout.toolbar_button, null);

        AndroidUtils.setBackgrounds(UiHelper.createRippleBackground(context), button);
        button.setImageResource(iconResId);

        toolbar.addView(button, new LinearLayout.LayoutParams(DpUtils.dp(46), DpUtils.dp(46)));

        // Returning true consumes the long press, so the click handler does not also fire when the
        // finger lifts.
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showShort(name);
                return true;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onValue(actionId);
            }
        });

        return button;
    }

    /**
     * Loads R.style.Config on first use and keeps it in the static field, so later calls return
     * the first value read.
     */
    public static boolean isLargeScreen() {
        if (config == null) {
            config = loadConfig();
        }
        return config.largeScreen;
    }

    /**
     * Sends touches in toucher's rightmost 64dp strip, over its full height, to target through a
     * MultiTouchDelegate. It uses the current size, so it only works after layout; before that the
     * width is 0 and the strip starts at a negative x. For example a 360px width with dp(64) at
     * 168px gives the rect 192,0 to 360,height.
     */
    private static void setupTouchDelegate(View toucher, View target) {
        MultiTouchDelegate delegate = new MultiTouchDelegate();
        toucher.setTouchDelegate(delegate);
        Rect rect = new Rect();
        rect.left = toucher.getWidth() - DpUtils.dp(64);
        rect.right = toucher.getWidth();
        rect.top = 0;
        rect.bottom = toucher.getHeight();

        delegate.addDelegate(rect, target);
    }

    /**
     * Holds values read from the Config style; currently the large-screen flag.
     */
    private static class ScreenConfig {
        public boolean largeScreen;
    }

    /**
     * Reads isLargeScreen from the Config style through the Context registered with
     * DependencyLocator, defaulting to false. The TypedArray is recycled in finally even if
     * reading fails.
     */
    private static ScreenConfig loadConfig() {
        Context context = DependencyLocator.getInstance3(Context.class);
        TypedArray a = context.obtainStyledAttributes(R.style.Config, R.styleable.Config);
        try {
            ScreenConfig config = new ScreenConfig();
            config.largeScreen = a.getBoolean(R.styleable.Config_isLargeScreen, false);
            return config;
        } finally {
            a.recycle();
        }
    }

    /**
     * Puts an eye icon on the password field, with a 50% grey overlay layered on top while
     * pressed. The InputBinder runnable flips state_checked on the selector and reports to
     * listener. It reports the state read before flipping, so true means checked was just removed.
     */
    public static void setupPasswordToggle(EditText password, app.events.VisibilityListener listener) {
        Context context = password.getContext();
        Resources resources = context.getResources();

        StateListDrawable stateDrawable = new StateListDrawable();
        int icon = R.drawable.eye;
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, resources.getDrawable(icon));
        // An empty state set matches every state, so it must follow the checked entry; the pressed
        // selector's empty entry below follows the same rule.
        stateDrawable.addState(new int[0], resources.getDrawable(icon));

        ColorDrawable overlay = new ColorDrawable(0x80808080);
        Drawable[] drawables = new Drawable[2];
        drawables[0] = stateDrawable;
        drawables[1] = overlay;
        LayerDrawable pressedDrawable = new LayerDrawable(drawables);

        StateListDrawable pressedStates = new StateListDrawable();
        pressedStates.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        pressedStates.addState(new int[]{}, stateDrawable);

        InputBinder.bind(password, pressedStates, new Runnable() {
            @Override
            public void run() {
                // The state is read before it is changed, and that earlier value is what the
                // listener receives.
                boolean checked = DrawableStateUtils.containsState(pressedStates.getState(), android.R.attr.state_checked);
                if (checked) {
                    DrawableStateUtils.removeState(pressedStates, android.R.attr.state_checked);
                } else {
                    DrawableStateUtils.addState(pressedStates, android.R.attr.state_checked);
                }
                listener.onVisibilityChanged(checked);
            }
        });
    }

    /**
     * Adapter that lets the layout callback's arguments pass through a method reference; they are
     * ignored and only the action runs.
     */
    private static void runLayoutChange(Runnable action, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        action.run();
    }

    /**
     * On every layout change of target, setupTouchDelegate runs again so the strip follows the new
     * size. It receives target as the view whose right strip is watched and toucher as the view
     * that gets the touches.
     */
    public static void addLayoutListener(View toucher, final View target) {
        final Runnable action = () -> setupTouchDelegate(target, toucher);

        target.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> runLayoutChange(action, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    public static void onBindRow(View intelliView, MessageListItemHolder holder, BooleanFlags flags) {
    }

    /**
     * Copies the provider stream to a temp file and imports it. The inner finally deletes the file
     * and the outer one closes the stream, so both are released if the copy or the import fails.
     */
    public static void autoImportSettings() throws Exception {
        Track.me("Bug5", "autoImportSettings()");
        InputStream stream = ContentUtils.openInputStream(Uri.parse("content://com.elmelia.settings/hola"));
        try {
            File file = AppUtils.getTempFile();
            try {
                StreamUtils.copyToFile(stream, file);
                importSettingsFromZip(file);
            } finally {
                AppUtils.deleteFileSilently(file);
            }
        } finally {
            stream.close();
        }
    }

    /**
     * flagDisabled picks one of two layouts: 20dp left padding and a header-date top margin of 12,
     * or no padding and 24. The divider gets a 0 top margin when flagOff is set. Otherwise it gets
     * a top margin of 8 or 20 and a bottom margin of 8. colorMark1 is hidden in every case.
     */
    private static void bindRowState(View intelliView, MessageListItemHolder holder, BooleanFlags flags) {
        boolean disabled = flags.flagDisabled;
        boolean selected = flags.flagOff;

        if (disabled) {
            AppUtils.setLeftPadding(intelliView, DpUtils.dp(20));
            setHeaderDateTopMargin(holder, 12);

            if (selected) {
                AppUtils.setTopMargin(holder.divider, 0);
            } else {
                AppUtils.setTopMargin(holder.divider, 8);
                AppUtils.setBottomMargin(holder.divider, 8);
            }
        } else {
            AppUtils.setLeftPadding(intelliView, DpUtils.dp(0));
            setHeaderDateTopMargin(holder, 24);

            if (selected) {
                AppUtils.setTopMargin(holder.divider, 0);
            } else {
                AppUtils.setTopMargin(holder.divider, 20);
                AppUtils.setBottomMargin(holder.divider, 8);
            }
        }
        AppUtils.hideViews(holder.colorMark1);
    }

    /**
     * Starts the colour picker with the account id and its current colour, using request code 17.
     * saveAccountColor later reads the same two extras from the result Intent, so the picker has
     * to return the Email extra it was given.
     */
    public static void openColorPicker(Activity activity, String accountId) {
        AccountModel account = AppUtils.getModels().getAccountModel(accountId);

        Intent intent = new Intent(activity, ColorPickerActivity.class);
        intent.putExtra("Email", accountId);
        intent.putExtra("org.openintents.extra.COLOR", account.color);
        activity.startActivityForResult(intent, 17);
    }

    public static void addLabelToMessage(AppEventBus a, String accountId, String label) {
        String[] uids = {label};
        a.get(MailEvents.MessageActions.class).applyLabel(accountId, uids);
    }

    /**
     * Offers S/MIME, PGP/MIME and inline PGP in that fixed order. The display names are built from
     * the same list, so a list position indexes both the name and the mode; beforeChange is a
     * no-op here.
     */
    public static void setupPgpSelector(TextView pgpModeCombo, EncryptionMode[] modes, Runnable afterChange) {
        List<EncryptionMode> values = AndroidUtils.listOfArray(new EncryptionMode[]{EncryptionMode.SMIME, EncryptionMode.PGP_MIME, EncryptionMode.PGP_INLINE});
        List<CharSequence> strings = AndroidUtils.castUnchecked(EncryptionMode.toDisplayNames(values));
        CharSequenceList list = new CharSequenceList(strings);

        Runnable beforeChange = Runnables.EMPTY_RUNNABLE;
        UiHelper.setupPgpSpinner(pgpModeCombo, modes, beforeChange, afterChange, values, list);
    }

    /**
     * Without prompt the BasedOnPreferences target is applied at once and onDone runs
     * straight away. With it, onDone runs only from the menu's item handler.
     */
    public static void deleteMessage(AppEventBus a, final String uid, View anchor, boolean prompt, final boolean enabled, final Runnable onDone) {
        if (prompt) {
            showDeleteMenu(a, anchor, uid, enabled, onDone);
        } else {
            // enabled only decides whether the toast appears; the delete and onDone run either
            // way.
            if (enabled) {
                ToastUtils.showShort(Strings.getUnavailableMessage());
            }
            sendDelete(a, uid, SyncTarget.BasedOnPreferences);
            onDone.run();
        }
    }

    /**
     * modes works as a one-element holder and must have at least one element. modes[0] sets the
     * initial position, falling back to the first item if it is not in values, and is overwritten
     * on selection. Picking the current mode returns early and fires neither runnable.
     * beforeChange runs while modes[0] still holds the old mode and afterChange after it holds the
     * new one. The listener is stored as a tag on the combo view.
     */
    public static void setupPgpSpinner(TextView pgpModeCombo, EncryptionMode[] modes, final Runnable beforeChange, Runnable afterChange, List<EncryptionMode> values, CharSequenceList list) {
        int index = AndroidUtils.indexOfObject(values, modes[0]);
        if (index == -1) {
            index = 0;
        }

        SelectionListener updatePgpMode = new SelectionListener(pgpModeCombo, list, index) {
            @Override
            protected void onSelected(final int position) {
                EncryptionMode mode = values.get(position);
                if (modes[0] == mode) {
                    return;
                }

                beforeChange.run();

                modes[0] = mode;
                afterChange.run();
            }
        };

        pgpModeCombo.setTag(com.jalnetor.commonslibrary.R.id.tag1, updatePgpMode);
    }

    /**
     * True only when the account has preferences, its draftsFolder is set, and that value equals
     * draftsFolderId; missing preferences or a null folder give false.
     */
    private static boolean isDraftsFolder(String accountId, String draftsFolderId) {
        AccountPreferences preferences = AccountPreferences.forEmail(accountId);
        String draftsFolder = preferences != null ? preferences.draftsFolder : null;
        if (draftsFolder != null && AndroidUtils.equal(draftsFolder, draftsFolderId)) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the single uid in an array for the batch delete action.
     */
    private static void sendDelete(AppEventBus a, String uid, SyncTarget target) {
        String[] uids = {uid};
        a.get(MailEvents.MessageActions.class).delete(uids, target);
    }

    /**
     * Reads back the extras set by openColorPicker; a missing colour defaults to 0 and is stored
     * as-is. The colour is written to both the models and the mail service.
     */
    public static void saveAccountColor(Intent data) {
        String email = data.getStringExtra("Email");
        int color = data.getIntExtra("org.openintents.extra.COLOR", 0);
        AppUtils.getModels().setColor(email, color);
        AppUtils.getMailService3().updateColor(email, color);
    }

    /**
     * The item ids 71 and 72 must match the branches below; any other id throws. The toast is
     * shown before the delete is sent.
     */
    private static void showDeleteMenu(final AppEventBus a, View anchor, final String uid, final boolean notify, final Runnable onDone) {
        List<ToolbarItem> items = AndroidUtils.newArrayList();
        items.add(AppUtils.newToolbarItem(71, Strings.deleteFromDeviceOnly()));
        items.add(AppUtils.newToolbarItem(72, Strings.deleteFromDeviceAndServer()));

        ToolbarCallback menuCallback = new ToolbarCallback() {
            @Override
            public void onItemClick(int itemId, View anchor) {
                if (notify) {
                    ToastUtils.showShort(Strings.getUnavailableMessage());
                }
                if (itemId == 71) {
                    UiHelper.deleteFrom(a, uid, SyncTarget.DeviceOnly);
                } else if (itemId == 72) {
                    UiHelper.deleteFrom(a, uid, SyncTarget.DeviceAndServer);
                } else {
                    throw new UnexpectedException(itemId);
                }
                // Runs after either delete choice; an unknown id throws first, so onDone does not
                // run in that case.
                onDone.run();
            }

            @Override
            public boolean isOverflowEnabled() {
                return false;
            }
        };

        PopupMenus.createOverflowPopup(anchor, items, menuCallback);
    }

    /**
     * recipients stays null unless the folder is a direct child of the root and its filter rule
     * has a non-empty sender, in which case it holds that single address.
     */
    public static void composeMessage(Context context, final String accountId, String folderUid) {
        String[] recipients = null;
        // Prefill the recipient with the sender of the folder's filter
        if (FolderUtils.isRootChildFolder(folderUid)) {
            MailFilter rule = AppUtils.findFilterRule(accountId, folderUid);
            if (rule != null && AndroidUtils.isNotEmptyString(rule.sender)) {
                recipients = AndroidUtils.arrayOf(new String[]{rule.sender});
            }
        }

        AppUtils.doNothing();
        ComposeIntents.startComposeWithRecipients(context, accountId, recipients);
    }

    /**
     * Passes straight through to copyOrMove, keeping onCopyComplete and the toast flag as given
     * and fixing the last argument to false.
     */
    public static void runFolderOperation(AppEventBus a, String targetFolderUid, String[] uids, Runnable onCopyComplete, boolean moveCompleteToast) {
        a.get(MailEvents.MessageActions.class).copyOrMove(targetFolderUid, uids, onCopyComplete, moveCompleteToast, false);
    }

    /**
     * Both drawable arguments are null, so the ripple carries only the colour c.
     */
    public static Drawable createColorDrawable(int c) {
        Drawable solidDrawable = null;
        return RippleCompat.createRipple(ColorStateList.valueOf(c), null, solidDrawable);
    }

    public static void removeLabel(AppEventBus a, String accountId, String[] uids) {
        a.get(MailEvents.MessageActions.class).moveToSpam(accountId, uids);
    }

    /**
     * Ripple in the accent colour, which is colorControlHighlight.
     */
    public static Drawable createAccentDrawable(Context context) {
        return UiHelper.createColorDrawable(getAccentColor(context));
    }

    /**
     * Applies HasActionBar with force to the caller's context theme before building the dialog,
     * which changes that theme for everything else using it. The dialog uses Theme_Material_Light
     * and enables home/up only when it has an action bar. Its content is a vertical layout with
     * 16dp padding and one full-width checkbox labelled "CheckBox".
     */
    public static void showCheckBoxDialog(Context context, CharSequence title) {
        context.getTheme().applyStyle(R.style.HasActionBar, true);
        ThemedDialog dialog = new ThemedDialog(context, android.R.style.Theme_Material_Light) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                if (getDialogActionBar() != null) {
                    getDialogActionBar().setDisplayHomeAsUpEnabled(true);
                    getDialogActionBar().setHomeButtonEnabled(true);
                }

                Context context = getContext();
                setTitle(title);

                app.reflect.ViewBuilder content = app.reflect.ViewBuilder.wrap(new LinearLayout(context))
                        .setOrientation2(LinearLayout.VERTICAL)
                        .setPadding(DpUtils.dp(16));

                app.reflect.ViewBuilder.addChildView(content, new TintCheckBox(context)).fillWidthWrapHeightDefault().setTextValue("CheckBox");

                AndroidUtils.setDialogContentWrapped(this, content);
            }
        };
        dialog.show();
    }

    /**
     * Lollipop and later get the accent ripple; older platforms get the accent circle state
     * drawable.
     */
    public static Drawable getIconBackground(Context context) {
        Drawable background;
        if (AppUtils.isLollipopOrLater()) {
            background = UiHelper.createAccentDrawable(context);
        } else {
            background = UiHelper.createCircleDrawable(context);
        }
        return background;
    }

    /**
     * Uses request code 23 and passes the item's account, date and body to the compose screen.
     */
    public static void composeFromHistory(Activity activity, HistoryItem item) {
        ComposeIntents.startComposeForResult(activity, 23, item.account, item.date, item.body);
    }

    /**
     * Uses the accent colour for both states, with a radius of minus 2dp passed as given.
     */
    public static Drawable createCircleDrawable(Context context) {
        int color = getAccentColor(context);
        return AvatarDrawables.createSizedStateDrawable(color, color, -DpUtils.dp(2));
    }

    /**
     * A folder that matches the account's drafts folder is swapped for the local drafts id before
     * opening. The analytics event records the id that was opened, not the one passed in.
     */
    public static void openFolder(Activity activity, String account, String folder, String folderPath) {
        String folderId;
        if (isDraftsFolder(account, folder)) {
            folderId = com.elmelia.models.LocalFolders.getDraftsFolderId();
        } else {
            folderId = folder;
        }

        MessagesHostActivity.openMessages(activity, account, folderId, folderPath);
        Analytics.AnalyticsEvent e = new Analytics.AnalyticsEvent();
        e.type = Analytics.EventType.OpenFolderByUser;
        e.account = account;
        e.folder = folderId;
        AndroidUtils.getDependency(Analytics.class).track(e);
    }

    /**
     * The Builder(Context, String) constructor needs API 26. The notification has only a title and
     * a small icon on the shared channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification createMigrationNotification(Context c) {
        String channelId = notificationChannelId;
        String title = Strings.keepString("ElmeLia data migration service");
        return new Notification.Builder(c, channelId)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.baseline_settings_suggest_black_18)
                .build();
    }

    /**
     * Starts by action string only; if no app handles it, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    public static void openKeyInfo(Context context, boolean pgpCrypto, String key) {
        Intent intent = new Intent("com.jalnetor.crypto.plugin.KEY_INFO");
        intent.putExtra("IsPgp", pgpCrypto);
        intent.putExtra("Guid", key);
        context.startActivity(intent);
    }

    /**
     * Tapping the notification opens MessagesHostActivity, and its one action opens the doze
     * whitelist screen. createDozeAction needs API 20, which the API 26 requirement already
     * covers.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification createSyncNotification(Context c) {
        Intent intent = new Intent(c, MessagesHostActivity.class);
        PendingIntent pi = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        String channelId = notificationChannelId;
        String title = Strings.keepString("ElmeLia synchronization service");

        Notification.Action dozeAction = createDozeAction(c);

        return new Notification.Builder(c, channelId)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.baseline_settings_suggest_black_18)
                .setContentIntent(pi)
                .setActions(dozeAction)
                .build();
    }

    /**
     * The system's notification settings page for this app.
     */
    public static void openSystemNotificationSettings(Context context) {
        // ACTION_APP_NOTIFICATION_SETTINGS needs API 26, and EXTRA_APP_PACKAGE selects which app's
        // page opens.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * Uri.parse does not validate, so a malformed URL still reaches startActivity. If no app can
     * view it, an error dialog shows the message and the URL instead of the exception reaching the
     * caller.
     */
    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showErrorDialog(context, Strings.urlErrorMessage() + "\n\n" + url);
        }
    }

    /**
     * Same shape as the migration notification, with a different title.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification createStartingNotification(Context c) {
        String channelId = notificationChannelId;
        String title = Strings.keepString("ElmeLia starting");
        return new Notification.Builder(c, channelId)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.baseline_settings_suggest_black_18)
                .build();
    }

    /**
     * Returns -1 when pos equals currentPos. Otherwise it takes MessageFieldCopier.decrement(pos)
     * and subtracts one more when pos is after currentPos. For example, if decrement(5) gave 4
     * with currentPos 2, the result would be 3.
     */
    private static int getMessageIndex(int pos, int currentPos) {
        int index = MessageFieldCopier.decrement(pos);
        if (pos == currentPos) {
            return -1;
        }
        if (pos > currentPos) {
            index = index - 1;
        }
        return index;
    }

    /**
     * Decodes the resource and scales it to a size x size square. It draws the bitmap onto itself
     * through a black SRC_ATOP filter, which turns opaque pixels black and keeps transparent ones.
     * It then wraps the result centred in a BitmapDrawable over a white button background, layered
     * with the placeholder circle.
     */
    private static Drawable createScaledIcon(int res) {
        int size = AppUtils.failureCount;

        Resources resources = AndroidUtils.getResources2();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, res);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

        Canvas canvas = new Canvas(scaledBitmap);
        Paint colorPaint = new Paint();
        colorPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(scaledBitmap, 0, 0, colorPaint);

        BitmapDrawable iconDrawable = new BitmapDrawable(resources, scaledBitmap);

        iconDrawable.setGravity(Gravity.CENTER);

        return AppUtils.createLayerDrawable(createPlaceholderDrawable(), SwipeButtons.createButtonBackground(iconDrawable, Color.WHITE));
    }

    /**
     * Dots of 2dp with 2dp spacing, passed to layerOver together with a 16dp accent state
     * drawable.
     */
    public static Drawable createDividerDrawable(Context context) {
        int size = DpUtils.dp(2);
        int margin = DpUtils.dp(2);
        ShapeDrawable dots = new ShapeDrawable(new AvatarDrawables.DotsShape(size, margin));

        int color = getAccentColor(context);
        Drawable background = AvatarDrawables.createSizedStateDrawable(color, color, DpUtils.dp(16));
        return AvatarDrawables.layerOver(dots, background);
    }

    /**
     * A flat colour while pressed and transparent in every other state; the wild-card entry stays
     * last for the same first-match reason.
     */
    public static Drawable createPressedDrawable(int color) {
        StateListDrawable sid = new StateListDrawable();
        sid.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        sid.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        return sid;
    }

    /**
     * The default theme gets the light holo dialog frame and any other theme the dark one, set as
     * the window background.
     */
    public static void setDialogBackground(Activity activity) {
        int background;
        if (Preferences.isDefaultTheme()) {
            background = R.drawable.dialog_full_holo_light;
        } else {
            background = R.drawable.dialog_full_holo_dark;
        }
        activity.getWindow().setBackgroundDrawableResource(background);
    }

    /**
     * Tab text colour at alpha 77 (about 30%) for the pressed fill and the border, and 154 (about
     * 60%) for the fill of checked, selected or activated states.
     */
    public static Drawable createDefaultSelector() {
        return createStateDrawable(
                AndroidUtils.withAlpha(77, TabColors.tabTextColor),
                AndroidUtils.withAlpha(77, TabColors.tabTextColor),
                AndroidUtils.withAlpha(154, TabColors.tabTextColor));
    }

    /**
     * An empty list sends nothing. FLAGGED and SEEN each map to one MessageActions call with the
     * same enable value, and any other flag throws.
     */
    private static void setFlagOnMessages(AppEventBus a, List<String> uids, boolean enable, Flag flag) {
        if (AndroidUtils.isEmptyList(uids)) {
            return;
        }

        String[] targetUids = AndroidUtils.toTypedArray(uids, String.class);
        if (flag == Flag.FLAGGED) {
            a.get(MailEvents.MessageActions.class).setFlagged(targetUids, enable);
        } else if (flag == Flag.SEEN) {
            a.get(MailEvents.MessageActions.class).setStarred(targetUids, enable);
        } else {
            throw new UnexpectedException(flag);
        }
    }


    /**
     * autoImportSettings for callers that cannot handle its exceptions; a failure is logged.
     */
    public static void autoImportSettings2() {
        try {
            autoImportSettings();
        } catch (Exception e) {
            Track.it(e);
        }
    }

    /**
     * Paints the row container with the item theme's background colour.
     */
    public static void applyRowBackground(MessageListItemHolder holder, MessageListTheme.ItemTheme theme) {
        AndroidUtils.setBackgroundColorSafe(holder.container, theme.backgroundColor);
    }
}
