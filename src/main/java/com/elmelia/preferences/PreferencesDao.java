/*
 * Stores the app-wide settings as one row of a "preferences" table in the main database and turns
 * that row back into a Preferences object. load runs the table's select and hands the first row to
 * readPreferences, which reads it column by column. save deletes every existing row and inserts
 * the strings built by toColumnValues, both inside one transaction. The column list in
 * preferencesTable fixes a single order that readPreferences (after its leading id) and
 * toColumnValues must both follow, so the three have to change together. Enum, list and date
 * fields become integer codes or strings on the way out and are parsed back on the way in.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.NotificationAction;
import com.elmelia.PrintMode;
import com.elmelia.RuleAction;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.SqlTable;
import com.elmelia.pgp.EncryptionMode;

import java.util.List;

/**
 * Keeps no cached Preferences: its only instance state is the database handle, so each load
 * queries the table again and each save rewrites it.
 */
public class PreferencesDao {
    /**
     * The column names are written as one comma-separated string, and their order is the contract
     * for both directions: toColumnValues puts the value for the Nth name here at index N, and
     * readPreferences reads the Nth value after the id. A new column has to be added at the same
     * position in all three places. A few column names differ from their fields: vibrateOnNewMail
     * holds vibration, light holds led, defaultAccount holds obsolete_defaultAccount and h holds
     * hacked.
     */
    private static final SqlTable preferencesTable = new SqlTable("preferences", "" +
            // @off
            "theme, " +
            "fontSize, " +
            "messageTextSize, " +
            "enableZebraPattern, " +
            "defaultSignature, " +
            "sound, " +
            "vibrateOnNewMail, " +
            "light, " +
            "icon, " +
            "confirmDelete, " +
            "confirmSend, " +
            "soundUri, " +
            "ledColor, " +
            "defaultAccount, " +
            "autoSaveDrafts, " +
            "autoShowCcBcc, " +
            "autoShowWebImages, " +
            "sleepMode, " +
            "loadMoreCount, " +
            "showCombinedInbox, " +
            "surveyOfferDate, " +
            "isSurveyWasOffered, " +
            "isSurveyPassed, " +
            "defaultAccountToOpen, " +
            "kilobytePreviewPOP3, " +
            "afterDeleteGoto, " +
            "saveToDestination, " +
            "saveToUri, " +
            "spellLanguage, " +
            "autoLock, " +
            "lockPassword, " +
            "expandHeaders, " +
            "acceptedEulaVersion, " +
            "accountsExpanded, " +
            "bookmarksExpanded, " +
            "defaultComposeAccount, " +
            "deleteContent, " +
            "deleteSentMail, " +
            "daysToKeepContent, " +
            "daysToKeepSentMail, " +
            "checkDate, " +
            "h, " +
            "separateNotifications, " +
            "notifyOnce, " +
            "showTextInNotification, " +
            "isConversationMode, " +
            "showEditorToolbar, " +
            "splitInLandscape, " +
            "splitInPortrait, " +
            "splitIsInitialized, " +
            "attachmentsKeepOnSdcard, " +
            "attachmentsDaysToKeep, " +
            "attachmentsPreloadOnWifi, " +
            "attachmentsMaxSizeToPreloadMB, " +
            "textMode, " +
            "notificationIcon, " +
            "disableCertsCheck, " +
            "language, " +
            "promptForDeleteOptions, " +
            "syncDraftsOnWifi, " +
            "syncDraftsOn3G, " +
            "showGroupingByDate, " +
            "isSpamPluginAdvertised, " +
            "isSpamPluginEnabled, " +
            "isMobileView, " +
            "isColorBlindMode, " +
            "subjectColor, " +
            "dividers, " +
            "bold, " +
            "oldCheckboxes, " +
            "sizeMode, " +
            "highlightUnread, " +
            "bits, " +
            "boldMode, " +
            "dividersMode, " +
            "checkBoxesOnLeftSide, " +
            "autoExpandReceiversInView, " +
            "composeShowDividers, " +
            "alwayShowTime, " +
            "composeDefaultColor, " +
            "localhost, " +
            "showSentHavingReports, " +
            "showSentInConversations, " +
            "isSPenDevice, " +
            "hideZoomButtons, " +
            "navigateUsingVolume, " +
            "showCryptoBarOnComposeScreen, " +
            "accent, " +
            "slot0, " +
            "slot1, " +
            "slot2, " +
            "slot3, " +
            "showFlagsColumn, " +
            "showSeenColumn, " +
            "showNavigationDrawerOnOpen, " +
            "backTwiceToExit, " +
            "nativeAdRow, " +
            "cryptoMode, " +
            "itemClassesToHide, " +
            "itemClassesToShow, " +
            "defaultFoldersTab, " +
            "rulesLogging, " +
            "highlightSelected, " +
            "statistic, " +
            "statisticSubmitDate, " +
            "statisticSubmitInterval, " +
            "isNewNavigationMode, " +
            "suggestedNavDrawer, " +
            "lastSelectedAccount, " +
            "lastOpenEmail, " +
            "lastOpenPath, " +
            "lastOpenName, " +
            "nativeAdRow2, " +
            "betweenAds, " +
            "maxAdsCount, " +
            "expandAccountsSection, " +
            "isAccountsExpanded, " +
            "fab, " +
            "integrateWithApexLauncher, " +
            "integrateWithTeslaUnread, " +
            "integrateWithLightFlow, " +
            "ignoreEncryptionIfCanNotEncrypt, " +
            "showSubjectInNotification, " +
            "showBodyInNotification, " +
            "linkify, " +
            "printUsing, " +
            "fastscroll, " +
            "isAvatarMode, " +
            "notificationActions, " +
            "showAutoResponseModeBar, " +
            "askedIfUserWantsSpamPluginForFree, " +
            "spamPluginIsFreeStartDate, " +
            "spamPluginIsFreeEndDate, " +
            "installDate, " +
            "invertMailColors, " +
            "integrateWithShortcutBadger, " +
            "cancelSentMailInterval, " +
            "protectedByPassword, " +
            "protectedByFingerprint, " +
            "showMailingListBar, " +
            "showSnippets, " +
            "colorPrimary, " +
            "colorPrimaryDark" +
            // @on
            "");

    /**
     * Set once by whichever constructor runs. Every query, delete, insert and transaction in this
     * class goes through it.
     */
    private SqlDatabase database;

    /**
     * Used by dependency injection. It takes no arguments, so it fetches the DatabaseManager from
     * DependencyLocator itself and keeps that manager's main database.
     */
    @Inject
    public PreferencesDao() {
        DatabaseManager m = DependencyLocator.getInstance3(DatabaseManager.class);
        database = m.getMainDatabase();
    }

    /**
     * Builds a Preferences from the row the cursor is on. load moves the cursor to that row before
     * calling this. Each field is assigned by one sequential read, so the order of these
     * statements must match the selected column order exactly. One read added, dropped or moved
     * shifts every later field onto the wrong column.
     */
    private Preferences readPreferences(Cursor data) {
        Preferences preferences;
        // The reader is given no column names or indexes, so it works through the row's columns in
        // the order the read calls are made.
        CursorReader cursorReader = new CursorReader(data);

        // The object is created before any read so that its initial field values are available as
        // the arguments to the readIntOr and readBoolean calls below.
        preferences = new Preferences();

        // The first value read is the row id, which is not one of the names in preferencesTable.
        // Every listed column therefore comes one position after its index in toColumnValues.
        preferences.id = cursorReader.readInt();

        // readIntOr and readBoolean are passed the value the field holds on a new Preferences, so
        // the default defined there is what each call has to fall back on.
        preferences.theme = cursorReader.readIntOr(preferences.theme);
        preferences.fontSize = cursorReader.readIntOr(preferences.fontSize);
        preferences.messageTextSize = cursorReader.readIntOr(preferences.messageTextSize);
        preferences.enableZebraPattern = cursorReader.readBoolean(preferences.enableZebraPattern);
        // String columns are read with no default argument, so whatever readString returns,
        // including null, replaces the field's initial value.
        preferences.defaultSignature = cursorReader.readString();
        preferences.sound = cursorReader.readBoolean(preferences.sound);
        // The column read here is named vibrateOnNewMail in preferencesTable. The field name
        // differs from the column name, so a search by column name will not find it.
        preferences.vibration = cursorReader.readBoolean(preferences.vibration);
        preferences.led = cursorReader.readBoolean(preferences.led);
        preferences.icon = cursorReader.readBoolean(preferences.icon);
        preferences.confirmDelete = cursorReader.readBoolean(preferences.confirmDelete);
        preferences.confirmSend = cursorReader.readBoolean(preferences.confirmSend);
        preferences.soundUri = cursorReader.readString();
        preferences.ledColor = cursorReader.readIntOr(preferences.ledColor);
        // Read from the defaultAccount column and kept in a field prefixed obsolete_. The value is
        // still round-tripped, because toColumnValues writes it back at index 13.
        preferences.obsolete_defaultAccount = cursorReader.readString();
        preferences.autoSaveDrafts = cursorReader.readBoolean(preferences.autoSaveDrafts);
        preferences.autoShowCcBcc = cursorReader.readBoolean(preferences.autoShowCcBcc);
        preferences.autoShowWebImages = cursorReader.readBoolean(preferences.autoShowWebImages);
        preferences.sleepMode = cursorReader.readIntOr(preferences.sleepMode);
        preferences.loadMoreCount = cursorReader.readIntOr(preferences.loadMoreCount);
        preferences.showCombinedInbox = cursorReader.readBoolean(preferences.showCombinedInbox);
        // Dates are stored as strings produced by DbUtils.dateToString and parsed here by
        // readDate, so both sides must agree on one format.
        preferences.surveyOfferDate = cursorReader.readDate();
        preferences.isSurveyWasOffered = cursorReader.readBoolean(preferences.isSurveyWasOffered);
        preferences.isSurveyPassed = cursorReader.readBoolean(preferences.isSurveyPassed);
        preferences.defaultAccountToOpen = cursorReader.readString();
        preferences.kilobytePreviewPOP3 = cursorReader.readIntOr(preferences.kilobytePreviewPOP3);
        preferences.afterDeleteGoto = cursorReader.readString();
        // The column holds StorageLocation's integer code, which toColumnValues produces with
        // getCode. fromCode turns it back into the enum value.
        preferences.saveToDestination = StorageLocation.fromCode(cursorReader.readInt());
        preferences.saveToUri = cursorReader.readString();
        preferences.spellLanguage = cursorReader.readString();
        preferences.autoLock = cursorReader.readBoolean(preferences.autoLock);
        preferences.lockPassword = cursorReader.readString();
        preferences.expandHeaders = cursorReader.readBoolean(preferences.expandHeaders);
        // Plain readInt takes no default, unlike readIntOr. The initial value of
        // acceptedEulaVersion, and of the two days-to-keep fields below, never reaches this read.
        preferences.acceptedEulaVersion = cursorReader.readInt();
        preferences.accountsExpanded = cursorReader.readBoolean(preferences.accountsExpanded);
        preferences.bookmarksExpanded = cursorReader.readBoolean(preferences.bookmarksExpanded);
        preferences.defaultComposeAccount = cursorReader.readString();
        preferences.deleteContent = cursorReader.readBoolean(preferences.deleteContent);
        preferences.deleteSentMail = cursorReader.readBoolean(preferences.deleteSentMail);
        preferences.daysToKeepContent = cursorReader.readInt();
        preferences.daysToKeepSentMail = cursorReader.readInt();
        preferences.checkDate = cursorReader.readDate();
        // The column named h in preferencesTable feeds the hacked field, and toColumnValues writes
        // hacked back at index 41.
        preferences.hacked = cursorReader.readBoolean(preferences.hacked);
        preferences.separateNotifications = cursorReader.readBoolean(preferences.separateNotifications);
        preferences.notifyOnce = cursorReader.readBoolean(preferences.notifyOnce);
        preferences.showTextInNotification = cursorReader.readBoolean(preferences.showTextInNotification);
        preferences.isConversationMode = cursorReader.readBoolean(preferences.isConversationMode);
        preferences.showEditorToolbar = cursorReader.readBoolean(preferences.showEditorToolbar);
        preferences.splitInLandscape = cursorReader.readBoolean(preferences.splitInLandscape);
        preferences.splitInPortrait = cursorReader.readBoolean(preferences.splitInPortrait);
        preferences.splitIsInitialized = cursorReader.readBoolean(preferences.splitIsInitialized);
        preferences.attachmentsKeepOnSdcard = cursorReader.readBoolean(preferences.attachmentsKeepOnSdcard);
        preferences.attachmentsDaysToKeep = cursorReader.readIntOr(preferences.attachmentsDaysToKeep);
        preferences.attachmentsPreloadOnWifi = cursorReader.readBoolean(preferences.attachmentsPreloadOnWifi);
        preferences.attachmentsMaxSizeToPreloadMB = cursorReader.readIntOr(preferences.attachmentsMaxSizeToPreloadMB);
        preferences.textMode = cursorReader.readIntOr(preferences.textMode);
        preferences.notificationIcon = cursorReader.readIntOr(preferences.notificationIcon);
        preferences.disableCertsCheck = cursorReader.readBoolean(preferences.disableCertsCheck);
        preferences.language = cursorReader.readString();
        preferences.promptForDeleteOptions = cursorReader.readBoolean(preferences.promptForDeleteOptions);
        preferences.syncDraftsOnWifi = cursorReader.readBoolean(preferences.syncDraftsOnWifi);
        preferences.syncDraftsOn3G = cursorReader.readBoolean(preferences.syncDraftsOn3G);
        preferences.showGroupingByDate = cursorReader.readBoolean(preferences.showGroupingByDate);
        preferences.isSpamPluginAdvertised = cursorReader.readBoolean(preferences.isSpamPluginAdvertised);
        preferences.isSpamPluginEnabled = cursorReader.readBoolean(preferences.isSpamPluginEnabled);
        preferences.isMobileView = cursorReader.readBoolean(preferences.isMobileView);
        preferences.isColorBlindMode = cursorReader.readBoolean(preferences.isColorBlindMode);
        preferences.subjectColor = cursorReader.readIntOr(preferences.subjectColor);
        preferences.dividers = cursorReader.readBoolean(preferences.dividers);
        preferences.bold = cursorReader.readBoolean(preferences.bold);
        preferences.oldCheckboxes = cursorReader.readBoolean(preferences.oldCheckboxes);
        preferences.sizeMode = cursorReader.readIntOr(preferences.sizeMode);
        preferences.highlightUnread = cursorReader.readBoolean(preferences.highlightUnread);
        preferences.bits = cursorReader.readIntOr(preferences.bits);
        preferences.boldMode = cursorReader.readIntOr(preferences.boldMode);
        preferences.dividersMode = cursorReader.readIntOr(preferences.dividersMode);
        preferences.checkBoxesOnLeftSide = cursorReader.readBoolean(preferences.checkBoxesOnLeftSide);
        preferences.autoExpandReceiversInView = cursorReader.readBoolean(preferences.autoExpandReceiversInView);
        preferences.composeShowDividers = cursorReader.readBoolean(preferences.composeShowDividers);
        preferences.alwayShowTime = cursorReader.readBoolean(preferences.alwayShowTime);
        preferences.composeDefaultColor = cursorReader.readIntOr(preferences.composeDefaultColor);
        preferences.localhost = cursorReader.readString();
        preferences.showSentHavingReports = cursorReader.readBoolean(preferences.showSentHavingReports);
        preferences.showSentInConversations = cursorReader.readBoolean(preferences.showSentInConversations);
        preferences.isSPenDevice = cursorReader.readBoolean(preferences.isSPenDevice);
        preferences.hideZoomButtons = cursorReader.readBoolean(preferences.hideZoomButtons);
        preferences.navigateUsingVolume = cursorReader.readBoolean(preferences.navigateUsingVolume);
        preferences.showCryptoBarOnComposeScreen = cursorReader.readBoolean(preferences.showCryptoBarOnComposeScreen);
        preferences.accent = cursorReader.readIntOr(preferences.accent);
        // Four slots, each stored as the integer that RuleAction.getValue produced when saved and
        // turned back into a RuleAction by fromCode. They sit in consecutive columns 88 to 91 of
        // the value array.
        preferences.slot0 = RuleAction.fromCode(cursorReader.readInt());
        preferences.slot1 = RuleAction.fromCode(cursorReader.readInt());
        preferences.slot2 = RuleAction.fromCode(cursorReader.readInt());
        preferences.slot3 = RuleAction.fromCode(cursorReader.readInt());
        preferences.showFlagsColumn = cursorReader.readBoolean(preferences.showFlagsColumn);
        preferences.showSeenColumn = cursorReader.readBoolean(preferences.showSeenColumn);
        preferences.showNavigationDrawerOnOpen = cursorReader.readBoolean(preferences.showNavigationDrawerOnOpen);
        preferences.backTwiceToExit = cursorReader.readBoolean(preferences.backTwiceToExit);
        preferences.nativeAdRow = cursorReader.readIntOr(preferences.nativeAdRow);
        // The encryption mode is stored as EncryptionMode's code and rebuilt with fromCode,
        // mirroring the getCode call in toColumnValues.
        preferences.cryptoMode = EncryptionMode.fromCode(cursorReader.readInt());
        // Both lists are saved by DbUtils.joinBase64 and read back here with DbUtils.splitToList.
        // A change to either format has to be made in the other as well, or the lists will not
        // survive a save and load.
        preferences.itemClassesToHide = DbUtils.splitToList(cursorReader.readString());
        preferences.itemClassesToShow = DbUtils.splitToList(cursorReader.readString());
        // The default tab is stored as the integer from FolderTab.toInteger and parsed back with
        // FolderTab.parse.
        preferences.defaultFoldersTab = FolderTab.parse(cursorReader.readInt());
        preferences.rulesLogging = cursorReader.readBoolean(preferences.rulesLogging);
        preferences.highlightSelected = cursorReader.readBoolean(preferences.highlightSelected);
        preferences.statistic = cursorReader.readString();
        preferences.statisticSubmitDate = cursorReader.readDate();
        preferences.statisticSubmitInterval = cursorReader.readIntOr(preferences.statisticSubmitInterval);
        preferences.isNewNavigationMode = cursorReader.readBoolean(preferences.isNewNavigationMode);
        preferences.suggestedNavDrawer = cursorReader.readDate();
        preferences.lastSelectedAccount = cursorReader.readString();
        preferences.lastOpenEmail = cursorReader.readString();
        preferences.lastOpenPath = cursorReader.readString();
        preferences.lastOpenName = cursorReader.readString();
        preferences.nativeAdRow2 = cursorReader.readIntOr(preferences.nativeAdRow2);
        preferences.betweenAds = cursorReader.readIntOr(preferences.betweenAds);
        preferences.maxAdsCount = cursorReader.readIntOr(preferences.maxAdsCount);
        preferences.expandAccountsSection = cursorReader.readBoolean(preferences.expandAccountsSection);
        preferences.isAccountsExpanded = cursorReader.readBoolean(preferences.isAccountsExpanded);
        preferences.fab = cursorReader.readBoolean(preferences.fab);
        preferences.integrateWithApexLauncher = cursorReader.readBoolean(preferences.integrateWithApexLauncher);
        preferences.integrateWithTeslaUnread = cursorReader.readBoolean(preferences.integrateWithTeslaUnread);
        preferences.integrateWithLightFlow = cursorReader.readBoolean(preferences.integrateWithLightFlow);
        preferences.ignoreEncryptionIfCanNotEncrypt = cursorReader.readBoolean(preferences.ignoreEncryptionIfCanNotEncrypt);
        preferences.showSubjectInNotification = cursorReader.readBoolean(preferences.showSubjectInNotification);
        preferences.showBodyInNotification = cursorReader.readBoolean(preferences.showBodyInNotification);
        preferences.linkify = cursorReader.readIntOr(preferences.linkify);
        // The print choice is stored as PrintMode's code, written with getCode and rebuilt with
        // fromCode.
        preferences.printUsing = PrintMode.fromCode(cursorReader.readInt());
        preferences.fastscroll = cursorReader.readBoolean(preferences.fastscroll);
        preferences.isAvatarMode = cursorReader.readBoolean(preferences.isAvatarMode);
        // The column holds a list of integer codes joined by encodeIdList. decodeIdList maps each
        // one back to a NotificationAction in the same order.
        preferences.notificationActions = decodeIdList(cursorReader.readString());
        preferences.showAutoResponseModeBar = cursorReader.readBoolean(preferences.showAutoResponseModeBar);
        preferences.askedIfUserWantsSpamPluginForFree = cursorReader.readDate();
        preferences.spamPluginIsFreeStartDate = cursorReader.readDate();
        preferences.spamPluginIsFreeEndDate = cursorReader.readDate();
        preferences.installDate = cursorReader.readDate();
        preferences.invertMailColors = cursorReader.readBoolean(preferences.invertMailColors);
        preferences.integrateWithShortcutBadger = cursorReader.readBoolean(preferences.integrateWithShortcutBadger);
        preferences.cancelSentMailInterval = cursorReader.readIntOr(preferences.cancelSentMailInterval);
        preferences.protectedByPassword = cursorReader.readBoolean(preferences.protectedByPassword);
        preferences.protectedByFingerprint = cursorReader.readBoolean(preferences.protectedByFingerprint);
        preferences.showMailingListBar = cursorReader.readBoolean(preferences.showMailingListBar);
        preferences.showSnippets = cursorReader.readBoolean(preferences.showSnippets);
        // These two colors are read as nullable integers, so an empty column yields no value
        // instead of a default. On save, toStringOrNull writes them the same way.
        preferences.colorPrimary = cursorReader.readNullableInt();
        preferences.colorPrimaryDark = cursorReader.readNullableInt();
        return preferences;
    }

    /**
     * Inverse of encodeIdList. DbUtils.parseIntegerList splits the stored string into integers,
     * and each is mapped through NotificationAction.fromCode and appended in order. Duplicate
     * codes produce duplicate entries, and a string that parses to no integers gives an empty
     * list. What fromCode returns for an unknown code is added to the list unchanged.
     */
    private static List<NotificationAction> decodeIdList(String value) {
        List<NotificationAction> result = AppUtils.newArrayList();
        List<Integer> items = DbUtils.parseIntegerList(value);
        for (Integer v : items) {
            NotificationAction a = NotificationAction.fromCode(v);
            result.add(a);
        }
        return result;
    }

    /**
     * Turns each action into its integer code with NotificationAction.toCode, keeping the list
     * order, and joins the codes with DbUtils.joinIntegers. The list itself must not be null,
     * because the enhanced for loop throws NullPointerException on a null list. It is public and
     * static, so it can be called without a PreferencesDao.
     */
    public static String encodeIdList(List<NotificationAction> actions) {
        List<Integer> ids = AppUtils.newArrayList();
        for (NotificationAction a : actions) {
            ids.add(NotificationAction.toCode(a));
        }

        return DbUtils.joinIntegers(ids);
    }


    /**
     * Produces the bind values for the insert in save, one string per column of preferencesTable
     * and in the same order. No id is included. Numbers and booleans are turned into text by
     * string concatenation. For example, a fontSize of 14 becomes "14" and a sound of true becomes
     * "true". Strings pass through unchanged and may be null.
     */
    private String[] toColumnValues(Preferences preferences) {
        // The size must equal the number of names in preferencesTable. A wrong size either leaves
        // trailing indexes unset or makes one of the assignments below throw
        // ArrayIndexOutOfBoundsException.
        String[] columnValues = new String[143];
        // Concatenating with "" converts a primitive to its decimal text. For an int this cannot
        // produce null, so these columns always get a value.
        String theme = "" + preferences.theme;
        String fontSize = "" + preferences.fontSize;
        String messageTextSize = "" + preferences.messageTextSize;
        // A boolean becomes the literal text "true" or "false", which is what readBoolean will
        // find in the column on the next load.
        String enableZebraPattern = "" + preferences.enableZebraPattern;
        // Copied as is, so a null signature is bound as a null column value rather than the text
        // "null".
        String defaultSignature = preferences.defaultSignature;
        String sound = "" + preferences.sound;
        String vibrateOnNewMail = "" + preferences.vibration;
        String light = "" + preferences.led;
        String icon = "" + preferences.icon;
        String confirmDelete = "" + preferences.confirmDelete;
        String confirmSend = "" + preferences.confirmSend;
        String soundUri = preferences.soundUri;
        String ledColor = "" + preferences.ledColor;
        String defaultAccount = preferences.obsolete_defaultAccount;
        String autoSaveDrafts = "" + preferences.autoSaveDrafts;
        String autoShowCcBcc = "" + preferences.autoShowCcBcc;
        String autoShowWebImages = "" + preferences.autoShowWebImages;
        String sleepMode = "" + preferences.sleepMode;
        String loadMoreCount = "" + preferences.loadMoreCount;
        String showCombinedInbox = "" + preferences.showCombinedInbox;
        // Dates go through DbUtils.dateToString, the counterpart of readDate, instead of
        // concatenation.
        String surveyOfferDate = DbUtils.dateToString(preferences.surveyOfferDate);
        String isSurveyWasOffered = "" + preferences.isSurveyWasOffered;
        String isSurveyPassed = "" + preferences.isSurveyPassed;
        String defaultAccountToOpen = preferences.defaultAccountToOpen;
        String kilobytePreviewPOP3 = "" + preferences.kilobytePreviewPOP3;
        String afterDeleteGoto = preferences.afterDeleteGoto;
        // getCode is called on the field directly, so saveToDestination must be set. A null here
        // throws NullPointerException before the transaction in save reaches the insert, and the
        // same holds for cryptoMode and printUsing below.
        String saveToDestination = "" + preferences.saveToDestination.getCode();
        String saveToUri = preferences.saveToUri;
        String spellLanguage = preferences.spellLanguage;
        String autoLock = "" + preferences.autoLock;
        String lockPassword = preferences.lockPassword;
        String expandHeaders = "" + preferences.expandHeaders;
        String acceptedEulaVersion = "" + preferences.acceptedEulaVersion;
        String accountsExpanded = "" + preferences.accountsExpanded;
        String bookmarksExpanded = "" + preferences.bookmarksExpanded;
        String defaultComposeAccount = preferences.defaultComposeAccount;
        String deleteContent = "" + preferences.deleteContent;
        String deleteSentMail = "" + preferences.deleteSentMail;
        String daysToKeepContent = "" + preferences.daysToKeepContent;
        String daysToKeepSentMail = "" + preferences.daysToKeepSentMail;
        String checkDate = DbUtils.dateToString(preferences.checkDate);
        String hacked = "" + preferences.hacked;
        String separateNotifications = "" + preferences.separateNotifications;
        String notifyOnce = "" + preferences.notifyOnce;
        String showTextInNotification = "" + preferences.showTextInNotification;
        String isConversationMode = "" + preferences.isConversationMode;
        String showEditorToolbar = "" + preferences.showEditorToolbar;
        String splitInLandscape = "" + preferences.splitInLandscape;
        String splitInPortrait = "" + preferences.splitInPortrait;
        String splitIsInitialized = "" + preferences.splitIsInitialized;
        String attachmentsKeepOnSdcard = "" + preferences.attachmentsKeepOnSdcard;
        String attachmentsDaysToKeep = "" + preferences.attachmentsDaysToKeep;
        String attachmentsPreloadOnWifi = "" + preferences.attachmentsPreloadOnWifi;
        String attachmentsMaxSizeToPreloadMB = "" + preferences.attachmentsMaxSizeToPreloadMB;
        String textMode = "" + preferences.textMode;
        String notificationIcon = "" + preferences.notificationIcon;
        String disableCertsCheck = "" + preferences.disableCertsCheck;
        String language = preferences.language;
        String promptForDeleteOptions = "" + preferences.promptForDeleteOptions;
        String syncDraftsOnWifi = "" + preferences.syncDraftsOnWifi;
        String syncDraftsOn3G = "" + preferences.syncDraftsOn3G;
        String showGroupingByDate = "" + preferences.showGroupingByDate;
        String isSpamPluginAdvertised = "" + preferences.isSpamPluginAdvertised;
        String isSpamPluginEnabled = "" + preferences.isSpamPluginEnabled;
        String isMobileView = "" + preferences.isMobileView;
        String isColorBlindMode = "" + preferences.isColorBlindMode;
        String subjectColor = "" + preferences.subjectColor;
        String dividers = "" + preferences.dividers;
        String bold = "" + preferences.bold;
        String oldCheckboxes = "" + preferences.oldCheckboxes;
        String sizeMode = "" + preferences.sizeMode;
        String highlightUnread = "" + preferences.highlightUnread;
        String bits = "" + preferences.bits;
        String boldMode = "" + preferences.boldMode;
        String dividersMode = "" + preferences.dividersMode;
        String checkBoxesOnLeftSide = "" + preferences.checkBoxesOnLeftSide;
        String autoExpandReceiversInView = "" + preferences.autoExpandReceiversInView;
        String composeShowDividers = "" + preferences.composeShowDividers;
        String alwayShowTime = "" + preferences.alwayShowTime;
        String composeDefaultColor = "" + preferences.composeDefaultColor;
        String localhost = preferences.localhost;
        String showSentHavingReports = "" + preferences.showSentHavingReports;
        String showSentInConversations = "" + preferences.showSentInConversations;
        String isSPenDevice = "" + preferences.isSPenDevice;
        String hideZoomButtons = "" + preferences.hideZoomButtons;
        String navigateUsingVolume = "" + preferences.navigateUsingVolume;
        String showCryptoBarOnComposeScreen = "" + preferences.showCryptoBarOnComposeScreen;
        String accent = "" + preferences.accent;
        // The slots are converted by the static RuleAction.getValue, which is given the field
        // value rather than called on it.
        String slot0 = "" + RuleAction.getValue(preferences.slot0);
        String slot1 = "" + RuleAction.getValue(preferences.slot1);
        String slot2 = "" + RuleAction.getValue(preferences.slot2);
        String slot3 = "" + RuleAction.getValue(preferences.slot3);
        String showFlagsColumn = "" + preferences.showFlagsColumn;
        String showSeenColumn = "" + preferences.showSeenColumn;
        String showNavigationDrawerOnOpen = "" + preferences.showNavigationDrawerOnOpen;
        String backTwiceToExit = "" + preferences.backTwiceToExit;
        String nativeAdRow = "" + preferences.nativeAdRow;
        String cryptoMode = "" + preferences.cryptoMode.getCode();
        // joinBase64 produces the stored form that splitToList parses in readPreferences.
        String itemClassesToHide = DbUtils.joinBase64(preferences.itemClassesToHide);
        String itemClassesToShow = DbUtils.joinBase64(preferences.itemClassesToShow);
        String defaultFoldersTab = "" + FolderTab.toInteger(preferences.defaultFoldersTab);
        String rulesLogging = "" + preferences.rulesLogging;
        String highlightSelected = "" + preferences.highlightSelected;
        String statistic = preferences.statistic;
        String statisticSubmitDate = DbUtils.dateToString(preferences.statisticSubmitDate);
        String statisticSubmitInterval = "" + preferences.statisticSubmitInterval;
        String isNewNavigationMode = "" + preferences.isNewNavigationMode;
        String suggestedNavDrawer = DbUtils.dateToString(preferences.suggestedNavDrawer);
        String lastSelectedAccount = preferences.lastSelectedAccount;
        String lastOpenEmail = preferences.lastOpenEmail;
        String lastOpenPath = preferences.lastOpenPath;
        String lastOpenName = preferences.lastOpenName;
        String nativeAdRow2 = "" + preferences.nativeAdRow2;
        String betweenAds = "" + preferences.betweenAds;
        String maxAdsCount = "" + preferences.maxAdsCount;
        String expandAccountsSection = "" + preferences.expandAccountsSection;
        String isAccountsExpanded = "" + preferences.isAccountsExpanded;
        String fab = "" + preferences.fab;
        String integrateWithApexLauncher = "" + preferences.integrateWithApexLauncher;
        String integrateWithTeslaUnread = "" + preferences.integrateWithTeslaUnread;
        String integrateWithLightFlow = "" + preferences.integrateWithLightFlow;
        String ignoreEncryptionIfCanNotEncrypt = "" + preferences.ignoreEncryptionIfCanNotEncrypt;
        String showSubjectInNotification = "" + preferences.showSubjectInNotification;
        String showBodyInNotification = "" + preferences.showBodyInNotification;
        String linkify = "" + preferences.linkify;
        String printUsing = "" + preferences.printUsing.getCode();
        String fastscroll = "" + preferences.fastscroll;
        String isAvatarMode = "" + preferences.isAvatarMode;
        // Uses the same encoder exposed publicly above, so the stored notification list matches
        // what decodeIdList expects.
        String notificationActions = encodeIdList(preferences.notificationActions);
        String showAutoResponseModeBar = "" + preferences.showAutoResponseModeBar;
        String askedIfUserWantsSpamPluginForFree = DbUtils.dateToString(preferences.askedIfUserWantsSpamPluginForFree);
        String spamPluginIsFreeStartDate = DbUtils.dateToString(preferences.spamPluginIsFreeStartDate);
        String spamPluginIsFreeEndDate = DbUtils.dateToString(preferences.spamPluginIsFreeEndDate);
        String installDate = DbUtils.dateToString(preferences.installDate);
        String invertMailColors = "" + preferences.invertMailColors;
        String integrateWithShortcutBadger = "" + preferences.integrateWithShortcutBadger;
        String cancelSentMailInterval = "" + preferences.cancelSentMailInterval;
        String protectedByPassword = "" + preferences.protectedByPassword;
        String protectedByFingerprint = "" + preferences.protectedByFingerprint;
        String showMailingListBar = "" + preferences.showMailingListBar;
        String showSnippets = "" + preferences.showSnippets;
        // colorPrimary and colorPrimaryDark are objects that may be null. toStringOrNull is used
        // here instead of "" + value, which would store the text "null".
        String colorPrimary = AppUtils.toStringOrNull(preferences.colorPrimary);
        String colorPrimaryDark = AppUtils.toStringOrNull(preferences.colorPrimaryDark);

        // Each index has to match the position of the column name in preferencesTable. Index 0 is
        // theme because theme is the first name there, and index 142 is colorPrimaryDark because
        // it is the last.
        columnValues[0] = theme;
        columnValues[1] = fontSize;
        columnValues[2] = messageTextSize;
        columnValues[3] = enableZebraPattern;
        columnValues[4] = defaultSignature;
        columnValues[5] = sound;
        columnValues[6] = vibrateOnNewMail;
        columnValues[7] = light;
        columnValues[8] = icon;
        columnValues[9] = confirmDelete;
        columnValues[10] = confirmSend;
        columnValues[11] = soundUri;
        columnValues[12] = ledColor;
        columnValues[13] = defaultAccount;
        columnValues[14] = autoSaveDrafts;
        columnValues[15] = autoShowCcBcc;
        columnValues[16] = autoShowWebImages;
        columnValues[17] = sleepMode;
        columnValues[18] = loadMoreCount;
        columnValues[19] = showCombinedInbox;
        columnValues[20] = surveyOfferDate;
        columnValues[21] = isSurveyWasOffered;
        columnValues[22] = isSurveyPassed;
        columnValues[23] = defaultAccountToOpen;
        columnValues[24] = kilobytePreviewPOP3;
        columnValues[25] = afterDeleteGoto;
        columnValues[26] = saveToDestination;
        columnValues[27] = saveToUri;
        columnValues[28] = spellLanguage;
        columnValues[29] = autoLock;
        columnValues[30] = lockPassword;
        columnValues[31] = expandHeaders;
        columnValues[32] = acceptedEulaVersion;
        columnValues[33] = accountsExpanded;
        columnValues[34] = bookmarksExpanded;
        columnValues[35] = defaultComposeAccount;
        columnValues[36] = deleteContent;
        columnValues[37] = deleteSentMail;
        columnValues[38] = daysToKeepContent;
        columnValues[39] = daysToKeepSentMail;
        columnValues[40] = checkDate;
        columnValues[41] = hacked;
        columnValues[42] = separateNotifications;
        columnValues[43] = notifyOnce;
        columnValues[44] = showTextInNotification;
        columnValues[45] = isConversationMode;
        columnValues[46] = showEditorToolbar;
        columnValues[47] = splitInLandscape;
        columnValues[48] = splitInPortrait;
        columnValues[49] = splitIsInitialized;
        columnValues[50] = attachmentsKeepOnSdcard;
        columnValues[51] = attachmentsDaysToKeep;
        columnValues[52] = attachmentsPreloadOnWifi;
        columnValues[53] = attachmentsMaxSizeToPreloadMB;
        columnValues[54] = textMode;
        columnValues[55] = notificationIcon;
        columnValues[56] = disableCertsCheck;
        columnValues[57] = language;
        columnValues[58] = promptForDeleteOptions;
        columnValues[59] = syncDraftsOnWifi;
        columnValues[60] = syncDraftsOn3G;
        columnValues[61] = showGroupingByDate;
        columnValues[62] = isSpamPluginAdvertised;
        columnValues[63] = isSpamPluginEnabled;
        columnValues[64] = isMobileView;
        columnValues[65] = isColorBlindMode;
        columnValues[66] = subjectColor;
        columnValues[67] = dividers;
        columnValues[68] = bold;
        columnValues[69] = oldCheckboxes;
        columnValues[70] = sizeMode;
        columnValues[71] = highlightUnread;
        columnValues[72] = bits;
        columnValues[73] = boldMode;
        columnValues[74] = dividersMode;
        columnValues[75] = checkBoxesOnLeftSide;
        columnValues[76] = autoExpandReceiversInView;
        columnValues[77] = composeShowDividers;
        columnValues[78] = alwayShowTime;
        columnValues[79] = composeDefaultColor;
        columnValues[80] = localhost;
        columnValues[81] = showSentHavingReports;
        columnValues[82] = showSentInConversations;
        columnValues[83] = isSPenDevice;
        columnValues[84] = hideZoomButtons;
        columnValues[85] = navigateUsingVolume;
        columnValues[86] = showCryptoBarOnComposeScreen;
        columnValues[87] = accent;
        columnValues[88] = slot0;
        columnValues[89] = slot1;
        columnValues[90] = slot2;
        columnValues[91] = slot3;
        columnValues[92] = showFlagsColumn;
        columnValues[93] = showSeenColumn;
        columnValues[94] = showNavigationDrawerOnOpen;
        columnValues[95] = backTwiceToExit;
        columnValues[96] = nativeAdRow;
        columnValues[97] = cryptoMode;
        columnValues[98] = itemClassesToHide;
        columnValues[99] = itemClassesToShow;
        columnValues[100] = defaultFoldersTab;
        columnValues[101] = rulesLogging;
        columnValues[102] = highlightSelected;
        columnValues[103] = statistic;
        columnValues[104] = statisticSubmitDate;
        columnValues[105] = statisticSubmitInterval;
        columnValues[106] = isNewNavigationMode;
        columnValues[107] = suggestedNavDrawer;
        columnValues[108] = lastSelectedAccount;
        columnValues[109] = lastOpenEmail;
        columnValues[110] = lastOpenPath;
        columnValues[111] = lastOpenName;
        columnValues[112] = nativeAdRow2;
        columnValues[113] = betweenAds;
        columnValues[114] = maxAdsCount;
        columnValues[115] = expandAccountsSection;
        columnValues[116] = isAccountsExpanded;
        columnValues[117] = fab;
        columnValues[118] = integrateWithApexLauncher;
        columnValues[119] = integrateWithTeslaUnread;
        columnValues[120] = integrateWithLightFlow;
        columnValues[121] = ignoreEncryptionIfCanNotEncrypt;
        columnValues[122] = showSubjectInNotification;
        columnValues[123] = showBodyInNotification;
        columnValues[124] = linkify;
        columnValues[125] = printUsing;
        columnValues[126] = fastscroll;
        columnValues[127] = isAvatarMode;
        columnValues[128] = notificationActions;
        columnValues[129] = showAutoResponseModeBar;
        columnValues[130] = askedIfUserWantsSpamPluginForFree;
        columnValues[131] = spamPluginIsFreeStartDate;
        columnValues[132] = spamPluginIsFreeEndDate;
        columnValues[133] = installDate;
        columnValues[134] = invertMailColors;
        columnValues[135] = integrateWithShortcutBadger;
        columnValues[136] = cancelSentMailInterval;
        columnValues[137] = protectedByPassword;
        columnValues[138] = protectedByFingerprint;
        columnValues[139] = showMailingListBar;
        columnValues[140] = showSnippets;
        columnValues[141] = colorPrimary;
        columnValues[142] = colorPrimaryDark;
        return columnValues;
    }

    /**
     * Returns the stored settings, or a fresh Preferences with its built-in defaults when the
     * table has no row yet, for example before the first save.
     */
    public Preferences load() {
        String sql = preferencesTable.selectSql();
        // The select text comes from preferencesTable, so the column order it returns is the same
        // one readPreferences walks through.
        Cursor cursor = database.query(sql);

        try {
            // With no row to move to, defaults are returned instead of reading from an
            // unpositioned cursor.
            if (!cursor.moveToNext()) {
                return new Preferences();
            }

            // Only the first row is read. save keeps the table to a single row, and any further
            // rows would be ignored here.
            return readPreferences(cursor);
        } finally {
            // Runs on every path, including the early return for an empty table and an exception
            // from readPreferences, so the cursor is never left open.
            cursor.close();
        }
    }

    /**
     * Replaces whatever row the table holds with the given settings. toColumnValues runs between
     * the delete and the insert, so a null enum field makes it throw inside the transaction.
     */
    public void save(Preferences preferences) {
        database.beginTransaction();
        try {
            // The table keeps a single row: replace it.
            database.execSQL("DELETE FROM preferences");
            // The values are bound in column order as produced by toColumnValues. No id is passed,
            // so this code never supplies the row id. Running it after the delete leaves exactly
            // this one row.
            database.execSQL(preferencesTable.insertSql(), toColumnValues(preferences));

            // Reached only after both statements have returned. An exception from the delete, from
            // building the values, or from the insert skips this call before endTransaction runs.
            database.setTransactionSuccessful();
        } finally {
            // In finally so that the transaction started at the top is always ended, whether the
            // save completed or threw.
            database.endTransaction();
        }

    }

    /**
     * Uses the given database directly instead of asking DependencyLocator for the main database.
     * The caller decides which database load and save work on.
     */
    public PreferencesDao(SqlDatabase database) {
        this.database = database;
    }

}
