package com.elmelia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.text.TextPaint;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.jalnetor.clouds.CloudPrefs;
import com.jalnetor.clouds.utils.commons.StringListCodecImpl;
import com.jalnetor.clouds.utils.commons.StringListUtils;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.Stopwatch;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.UriParts;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.sandbox.commons.PropertyFilters;
import com.jalnetor.smartinbox.CategoryRow;
import com.jalnetor.smartinbox.CategoryToSenderRow;
import com.elmelia.AccountColors;
import com.elmelia.AppConstants;
import com.elmelia.AppPaths;
import com.elmelia.Comparators;
import com.elmelia.ExceptionInfo;
import com.elmelia.FieldGetters;
import com.elmelia.OperationResult;
import com.elmelia.PendingErrors;
import com.elmelia.RecentEntries;
import com.elmelia.RefCountedFile;
import com.elmelia.SpecialFolderIds;
import com.elmelia.Strings;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.autoconfig.ConnectionSecurity;
import com.elmelia.autoconfig.ServerConfig;
import com.elmelia.autoconfig.ServerSettings;
import com.elmelia.channels.ChannelManager;
import com.elmelia.channels.ResultHandler;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.MailingListRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.StatisticRow;
import com.elmelia.database.rows.ReadReceiptRow;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.database.rows.SaneBoxLoginRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.database.rows.SectionRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.models.AccountStore;
import com.elmelia.models.AttachmentFileSaver;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.LocalFolders;
import com.elmelia.newmail.NotificationRow2;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.poc.FolderRecord;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.recent.RecentFoldersManager;
import com.elmelia.rules.ConnectionPolicies;
import com.elmelia.second.EnabledAccountsCache;
import com.elmelia.second.LoggingMailSession;
import com.elmelia.second.MailSession;
import com.elmelia.security.SignatureCache;
import com.elmelia.spam.NonSpamRepository;
import com.elmelia.spam.SpamPurchasePlugin;
import com.elmelia.styling.StyleColor;
import com.elmelia.unsubscribe.UnsubscribeManager;
import app.events.IntPairEvent;
import app.pending.PendingCounterRegistry;
import app.reflect.FieldAccessor;
import app.reflect.ViewBuilder;
import app.category.CategoryCache;
import holders.Holder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;
import microsoft.exchange.webservices.data.IServiceResponseException;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatActivity;
import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.jalnetor.activity.ActivityHolder;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.activity.ActivityOwner;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.ThemeUtils2;
import com.jalnetor.commons.utils.ToastUtils;
import com.elmelia.ConfigState;
import com.elmelia.Counters;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.content.IndexFiles;
import com.elmelia.logic.ValueListener;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.models.Bookmark;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageFolder;
import com.elmelia.newmail.NotificationData;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.PreferenceItem;
import com.elmelia.statistics.UsageStatistics;
import app.pending.PendingCounter;
import tracking.EventRecorder;
import com.sun.mail.imap.IMAPMessage;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import javax.mail.Folder;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.UniqueValue;
import my.org.json.JSONException;
import my.org.json.JSONObject;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;
import com.jalnetor.commons.dependency.DependencyUtils;
import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.FileDeleter;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.MotionEventUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.editor.MyEditText;
import com.elmelia.AccountRegistry;
import com.elmelia.AttachmentDownloader;
import com.elmelia.Converter;
import com.elmelia.PasswordUtils;
import com.elmelia.content.AccountPreloader;
import com.elmelia.content.AccountPreloaders;
import com.elmelia.content.QueuedTask;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.Database;
import com.elmelia.database.Query;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.repository.AccountSignatureRepository;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.filter.FilterEvents;
import com.elmelia.locking.Locks;
import com.elmelia.poc.FolderListener;
import com.elmelia.providers.ProviderPair;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleSettings;
import com.elmelia.second.ImapUid;
import com.sun.mail.imap.IMAPBodyPart;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.util.LineOutputStream;
import java.io.StringWriter;
import java.lang.ref.ReferenceQueue;
import java.util.UUID;
import javax.mail.MessageRemovedException;
import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.events.XMLEvent;
import selection.Listener;
import touch.TouchListeners;
import android.app.ActivityManager;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;
import annotations.FieldVersion;
import com.jalnetor.ads.diagnostics.statistics.ProviderStatistic;
import com.jalnetor.commons.network.NetworkSnapshot;
import com.jalnetor.commons.spans.ClickSpan;
import com.jalnetor.commons.utils.FileSizes;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.commons.utils.PasswordVisibility;
import com.jalnetor.commons.utils.StorageUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.elmelia.AccountHelper;
import com.elmelia.AccountSettingsService;
import com.elmelia.ComposeMessageData;
import com.elmelia.ParsedMessage;
import com.elmelia.HexFormat;
import com.elmelia.Layouts;
import com.elmelia.ProtocolNames;
import com.elmelia.R_;
import com.elmelia.Sized;
import com.elmelia.SyncTarget;
import com.elmelia.activity.messagecompose.IdentityInfo;
import com.elmelia.activity.messagecompose.SignerChoice;
import com.elmelia.activity.messageslist.MessageDraftListOpener;
import com.elmelia.autocompletion.ContactPhotoCache;
import com.elmelia.autoconfig.SocketType;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.eventing.EventBus2;
import com.elmelia.filter.Filter2;
import com.elmelia.filter.SortMode;
import com.elmelia.filter.SortModeCallback;
import com.elmelia.index.SearchHelper;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDraft;
import com.elmelia.security.SignatureCacheEntry;
import events.NameListener;
import app.events.VisibilityListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import android.content.ContentResolver;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import androidx.appcompat.app.ActionBar;
import com.jalnetor.commons.BreakFlags;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.spans.SpanInfo;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.elmelia.activity.messagecompose.ComposeField;
import com.elmelia.activity.messageslist.MessageListListener;
import com.elmelia.autoconfig.DiscoveryState;
import com.elmelia.autoconfig.ProbeResult;
import com.elmelia.SenderStore;
import com.elmelia.disposition.DispositionHolder;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.mail.MailAddressUtil;
import com.elmelia.PairKey;
import com.elmelia.oauth.OAuthTokens;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.poc.PocAccounts;
import com.elmelia.providers.ProviderPair;
import com.elmelia.Identifier;
import java.security.GeneralSecurityException;
import java.util.concurrent.CountDownLatch;
import javax.mail.Flags;
import my.android.support.v7.internal.widget.TintEditText;
import my.org.json.JSONArray;
import android.app.Notification;
import android.content.pm.ProviderInfo;
import android.text.TextWatcher;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import com.jalnetor.ads.adwhirl.AdWhirlSettings;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.BodyMode;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.disposition.Disposition;
import java.util.Iterator;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import app.collections.MultiValueMap;
import com.jalnetor.commons.threading.ThreadLocalMap;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.CommonListeners;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.fast.prototype.nav.customization.SaneBoxCache;
import com.elmelia.AvatarDrawables;
import com.elmelia.CanvasDrawer;
import com.elmelia.CryptoSettingsStore;
import com.elmelia.ExtraKeys;
import com.elmelia.ObservableValue2;
import com.elmelia.activity.messageslist.MessageListDiagnostics;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.database.DatabaseManager;
import com.elmelia.errors.ErrorContext;
import com.elmelia.preferences.EncryptionRules;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.rules.MessageAccessors;
import com.elmelia.rules.RuleService;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Observable;
import java.util.Observer;
import microsoft.exchange.webservices.data.MyXMLStreamException;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import com.jalnetor.commons.dependency.DependencyResolver;
import com.jalnetor.commons.utils.ClipboardUtils;
import com.jalnetor.commons.utils.DatabaseUtils;
import com.jalnetor.commons.utils.ElementMatcher;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.utils.WeekDays;
import com.elmelia.PointUtils;
import com.elmelia.ValueCallback2;
import com.elmelia.activity.messageactivity.loading.MessageLoadRequest;
import com.elmelia.activity.messageslist.RecipientInfo;
import com.elmelia.connectionmanagement.ConnectionController;
import com.elmelia.database.ColumnSet;
import com.elmelia.eventing.EventBus;
import com.elmelia.mail.MessageParams;
import com.elmelia.mail.SentMailUploader;
import com.elmelia.newmail.notifications.NotificationCache;
import com.elmelia.rules.MessageAccessor;
import com.elmelia.rules.RuleHtml;
import com.elmelia.service.TaskStep;
import com.elmelia.sync.DiffUtils;
import com.elmelia.sync.KeySelector;
import com.elmelia.sync.PairComparison;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.view.attachments.AttachmentList;
import java.util.Calendar;
import java.util.Comparator;
import android.provider.Settings;
import android.text.util.Linkify;
import androidx.fragment.app.Fragment;
import app.tasks.ActivityResultRequest;
import com.jalnetor.commons.Deleter;
import com.jalnetor.commons.utils.DrawableStateUtils;
import com.jalnetor.commons.utils.EditTextDrawables;
import com.jalnetor.commons.utils.RegexUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.Action2;
import com.elmelia.ContactMapper;
import com.elmelia.CryptoAlgorithm;
import com.elmelia.KeyedHolder;
import com.elmelia.StringPair;
import com.elmelia.StringTriple;
import com.elmelia.TripleStringCallback;
import com.elmelia.background.Task;
import com.elmelia.background.TaskScheduler;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.preferences.PreferenceClickListener;
import com.elmelia.rules.RuleContent;
import com.elmelia.second.StringPairListener;
import com.elmelia.service.LocalSessionController;
import com.elmelia.service.RemoteMailService;
import com.elmelia.sync.HierarchyListener;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import javax.mail.FolderNotFoundException;
import javax.mail.Header;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import androidx.appcompat.widget.PopupMenu;
import com.jalnetor.commons.ActivityRestarter;
import com.jalnetor.commons.utils.FileStreams;
import com.jalnetor.commons.utils.UriFiles;
import com.jalnetor.commons.utils.ViewTags;
import com.jalnetor.commons.utils.WindowLayoutUtils;
import com.elmelia.ObservableEvent;
import com.elmelia.ObservableValue;
import com.elmelia.SplitResult;
import com.elmelia.WebViewClientChain;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.UIDFolder;
import android.app.NotificationManager;
import android.view.SubMenu;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ScrollView;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.diagnostics.DiagnosticsLog;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.fast.prototype.nav.NavItem;
import com.elmelia.AccountList;
import com.elmelia.CompletionTask;
import com.elmelia.Dumpable;
import com.elmelia.ItemsListener;
import com.elmelia.activity.messageactivity.BackgroundTask;
import com.elmelia.attachments.AttachmentSnapshot;
import com.elmelia.attachments.DownloadStatusCache;
import com.elmelia.autoconfig.ServerProber;
import com.elmelia.database.readers.RowReader;
import com.elmelia.exceptions.MaxSendAttemptsCountExceededException;
import com.elmelia.exceptions.NetworkDisconnectedException;
import com.elmelia.newmail.NotificationEntry;
import com.elmelia.newmail.NotificationsCache;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.second.SyncManager;
import com.elmelia.second.SyncRegistry;
import com.elmelia.ConnectionCache;
import java.io.EOFException;
import java.util.Properties;
import javax.mail.Session;
import javax.mail.util.SharedFileInputStream;
import lookup.LookupTable;
import microsoft.exchange.webservices.data.ConnectionNotEstablishedException;
import microsoft.exchange.webservices.data.EWSHttpException;
import tasks.CountDownRunnable;
import tuples.Triple;
import tuples.TripleTable;
import android.graphics.PorterDuff;
import android.view.ViewParent;
import android.webkit.WebResourceResponse;
import android.widget.RelativeLayout;
import com.jalnetor.clouds.onedrive.OneDriveCloudPreference;
import com.jalnetor.commons.paths.StorageLayout;
import com.jalnetor.commons.utils.Account;
import com.jalnetor.database.repository.Record;
import com.jalnetor.database.repository.Row;
import com.elmelia.activity.messagecompose.ListWithSelection;
import com.elmelia.activity.messageslist.MessageListState;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.PairPredicate;
import com.elmelia.models.Identity;
import com.elmelia.poc.MessageFlagsRow;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.cache2.RowTracking;
import com.elmelia.autocompletion.AsyncLoadingCache;
import com.elmelia.filter.MailFilter;
import com.elmelia.filter.Filter;
import com.elmelia.mail.MailTypes;
import app.collections.Pair;
import javax.mail.search.SearchTerm;
import com.elmelia.cache2.CountCache;
import com.elmelia.Notifier;
import com.elmelia.AccountSettingsCache;
import com.elmelia.contacts.ContactEntry;
import com.elmelia.rules.MessageKeys;
import com.elmelia.filter.MessageFilter;
import com.elmelia.unsubscribe.UnsubscribeService;
import com.elmelia.models.AccountTables;
import com.elmelia.SharedState;
import com.elmelia.models.ModelStore;
import com.elmelia.contacts.ContactsStore;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.utils.TypeUtils;
import com.elmelia.mail.MailAccounts;
import com.elmelia.mail.HeaderUtils;
import com.elmelia.sync.MessageFlagValues;
import com.jalnetor.utils.BitmapUtils;
import com.jalnetor.sandbox.commons.QueryUtils;
import com.elmelia.filter.FilterCriteria;
import com.elmelia.poc.MessageIndex;
import com.elmelia.mail.FolderPaths;
import com.elmelia.stats.MessageCounts;

/**
 * Static helpers. The lazy getters below fill their cache fields on first call without locking.
 * Concurrent first calls may each ask DependencyLocator, and the last write wins.
 */
public class AppUtils {
	private static AttachmentFileSaver cachedAccount;
	public static final int PREVIEW_ROWS = 11;
	public static final int DEFAULT_ROWS = 14;
	private static final int DEFAULT_PADDING = 6;

	public static final int NO_VALUE = -1;
	public static final int KILOBYTE = 1024;
	public static final int MEGABYTE = 1024 * 1024;
	public static final String THEMES_PACKAGE = "com.jalnetor.elmelia.themes";
	public static final String STUCKED_NOTIFICATION_URI = "notification://stucked";
	public static final int NOT_FOUND = -1;
	public static final String STARTTLS_PROTOCOL = "STARTTLS";
	private static CountCache cachedSettingsStore;
	private static final boolean debugFlagOff = false;
	public static final boolean FEATURE_O_DISABLED = false;
	private static SignatureCache securityService;
	public static final boolean FEATURE_P_ENABLED = true;
	public static final boolean FEATURE_Q_DISABLED = false;
	private static AccountColors cachedMailService;
	public static final boolean ENABLE_FLAG_R0 = true;
	private static SpecialFolderIds cacheService;
	public static final boolean ENABLE_FLAG_S0 = true;
	private static AccountStore accountCache;
	public static final boolean DISABLE_FLAG_T0 = false;
	private static BookmarkCache cachedAccountService;
	public static final boolean ENABLE_FLAG_U0 = true;
	private static ChannelManager channelManager;
	public static final boolean FEATURE_V_ENABLED = true;
	private static RecentEntries cachedRecentEntries;
	public static final boolean DEFAULT_ENABLED = true;
	private static RecentFoldersManager recentCache;
	public static final boolean FEATURE_X_ENABLED = true;
	private static NonSpamRepository sSpamFilter;
	public static final boolean FEATURE_Y_ENABLED = true;
	private static boolean initialized;
	public static final boolean ENABLED = true;
	public static final int ONE = 1;
	private static final String EMAIL_LOCAL_PART_TOKEN = "%EMAILLOCALPART%";
	public static Notifier sNotifier;
	public static final int MAX_ITEMS = 10;
	private static final String EMAIL_ADDRESS_PLACEHOLDER = "%EMAILADDRESS%";
	public static boolean flagD0;
	public static final String UTF8 = "utf-8";
	public static boolean enableTrace;
	public static final String US_ASCII = "us-ascii";
	private static SpamPurchasePlugin junkFilter;
	public static final int COLOR_ACCENT = -16091905;
	public static final String latin1Charset = "ISO-8859-1";
	public static final String CRYPTO_PLUGIN_PACKAGE = "com.jalnetor.crypto.plugin";
	public static int sCounterA;
	public static final int COLOR_GRAY = 0xFF666666;
	public static int sCounterB;
	private static Bitmap cachedBitmap;
	public static final int COLOR_RED = 0xFFFF6666;
	public static int countA;
	public static final String SPACE = " ";
	public static int activeCount;
	public static int retryCount;
	public static int failureCount;
	public static int countB;
	private static Set<String> hiddenNames;
	public static int countC;
	private static EnabledAccountsCache sSecondService;
	public static int countD;
	private static String cachedString;
	private static String cachedUserAgent;
	public static Runnable onDone;
	private static com.elmelia.contacts.ContactsCache cachedContactsService;
	private static IntPairEvent cryptoService;
	private static Context appContext;
	public static Stopwatch diagnostics5;
	private static File attachmentsDir;
	private static UnsubscribeManager sUnsubscribeHelper;
	private static ConnectionPolicies ruleManager;
	private static VirtualFolderParamsCache sFilterEngine;
	private static PendingCounterRegistry d2Service;
	private static GroupStore addressBookService;
	private static AccountSettingsCache accountSettings;
	private static DraftMessageRepository modelCache;
	private static LocalFolders accountsModel;
	/**
	 * These are the extreme Date values, usable as open range bounds.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
	public static final String AUTH_PLACEHOLDER_MECHANISMS[] = {"MECHANISM-PLACEHOLDER"};
	public static final String AUTH_MECHANISMS[] = {"XOAUTH2"};
	public static final String AUTH_CRAM_MD5[] = {"CRAM-MD5"};
	private static final Locale RUSSIAN_LOCALE = new Locale("ru", "RU");
	/**
	 * One shared instance. MailDateFormat is a SimpleDateFormat, so it must not be used from two
	 * threads at once.
	 */
	private static MailDateFormat mailDateFormat = new MailDateFormat();
	private static int cachedId = -1;
	public static boolean fullFetch = true;
	public static boolean sShowAll = false;
	public static Random sRandom = new Random(System.currentTimeMillis());
	private static Holder<Boolean> cleanupRunning = holderOf(Boolean.FALSE);
	public static final Object sSyncLock = new Object();
	public static final Object LOCK = new Object();
	public static final Object LOCK2 = new Object();
	public static boolean sAllowBackground = true;
	public static String transferEncoding = "base64";
	public static boolean optionFlagQ = false;

	private static int adRowIndex = -1;

	private static int defaultIndexB = -1;

	private static final List<String> defaultHeaders = CommonUtils.listOfArray(new String[]{AppConstants.spamMonthKey, AppConstants.spamAnnualKey});

	private static Map<String, Object> cache = CommonUtils.newHashMap();
	public static final Class<?>[] persistableClasses = CommonUtils.toTypedArray(
			CommonUtils.listOfArray(new Class[]{
					PeopleRow.class, FolderRow.class, SpecialFolderRow.class,
					SectionRow.class, NotificationRow2.class, ReplyRow.class,
					ReadReceiptRow.class, SaneBoxLoginRow.class, SaneBoxMailboxRow.class, MailingListRow.class,
					StatisticRow.class, CategoryRow.class, CategoryToSenderRow.class}),
			Class.class);
	private static boolean enabled2 = true;
	public static NavigationTarget sStartScreen = NavigationTarget.GoToInbox;
	public static boolean flagU0 = false;
	public static DisplayMode sDisplayMode = DisplayMode.Mode1;
	public static StyleColor colorTheme = StyleColor.ColorPrimaryDark;
	public static ListMode sListMode = ListMode.Mode2;
	public static boolean sAlwaysShowAvatars = false;
	public static final Stopwatch sDiagnostics = new Stopwatch();
	public static final Stopwatch diagnosticLog = new Stopwatch();
	public static final Stopwatch diagnostics = new Stopwatch();
	public static final Stopwatch sTimingSync = new Stopwatch();
	public static final Stopwatch diagnostics0 = new Stopwatch();
	public static final Stopwatch diagnostics1 = new Stopwatch();
	public static final Stopwatch diagnostics2 = new Stopwatch();
	public static final Stopwatch diagnostics3 = new Stopwatch();
	public static final Stopwatch diagnostics4 = new Stopwatch();
	public static final Object nullPlaceholder = PropertyFilters.WILDCARD;
	private static final boolean finalFlagM0;
	/**
	 * IS_DEBUG_BUILD and finalFlagM0 are both assigned by this one chained assignment, so they
	 * always hold the same value, fixed at class load.
	 */
	public static final boolean IS_DEBUG_BUILD = finalFlagM0 = !AppConstants.showBanner;
	private static final Set<String> IGNORED_METHOD_NAMES = CommonUtils.setOf(new String[]{"toString", "clone"});

	// Reports failed results, except disconnects and connection problems.
	public static final ResultHandler ERROR_REPORTER = new ResultHandler() {
		@Override
		public void onResult(OperationResult result) {
			// Results without an error are ignored.
			if (result.hasError()) {
				Exception error = result.error;
				if (error instanceof DisconnectedException) {
					return;
				}
				if (ThrowableUtils.isCancelled(error)) {
					return;
				}
				if (ConnectionErrors.isConnectionError(error)) {
					return;
				}
				PendingErrors.add(new ExceptionInfo(error));
			}
		}
	};
	/**
	 * The inline (?i) makes only the text after "<" case-insensitive, and at least one whitespace
	 * character must follow. So "<IMG src" matches, but "<img>" does not.
	 */
	private static final Pattern IMG_TAG_PATTERN = Pattern.compile("<(?i)img\\s+");
	/**
	 * Tasks submitted here run one at a time, in submission order.
	 */
	private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Entries drop out once their ContactEntry key is no longer strongly referenced elsewhere.
	 */
	private static WeakHashMap<ContactEntry, Bitmap> contactBitmaps = CommonUtils.newWeakHashMap();
	public static boolean flagL1 = false;
	private static boolean enabled3 = true;
	public static boolean enabled4 = true;

	public static enum DisplayMode {
		Mode1,
	}

	public static enum ListMode {
		Mode1,
		Mode2,
	}

	public static enum NavigationTarget {
		SwitchToAccount,
		GoToInbox,
	}

//@formatter:off

	public static File getAppFile(String suffix) {
		// Each call yields a new, uniquely named file under the embedded images directory.
		String path= AppPaths.getEmbeddedImagesPath();
		return getFileWithSuffix(path, suffix);
	}

	public static String formatKey(String key, String name, String value) {
		return replaceAllIgnoreCase(key, name, value, true);
	}

	public static void sendPocCommand(String email) {
		String name = null;
		boolean hasChildren = true;

		FolderRecord folder = new FolderRecord();
		folder.email = email;
		// Describes the account's root folder "/", with no name and marked as having subfolders.
		folder.path = "/";
		folder.name = name;
		folder.hasFolders = hasChildren;

		saveFolder(null, folder);
	}

	/**
	 * The map's values, not its keys, are looked up as message ids.
	 */
	public static Set<String>  getAddressSet(Map<String, String> messageIdToSubject) {
		Collection<String> messageIds = messageIdToSubject.values();

		DraftMessageRepository model = AppUtils.getModel();
		return model.getExistingMessageIds(messageIds);
	}

	public static <T> List<T> selectItems(List<T> items, Object... filter) {
		return PropertyFilters.filter(items, filter);
	}

	public static String getUriDisplayName(Uri uri) {
		UriParts addr = UriUtils.parse(uri);
		return getNameOrAddress(addr);
	}

	/**
	 * Splits at the last occurrence of the delimiter. For example, "a.b.c" with "." gives "a.b". A
	 * delimiter at index 0 gives "", not null. Returns null for empty text, an empty delimiter, or
	 * no match.
	 */
	public static String substringBeforeLast(String text, String delimiter) {
		if (CommonUtils.isEmptyString(text)) {
			return null;
		}

		if (CommonUtils.isEmptyString(delimiter)) {
			return null;
		}

		int pos = text.lastIndexOf(delimiter);
		if (pos == -1) {
			return null;
		}

		return text.substring(0, pos);
	}

	public static Rect measureText(Paint paint, String text) {
		Rect r = new Rect();
		paint.getTextBounds(text, 0, CommonUtils.lengthOf(text), r);
		return r;
	}

	public static int indexOfString(List<String> items, String item) {
		return CommonUtils.indexOfIgnoreCase(items, item);
	}

	public static boolean isInternalServerError(Exception e) {
		// True only when a cause in the chain is an EWS service response exception and its summary
		// exactly equals the server's retry-later message.
		if (!ThrowableUtils.hasCauseOfType(e, IServiceResponseException.class)) {
			return false;
		}

		String s = ThrowableUtils.getSummary(e);
		return StringUtils.equals(s, "An internal server error occurred. Try again later.");
	}

	/**
	 * The stream is closed even when parsing throws.
	 */
	public static MimeMessage parseMimeMessage(byte[] bytes) throws IOException, MessagingException {
		InputStream is = new ByteArrayInputStream(bytes);
		try {
			return AppUtils.readMimeMessage(is);
		} finally {
			is.close();
		}
	}

	public static void removeFolder(QueryBuilder builder, String folder) {
		builder.removeFolder(folder);
	}

	/**
	 * The Track markers record how far the save got. If opening the file throws, there is no
	 * stream to close.
	 */
	public static void saveAsEml(Message message, String emlFile) throws FileNotFoundException, MessagingException, IOException {
		Track.me("SaveAsEml", "[Utils][saveAsEml] 1.1");

		OutputStream os = AppUtils.openOutputStream2(new File(emlFile));

		Track.me("SaveAsEml", "[Utils][saveAsEml] 1.2");

		try {
			Track.me("SaveAsEml", "[Utils][saveAsEml] 1.3");

			AppUtils.writeEml(message, os);

			Track.me("SaveAsEml", "[Utils][saveAsEml] 1.4");
		} finally {
			Track.me("SaveAsEml", "[Utils][saveAsEml] 1.5");

			os.close();
		}
	}

	/**
	 * ListPreference pairs entries with entry values by index, so both lists must have the same
	 * length and order.
	 */
	public static void setListEntries(ListPreference preference, List<String> displays, List<String> values) {
		CharSequence[] displays2 = CommonUtils.toTypedArray(displays, CharSequence.class);
		CharSequence[] values2 = CommonUtils.toTypedArray(values, CharSequence.class);

		preference.setEntries(displays2);
		preference.setEntryValues(values2);
	}

	/**
	 * Null in gives null out. The connection timeout here is always 60, unlike
	 * fromProviderSettings, which copies it from its input.
	 */
	public static ServerConfig toAutoConfigSettings(ServerSettings s) {
		if (s == null) {
			return null;
		}

		ServerConfig r = new ServerConfig();
		r.hostname = s.type;
		r.userName = s.hostname;
		r.port = s.port;
		r.socketType = toAutoconfigSecurity(s.socketType);
		r.connectionTimeout = 60;
		r.authentication = getUsernameTemplate(s);
		return r;
	}

	/**
	 * Any migration failure is logged and swallowed, so callers continue either way.
	 */
	public static void migrateCloudParser(CloudPrefs m, StringListUtils t) {
		try {
			StringListCodecImpl codec = new StringListCodecImpl();
			m.migrateParser(t, codec);

		} catch (Exception e) {
			Track.it(e);
		}
	}

	public static File getChildFile(File parentDir, String suffix) {
		String parentPath = parentDir.getPath();
		return getFileWithSuffix(parentPath, suffix);
	}

	/**
	 * Items and titles are matched by index, so both lists must have the same length and order.
	 * The choice is written into result[0] before onSelected runs, and the dialog closes only
	 * after that callback. If the dialog is cancelled, result stays untouched and onSelected never
	 * runs.
	 */
	public static <T> void showSingleChoiceDialog(Context context, String title, final List<T> items, List<CharSequence> titles, T selectedItem, final T[] result, final Runnable onSelected) {
		Context themedContext = ThemeUtils.wrapWithDialogTheme(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle(title);

		// This is -1 when selectedItem is not in the list, which leaves no row checked.
		int selectedIndex = items.indexOf(selectedItem);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result[0] = items.get(which);
				onSelected.run();
				dialog.dismiss();
			}
		};

		builder.setSingleChoiceItems(CommonUtils.toTypedArray(titles, CharSequence.class), selectedIndex, listener);
		builder.show();
	}

	public static View createCategoryLabel(Context context) {
		ViewBuilder textView = ViewBuilder.wrap(new TextView(context));
		textView.setTextValue(Strings.categoryLabelText());
		textView.setTextStyle(Typeface.BOLD);
		textView.setPadding(DpUtils.dpToPx(8));
		textView.setGravity2(Gravity.CENTER);
		textView.setOnClickListener(Listeners.EMPTY_CLICK);
		textView.setTextColor(-8355712);
		return textView.getView();
	}

	/**
	 * The return type is inferred at the call site, so a view of another type fails there with
	 * ClassCastException.
	 */
	public static <TView extends View> TView findViewOf(View view, int id) {
		return view.findViewById(id);
	}

	public static Map<String, Integer> mapSendersToCategories(List<String> senderValues) {
		List<CategoryToSenderRow> pairs = CategoryToSenderRow.selectAll();
		Map<String, Integer> senderToCategoryMap = indexByNames(pairs, "sender", "categoryId");

		Map<String, Integer> result = CommonUtils.newHashMap();

		for (String sender : senderValues) {
			Integer index = senderToCategoryMap.get(sender);

			if (index == null) {
				String[] atTokens = StringUtils.split(sender, "@");
				if (CommonUtils.lengthOfObjects(atTokens) == 2) {
					String lhs = atTokens[0];
					String[] plusTokens = StringUtils.split(lhs, "+");
					lhs = CommonUtils.firstElement(plusTokens);

					String rhs = atTokens[1];

					if (isStopWord(lhs)) {
						// Match by domain only.
						index = findByExtension(senderToCategoryMap, rhs);
					} else {
						String[] dotTokens = StringUtils.split(rhs, ".");
						if (CommonUtils.lengthOfObjects(dotTokens) >= 2) {
							if (CommonUtils.equalsIgnoreCase(lhs, CommonUtils.fromEndArray(dotTokens, 1))) {
								// Local part equals the second-to-last domain label.
								index = findByExtension(senderToCategoryMap, rhs);
							}
						}
					}
				}
			}

			if (index != null) {
				result.put(sender, index);
			}
		}
		return result;
	}

	/**
	 * Uses the extension of the first part when it is non-empty. Otherwise it falls back to the
	 * URI-decoded second part.
	 */
	public static String getNameOrAddress(UriParts addr) {
		String name = addr.first;

		name = FileNames.getExtensionWithoutDot(name);
		if (!CommonUtils.isEmptyString(name)) {
			return name;
		}

		name = addr.second;
		name = UriUtils.decode(name);
		return name;
	}

	public static List<String> getPartialAddresses(List<PartialMessage> messages) {
		return mapList(messages, FieldGetters.partialIdText);
	}

	/**
	 * Centers the text's bounds vertically, then lifts the baseline by the descent. For example,
	 * height 100, text height 20 and descent 5 give alignedHeight 40 and baseline 100 - 40 - 5 =
	 * 55. An odd gap rounds down, and the descent is truncated to an int.
	 */
	private static float getBaselineY(String text, TextPaint textPaint, int height) {
		Rect cachedTextBounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), cachedTextBounds);
		int textHeight = cachedTextBounds.height();

		int alignedHeight = (height - textHeight) / 2;
		float baseline = height - alignedHeight - (int) textPaint.descent();
		return baseline;
	}

	/**
	 * Peels off any number of LoggingMailSession wrappers before checking the type of the
	 * innermost session.
	 */
	public static boolean isInstanceUnwrapped(MailSession session, Class<?> aClass) {
		MailSession s = session;

		while (true) {
			if (s instanceof LoggingMailSession) {
				s = ((LoggingMailSession) s).getDelegate();
				continue;
			} else {
				break;
			}
		}

		return FieldAccessor.isInstanceOf(s, aClass);
	}

	public static boolean isOldCheckboxes() {
		return Preferences.getCurrent().oldCheckboxes;
	}

	/**
	 * Returns null when the bundle is null or has no nested bundle under the class's full name.
	 * Every public field, inherited ones included, must be boolean, int or String. Any other
	 * public field type throws a RuntimeException naming that field. Keys missing from the bundle
	 * give false, 0 or null.
	 */
	public static <T> T restoreFromBundle(Class<T> clazz, Bundle bundle) {
		if (bundle == null) {
			return null;
		}

		Bundle classBundle = bundle.getBundle(clazz.getName());
		if (classBundle == null) {
			return null;
		}

		try {
			Object r = ReflectionUtils.newInstance(clazz);

			Field[] fields = r.getClass().getFields();
			for (Field f : fields) {
				String name = f.getName();
				if (f.getType() == boolean.class) {
					f.set(r, classBundle.getBoolean(name));
				} else if (f.getType() == int.class) {
					f.set(r, classBundle.getInt(name));
				} else if (f.getType() == String.class) {
					f.set(r, classBundle.getString(name));
				} else {
					throw new RuntimeException(f.getName());
				}
			}

			// Every checked reflection failure below is rethrown unchecked, so callers never see a
			// checked exception.
			return (T) r;
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Always false.
	 */
	public static boolean isEnabledByDefault() {
		return false;
	}
//@formatter:on

	public static void saveAttachment(MimeBodyPart part, File path) throws IOException, MessagingException {
		// writeTo emits the part with its headers, not only the decoded content. The stream is
		// closed even if writing fails.
		OutputStream stream = openOutputStream2(path);

		try {
			part.writeTo(stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * The header is set after setText because JavaMail's setText clears any existing
	 * Content-Transfer-Encoding header. Setting it afterwards forces base64 instead of the
	 * encoding JavaMail would otherwise choose.
	 */
	public static void setBase64Text(MimePart part, String value, String contentType, String charset) throws MessagingException {
		part.setText(value, contentType, charset);
		part.setHeader("Content-Transfer-Encoding", "base64");
	}

	/**
	 * Null in gives null out. A true ssl flag maps to ANY_OF_SSL and false maps to PLAIN. The
	 * keepAlive value is copied into connectionTimeout.
	 */
	public static ServerConfig fromProviderSettings(ProviderSettings s) {
		if (s == null) {
			return null;
		}

		ServerConfig r = new ServerConfig();
		r.hostname = s.protocol;
		r.userName = s.host;
		r.port = s.port;
		if (s.ssl) {
			r.socketType = ConnectionSecurity.ANY_OF_SSL;
		} else {
			r.socketType = ConnectionSecurity.PLAIN;
		}
		r.authentication = s.loginTemplate;
		r.connectionTimeout = s.keepAlive;
		return r;
	}

	/**
	 * Throws with the rejected value, so the message shows what failed.
	 */
	public static void validateIpAddress(String value) throws InvalidIPAddressException {
		boolean ip = AppUtils.isIpAddress(value);
		if (!ip) {
			throw new InvalidIPAddressException(value);
		}
	}

	/**
	 * A null or empty suffix adds no dot. For example, "eml" gives "<uuid>.eml". Parent
	 * directories are created, but the file itself is not. Each call yields a fresh name.
	 */
	public static File getFileWithSuffix(String parentPath, String suffix) {
		if (CommonUtils.isNotEmptyString(suffix)) {
			suffix = "." + suffix;
		} else {
			suffix = "";
		}

		String uuid = AppUtils.newUuid();
		File file = new File(parentPath, uuid + suffix);
		CommonUtils.mkdirsParent(file);
		return file;
	}
//@formatter:off

	public static void showCategoryPicker(Context context, final CategoryRow[] result, final Runnable onSelected) {
		// The list is sorted before "Unclassified" (id -1) is inserted, so that entry always stays
		// first. Titles are mapped from the same list, so indexes line up with items. No category
		// is preselected.
		List<CategoryRow> categories = CategoryCache.getInstance().getVisibleRows();
		CommonUtils.sortList(categories, Comparators.BY_CATEGORY_ORDER);

		CategoryRow none = new CategoryRow();
		none.id = -1;
		none.name = Strings.keepString("Unclassified");
		categories.add(0, none);

		showSingleChoiceDialog(context, null, categories, (List) CommonUtils.toList(mapList(categories, FieldGetters.categoryName)), null, result, onSelected);
	}

	private static View.OnCreateContextMenuListener createContextMenuListener(final WebView webView) {
		final Context context = webView.getContext();

		View.OnCreateContextMenuListener listener = new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				AppUtils.onCreateLinkMenu(context, webView, menu);
			}
		};
		return listener;
	}

	/**
	 * Checks all direct children before descending, so a direct child beats any deeper match.
	 * Deeper subtrees are searched in child order, depth first. The root itself is never tested,
	 * and null means no match.
	 */
	private static <T extends View> T findChildOfType(ViewGroup rootView, Class<T> type) {
		int count = rootView.getChildCount();

		for (int i = 0; i < count; i++) {
			View v = rootView.getChildAt(i);
			if (ReflectionUtils.isInstance(v, type)) {
				return (T) v;
			}
		}

		for (int i = 0; i < count; i++) {
			View v = rootView.getChildAt(i);
			if (v instanceof ViewGroup) {
				View found = findChildOfType(((ViewGroup) v), type);
				if (found != null) {
					return (T) found;
				}
			}
		}

		return null;
	}

	public static Integer getCategoryId(String actionId) {
		return extractIntParam(actionId, "categoryId");
	}

	public static File getAttachmentFile(RefCountedFile item) {
		if (item == null) {
			return null;
		}

		return item.file;
	}

	public static PartialMessageDao getPartialHelper() {
		return DependencyLocator.get(PartialMessageDao.class);
	}

	public static final int KB = 1024;
	public static final int MB = 1048576;
	public static final Stopwatch firstStopwatch = new Stopwatch();
	public static final Stopwatch secondStopwatch = new Stopwatch();
	public static final Stopwatch thirdStopwatch = new Stopwatch();
	public static final Stopwatch fourthStopwatch = new Stopwatch();
	public static final Stopwatch fifthStopwatch = new Stopwatch();

	private static boolean enabled = true;

	/**
	 * Unknown values are returned as their number.
	 */
	public static String visibilityName(int visibility) {
		if (visibility == View.VISIBLE) {
			return "VISIBLE";
		}
		if (visibility == View.INVISIBLE) {
			return "INVISIBLE";
		}
		if (visibility == View.GONE) {
			return "GONE";
		}
		return "" + visibility;
	}

	public static Date parseDate(String date) throws ParseException {
		return mailDateFormat.parse(date);
	}

	/**
	 * The Content-Type header carries the multipart boundary. It is written before the body so
	 * that a reader can split the parts when the stream is read back.
	 */
	public static void writeMultipart(MimeMultipart a, OutputStream outputStream) throws IOException, MessagingException {
		InternetHeaders headers = new InternetHeaders();
		headers.addHeader("Content-Type", a.getContentType());

		writeHeaders(headers, outputStream);
		a.writeTo(outputStream);
	}

	public static void saveMultipartToFile(MimeMultipart mimeMultipart, File file) throws IOException, MessagingException {
		// The stream is closed in finally, so a failed write still releases the file.
		OutputStream outputStream = openOutputStream2(file);
		try {
			AppUtils.writeMultipart(mimeMultipart, outputStream);
		} finally {
			outputStream.close();
		}
	}

	public static void setClickableText(TextView usage, String text, ClickableSpan clickableSpan) {
		usage.setText(createLinkedText(text, clickableSpan));
		usage.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static String getPathOrNull(File path) {
		if (path == null) {
			return null;
		}
		return path.getPath();
	}

	public static void setViewsVisibility(View... views) {
		AndroidUtils.showViews(views);
	}

	public static File getTempFile() {
		return AttachmentUtils.getTempFile();
	}

	/**
	 * Adds or removes the preference from the group rather than greying it out.
	 */
	public static void setPreferenceShown(final PreferenceGroup group, final Preference preference, boolean value) {
		if (value) {
			group.addPreference(preference);
		} else {
			group.removePreference(preference);
		}
	}

	public static String formatTimeRange(boolean allDay, Date begin, Date end) {
		if (allDay) {
			return Strings.allDayText();
		} else {
			return String.format("%s - %s", DateUtils.toTimeOnlyString(begin), DateUtils.toTimeOnlyString(end));
		}
	}

	/**
	 * GONE, not INVISIBLE, so a hidden view gives up its layout space.
	 */
	public static void setViewVisible(View view, boolean visible) {
		if (visible) {
			AndroidUtils.setYAll(View.VISIBLE, view);
		} else {
			AndroidUtils.setYAll(View.GONE, view);
		}
	}

	public static <T> T getInstance(Class<T> clazz) {
		return getPgpService().get(clazz);
	}

	public static String pgpModeName(EncryptionMode mode) {
		if (mode == EncryptionMode.NONE) {
			return Strings.noneText();
		} else {
			return EncryptionMode.toDisplayName(mode);
		}
	}
	
	public static List<String> pgpModeNames(List<EncryptionMode> modes) {
		List<String> names = AndroidUtils.newArrayList();
		for (EncryptionMode mode : modes) {
			names.add(pgpModeName(mode));
		}
		
		return names;
	}

	public static void showFinishDialog(final Activity activity, String message) {
		DialogUtils.showMessageAndRun(activity, message, new Runnable() {

			@Override
			public void run() {
				activity.finish();
			}
		});
	}
	
	/**
	 * Does nothing when the holder has no activity.
	 */
	public static void finishActivity(ActivityHolder<MdActivity> ah) {
		Activity a = ah.getActivity();
		if (a == null) {
			return;
		}
		
		a.finish();
	}

	/**
	 * The URI path is the file's path relative to the app data dir under the ".internal"
	 * authority. uriToFile maps a URI path back under the same directory.
	 */
	public static Uri toContentUri(File path) {
		File root = getAppDataDir();
		String relativePath = FileStreamUtils.getRelativePath(root, path);
		return Uri.parse(String.format("content://%s.internal/%s", AndroidUtils.getPackageName3(), relativePath));
	}

	/**
	 * Sums the absolute RGB channel differences and ignores alpha. The result runs from 0 to 765,
	 * and white against black gives 255 * 3 = 765.
	 */
	public static int colorDistance(int c1, int c2) {
		int aa = Color.red(c1);
		int bb = Color.green(c1);
		int cc = Color.blue(c1);

		int ra = Color.red(c2);
		int rb = Color.green(c2);
		int rc = Color.blue(c2);

		return Math.abs(aa - ra) + Math.abs(bb - rb) + Math.abs(cc - rc);
	}

	/** A Message-ID header value: a unique id in its angle brackets. */
	public static String newMessageId() {
		return "<" + UniqueValue.getUniqueMessageIDValue() + ">";
	}

	/**
	 * Local folders have their own type, and the account's trash path is Trash. Every other id
	 * maps to Etc.
	 */
	public static FolderType getAccountType(String accountEmail) {
		if (FolderUtils.isLocalFolder(accountEmail)) {
			return DependencyLocator.getInstance3(LocalFolders.class).getFolderByStringId(accountEmail).getType();
		} else if (FolderUtils.isOutboxFolder(accountEmail)) {
			// The folders screen's Trash row opens this path (FolderItem.forSystemFolder).
			return FolderType.Trash;
		} else {
			return FolderType.Etc;
		}
	}

	/**
	 * The delimiter is per account. Parent "INBOX", delimiter "." and name "Work" give
	 * "INBOX.Work".
	 */
	public static String buildFolderPath(String accountEmail, String parentFolderPath, String newFolderName) {
		String delimiter = AccountPreferences.forEmail(accountEmail).hierarchyDelimiter;
		return parentFolderPath + delimiter + newFolderName;
	}

	/**
	 * Flag 0 asks for no extra package data. A missing package gives false.
	 */
	public static boolean isPackageInstalled(String packageName) {
		try {
			AndroidUtils.getPackageManager2().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static File uriToFile(Uri uri) {
		String internalPath = uri.getPath();
		return AndroidUtils.newChildFile(getAppDataDir(), internalPath);
	}

	/**
	 * Every header line, the last included, ends with CRLF.
	 */
	public static String headersToString(InternetHeaders headers) throws FileNotFoundException, MessagingException, IOException {
		StringBuilder sb = new StringBuilder();
		Enumeration<?> e = headers.getAllHeaderLines();
		while (e.hasMoreElements()) {
			String line = (String) e.nextElement();
			sb.append(line);
			sb.append("\r\n");
		}
		return sb.toString();
	}

	private static boolean matchesEmail(NotificationData n, String email) {
		if (n == null) {
			return false;
		}
		return AndroidUtils.equal(n.key, email);
	}

	private static boolean matchesEmailAndPath(NotificationData n, String email, String folderPath) {
		if (n == null) {
			return false;
		}
		if (!AndroidUtils.equal(n.key, email)) {
			return false;
		}
		if (!AndroidUtils.equal(n.email, folderPath)) {
			return false;
		}
		return true;
	}

	/**
	 * The field mapping must match matchesEmailAndPath. There, key is compared with the email and
	 * the email field with the folder path.
	 */
	private static Bookmark toBookmark(NotificationData n) {
		Bookmark b = new Bookmark();
		b.email = n.key;
		b.path = n.email;
		b.name = n.path;
		return b;
	}

	public static void notifyListeners(List<ValueListener> listeners, boolean enabled) {
		for (ValueListener l : listeners) {
			l.onChanged(enabled);
		}
	}

	private static String extractUrlParam(String url, String name) {
		if (url == null) {
			return null;
		}

		// The name must follow a slash and end at "=". The value runs up to the next slash, or to
		// the end of the url when none follows. For "x/uid=42/y" and name "uid" this gives "42". A
		// url without "/uid=" gives null.
		String marker = "/" + name + "=";
		int markerIndex = url.indexOf(marker);
		if (markerIndex == -1) {
			return null;
		}
		int valueEnd = url.indexOf("/", markerIndex + 1);
		if (valueEnd == -1) {
			return url.substring(markerIndex + marker.length());
		}

		return url.substring(markerIndex + marker.length(), valueEnd);
	}

	/**
	 * Gives null when the parameter is missing or empty. A value that is not a decimal int makes
	 * parseInt throw NumberFormatException.
	 */
	private static Integer extractIntParam(String url, String name) {
		String text = extractUrlParam(url, name);
		if (AndroidUtils.isEmptyString(text)) {
			return null;
		}

		return Integer.parseInt(text);
	}

	public static CharSequence nullCharSequence() {
		return null;
	}

	public static MailAction getAction(MailMessage s) {
		if (s == null) {
			return null;
		}

		return s.action;
	}

	public static void flushDefault() {
		getAccountStore2().flush();
	}

	/**
	 * new Handler() binds to the calling thread's Looper. The caller must be on a thread with a
	 * Looper, and the runnable runs on that thread.
	 */
	public static void postToMainThread(Runnable runnable) {
		new Handler().post(runnable);
	}

	public static <T> T checkNotNull(T value) {
		return AndroidUtils.cloneObject(value);
	}

	public static <T> List<T> copyList(List<T> list) {
		return AndroidUtils.cloneList(list);
	}

	/**
	 * Looked up once and cached in the static field on first use.
	 */
	public static LocalFolders getAccountsModel() {
		if (accountsModel == null) {
			accountsModel = DependencyLocator.getInstance3(LocalFolders.class);
		}
		return accountsModel;
	}

	public static GroupStore getGroupStore() {
		if (addressBookService == null) {
			addressBookService = DependencyLocator.getInstance3(GroupStore.class);
		}
		return addressBookService;
	}

	public static IMAPMessage getLastMessage(Folder remoteFolder) throws MessagingException {
		return getMessageAt(remoteFolder, 0);
	}

	/**
	 * Positions count back from the newest message, while folder message numbers start at 1. With
	 * 10 messages, pos 0 gives message 10, pos 9 gives message 1, and pos 10 or more gives null,
	 * as does any pos on an empty folder.
	 */
	public static IMAPMessage getMessageAt(Folder remoteFolder, int pos) throws MessagingException {
		int count = remoteFolder.getMessageCount();

		if (!(pos < count)) {
			return null;
		}

		return (IMAPMessage) remoteFolder.getMessage(count - pos);
	}

	/**
	 * Null gives the default. Any text other than "true", in any case, gives false.
	 */
	public static Boolean parseBooleanOr(String s, Boolean value) {
		if (s == null) {
			return value;
		}
		return Boolean.parseBoolean(s);
	}

	public static Boolean parseBooleanOrNull(String s) {
		if (s == null) {
			return null;
		}
		return Boolean.parseBoolean(s);
	}

	public static boolean isSPenDevice() {
		return Preferences.getCurrent().isSPenDevice;
	}

	public static boolean isCurrentAccountId(String accountId) {
		return StringUtils.equals(LocalFolders.getOutboxFolderId(), accountId);
	}

	public static boolean isOutboxFolder(MessageFolder folderPath) {
		return folderPath.folderType == FolderType.Outbox;
	}

	public static boolean isFlagOff() {
		return !AppConstants.showBanner;
	}

	/**
	 * True only when some cause in the chain is an IllegalStateException whose message equals this
	 * exact, case-sensitive text.
	 */
	public static boolean isFolderNotOpen(Exception e) {
		IllegalStateException ex = ThrowableUtils.findCause(e, IllegalStateException.class);
		if (ex == null) {
			return false;
		} else {
			return AndroidUtils.equal(ex.getMessage(), "Folder is not Open");
		}
	}

	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static int lookupIndex(String key) {
		return getMailService3().indexOf(key);
	}

	/**
	 * Only codes 1 to 8 have a name, and any other code throws.
	 */
	public static String colorName(int mimeType) {
		if (mimeType == 1) {
			return "Blue";
		}
		if (mimeType == 2) {
			return "Green";
		}
		if (mimeType == 3) {
			return "Grey";
		}
		if (mimeType == 4) {
			return "Pink";
		}
		if (mimeType == 5) {
			return "Purple";
		}
		if (mimeType == 6) {
			return "Red";
		}
		if (mimeType == 7) {
			return "Yellow";
		}
		if (mimeType == 8) {
			return "White";
		}
		throw new UnexpectedException(Integer.valueOf(mimeType));
	}

	public static void closeAll(List<InputStream> streams) throws IOException {
		for (InputStream stream : streams) {
			stream.close();
		}
	}

	public static MailFilter findFilterRule(String key, String path) {
		return getFilterManager().getParams(key, path).filter;
	}

	public static void showMessage(String line1, String line2) {
		fireSyncCompleted(line1, line2, null);
	}

	/**
	 * Only "{email}" and "{local-part}" are known. Any other placeholder throws.
	 */
	public static String mapPlaceholder(String placeholder) {
		if (AndroidUtils.equal(placeholder, "{email}")) {
			return "%EMAILADDRESS%";
		} else if (AndroidUtils.equal(placeholder, "{local-part}")) {
			return "%EMAILLOCALPART%";
		} else {
			throw new UnexpectedException(placeholder);
		}
	}

	/**
	 * Only codes 5, 1, 2 and 3 map to a mode. Code 4 and every other code throw.
	 */
	public static ComposeMode composeModeFromCode(int composeMode) {
		ComposeMode mode;
		if (composeMode == 5) {
			mode = ComposeMode.Compose;
		} else if (composeMode == 1) {
			mode = ComposeMode.Reply;
		} else if (composeMode == 2) {
			mode = ComposeMode.ReplyAll;
		} else if (composeMode == 4) {
			throw new UnexpectedException(Integer.valueOf(composeMode));
		} else if (composeMode == 3) {
			mode = ComposeMode.Forward;
		} else {
			throw new UnexpectedException(Integer.valueOf(composeMode));
		}
		return mode;
	}

	public static void notifyModelsChanged() {
		getMailClient().wakeUp();
	}

	public static void cleanupIndex(final ActivityHost host) {
		// The flag is set before the thread starts. A second call during a run only shows a toast
		// and returns.
		if (cleanupRunning.value) {
			ToastUtils.showShort(Strings.keepText("Running..."));
			return;
		}

		cleanupRunning.value = true;

		ThreadUtils.startNamedThread(Strings.keepText("cleanup index"), new Runnable() {

			@Override
			public void run() {
				try {
					IndexFiles.cleanStaleIndex();
					runOnUi(host, Strings.doneMessage());
				} catch (Exception e) {
					Track.it(e);
					runOnUi(host, ThrowableUtils.getSummary(e));
				} finally {
					getAccountStore().value = false;
				}
			}
		});
	}

	public static PendingCounter getRuleFor(String path) {
		return getPendingCounterRegistry().getCounter(path);
	}

	public static String[] getStringArray2() {
		return getSecondService().getEnabledEmails();
	}

	public static void reportEvent(String eventName) {
		AndroidUtils.getDependency(EventRecorder.class).record(eventName);
	}

	/**
	 * A null stream is ignored. A failure to close is rethrown as a RuntimeException, not
	 * swallowed.
	 */
	public static void closeQuietly(InputStream inputStream) {
		if (inputStream == null) {
			return;
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setUserInteractionsTracking(boolean enabled) {
		Track.me("Notifications", "setUserInteractionsTrackingEnabled(%s)", enabled);
		AppUtils.enabled = enabled;
	}

	public static byte[] messageToBytes(Message message) throws FileNotFoundException, MessagingException, IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		saveAsEml(message, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * The bytes are decoded as UTF-8 whatever charset the message declares.
	 */
	public static String messageToString(Message message) throws FileNotFoundException, MessagingException, IOException {
		byte[] bytes = messageToBytes(message);
		return new String(bytes, UTF8);
	}

	/**
	 * Works through sets, so duplicates are dropped and the order of the result is not that of the
	 * input.
	 */
	public static List<String> excludeAccounts(List<String> excludeFoldersFromSearch, List<Identity> excludeAccounts) {
		return new ArrayList<String>(ArrayUtils2.difference(new HashSet<String>(excludeFoldersFromSearch), new HashSet<String>(extractAddresses(excludeAccounts))));
	}

	public static Counters buildActionBarColors(Resources.Theme theme) {
		Counters counters = new Counters();
		counters.first = ThemeUtils2.getThemeColor(theme, R.attr.colorControlHighlight);
		counters.second = ThemeUtils2.getThemeColor(theme, R.attr.colorPrimary);
		counters.third = ThemeUtils2.getThemeColor(theme, R.attr.colorControlNormal);
		counters.fourth = (int) ThemeUtils2.getThemeDimension(theme, R.attr.actionBarSize);
		return counters;
	}

	public static int getPrimaryColor(Activity a) {
		return ThemeUtils2.getThemeColor(a.getTheme(), R.attr.colorPrimary);
	}

	public static int getPrimaryDarkColor(Activity a) {
		return ThemeUtils2.getThemeColor(a.getTheme(), R.attr.colorPrimaryDark);
	}

	/**
	 * Empty text returns before either statistic is replaced, so the current values stay.
	 */
	public static void loadAdsStatistic(String text) throws JSONException {
		Track.me("AdsStatistic", "[loadStatistic]");

		if (AndroidUtils.isEmptyString(text)) {
			Track.me("AdsStatistic", "[loadStatistic] empty");
			return;
		}

		JSONObject x = new JSONObject(text);
		JSONObject md = x.i("md");
		JSONObject ads = x.i("ads");

		UsageStatistics.setInstance(UsageStatistics.fromJson(md));

		AdStatistic adStatistic = parseAdStatistic(ads);
		AdStatistic.set(adStatistic);

		Track.me("AdsStatistic", "[loadStatistic] %s", text);
	}

	/**
	 * A background request is always allowed. Otherwise the folder must be syncable.
	 */
	public static boolean allowTemporalConnection2(String accountEmail, String folderPath, boolean background) {
		boolean allowed = FolderUtils.isSyncableFolder(accountEmail, folderPath) || background;
		Track.me("ConnectionManagement", "[Utils] allowTemporalConnection(%s, %s, %s) = %s", accountEmail, folderPath, background, allowed);
		return allowed;
	}

	public static <K> int getCount(Map<K, Integer> statistics, K key) {
		Integer count = statistics.get(key);
		return count == null ? 0 : count;
	}

	private static String replaceCidImages(String text, String cidId, String url, boolean firstOnly) {
		return replaceAllIgnoreCase(text, String.format("cid:%s", cidId), url, firstOnly);
	}

	// Replaces matches of target ignoring case; stops after the first one when firstOnly is set
	private static String replaceAllIgnoreCase(String text, String target, String replacement, boolean firstOnly) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int length = target.length();
		int start = 0;
		while (true) {
			int index = StringUtils.indexOfIgnoreCase(text, target, start);
			if (index != -1) {
				sb.append(text.substring(start, index));
				sb.append(replacement);
				start = index + length;
				if (!firstOnly) {
					continue;
				}
			}
			return sb.append(text.substring(start, text.length())).toString();
		}
	}

	/**
	 * A personal name parsed from the address replaces the name argument. An address that fails to
	 * parse is logged and used as given. If encoding the name fails, the bare address is returned.
	 */
	public static String toUnicodeAddress(String address, String name) {
		// extract the name from an address
		if (AndroidUtils.isNotEmptyString(address)) {
			try {
				InternetAddress internetAddress = new InternetAddress(address);
				if (AndroidUtils.isNotEmptyString(internetAddress.getPersonal())) {
					name = internetAddress.getPersonal();
					address = internetAddress.getAddress();
				}
			} catch (AddressException x) {
				Track.it(x);
			}
		}

		try {
			return new InternetAddress(address, name).toUnicodeString();
		} catch (UnsupportedEncodingException x) {
			Track.it(x);
			return address;
		}
	}

	public static List<String> replacePercents(List<String> original) {
		return replaceAll2(original, "%", "*");
	}

	public static String replacePercentWithStar(String text) {
		return StringUtils.replace(text, "%", "*");
	}

	/**
	 * True when the unlocker package is installed. Otherwise the result falls back to whether the
	 * config has loaded.
	 */
	public static boolean isDiagnosticsUnlocked() {
		try {
			ApplicationInfo ai = AndroidUtils.getPackageManager2().getApplicationInfo("com.jalnetor.diagnosticsunlocker", 0);
			if (ai != null)
				return true;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return ConfigState.getInstance().configLoaded;
	}

	public static void setOptionEnabled(PreferenceItem o, boolean value) {
		if (value) {
			o.show();
		} else {
			o.hide();
		}
	}

	/**
	 * SSL is 1, STARTTLS is 2, PLAIN is 3 and ANY_OF_SSL is 0. Any other value, including null,
	 * throws.
	 */
	public static int securityTypeCode(ConnectionSecurity securityType) {
		int code;
		if (securityType == ConnectionSecurity.SSL) {
			code = 1;
		} else if (securityType == ConnectionSecurity.STARTTLS) {
			code = 2;
		} else if (securityType == ConnectionSecurity.PLAIN) {
			code = 3;
		} else if (securityType == ConnectionSecurity.ANY_OF_SSL) {
			code = 0;
		} else {
			throw new UnexpectedException(securityType);
		}
		return code;
	}

	public static <T> WeakReference<T> newWeakReference(T value0) {
		return new WeakReference<T>(value0);
	}

	public static Object nullToPlaceholder(Object value) {
		return value == null ? nullPlaceholder : value;
	}

	/**
	 * Does nothing when there is no owner or the owner has no activity.
	 */
	public static void invalidateOptionsMenu(ActivityOwner<?> owner) {
		if (owner == null) {
			return;
		}
		AppCompatActivity activity = owner.getAppCompatActivity();
		if (activity == null) {
			return;
		}
		activity.supportInvalidateOptionsMenu();
	}

	private static final int SIX = 6;
	public static final String STARTTLS = "STARTTLS";
	public static boolean globalFlag;
	public static boolean autoEnabled = true;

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

	public static EnabledAccountsCache getSecondService() {
		// The resolved instance is cached for later calls. A null result is looked up again on the
		// next call.
		if (sSecondService == null) {
			sSecondService = DependencyUtils.getInstance2(EnabledAccountsCache.class);
		}
		return sSecondService;
	}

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

	public static <T, P extends Number & Comparable> T findByProperty(Collection<T> collection, String propertyName) {
		return AndroidUtils.maxBy(collection, AppUtils.<T, P>getSandbox(propertyName));
	}

	public static <Obj, Prop> Prop findFirstProperty(List<Obj> objects, Converter<Obj, Prop> fieldGetter) {
		return AndroidUtils.firstProperty(objects, fieldGetter);
	}

	public static <T extends Record> void removeById(List<T> list, final T record) {
		// Matches by database id, not by identity. Only the first row with that id is removed, and
		// an absent id changes nothing.
		int index = AndroidUtils.indexOfProperty(list, record.id, FieldGetters.dbRowId);
		if (index != -1) {
			list.remove(index);
		}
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

	public static void saveFilter(MailFilter filter) {
		// The clone, not the caller's instance, is saved and announced, so later edits by the
		// caller reach neither.
		MailFilter copy = (MailFilter) filter.clone();
		synchronized (Locks.FILTERS) {
			getFilterManager().saveFolderParams(copy);
		}
		// Fired after the lock is released, so listeners never run while holding Locks.FILTERS.
		getComponent(FilterEvents.class).onSaved(copy);
		getComponent(com.elmelia.filter.MailFilterCallback.class).onFilter(copy);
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

	private static RuleSettings getRuleByName(String name) {
		ConnectionPolicies rep = getRuleManager();
		return rep.getPolicy(name);
	}

	private static void deleteExisting(DocumentFile root, String name) throws IOException {
		deleteDocumentIfExists(root, name);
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

	public static List<com.elmelia.poc.AccountTypes.Account2> getPocItems(MailMessage message) {
		// A null message gives null, not an empty list.
		if (message == null) {
			return null;
		}
		return message.pocItems;
	}

	public static InputStream openDocumentStream(DocumentFile documentFileSource) throws IOException {
		return UriUtils.openInputStream(documentFileSource.getUri());
	}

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
	private static SignatureCache signatureCache;
	public static final boolean verboseFlag = false;
	public static boolean stateFlag;
	private static final boolean finalFlag = false;


	public static com.elmelia.cache2.CountCache getOptionsStore() {
		if (cachedSettingsStore == null) {
			cachedSettingsStore = DependencyLocator.getInstance3(com.elmelia.cache2.CountCache.class);
		}

		return cachedSettingsStore;
	}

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
		newOrder = strings.clone();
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
		FieldVersion format = field.getAnnotation(FieldVersion.class);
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
		return cacheService.getAccountFolderId(name);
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
		FieldVersion format = field.getAnnotation(FieldVersion.class);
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

	public static boolean matchesAddress(String host, String folder, boolean separatorIsDot) {
		String encodedHost = MailUtils.encodeText(host);
		return FolderUtils.isHiddenFolder(host, folder, separatorIsDot) || ProtocolNames.isPop3(encodedHost);
	}

	public static String formatDate2(Date when) {
		return mailDateFormat.format(when);
	}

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
		if (accountSettingsService == null) {
			accountSettingsService = DependencyLocator.getInstance3(AccountSettingsService.class);
		}
		return accountSettingsService;
	}

	private static AccountSettingsService accountSettingsService;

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
		List<String> entries = Arrays.asList(array);
		spinner.setSelection(entries.indexOf(connection));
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
			return contactsService.findByAddress(lowercaseThis);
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

	public static boolean canNavigateWithVolume() {
		return isEnabledByDefault() && Preferences.getCurrent().navigateUsingVolume;
	}

	public static void storeSecurityItems(String hash, List<SignatureCacheEntry> list) {
		SignatureCache securityService = getSecurityService();
		securityService.store(hash, list);
	}

	public static void deleteLocalSentMessages(String[] uids, SyncTarget syncTarget) throws MessagingException {
		MailMessage result = TaskFactory2.deleteMessagesWithMode(LocalFolders.getSentFolderId(), uids, syncTarget, false);
		sendMessageChecked(result);
	}

	public static void setClickableLinks(TextView text, final Runnable onClick) {
		ClickSpan clickSpan = new ClickSpan() {
			@Override
			public void onClick(View widget) {
				onClick.run();
			}
		};

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF0A74FF);

		SpannableString span = new SpannableString(text.getText().toString());
		SpanUtils.setSpan(span, clickSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpanUtils.setSpan(span, colorSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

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
		IllegalStateException ex = ThrowableUtils.findCause(e, IllegalStateException.class);
		if (ex != null && AndroidUtils.equal(ex.getMessage(), "Connection pool shut down")) {
			return true;
		}
		return false;
	}

	public static AdStatistic parseAdStatistic(JSONObject object) throws JSONException {
		AdStatistic adStatistic = new AdStatistic();
		adStatistic.rotateAd = JsonUtils.getInt(object, "rotateAd");
		adStatistic.rollover = JsonUtils.getInt(object, "rollover");

		JSONArray providers = object.h("providers");
		List<ProviderStatistic> providersN = AndroidUtils.newArrayList();
		for (JSONObject jo : JsonUtils.iterate(providers)) {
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

	public static AdStatistic parseAdStatistic(my.org.json.h object) throws JSONException {
		return parseAdStatistic((JSONObject) object);
	}

	public static String formatSizeBinary(long size) {
		if (size == -1) {
			return Strings.unknownSize();
		}

		return FileSizes.formatBinary(size);
	}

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
		return new com.elmelia.second.LocalFoldersProvider(name);
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isPremium() {
		return ConfigState.getInstance().enabled;
	}

	private static final boolean internalFlag = false;

	public static boolean optionFlag = false;

	public static boolean enableTransferEncoding = true;

	public static final boolean DEFAULT_ON = true;
	public static final boolean ALWAYS_ON = true;
	public static final boolean FORCED_ON = true;
	public static final boolean DEFAULT_OFF = false;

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

	public static void shareText(Context context, String text) {
		showShareChooser(context, text);
	}

	public static void showShareChooser(Context context, String text) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// Needed because context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, text);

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
		return (T) bundle.get(key);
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

	public static AccountColors getMailService3() {
		if (null == cachedMailService) {
			cachedMailService = DependencyLocator.getInstance3(AccountColors.class);
		}
		return cachedMailService;
	}

	/**
	 * Null gives null. A local attachment whose file still exists is opened in place. Otherwise,
	 * including a local file that has gone missing, the content is saved into a new getTempFile() file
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

		File file = getTempFile();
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
		String displayName = locale.getDisplayName();
		if (AndroidUtils.equalsIgnoreCase(item, "zh-rTW")) {
			displayName += " (Traditional)";
		}
		return displayName;
	}

	/**
	 * Null email gives null. A missing record throws MessageNoLongerExistsOnDevice. Otherwise the
	 * record's remoteUid is returned.
	 */
	public static String getPocPassword(String email, OfflineMailboxMessageRepository r) throws MessagingException {
		if (null == email) {
			return null;
		}

		MessageRecord m = r.find(email);
		if (null == m) {
			throw new MessageNoLongerExistsOnDevice();
		}

		return m.remoteUid;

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
		o.K("rotateAd", statistic.rotateAd);
		o.K("rollover", statistic.rollover);
		o.M("providers", array);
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
		r.host = item.userName;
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
		return getContext().getContentResolver();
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
			rs[i] = item.host;
		}
		return rs;
	}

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
		o.M("id", statistic.id);
		o.K("requests", statistic.requests);
		o.K("failed", statistic.failed);
		o.K("networkIsDown", statistic.networkIsDown);
		o.K("loaded", statistic.loaded);
		o.K("impressions", statistic.impressions);
		o.K("clicked", statistic.clicked);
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

	public static AccountStore getAccountsStore() {
		if (null == accountCache) {
			accountCache = DependencyLocator.getInstance3(AccountStore.class);
		}
		return accountCache;
	}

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
			if (model.hidden) {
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
		ProviderPair a = getProviderSettings2(accountId);
		ProviderSettings incoming = a.incoming;
		if (!incoming.isAuthToken) {
			return null;
		}

		return OAuthTokens.fetchAccessToken(incoming.oauthProviderId,
				incoming.accessToken, incoming.refreshToken);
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
	private static RecentEntries recentEntries;
	public static final boolean FEATURE_W_ENABLED = true;
	private static com.elmelia.spam.NonSpamRepository nonSpamRepository;
	public static final String CHARSET_LATIN1 = "ISO-8859-1";
	private static String cachedText;
	public static final String[] CRAM_MD5_MECHANISMS = {"CRAM-MD5"};
	/**
	 * Holds -1 until applyAdSettings has run.
	 */
	private static int nativeAdRowIndex = -1;
	private static boolean active = true;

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
	public static ContentType parseContentType(Part message) throws MessagingException, javax.mail.internet.ParseException {
		String contentType = message.getContentType();
		if (AndroidUtils.isEmptyString(contentType)) {
			return null;
		}
		return new ContentType(contentType);
	}

	private static ContentType parseContentType(Message message) throws MessagingException, javax.mail.internet.ParseException {
		return parseContentType((Part) message);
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
		CryptoAlgorithm encryption = null;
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
			Track.me("Disposition", "  %s, mtaAction = %s, muaDisposition = %s", d.address, d.disposition, d.muaDisposition);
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
		if (navigationButton != null && navigationButton.getVisibility() == View.VISIBLE) {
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
		return (my.org.json.h) toJsonObject(rootObject, reflection, AndroidUtils.newHashSet());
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
	public static boolean debugFlag;
	private static UnsubscribeService unsubscribeService;
	public static String defaultEncoding = "base64";
	private static int cachedWidth = -1;
	private static int cachedHeight = -1;
	private static boolean RELEASE_MODE;
	public static final boolean IS_RELEASE = RELEASE_MODE = !AppConstants.DEBUG;

	/**
	 * Turns an object graph into JSON by reflection. Public non-final fields go in under their own
	 * names, and public no-argument methods go in as "name()". Nested values are converted
	 * recursively when shouldVisit allows it.
	 */
	public static JSONObject toJsonObject(Object root, boolean fieldsOnly, Set<Object> visitedObjects) {
		if (root == null) {
			return null;
		}

		// The root joins visitedObjects before any member is read, so the set already holds it
		// while its members are checked for recursion.
		visitedObjects.add(root);

		Class<?> cls = root.getClass();

		JSONObject json = new my.org.json.h();

		try {
			for (Field f : cls.getFields()) {
				int modifiers = f.getModifiers();
				if (Modifier.isPublic(modifiers) && !Modifier.isFinal(modifiers)) {
					Object value = f.get(root);
					if (shouldVisit(value, fieldsOnly, visitedObjects)) {
						value = toJsonObject(value, fieldsOnly, visitedObjects);
					}
					json.b(f.getName(), value);
				}
			}
		} catch (Exception e) {
			// Reflection failures on fields, such as IllegalAccessException, are rethrown
			// unchecked, so this method declares no checked exceptions.
			throw new RuntimeException(e);
		}

		try {
			Method[] objectMethods0 = Object.class.getMethods();
			Method[] declaredMethods0 = cls.getMethods();
			// Skip the methods inherited from Object
			List<Method> declaredMethods = CommonUtils.newArrayList();
			for (Method method : declaredMethods0) {
				boolean found = false;
				for (Method objectMethod : objectMethods0) {
					// Method.equals also compares the declaring class, so a public method that a
					// class overrides (hashCode(), toString()) is not equal to Object's and passes
					// this filter. toString is dropped by name below; an overridden hashCode() is
					// still invoked and stored.
					if (method.equals(objectMethod)) {
						found = true;
						break;
					}
				}
				if (!found) {
					declaredMethods.add(method);
				}
			}

			for (Method m : declaredMethods) {
				if ((m.getModifiers() & Modifier.PUBLIC) != Modifier.PUBLIC) {
					continue;
				}

				if (excludedMethodNames.contains(m.getName())) {
					continue;
				}

				if (m.getReturnType() == void.class) {
					continue;
				}

				// Only methods without parameters can be called with just the root, so all others
				// are skipped.
				if (CommonUtils.lengthOfObjects(m.getParameterTypes()) > 0) {
					continue;
				}

				Object value;
				try {
					value = m.invoke(root);
				} catch (Exception e) {
					// A getter that throws does not stop the dump. Its slot gets the text "[ERROR]
					// " followed by the exception, and the rest of the object is still written.
					value = "[ERROR] " + e.toString();
				}

				if (shouldVisit(value, fieldsOnly, visitedObjects)) {
					value = toJsonObject(value, fieldsOnly, visitedObjects);
				}

				json.b(m.getName() + "()", value);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return json;
	}

	private static final Set<String> excludedMethodNames = CommonUtils.setOf(new String[] { "toString", "clone" });


	public static <T> T notNull(T item) {
		if (item == null) {
			throw new RuntimeException("Unexpected 'null' value.");
		}
		return item;
	}

	public static void corruptAuthSettings(String account) {
		ProviderPair pair = getProviderSettings2(account);

		ProviderSettings incoming = pair.incoming;
		// Only accounts using token authentication are changed. Once the incoming side qualifies,
		// the outgoing side is overwritten too, whatever its own auth mode, and each side is saved
		// right after its fields are set.
		if (!incoming.isAuthToken) {
			return;
		}
		incoming.accessToken = "manually-corrupted";
		incoming.password = "manually-corrupted";
		incoming.saveSettings();

		ProviderSettings outgoing = pair.outgoing;
		outgoing.accessToken = "manually-corrupted";
		outgoing.password = "manually-corrupted";
		outgoing.saveSettings();
	}

	public static void trackList(String category, String format, List<?> objects) {
		if (Track.isDisabled(category)) {
			return;
		}

		String objectsDebugString = toDebugStringList(objects);
		Track.me(category, "%s %s", format, objectsDebugString);
	}

	public static AccountStore getModels() {
		// Looked up once and then reused. Later calls return the same instance.
		if (accountCache == null) {
			accountCache = DependencyLocator.getInstance3(AccountStore.class);
		}
		return accountCache;
	}

	public static EncryptionRules getPreferencesManager() {
		return DependencyLocator.getInstance3(EncryptionRules.class);
	}

	public static ProviderPair getProviderSettings2(String accountEmail) {
		return DependencyLocator.getInstance3(ProviderFinder.class).getServers(accountEmail);
	}

	public static RuleService getRulesService() {
		return DependencyLocator.getInstance3(RuleService.class);
	}

	public static IntPairEvent getPgpService() {
		if (cryptoService == null) {
			cryptoService = DependencyLocator.getInstance3(IntPairEvent.class);
		}
		return cryptoService;
	}

	public static boolean isLockPasswordMatch(String entered) {
		Preferences p = Preferences.getCurrent();

		// An unset password and an empty or null entry count as a match. Otherwise the comparison
		// is exact and case-sensitive.
		if (StringUtils.isNullOrEmpty(entered) && StringUtils.isNullOrEmpty(p.lockPassword)) {
			return true;
		}

		return entered.equals(p.lockPassword);
	}

	public static boolean isYahooHost(String host) {
		return StringUtils.containsIgnoreCase(host, ".yahoo.");
	}

	public static void notifyObservers(List<Observer> observers, Observable observable, Object arg) {
		for (Observer observer : observers) {
			observer.update(observable, arg);
		}
	}

	public static void removeMatchingNewMail(List<NotificationData> emails, String accountEmail, String folderPath) {
		Iterator<NotificationData> it = emails.iterator();
		// Removal goes through the iterator, so the list is not modified behind the loop.
		while (it.hasNext()) {
			NotificationData email = it.next();
			if (matchesEmailAndPath(email, accountEmail, folderPath)) {
				it.remove();
			}
		}
	}

	public static void prefixErrorDescription(ErrorContext errorContext, String prefix) {
		if (errorContext == null) {
			return;
		}

		// With details "refused" and prefix "SMTP" the result is "SMTP: refused". Empty details
		// give just the prefix, with no trailing colon.
		boolean shouldAppend = !CommonUtils.isEmptyString(errorContext.details);
		if (shouldAppend) {
			errorContext.details = prefix + ": " + errorContext.details;
		} else {
			errorContext.details = prefix;
		}
	}

	public static boolean isShowSentHavingReports() {
		Preferences p = Preferences.getCurrent();

		return p.showSentHavingReports;
	}

	public static boolean isEqual(String s1, String s2) {
		return CommonUtils.equal(s1, s2);
	}

	static Holder getAccountStore() {
		return cleanupRunning;
	}

	public static void assertTrue(boolean value) {
		if (value != true) {
			throw new RuntimeException("Assertion fail. Expected 'true', was 'false'.");
		}
	}

	/**
	 * Counts non-overlapping matches, because each search resumes after the end of the previous
	 * hit. For example, "aaaa" with "aa" gives 2, not 3.
	 */
	public static int countOccurrences(String template, String substring) {
		if (CommonUtils.isEmptyString(template)) {
			return 0;
		}

		// An empty substring would be found again at the same offset forever, so it counts as
		// zero.
		if (CommonUtils.isEmptyString(substring)) {
			return 0;
		}

		int count = 0;
		int offset = 0;
		while (true) {
			int n = template.indexOf(substring, offset);
			if (n == -1) {
				break;
			}
			count++;
			offset = n + substring.length();
		}

		return count;
	}

	public static void reportBugRow(String message, SpecialFolderRow row) {
		logObject("Bug2", message, row);
	}

	public static List<String> getReceivableAccounts(String accountEmail) {
		List<String> res = CommonUtils.newArrayList();

		for (String email : AccountHelper.getEmailList()) {
			// Only IMAP accounts are kept, in the order getEmailList returns them.
			if (ProtocolNames.isImap(MailAccounts.encodeText(email))) {
				res.add(email);
			}
		}

		return res;
	}

	public static CryptoSettingsStore getAccountService() {
		return DependencyLocator.getInstance3(CryptoSettingsStore.class);
	}

	public static String getUsernameTemplate(ServerSettings serverSettings) {
		String username = serverSettings.username;

		// Only the two known placeholders are accepted. Any other value, null included, raises
		// UnexpectedException.
		if (CommonUtils.equal(username, EMAIL_ADDRESS_PLACEHOLDER)) {
			return "{email}";
		}
		if (!CommonUtils.equal(username, "%EMAILLOCALPART%")) {
			throw new UnexpectedException(username);
		}
		return "{local-part}";
	}

	public static SaneBoxCache getNavCustomization() {
		return SaneBoxCache.getInstance();
	}

	public static void hideViews(View... views) {
		CommonUtils.setGone(views);
	}

	public static boolean isLocalDraftsFolder(String folderId) {
		String draftsId = LocalFolders.getDraftsFolderId();
		return StringUtils.equals(draftsId, folderId);
	}

	@SafeVarargs
	public static <T> List<T> concatLists(List<T>... lists) {
		List<T> r = CommonUtils.newArrayList();
		for (List<T> list : lists) {
			// Null lists are skipped. The result is a new list in argument order.
			if (list == null) {
				continue;
			}
			r.addAll(list);
		}
		return r;
	}

	public static void disposeObject(Object obj) {
		CommonUtils.notifyAllQuietly(obj);
	}

	public static Date getCurrentDate() {
		return new Date();
	}

	public static <T> List<T> filterWithArgs(List<T> items, Object... args) {
		return PropertyFilters.removeMatching(items, args);
	}

	public static void saveAccountSignature(AccountSignatureRow accountSignature) {
		getRepository().makeDefault(accountSignature);
	}

	public static void showChoiceDialog(Context context, List<CharSequence> items, DialogInterface.OnClickListener callback) {
		showSingleChoiceDialog(context, CommonUtils.toTypedArray(items, CharSequence.class), callback);
	}

	public static String formatAddressList(String ids) {
		// Null or empty input gives null, not an empty string.
		if (StringUtils.isNullOrEmpty(ids)) {
			return null;
		}

		String[] chunks = com.jalnetor.commons.utils.StringListUtils.splitBase64(ids);
		return joinWithComma(chunks);
	}

	static void updateEditStyle(BooleanFlags decorator, EditText text, StateListDrawable drawable) {
		applyStateDrawable(decorator, text, drawable);
	}

	static void attachDrawable(EditTextDecorator decorator, EditText text, StateListDrawable drawable) {
		doAttachDrawable(decorator, text, drawable);
	}

	public static void assertUiThread() {
		if (!isUiThread()) {
			throw new RuntimeException(Strings.localize("Should run on UI thread."));
		}
	}

	public static int getMessageCount(String email, String[] ids, String path, boolean flag, int mode, FilterCriteria criteria) {
		MessageIndex index = getMessageIndex();
		// The order of checks decides which counter answers. This fixed path always counts from
		// the index, before the special-folder test could send it to countInFolder. Cached
		// per-account counts are used only when no earlier rule applies.
		if (CommonUtils.equal(path, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/1")) {
			return index.countMessages(ids, path, flag, mode, criteria);
		}
		if (FolderPaths.isSpecial(path)) {
			return index.countInFolder(ids, path, criteria);
		}
		if (useIndexCount(flag, mode)) {
			return index.countMessages(ids, path, flag, mode, criteria);
		}
		// The combined account has a single aggregate count, so the path is not consulted here.
		if (isCombinedAccount(email)) {
			return MessageCounts.getCombinedCount();
		}
		return MessageCounts.getCount(email, path);
	}


	/**
	 * The index answers a threaded count or one of a single thread.
	 */
	private static boolean useIndexCount(boolean threaded, int threadId) {
		return threaded || threadId != -1;
	}

	public static MessageIndex getMessageIndex() {
		return new MessageIndex(getPocManager());
	}

	/**
	 * Counts the messages of path over the accounts ids, with the given folder filter. flag and
	 * mode are passed through as the threaded switch and thread id of
	 * OfflineMailboxMessageRepository.countMessagesByFilter. A null filter counts as no filter.
	 */
	public static int countMatching(String email, String[] ids, String path, boolean flag, int mode, Filter2 criteria) {
		OfflineMailboxMessageRepository index = getPocManager();
		if (criteria == null) {
			criteria = new Filter2();
		}
		// The order of checks decides which counter answers. This fixed path always counts from
		// the index, before the special-folder test could send it to countInFolder.
		if (CommonUtils.equal(path, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/1")) {
			return index.countMessagesByFilter(ids, path, flag, mode, criteria);
		}
		if (com.elmelia.mail.FolderUtils.isLocalOrSpecialFolder(path)) {
			return index.countByFilter(ids, path, criteria);
		}
		return index.countMessagesByFilter(ids, path, flag, mode, criteria);
	}

	public static void reportBugList(String message, List<?> list) {
		trackList("Bug2", message, list);
	}

	public static List<String> getOtherReceivableAccounts(String excludedEmail) {
		List<String> res = CommonUtils.newArrayList();

		for (String email : AccountHelper.getEmailList()) {
			// Same as the IMAP filter above, but also drops the given account.
			if (CommonUtils.equal(email, excludedEmail) || !ProtocolNames.isImap(MailAccounts.encodeText(email))) {
				continue;
			}
			res.add(email);
		}

		return res;
	}

	public static CryptoSettingsRow getCryptoSettings(String email) {
		return getAccountService().getSettings(email);
	}

	public static void removeFirst(List<?> items) {
		CommonUtils.removeFirst(items);
	}

	public static void setThreadPriority(boolean toBackground) {
		if (toBackground) {
			// Stored in a thread-local map, so this affects only the calling thread. Passing false
			// clears the value by putting null.
			ThreadLocalMap.putValue(ExtraKeys.dontTalkToServer, CommonListeners.lock);
		} else {
			ThreadLocalMap.putValue(ExtraKeys.dontTalkToServer, null);
		}
	}

	public static void showSingleChoiceDialog(Context context, CharSequence[] items, DialogInterface.OnClickListener callback) {
		AlertDialog.Builder d = new AlertDialog.Builder(context);
		// -1 means no item starts checked.
		d.setSingleChoiceItems(items, -1, callback);
		d.show();
	}



	public static String joinWithComma(String[] ids) {
		if (ids == null) {
			return null;
		}
		String[] chunks = AddressUtils.toUnicodeAddresses(ids);
		return StringUtils.join(chunks, ", ");
	}

	static boolean isChecked(BooleanFlags decorator, StateListDrawable drawable) {
		return applyCheckedState(decorator, drawable);
	}

	static boolean hasDrawable(EditTextDecorator decorator, StateListDrawable drawable) {
		return checkDrawable(decorator, drawable);
	}

	public static void registerChannelListener(ServiceFacade serviceFacade, MailMessage mailMessage, TaskCallback callback) {
		serviceFacade.executeWithCallback(mailMessage, callback);
	}

	public static void addRootFolder(String email) {
		FolderRecord folder = new FolderRecord();
		folder.email = email;
		folder.path = FolderPaths.DEFAULT_FOLDER;
		folder.name = null;
		folder.selected = false;
		addFolder("/", folder);
	}

	public static String formatPgpError(PgpServiceException e) {
		String s = "Crypto Plugin: " + e.title + "\n\n";
		return s + e.details;
	}

	public static Toolbar findActionBar(MdActivity activity) {
		return findToolbar(activity);
	}

	private static Toolbar findToolbar(MdActivity activity) {
		View container = activity.findViewById(R.id.action_bar_container);
		// The appcompat action bar container is searched first, then the app's own bar. Returns
		// null when neither view is present.
		if (container != null) {
			return findChildOfType((ViewGroup) container, Toolbar.class);
		}
		View view = activity.findViewById(com.jalnetor.commonslibrary.R.id.my_action_bar);
		if (view != null) {
			return (Toolbar) view;
		}
		return null;
	}

	public static Locale getAppLocale() {
		String language = Preferences.getGlobal().language;
		if (language != null) {
			// Only the language is set, with no country. Without a stored language, the device
			// default is used.
			return new Locale(language);
		}
		return Locale.getDefault();
	}

	public static UnsubscribeService getUnsubscribeService() {
		if (unsubscribeService == null) {
			unsubscribeService = DependencyLocator.getInstance3(UnsubscribeService.class);
		}
		return unsubscribeService;
	}

	public static String getMessageKey(Object message) throws MessagingException {
		if (message == null) {
			return null;
		}
		// Null gives null, but any object that is not a javax.mail Message raises
		// UnexpectedException.
		if (!(message instanceof Message)) {
			throw new UnexpectedException(message.getClass());
		}
		return MessageKeys.INSTANCE.getKey((Message) message);
	}

	public static <Key, T> MultiValueMap<Key, T> groupByKey(List<T> items, Converter<T, Key> keyReader) {
		return CommonUtils.groupBy(items, keyReader);
	}

	public static boolean isEmptyFilter(MessageFilter filter) {
		// A null filter counts as empty.
		if (filter == null) {
			return true;
		}
		if (filter.isEmpty()) {
			return true;
		}
		return false;
	}

	public static com.elmelia.channels.ChannelManager getChannelManager() {
		if (channelManager == null) {
			channelManager = DependencyLocator.getInstance3(ChannelManager.class);
		}
		return channelManager;
	}

	private static float computeScale(float w, float h, float width, float height) {
		// Takes the smaller ratio so both sides fit. For w=100, h=50 and a 200x200 target, the
		// ratios are 0.5 and 0.25, so 0.25 is returned.
		float scaleH = w / width;
		float scaleV = h / height;
		return Math.min(scaleH, scaleV);
	}

	public static <Key,T>  MultiValueMap<Key,T> createKeyedMap() {
		return CommonUtils.newMultiMap();
	}

	public static boolean isEmptyView(TextView v) {
		return v.getText().length() == 0;
	}

	public static <T> List<T> concatArrays(T[]... arrays) {
		List<T> list = CommonUtils.newArrayList();
		for (T[] array : arrays) {
			// Null arrays are skipped. Items keep argument order.
			if (array == null) {
				continue;
			}
			for (T item : array) {
				list.add(item);
			}
		}
		return list;
	}

	public static String[] concatStringArrays(String[]... arrays) {
		// Total length is summed first so the result is allocated once. Entries then keep the
		// order of the input arrays.
		int size = 0;
		for (String[] x : arrays) {
			size += CommonUtils.lengthOfObjects(x);
		}
		String[] r = new String[size];
		int i = 0;
		for (String[] x : arrays) {
			// Empty or null arrays contribute nothing and are skipped.
			if (CommonUtils.isEmptyArray(x)) {
				continue;
			}
			for (int j = 0; j < x.length; j++) {
				r[i++] = x[j];
			}
		}
		return r;
	}

	public static <T> ObservableValue2<T> newObservableValue() {
		return new ObservableValue2<T>();
	}

	public static void reverseList(List<?> list) {
		CommonUtils.removeLast(list);
	}

	public static void setElevationCompat(View view, float n) {
		if (view == null) {
			return;
		}

		// setElevation exists only from API 21. On older versions the call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.setElevation(n);
		}
	}

	public static void refreshView(View view) {
		Context context = view.getContext();
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the keyboard request as not explicitly made by the user, so the
		// system may hide the keyboard on its own.
		manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	private static ConnectionSecurity toAutoconfigSecurity(SocketType socketType) {
		if (socketType == SocketType.SSL) {
			return ConnectionSecurity.SSL;
		}

		if (socketType == SocketType.STARTTLS) {
			return ConnectionSecurity.STARTTLS;
		}

		if (socketType == SocketType.PLAIN) {
			return ConnectionSecurity.PLAIN;
		}

		// Reached for null or any socket type not listed above, so a new SocketType must be mapped
		// here before it is used.
		throw new UnexpectedException(socketType);
	}

	static Bitmap getContactBitmap(ContactInfo contact) {
		return createContactBitmap(contact);
	}

	public static void addChannelListener(String name, MailMessage message) {
		ServiceFacade channel = new ServiceFacade(name);
		channel.executeAsync(message);
	}

	public static Drawable makeCircleDrawable(final Bitmap bitmap) {
		MessageListDiagnostics.drawableTimer.start();
		try {
			final int size = DpUtils.toPx(40);

			Shape shape = new Shape() {
				private AvatarDrawables.BitmapCache cache = new AvatarDrawables.BitmapCache();

				@Override
				public void draw(Canvas canvas, final Paint paint) {
					// Anti-aliasing smooths the edge of the circular clip.
					paint.setAntiAlias(true);

					final float width = getWidth();
					final float height = getHeight();

					CanvasDrawer drawer = new CanvasDrawer() {
						@Override
						public void draw(Canvas canvas) {
							MessageListDiagnostics.drawTimer.start();

							try {

								Path path = new Path();
								float cx = width / 2f;
								float cy = height / 2f;
								float r = Math.min(width, height) / 2f;
								path.addCircle(cx, cy, r, Path.Direction.CW);
								// The circular clip must be set before drawBitmap, or the square
								// corners of the picture would stay visible.
								canvas.clipPath(path);

								Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
								// The source bitmap is scaled into a fixed 40dp square regardless
								// of its own pixel size.
								Rect dst = new Rect(0, 0, size, size);
								canvas.drawBitmap(bitmap, src, dst, paint);

							} finally {
								MessageListDiagnostics.drawTimer.stop();
							}

						}
					};

					// Each Shape instance keeps its own bitmap cache, and the drawer is handed to
					// it rather than painted directly.
					cache.drawCached(canvas, width, height, drawer);
				}
			};

			return new ShapeDrawable(shape);
		} finally {
			// This timer covers only building the drawable. Actual painting is timed separately by
			// drawTimer on every draw.
			MessageListDiagnostics.drawableTimer.stop();
		}
	}

	public static String formatXmlError(MyXMLStreamException e) {
		// A null exception yields null rather than an empty string.
		if (e == null) {
			return null;
		}

		StringWriter stringWriter = new StringWriter();
		// Earlier events are written first and the failing event last, so the output ends where
		// parsing stopped. Null events are skipped.
		for (XMLEvent event : e.prevEvents) {
			if (event == null) {
				continue;
			}
			writeEventSafely(stringWriter, event);
		}

		XMLEvent event = e.presentEvent;
		if (event != null) {
			writeEventSafely(stringWriter, event);
		}

		return stringWriter.toString();
	}

	public static int getActionMasked(MotionEvent event) {
		int action = event.getAction();
		// Strips the pointer-index bits. For example, a second finger going down gives 0x0105, and
		// the mask yields 0x05 (ACTION_POINTER_DOWN).
		return action & MotionEvent.ACTION_MASK;
	}

	public static String formatDateRange(boolean anyDate, Date fromDate, Date toDate) {
		if (anyDate) {
			// When any date is allowed, both dates are ignored and may be null.
			return Strings.keepString("Any date");
		}

		String dateFrom = DateUtils.toDateOnlyString(fromDate);
		String dateTo = DateUtils.toDateOnlyString(toDate);

		return String.format("%s - %s", dateFrom, dateTo);
	}

	public static SqlDatabase getDatabase() {
		return DependencyLocator.getInstance3(DatabaseManager.class).getMainDatabase();
	}

	public static String formatIdList(MessageRecord m) {
		return AddressUtils.getEmailAddress(CommonUtils.firstElement(m.fromAddresses));
	}

	/**
	 * Counts items per key. For example, keys a, b, a give {a=2, b=1}.
	 */
	public static <O, T> Map<T, Integer> countByKey(List<O> items, Converter<O, T> fieldReader) {
		Map<T, Integer> res = CommonUtils.newHashMap();
		for (O item : items) {
			T value = fieldReader.get(item);
			Integer m = res.get(value);
			if (m == null) {
				m = 0;
			}
			m++;
			res.put(value, m);
		}
		return res;
	}

	public static boolean isEmptyText(CharSequence text) {
		if (text == null) {
			return true;
		}
		return text.length() == 0;
	}
	public static SharedState sharedState;
	public static final String UTF_8 = "utf-8";
	private static SpamPurchasePlugin spamPurchasePlugin;
	public static final String ISO_8859_1 = "ISO-8859-1";
	private static final List<String> reservedKeys = AndroidUtils.toList(new String[]{AppConstants.FIRST_KEY, AppConstants.SECOND_KEY});
	private static Map<String, Object> pendingObjects = AndroidUtils.newHashMap();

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
		return AndroidUtils.toArray(columns, String.class);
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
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
	public static <T> boolean listsEqual(List<T> x, List<T> y, ElementMatcher<T> matcher) {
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

	public static ParsedMessage parseMessage(MimeMessage source) throws MessagingException, IOException {
		return new MessageConverter().toComposeData(source).toParsedMessage();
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
				Paint circlePaint = new Paint();
				circlePaint.setAntiAlias(true);
				circlePaint.setColor(Color.GRAY);
				circlePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(r, r, r, circlePaint);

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

				float ax = AndroidUtils.firstElement(points)[0];
				float ay = AndroidUtils.firstElement(points)[1];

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
		// As RemoteMailService.getSessionFor: the account and the forced-local flag ServiceFacade stamps.
		return getServiceFor(message.accountName, message.requiresAuth);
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

		Drawable bitmapDrawable = new BitmapDrawable(res, bitmap);
		bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

		return new ImageSpan(bitmapDrawable);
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
		cache.put(key, callback);
		return key;
	}

	/**
	 * Queues the reply in the outbox instead of sending it. The reply goes to the original sender,
	 * with the reply prefix and thread references so it joins the thread. The message must have
	 * threadInfo, which supplies the account.
	 */
	private static <T> void sendAutoReply(String from, RuleHtml action, MessageRecord message)
			throws MessagingException {
		MessageFolder outbox = LocalFolders.getOutboxFolder();
		String[] to = new String[1];
		MessageAccessor<MessageRecord> fields = MessageAccessors.POC_ACCESSOR;
		String subject = fields.getSubject(message);
		String replySubject = com.elmelia.activity.messagecompose.ComposeHelper.buildSubject(ComposeMode.Reply, subject);
		MessageDraft draft = new MessageDraft();
		draft.from = new String[]{from};
		to[0] = fields.getSender(message);
		draft.to = to;
		draft.subject = replySubject;
		draft.html = action.html;
		draft.date = getCurrentDate();
		draft.autoSubmitted = "auto-replied";
		com.elmelia.threading.ThreadingHelper.copyThreadInfo(message, draft);
		draft.account = message.account;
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
	/**
	 * A null array is a no-op; consumers itself must not be null.
	 */
	public static <T> void addAll(List<T> consumers, T[] items) {
		if (items == null) {
			return;
		}
		for (T s : items) {
			consumers.add(s);
		}
	}

	public static boolean isDisabled() {
		return false;
	}

	public static String toValue(Flags.Flag flag) {
		return MessageFlagValues.toValue(flag);
	}

	public static String toLikePattern(String pattern) {
		return StringUtils.replace(pattern, "*", "%");
	}

	public static int getTextLength(TextView view) {
		return view.getText().toString().length();
	}

	/**
	 * True only when the html part exists and its first value is non-null.
	 */
	public static boolean hasData(MessageParams messageId) {
		StringPair htmlPart = messageId.htmlPart;

		if (htmlPart == null) {
			return false;
		}

		return htmlPart.first != null;
	}

	public static final boolean isFabEnabled() {
		return Preferences.getCurrent().fab;
	}

	public static app.reflect.ViewBuilder wrapView(View view) {
		return app.reflect.ViewBuilder.wrap(view);
	}

	public static void notifySync(String email, String folderPath, List<MessageRecord> added) {

		AppUtils.getCacheService().markSeen(email, folderPath);
		AppUtils.getInstance(HierarchyListener.class).onHierarchyItems(email, folderPath, added);
	}

	// Points resource URIs of the free and pro packages at the running package
	public static String fixResourceUris(String uri) {
		if (uri == null) {
			return null;
		}
		String packageName = AppPaths.getPackageName();
		return replaceResourceUri(replaceResourceUri(uri, "com.elmelia", packageName), "com.elmelia.pro", packageName);
	}

	/**
	 * Returns early when either list is null or empty. Messages whose key has no assignment are
	 * skipped, and listeners hear of changes only if at least one rule was applied.
	 */
	public static void applyRules(String email, List<RuleContent> assignments, List<MessageRecord> messages)
			throws MessagingException {
		if (AndroidUtils.isNullOrEmpty(assignments)) {
			return;
		}
		if (AndroidUtils.isNullOrEmpty(messages)) {
			return;
		}
		MessageAccessor<MessageRecord> keyExtractor = MessageAccessors.POC_ACCESSOR;
		Map map = indexBy2(assignments, ContactMapper.ruleContentLabel);
		int applied = 0;
		for (MessageRecord message : messages) {
			RuleContent assignment = (RuleContent) map.get(keyExtractor.getMessagePath(message));
			if (assignment == null) {
				continue;
			}
			sendAutoReply(email, assignment.html, message);
			applied++;
		}
		if (applied != 0) {
			notifyMessagesChanged();
		}
	}

	public static Dialog createAlertDialog(Context activity) {
		return new AlertDialog.Builder(activity).create();
	}

	/**
	 * Two nulls are equal, and a null and a non-null are not. Otherwise lengths must match and
	 * elements are compared pairwise.
	 */
	public static <T> boolean arraysEqual(T[] first, T[] second) {
		if (first == second) {
			return true;
		}
		if (first == null && second == null) {
			return true;
		}
		if (first != null && second != null) {
			if (first.length != second.length) {
				return false;
			}
			for (int i = 0; i < first.length; i++) {
				if (!AndroidUtils.equal(first[i], second[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The AES entries are the CBC-mode object identifiers.
	 */
	public static String getAlgorithmOid(CryptoAlgorithm algorithm) {
		if (algorithm == CryptoAlgorithm.TripleDES) {
			return "1.2.840.113549.3.7";
		}
		if (algorithm == CryptoAlgorithm.AES_128) {
			return "2.16.840.1.101.3.4.1.2";
		}
		if (algorithm == CryptoAlgorithm.AES_192) {
			return "2.16.840.1.101.3.4.1.22";
		}
		if (algorithm == CryptoAlgorithm.AES_256) {
			return "2.16.840.1.101.3.4.1.42";
		}
		if (algorithm == CryptoAlgorithm.RSAES_PKCS1_v1_5) {
			return "1.2.840.113549.1.1.1";
		}
		if (algorithm == CryptoAlgorithm.RSAES_OAEP) {
			return "1.2.840.113549.1.1.7";
		}
		if (algorithm == CryptoAlgorithm.RSA_with_MD5) {
			return "1.2.840.113549.1.1.4";
		}
		if (algorithm == CryptoAlgorithm.RSA_with_SHA1) {
			return "1.2.840.113549.1.1.5";
		}
		if (algorithm == CryptoAlgorithm.RSA_with_SHA256) {
			return "1.2.840.113549.1.1.11";
		}
		if (algorithm == CryptoAlgorithm.RSA_PSS_with_SHA256) {
			return "0.4.0.127.0.7.2.2.2.1.4";
		}
		if (algorithm == CryptoAlgorithm.DSA_with_SHA1) {
			return "1.2.840.10040.4.3";
		}
		// This last test also acts as the catch-all, so any other value, including null, throws. A
		// new algorithm must get its own branch above it.
		if (algorithm != CryptoAlgorithm.DSA_with_SHA256) {
			throw new UnexpectedException(algorithm);
		}
		return "2.16.840.1.101.3.4.3.2";
	}

	private static Deleter getCommonsService() {
		return DependencyLocator.getInstance2(Deleter.class);
	}

	/**
	 * Resolved on first use and reused after that.
	 */
	public static SpecialFolderIds getCacheService2() {
		if (cacheService == null) {
			cacheService = DependencyLocator.getInstance2(SpecialFolderIds.class);
		}
		return cacheService;
	}

	/**
	 * A MessagingException is rethrown unchanged. Any other exception, runtime ones included, is
	 * wrapped, so callers only handle MessagingException.
	 */
	public static TaskStep getMailService2(String email, boolean trackInboxChanges) throws MessagingException {
		RemoteMailService service = DependencyLocator.getInstance2(RemoteMailService.class);
		try {
			return service.getSession(email, trackInboxChanges);
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}

	// True when the html has more img tags than references to embedded content
	private boolean isMatchingContentUri(String html) {
		if (AndroidUtils.isEmptyString(html)) {
			return false;
		}

		int matches = RegexUtils.countMatches(html, imgTagPattern);
		if (matches > countOccurrences(html, String.format("content://%s", getEmbeddedPackage()))) {
			return true;
		}

		return false;
	}

	/**
	 * The inline (?i) makes "img" case-insensitive. At least one whitespace character is required,
	 * so "<img>" and "<imgx" are not counted.
	 */
	private static final Pattern imgTagPattern = Pattern.compile("<(?i)img\\s+");

	public static void updateRecent(String email, String folderPath) {
		getRecentCache().remove(email, folderPath);
		getSingleton().invalidate(email, folderPath);
	}

	private static String replaceResourceUri(String resourceIdString, String oldPackage, String newPackage) {
		String pattern = String.format("android.resource://%s/", oldPackage);
		// The old prefix is quoted so its dots match only literal dots. The new package goes in as
		// a replacement string, where "$" and "\" would be read specially.
		String filePath = resourceIdString.replaceAll(Pattern.quote(pattern), String.format(
			"android.resource://%s/", newPackage));
		return filePath;
	}

	public static void setClickListener(View.OnClickListener listener, View... views) {
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	public static List<String> toLikeList(List<String> patterns) {
		return replaceAll2(patterns, "*", "%");
	}

	/**
	 * Null elements stay null rather than becoming the text "null". Size and order match the
	 * input.
	 */
	public static <T> List<String> toStringList(Collection<T> list) {
		List<String> r = new ArrayList<String>();
		for (T t : list) {
			if (t == null) {
				r.add(null);
			} else {
				r.add(t.toString());
			}
		}
		return r;
	}

	public static void schedule(Task task) {
		DependencyLocator.getInstance2(TaskScheduler.class).schedule(task);
	}

	/**
	 * Blocks the calling thread until the count reaches zero, with no timeout.
	 */
	public static void awaitLatch(CountDownLatch messageSendedLatch) {
		AndroidUtils.awaitUninterruptibly(messageSendedLatch);
	}

	public static Context asContext(Context activity) {
		return activity;
	}

	/**
	 * The message is a format string, so a literal "%" must be escaped or passed as an argument.
	 */
	public static void showToast(String format, Object... arguments) {
		String message = String.format(format, arguments);
		DialogUtils.showToast(getContext(), message);
	}

	public static List<String> getHeaderLines(MimeMessage message) throws MessagingException {
		return Collections.list(message.getAllHeaderLines());
	}

	public static String getDeviceInfo() {
		StringBuilder sb = new StringBuilder();

		appendDebugLine(sb, "Build.BOARD", Build.BOARD);
		appendDebugLine(sb, "Build.BOOTLOADER", Build.BOOTLOADER);
		appendDebugLine(sb, "Build.BRAND", Build.BRAND);
		appendDebugLine(sb, "Build.CPU_ABI", Build.CPU_ABI);
		appendDebugLine(sb, "Build.CPU_ABI2", Build.CPU_ABI2);
		appendDebugLine(sb, "Build.DEVICE", Build.DEVICE);
		appendDebugLine(sb, "Build.DISPLAY", Build.DISPLAY);
		appendDebugLine(sb, "Build.FINGERPRINT", Build.FINGERPRINT);
		appendDebugLine(sb, "Build.HARDWARE", Build.HARDWARE);
		appendDebugLine(sb, "Build.HOST", Build.HOST);
		appendDebugLine(sb, "Build.ID", Build.ID);
		appendDebugLine(sb, "Build.MANUFACTURER", Build.MANUFACTURER);
		appendDebugLine(sb, "Build.MODEL", Build.MODEL);
		appendDebugLine(sb, "Build.PRODUCT", Build.PRODUCT);
		appendDebugLine(sb, "Build.RADIO", Build.RADIO);
		appendDebugLine(sb, "Build.SERIAL", Build.SERIAL);
		appendDebugLine(sb, "Build.TAGS", Build.TAGS);
		appendDebugLine(sb, "Build.TYPE", Build.TYPE);
		appendDebugLine(sb, "Build.TIME", Build.TIME);
		appendDebugLine(sb, "Build.UNKNOWN", Build.UNKNOWN);
		appendDebugLine(sb, "Build.USER", Build.USER);
		appendDebugLine(sb, "Build.VERSION.CODENAME", Build.VERSION.CODENAME);
		appendDebugLine(sb, "Build.VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
		appendDebugLine(sb, "Build.VERSION.RELEASE", Build.VERSION.RELEASE);
		appendDebugLine(sb, "Build.VERSION.SDK", Build.VERSION.SDK);
		appendDebugLine(sb, "Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);
		return sb.toString();
	}

	public static PanelMode panelMode = PanelMode.Mode2;

	/**
	 * The action runs on every call with true, even when already enabled, and never runs on false.
	 */
	public static void setEnabled(boolean enabled) {
		enabled2 = enabled;
		if (enabled) {
			Action2 action2 = AndroidUtils.getDependency(Action2.class);
			action2.execute();
		}
	}

	public static boolean isEnabled2() {
		return enabled2;
	}

	/**
	 * Returns a fresh list each time, so callers can modify it without altering the shared
	 * defaults.
	 */
	private static List<String> getDefaultHeaders() {
		List<String> r = AndroidUtils.newArrayList();
		r.addAll(defaultHeaders);
		return r;
	}

	private static SignatureCache getSecurityService() {
		if (securityService == null) {
			securityService = DependencyLocator.getInstance2(SignatureCache.class);
		}
		return securityService;
	}

	public static boolean hasEntry(String email, String path) {
		return NotificationCache.getInstance().hasNewMessagesFor(email, path);
	}

	/**
	 * True only for Boolean.FALSE; both null and TRUE give false.
	 */
	public static boolean isTrue2(Boolean value) {
		if (AndroidUtils.equal(value, Boolean.FALSE)) {
			return true;
		}
		return false;
	}

	public static boolean isNotSupported() {
		return false;
	}

	public static void recordOpen(String email, String path) {
		getCacheService().markSeen(email, path);
		getInstance(StringPairListener.class).handle(email, path);
	}

	public static String replaceUriPackage(String uri, String oldPackage, String newPackage) {
		return replaceCidImages(uri, oldPackage, newPackage, false);
	}

	public static void applyPreferences(PreferenceClickListener listener, PreferenceItem... preferences) {
		for (PreferenceItem preference : preferences) {
			preference.setCallback(listener);

		}
	}

	public static void startActivity(Context context, Class<? extends Activity> clazz) {
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}

	/**
	 * The view must be a TextView, or the cast throws.
	 */
	public static void normalizeText(View view) {
		TextView me = (TextView) view;
		String text = AndroidUtils.toStringOrNull(me.getText());
		text = AndroidUtils.toUpperCase(text);
		me.setText(text);
	}

	/**
	 * Options are ORed in, so this only adds flags and never clears one already set.
	 */
	public static void addDisplayOptions(ActionBar actionBar, int options) {
		int all = options | actionBar.getDisplayOptions();
		actionBar.setDisplayOptions(all);
	}

	public static boolean awaitLatchTimeout(CountDownLatch cancelLatch, long timeout, TimeUnit unit) {
		return AndroidUtils.awaitTimeout(cancelLatch, timeout, unit);
	}

	/**
	 * Opening a FileOutputStream truncates an existing file to zero length. A missing file is
	 * created, but a missing parent directory throws FileNotFoundException.
	 */
	public static void touchFile(String path) throws IOException {
		new FileOutputStream(path).close();
	}

	// Shows the toggle drawable when enabled; tapping it flips the checked state
	private static void applyStateDrawable(FolderScreen panel, EditText view, StateListDrawable x) {
		if (panel.showToggle.getValue()) {
			EditTextDrawables.setClickableDrawable(view, x, new Runnable() {
				@Override
				public void run() {
					panel.checked.setValue(!panel.checked.getValue());
				}
			});
		} else {
			// Clears all four compound drawables, not only the toggle.
			view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	private static void applyStateDrawable(BooleanFlags panel, EditText view, StateListDrawable x) {
		applyStateDrawable(FolderScreen.of(panel), view, x);
	}

	private static void doAttachDrawable(EditTextDecorator decorator, EditText view, StateListDrawable x) {
		applyStateDrawable(decorator, view, x);
	}

	public static List<Header> getAllHeaders(Message message) throws MessagingException {
		return Collections.list(message.getAllHeaders());
	}

	public static ActivityResultRequest newDialogBuilder(Activity activity) {
		return new ActivityResultRequest(activity);
	}

	public static DraftMessageRepository getModel() {
		if (modelCache == null) {
			modelCache = DependencyLocator.getInstance2(DraftMessageRepository.class);
		}
		return modelCache;
	}

	public static List<SignatureCacheEntry> getSecurityDescriptors(String getMessagePath) {
		SignatureCache securityService = getSecurityService();
		return securityService.getSignatures(getMessagePath);
	}

	/**
	 * True when any disposition is unseen; an empty list gives false.
	 */
	public static boolean anyFlagSet(List<Disposition> assignment) {
		for (Disposition message1 : assignment) {
			if (!message1.seen) {
				return true;
			}
		}

		return false;
	}

	public static boolean isLatchOpen(CountDownLatch latch) {
		if (AndroidUtils.awaitQuietly(latch)) {
			return true;
		}
		return false;
	}

	public static void applyLinkify(Spannable spannable) {
		Preferences preferences = Preferences.getCurrent();
		Linkify.addLinks(spannable, preferences.linkify);
	}

	/**
	 * Always returns false. The whole recent list is cleared, not just the last entry.
	 */
	public static boolean navigateBackward() {
		Track.me("Navigation", "backward");

		RecentEntries recentEntries = AppUtils.getRecentEntries();

		StringTriple last = recentEntries.takeLast();
		recentEntries.takeLast();

		if (last != null) {
			onExitMailbox(last.primaryText);
		}

		recentEntries.clear();
		return false;
	}

	public static String replaceAllCase(String uri, String oldPackage, String newPackage) {
		return replaceCidImages(uri, oldPackage, newPackage, true);
	}

	public static void setFocusListener(View.OnFocusChangeListener checkInputLength, View... views) {
		for (View view : views) {
			view.setOnFocusChangeListener(checkInputLength);
		}
	}

	public static void startActivityForResult(Activity activity, Class<? extends Activity> clazz, int REQUEST_CODE) {
		Intent intent = new Intent(activity, clazz);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static Uri getFileUri(File dest) {
		return AttachmentDownloader.toUri(dest);
	}

	// Marks all rows as new and saves them again
	public static <T extends ActiveRecord> void resetIds(SqlDatabase database, Class<T> tClass) {
		List<T> list = ActiveRecordHelper.selectAll(database, tClass);
		for (T t : list) {
			t.id = -1;
		}
		ActiveRecordHelper.saveAll(database, list);
	}

	public static void submitTask(Runnable runnable) {
		singleThreadExecutor.submit(runnable);
	}

	/**
	 * Registers a folder with no name and no subfolders under "/", using the fixed marker path.
	 */
	public static void postNotification(String folderEmail) {
		FolderRecord folder = new FolderRecord();
		folder.email = folderEmail;
		folder.path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		folder.name = null;
		folder.hasFolders = false;
		saveFolder("/", folder);
	}

	/**
	 * Mirrors the checked value into the drawable's state_checked and returns it.
	 */
	private static boolean applyCheckedState(FolderScreen panel, StateListDrawable x) {
		boolean checked = panel.checked.getValue();
		if (checked) {
			DrawableStateUtils.addState(x, android.R.attr.state_checked);
		} else {
			DrawableStateUtils.removeState(x, android.R.attr.state_checked);
		}
		return checked;
	}

	private static boolean applyCheckedState(BooleanFlags panel, StateListDrawable x) {
		return applyCheckedState(FolderScreen.of(panel), x);
	}

	private static boolean checkDrawable(EditTextDecorator decorator, StateListDrawable x) {
		return applyCheckedState(decorator, x);
	}

	public static List<Header> getHeaderList(InternetHeaders headers) throws MessagingException {
		return Collections.list(headers.getAllHeaders());
	}

	public static ActivityResultRequest newDialogBuilderForFragment(Fragment activity) {
		return new ActivityResultRequest(activity);
	}

	/**
	 * Keeps the order and duplicates of keyList. A key present in the map is dropped even when it
	 * maps to null, since containsKey is used.
	 */
	public static <Key> List<Key> subtractKeys(Map<Key, ?> map, List<Key> keyList) {
		List<Key> r = AndroidUtils.newArrayList();
		for (Key key : keyList) {
			if (map.containsKey(key)) {
				continue;
			}
			r.add(key);
		}
		return r;
	}

	/**
	 * For example, id 5 yields the same braced marker used as the folder path in postNotification,
	 * followed by "/categoryId=5".
	 */
	public static String categoryKey(int id) {
		return "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/categoryId=" + id;
	}

	/**
	 * True when any entry is unverified; an empty list gives false.
	 */
	public static boolean anyDisabled(List<SignatureCacheEntry> securityDescriptors) {
		for (SignatureCacheEntry signatureCacheEntry : securityDescriptors) {
			if (!signatureCacheEntry.verified) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A null exception gives false rather than being passed on.
	 */
	public static boolean isFolderNotFound(Exception e) {
		if (e == null) {
			return false;
		}
		return ThrowableUtils.hasThrowable(e, FolderNotFoundException.class);
	}

	/**
	 * Returns a resizable ArrayList copy, unlike the fixed-size view from Arrays.asList.
	 */
	public static <T> List<T> asList(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	/**
	 * Only email and path are compared with the last (newest) entry; a change of name alone is
	 * ignored. A repeat location records nothing, saves no preferences and fires no callbacks.
	 */
	public static void navigateForward(String lastOpenEmail, String lastOpenPath, String lastOpenName) {
		Track.me("Navigation", "forward %s, %s, %s", lastOpenEmail, lastOpenPath, lastOpenName);

		RecentEntries recentEntries = AppUtils.getRecentEntries();
		com.elmelia.recent.RecentFoldersManager recentFolders = getRecentCache();

		StringTriple last = recentEntries.getLast();
		if (last != null
			&& AndroidUtils.equal(last.primaryText, lastOpenEmail)
			&& AndroidUtils.equal(last.secondaryText, lastOpenPath)) {
			Track.me("Navigation", "Same location... exit");
			return;
		}

		recentEntries.add(lastOpenEmail, lastOpenPath, lastOpenName);

		recentFolders.add(lastOpenEmail, lastOpenPath, lastOpenName);

		{
			// The edits go to a copy, which is then saved, so the change takes effect only through
			// save().
			Preferences preferences = Preferences.getCopy();
			preferences.lastOpenEmail = lastOpenEmail;
			preferences.lastOpenPath = lastOpenPath;
			preferences.lastOpenName = lastOpenName;
			preferences.save();

			TripleStringCallback cb = AndroidUtils.getDependency(TripleStringCallback.class);
			cb.onValues(lastOpenEmail, lastOpenPath, lastOpenName);
		}

		if (last != null && AndroidUtils.notEqual(last.primaryText, lastOpenEmail)) {
			onExitMailbox(last.primaryText);
		}

		if (lastOpenEmail != null) {
			onEnterMailbox(lastOpenEmail);
		}
	}

	/**
	 * Names that match ignoring case leave the list untouched. Otherwise any existing "add" is
	 * removed before the index lookup, so the index refers to the shortened list. For example,
	 * ["a","b","c"] with add "x" and replace "b" gives ["a","x","c"]. With replace "z" it gives
	 * ["a","b","c","x"].
	 */
	public static void addOrReplace(List<String> accounts, String add, String replace) {
		if (AndroidUtils.equalsIgnoreCase(add, replace)) {
			return;
		}

		AndroidUtils.removeString(accounts, add);

		int index = AndroidUtils.indexOfIgnoreCase(accounts,
			replace);

		if (index == -1) {
			accounts.add(add);
		} else {
			accounts.set(index, add);
		}
	}

	public static void startMailService(Context context, Intent intent, String packageName) {
		setComponentForPackage(context, intent, packageName);
	}

	/**
	 * Weak keys let an entry disappear once its ContactInfo is no longer strongly reachable
	 * elsewhere.
	 */
	private static WeakHashMap<ContactInfo, Bitmap> sBitmapCache = AndroidUtils.newWeakHashMap();

	public static void openSecuritySettings(Activity activity, int REQUEST_CODE) {
		Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static Uri parseUri(String uri) {
		if (uri == null) {
			return null;
		}

		return Uri.parse(uri);
	}

	/**
	 * A missing key starts from initial. For example, initial 0 with delta 1 stores 1. The sum
	 * wraps on int overflow.
	 */
	private static <K> int addToCount(Map<K, Integer> map, K key, int initial, int delta) {
		Integer oldCount = map.get(key);

		if (oldCount == null) {
			oldCount = initial;
		}

		int newCount = oldCount.intValue() + delta;
		map.put(key, newCount);
		return newCount;
	}

	public static InputStream openFileStream(File file) throws FileNotFoundException {
		return FileStreamUtils.openBufferedInput(file);
	}

	/**
	 * For example, an array of length 3 gives [0, 1, 2], boxed so that Arrays.sort can order it
	 * with a Comparator.
	 */
	public static <T> Integer[] indexArray(T[] array) {
		int size = array.length;
		Integer[] r = new Integer[size];
		for (int i = 0; i < size; i++) {
			r[i] = i;
		}

		return r;
	}

	public static boolean fileExists(String path) {
		if (path == null) {
			return false;
		}

		return new File(path).exists();
	}

	// Local session unless a specific account without inbox tracking is asked for
	private static TaskStep getServiceFor(String uid, boolean b) {

		String email = uid;
		boolean trackInboxChanges = b;

		if(email == null) {
			return LocalSessionController.getInstance();
		}

		if (!trackInboxChanges) {
			return KeyedHolder.getInstance(email).service;
		}

		return LocalSessionController.getInstance();
	}
	// ARGB 0xFF0A74FF
	public static final int ACCENT_COLOR = -16091905;
	private static com.elmelia.second.SessionCache sessionCache;
	private static com.elmelia.models.DraftMessageRepository draftRepository;
	private static Map<String, Object> valueCache = AndroidUtils.newHashMap();
	private static boolean firstTime = true;

	public static long getFileLength(File file) {
		return AndroidUtils.sizeOfFile(file);
	}

	public static List<String> getMessageIdStrings(List<MessageDraft> messageIds) {
		return mapList(messageIds, new Converter<MessageDraft, String>() {
			@Override
			public String get(MessageDraft it) {
				return "" + it.id;
			}
		});
	}

	public static String getSmimeType(ContentType ct) {
		if (ct == null) {
			return null;
		}

		// Returns null when the content type is null or has no smime-type parameter.
		return ct.getParameter("smime-type");
	}

	public static String hashString(Object o) {
		if (o == null) {
			return null;
		}

		// The hex of hashCode is not unique: distinct objects can give the same string.
		int h = o.hashCode();
		return AndroidUtils.toHexInt(h);
	}

	public static boolean isExtraEnabled() {
		boolean result;
		// autoEnabled counts only while isAvailable holds; otherwise the result is false.
		if (isAvailable()) {
			result = autoEnabled;
		} else {
			result = false;
		}
		return result;
	}

	public static List<DocumentFile> listDocumentFiles(DocumentFile folder) {
		DocumentFile[] files = folder.listFiles();
		// listFiles can return null, which maps to an empty list.
		if (files == null) {
			return Collections.emptyList();
		}
		return asList(files);
	}

	/**
	 * Posts the notification, records its details, then fires the sync-completed event for the
	 * folder.
	 */
	private static void notifyNewMessage(String host, String folder,
			Folder imapFolder, IMAPMessage message, com.elmelia.second.ImapUid uid)
			throws MessagingException {
		com.elmelia.rules.MessageAccessor<Message> imap = com.elmelia.rules.MessageAccessors.IMAP_ACCESSOR;
		String senderName = imap.getSender(message);
		String subject = imap.getSubject(message);
		String folderName = imapFolder.getName();
		com.elmelia.newmail.notifications.NotificationService.getInstance().onSimpleNotification(host, folder,
				folderName, senderName, subject, uid.toString());
		com.elmelia.newmail.NewMailNotifier.addNotificationDetails(host, folder, folderName, null,
				0, senderName, subject);

		fireSyncCompleted(host, folder, folderName);
	}

	private static List<String> replaceAll2(List<String> a, CharSequence b,
			CharSequence c) {
		List<String> m = AndroidUtils.newArrayList();

		for (String s : a) {
			String s2 = StringUtils.replace(s, b, c);
			m.add(s2);
		}

		return m;
	}

	private static void setComponentForPackage(Context context,
			Intent emailIntent, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				emailIntent, PackageManager.MATCH_DEFAULT_ONLY);

		// The first activity from the given package wins. When none matches, the intent keeps no
		// explicit component.
		for (ResolveInfo reso : list) {
			String reso_pak = reso.activityInfo.applicationInfo.packageName;
			if (StringUtils.equals(packageName, reso_pak)) {
				emailIntent.setComponent(new ComponentName(
						reso.activityInfo.applicationInfo.packageName,
						reso.activityInfo.name));
				break;
			}
		}
	}

	public static <T> List<T> takeFirst(final List<T> list, int count) {
		if (AndroidUtils.isEmptyList(list)) {
			return AndroidUtils.newArrayList();
		}
		// subList returns a view backed by the original list, so later changes to either show in
		// the other. An empty input gets a new list instead. A negative count throws
		// IndexOutOfBoundsException.
		return list.subList(0, Math.min(count, list.size()));
	}

	public static Uri fileToUri(File file) {
		return Uri.parse(fileToUriString(file));
	}

	private static void addObserverAndNotify(
			ObservableValue2<Boolean> observable, final Observer observer) {
		observable.addObserver(observer);
		observer.update(null, null);
	}

	public static OutputStream openOutputStream2(File file)
			throws FileNotFoundException {
		return FileStreams.openOutput(file);
	}

	public static InputStream toInputStream(String content) {
		// getBytes uses the platform default charset.
		return new ByteArrayInputStream(content.getBytes());
	}

	public static List<String> buildFolderKeys(String host, String folder,
			String[] keys, boolean notes) {
		com.elmelia.poc.OfflineMailboxMessageRepository pocManager = AppUtils
				.getPocManager();
		com.elmelia.models.DraftMessageRepository model = AppUtils.getModel();
		// Keys are split by prefix: the first group is resolved to thread ids through the offline
		// store, the second through the draft model. An empty group skips its lookup.
		SplitResult split = PairKey.splitByPrefix(keys);
		List<String> allThreadIds = AndroidUtils.newArrayList();
		if (!AndroidUtils.isEmptyArray(split.first)) {
			Collection<String> threadIds = pocManager.findThreadIds(AndroidUtils.listOf(split.first));
			allThreadIds.addAll(threadIds);
		}
		if (!AndroidUtils.isEmptyArray(split.second)) {
			Collection<String> draftThreadIds = model.findAllThreadIds(AndroidUtils.listOf(split.second));
			allThreadIds.addAll(draftThreadIds);
		}

		List<String> durableContentKeys = AndroidUtils.newArrayList();

		// The queries and the RowTrackings updates run under FolderCounter.lock, so other holders
		// of that lock never see tracking entries for only part of these rows.
		synchronized (com.elmelia.cache2.FolderCounter.lock) {
			List<com.elmelia.poc.MessageFlagsRow> rows = pocManager.findThreadSummariesForEmail(
					host, folder, allThreadIds);
			for (com.elmelia.poc.MessageFlagsRow row : rows) {
				// Rows from the offline store get prefix "1" and rows from the draft model get
				// prefix "2", so equal row ids from the two stores give distinct keys and tracking
				// entries.
				String key = PairKey.joinWithInt("1", row.id);
				com.elmelia.cache2.RowTracking tracking = new com.elmelia.cache2.RowTracking(key, row.threadId,
						row.seen, row.flagged, row.answered);
				com.elmelia.cache2.RowTrackings.put(key, tracking);
				durableContentKeys.add(key);
			}

			// The draft model's rows are read only when notes is set; otherwise just the offline
			// store's keys are returned.
			if (notes) {
				List<com.elmelia.poc.MessageFlagsRow> draftRows = model.loadFolderMessagesBatch(
						268435459, allThreadIds);
				for (com.elmelia.poc.MessageFlagsRow row : draftRows) {
					String key = PairKey.joinWithInt("2", row.id);
					com.elmelia.cache2.RowTracking tracking = new com.elmelia.cache2.RowTracking(key, row.threadId,
							row.seen, row.flagged, row.answered);
					com.elmelia.cache2.RowTrackings.put(key, tracking);
					durableContentKeys.add(key);
				}
			}
		}
		return durableContentKeys;
	}

	public static Address[] getAllRecipients(Message message)
			throws MessagingException {
		if (message instanceof MimeMessage) {
			MimeMessage mm = (MimeMessage) message;
			// TO, CC and BCC only, as Message.getAllRecipients gives them; MimeMessage would add
			// the newsgroups.
			List<Address> all = AndroidUtils.newArrayList();
			for (Message.RecipientType type : new Message.RecipientType[] { Message.RecipientType.TO,
					Message.RecipientType.CC, Message.RecipientType.BCC }) {
				Address[] a = mm.getRecipients(type);
				if (a != null) {
					Collections.addAll(all, a);
				}
			}
			return all.isEmpty() ? null : all.toArray(new Address[all.size()]);
		} else {
			return message.getAllRecipients();
		}
	}

	public static long getPathSize(String source) {
		return AndroidUtils.sizeOfPath(source);
	}

	public static WebViewClientChain getWebViewClient(WebView webView) {
		WebViewClientChain chain;
		// Each WebView gets exactly one chain, kept in its view tags and installed as its
		// WebViewClient, so repeated calls add to the same chain. A tag of any other type raises
		// UnexpectedException.
		Object m = ViewTags.get(webView, "webViewClientMultiplier");
		if (m instanceof WebViewClientChain) {
			chain = (WebViewClientChain) AndroidUtils.castUnchecked(m);
		} else {
			if (m != null) {
				throw new UnexpectedException(m);
			}
			chain = new WebViewClientChain();
			ViewTags.put(webView, "webViewClientMultiplier", chain);
			webView.setWebViewClient(chain);
		}
		return chain;
	}

	private static com.elmelia.mail.MailStore getMailStore() {
		return DependencyLocator.getInstance3(com.elmelia.mail.MailStore.class);
	}

	public static com.elmelia.history.HistoryStore getHistoryStore() {
		return DependencyLocator.getInstance3(com.elmelia.history.HistoryStore.class);
	}

	/**
	 * True when any cause in the chain is one of the listed network failures.
	 */
	public static boolean isConnectionError(Exception e) {
		if (ThrowableUtils
				.hasCauseOfType(e, DisconnectedException.class)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(e, ConnectException.class)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(e, NoRouteToHostException.class)) {
			return true;
		}

		if (ThrowableUtils
				.hasCauseOfType(e, PortUnreachableException.class)) {
			return true;
		}

		if (ThrowableUtils
				.hasCauseOfType(e, UnknownHostException.class)) {
			return true;
		}

		if (ThrowableUtils
				.hasCauseOfType(e, SocketTimeoutException.class)) {
			return true;
		}

		return false;
	}

	public static List<File> listFilesRecursive(File file) {
		return AndroidUtils.listFiles(file);
	}

	public static void showPopupMenu(View view,
			List<ToolbarItem> commonActions,
			PopupMenu.OnMenuItemClickListener listener) {
		Context context = view.getContext();
		PopupMenu popup = new PopupMenu(context, view);
		// Items are added in list order, all in group 0 with order 0, so they appear as listed.
		// Each item's id is what the click listener receives.
		for (ToolbarItem i : commonActions) {
			android.view.MenuItem add = popup.getMenu().add(0, i.id, 0, i.title);
			add.setIcon(i.iconRes);
		}
		popup.setOnMenuItemClickListener(listener);
		popup.show();
	}

	public static void resetFolderState(String uid) {
		final MessageDraft message = com.elmelia.models.MessageStores.getSentFolder().find(uid);

		// Resetting the message id and attachment ids means the outbox save does not reuse the
		// sent copy's ids. The date is then set to now.
		message.id = -1;

		for (com.elmelia.models.Attachment2 a : message.attachments) {
			a.databaseId = -1;
		}

		message.date = getCurrentDate();
		com.elmelia.models.MessageStores.getOutboxFolder().save(message);
		notifyModelsChanged();
	}

	public static void setPaddingBottom(View root, int paddingBottom) {
		int left, top, right;
		left = root.getPaddingLeft();
		top = root.getPaddingTop();
		right = root.getPaddingRight();
		root.setPadding(left, top, right, paddingBottom);
	}

	public static Uri copyUriToLocal(Uri uri) {
		File local = getFileFor(UriFiles.toFileKey(uri));
		try {
			copyUri(uri, local);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return fileToUri(local);
	}

	public static String getFileKey(File f) {
		return AttachmentDownloader.getKey(f);
	}

	private static void saveFolder(String account,
			final com.elmelia.poc.FolderRecord folder) {
		com.elmelia.poc.FolderDatabase database = DependencyLocator
				.getInstance3(com.elmelia.poc.FolderDatabase.class);
		database.saveFolder(account, folder);
	}

	public static void runAndObserve(ObservableEvent o, final Runnable r) {
		o.addObserver(new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				r.run();
			}
		});
		// The observer is registered before the first run, so a change made during that run still
		// triggers it. The first run shows the current state at once.
		r.run();
	}

	public static LayerDrawable newLayerDrawable(Drawable... drawables) {
		return new LayerDrawable(drawables);
	}

	public static String getSpamServer(String emailHeader) {
		if (AndroidUtils.isEmptyString(emailHeader)) {
			return null;
		}

		String ip;
		// When sShowAll is set, a fixed address is returned without parsing the header.
		if (sShowAll) {
			ip = "203.0.113.40";
		} else {
			ip = com.elmelia.spam.IpExtractor.extractIp(emailHeader);
		}

		return ip;
	}

	public static int getSdkVersion() {
		// -1 marks a value that has not been read yet. Concurrent first calls just parse the same
		// SDK value twice.
		if (cachedId == -1) {
			cachedId = Integer.parseInt(Build.VERSION.SDK);
		}
		return cachedId;
	}

	public static String chooseName(String folder, String folderName) {
		// An explicit display name wins. Local, special and root folders get their name from the
		// folder path; any other folder shows its raw path.
		if (!StringUtils.isNullOrEmpty(folderName)) {
			return folderName;
		}
		boolean noTranslation = com.elmelia.mail.FolderUtils
				.isLocalOrSpecialFolder(folder)
				|| com.elmelia.mail.FolderUtils.isRootFolder(folder);
		if (noTranslation) {
			return com.elmelia.models.FolderNames.getFolderNameByPath(folder);
		}
		return folder;
	}

	public static RecentEntries getRecentEntries() {
		if (cachedRecentEntries == null) {
			cachedRecentEntries = DependencyLocator.getInstance3(RecentEntries.class);
		}
		return cachedRecentEntries;
	}

	public static com.elmelia.filter.SortMode getFilter(String email,
			String folder) {
		return getFilterWithFlag(email, folder, false);
	}

	public static boolean isIgnoreEncryptionIfCanNotEncrypt() {
		return Preferences.get().ignoreEncryptionIfCanNotEncrypt;
	}

	public static boolean isLightColor(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		int dw = 128 - r;
		dw += 128 - g;
		dw += 128 - b;

		return dw < 0;
	}

	public static int getPendingCount() {
		return countB;
	}

	public static void refreshAccount(final String email) {
		refreshAccountWith(email, Listeners.EMPTY_RUNNABLE);
	}

	public static void setDialogSize(Activity activity) {
		// 0.85714287 is 6/7, so the window gets about 86% of the available width and height.
		WindowLayoutUtils.setRelativeSize(activity, 0.85714287F, 0.85714287F);
	}

	public static void setPaddingLeft(View root, int paddingLeft) {
		int right, top, bottom;
		right = root.getPaddingRight();
		top = root.getPaddingTop();
		bottom = root.getPaddingBottom();
		root.setPadding(paddingLeft, top, right, bottom);
	}

	public static <T> long sumOf(Collection<T> collection,
			Converter<T, Long> get) {
		return AndroidUtils.sumLong(collection, get);
	}

	public static String fileToUriString(File file) {
		return String.format("file://%s", file.getPath());
	}

	public static void hidePreference2(PreferenceGroup preferenceScreen,
			Preference preference) {
		boolean ok = preferenceScreen.removePreference(preference);
		if (!ok) {
			throw new RuntimeException("Can't hide preference.");
		}
	}

	/**
	 * The runnable runs once immediately and then again on every change of source.
	 */
	public static <T> void observeAndRun(ObservableValue2<T> source,
			final Runnable runnable) {
		source.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				runnable.run();
			}
		});
		runnable.run();
	}

	public static Shape createLetterShape(final String letter,
			final int backgroundColor) {
		// The create tracker covers only building the paints and the Shape. Drawing happens later
		// and is timed by drawShapeTracker in draw().
		MessageListDiagnostics.createShapeTracker.begin();
		try {
			final Paint paintBackground = new Paint();
			paintBackground.setAntiAlias(true);
			paintBackground.setColor(backgroundColor);
			paintBackground.setStyle(Paint.Style.FILL);

			final TextPaint paintText = new TextPaint();
			paintText.setColor(Color.WHITE);
			paintText.setTextAlign(Paint.Align.CENTER);
			paintText.setAntiAlias(true);

			return new Shape() {
				@Override
				public void draw(Canvas canvas, Paint paint) {
					MessageListDiagnostics.drawShapeTracker.begin();
					try {
						// The radius comes from the width alone, so the circle fills the bounds
						// only when the shape is square.
						float radius = getWidth() / 2.0F;

						canvas.drawCircle(radius, radius, radius,
								paintBackground);
						if (AndroidUtils.isNotEmptyString(letter)) {
							paintText.setTextSize(radius);

							Rect rect = new Rect();
							paintText.getTextBounds(letter, 0,
									AndroidUtils.lengthOfSequence(letter),
									rect);

							// The baseline is set half the glyph height below the centre so the
							// letter sits vertically centred. With width 48: radius 24, text size
							// 24, bounds 17 high, baseline at 8 + 24 = 32.
							canvas.drawText(letter, radius,
									rect.height() / 2 + radius, paintText);
						}
					} finally {
						MessageListDiagnostics.drawShapeTracker.end();
					}
				}
			};
		} finally {
			MessageListDiagnostics.createShapeTracker.end();
		}
	}

	public static void doNothing() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] findValue(Object[] array, String name) {
		int length = array.length / 2;
		for (int i = 0; i < length; i++) {
			int j = i * 2;
			String key = (String) array[j];
			if (AndroidUtils.equal(key, name)) {
				return (T[]) new Object[] { array[j + 1] };
			}
		}
		return (T[]) new Object[] {};
	}

	public static com.elmelia.disposition.DispositionRepository getDispositionManager() {
		return DependencyLocator
				.getInstance3(com.elmelia.disposition.DispositionRepository.class);
	}

	public static Exception findConnectionError(List<Exception> errors) {
		for (Exception e : errors) {
			if (isNetworkException(e)) {
				return e;
			}
		}
		return null;
	}

	public static com.elmelia.filter.SortMode getFilterWithFlag(
			String email, String folder, boolean realFolder) {
		return getFilterManager().getParamsCached(email, folder, realFolder).sortMode;
	}

	public static <K> int incrementCount(Map<K, Integer> data, K folder) {
		return addToCount(data, folder, 0, 1);
	}

	public static boolean isFeatureEnabled() {
		return true;
	}

	public static int getTotalCount() {
		return countA + countD;
	}

	public static void refreshAccountWith(final String email,
			final Runnable runnable) {
		Track.me("ConnectionManagement", "onRefresh(%s)", email);
		com.elmelia.connectionmanagement.ConnectionController connection = getConnection(email);
		// The runnable always runs: through the connection's refresh when one exists for the
		// email, otherwise right away.
		if (connection != null) {
			connection.onRefresh(runnable);
		} else {
			runnable.run();
		}
	}

	public static void initLogging() {
		ToastUtils.showShort(Strings.restartNotice());
		ActivityRestarter.restart();
	}

	public static void setPaddingRight(View root, int paddingRight) {
		int left, top, bottom;
		left = root.getPaddingLeft();
		top = root.getPaddingTop();
		bottom = root.getPaddingBottom();
		root.setPadding(left, top, paddingRight, bottom);
	}

	public static MailMessage runChannelTask(com.elmelia.channels.ServiceFacade facade,
			MailMessage request) throws Exception {
		MailMessage response;
		try {
			response = facade.syncCall2(request);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

		// A response carrying an error (the service hands a failure back under exception) is
		// rethrown through throwError; only error-free responses are returned.
		if (!response.isSuccess()) {
			response.throwError();
		}
		return response;
	}

	protected static void runOnUi(ActivityHost activityHost,
			final String message) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ToastUtils.showShort(message);
			}
		};
		activityHost.post(r);
	}

	public static void bindStateDrawables(final BooleanFlags flags,
			final EditText editText, Drawable checked, Drawable unchecked,
			final CheckedStates.VisibilityListener listener) {
		final StateListDrawable m = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the catch-all empty state
		// must be added after the specific one, or it would always win.
		m.addState(new int[] { android.R.attr.state_checked }, checked);
		m.addState(new int[] {}, unchecked);

		// ARGB 0x80808080, a half-transparent grey laid over the normal image while the field is
		// pressed.
		ColorDrawable colorDrawable = new ColorDrawable(-2139062144);
		final LayerDrawable d = new LayerDrawable(new Drawable[] { m,
				colorDrawable });

		final StateListDrawable s = new StateListDrawable();
		s.addState(new int[] { android.R.attr.state_pressed }, d);
		s.addState(new int[] {}, m);

		// addObserverAndNotify calls update at once, so the edit style is applied before the first
		// change of flags.enabled.
		addObserverAndNotify(flags.enabled, new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				AppUtils.updateEditStyle(flags, editText, s);
			}
		});

		flags.disabled.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				boolean checked = AppUtils.isChecked(flags, s);
				listener.onChanged(checked);
			}
		});

		applyStateDrawable(flags, editText, s);
		applyCheckedState(flags, s);
	}

	public static <T> void runWithListener(com.elmelia.eventing.EventBus2 eventBus,
			ObservableValue<T> holder, Runnable r) {
		// r runs once now and again on each holder change and on each event bus publication.
		holder.addListener(r);
		eventBus.subscribe(r);

		r.run();
	}

	public static <T, Key> Map<Key, T> toMap(List<T> list, Converter<T, Key> key) {
		Map<Key, T> map = AndroidUtils.newHashMap();
		for (T t : list) {
			map.put(key.get(t), t);
		}
		return map;
	}

	public static <T, Key, Value> Map<Key, Value> toMap(List<T> list,
			Converter<T, Key> key, Converter<T, Value> value) {
		Map<Key, Value> map = AndroidUtils.newHashMap();
		for (T t : list) {
			Key k = key.get(t);
			Value v = value.get(t);
			// On a duplicate key, the later element's value replaces the earlier one.
			map.put(k, v);
		}
		return map;
	}

	public static void fetchHeaders(final Folder folder, Message... messages)
			throws MessagingException {
		FetchProfile profile = new FetchProfile();
		// The full profile fetches all headers. The short profile fetches only the listed headers
		// along with envelope, flags, size and UID.
		if (fullFetch) {
			// fetch whole header and envelope.
			profile.add(FetchProfile.Item.CONTENT_INFO);
			profile.add(FetchProfile.Item.ENVELOPE);
			profile.add(FetchProfile.Item.FLAGS);
			profile.add(IMAPFolder.FetchProfileItem.SIZE);
			profile.add(IMAPFolder.FetchProfileItem.HEADERS);
			profile.add(UIDFolder.FetchProfileItem.UID);
		} else {
			profile.add(FetchProfile.Item.CONTENT_INFO);
			profile.add(FetchProfile.Item.ENVELOPE);
			profile.add(FetchProfile.Item.FLAGS);
			profile.add(IMAPFolder.FetchProfileItem.SIZE);
			profile.add(UIDFolder.FetchProfileItem.UID);
			profile.add("From");
			profile.add("To");
			profile.add("Cc");
			profile.add("Bcc");
			profile.add("Reply-To");
			profile.add("Received");
		}
		// All requested items for all messages are fetched in one call, not loaded separately as
		// each message is read.
		folder.fetch(messages, profile);

	}

	public static Bitmap getAttachmentPreviewBitmap(String contentType,
			String filePath, float width, float height) throws IOException {
		Track.me("Attachments", "Utils.getAttachmentPreviewBitmap()");

		if (com.elmelia.mail.MailTypes.isBitmapDecodable(contentType)) {
			Bitmap fullSizeBitmap = BitmapFactory.decodeFile(filePath);

			float ratio = computeScale(fullSizeBitmap.getWidth(),
					fullSizeBitmap.getHeight(), width, height);

			Rect rect = new Rect(0, 0, (int) (width * ratio),
					(int) (height * ratio));
			// Bitmap.createBitmap throws if the crop extends past the decoded image, so width *
			// ratio and height * ratio must fit inside fullSizeBitmap; the crop is always taken
			// from the top-left corner.
			return Bitmap.createBitmap(fullSizeBitmap, rect.left,
					rect.top, rect.width(), rect.height());
		} else {
			BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(
					filePath, false);

			float ratio = computeScale(regionDecoder.getWidth(),
					regionDecoder.getHeight(), width, height);

			Rect rect = new Rect(0, 0, (int) (width * ratio),
					(int) (height * ratio));
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// inSampleSize takes the ratio truncated to an int, and BitmapFactory treats values of
			// 1 or less as no subsampling. A ratio of 2.7 decodes every second pixel; a ratio of
			// 0.5 decodes at full size.
			bitmapOptions.inSampleSize = (int) ratio;
			return regionDecoder.decodeRegion(rect, bitmapOptions);
		}
	}
	private static AttachmentFileSaver attachmentFileSaver;
	public static final int SDK_HONEYCOMB = 11;
	public static final int SDK_ICE_CREAM_SANDWICH = 14;
	private static ModelStore modelStore;
	public static final boolean TRACE_ENABLED = false;
	private static String sCachedString;
	public static Runnable pendingAction;
	private static ContactsStore contactsStore;
	private static LookupTable lookupTable;
	private static Context sContext;
	public static DiagnosticsLog diagnosticsLog;
	private static File storageFile;
	private static boolean sActive = true;
	public static NavigationTarget navigationTarget = NavigationTarget.GoToInbox;
	public static boolean debugMode = false;
	public static final boolean UNRESTRICTED_BUILD = unrestrictedBuild = !AppConstants.isRestricted;
	private static ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
	public static boolean sDefaultEnabled = true;

	/**
	 * True only while dontTalkToServer is set in the current thread's map.
	 */
	public static boolean isUiThreadBusy() {
		return ThreadLocalMap.getValue(ExtraKeys.dontTalkToServer) != null;
	}

	public static NetworkSnapshot getNetworkService() {
		NetworkStatus actual = DependencyLocator.getInstance3(NetworkStatus.class);
		return actual.getSnapshot2();
	}

	/**
	 * Created lazily under the class lock. defaultHeaders is a static field set during class
	 * initialization, so it is already filled in when this runs.
	 */
	public static SpamPurchasePlugin getJunkFilter() {
		synchronized (AppUtils.class) {
			if (junkFilter == null) {
				junkFilter = new SpamPurchasePlugin(defaultHeaders);
			}
		}

		return junkFilter;
	}

	public static boolean showSentInConversations() {
		return Preferences.get().showSentInConversations;
	}

	/**
	 * On API 26 and later, the check is by thread name "main". On older versions it is by thread
	 * id 1.
	 */
	public static boolean isMainThread2() {
		Thread currentThread = Thread.currentThread();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			if (AndroidUtils.equal(currentThread.getName(), "main")) {
				return true;
			}
		} else {
			if (currentThread.getId() == 1) {
				return true;
			}
		}

		return false;
	}

	/**
	 * With no attachments, the listener gets CommonListeners.folders right away. done runs even if
	 * the listener throws.
	 */
	public static void loadAttachments(final ActivityHost activity, final List<Attachment2> attachments,
			final ItemsListener listener, final Runnable done) {
		if (AndroidUtils.isEmptyList(attachments)) {
			try {
				listener.onItemsLoaded(CommonListeners.folders);
			} finally {
				done.run();
			}

			return;
		}

		new BackgroundTask(activity) {
			@Override
			protected void prepare() throws Exception {
				AttachmentUtils.loadAll(attachments);
			}

			@Override
			protected void doWork() throws Exception {
				listener.onItemsLoaded(attachments);
			}

			// The user may choose to go on without attachments. The listener then gets
			// CommonListeners.folders, the same as the empty case.
			@Override
			protected void onError(Exception error) {
				Track.it(error);

				Runnable replyWithoutAttachments = new Runnable() {
					@Override
					public void run() {
						listener.onItemsLoaded(CommonListeners.folders);
					}
				};

				Runnable noAction = com.jalnetor.commons.Listeners.EMPTY_RUNNABLE;

				String text1 = Strings.keepString("Can't load attachments or embedded images.");
				String text2 = Strings.keepString("Would you like to reply without them?");

				DialogUtils.confirm(activity.getContext(), text1, text2, replyWithoutAttachments, noAction);
			}

			@Override
			protected void onDone() {
				done.run();
			}
		}.start();
	}

	public static void refreshAll() {
		refreshAllAccounts(com.jalnetor.commons.Listeners.EMPTY_RUNNABLE);
	}

	/**
	 * This method never returns normally. An exception that is already of the given type is
	 * rethrown as is. Otherwise it is wrapped in a new instance of that type, which needs a
	 * constructor taking Exception. Any reflection failure there becomes UnexpectedException.
	 */
	public static <T extends Exception> void throwIfInstanceOf(Exception e, Class<T> klass) throws T {
		if (ReflectionUtils.isInstance(e, klass)) {
			throw (T) e;
		} else {
			try {
				throw ReflectionUtils.newInstance(klass, Exception.class, e);
			} catch (SecurityException error) {
				throw new UnexpectedException(error);
			} catch (NoSuchMethodException error) {
				throw new UnexpectedException(error);
			} catch (IllegalArgumentException error) {
				throw new UnexpectedException(error);
			} catch (InstantiationException error) {
				throw new UnexpectedException(error);
			} catch (IllegalAccessException error) {
				throw new UnexpectedException(error);
			} catch (InvocationTargetException error) {
				throw new UnexpectedException(error);
			}
		}
	}

	public static void setTopPadding(View v, int topPadding) {
		v.setPadding(v.getPaddingLeft(), topPadding, v.getPaddingRight(), v.getPaddingBottom());
	}

	public static MailMessage sendViaChannel(String account, MailMessage m) throws Exception {
		ServiceFacade serviceFacade = new ServiceFacade(account);
		return runChannelTask(serviceFacade, m);
	}

	public static void logDebug(String s) {
		ToastUtils.showShort(s);
	}

	/**
	 * The submenu itself uses id 0. Each entry keeps its own id and intent.
	 */
	public static SubMenu addToolbarSubMenu(Menu menu, Drawable icon, String title, List<ToolbarItem> items) {
		SubMenu sub = menu.addSubMenu(0, 0, 0, title);
		sub.setIcon(icon);

		for (ToolbarItem i : items) {
			MenuItem item = sub.add(0, i.id, 0, i.title);
			item.setIntent(i.intent);
		}

		return sub;
	}

	public static void scrollToAndFocus(final ScrollView scroll, final View focus, final EditText focusView) {
		int offset = -DpUtils.dpToPx(40);
		ScrollUtils.scrollToView(scroll, focus, offset);
		focusView.requestFocus();
	}

	public static <T, Key, Value> Map<Key, Value> indexByNames(List<T> source, String property1, String property2) {
		Converter<T, Key> property1Getter = com.elmelia.utils.AppUtils.<T, Key> getSandbox(property1);
		Converter<T, Value> property2Getter = com.elmelia.utils.AppUtils.<T, Value> getSandbox(property2);
		return toMap(source, property1Getter, property2Getter);
	}

	/**
	 * Returns the first match in list order, or null when nothing matches.
	 */
	public static IdentityInfo findFirstMatching(List<IdentityInfo> identities,
			Converter<IdentityInfo, Boolean> matches) {
		for (IdentityInfo i : identities) {
			if (matches.get(i)) {
				return i;
			}
		}

		return null;
	}

	public static PartialAttachmentDao getPartialService() {
		return DependencyLocator.getInstance3(PartialAttachmentDao.class);
	}

	/**
	 * A live status from the download cache is preferred. The snapshot is built from the
	 * attachment only when the cache has none.
	 */
	public static AttachmentSnapshot getAttachmentInfo(Attachment2 att) {
		AttachmentSnapshot snapshot = getStatusCache().getStatus(att.databaseId);
		if (snapshot == null) {
			snapshot = AttachmentSnapshot.fromAttachment(att);
		}
		return snapshot;
	}

	private static DownloadStatusCache getStatusCache() {
		return DownloadStatusCache.getInstance();
	}

	public static List<Bookmark> getBookmarksWithNewMail() {
		List<Bookmark> r = AndroidUtils.newArrayList();

		List<NotificationData> items = getNewMailItems();
		for (NotificationData i : items) {
			Bookmark b = toBookmark(i);
			r.add(b);
		}

		return r;
	}

	public static List<NotificationEntry> getNewMailRows() {
		List<NotificationEntry> r = AndroidUtils.newArrayList();

		List<NotificationRow2> items = NotificationsCache.getInstance().getRows();
		for (NotificationRow2 i : items) {
			NotificationEntry e = new NotificationEntry();
			e.email = i.email;
			e.path = i.path;
			r.add(e);
		}

		return r;
	}

	/**
	 * A stored config takes precedence over the prober. A null state gives null.
	 */
	public static ProbeResult getAutoconfigFromAccount(DiscoveryState state) {
		if (state == null) {
			return null;
		}
		if (state.config != null) {
			return convertAutoconfig(state.config);
		} else {
			return getAutoconfigFromServer(state.prober);
		}
	}

	/**
	 * Returns the first TLS server found, or null when there is none or no prober.
	 */
	public static ProbeResult getAutoconfigFromServer(ServerProber probe) {
		if (probe == null) {
			return null;
		}
		return AndroidUtils.firstOrNull(probe.tlsServers);
	}

	public static <K, O> Map<K, O> indexBy2(List<O> keys, Converter<O, K> keyGetter) {
		return AndroidUtils.<K, O> indexByKeyList(keys, keyGetter);
	}

	public static Set<String> toStringSet(String[] strings) {
		return AndroidUtils.copySet(AndroidUtils.listOf(strings));
	}

	public static boolean isMaxSendAttemptsExceeded(Exception e) {
		return ThrowableUtils.hasThrowable(e, MaxSendAttemptsCountExceededException.class);
	}

	/**
	 * Every account shares one countdown sized to the account list, so the count must match the
	 * number of refreshAccountWith calls below.
	 */
	public static void refreshAllAccounts(Runnable onDone) {
		List emails = AccountList.getAccountEmails();
		if (Track.isEnabled("ConnectionManagement")) {
			Track.me("ConnectionManagement", "onRefreshAll([%s])", StringUtils.join(emails, ", "));
		}
		// Counts down once per account before handing over to onDone.
		CountDownRunnable countDown = new CountDownRunnable(AndroidUtils.size(emails), onDone) {
			@Override
			public void run() {
				Track.me("ConnectionManagement", "Refresh completed for one more account...");
				super.run();
			}
		};
		for (String email : (List<String>) emails) {
			refreshAccountWith(email, countDown);
		}
	}

	public static void runIfNotNull(Runnable runnable) {
		if (runnable != null) {
			runnable.run();
		}
	}

	public static void setPragma(Database db, String name, String value) {
		Query query = new Query(db).sql("PRAGMA " + name);
		RowReader reader = Readers.STRING;
		if (StringUtils.equalsIgnoreCase(query.scalar(reader), value)) {
			return;
		}
		new Query(db).sql("PRAGMA " + name + "=" + value).scalar(reader);
		// Read the pragma back to make sure the new value took effect.
		if (!StringUtils.equalsIgnoreCase(new Query(db).sql("PRAGMA " + name).scalar(reader), value)) {
			throw new RuntimeException(String.format("Failed to set '%s=%s'.", name, value));
		}
	}

	/**
	 * Always records the UID of the message at index 0 as the last seen UID for this account and
	 * folder. It does so even when that UID is null, when the folder is not tracked, or when
	 * notifying throws. Notification happens only for a tracked folder whose UID is newer than the
	 * one stored before.
	 */
	public static void checkForNewMessages(String account, String path, Folder folder)
			throws MessageRemovedException, MessagingException {
		ConnectionCache cache = DependencyLocator.getInstance3(ConnectionCache.class);
		IMAPMessage message = getMessageAt(folder, 0);
		getMessageAt(folder, 1);
		ImapUid uid = wrapMessage(folder, message);
		if (uid == null) {
			cache.putLastUid(account, path, uid);
			return;
		}
		try {
			if (!cache.isTracking(account, path)) {
				return;
			}
			if (isNewerUid(uid, cache.getLastUid(account, path))) {
				notifyNewMessage(account, path, folder, message, uid);
			}
		} finally {
			cache.putLastUid(account, path, uid);
		}
	}

	/**
	 * Checks are tried in order. First a disconnect cause, then a general network error. Then an
	 * XML stream error whose nested exception is EOFException, meaning the stream was cut short.
	 * Last, an EWS HTTP error that also carries a connection-not-established or IOException cause.
	 */
	public static boolean isNetworkException(Exception e) {

		if (ThrowableUtils.hasCauseOfType(e, NetworkDisconnectedException.class)) {
			return true;
		}

		if (ThrowableUtils.isNetworkError(e)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(e, XMLStreamException.class)) {
			XMLStreamException xse = ThrowableUtils.findCause(e, XMLStreamException.class);
			if (xse != null) {
				if (xse.getNestedException() instanceof EOFException) {
					return true;
				}
			}
		}

		if (ThrowableUtils.hasCauseOfType(e, EWSHttpException.class)) {
			if (ThrowableUtils.hasCauseOfType(e, ConnectionNotEstablishedException.class)) {
				return true;
			}
			if (ThrowableUtils.hasCauseOfType(e, IOException.class)) {
				return true;
			}
		}

		return false;
	}

	public static MimeMessage readMimeMessage(File file) throws IOException, MessagingException {
		boolean disableBuffers = false;
		return readMimeFile(file, disableBuffers);
	}

	/**
	 * The stream stays open while the message is in use: the message holds it, as the parsed
	 * message keeps only streams into the file, which the stream, once collected, closes. It is
	 * closed when parsing fails.
	 */
	public static MimeMessage readMimeFile(File file, boolean disableBuffers) throws IOException, MessagingException {
		SharedFileInputStream in = new SharedFileInputStream(file);
		try {
			return new MimeMessage(null, in) {
				private final SharedFileInputStream source = in;
			};
		} catch (MessagingException e) {
			in.close();
			throw e;
		}
	}

	/**
	 * The message is parsed with a null Session.
	 */
	public static MimeMessage toMimeMessage(InputStream in) throws IOException, MessagingException {
		return new MimeMessage((Session) null, in);
	}

	public static void openAppSettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		String packageUri = "package:" + AppUtils.getLabel();
		Uri uri = Uri.parse(packageUri);
		intent.setData(uri);
		activity.startActivityForResult(intent, 47);
	}

	/**
	 * Properties cannot hold null values, so a null value removes the key.
	 */
	public static void setOrRemoveProperty(Properties envProperties, String key, String value) {
		if (value == null) {
			envProperties.remove(key);
		} else {
			envProperties.setProperty(key, value);
		}
	}

	public static SyncRegistry getSecondService2() {
		return DependencyLocator.getInstance3(SyncRegistry.class);
	}

	public static void performAction(String path) {
		AndroidUtils.touchPath2(path);
	}

	/**
	 * The caller's stack trace is formatted only when WebViewUrls tracing is on.
	 */
	public static void addWebViewClient2(WebView w, WebViewClient client) {
		if (Track.isEnabled("WebViewUrls")) {
			Track.me("WebViewUrls", "getMultiplier(%s).addWebViewClient(%s)", w, client);
			Track.me("WebViewUrls", "%s", StackTraces.formatStackTrace(StackTraces.findCallerElements(3, StackTraces.class)));
		}
		getWebViewClient(w).addClient(client);
	}

	/**
	 * A MessagingException passes through unchanged. Any other exception is wrapped with a null
	 * message, and the original stays as the cause.
	 */
	public static MailMessage sendMessage(MailMessage mailMessage) throws MessagingException {
		try {
			return LocalSessionController.getInstance().process(mailMessage);
		} catch (Exception e) {
			if (e instanceof MessagingException) {
				throw (MessagingException) e;
			} else {
				throw new MessagingException(null, e);
			}
		}
	}

	public static ToolbarItem newToolbarItem(int id, String title) {
		ToolbarItem g = new ToolbarItem();
		g.id = id;
		g.title = title;
		return g;
	}

	public static ToolbarItem newToolbarItemWithCode(int id, String title, int iconRes) {
		ToolbarItem g = new ToolbarItem();
		g.id = id;
		g.title = title;
		g.iconRes = iconRes;
		return g;
	}

	public static <Obj, Prop> Obj findBy(List<Obj> haystack, Prop needle, Converter<Obj, Prop> getter) {
		return AndroidUtils.<Obj, Prop> findFirstEqual(haystack, needle, getter);
	}

	public static List<View> findViewsById(Activity activity, int id) {
		View v = AppUtils.getContentView(activity);
		if (v == null) {
			return AndroidUtils.emptyList();
		}
		return AppUtils.findViewsRecursive(v, id);
	}

	public static String getBaseType(Message message) throws javax.mail.internet.ParseException, MessagingException {
		return getContentType(message).getBaseType();
	}

	public static String getDraftsFolder(String account) {
		return getAccountPreferences(account).draftsFolder;
	}

	public static NavItem findNavItem(List<NavItem> items, String key) {
		return AndroidUtils.findFirstEqual(items, key, FieldGetters.navItemKey);
	}

	/**
	 * Fills both the {product} and {support-email} placeholders in the resource string.
	 */
	public static String getProductString(int resId) {
		return StringUtils.replace(StringUtils.replace(AndroidUtils.getResources().getString(resId), "{product}",
				getCachedString()), "{support-email}", getDeveloperEmail());
	}

	public static <A, B, C> TripleTable<A, B, C> newTripleTable() {
		return new TripleTable<>();
	}

	/**
	 * A missing previous UID, or a changed uidValidity, counts as newer whatever the numbers are.
	 * Example: last (validity 5, uid 100) and current (5, 101) is newer; (5, 100) again is not;
	 * (6, 3) is newer because validity changed.
	 */
	private static boolean isNewerUid(ImapUid current, ImapUid last) {
		return last == null || last.uidValidity != current.uidValidity || last.uid < current.uid;
	}

	public static int colorForString(String s) {
		MessageListDiagnostics.diagnosticD.begin();
		try {
			int colors[] = new int[] { -2407369, -1499549, -6543440, -10011977, -12627531, -12417548, -16540699,
					-16738393, -16738680, -15753896, -9920712, -1086464, -43230, -9079435, };

			// Null or empty text gets a fixed fallback color instead of a palette entry. The
			// diagnostics end() in finally still runs on this early return.
			if (AndroidUtils.isEmptyString(s)) {
				return 0xFFCCCCCC;
			}
			// The hash picks one of the 14 palette entries, so the same string always gets the
			// same color. Example: a hash code of 30 gives index 30 % 14 = 2.
			int index = Math.abs(s.hashCode()) % colors.length;
			return colors[index];
		} finally {
			MessageListDiagnostics.diagnosticD.end();
		}
	}

	public static void addTextChangedListenerToAll(TextWatcher watcher, TextView... views) {
		for (TextView v : views) {
			v.addTextChangedListener(watcher);
		}
	}

	/**
	 * The finally block reports the job description only when refreshAfter equals true. It reports
	 * whether the job succeeded or threw.
	 */
	public static MailMessage executeService(TaskStep job, MailMessage mailMessage) throws MessagingException {
		try {
			return job.execute(mailMessage);
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(e.getMessage(), e);
		} finally {
			Boolean refreshAfterJob = mailMessage.refreshAfter;
			if (AndroidUtils.equal(refreshAfterJob, true)) {
				reportEvent(job.getDescription());
			}
		}
	}

	public static void openUrlForResult(Activity activity, String url, int requestCode) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * Only SecurityException from notify is logged and swallowed. Any other exception reaches the
	 * caller.
	 */
	public static void notifySafely(NotificationManager manager, int id, Notification notification) {
		if (Track.isEnabled("Notifications")) {
			Track.me("Notifications", "NotificationManager.notify(%s, %s)", id, dumpNotification(notification, "  "));
		}
		try {
			manager.notify(id, notification);
		} catch (SecurityException e) {
			Track.it(e);
		}
	}

	/**
	 * The view's layout params must be MarginLayoutParams, or the cast throws. The margin is given
	 * in dp and stored in pixels.
	 */
	public static void setRightMargin(View view, int dp) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams(view);
		params.rightMargin = DpUtils.dpToPx(dp);
		view.setLayoutParams(params);
	}

	/**
	 * Waits on the completion task after requesting the sync, so it returns only once that task
	 * completes.
	 */
	public static void syncAndWait(String account, String path) {
		SyncManager manager = DependencyLocator.getInstance3(SyncManager.class);
		CompletionTask task = new CompletionTask();
		manager.requestSync(account, path, task);
		task.waitForCompletion();
	}

	/**
	 * Formatting is skipped when the tag is disabled, so the args are only formatted while
	 * tracing.
	 */
	public static void traceFormatted(String tag, String message, String format, Object[] args) {
		if (Track.isDisabled(tag)) {
			return;
		}
		Track.me(tag, message + ", %s", String.format(format, args));
	}

	public static String describe(Dumpable item) {
		return AndroidUtils.toDebugString(item);
	}

	/**
	 * An error reported in the result is thrown by throwError inside the try. It goes through the
	 * same catch, so anything other than MessagingException reaches the caller wrapped.
	 */
	public static void sendAndCheck(MailMessage mailMessage) throws MessagingException {
		try {
			MailMessage result = LocalSessionController.getInstance().process(mailMessage);
			if (result.error != null) {
				result.throwError();
			}
		} catch (Exception e) {
			if (e instanceof MessagingException) {
				throw (MessagingException) e;
			} else {
				throw new MessagingException(null, e);
			}
		}
	}

	/**
	 * Builds "text (more)." with only the lower-cased "more" clickable. Example: "Saved" becomes
	 * "Saved (more).".
	 */
	public static CharSequence createLinkedText(String s, ClickableSpan span) {
		String more = StringUtils.toLowerCase(Strings.moreText());
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(s);
		builder.append(" (");
		com.jalnetor.commons.spans.SpanUtils.appendClickable(builder, more, span);
		builder.append(").");
		return builder;
	}

	/**
	 * The root view itself is included when its id matches. A null view gives an empty list.
	 */
	public static List<View> findViewsRecursive(View view, int id) {
		if (view == null) {
			return AndroidUtils.emptyList();
		}
		List<View> list = AndroidUtils.newArrayList();
		if (view.getId() == id && !(view instanceof ViewGroup)) {
			list.add(view);
		}
		if (view instanceof ViewGroup) {
			collectViewsById((ViewGroup) view, id, list);
		}
		return list;
	}

	public static Bitmap decodeBitmap(int resId) {
		return BitmapFactory.decodeResource(AndroidUtils.getResources(), resId);
	}

	public static Drawable getDrawable(int resId) {
		return getResources3().getDrawable(resId);
	}

	public static NonSpamRepository getSpamFilter() {
		if (sSpamFilter == null) {
			sSpamFilter = DependencyLocator.getInstance3(NonSpamRepository.class);
		}
		return sSpamFilter;
	}

	/**
	 * The span must be attached to this spannable. getSpanStart and getSpanEnd return -1 for a
	 * detached span, and subSequence then throws.
	 */
	public static CharSequence getSpanText(Spannable spannable, Object span) {
		return spannable.subSequence(spannable.getSpanStart(span), spannable.getSpanEnd(span));
	}

	public static void toggleCheckBox(CheckBox checkbox) {
		checkbox.setChecked(!checkbox.isChecked());
	}

	/**
	 * Keyed by the first element. When keys repeat, the later triple replaces the earlier one.
	 */
	public static <T1, T2, T3> Map<T1, Triple<T1, T2, T3>> indexByKey(List<Triple<T1, T2, T3>> list) {
		Map<T1, Triple<T1, T2, T3>> r = AndroidUtils.newHashMap();
		for (Triple<T1, T2, T3> i : list) {
			r.put(i.first, i);
		}
		return r;
	}

	public static boolean isNewNavigationMode() {
		return Preferences.get().isNewNavigationMode;
	}

	public static MimeMessage readMimeMessageFromPath(String path) throws IOException, MessagingException {
		File file = new File(path);
		return readMimeMessage(file);
	}

	public static void openUrlFromContext(Context context, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	private static LocalFolders localFolders;
	public static int elevationSmall;
	public static int elevationMedium;
	public static int elevationLarge;
	private static VirtualFolderParamsCache filterManager;
	private static PendingCounterRegistry pendingCounters;
	private static GroupStore groupStore;
	private static DraftMessageRepository model;
	private static AccountStore accountStore;

	public static final boolean DISABLED_FLAG = false;

	public static DisplayMode displayMode = DisplayMode.Mode1;
	public static StyleColor styleColor = StyleColor.ColorPrimaryDark;
	public static ListMode listMode = ListMode.Mode2;
	public static boolean optionEnabled = false;
	public static final Stopwatch stopwatch = new Stopwatch();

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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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

	public static boolean isFilterNotEmpty(MailFilter params) {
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
		MailMessage task = TaskFactory2.saveAsEmlToFile(accountEmail, folderFullName, emlFixed);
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
			r.add(t);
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
		return getFilterManager().getParams(
			accountEmail,
			folderAlias
		);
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

	public static MailAction getActionOf(MailMessage task) {
		return task.action;
	}

	/**
	 * Null-safe: two nulls are equal.
	 */
	public static boolean isDifferent(String a, String b) {
		return a == null ? b != null : !a.equals(b);
	}
	public static boolean showSpecialFoldersTitle;
	public static boolean simulateSocketTimeout;
	private static boolean unrestrictedBuild;

	public static final Stopwatch peopleCacheLoad = new Stopwatch();
	public static final Stopwatch peopleCacheReceive = new Stopwatch();
	public static final Stopwatch peopleCacheHasNewMail = new Stopwatch();
	public static final Stopwatch peopleCacheClearHasNewMail = new Stopwatch();

	/**
	 * Adds the non-null items in order.
	 */
	public static void addAllItems(List<String> list, String[] items) {
		if (items == null) {
			return;
		}
		for (String s : items) {
			if (s != null) {
				list.add(s);
			}
		}
	}

	public static <K1, K2, V> app.collections.DoubleKeyMap<K1, K2, V> createHolder() {
		return new app.collections.DoubleKeyMap<K1, K2, V>();
	}

	/**
	 * A new empty file in the app's cache directory.
	 */
	public static File createTempFile() {
		try {
			return File.createTempFile("tmp", null, getContext().getCacheDir());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void deleteFileSilently(File file) {
		if (file != null && file.exists() && !file.delete()) {
			Track.me("Files", "deleteFileSilently: %s was not deleted", file);
		}
	}

	/**
	 * The flag's name: SEEN, FLAGGED, ANSWERED, DELETED, DRAFT, RECENT or USER.
	 */
	public static String getFlagName(javax.mail.Flags.Flag flag) {
		if (flag == javax.mail.Flags.Flag.SEEN) {
			return "SEEN";
		}
		if (flag == javax.mail.Flags.Flag.FLAGGED) {
			return "FLAGGED";
		}
		if (flag == javax.mail.Flags.Flag.ANSWERED) {
			return "ANSWERED";
		}
		if (flag == javax.mail.Flags.Flag.DELETED) {
			return "DELETED";
		}
		if (flag == javax.mail.Flags.Flag.DRAFT) {
			return "DRAFT";
		}
		if (flag == javax.mail.Flags.Flag.RECENT) {
			return "RECENT";
		}
		if (flag == javax.mail.Flags.Flag.USER) {
			return "USER";
		}
		return String.valueOf(flag);
	}

	public static String flagToString(javax.mail.Flags.Flag flag) {
		return getFlagName(flag);
	}

	/**
	 * For logs, e.g. "2024-05-01 13:45:00 Wed". Null gives "null".
	 */
	public static String formatCalendar(Calendar calendar) {
		if (calendar == null) {
			return "null";
		}
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEE", Locale.US);
		f.setTimeZone(calendar.getTimeZone());
		return f.format(calendar.getTime());
	}

	public static String formatStringWithProduct(int resourceId) {
		return getContext().getString(resourceId);
	}

	/**
	 * -1 for a null or empty array.
	 */
	public static int getLastElement(int[] values) {
		if (values == null || values.length == 0) {
			return -1;
		}
		return values[values.length - 1];
	}

	/**
	 * Position of value in items, compared with equals; -1 when absent.
	 */
	public static int indexOf(String[] items, String value) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null ? value == null : items[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 0, 1, ... n-1 for an array of n items.
	 */
	public static Integer[] indices(String[] items) {
		Integer[] r = new Integer[items.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = i;
		}
		return r;
	}

	/**
	 * Sorts the positions in order by the items they point at.
	 */
	public static void sortIndices(Integer[] order, final String[] items, final Comparator<String> comparator) {
		java.util.Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return comparator.compare(items[a], items[b]);
			}
		});
	}

	/**
	 * Rearranges items in place so that items[i] becomes the old items[order[i]].
	 */
	public static void reorder(Integer[] order, String[] items) {
		String[] copy = items.clone();
		for (int i = 0; i < order.length; i++) {
			items[i] = copy[order[i]];
		}
	}

	public static String[] prepend(String[] items, String first) {
		return prepend(items, new String[] { first });
	}

	public static String[] prepend(String[] items, String[] first) {
		String[] r = new String[first.length + items.length];
		System.arraycopy(first, 0, r, 0, first.length);
		System.arraycopy(items, 0, r, first.length, items.length);
		return r;
	}

	public static List<String> listOf(String[] items) {
		return new java.util.ArrayList<String>(java.util.Arrays.asList(items));
	}

	public static String newGuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * A dotted IPv4 address, or an IPv6 address (it contains a colon).
	 */
	public static boolean isIpAddress(String value) {
		if (value == null) {
			return false;
		}
		if (value.indexOf(':') >= 0) {
			return true;
		}
		return value.matches("\\d{1,3}(\\.\\d{1,3}){3}");
	}

	public static boolean isUiThread() {
		return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
	}

	/**
	 * A new list without the null items.
	 */
	public static <T> List<T> removeNulls(List<T> items) {
		List<T> r = new java.util.ArrayList<T>();
		for (T t : items) {
			if (t != null) {
				r.add(t);
			}
		}
		return r;
	}

	public static SearchTerm[] removeNulls(SearchTerm... terms) {
		List<SearchTerm> r = new java.util.ArrayList<SearchTerm>();
		for (SearchTerm t : terms) {
			if (t != null) {
				r.add(t);
			}
		}
		return r.toArray(new SearchTerm[r.size()]);
	}

	public static void setLeftPadding(View view, int left) {
		view.setPadding(left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
	}

	public static void showSoftKeyboard(TextView view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Trimmed and lower-cased, so rule values match regardless of case and outer spaces.
	 */
	public static String normalizeForMatching(String value) {
		if (value == null) {
			return "";
		}
		return value.trim().toLowerCase(Locale.ROOT);
	}

	public static String toBase64(byte[] data) {
		if (data == null) {
			return null;
		}
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static ObservableValue2<Boolean> wrapValue(boolean value) {
		return new ObservableValue2<Boolean>(value);
	}
	public static com.elmelia.cache.VisibleUnreadCounter getCacheService() {
		return DependencyLocator.getInstance3(com.elmelia.cache.VisibleUnreadCounter.class);
	}
	public static Bitmap loadBitmapResource(int id) {
		return android.graphics.BitmapFactory.decodeResource(getContext().getResources(), id);
	}
	public static AccountSignatureRepository getRepository() {
		return DependencyLocator.getInstance3(AccountSignatureRepository.class);
	}

	public static UnsubscribeManager getUnsubscribeManager() {
		return DependencyLocator.getInstance3(UnsubscribeManager.class);
	}

	public static NonSpamRepository getSpamManager() {
		return DependencyLocator.getInstance3(NonSpamRepository.class);
	}
	/**
	 * Copies the content of a file, content or cloud Uri into the file.
	 */
	public static void copyUri(Uri uri, File file) throws IOException {
		try {
			AttachmentDownloader.download(uri, file, Listeners.EMPTY_COPY_PROGRESS, Listeners.NO_BREAK);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * Makes the parent folders of the file and removes an old file of that name.
	 */
	public static void prepareFile(File file) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			Track.me("Files", "prepareFile: cannot create %s", parent);
		}
		if (file.exists() && !file.delete()) {
			Track.me("Files", "prepareFile: cannot delete %s", file);
		}
	}

	public static TaskStep getTaskRunner(MailMessage message) {
		return toAccount(message);
	}

	public static MailAction getTypeOf(MailMessage task) {
		return task.action;
	}

	/**
	 * The accounts messages of this account can be moved to: the visible accounts.
	 */
	public static List<String> getFilteredAccounts(String accountEmail) {
		return AccountHelper.getEmailList();
	}
	/**
	 * Inverse of restoreFromBundle: the public boolean, int and String fields go into a nested
	 * bundle named after the class.
	 */
	public static void putFieldsInBundle(Object state, Bundle bundle) {
		Bundle fieldsBundle = new Bundle();
		try {
			for (Field f : state.getClass().getFields()) {
				String name = f.getName();
				if (f.getType() == boolean.class) {
					fieldsBundle.putBoolean(name, f.getBoolean(state));
				} else if (f.getType() == int.class) {
					fieldsBundle.putInt(name, f.getInt(state));
				} else if (f.getType() == String.class) {
					fieldsBundle.putString(name, (String) f.get(state));
				} else {
					throw new RuntimeException(f.getName());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		bundle.putBundle(state.getClass().getName(), fieldsBundle);
	}

	public static Drawable getDrawableResource(int id) {
		return getContext().getResources().getDrawable(id, getContext().getTheme());
	}

	/**
	 * IMAP names the inbox case-insensitively, so any spelling of it, and the app's inbox token
	 * (FolderUtils.ROOT_ID), becomes "INBOX"; other names are kept.
	 */
	public static String normalizeFolder(String folderName) {
		if (folderName != null && (folderName.equalsIgnoreCase("INBOX") || FolderUtils.isRootFolder(folderName))) {
			return "INBOX";
		}
		return folderName;
	}
	/**
	 * Stores a POP3 account's only folder, the inbox, under its root. A POP3 inbox goes by the root
	 * id (the channel's and the store's path for it), not by the IMAP name INBOX.
	 */
	public static void sendPocRoot(String email) {
		FolderRecord folder = new FolderRecord();
		folder.email = email;
		folder.path = FolderUtils.ROOT_ID;
		folder.name = null;
		folder.hasFolders = false;
		saveFolder("/", folder);
	}

	public static void addFolder(String parent, FolderRecord folder) {
		saveFolder(parent, folder);
	}

	public static com.elmelia.history.HistoryStore getHistoryManager() {
		return DependencyLocator.getInstance3(com.elmelia.history.HistoryStore.class);
	}
	/**
	 * Null-safe equals: two nulls are equal.
	 */
	public static boolean isEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
	/**
	 * Adds to list every view under root (root included) whose id is id.
	 */
	public static void collectViewsById(ViewGroup root, int id, List<View> list) {
		if (root.getId() == id) {
			list.add(root);
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				collectViewsById((ViewGroup) child, id, list);
			} else if (child.getId() == id) {
				list.add(child);
			}
		}
	}

	public static AccountPreferences getAccountPreferences(String email) {
		return AccountPreferences.forEmail(email);
	}

	public static javax.mail.internet.ContentType getContentType(Message message) throws MessagingException {
		return new javax.mail.internet.ContentType(message.getContentType());
	}

	public static boolean isCombinedAccount(String email) {
		return isCombinedInbox(email);
	}

	public static OutputStream openOutputStream(File file) throws FileNotFoundException {
		return new java.io.FileOutputStream(file);
	}

	public static void saveMimeBodyPart(MimeBodyPart part, File file) throws IOException, MessagingException {
		part.saveFile(file);
	}

	public static void writeEml(Message message, OutputStream os) throws IOException, MessagingException {
		message.writeTo(os);
	}

	/**
	 * Sends the command to its account and throws the error it comes back with.
	 */
	public static void sendMessageChecked(MailMessage command) throws MessagingException {
		sendAndCheck(command);
	}

	/**
	 * Sets the pragma only when its current value differs, compared ignoring case.
	 */
	public static void setPragmaIfChanged(SqlDatabase database, String name, String value) {
		String current = null;
		android.database.Cursor c = database.query("PRAGMA " + name);
		try {
			if (c.moveToFirst()) {
				current = c.getString(0);
			}
		} finally {
			c.close();
		}
		if (current == null || !current.equalsIgnoreCase(value)) {
			c = database.query("PRAGMA " + name + " = " + value);
			c.close();
		}
	}

	public static List<File> toFiles(List<String> paths) {
		List<File> r = new java.util.ArrayList<File>();
		for (String p : paths) {
			r.add(new File(p));
		}
		return r;
	}

	public static String toDebugStringList(List<?> items) {
		StringBuilder sb = new StringBuilder("[");
		for (Object o : items) {
			if (sb.length() > 1) {
				sb.append(", ");
			}
			sb.append(o);
		}
		return sb.append("]").toString();
	}

	/**
	 * Names of the set Notification.DEFAULT_* bits, e.g. "SOUND|VIBRATE".
	 */
	public static String toDefaultsString(int defaults) {
		StringBuilder sb = new StringBuilder();
		appendBit(sb, defaults, android.app.Notification.DEFAULT_SOUND, "SOUND");
		appendBit(sb, defaults, android.app.Notification.DEFAULT_VIBRATE, "VIBRATE");
		appendBit(sb, defaults, android.app.Notification.DEFAULT_LIGHTS, "LIGHTS");
		return sb.length() == 0 ? "0" : sb.toString();
	}

	/**
	 * Names of the set Notification.FLAG_* bits.
	 */
	public static String toNotificationFlagsString(int flags) {
		StringBuilder sb = new StringBuilder();
		appendBit(sb, flags, android.app.Notification.FLAG_SHOW_LIGHTS, "SHOW_LIGHTS");
		appendBit(sb, flags, android.app.Notification.FLAG_ONGOING_EVENT, "ONGOING_EVENT");
		appendBit(sb, flags, android.app.Notification.FLAG_INSISTENT, "INSISTENT");
		appendBit(sb, flags, android.app.Notification.FLAG_ONLY_ALERT_ONCE, "ONLY_ALERT_ONCE");
		appendBit(sb, flags, android.app.Notification.FLAG_AUTO_CANCEL, "AUTO_CANCEL");
		appendBit(sb, flags, android.app.Notification.FLAG_NO_CLEAR, "NO_CLEAR");
		appendBit(sb, flags, android.app.Notification.FLAG_FOREGROUND_SERVICE, "FOREGROUND_SERVICE");
		appendBit(sb, flags, android.app.Notification.FLAG_GROUP_SUMMARY, "GROUP_SUMMARY");
		appendBit(sb, flags, android.app.Notification.FLAG_LOCAL_ONLY, "LOCAL_ONLY");
		return sb.length() == 0 ? "0" : sb.toString();
	}

	private static void appendBit(StringBuilder sb, int value, int bit, String name) {
		if ((value & bit) == bit) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(name);
		}
	}

	public static String toNotificationCategory(String category) {
		return category == null ? "none" : category;
	}

	/**
	 * The name of this process, e.g. "com.example:errors" for the errors process.
	 */
	public static String getDeviceModelName(Context context) {
		int pid = android.os.Process.myPid();
		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (android.app.ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.pid == pid) {
					return p.processName;
				}
			}
		}
		return null;
	}

	/**
	 * The message lists re-read their folders, and the sender takes up what rules queued in the
	 * outbox.
	 */
	public static void notifyMessagesChanged() {
		com.elmelia.cache2.TrackingOperations.invalidateAll2();
		getMailClient().wakeUp();
	}
	/**
	 * The filter's set conditions, e.g. "MailFilter{sender=a@b.c, unread}". Null gives "null".
	 */
	public static String toDebugString(MailFilter filter) {
		if (filter == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("MailFilter{");
		try {
			for (Field f : filter.getClass().getFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				Object v = f.get(filter);
				if (v == null || Boolean.FALSE.equals(v)) {
					continue;
				}
				if (sb.charAt(sb.length() - 1) != '{') {
					sb.append(", ");
				}
				sb.append(Boolean.TRUE.equals(v) ? f.getName() : f.getName() + "=" + v);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return sb.append('}').toString();
	}

	/**
	 * The app-wide listeners of this type, called through the IntPairEvent bus.
	 */
	public static <T> T getListener(Class<T> type) {
		return DependencyLocator.getInstance3(IntPairEvent.class).getListener(type);
	}
	public static boolean isGroupingByDate() {
		return Utils.isGroupingByDate();
	}
	public static PendingCounterRegistry getPendingCounterRegistry() {
		return DependencyLocator.getInstance3(PendingCounterRegistry.class);
	}

	public static com.elmelia.filter.MailFilterDao getFilterRepository() {
		return DependencyLocator.getInstance3(com.elmelia.filter.MailFilterDao.class);
	}

	/**
	 * A null filter counts as empty.
	 */
	public static boolean isFilterEmpty(MailFilter filter) {
		return filter == null || filter.isEmpty();
	}
	public static Deleter getFileDeleter() {
		return DependencyLocator.getInstance3(Deleter.class);
	}
	private static final float DENSITY = android.content.res.Resources.getSystem().getDisplayMetrics().density;

	public static final int dip16 = (int) (16 * DENSITY + 0.5f);
	public static final int dip24 = (int) (24 * DENSITY + 0.5f);
	public static final int dip32 = (int) (32 * DENSITY + 0.5f);
	public static final int dip48 = (int) (48 * DENSITY + 0.5f);

	public static void setTopMargin(View view, int margin) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.topMargin = margin;
		view.setLayoutParams(lp);
	}

	public static void setBottomMargin(View view, int margin) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.bottomMargin = margin;
		view.setLayoutParams(lp);
	}

	/**
	 * Exchange marks S/MIME messages with an item class starting "IPM.Note.SMIME".
	 */
	public static boolean isSmimeClass(String messageClass) {
		return messageClass != null && messageClass.regionMatches(true, 0, "IPM.Note.SMIME", 0, 14);
	}

	public static <K, T> MultiValueMap<K, T> toMultiMap(List<T> items, Converter<T, K> keyReader) {
		return groupByKey(items, keyReader);
	}

	/**
	 * True when some installed app serves this content provider authority.
	 */
	public static boolean hasProvider(String packageName, String authority) {
		android.content.pm.ProviderInfo info = getContext().getPackageManager().resolveContentProvider(authority, 0);
		return info != null && (packageName == null || packageName.equals(info.packageName));
	}

	public static void openUrlExternally(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void logBug2List(String message, List<?> rows) {
		for (Object row : rows) {
			logObject("Bug2", message, row);
		}
	}

	/**
	 * The folder's lists and counters are read again.
	 */
	public static void notifyFolderChanged(String email, String path) {
		com.elmelia.cache2.TrackingOperations.invalidate2(email, path);
	}

	/**
	 * Logs the error a finished task carries.
	 */
	public static final com.elmelia.channels.TaskCallback ERROR_LISTENER = new com.elmelia.channels.TaskCallback() {
		@Override
		public void onComplete(MailMessage task) {
			if (task.error != null) {
				Track.it(task.error);
			}
		}
	};
	/**
	 * Called once at start; from then on isInitialized is true.
	 */
	public static void init() {
		initialized = true;
	}

	public static void copyDocumentTree(DocumentFile source, DocumentFile target) throws IOException, CloudException {
		copyDirectory(source, target);
	}

	/**
	 * A null item is ignored.
	 */
	public static void setVisible(com.elmelia.preferences.PreferenceItem item, boolean visible) {
		if (item == null) {
			return;
		}
		if (visible) {
			item.show();
		} else {
			item.hide();
		}
	}

	/**
	 * Shows the password in clear text when visible is true, masked otherwise; the cursor stays at
	 * the end.
	 */
	public static void applyPasswordToggle(EditText view, boolean visible) {
		if (view == null) {
			return;
		}
		int type = android.text.InputType.TYPE_CLASS_TEXT | (visible ? android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
		view.setInputType(type);
		view.setTransformationMethod(visible ? null : android.text.method.PasswordTransformationMethod.getInstance());
		if (view.getText() != null) {
			view.setSelection(view.getText().length());
		}
	}

	/**
	 * A null or whitespace-only editor text counts as empty.
	 */
	public static boolean isEmpty(TextView view) {
		return view == null || view.getText() == null || view.getText().toString().trim().length() == 0;
	}

	/**
	 * Rewrites links to the free edition's package name in text (e.g. a signature's "sent from"
	 * link) to the package this build runs as. A null text stays null.
	 */
	public static String toProPackage(String text) {
		if (text == null) {
			return null;
		}
		String own = AndroidUtils.getContext().getPackageName();
		if (own.endsWith(".pro")) {
			String free = own.substring(0, own.length() - ".pro".length());
			return text.replaceAll(java.util.regex.Pattern.quote(free) + "(?!\\.pro)", java.util.regex.Matcher.quoteReplacement(own));
		}
		return text;
	}

	/**
	 * Builds a JSON object from alternating key and value strings; null values are skipped.
	 */
	public static JSONObject buildJson(String... keysAndValues) {
		JSONObject json = new JSONObject();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] == null) {
				continue;
			}
			try {
				json.put(keysAndValues[i], keysAndValues[i + 1]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return json;
	}

	private static final java.util.Set<android.app.Activity> runningActivities = java.util.Collections
			.newSetFromMap(new java.util.WeakHashMap<android.app.Activity, Boolean>());

	public static void registerActivity(android.app.Activity activity) {
		synchronized (runningActivities) {
			runningActivities.add(activity);
		}
	}

	public static void unregisterActivity(android.app.Activity activity) {
		synchronized (runningActivities) {
			runningActivities.remove(activity);
		}
	}

	/**
	 * Recreates every registered activity that is still alive, e.g. after a theme or language
	 * change. Runs on the UI thread.
	 */
	public static void recreateActivities() {
		final List<android.app.Activity> list;
		synchronized (runningActivities) {
			list = new ArrayList<android.app.Activity>(runningActivities);
		}
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (android.app.Activity a : list) {
					if (!a.isFinishing()) {
						a.recreate();
					}
				}
			}
		});
	}

	/**
	 * Applies the user's font scale setting to the activity's resources. The scale comes from
	 * the "font_scale" preference (1 when unset).
	 */
	public static void setActivityScale(android.app.Activity activity) {
		if (activity == null) {
			return;
		}
		float scale = android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getFloat("font_scale", 1f);
		android.content.res.Configuration c = new android.content.res.Configuration(activity.getResources().getConfiguration());
		if (c.fontScale == scale) {
			return;
		}
		c.fontScale = scale;
		activity.getResources().updateConfiguration(c, activity.getResources().getDisplayMetrics());
	}

	/**
	 * Synchronizes one folder of the account on the account's session runner and returns once it
	 * is done, so the check's later steps (and the close of a periodic account's connection) follow it.
	 */
	public static void syncFolder(String email, String folder) {
		com.elmelia.CompletionLatch synced = new com.elmelia.CompletionLatch();
		DependencyLocator.getInstance3(com.elmelia.second.SessionManager.class).refreshFolderThen(email, folder, synced);
		synced.await();
	}

	/**
	 * Queues the folder's refresh on the account's session runner without waiting, as the store
	 * opening a folder may run on that runner; the runner reopens the folder through the session.
	 */
	public static void queueFolderRefresh(String email, String folder, javax.mail.Folder opened) {
		DependencyLocator.getInstance3(com.elmelia.second.SessionManager.class).refreshFolderThen(email, folder, null);
	}

	public static final int kEmpty = (int) (8 * DENSITY + 0.5f);
	public static final int kTestSuite = (int) (4 * DENSITY + 0.5f);
	public static final int listPadding = (int) (8 * DENSITY + 0.5f);
	public static final int listItemHeight = (int) (48 * DENSITY + 0.5f);
	public static final int PaddingLarge = (int) (16 * DENSITY + 0.5f);
	public static final int problemsPaddingLeft = (int) (16 * DENSITY + 0.5f);
	public static final int sendLaterTextPadding = (int) (8 * DENSITY + 0.5f);
	public static final int sendLaterButtonsHeight = (int) (48 * DENSITY + 0.5f);
	public static final int themeRowPaddingTop = (int) (8 * DENSITY + 0.5f);

	public static boolean shouldPromptForDelete(boolean allowed) {
		return shouldPromptForDeleteOptions(allowed);
	}

	public static void openUrl(Activity activity, String url, int requestCode) {
		openUrlForResult(activity, url, requestCode);
	}

	public static Locale getUserLocale() {
		return getAppLocale();
	}

	/**
	 * A null code names the device default language.
	 */
	public static String languageName(String code) {
		if (code == null) {
			return Locale.getDefault().getDisplayName();
		}
		return getLocaleDisplayName(code);
	}

	public static String[] languageNames(String[] codes) {
		String[] names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			names[i] = languageName(codes[i]);
		}
		return names;
	}

	public static List<Bookmark> getNewMailBookmarks() {
		return getBookmarksWithNewMail();
	}

	public static boolean isIgnoreEncryption() {
		return isIgnoreEncryptionIfCanNotEncrypt();
	}

	public static Map<String, Integer> lookupCategoryIds(List<String> senders) {
		return mapSendersToCategories(senders);
	}

	public static Integer parseCategoryId(String path) {
		return getCategoryId(path);
	}

	/**
	 * The address part of the first from entry, which category assignment matches on.
	 */
	public static String getSenderAddressPart(com.elmelia.poc.MessageRecord message) {
		return com.jalnetor.commons.utils.MessageAddressUtils.getEmailAddress(AndroidUtils.firstElement(message.fromAddresses));
	}

	/**
	 * The bound arguments of the queries in order, for a raw query joining them.
	 */
	public static String[] flattenStrings(QueryBuilder... queries) {
		List<String> all = new ArrayList<String>();
		for (QueryBuilder q : queries) {
			String[] args = q.getArgs();
			if (args != null) {
				all.addAll(java.util.Arrays.asList(args));
			}
		}
		return all.toArray(new String[all.size()]);
	}

	public static Drawable createLayerDrawable(Drawable... layers) {
		return newLayerDrawable(layers);
	}

	public static void refreshAllInBackground() {
		refreshAllAccounts();
	}

	public static boolean isTestMode() {
		return isDiagnosticsUnlocked();
	}

	/**
	 * Whether user interactions are tracked, as set by setUserInteractionsTracking.
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	private static boolean embeddedContentBlocked = false;

	/**
	 * While set, the embedded content provider hands out no content.
	 */
	public static boolean isEnabledFlag() {
		return embeddedContentBlocked;
	}

	public static void setEnabledFlag(boolean value) {
		embeddedContentBlocked = value;
	}

	/**
	 * Saves a clone of the filter and announces it, like saveFilter.
	 */
	public static void addFilterCopy(MailFilter filter) {
		saveFilter(filter);
	}

	public static <T> T getComponent(Class<T> type) {
		return getListener(type);
	}

	/**
	 * The server that getAutoconfigFromServer gives, as the saved settings use it; null when no
	 * prober ran (none yet, or a known config stood in for the probe).
	 */
	public static ProbeResult getProbeResult(ServerProber prober) {
		return getAutoconfigFromServer(prober);
	}

	public static String cryptoModeLabel(EncryptionMode mode) {
		if (mode == null || mode == EncryptionMode.NONE) {
			return com.elmelia.Strings.none();
		}
		return EncryptionMode.toDisplayName(mode);
	}

	public static List<String> cryptoModeLabels(List<?> modes) {
		List<String> labels = new ArrayList<String>();
		for (Object m : modes) {
			labels.add(cryptoModeLabel((EncryptionMode) m));
		}
		return labels;
	}

	/**
	 * Opens a mail with the device and app details for the user to send.
	 */
	public static void sendDiagnostics(ActivityHost host) {
		com.elmelia.BodyUtils.sendBugReport(host.getContext(), getDeviceInfo(), true);
	}

	public static Dialog createTextDialog(Context context) {
		return createProgressDialog(context);
	}

	/**
	 * A copy of the text the span covers, with its spans; removing one from it leaves the source as it is.
	 */
	public static android.text.Spanned getSpannedText(android.text.Spanned source, Object span) {
		return new SpannableString(source.subSequence(source.getSpanStart(span), source.getSpanEnd(span)));
	}

	public static com.elmelia.activity.addressbook.GroupStore getAddressBookService() {
		return DependencyLocator.getInstance3(com.elmelia.activity.addressbook.GroupStore.class);
	}

	/**
	 * The address of the first From entry of a message; null for null or when there is none.
	 */
	public static String extractMessageText(Object message) throws MessagingException {
		if (message == null) {
			return null;
		}
		if (!(message instanceof Message)) {
			throw new UnexpectedException(message.getClass());
		}
		javax.mail.Address[] from = ((Message) message).getFrom();
		if (from == null || from.length == 0) {
			return null;
		}
		if (from[0] instanceof javax.mail.internet.InternetAddress) {
			return ((javax.mail.internet.InternetAddress) from[0]).getAddress();
		}
		return from[0].toString();
	}

	/**
	 * Resets a folder after its sync state was dropped: listeners see it as added and updated.
	 */
	public static void resetFolder(String account, String folder, String key) {
		fireSyncCompleted(account, folder, key);
	}

	/**
	 * Writes the message as an EML file at path.
	 */
	public static void writeMessage(Message message, String path) throws IOException, MessagingException {
		saveAsEml(message, path);
	}

	/**
	 * The message filter the user set on the folder's view; null when none is set.
	 */
	public static MailFilter createFilter(String email, String path) {
		Filter2 params = getFilterFor(email, path);
		if (params == null || params.filter == null) {
			return null;
		}
		return (MailFilter) params.filter.clone();
	}

	/**
	 * Accent themes are available in the full version.
	 */
	public static boolean isSupported2() {
		return isPremium();
	}

	/**
	 * The account's own task runner, which serves every folder of the account.
	 */
	public static TaskStep getServiceByKey(String account, String folder) {
		return getServiceFor(account, false);
	}

	/**
	 * Groups the items by the key the converter reads, as groupByKey.
	 */
	public static <K, T> MultiValueMap<K, T> indexBy(List<T> items, Converter<T, K> keyReader) {
		return groupByKey(items, keyReader);
	}

	/**
	 * Padding of the crypto settings panels, 16dp in pixels.
	 */
	public static final int ENABLED_FLAG = (int) (16 * DENSITY + 0.5f);

	public static app.reflect.ViewBuilder addView2(android.view.ViewGroup parent, View view) {
		return app.reflect.ViewBuilder.addView2(parent, view);
	}

	/**
	 * The stored ad row is 1-based, with 0 or less meaning no ad row; the index is 0-based, -1 for
	 * none.
	 */
	public static int toAdRowIndex(int row) {
		return row <= 0 ? -1 : row - 1;
	}

	/**
	 * The sender of the outbox, which wakeUp sends pending mail with.
	 */
	public static com.elmelia.mail.SmtpSender getMailClient() {
		return DependencyLocator.getInstance3(com.elmelia.mail.SmtpSender.class);
	}

	/**
	 * Renews the account's OAuth access token with its refresh token and stores the new tokens in
	 * every provider setting of the account that signs in with a token. Accounts without token
	 * sign-in are left alone; a failure is logged.
	 */
	public static void refreshOAuthToken(String email) {
		try {
			com.elmelia.providers.ProviderPair pair = getProviderSettings2(email);
			ProviderSettings s = pair == null ? null : pair.incoming;
			if (s == null || !s.isAuthToken) {
				s = pair == null ? null : pair.outgoing;
			}
			if (s == null || !s.isAuthToken || s.refreshToken == null) {
				return;
			}
			org.scribe.model.j_2 token = com.elmelia.oauth.OAuthTokens.fetchAccessToken(s.oauthProviderId, s.accessToken, s.refreshToken);
			new com.elmelia.oauth.MailProviderOAuthHandler().onTokenUpdated(email, token);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * The fields whose crypto status (sortOrder) is not 3, i.e. without the recipients that cannot
	 * be encrypted to; those are sent unencrypted when encryption is ignored for them.
	 */
	public static List<com.elmelia.activity.messagecompose.ComposeField> excludeType3(List<com.elmelia.activity.messagecompose.ComposeField> fields) {
		List<com.elmelia.activity.messagecompose.ComposeField> r = new ArrayList<com.elmelia.activity.messagecompose.ComposeField>();
		for (com.elmelia.activity.messagecompose.ComposeField f : fields) {
			if (f.sortOrder != 3) {
				r.add(f);
			}
		}
		return r;
	}

	/**
	 * The contact's photo: from its photo URI, else the photo of its contact id; null when it has
	 * none.
	 */
	public static Bitmap createContactBitmap(ContactInfo contact) {
		android.content.ContentResolver resolver = AndroidUtils.getContext().getContentResolver();
		InputStream in = null;
		try {
			if (contact.photoUri != null) {
				in = resolver.openInputStream(Uri.parse(contact.photoUri));
			} else if (contact.contactId > 0) {
				Uri uri = android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, contact.contactId);
				in = android.provider.ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
			}
			if (in == null) {
				return null;
			}
			return android.graphics.BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Track.it(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Track.it(e);
				}
			}
		}
	}
}
