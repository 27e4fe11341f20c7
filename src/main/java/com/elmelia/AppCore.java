/*
 * Starts the application process and keeps the one mail backend it may start. initialize sets the
 * global context and picks one of three startup paths: a basic one when an error directory exists,
 * a database-only one for storage layout version 2, or the full primary path. Each path first sets
 * process-wide logging, MIME and styling statics in configureLogging. It then fills
 * GlobalContainer with bindings and installs a fresh DependencyLocator provider. The primary path
 * goes on to resolve, start and wire services through DependencyLocator in a fixed order, and it
 * stores mailBackend, which stop() later shuts down.
 */
package com.elmelia;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.jalnetor.ads.Ads;
import com.jalnetor.ads.IAdsCore;
import com.jalnetor.ads.adwhirl.AdWhirlSettings;
import com.jalnetor.ads.keywords.Stopwords;
import com.jalnetor.certificates.ApplicationKeyStore;
import com.jalnetor.certificates.CertificatesController;
import com.jalnetor.certificates.TrustManagers;
import com.jalnetor.clouds.login.LoginResources;
import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.Constants;
import com.jalnetor.commons.Deleter;
import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.NativeAdResources;
import com.jalnetor.commons.ResourceLinker;
import com.jalnetor.commons.ScreenState;
import com.jalnetor.commons.dependency.BindingRegistrar;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.dependency.GlobalContainer;
import com.jalnetor.commons.dependency.GuiceInjectorProvider;
import com.jalnetor.commons.dependency.RegistrationTracker;
import com.jalnetor.commons.dependency.RegistryModule;
import com.jalnetor.commons.diagnostic.AndroidLogger;
import com.jalnetor.commons.diagnostic.LogTags;
import com.jalnetor.commons.diagnostic.FileLog;
import com.jalnetor.commons.diagnostic.RotatingFileLogWriter;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.network.BackgroundDataSettingMonitor;
import com.jalnetor.commons.network.ConnectivityDetector;
import com.jalnetor.commons.paths.AppPathProvider;
import com.jalnetor.commons.paths.PathProvider;
import com.jalnetor.commons.paths.StorageLayout;
import com.jalnetor.commons.preferences.AndroidPreferencesFactory;
import com.jalnetor.commons.sdcard.SdcardStateMonitor;
import com.jalnetor.commons.time.SystemTimeMonitor;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.xml.AndroidSerializerFactory;
import com.jalnetor.commons.xml.SerializerFactory;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.UncaughtHandler;
import com.jalnetor.filebrowser.BrowserConfig;
import com.jalnetor.ical.CalendarEventResources;
import com.jalnetor.ical.CalendarFileOpener;
import com.jalnetor.internal.app.SharedState;
import com.jalnetor.logging.LoggingPreferenceWatcher;
import com.jalnetor.logging.TrackSettings;
import com.jalnetor.plugin.DexLoader;
import com.elmelia.activity.messagecompose.AttachmentOpener;
import com.elmelia.activity.messagecompose.DelayedSendTimer;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.attachments.AttachmentsDownloaderLoop;
import com.elmelia.background.TaskScheduler;
import com.elmelia.content.CleanupTimer;
import com.elmelia.content.ContentCleanupController;
import com.elmelia.content.PreloadController;
import com.elmelia.content.attachments.AttachmentsCleaner;
import com.elmelia.content.attachments.AttachmentsPreloader;
import com.elmelia.content.attachments.PreloadListenerBase;
import com.elmelia.database.DatabaseHelperBase;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.DatabaseManagerImpl;
import com.elmelia.database.PathDatabaseOpener;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.SqlDatabaseOpener;
import com.elmelia.dependency.ElmeliaDependencies;
import com.elmelia.dependency.Ioc;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.ews.EwsHelper;
import com.elmelia.library.R;
import com.elmelia.lock.LockController;
import com.elmelia.lock.LockResources;
import com.elmelia.mail.SentMailUploader;
import com.elmelia.models.AccountStore;
import com.elmelia.newmail.notifications.NotificationService;
import com.elmelia.oauth.AolOAuthProvider;
import com.elmelia.oauth.CloudTokenHandler;
import com.elmelia.oauth.ExampleOAuthProvider;
import com.elmelia.oauth.GoogleDriveOAuthProvider;
import com.elmelia.oauth.GoogleOAuthProvider;
import com.elmelia.oauth.LiveOAuthProvider;
import com.elmelia.oauth.MailProviderOAuthHandler;
import com.elmelia.oauth.OAuthFacade;
import com.elmelia.oauth.OAuthFacadeRegistry;
import com.elmelia.oauth.OAuthHandler;
import com.elmelia.oauth.OAuthLoginActivity;
import com.elmelia.oauth.OAuthProviderRegistry;
import com.elmelia.oauth.SaneBoxOAuthProvider;
import com.elmelia.offlinecache.OfflineCacheCleaner;
import com.elmelia.offlinecache.OfflineCacheSdcard;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.SignaturesPerAccountActivity;
import com.elmelia.rules.ConnectionPolicyController;
import com.elmelia.sdcard.SdcardMonitor;
import com.elmelia.second.ChannelRegistry;
import com.elmelia.second.SessionManager;
import com.elmelia.service.CheckMailTimersController;
import com.elmelia.service.KeepAliveController;
import com.elmelia.service.RemoteMailService;
import com.elmelia.spam.SpamIpClassifier;
import com.elmelia.statistics.StatisticsSubmitter;
import com.elmelia.styling.StylingModule;
import com.elmelia.tasks.DirectTaskDispatcher;
import com.elmelia.utils.AppUtils;
import com.elmelia.widget.utils.WidgetViewManager;
import com.elmelia.widgethost.MessagesWidgetHost;

import java.io.File;
import java.security.Security;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import ads.config.AdsConfigurator;
import billing.BillingConfig;
import billing.DatabaseProvider;
import billing.InventoryIds;
import app.pending.CounterSync;
import app.heartbeat.CpuHeartBeat;
import app.hooks.ApplicationHooks;
import app.idle.IdleModeMonitor;
import app.tasks.Counter;
import app.tasks.Flags2;

/**
 * Most work here writes static fields of other classes and system properties. Calling initialize a
 * second time in one process therefore repeats those writes and starts the primary-path services
 * again.
 */
public class AppCore {

	private final Application application;

	static {
		// Runs once, when the class is first initialized. If the native library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError, so no AppCore can be constructed.
		System.loadLibrary("ndkfoo");
	}

	/**
	 * Created per instance at construction. The primary path registers it with the settings
	 * provider together with the attachment opener.
	 */
	private com.elmelia.eventing.EventBus2 eventBus = AndroidUtils.newEventBus();

	/**
	 * Value written to the three ad-related log.tag system properties in configureLogging.
	 */
	private static final String suppressLevel = "SUPPRESS";

	public AppCore(Application application, IAdsCore adsFassade) {
		this.application = application;
		// Ads.adsCore is static, so it is process-wide and the last constructed AppCore wins. It
		// is set here, before any startup path runs.
		Ads.adsCore = adsFassade;
	}

	public void startApplication() {
		// Public entry point; it only delegates to initialize.
		initialize();
	}

	/**
	 * Stops the mail service that the primary path started; the other paths start none.
	 */
	public void stop() {
		// Null unless the primary path got as far as assigning mailBackend. This covers the basic
		// and database paths, and a primary run that failed earlier.
		if (mailBackend != null) {
			mailBackend.stop();
		}
	}

	/**
	 * Path taken when an error directory exists: logging plus the minimal bindings only. Any
	 * exception is printed and swallowed, so the method returns normally and initialize does not
	 * rethrow.
	 */
	private void initBasicProcess(Context applicationContext) {
		try {
			configureLogging();
			configureDependencies(applicationContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Full startup. Steps wrapped in their own try/catch are optional: a failure is tracked and
	 * the remaining steps still run. Any other exception is rethrown as a RuntimeException and
	 * aborts startup. setupElmeliaDependencies must run before the first DependencyLocator
	 * lookup below.
	 */
	private void initPrimaryProcess(Context applicationContext) {
		try {
			configureLogging();

			logStartup("[initPrimaryProcess]");

			BillingConfig.LicenseKeys.publicKey = "YOUR_LICENSE_PUBLIC_KEY";
			// Resolves DatabaseManager anew on every open call rather than now. It therefore only
			// works once setupElmeliaDependencies below has installed the locator provider.
			BillingConfig.databaseProvider = new DatabaseProvider() {
				@Override
				public SqlDatabase open() {
					DatabaseManager databaseManager = DependencyLocator.getInstance3(DatabaseManager.class);
					return databaseManager.getMainDatabase();
				}
			};

			// Memory tracking follows the beta flag.
			MemoryTracker.setEnabled(AppConstants.enableBeta);

			Track.it("app.1", "Start");
			Track.me("Bug3", "[onCreate]");

			// Notification channels exist only from API 26. Calling createNotificationChannel
			// again with the same id on a later start does not create a second channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

				String AlarmWakeLockChannelId = "alarm-wake-lock-notification-channel-id";
				CharSequence AlarmWakeLockChannelName = "ElmeLia service notifications";
				int importance = NotificationManager.IMPORTANCE_LOW;
				NotificationChannel alarmWakeLockChannel = new NotificationChannel(AlarmWakeLockChannelId, AlarmWakeLockChannelName, importance);

				notificationManager.createNotificationChannel(alarmWakeLockChannel);
			}

			// The numbered DebugLog markers (2 to 6) record how far startup got before a failure.
			DebugLog.buffer.append("[MyApplication][onCreate] / 2");
			setupElmeliaDependencies(applicationContext);
			DebugLog.buffer.append("[MyApplication][onCreate] / 3");

			// Picks which tags go to the file log: the default set when diagnostics are unlocked,
			// otherwise the empty set from Constants.
			if (AppUtils.isDiagnosticsUnlocked()) {
				Track.setFileTracks(LogTags.DEFAULT_ON_TAGS);
			} else {
				Track.setFileTracks(Constants.noTags);
			}

			// Caches pixel sizes for 4, 8, 12, 16, 20, 24, 32 and 48 dp in AppUtils statics. They
			// are computed once here for the density at startup.
			AppUtils.countD = DpUtils.dpToPx(4);
			AppUtils.countC = DpUtils.dpToPx(8);
			AppUtils.countB = DpUtils.dpToPx(12);
			AppUtils.failureCount = DpUtils.dpToPx(16);
			AppUtils.activeCount = DpUtils.dpToPx(20);
			AppUtils.countA = DpUtils.dpToPx(24);
			AppUtils.sCounterB = DpUtils.dpToPx(32);
			AppUtils.sCounterA = DpUtils.dpToPx(48);

			// Resolved only so that the singleton gets constructed; the local is not used again.
			StringResourceInitializer stringResourceInitializer = DependencyLocator.getInstance3(StringResourceInitializer.class);

			// Used below to empty the temp folders.
			Deleter deleter = DependencyLocator.getInstance3(Deleter.class);

			TrackSettings.init(LogTags.ALWAYS_ON_TAGS, "Protocol", "StackTrace", "AdWhirl", "Diagnostic", "Rules", "MessageLoading", "Crypto", "Spam", "Notifications", "NetworkStatus", "WebViewUrls");

			applicationContext.setTheme(R.style.MyTheme_Black);

			// JavaMail reads these properties from the process system properties. Setting them
			// before any mail parsing makes it decode and encode non-ASCII attachment file names
			// and accept unknown transfer encodings.
			System.setProperty("mail.mime.decodefilename", "true");
			System.setProperty("mail.mime.encodefilename", "true");
			System.setProperty("mail.mime.ignoreunknownencoding", "true");

			// Older storage layouts keep files in a different folder; move it once.
			int version = StorageLayout.getVersion();
			// The rename happens only when the old folder exists and the new one does not, so
			// existing new-layout files are never overwritten. For example, at version 1 with only
			// the old folder present, it is renamed. A failed rename is printed and startup
			// continues.
			if (version <= 2) {
				File fold = new File(StorageLayout.FilesV1Layout.getFilesPath());
				File fnew = new File(StorageLayout.FilesV2Layout.getFilesPath());
				if (fold.exists() && !fnew.exists()) {
					if (!fold.renameTo(fnew)) {
						System.out.println("FAILED TO RENAME /FILES FOLDER!");
					}
				}
			}

			// Each of the three temp folders is deleted recursively and then recreated, so every
			// primary start begins with empty temp folders. The mkdirs results are not checked.
			File tempPop3 = new File(AppPaths.getTempPop3Path());
			File tempEws = new File(AppPaths.getExchangeTempPath());
			File tmp = new File(AppPaths.getTmpPath());

			// Points the Exchange mail library's temp directory at the folder recreated below.
			System.setProperty("org.exjello.mail.tmp.dir", AppPaths.getExchangeTempPath());

			deleter.deleteTree(tempPop3);
			deleter.deleteTree(tempEws);
			deleter.deleteTree(tmp);

			tempPop3.mkdirs();
			tempEws.mkdirs();
			tmp.mkdirs();

			// Only the parent folder of the attachment temp file is created; the file itself is
			// not.
			File tempFile = AttachmentUtils.getTempFile();
			AndroidUtils.mkdirsParent(tempFile);

			Track.it("app.2", "Start");

			// Runs after all bindings and the provider are in place. The app.2 and app.3 markers
			// bracket it in the tracks.
			DependencyLocator.initAll();

			Track.it("app.3", "Start");

			// The controller is resolved for its construction. The key store is loaded from its
			// path before TrustManagers.init, and that order is kept here.
			CertificatesController certificatesController = DependencyLocator.getInstance3(CertificatesController.class);
			ApplicationKeyStore keyStore = DependencyLocator.getInstance3(ApplicationKeyStore.class);
			keyStore.load(AppPaths.getKeystorePath());
			TrustManagers.init();

			setupFileBrowserConfig();

			// Integer ids 1 to 6 are the keys each provider is registered under.
			OAuthProviderRegistry.registerProvider(1, new GoogleOAuthProvider());
			OAuthProviderRegistry.registerProvider(2, new LiveOAuthProvider());
			OAuthProviderRegistry.registerProvider(3, new ExampleOAuthProvider());
			OAuthProviderRegistry.registerProvider(4, new AolOAuthProvider());
			OAuthProviderRegistry.registerProvider(5, new SaneBoxOAuthProvider());
			OAuthProviderRegistry.registerProvider(6, new GoogleDriveOAuthProvider());

			// The two facades differ only in their handler. Id 1 returns a token handler and id 2
			// a mail-provider handler, each a new instance per getHandler call. Both launch
			// OAuthLoginActivity with the caller's extras and request code.
			OAuthFacadeRegistry.registerFacade(new OAuthFacade(1) {

				@Override
				public OAuthHandler getHandler() {
					return new CloudTokenHandler();
				}

				@Override
				public void doLaunch(Activity activity, Bundle extras, int requestCode) {
					AndroidUtils.startActivityForResultWithExtras(activity, OAuthLoginActivity.class, requestCode, extras);
				}
			});

			OAuthFacadeRegistry.registerFacade(new OAuthFacade(2) {
				@Override
				public OAuthHandler getHandler() {
					return new MailProviderOAuthHandler();
				}

				@Override
				public void doLaunch(Activity activity, Bundle extras, int requestCode) {
					AndroidUtils.startActivityForResultWithExtras(activity, OAuthLoginActivity.class, requestCode, extras);
				}
			});

			AttachmentUtils.clearTempFiles();
			// Optional: a failure here is tracked and startup continues.
			try {
				AppUtils.cleanupFiles();
			} catch (Exception e) {
				Track.it(e);
			}

			AdsConfigurator.apply();

			// Ads.onCreateApplication is queued on DexLoader rather than called here, so it may
			// run after initialize has returned.
			DexLoader.runOnceReady(new Runnable() {
				@Override
				public void run() {
					Track.me("Dex", "Ads.onCreateApplication()");

					Ads.onCreateApplication(getApplication());
				}
			});

			try {
				// Registering a JCA provider that is already installed returns -1 without
				// throwing. The catch covers other failures.
				Security.addProvider(new SaslProvider());
			} catch (Exception e) {
				Track.it(e);
			}

			// Takes the application context; it is called on the thread that runs initialize.
			IdleModeMonitor idleModeMonitor = DependencyLocator.getInstance3(IdleModeMonitor.class);
			idleModeMonitor.initOnMainThread(applicationContext);

			// The next two lookups construct their singletons; their locals are not used again.
			LoggingPreferenceWatcher loggingPreferenceWatcher = DependencyLocator.getInstance3(LoggingPreferenceWatcher.class);

			ObservedValue observedValue = DependencyLocator.getInstance3(ObservedValue.class);

			// Account models are loaded before the mail service starts and before restoreModels
			// reads them.
			AppUtils.getModels().load();

			// Assigned before start and wakeUp, so stop() can reach the backend even if one of
			// those two calls throws.
			mailBackend = ServiceLocator.getMailService();
			mailBackend.start();
			mailBackend.wakeUp();

			try {
				DependencyLocator.getInstance3(KeepAliveController.class).onApplicationStart();
			} catch (Exception e) {
				Track.it(e);
			}

			try {
				DependencyLocator.getInstance3(OfflineCacheCleaner.class).close();
			} catch (Exception e) {
				Track.it(e);
			}

			// The lookups without a following call, here and below, exist only to construct and
			// keep those singletons.
			PreloadController preloadController = DependencyLocator.getInstance3(PreloadController.class);

			DependencyLocator.getInstance3(ContentCleanupController.class);

			DependencyLocator.getInstance3(CleanupTimer.class).start();

			RefreshScheduler refreshScheduler = DependencyLocator.getInstance3(RefreshScheduler.class);
			refreshScheduler.schedule();

			ChannelRegistry channelRegistry = DependencyLocator.getInstance3(ChannelRegistry.class);

			DependencyLocator.getInstance3(RemoteMailService.class).refreshAccounts();

			DebugLog.buffer.append("[MyApplication][onCreate] / 4");

			try {
				restoreModels();
			} catch (Exception e) {
				Track.it(e);
			}

			try {
				DependencyLocator.getInstance3(DatabaseHelperBase.class);
			} catch (Exception e) {
				Track.it(e);
			}

			// Both calls share one try. If register throws, the offline-cache start is skipped as
			// well.
			try {
				SdcardMonitor sdcardMonitor = DependencyLocator.getInstance3(SdcardMonitor.class);
				sdcardMonitor.register(applicationContext);
				Ioc.get(OfflineCacheSdcard.class).start(applicationContext);
			} catch (Exception e) {
				Track.it(e);
			}

			StatisticsSubmitter.start();

			try {
				SentMailUploader sentMailUploader = DependencyLocator.getInstance3(SentMailUploader.class);
				sentMailUploader.start();
			} catch (Exception e) {
				Track.it(e);
			}

			// Not wrapped: a failure here aborts the whole startup, unlike the sent-mail uploader
			// above.
			DraftsUploader draftsUploader = DependencyLocator.getInstance3(DraftsUploader.class);
			draftsUploader.start();

			DependencyLocator.getInstance3(ScreenState.class);

			DebugLog.buffer.append("[MyApplication][onCreate] / 5");

			DependencyLocator.getInstance3(DraftEventHandler.class);

			TaskScheduler backgroundTaskManager = DependencyLocator.getInstance3(TaskScheduler.class);
			backgroundTaskManager.start();

			ConnectivityDetector connectivityDetector = DependencyLocator.getInstance3(ConnectivityDetector.class);

			DependencyLocator.getInstance3(BackgroundDataSettingMonitor.class);

			ConnectionPolicyController connectionPolicyController = DependencyLocator.getInstance3(ConnectionPolicyController.class);
			connectionPolicyController.onStart();

			SystemTimeMonitor systemTimeMonitor = DependencyLocator.getInstance3(SystemTimeMonitor.class);
			systemTimeMonitor.register(applicationContext);

			try {
				DependencyLocator.getInstance3(com.elmelia.contacts.ContactsObserver.class).register();
			} catch (Exception e) {
				Track.it(e);
			}

			SdcardStateMonitor sdcardStateMonitor = DependencyLocator.getInstance3(SdcardStateMonitor.class);
			sdcardStateMonitor.start();

			DependencyLocator.getInstance3(SessionManager.class);

			DependencyLocator.getInstance3(AttachmentsDownloaderLoop.class);

			DependencyLocator.getInstance3(DirectTaskDispatcher.class).start();

			logStartup("[initPrimaryProcess] CheckMailTimersController.onApplicationStart");

			// The channel is created only on API 26 and later, but its id and the sync icon are
			// passed to the timers controller on every version.
			String channelId = "sync-worker-notification-channel-id";
			int syncIconId = R.drawable.baseline_sync_black_18;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String syncWorkerChannelName = "ElmeLia sync notifications";
				int importance = NotificationManager.IMPORTANCE_LOW;
				createNotificationChannel2(applicationContext, channelId, syncWorkerChannelName, importance);
			}

			DependencyLocator.getInstance3(CheckMailTimersController.class).onApplicationStart(channelId, syncIconId);

			DependencyLocator.getInstance3(AttachmentsPreloader.class).start();

			DependencyLocator.getInstance3(PreloadListenerBase.class);

			// Both spam components refresh their state at startup.
			DependencyLocator.getInstance3(SpamIpClassifier.class).refresh();
			DependencyLocator.getInstance3(com.elmelia.spam.SpamTrainer.class).refresh();

			DelayedSendTimer.scheduleOnStart();
			com.elmelia.snooze.SnoozeHelper.start();

			NotificationService.getInstance();
			// NotificationActions hands a dismissed notification (IntentCallback), MessagesHostActivity an opened one (IntentListener), NewMailNotifier mails seen in the list (Analytics) on through the app's bus.
			AndroidUtils.getSettingsProvider().add(NotificationService.getInstance());

			try {
				DependencyLocator.getInstance3(AttachmentsCleaner.class).start();
			} catch (Exception e) {
				Track.it(e);
			}

			DebugLog.buffer.append("[MyApplication][onCreate] / 6");

			// Runs late in the primary path; the database path also calls it.
			setupResourceMappings();

			// Set only after the services above have been started.
			Flags2.enabled = true;

			Stopwords stopwords = DependencyLocator.getInstance3(Stopwords.class);
			// Loads the word list from the raw resource into the Stopwords singleton.
			stopwords.load(R.raw.english_stopwords);

			DependencyLocator.getInstance3(AccountChangeHandler.class);

			Track.me("Bug3", "[onCreate] 1.1");

			// A copy is edited and written back only when something changed. On a first start both
			// branches below fire, so save becomes true and prefs.save() runs once. On later
			// starts neither fires and nothing is written.
			Preferences prefs = Preferences.getCopy();

			boolean save = false;

			// Default split layout: large screens split in landscape only, all others never split.
			if (prefs.splitIsInitialized == false) {
				prefs.splitIsInitialized = true;
				if (UiHelper.isLargeScreen()) {
					prefs.splitInLandscape = true;
					prefs.splitInPortrait = false;
				} else {
					prefs.splitInLandscape = false;
					prefs.splitInPortrait = false;
				}
				save = true;
			}

			Track.me("Bug3", "[onCreate] prefs.installDate = %s", prefs.installDate);

			if (prefs.installDate == null) {
				prefs.installDate = AppUtils.getCurrentDate();

				Track.me("Bug3", "[onCreate] now = %s", prefs.installDate);

				save = true;
			}

			Track.me("Bug3", "[onCreate] save = %s", save);

			if (save) {
				Track.me("Bug3", "[onCreate] prefs.save()");
				prefs.save();
			}

			PreferencesWatcher preferencesWatcher = DependencyLocator.getInstance3(PreferencesWatcher.class);

			WidgetViewManager.initialize(applicationContext);
			// From the start, so the widgets follow mail changes whichever of them is placed.
			DependencyLocator.getInstance3(MessagesWidgetHost.class);

			// Forwards each settings change to AppUtils. The data argument must be an
			// AdWhirlSettings; any other type fails the cast with ClassCastException.
			AdWhirlSettings.setListener(new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					AppUtils.applyAdSettings((AdWhirlSettings) data);
				}
			});

			// Registers the opener with this instance's event bus. Opening a file name starts the
			// per-account signatures activity for it.
			AndroidUtils.getSettingsProvider().register(eventBus, new AttachmentOpener() {
				@Override
				public void open(Context context, String fileName) {
					SignaturesPerAccountActivity.startForEmail(context, fileName);
				}
			});

			RulesTrace.setEnabled(Preferences.getCurrent().rulesLogging);

			// When the preferences are unprotected, the lock is forced open. When they are
			// protected, the lock state is left as it is.
			if (!Preferences.getCurrent().isProtected()) {
				DependencyLocator.getInstance3(LockController.class).setLocked2(false);
			}

			initUtils();

			UiHelper.init();

			BatteryOptimizationHelper.registerWhitelistReceiver(applicationContext);

			ApplicationHooks.installFor(getApplication());

			Track.me("Warning", "Density: %s", AndroidUtils.getDensityBucket());

			Track.it("app.4", "Start");

			CounterSync.refreshCounters();

			// The heartbeat runs only when the enableTablet constant is set.
			if (AppConstants.enableTablet) {
				DependencyLocator.getInstance3(CpuHeartBeat.class).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Database-only path for storage layout version 2: logging, the database bindings and the
	 * resource mappings. Exceptions are printed and swallowed.
	 */
	private void initDatabaseProcess(Context applicationContext) {
		try {
			configureLogging();

			configureDatabaseDependencies(applicationContext);

			setupResourceMappings();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs first on every startup path, before any bindings. It sets only static fields and system
	 * properties.
	 */
	private void configureLogging() {
		// Verbose HTTP wire logging: JUL levels for the two HTTP loggers, SimpleLog properties for
		// commons-logging, and FINEST on every handler of the root logger.
		if (AppConstants.showAccountHint) {
			Logger logger = Logger.getLogger("my.apache.http.wire");
			logger.setLevel(Level.FINEST);
			logger = Logger.getLogger("my.apache.http.headers");
			logger.setLevel(Level.FINEST);

			System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
			System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
			System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "debug");
			System.setProperty("org.apache.commons.logging.simplelog.log.my.apache.http", "debug");
			System.setProperty("org.apache.commons.logging.simplelog.log.my.apache.http.headers", "debug");

			Logger globalLog = Logger.getLogger("");
			java.util.logging.Handler[] handlers = globalLog.getHandlers();
			for (java.util.logging.Handler l : handlers) {
				l.setLevel(Level.FINEST);
			}
		}

		System.setProperty("log.tag.AdView", suppressLevel);
		System.setProperty("log.tag.AdService", suppressLevel);
		System.setProperty("log.tag.Ads", suppressLevel);

		// The three SqlTrace switches take their values from allowBackup, enableNotifications and
		// enablePush, respectively.
		SqlTrace.enabled = AppConstants.allowBackup;
		SqlTrace.showCallerInfo = AppConstants.enableNotifications;
		SqlTrace.showStack = AppConstants.enablePush;

		// Makes JavaMail parsing lenient. It accepts non-strict encoded text and parameters,
		// ignores a boundary parameter in favour of the boundary lines found, allows multiparts
		// with no parts, and cleans content-type values through ContentTypes.
		System.setProperty("mail.mime.decodetext.strict", "false");
		System.setProperty("mail.mime.parameters.strict", "false");
		System.setProperty("mail.mime.multipart.ignoreexistingboundaryparameter", "true");
		System.setProperty("mail.mime.contenttypehandler", ContentTypes.class.getName());
		System.setProperty("mail.mime.multipart.allowempty", "true");

		if (AppConstants.showDebugMenu) {
			EwsHelper.enableWireLogging();
		}

		// License grace period and license debug mode are copied from AppConstants.
		com.jalnetor.commons.protection.LicenseSettings.gracePeriodMillis = AppConstants.trialPeriodMillis;
		com.jalnetor.commons.protection.LicenseSettings.debug = AppConstants.licenseDebug;

		StylingModule.defaultColor = "Blue";
		StylingModule.colorPrimaryDark = R.style.Dark_Blue_Theme;
		StylingModule.colorPrimary = R.style.Light_Blue_Theme;

		// Each create call returns a new writer. 1024 * 200 gives 204,800 as the second argument.
		FileLog.writerFactory = new FileLog.LogWriterFactory() {
			@Override
			public FileLog.LogWriter create() {
				return new RotatingFileLogWriter("md", 1024 * 200, 5);
			}
		};

		Track.init(new AndroidLogger(), LogTags.ALWAYS_ON_TAGS);
	}

	/**
	 * Copies app resource ids into the R_ holder fields. The names differ for Light_Icons and
	 * Dark_Icons, which take LightTheme_Icons and DarkTheme_Icons.
	 */
	private void setupRResources() {
		DebugLog.buffer.append("[MyApplication][setupR]");

		R_.attr.overflowButtonImageTint = R.attr.overflowButtonImageTint;

		R_.layout.simple_spinner_item = R.layout.simple_spinner_item;
		R_.layout.editor_toolbar_2 = R.layout.editor_toolbar_2;

		R_.style.MyTheme_Light = R.style.MyTheme_Light;
		R_.style.MyTheme_Black = R.style.MyTheme_Black;
		R_.style.Light_Icons = R.style.LightTheme_Icons;
		R_.style.Dark_Icons = R.style.DarkTheme_Icons;
		R_.style.Md_Light = R.style.Md_Light;
		R_.style.Md_Dark = R.style.Md_Dark;
		R_.style.Empty = R.style.Empty;

		R_.drawable.ic_small_lock = R.drawable.ic_small_lock;
		R_.drawable.ic_close_white_24dp = R.drawable.ic_close_white_24dp;
		R_.drawable.ic_contact_picture = R.drawable.ic_contact_picture;

		R_.raw.category_stop_words = R.raw.category_stop_words;
		R_.raw.invert_colors_mode = R.raw.invert_colors_mode;

		DebugLog.buffer.append("[MyApplication][setupR] Light_Icons: %s, Dark_Icons: %s", R_.style.Light_Icons, R_.style.Dark_Icons);
	}

	private void setupNativeAdResources() {
		// Native ad layout and view ids; disclaimer takes the resource spelled disclamer.
		NativeAdResources.layoutIds.nativeAdView = R.layout.native_ad_view;

		NativeAdResources.AdViewIds viewIds = NativeAdResources.viewIds;

		viewIds.root = R.id.root;
		viewIds.icon = R.id.icon;
		viewIds.headline = R.id.headline;
		viewIds.description = R.id.description;
		viewIds.callToAction = R.id.call_to_action;
		viewIds.rating = R.id.rating;
		viewIds.ratingBar = R.id.rating_bar;
		viewIds.ratingText = R.id.rating_text;
		viewIds.logo = R.id.logo;
		viewIds.ad = R.id.ad;
		viewIds.adChoices = R.id.ad_choices;
		viewIds.disclaimer = R.id.disclamer;
	}

	private void setupInventoryIds() {
		InventoryIds.ItemIds item = InventoryIds.item;
		item.description = R.id.description;
		item.price = R.id.price;
		item.title = R.id.title;

		InventoryIds.itemLayouts.inventoryItem = R.layout.inventory_item;

		InventoryIds.itemStrings.subscriptions = R.string.subscriptions;
	}

	/**
	 * The pair is filled crosswise: second gets the chooseActivity string and first gets the
	 * whichApplication string.
	 */
	private void setupChooserResources() {
		SharedState.CounterPair pairState = SharedState.pairState;
		pairState.second = R.string.chooseActivity;
		pairState.first = R.string.whichApplication;
		SharedState.counterHolder.value = com.jalnetor.commonslibrary.R.layout.resolve_list_item;
	}

	private void setupIcalResources() {
		// Resolved for its construction only.
		DependencyLocator.getInstance3(CalendarFeedbackSender.class);

		// The screen-size check and the theme settings version are captured once here. Later
		// changes are not seen by these fields.
		CalendarFileOpener.isLargeScreen = UiHelper.isLargeScreen();

		CalendarEventResources.themeVersion = ThemeHelper.getSettingsVersion();

		CalendarEventResources.eventViewLayout = R.layout.ical_event_view;
		CalendarEventResources.eventViewLayoutOnPhone = R.layout.ical_event_view_on_phone;
		CalendarEventResources.eventSumId = R.id.event_sum;
		CalendarEventResources.eventDescId = R.id.event_desc;
		CalendarEventResources.eventLocId = R.id.event_loc;
		CalendarEventResources.eventStatusId = R.id.event_status;
		CalendarEventResources.eventStatusTextId = R.id.event_status_text;
		CalendarEventResources.eventFromDateId = R.id.event_from_date;
		CalendarEventResources.eventFromTimeId = R.id.event_from_time;
		CalendarEventResources.eventToDateId = R.id.event_to_date;
		CalendarEventResources.eventToTimeId = R.id.event_to_time;
		CalendarEventResources.eventWholeDayId = R.id.event_wholeday;
		CalendarEventResources.eventCalendarId = R.id.event_calendar;
		CalendarEventResources.eventOrganizerId = R.id.event_organizer;
		CalendarEventResources.eventZoneTextId = R.id.event_zoneText;
		CalendarEventResources.eventZoneId = R.id.event_zone;
		CalendarEventResources.eventMyStatusId = R.id.event_mystatus;
		CalendarEventResources.eventMyStatusTextId = R.id.event_mystatus_text;
		CalendarEventResources.eventAccessId = R.id.event_access;
		CalendarEventResources.eventAccessTextId = R.id.event_access_text;
		CalendarEventResources.eventRepeatId = R.id.event_repeat;
		CalendarEventResources.eventGuestsTextId = R.id.event_guests_text;
		CalendarEventResources.eventGuestsId = R.id.event_guests;
		CalendarEventResources.eventLayoutId = R.id.event_layout;
		CalendarEventResources.eventAccessArrayId = R.array.ical_event_access;
		CalendarEventResources.eventAvailabilityArrayId = R.array.ical_event_availability;
		CalendarEventResources.eventRepeatArrayId = R.array.ical_event_repeat;
		CalendarEventResources.eventStatusArrayId = R.array.ical_event_status;
		CalendarEventResources.eventNewStringId = R.string.ical_event_new;
		CalendarEventResources.eventCancelId = R.id.event_cancel;
		CalendarEventResources.eventDoneId = R.id.event_done;
		CalendarEventResources.loadingCalendarEventString = R.string.ical_loading_calendar_event;
		CalendarEventResources.illegalIcsString = R.string.ical_illegal_ics;
		CalendarEventResources.noCalendarFoundString = R.string.ical_no_calendar_found;
		CalendarEventResources.warningString = R.string.ical_warning;
		CalendarEventResources.eventWarningId = R.id.event_warning;
		CalendarEventResources.warningLinkColorId = R.color.ical_warning_link;

		CalendarEventResources.eventViewId = R.id.event_view;

		CalendarEventResources.timezoneValuesArrayId = R.array.ical_timezone_values;

	}

	private void setupUnlockResources() {
		LockResources.layouts.unlockDialog = R.layout.unlock_dialog;

		LockResources.ViewIds views = LockResources.views;

		views.showPasswordId = R.id.show_password;
		views.passwordId = R.id.password;
		views.warningId = R.id.warning;

		LockResources.drawables.lockIcon = R.drawable.ic_small_lock;
	}

	private void setupFileBrowserConfig() {
		// Counter.count receives a style id, the same theme set on the context in the primary
		// path.
		Counter.count = R.style.MyTheme_Black;

		// Static cloud-browser settings: keys and secrets, plus the login view and layout ids from
		// the commons library.
		BrowserConfig.sandbox = false;

		BrowserConfig.dropboxAppKey = "YOUR_DROPBOX_APP_KEY";
		BrowserConfig.dropboxAppSecret = "YOUR_DROPBOX_APP_SECRET";
		BrowserConfig.boxAppKey = "YOUR_BOX_APP_KEY";
		BrowserConfig.boxAppSecret = "YOUR_BOX_APP_SECRET";

		BrowserConfig.googleClientId = "YOUR_GOOGLE_CLIENT_ID";
		BrowserConfig.googleClientSecret = "YOUR_GOOGLE_CLIENT_SECRET";

		BrowserConfig.liveClientId = "YOUR_LIVE_CLIENT_ID";

		LoginResources.ViewIds resources = LoginResources.viewIds;
		resources.containerId = com.jalnetor.commonslibrary.R.id.fbrowse_login_get_profile_container;
		resources.progressBarId = com.jalnetor.commonslibrary.R.id.fbrowse_progress;
		resources.webViewId = com.jalnetor.commonslibrary.R.id.fbrowse_webview;

		LoginResources.layoutIds.cloudWebLogin = com.jalnetor.commonslibrary.R.layout.fbrowse_cloud_web_login;
	}

	/**
	 * Ids come from three sources: the app's R, the commons library R and appcompat's action_bar
	 * id.
	 */
	private void setupCommonsIds() {
		com.jalnetor.commons.CommonsR._Id ids = com.jalnetor.commons.CommonsR.ids;

		ids.checkbox = R.id.checkbox;
		ids.divider = R.id.divider;
		ids.header = R.id.header;
		ids.icon = R.id.icon;
		ids.item = R.id.item;
		ids.summary = R.id.summary;
		ids.swipeCheckbox = R.id.swipe_checkbox;
		ids.swipeContainer = R.id.swipe_container;
		ids.swipeFlag = R.id.swipe_flag;
		ids.swipeSeen = R.id.swipe_seen;
		ids.title = R.id.title;
		ids.translationX = R.id.translation_x;
		ids.translationY = R.id.translation_y;

		ids.onScrollListener = com.jalnetor.commonslibrary.R.id.tag_onScrollListener;
		ids.onTouchListener = com.jalnetor.commonslibrary.R.id.tag_onTouchListener;
		ids.actionBar = androidx.appcompat.R.id.action_bar;

		CommonsR._Drawable drawables = com.jalnetor.commons.CommonsR.drawables;

		drawables.swipeFlagOffLight = R.drawable.swipe_flag_off_light;
		drawables.swipeFlagOffDark = R.drawable.swipe_flag_off_dark;
		drawables.swipeFlagOnLight = R.drawable.swipe_flag_on_light;
		drawables.swipeFlagOnDark = R.drawable.swipe_flag_on_dark;

		com.jalnetor.commons.CommonsR.layouts.mdPreference = R.layout.md_preference;
	}

	/**
	 * Shared by the primary and database paths. The per-area setters run first, then the R_ holder
	 * classes of two bundled libraries are linked against the listed package names.
	 */
	private void setupResourceMappings() {

		setupCommonsIds();
		setupRResources();

		setupIcalResources();
		setupUnlockResources();
		setupChooserResources();
		setupInventoryIds();
		setupNativeAdResources();

		ResourceLinker.linkResources(fr.castorflex.android.smoothprogressbar.R_.class, AndroidUtils.arrayOf("com.jalnetor.commonslibrary"));
		ResourceLinker.linkResources(uk.co.senab.actionbarpulltorefresh.library.R_.class, AndroidUtils.arrayOf("com.jalnetor.commonslibrary", "com.elmelia.library", "com.jalnetor.pulltorefresh"));
	}

	/**
	 * Copies each stored account's color to AccountColors, keyed by email. An empty store changes
	 * nothing.
	 */
	private void restoreModels() {
		AccountColors accountColors = DependencyLocator.getInstance3(AccountColors.class);
		AccountStore accountStore = DependencyLocator.getInstance3(AccountStore.class);

		for (com.elmelia.models.AccountModel m : accountStore.getAll()) {
			accountColors.setColor(m.email, m.color);
		}
	}

	/**
	 * Prefixes the format and logs it under the StartUp tag, passing the arguments through
	 * unchanged.
	 */
	private void logStartup(String format, Object... args) {
		format = "[MyApplicationInitializer] " + format;
		Track.me("StartUp", format, args);
	}

	private void initUtils() {
		AppUtils.init();
	}

	/**
	 * Minimal bindings: context, paths, deleter, serializer, preferences factory and idle monitor.
	 * They are registered before the provider is installed.
	 */
	private static void configureDependencies(Context applicationContext) {
		BindingRegistrar bindingRegistrar = new BindingRegistrar(GlobalContainer.container);

		bindingRegistrar.bindInstance(Context.class, applicationContext);

		bindingRegistrar.bindSingletonTo(PathProvider.class, AppPathProvider.class);

		bindingRegistrar.bindSingletonTo(Deleter.class, FileDeleter.class);

		bindingRegistrar.bindSingletonTo(SerializerFactory.class, AndroidSerializerFactory.class);

		bindingRegistrar.bindSingletonTo(com.jalnetor.commons.preferences.PreferencesFactory.class, AndroidPreferencesFactory.class);

		bindingRegistrar.bindSingleton(IdleModeMonitor.class);

		{
			// Each such block installs a fresh tracker and provider, replacing any earlier ones.
			// setupElmeliaDependencies and configureDatabaseDependencies repeat it after their
			// own bindings.
			RegistrationTracker tracker = new RegistrationTracker();
			DependencyLocator.setTracker(tracker);

			RegistryModule registryModule = new RegistryModule(tracker);

			DependencyLocator.setProvider(new GuiceInjectorProvider(registryModule));
		}
	}

	/**
	 * ElmeliaDependencies is constructed for its effect on the container passed to it; the
	 * instance is not kept. getChannelStore is called only after the new provider is installed,
	 * and its result is discarded.
	 */
	private void setupElmeliaDependencies(Context applicationContext) {
		new ElmeliaDependencies(GlobalContainer.container, applicationContext);

		ServiceLocator.setContext(applicationContext);

		{
			RegistrationTracker tracker = new RegistrationTracker();
			DependencyLocator.setTracker(tracker);

			RegistryModule registryModule = new RegistryModule(tracker);

			DependencyLocator.setProvider(new GuiceInjectorProvider(registryModule));
		}

		ServiceLocator.getChannelStore();
	}

	/**
	 * Repeats the basic bindings and adds strings, the database manager (bound both to its
	 * interface and as its concrete class), the opener and the keep-alive controller. It ends by
	 * resolving StringResourceInitializer once the provider is installed.
	 */
	private static void configureDatabaseDependencies(Context applicationContext) {
		BindingRegistrar bindingRegistrar = new BindingRegistrar(GlobalContainer.container);

		bindingRegistrar.bindInstance(Context.class, applicationContext);

		bindingRegistrar.bindSingletonTo(PathProvider.class, AppPathProvider.class);

		bindingRegistrar.bindSingletonTo(Deleter.class, FileDeleter.class);

		bindingRegistrar.bindSingletonTo(SerializerFactory.class, AndroidSerializerFactory.class);

		bindingRegistrar.bindSingletonTo(com.jalnetor.commons.preferences.PreferencesFactory.class, AndroidPreferencesFactory.class);

		bindingRegistrar.bindSingleton(StringResourceInitializer.class);

		bindingRegistrar.bindSingletonTo(StringResolver.class, ResourceStringProvider.class);

		bindingRegistrar.bindSingletonTo(DatabaseManager.class, DatabaseManagerImpl.class);

		bindingRegistrar.bindSingleton(DatabaseManagerImpl.class);

		bindingRegistrar.bindSingletonTo(SqlDatabaseOpener.class, PathDatabaseOpener.class);

		bindingRegistrar.bindSingleton(KeepAliveController.class);

		bindingRegistrar.bindSingleton(IdleModeMonitor.class);

		{
			RegistrationTracker tracker = new RegistrationTracker();
			DependencyLocator.setTracker(tracker);

			RegistryModule registryModule = new RegistryModule(tracker);

			DependencyLocator.setProvider(new GuiceInjectorProvider(registryModule));
		}

		DependencyLocator.getInstance3(StringResourceInitializer.class);
	}

	/**
	 * Saves a report for the current thread with the app's version name. A failure while saving is
	 * printed and not rethrown.
	 */
	private void reportCrash(Exception e) {
		AppVersion appVersion = AppVersion.getInstance();
		try {
			CrashReporter.saveReport(Thread.currentThread(), e, appVersion.versionName);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Callers must check SDK_INT first; the primary path does so before calling it.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void createNotificationChannel2(Context context, String channelId, String channelName, int importance) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

		notificationManager.createNotificationChannel(notificationChannel);
	}

	/**
	 * Set only by the primary path; stop() reads it.
	 */
	private com.elmelia.mail.SmtpSender mailBackend;

	private Application getApplication() {
		return application;
	}

	public void initialize() {
		Context applicationContext = getApplication().getApplicationContext();
		// The context is published first so that every path below can use AndroidUtils.
		AndroidUtils.setContext(applicationContext);

		// The basic path skips the uncaught-exception handler and the pending crash report.
		if (AppUtils.hasErrorDirectory(applicationContext)) {
			initBasicProcess(applicationContext);
		} else {
			try {
				UncaughtHandler.install();
				CrashReporter.showPendingReport(applicationContext);

				StorageLayout.loadVersion();
				// With verbose on, a missing database.db means a fresh install: version 3 is saved
				// and the primary path runs. If the database exists and the saved version is 2,
				// the database path runs instead. With verbose off, the primary path always runs.
				if (StorageLayout.verbose) {
					{
						File databasePath = applicationContext.getDatabasePath("database.db");
						if (!databasePath.exists()) {
							StorageLayout.saveVersion(3);
						}
					}

					if (StorageLayout.getVersion() == 2) {
						initDatabaseProcess(applicationContext);
					} else {
						initPrimaryProcess(applicationContext);
					}
				} else {
					initPrimaryProcess(applicationContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Recursively sums file sizes under folder. listFiles returns null for a non-directory or on
	 * an I/O error, which yields 0.
	 */
	private int computeDiskUsage(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return 0;
		}

		int sizeDirectories = 0;
		int sizeFiles = 0;

		for (File file : files) {
			if (file.isDirectory()) {
				sizeDirectories += computeDiskUsage(file);
			} else {
				// The compound assignment narrows each long length to int, so totals above
				// 2,147,483,647 bytes wrap.
				sizeFiles += file.length();
			}
		}

		// Logs after its children, so deeper folders appear first. For example, a folder holding a
		// 10-byte file and a subfolder with a 5-byte file logs total 5 for the subfolder, then
		// total 15, directories 5 and files 10.
		Track.it("[disk usage] " + folder.getPath(), "Dev");
		int sum = sizeFiles + sizeDirectories;
		Track.it("[disk usage]     total:" + sum, "Dev");
		Track.it("[disk usage]     directories:" + sizeDirectories, "Dev");
		Track.it("[disk usage]     files:" + sizeFiles, "Dev");

		return sum;
	}
}
