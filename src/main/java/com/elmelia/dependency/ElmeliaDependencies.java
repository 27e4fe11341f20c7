/*
 * Fills a BindingMap with the application's object bindings inside a single constructor. Each
 * statement records one entry, passing either a ready-made object, a class on its own, or a key
 * type followed by the class that serves it. A few objects are created or fetched on the spot
 * while the constructor runs: the ContentResolver, AccountColors, the RegexHighlighter, the
 * NotificationService instance and an inline Cancellable. Several implementation classes are
 * registered twice, once as the target of an interface key and once under their own class, so
 * callers can ask for either type. The only condition is the tablet flag near the end, which
 * decides whether CpuHeartBeat is registered.
 */
package com.elmelia.dependency;

import android.content.ContentResolver;
import android.content.Context;

import com.jalnetor.ads.keywords.KeywordsController;
import com.jalnetor.ads.keywords.Stopwords;
import com.jalnetor.certificates.ApplicationKeyStore;
import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.CertificatesController;
import com.jalnetor.commons.Deleter;
import com.jalnetor.commons.ScreenState;
import com.jalnetor.commons.dependency.BindingMap;
import com.jalnetor.commons.dependency.BindingRegistrar;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.paths.AppPathProvider;
import com.jalnetor.commons.paths.PathProvider;
import com.jalnetor.commons.preferences.AndroidPreferencesFactory;
import com.jalnetor.commons.preferences.PreferencesFactory;
import com.jalnetor.commons.protection.CallbackRegistry;
import com.jalnetor.commons.protection.LicenseCache;
import com.jalnetor.commons.sdcard.SdcardReceiver;
import com.jalnetor.commons.sdcard.SdcardState;
import com.jalnetor.commons.time.SystemTimeMonitor;
import com.jalnetor.commons.xml.AndroidSerializerFactory;
import com.jalnetor.commons.xml.SerializerFactory;
import com.jalnetor.crypto.plugin.PgpServiceCaller;
import com.jalnetor.crypto.plugin.PgpServiceClient;
import com.jalnetor.logging.LoggingPreferenceWatcher;
import com.jalnetor.plugins.purchase.PurchaseRepository;
import com.elmelia.AccountChangeHandler;
import com.elmelia.AccountColors;
import com.elmelia.CalendarFeedbackSender;
import com.elmelia.ContextProvider;
import com.elmelia.CryptoSettingsStore;
import com.elmelia.DataUsageStats;
import com.elmelia.DefaultImplementation;
import com.elmelia.ErrorRegistry;
import com.elmelia.FileStorage;
import com.elmelia.MessageCleaner;
import com.elmelia.MyResources;
import com.elmelia.ObservedValue;
import com.elmelia.OutboxNotifier;
import com.elmelia.OutboxStatus;
import com.elmelia.PartialMessageFetcher;
import com.elmelia.PreferencesWatcher;
import com.elmelia.RecentEntries;
import com.elmelia.RefreshScheduler;
import com.elmelia.ResourceStringProvider;
import com.elmelia.SecondCache;
import com.elmelia.SenderStore;
import com.elmelia.SleepBlocker;
import com.elmelia.SpecialFolderIds;
import com.elmelia.StringNormalizer;
import com.elmelia.StringResolver;
import com.elmelia.StringResourceInitializer;
import com.elmelia.SyncTimeHolder;
import com.elmelia.TrustedSenderDao;
import com.elmelia.AppConstants;
import com.elmelia.ConnectionCache;
import com.elmelia.DraftEventHandler;
import com.elmelia.Tagged;
import com.elmelia.XmlProvidersSource;
import com.elmelia.activity.addressbook.GroupCache;
import com.elmelia.activity.addressbook.GroupRepository;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.activity.home.DefaultAccountManager;
import com.elmelia.activity.messagecompose.DraftFolderProvider;
import com.elmelia.attachments.AttachmentsDownloaderLoop;
import com.elmelia.attachments.AttachmentsDownloaderQueue;
import com.elmelia.attachments.Cancellable;
import com.elmelia.autocompletion.AutoCompletionCache;
import com.elmelia.background.TaskScheduler;
import com.elmelia.cache.VisibleUnreadCounter;
import com.elmelia.channels.CallbackQueue;
import com.elmelia.channels.ChannelManager;
import com.elmelia.channels.Poster;
import com.elmelia.contacts.ContactLookup;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.contacts.ContactsObserver;
import com.elmelia.contacts.LegacyContacts;
import com.elmelia.contacts.ModernContacts;
import com.elmelia.content.CleanupTimer;
import com.elmelia.content.ContentCleanupController;
import com.elmelia.content.ContentDeleter;
import com.elmelia.content.PreloadController;
import com.elmelia.content.SearchIndex;
import com.elmelia.content.attachments.AttachmentsCleaner;
import com.elmelia.content.attachments.AttachmentsPreloader;
import com.elmelia.content.attachments.PreloadListenerBase;
import com.elmelia.contentprovider.embedded.EmbeddedQueueExecutor;
import com.elmelia.database.DatabaseHelperBase;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.DatabaseManagerImpl;
import com.elmelia.database.PathDatabaseOpener;
import com.elmelia.database.SqlDatabaseOpener;
import com.elmelia.database.repository.AccountSignatureRepository;
import com.elmelia.database.repository.CryptoSettingsRepository;
import com.jalnetor.database.repository.Repository;
import com.elmelia.disposition.DispositionModule;
import com.elmelia.disposition.DispositionRepository;
import com.elmelia.drafts.DraftPendingDeleteRepository;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.drafts.PendingDeleteManager;
import com.elmelia.exchange.contacts.ContactStore;
import com.elmelia.exchange.contacts.ContactSyncer;
import com.elmelia.filter.MailFilterDao;
import com.elmelia.filter.SortModeDao;
import com.elmelia.filter.SortModeSync;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.history.HistoryStore;
import com.elmelia.index.Highlighter;
import com.elmelia.index.MessageIndexer;
import com.elmelia.index.RegexHighlighter;
import com.elmelia.lock.LockController;
import com.elmelia.lock.Lockable;
import com.elmelia.mail.OutboxMonitor;
import com.elmelia.mail.SentMailSaver;
import com.elmelia.mail.SentMailUploader;
import com.elmelia.mail.SmtpSender;
import com.elmelia.models.AccountLookup;
import com.elmelia.models.AccountCache;
import com.elmelia.models.AccountStore;
import com.elmelia.models.AttachmentFileSaver;
import com.elmelia.models.AttachmentRepository;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.BookmarkRepository;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderOptionsCache;
import com.elmelia.models.FolderOptionsDao;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.PartialDraftCache;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.models.ProviderSettingsRepository;
import com.elmelia.models.RecentAddresses;
import com.elmelia.models.ReplicationStore;
import com.elmelia.models.StringListProviderImpl;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.newmail.ids.NotificationIdCache;
import com.elmelia.newmail.ids.NotificationIdRepository;
import com.elmelia.offlinecache.OfflineCacheCleaner;
import com.elmelia.offlinecache.OfflineCacheFiles;
import com.elmelia.offlinecache.OfflineContentStore;
import com.elmelia.offlinesession.OfflineMoveCommandRepository;
import com.elmelia.offlinesession.OfflineQueue;
import com.elmelia.offlinesession.OfflineSessionWorker;
import com.elmelia.offlinesession.OfflineSyncTask;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.poc.FolderDatabase;
import com.elmelia.poc.ImapSource;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.AccountPreferencesCache;
import com.elmelia.preferences.AccountPreferencesDao;
import com.elmelia.preferences.ClientRepository;
import com.elmelia.preferences.EncryptionRules;
import com.elmelia.preferences.PreferencesDao;
import com.elmelia.preferences.PreferencesStore;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderFinderImpl;
import com.elmelia.recent.RecentFoldersManager;
import com.elmelia.recent.RecentFoldersTable;
import com.elmelia.rules.ConnectionPolicies;
import com.elmelia.rules.ConnectionPolicyController;
import com.elmelia.rules.PolicyCache;
import com.elmelia.rules.RuleCache;
import com.elmelia.rules.RuleRepository;
import com.elmelia.rules.RuleService;
import com.elmelia.sdcard.SdcardMonitor;
import com.elmelia.second.ChannelRegistry;
import com.elmelia.second.EnabledAccountsCache;
import com.elmelia.second.SessionMap;
import com.elmelia.second.SyncRegistry;
import com.elmelia.security.SignatureCache;
import com.elmelia.service.CheckMailTimersController;
import com.elmelia.service.LocalSessionController;
import com.elmelia.service.NotificationStateWatcher;
import com.elmelia.service.RemoteMailService;
import com.elmelia.service.SessionFactory;
import com.elmelia.service.ShortcutBadgeUpdater;
import com.elmelia.snooze.SnoozeScheduler;
import com.elmelia.spam.NonSpamCleanupListener;
import com.elmelia.spam.NonSpamRepository;
import com.elmelia.spam.SenderLookup;
import com.elmelia.spam.SpamBlacklistRepository;
import com.elmelia.spam.SpamFilter;
import com.elmelia.spam.SpamIpClassifier;
import com.elmelia.spam.SpamTrainer;
import com.elmelia.spam.SpamWordRepository;
import com.elmelia.spam.TrainingTaskRepository;
import com.elmelia.spam.automove.SpamAutoMoveCounter;
import com.elmelia.spam.automove.SpamAutoMover;
import com.elmelia.statistics.AdsStatisticScheduler;
import com.elmelia.tasks.ChannelWorker;
import com.elmelia.tasks.DirectTaskDispatcher;
import com.elmelia.tasks.TaskQueue;
import com.elmelia.templates.QuickResponseDao;
import com.elmelia.templates.QuickResponseStore;
import com.elmelia.threading.ThreadDao;
import com.elmelia.threading.ThreadIdGenerator;
import com.elmelia.unsubscribe.UnsubscribeManager;
import com.elmelia.widgethost.MessagesWidgetHost;
import com.elmelia.widgethost.WidgetInstanceRegistry;
import com.elmelia.cache2.CountCache;

import app.addresses.AddressCollector;
import app.pending.PendingCounterRegistry;
import app.events.IntPairEvent;
import app.heartbeat.CpuHeartBeat;
import app.idle.IdleModeMonitor;
import provider.ProviderImplementation;
import provider.ProviderInterface;
import app.remote.HttpRemoteApi;
import app.remote.RemoteApi;
import app.ui.callbacks.MessageListHost;

public class ElmeliaDependencies extends BindingRegistrar {

	/**
	 * The context must not be null, because it is dereferenced immediately for its
	 * ContentResolver, which would throw before any later binding is recorded.
	 */
	public ElmeliaDependencies(BindingMap bindings, Context context) {
		super(bindings);

		// The caller's Context is bound as a ready instance, so it is this exact object, not a
		// copy built per request, that is stored under the Context key.
		bindInstance(Context.class, context);
		// The ContentResolver is read once, during construction, and that one object is bound;
		// later requests do not query the context again.
		bindInstance(ContentResolver.class, context.getContentResolver());
		// The eight int values are passed as one inline array in this fixed order, so reordering,
		// adding or removing entries changes exactly what AccountColors receives.
		bindInstance(AccountColors.class, new AccountColors(new int[] { 0xff4c00, 0x5de100, 0x00a383, 0x1437ad, 0x7e07a9, 0xffa500, 0xcb0077, 0xffdf00, }));

		// Requests for Tagged are paired with DefaultImplementation, a class with a different
		// name.
		bindSingletonTo(Tagged.class, DefaultImplementation.class);

		// DatabaseSearcher is registered under its own class here and again on the next line as
		// the implementation behind Searcher, so code may ask for either type.
		bindSingleton(com.elmelia.index.DatabaseSearcher.class);
		bindSingletonTo(com.elmelia.index.Searcher.class, com.elmelia.index.DatabaseSearcher.class);

		bindSingleton(com.elmelia.content.SearchIndex.class);

		// The highlighter is built once here with the literal 150. Every class that takes a
		// Highlighter from this map gets this one configured object, so changing the argument
		// affects all of them.
		bindInstance(Highlighter.class, new RegexHighlighter(150));

		bindSingleton(PreloadController.class);

		bindSingleton(LocalFolders.class);

		bindSingleton(com.elmelia.database.DatabaseHelperBase.class);

		bindSingleton(SdcardMonitor.class);

		bindSingleton(AccountCache.class);

		bindSingleton(EnabledAccountsCache.class);

		bindSingleton(OfflineContentStore.class);
		bindSingleton(OfflineCacheFiles.class);

		bindSingleton(PartialMessageDao.class);
		bindSingleton(PartialAttachmentDao.class);

		bindSingleton(OutboxMonitor.class);

		// PathProvider is paired with AppPathProvider from the commons package.
		bindSingletonTo(PathProvider.class, AppPathProvider.class);

		bindSingleton(ClientRepository.class);

		bindSingleton(FolderDatabase.class);
		bindSingleton(OfflineMailboxMessageRepository.class);
		bindSingleton(ImapSource.class);
		
		bindSingleton(SessionFactory.class);
		// SerializerFactory is paired with AndroidSerializerFactory, and on the line after next
		// XmlProvidersSource is paired with MyResources.
		bindSingletonTo(SerializerFactory.class, AndroidSerializerFactory.class);
		bindSingleton(OfflineCacheCleaner.class);
		bindSingletonTo(XmlProvidersSource.class, MyResources.class);
		bindSingleton(StringResourceInitializer.class);
		bindSingleton(com.elmelia.service.KeepAliveController.class);
		bindSingleton(ProviderSettingsCache.class);
		bindSingleton(com.elmelia.models.ProviderSettingsRepository.class);
		// DatabaseManager is paired with DatabaseManagerImpl, and the next line also registers the
		// implementation under its own class, so both types can be requested. The line after that
		// pairs SqlDatabaseOpener with PathDatabaseOpener.
		bindSingletonTo(DatabaseManager.class, DatabaseManagerImpl.class);
		bindSingleton(DatabaseManagerImpl.class);
		bindSingletonTo(SqlDatabaseOpener.class, PathDatabaseOpener.class);

		// CallbackQueue is registered on its own and then, on the next line, as the class behind
		// Poster.
		bindSingleton(CallbackQueue.class);
		bindSingletonTo(Poster.class, CallbackQueue.class);

		bindSingleton(ChannelManager.class);

		// ProviderFinder is paired with ProviderFinderImpl, and that implementation is registered
		// again on its own further down.
		bindSingletonTo(ProviderFinder.class, ProviderFinderImpl.class);

		// Deleter is paired with the commons FileDeleter class.
		bindSingletonTo(Deleter.class, com.jalnetor.commons.FileDeleter.class);
		bindSingleton(AccountPreferencesDao.class);
		bindSingleton(AccountPreferencesCache.class);
		bindSingleton(PreferencesStore.class);
		bindSingleton(PreferencesDao.class);
		// AccountLookup is served by StringListProviderImpl, a class whose name does not follow
		// the interface name.
		bindSingletonTo(AccountLookup.class, StringListProviderImpl.class);
		bindSingleton(AccountStore.class);

		// RemoteApi is paired with the HTTP-based HttpRemoteApi.
		bindSingletonTo(RemoteApi.class, HttpRemoteApi.class);
		bindSingleton(RemoteMailService.class);

		bindSingleton(SmtpSender.class);

		bindSingleton(RecentAddresses.class);
		bindSingleton(AttachmentRepository.class);
		bindSingleton(DraftMessageRepository.class);
		bindSingleton(AttachmentFileSaver.class);
		// ContextProvider is answered by AppContextProvider. That class reads the static context
		// held in ServiceLocator, not the Context bound at the top of this constructor, so the two
		// agree only if the same object is also passed to ServiceLocator.setContext.
		bindSingletonTo(ContextProvider.class, AppContextProvider.class);

		// This is the only key-to-class pairing in the constructor made with bindTo rather than
		// bindSingletonTo.
		bindTo(ProviderInterface.class, ProviderImplementation.class);

		// ChannelWorker is the only class here registered with plain bind instead of
		// bindSingleton.
		bind(ChannelWorker.class);
		bindSingleton(FileStorage.class);
		bindSingleton(IntPairEvent.class);
		bindSingleton(GroupCache.class);
		bindSingleton(GroupRepository.class);
		bindSingleton(GroupStore.class);
		bindSingleton(AddressCollector.class);

		bindSingleton(NetworkStatus.class);
		bindSingleton(LegacyContacts.class);
		bindSingleton(ModernContacts.class);

		// ContactsCache is registered on its own and again, on the next line, as the class behind
		// ContactLookup.
		bindSingleton(ContactsCache.class);
		bindSingletonTo(ContactLookup.class, ContactsCache.class);
		bindSingleton(ContactsObserver.class);
		bindSingleton(SentMailSaver.class);
		bindSingleton(SentMailUploader.class);
		bindSingleton(Stopwords.class);
		bindSingleton(KeywordsController.class);
		bindSingleton(ContentCleanupController.class);
		bindSingleton(CleanupTimer.class);

		// LockController is registered on its own and again, on the next line, as the class behind
		// Lockable.
		bindSingleton(LockController.class);
		bindSingletonTo(Lockable.class, LockController.class);

		bindSingleton(LicenseCache.class);
		bindSingleton(com.jalnetor.commons.protection.LicenseFileStore.class);
		bindSingleton(com.jalnetor.commons.protection.LicenseChecker.class);
		bindSingleton(com.jalnetor.commons.protection.LicenseManager.class);
		bindSingleton(CallbackRegistry.class);
		bindSingleton(com.jalnetor.commons.network.ConnectivityDetector.class);

		bindSingleton(SleepBlocker.class);

		bindSingleton(BookmarkCache.class);
		bindSingleton(BookmarkRepository.class);

		// StringResolver is paired with ResourceStringProvider.
		bindSingletonTo(StringResolver.class, ResourceStringProvider.class);
		bindSingleton(ReplicationStore.class);
		bindSingleton(ContentDeleter.class);

		bindSingleton(OutboxStatus.class);
		bindSingleton(ErrorRegistry.class);

		bindSingleton(com.elmelia.Cleaner.class);
		bindSingleton(MessageCleaner.class);
		bindSingleton(ChannelRegistry.class);
		bindSingleton(StringNormalizer.class);
		bindSingleton(FolderOptionsCache.class);
		bindSingleton(FolderOptionsDao.class);
		bindSingleton(MailFilterDao.class);

		bindSingleton(DefaultAccountManager.class);

		bindSingleton(FolderFactory.class);
		
		bindSingleton(com.elmelia.content.IndexAndCacheCleaner.class);

		bindSingleton(MessageIndexer.class);

		// ProviderFinderImpl is registered here under its own class, in addition to being the
		// class paired with ProviderFinder further up.
		bindSingleton(ProviderFinderImpl.class);

		bindSingleton(SystemTimeMonitor.class);

		bindSingleton(RuleRepository.class);

		bindSingleton(RuleService.class);

		bindSingleton(RuleCache.class);
		bindSingleton(PolicyCache.class);

		bindSingleton(ConnectionPolicyController.class);
		bindSingleton(ConnectionPolicies.class);

		// MessagesWidgetHost is registered on its own and again, on the next line, as the class
		// behind MessageListHost.
		bindSingleton(MessagesWidgetHost.class);
		bindSingletonTo(MessageListHost.class, MessagesWidgetHost.class);

		bindSingleton(WidgetInstanceRegistry.class);

		bindSingleton(DraftFolderProvider.class);

		bindSingleton(TaskScheduler.class);

		bindSingleton(SecondCache.class);
		bindSingleton(DraftEventHandler.class);

		bindSingleton(LoggingPreferenceWatcher.class);

		// PreferencesFactory is paired with AndroidPreferencesFactory.
		bindSingletonTo(PreferencesFactory.class, AndroidPreferencesFactory.class);
		bindSingleton(PartialDraftCache.class);
		bindSingleton(SdcardReceiver.class);
		bindSingleton(SdcardState.class);

		bindSingleton(com.elmelia.content.AccountPreloaders.class);

		bindSingleton(com.elmelia.second.SessionManager.class);
		bindSingleton(ConnectionCache.class);

		bindSingleton(NewMailNotifier2.class);
		// NewMailListener is paired with NotificationPresenter, a class in the same package with a
		// different name.
		bindSingletonTo(com.elmelia.newmail.NewMailListener.class, com.elmelia.newmail.NotificationPresenter.class);
		// NotificationService.getInstance() is called while this constructor runs, and the object
		// it returns at that moment is what gets bound for IntentCallback.
		bindInstance(com.elmelia.newmail.IntentCallback.class, com.elmelia.newmail.notifications.NotificationService.getInstance());

		bindSingleton(SessionMap.class);

		bindSingleton(SpecialFolderIds.class);

		bindSingleton(AccountChangeHandler.class);

		bindSingleton(AttachmentsDownloaderQueue.class);
		bindSingleton(AttachmentsDownloaderLoop.class);
        // Cancellable is bound to an inline object whose isCancelled returns false on every call,
        // so any consumer checking through this binding is never told to stop.
        bindInstance(Cancellable.class, new Cancellable() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        });
		
		bindSingleton(DirectTaskDispatcher.class);
		bindSingleton(TaskQueue.class);
		bindSingleton(ThreadDao.class);
		bindSingleton(ThreadIdGenerator.class);

		bindSingleton(QuickResponseStore.class);
		bindSingleton(QuickResponseDao.class);

		bindSingleton(AutoCompletionCache.class);

		bindSingleton(CheckMailTimersController.class);
		bindSingleton(AttachmentsPreloader.class);

		bindSingleton(PreloadListenerBase.class);

		bindSingleton(AttachmentsCleaner.class);
		bindSingleton(PartialMessageFetcher.class);
		bindSingleton(LocalSessionController.class);

		bindSingleton(CertificateStore.class);
		bindSingleton(CertificatesController.class);
		bindSingleton(ApplicationKeyStore.class);

		bindSingleton(SortModeDao.class);
		bindSingleton(SortModeSync.class);

		bindSingleton(CalendarFeedbackSender.class);

		bindSingleton(SyncRegistry.class);
		bindSingleton(com.elmelia.second.SyncManager.class);
		bindSingleton(ObservedValue.class);

		bindSingleton(DraftsUploader.class);

		bindSingleton(PendingDeleteManager.class);
		bindSingleton(DraftPendingDeleteRepository.class);

		bindSingleton(RecentFoldersManager.class);
		bindSingleton(RecentFoldersTable.class);

		bindSingleton(VisibleUnreadCounter.class);
		bindSingleton(SyncTimeHolder.class);

		bindSingleton(ContactStore.class);
		bindSingleton(ContactSyncer.class);

		bindSingleton(SpamIpClassifier.class);
		bindSingleton(SpamFilter.class);
		bindSingleton(SpamWordRepository.class);
		bindSingleton(SpamTrainer.class);
		bindSingleton(TrainingTaskRepository.class);
		bindSingleton(SenderLookup.class);
		bindSingleton(SpamBlacklistRepository.class);

		bindSingleton(PurchaseRepository.class);

		bindSingleton(TrustedSenderDao.class);
		bindSingleton(HistoryStore.class);

		bindSingleton(DispositionModule.class);
		bindSingleton(DispositionRepository.class);
		bindSingleton(PreferencesWatcher.class);

		bindSingleton(OfflineSyncTask.class);

		bindSingleton(OfflineSessionWorker.class);
		bindSingleton(OfflineQueue.class);
		bindSingleton(OfflineMoveCommandRepository.class);

		bindSingleton(VirtualFolderParamsCache.class);

		bindSingleton(SpamAutoMover.class);
		bindSingleton(SpamAutoMoveCounter.class);
		bindSingleton(SenderStore.class);

		bindSingleton(EmbeddedQueueExecutor.class);

		bindSingleton(CountCache.class);
		// PgpServiceCaller is paired with PgpServiceClient from the crypto plugin package.
		bindSingletonTo(PgpServiceCaller.class, PgpServiceClient.class);
		
		bindSingleton(SignatureCache.class);
		
		bindSingleton(RecentEntries.class);
		bindSingleton(NonSpamRepository.class);
		bindSingleton(NonSpamCleanupListener.class);
		bindSingleton(RefreshScheduler.class);
		bindSingleton(NotificationIdCache.class);
		bindSingleton(NotificationIdRepository.class);
		bindSingleton(OutboxNotifier.class);
		bindSingleton(EncryptionRules.class);
		bindSingleton(AccountSignatureRepository.class);
		bindSingleton(CryptoSettingsRepository.class);
		bindSingleton(CryptoSettingsStore.class);
		bindSingleton(AdsStatisticScheduler.class);
		bindSingleton(NotificationStateWatcher.class);
		bindSingleton(ShortcutBadgeUpdater.class);
		bindSingleton(SnoozeScheduler.class);
		bindSingleton(ScreenState.class);
		bindSingleton(UnsubscribeManager.class);
		bindSingleton(PendingCounterRegistry.class);
		bindSingleton(DataUsageStats.class);

        // CpuHeartBeat is registered only when AppConstants.enableTablet is true. When it is
        // false, this registrar records no binding for that class.
        if (AppConstants.enableTablet) {
            bindSingleton(CpuHeartBeat.class);
        }
        // IdleModeMonitor sits outside the tablet branch, so it is registered in every case.
        bindSingleton(IdleModeMonitor.class);
	}
}
