/*
 * Holds the app-wide user settings as public fields and gives static access to them through a
 * PreferencesStore looked up from DependencyLocator. The constructor fills in defaults; fields it
 * skips keep Java's defaults of false, 0 or null. Readers call getCurrentNoCopy or one of its
 * aliases, which return the store's getPreferences result. Writers take getCopy (or load, edit,
 * copyPreferences), change fields, then call save for the store's saveAsync or saveAll for
 * saveNow. clone and copy are shallow, so Date and List fields are shared by reference with the
 * object copied.
 */
package com.elmelia.preferences;

import android.graphics.Color;

import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.PackageUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.NotificationAction;
import com.elmelia.PrintMode;
import com.elmelia.RuleAction;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.offlinecache.OfflineCacheLocation;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.utils.AppHelper;
import annotations.Persisted;
import annotations.SinceVersion;
import app.reflect.FieldLabel;

import java.util.Date;
import java.util.List;

/**
 * Implementing Cloneable is what lets super.clone() in clone() succeed instead of throwing
 * CloneNotSupportedException.
 */
public class Preferences implements Cloneable, com.elmelia.importexport.Exportable {
    @Persisted
    public static final int EULA_VERSION_1 = 1;

    /**
     * Set to -1 by the constructor; nothing in this class changes it afterwards.
     */
    @Persisted
    public int id;
    @Persisted
    public boolean isAutoImported;
    @Persisted
    public boolean protectedByPassword;
    @Persisted
    public boolean protectedByFingerprint;
    @Persisted
    public String lockPassword;
    /**
     * isEulaAccepted, and so isEnabled, is true only when this equals 2; the constructor leaves it
     * at 0, so a new instance reports the EULA as not accepted.
     */
    @Persisted
    public int acceptedEulaVersion;
    @Persisted
    public boolean isSurveyWasOffered;
    @Persisted
    public boolean isSurveyPassed;
    @Persisted
    public Date surveyOfferDate;
    @Persisted
    public Date checkDate;
    @Persisted
    public boolean disableCertsCheck;
    @Persisted
    public boolean hacked;
    @Persisted
    public boolean autoLock;
    @Persisted
    public String obsolete_defaultAccount;

    /**
     * Fields not named here, such as highlightUnread, language, installDate or
     * askedIfUserWantsSpamPluginForFree, stay false, 0 or null. cacheLocation already holds Phone
     * from its declaration, since field initializers run before this body.
     */
    public Preferences() {
        id = -1;
        fontSize = 16;
        messageTextSize = 100;
        enableZebraPattern = false;
        // Read from AppHelper once, when the object is built.
        defaultSignature = AppHelper.getSentFromFooter();
        confirmDelete = false;
        soundUri = null;
        ledColor = Color.BLUE;
        sound = true;
        vibration = true;
        led = true;
        icon = true;
        autoSaveDrafts = true;
        autoShowCcBcc = false;
        autoShowWebImages = false;
        sleepMode = 2;
        theme = 1;
        accent = 1;
        loadMoreCount = -1;
        showCombinedInbox = true;
        kilobytePreviewPOP3 = 50;
        saveToDestination = StorageLocation.DOWNLOADS;
        confirmSend = false;
        accountsExpanded = true;
        bookmarksExpanded = true;
        afterDeleteGoto = "list";
        deleteContent = false;
        deleteSentMail = false;
        daysToKeepContent = 30;
        daysToKeepSentMail = 30;
        separateNotifications = true;
        notifyOnce = false;
        showTextInNotification = true;
        showSubjectInNotification = true;
        showBodyInNotification = true;
        isConversationMode = false;
        showEditorToolbar = true;
        splitInLandscape = false;
        splitInPortrait = false;
        splitIsInitialized = false;
        attachmentsKeepOnSdcard = true;
        attachmentsDaysToKeep = 3;
        attachmentsPreloadOnWifi = true;
        attachmentsMaxSizeToPreloadMB = 10;
        textMode = 2;
        // The default comes from AppHelper.getDefaultPriority() rather than from a constant.
        notificationIcon = AppHelper.getDefaultPriority();
        promptForDeleteOptions = true;
        syncDraftsOnWifi = true;
        syncDraftsOn3G = false;
        showGroupingByDate = true;
        isSpamPluginAdvertised = false;
        isSpamPluginEnabled = true;
        isMobileView = false;
        isColorBlindMode = false;
        subjectColor = 0xff0099cc;
        dividers = false;
        bold = false;
        sizeMode = 2;
        boldMode = 0;
        dividersMode = 0;
        oldCheckboxes = false;
        checkBoxesOnLeftSide = true;
        composeShowDividers = false;
        composeDefaultColor = Color.WHITE;
        localhost = null;
        showSentHavingReports = true;
        showSentInConversations = true;
        // Defaults to whatever AppHelper.isKnownBadModel() reports for the running device.
        isSPenDevice = AppHelper.isKnownBadModel();
        hideZoomButtons = true;
        navigateUsingVolume = true;
        showCryptoBarOnComposeScreen = true;
        slot0 = RuleAction.SaneBox;
        slot1 = RuleAction.Archive;
        slot2 = RuleAction.Move;
        slot3 = RuleAction.Delete;


        showFlagsColumn = true;
        showSeenColumn = true;

        showNavigationDrawerOnOpen = true;
        backTwiceToExit = false;

        nativeAdRow = 2;
        nativeAdRow2 = Integer.MAX_VALUE / 2;

        cryptoMode = EncryptionMode.SMIME;

        // Both lists are shared with any object made by clone(), since the copy is shallow; when
        // editing a copy, assign a new list rather than changing this one in place.
        itemClassesToHide = AndroidUtils.emptyList();
        itemClassesToShow = AndroidUtils.emptyList();

        defaultFoldersTab = FolderTab.Remote;

        highlightSelected = true;

        statisticSubmitInterval = 15;

        isNewNavigationMode = true;

        betweenAds = 10;
        maxAdsCount = 1;

        expandAccountsSection = true;
        fab = true;

        integrateWithTeslaUnread = true;
        integrateWithApexLauncher = true;
        integrateWithLightFlow = true;
        integrateWithShortcutBadger = true;
        ignoreEncryptionIfCanNotEncrypt = false;
        linkify = 15;
        printUsing = PrintMode.Ask;

        fastscroll = true;
        isAvatarMode = true;

        // Three notification actions by default, with the last slot holding
        // NotificationAction.None.
        notificationActions = AndroidUtils.listOfArray(new NotificationAction[]{
                NotificationAction.ReplyAll, NotificationAction.Forward, NotificationAction.None});

        showAutoResponseModeBar = true;

        cancelSentMailInterval = 15;

        showMailingListBar = true;
        showSnippets = true;

        // Called last, after every default above has been assigned.
        MemoryTracker.track(this);
    }

    /**
     * A non-null date in askedIfUserWantsSpamPluginForFree is the only signal; it is null after
     * construction, so a new instance returns false.
     */
    public boolean hasAskedAboutSpamPlugin() {
        return askedIfUserWantsSpamPluginForFree != null;
    }

    /**
     * Gives the same answer as hasAskedAboutSpamPlugin.
     */
    public boolean wasAskedAboutSpamPlugin() {
        return hasAskedAboutSpamPlugin();
    }

    /**
     * Field-by-field shallow copy from Object.clone. The catch cannot run while the class
     * implements Cloneable; it only turns the checked exception into a RuntimeException.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Typed wrapper over clone(), with the same shallow-copy rule for Date and List fields.
     */
    public Preferences copy() {
        return (Preferences) clone();
    }

    /**
     * A null or non-Preferences argument fails the instanceof test and gives false; otherwise
     * ReflectionUtils.fieldsEqual compares the two objects' fields.
     */
    public boolean equals(Object obj) {
        if (false == obj instanceof Preferences) {
            return false;
        }

        return ReflectionUtils.fieldsEqual(this, obj);
    }

    public int fontSize;
    public int messageTextSize;
    public boolean enableZebraPattern;
    @SinceVersion(1)
    public String defaultSignature;
    public boolean confirmDelete;
    public String soundUri;
    /**
     * A boxed Integer, unlike the int colors below, so it can hold null; the constructor sets
     * Color.BLUE.
     */
    public Integer ledColor;
    public boolean sound;
    public boolean vibration;
    public boolean led;
    public boolean icon;
    public boolean autoSaveDrafts;
    public boolean autoShowCcBcc;
    public boolean autoShowWebImages;
    /**
     * Deprecated, yet the constructor still assigns 2, so new instances carry a value.
     */
    @Deprecated
    public int sleepMode;
    public int theme;
    public int accent;
    public int loadMoreCount;
    public boolean showCombinedInbox;
    public int kilobytePreviewPOP3;
    public StorageLocation saveToDestination;
    /**
     * Null by default; getSaveTarget parses it with AndroidUtils.parseUri and pairs it with
     * saveToDestination.
     */
    public String saveToUri;
    public boolean confirmSend;
    @Deprecated
    public boolean expandHeaders;
    @Deprecated
    public boolean accountsExpanded;
    @Deprecated
    public boolean bookmarksExpanded;
    public String afterDeleteGoto;
    public boolean deleteContent;
    public boolean deleteSentMail;
    public int daysToKeepContent;
    public int daysToKeepSentMail;
    public boolean highlightUnread;
    public boolean separateNotifications;
    public boolean notifyOnce;
    @Deprecated
    public boolean showTextInNotification;
    public boolean showSubjectInNotification;
    public boolean showBodyInNotification;
    public boolean isConversationMode;
    public boolean showEditorToolbar;
    public boolean splitInLandscape;
    public boolean splitInPortrait;
    public boolean splitIsInitialized;
    public boolean attachmentsKeepOnSdcard;
    public int attachmentsDaysToKeep;
    public boolean attachmentsPreloadOnWifi;
    public int attachmentsMaxSizeToPreloadMB;
    public int textMode;
    public int bits;
    public boolean autoExpandReceiversInView;
    public boolean invertMailColors;
    public boolean alwayShowTime;
    public String language;
    public String spellLanguage;
    public String lastSelectedAccount;
    public int notificationIcon;
    public boolean promptForDeleteOptions;
    public boolean syncDraftsOnWifi;
    public boolean syncDraftsOn3G;
    public boolean showGroupingByDate;
    public boolean isSpamPluginAdvertised;
    public boolean isSpamPluginEnabled;
    /**
     * Stays null until a date is stored; hasAskedAboutSpamPlugin reads only whether it is null.
     */
    public Date askedIfUserWantsSpamPluginForFree;
    public Date spamPluginIsFreeStartDate;
    public Date spamPluginIsFreeEndDate;
    public boolean isMobileView;
    public boolean isColorBlindMode;
    public int subjectColor;
    @Deprecated
    public boolean dividers;
    @Deprecated
    public boolean bold;
    public int sizeMode;
    public int boldMode;
    public int dividersMode;
    public boolean oldCheckboxes;
    public boolean checkBoxesOnLeftSide;
    public boolean composeShowDividers;
    public int composeDefaultColor;
    /**
     * colorPrimary and colorPrimaryDark are boxed and never set by the constructor, so they start
     * null.
     */
    public Integer colorPrimary;
    public Integer colorPrimaryDark;
    public String localhost;
    public boolean showSentHavingReports;
    public boolean showSentInConversations;
    public boolean isSPenDevice;
    public boolean hideZoomButtons;
    public boolean navigateUsingVolume;
    public boolean showCryptoBarOnComposeScreen;
    public RuleAction slot0;
    public RuleAction slot1;
    public RuleAction slot2;
    public RuleAction slot3;
    public boolean showFlagsColumn;
    public boolean showSeenColumn;
    public boolean showNavigationDrawerOnOpen;
    public boolean backTwiceToExit;
    public String defaultComposeAccount;
    public String defaultAccountToOpen;
    public int nativeAdRow;
    public int nativeAdRow2;
    public EncryptionMode cryptoMode;
    public List<String> itemClassesToHide;
    public List<String> itemClassesToShow;
    public boolean rulesLogging;

    public FolderTab defaultFoldersTab;
    public boolean highlightSelected;
    public int statisticSubmitInterval;
    public String statistic;
    public boolean isNewNavigationMode;
    public String lastOpenPath;
    public String lastOpenName;
    public String lastOpenEmail;
    public int betweenAds;
    public int maxAdsCount;

    public Date installDate;
    public boolean expandAccountsSection;
    public Date statisticSubmitDate;
    public boolean fab;
    @FieldLabel("integrateWithTeslaUnread")
    public boolean integrateWithTeslaUnread;
    @FieldLabel("integrateWithApexLauncher")
    public boolean integrateWithApexLauncher;
    @FieldLabel("integrateWithLightFlow")
    public boolean integrateWithLightFlow;
    /**
     * The label string ends in Badge while the field is named integrateWithShortcutBadger; the
     * other three integrations use labels equal to their field names.
     */
    @FieldLabel("integrateWithShortcutBadge")
    public boolean integrateWithShortcutBadger;
    public boolean ignoreEncryptionIfCanNotEncrypt;
    public int linkify;
    public Date suggestedNavDrawer;
    public PrintMode printUsing;
    public boolean fastscroll;
    public boolean isAvatarMode;
    public List<NotificationAction> notificationActions;
    public boolean showAutoResponseModeBar;
    public int cancelSentMailInterval;
    public boolean showMailingListBar;
    public boolean isAccountsExpanded;
    public boolean showSnippets;
    // Kept by PreferencesRepository's columns only, so left out of export like the other
    // @Persisted fields.
    @Persisted
    public boolean stayAwake;
    @Persisted
    public OfflineCacheLocation cacheLocation = OfflineCacheLocation.Phone;
    @Persisted
    public int cacheMaxSize;

    /**
     * True when either the password flag or the fingerprint flag is set; lockPassword itself is
     * not consulted.
     */
    public boolean isProtected() {
        return protectedByPassword || protectedByFingerprint;
    }

    /**
     * Only the exact value 2 counts; 0, and EULA_VERSION_1, which is 1, both return false.
     */
    public boolean isEulaAccepted() {
        return acceptedEulaVersion == 2;
    }

    /**
     * The app is usable only once the EULA is accepted.
     */
    public boolean isEnabled() {
        return isEulaAccepted();
    }

    /**
     * Static synchronized, so lookups lock on Preferences.class. The store is fetched from
     * DependencyLocator on every call rather than cached here.
     */
    private static synchronized PreferencesStore getPreferencesStore() {
        return DependencyLocator.getInstance(PreferencesStore.class);
    }

    /**
     * Returns whatever the store's getPreferences gives; unlike getCopy, it is not synchronized
     * and asks for no copy.
     */
    public static Preferences getCurrentNoCopy() {
        PreferencesStore store = getPreferencesStore();
        return store.getPreferences();
    }

    /**
     * get, getCurrent, current, getGlobal, getShared and getCached all return getCurrentNoCopy()
     * unchanged.
     */
    public static Preferences get() {
        return getCurrentNoCopy();
    }

    public static Preferences getCurrent() {
        return getCurrentNoCopy();
    }

    public static Preferences current() {
        return getCurrentNoCopy();
    }

    public static Preferences getGlobal() {
        return getCurrentNoCopy();
    }

    public static Preferences getShared() {
        return getCurrentNoCopy();
    }

    public static Preferences getCached() {
        return getCurrentNoCopy();
    }

    /**
     * A copy to change and save(): save() skips a value equal to the cached one, so the shared
     * instance is never the one edited.
     */
    public static Preferences load() {
        return getCopy();
    }

    /**
     * edit and copyPreferences, like load, are plain aliases of getCopy.
     */
    public static Preferences edit() {
        return getCopy();
    }

    public static Preferences copyPreferences() {
        return getCopy();
    }

    /**
     * Reads theme through getCurrentNoCopy; 1 is the value isDefaultTheme treats as the default.
     */
    public static int getThemeId() {
        return getCurrentNoCopy().theme;
    }

    /**
     * Runs under the class lock, which getPreferencesStore also takes; the nested call works
     * because Java monitors are reentrant.
     */
    public static synchronized Preferences getCopy() {
        PreferencesStore store = getPreferencesStore();
        return store.getPreferencesCopy();
    }

    /**
     * When AppHelper.isNotSupported() is false, the stored accent is returned. When it is true, 1
     * is returned if the themes package is missing or if AppHelper.isStorageReady() is true. Only
     * an installed package with storage not ready falls through to the stored accent.
     */
    public static int getAccent() {
        if (AppHelper.isNotSupported()) {
            if (!PackageUtils.isPackageInstalled("com.jalnetor.elmelia.themes")) {
                return 1;
            }
            if (AppHelper.isStorageReady()) {
                return 1;
            }
        }
        return getCurrentNoCopy().accent;
    }

    /**
     * Any theme value other than 1, for example 0 or 2, counts as dark.
     */
    public static boolean isDarkTheme() {
        return !isDefaultTheme();
    }

    public static boolean isDefaultTheme() {
        return getCurrentNoCopy().theme == 1;
    }

    /**
     * Same test as isDefaultTheme: theme == 1.
     */
    public static boolean isLightTheme() {
        return isDefaultTheme();
    }

    /**
     * Hands this instance to the store's saveAsync; saveAll below uses saveNow instead.
     */
    public void save() {
        PreferencesStore store = getPreferencesStore();
        store.saveAsync(this);
    }

    public void saveAll() {
        PreferencesStore store = getPreferencesStore();
        store.saveNow(this);
    }

    /**
     * Builds a new AttachmentLocation on each call from the destination and the parsed saveToUri.
     */
    public AttachmentLocation getSaveTarget() {
        return new AttachmentLocation(saveToDestination, AndroidUtils.parseUri(saveToUri));
    }

    /**
     * Changes a copy and saves it only when something differs. The URI is compared exactly,
     * so a change in letter case alone is saved.
     */
    public static void setSaveTo(StorageLocation saveToDestination, String saveToUri) {
        // Starts from a fresh copy, so the comparison uses what the store currently holds.
        Preferences p = getCopy();
        // Both values must match under AndroidUtils.equal for the early return. A change to either
        // one writes both through the asynchronous save().
        if (AndroidUtils.equal(saveToDestination, p.saveToDestination)
                && AndroidUtils.equal(saveToUri, p.saveToUri)) {
            return;
        }
        p.saveToDestination = saveToDestination;
        p.saveToUri = saveToUri;
        p.save();
    }
}
