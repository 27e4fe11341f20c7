/*
 * Case-sensitive string constants used as log tags, plus two arrays of tag names stored in
 * ALWAYS_ON_TAGS and DEFAULT_ON_TAGS.
 */
package com.jalnetor.commons.diagnostic;

public class LogTags {
	public static final String EXCHANGE = "Exchange";
	public static final String MEMORY = "Memory";
	public static final String HTML_TEXT_IMAGES = "HtmlTextImages";
	public static final String SYNC = "Sync";
	public static final String CONTENT_PROVIDER = "ContentProvider";
	public static final String MESSAGE_IDS = "MessageIds";
	public static final String MISC = "Misc";
	public static final String WARNING = "Warning";
	public static final String MIGRATION = "Migration";

	/**
	 * Both arrays hold the same four names but are separate objects, so changing one leaves the
	 * other as it is; neither field is final, so other code may also replace either array. "Ioc"
	 * is the tag RegistrationTracker reports under, "Dex" and "Warning" equal DEX and WARNING, and
	 * no constant here holds "StackTrace".
	 */
	public static String[]
	ALWAYS_ON_TAGS = {
			"StackTrace",
			"Ioc",
			"Dex",
			"Warning",
	},
	DEFAULT_ON_TAGS = {
			"StackTrace",
			"Ioc",
			"Dex",
			"Warning",
	};
	public static final String IDLE = "Idle";
	public static final String XLOADER = "XLoader";
	public static final String ERRORS_REPORTING = "ErrorsReporting";
	public static final String WAKE = "Wake";
	public static final String DATABASE = "Database";
	public static final String SHOW_RAW_CONTENT = "ShowRawContent";
	public static final String NOOP = "Noop";
	public static final String DRAFTS = "Drafts";
	public static final String FINGERPRINT = "Fingerprint";
	public static final String ADD = "Add";
	public static final String CONTACTS = "Contacts";
	public static final String SNIPPET = "Snippet";
	public static final String NETWORK = "Network";
	public static final String SPAM = "Spam";
	public static final String WEB_VIEW_URLS = "WebViewUrls";
	public static final String CONNECTIONS = "Connections";
	/**
	 * X1 holds "X1" and has no link to ATTACHMENTS_X1, which holds "Attachments".
	 */
	public static final String X1 = "X1";
	public static final String WEB_CACHE = "WebCache";
	public static final String PROGRESS = "Progress";
	public static final String DISPOSITION = "Disposition";
	public static final String EMBEDDED = "Embedded";
	public static final String START = "Start";
	public static final String GET_BY_UID = "GetByUid";
	public static final String LIFECYCLE = "Lifecycle";
	public static final String PRELOAD = "Preload";
	public static final String WEB_VIEW = "WebView";
	public static final String BUG10 = "Bug10";
	public static final String SAVE = "Save";
	public static final String MESSAGES_INVALIDATE = "MessagesInvalidate";
	public static final String BUG11 = "Bug11";
	public static final String SAVE_AS_EML = "SaveAsEml";
	public static final String STUB_CERTIFICATES = "StubCertificates";
	public static final String FILESYSTEM_MIGRATION = "FilesystemMigration";
	public static final String CLEANUP = "Cleanup";
	public static final String MEMORY_MODEL = "MemoryModel";
	public static final String WIDGET_OVERFLOW = "WidgetOverflow";
	public static final String CURSOR = "Cursor";
	public static final String WIDGET_COUNTER = "WidgetCounter";
	public static final String COMPOSE = "Compose";
	public static final String WIDGET_LIST = "WidgetList";
	public static final String FIRE = "Fire";
	public static final String WIDGET_LIST_FACTORY = "WidgetListFactory";
	public static final String NOTIFY_DATA_SET_CHANGED = "NotifyDataSetChanged";
	public static final String CRYPTO = "Crypto";
	public static final String NEW_MAIL = "NewMail";
	public static final String NAVIGATION = "Navigation";
	public static final String NEXT = "Next";
	public static final String ADAPTER = "Adapter";
	public static final String WEB_DAV = "WebDav";
	public static final String DEX = "Dex";
	public static final String MOVE = "Move";
	public static final String AUTH_TOKEN = "AuthToken";
	public static final String CONNECTION_MANAGEMENT = "ConnectionManagement";
	public static final String DELAY = "Delay";
	public static final String XXX = "Xxx";
	public static final String ADS_STATISTIC = "AdsStatistic";
	public static final String STATUS = "Status";
	public static final String PENDING = "Pending";
	public static final String TESTING = "Testing";
	public static final String REFERENCES = "References";
	public static final String BATTERY = "Battery";
	public static final String REFRESH = "Refresh";
	public static final String WIDGET_HOST = "WidgetHost";
	public static final String NOTIFICATIONS = "Notifications";
	public static final String GC = "GC";
	public static final String RULES = "Rules";
	public static final String FILTER = "Filter";
	public static final String REFRESH_ACCOUNTS = "RefreshAccounts";
	public static final String BUG = "Bug";
	public static final String BACK = "Back";
	public static final String GC_DEEP = "GcDeep";
	public static final String BUG1 = "Bug1";
	public static final String DRAWER = "Drawer";
	public static final String GC_SHORT = "GcShort";
	public static final String BUG2 = "Bug2";
	public static final String OAUTH = "OAuth";
	public static final String MESSAGE_LOADING = "MessageLoading";
	public static final String BUG3 = "Bug3";
	public static final String VISIBLE_UNREAD_COUNT = "VisibleUnreadCount";
	public static final String UPDATE_FLAGS = "UpdateFlags";
	public static final String BUG6 = "Bug6";
	public static final String X_OPERATIONS = "XOperations";
	public static final String Y_MAIL = "YMail";
	public static final String BUG7 = "Bug7";
	public static final String PEOPLE_CACHE = "PeopleCache";
	public static final String TEST1 = "Test1";
	public static final String BUG8 = "Bug8";
	/**
	 * ATTACHMENTS_J1 and the eleven other ATTACHMENTS_ constants below all hold "Attachments", so
	 * output logged under any of them carries the same tag and can't be told apart by tag.
	 */
	public static final String ATTACHMENTS_J1 = "Attachments";
	public static final String DELETE = "Delete";
	public static final String BUG9 = "Bug9";
	public static final String OPEN_ATTACHMENT = "OpenAttachment";
	public static final String MESSAGES_READER = "MessagesReader";
	public static final String BACKGROUND = "Background";
	public static final String DATA_USAGE = "DataUsage";
	public static final String ACTIVITY = "Activity";
	public static final String WIDGET_VIEW = "WidgetView";
	public static final String LICENSING = "Licensing";
	public static final String SMTP = "Smtp";
	/**
	 * Unlike most values here, this one is all capitals, and tags are compared as exact strings.
	 */
	public static final String UID = "UID";
	public static final String CONSENT = "Consent";
	public static final String CHANNEL = "Channel";
	public static final String SUBSCRIBED = "Subscribed";
	public static final String FOLDERS = "Folders";
	public static final String VIBRATE = "Vibrate";
	public static final String CONNECTION_STATUS = "ConnectionStatus";
	public static final String ATTACHMENTS_P1 = "Attachments";
	public static final String SPEED = "Speed";
	public static final String KEEP_ALIVE_TIMER = "KeepAliveTimer";
	public static final String ATTACHMENTS_Q1 = "Attachments";
	public static final String DEV = "Dev";
	public static final String CHECK_MAIL_TIMER = "CheckMailTimer";
	public static final String ATTACHMENTS_R1 = "Attachments";
	public static final String CACHE = "Cache";
	public static final String TASKS_QUEUE = "TasksQueue";
	public static final String ATTACHMENTS_S1 = "Attachments";
	public static final String SDCARD = "Sdcard";
	public static final String EWS = "Ews";
	public static final String ATTACHMENTS_T1 = "Attachments";
	public static final String LIST_LOADING = "ListLoading";
	public static final String THREADING = "Threading";
	public static final String ATTACHMENTS_U1 = "Attachments";
	public static final String RECOVER_TIMER = "RecoverTimer";
	public static final String FLAGS = "Flags";
	public static final String ATTACHMENTS_V1 = "Attachments";
	public static final String RMS = "Rms";
	public static final String SLEEP = "Sleep";
	public static final String ATTACHMENTS_W1 = "Attachments";
	public static final String SENT_MAIL = "SentMail";
	public static final String POWER = "Power";
	public static final String ATTACHMENTS_X1 = "Attachments";
	public static final String SESSION_CONTROLLER = "SessionController";
	public static final String MENU = "Menu";
	public static final String ATTACHMENTS_Y1 = "Attachments";
	public static final String DB = "Db";
	public static final String DIAGNOSTIC = "Diagnostic";
	public static final String ATTACHMENTS_Z1 = "Attachments";
}
