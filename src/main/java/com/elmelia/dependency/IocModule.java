/*
 * Declares the application-wide Guice bindings from which IocInjectorsImpl builds its shared
 * injector. Most types are singletons, one object per injector, so every class that depends on the
 * same service receives the same object. A few types are left unscoped, and a few are fetched from
 * DependencyLocator through fromLocator providers. Guice rejects a key bound twice when the
 * injector is created, so each class or interface may appear only once on the left side of a
 * binding.
 */
package com.elmelia.dependency;

import android.content.ContentResolver;
import android.content.Context;

import com.elmelia.AttachmentService;
import com.elmelia.ConnectionManagement;
import com.elmelia.DeleteService;
import com.elmelia.FileService;
import com.elmelia.GlobalEventBus;
import com.elmelia.HttpUtility;
import com.elmelia.IAttachmentService;
import com.elmelia.IContentService;
import com.elmelia.IContextService;
import com.elmelia.IDeleteService;
import com.elmelia.IHttpUtility;
import com.elmelia.IMyResources;
import com.elmelia.MyResources;
import com.elmelia.SleepMode;
import com.elmelia.SleepModeController;
import com.elmelia.activity.addr.AddressSuggestions;
import com.elmelia.activity.addressbook.GroupsRepository;
import com.elmelia.activity.addressbook.GroupsService;
import com.elmelia.channels.CallbackQueue;
import com.elmelia.channels.ICallbackQueue;
import com.elmelia.channels.MailService;
import com.elmelia.channels.MessagesReader;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.contacts.ContactsMonitor;
import com.elmelia.contacts.ContactsRepository;
import com.elmelia.database.DbFactory;
import com.elmelia.database.IDbFactory;
import mime.MimePartFactory;
import com.elmelia.mail.SmtpSender;
import com.elmelia.models.Accounts;
import com.elmelia.models.AddressBook;
import com.elmelia.models.AttachmentRepository;
import com.elmelia.models.ContentStorage;
import com.elmelia.models.IAccountsService;
import com.elmelia.models.ISessionIdsAllocator;
import com.elmelia.models.IUidsHashSetFactory;
import com.elmelia.models.MessagesRepository;
import com.elmelia.models.SessionIdsAllocator;
import com.elmelia.models.UidsHashSetFactory;
import com.elmelia.models.UidsHistory;
import com.elmelia.models.UsedSettingsRepository;
import com.elmelia.newmail.INewMailsDetector;
import com.elmelia.newmail.INewMailsNotificator;
import com.elmelia.newmail.NewMailsDetector;
import com.elmelia.newmail.NewMailsNotificator;
import com.elmelia.newmail.NewMailsRegistry;
import com.elmelia.newmail.NewMailsRegistryRepository;
import com.elmelia.offlinecache.NullOfflineCache;
import com.elmelia.offlinecache.OfflineCache;
import com.elmelia.offlinecache.OfflineCacheDispatcher;
import com.elmelia.offlinecache.OfflineCacheEventBus;
import com.elmelia.offlinecache.OfflineCacheFiles;
import com.elmelia.offlinecache.OfflineCachePaths;
import com.elmelia.offlinecache.OfflineCacheRepository;
import com.elmelia.offlinecache.OfflineCacheSdcard;
import com.elmelia.offlinecache.OfflineCacheSettings;
import com.elmelia.offlinecache.OfflineCacheStorageController;
import com.elmelia.preferences.AccountPreferencesCache;
import com.elmelia.preferences.AccountPreferencesRepository;
import com.elmelia.preferences.PreferencesCache;
import com.elmelia.preferences.PreferencesRepository;
import com.elmelia.preferences.RuleRepository;
import com.elmelia.preferences.RuleService;
import com.elmelia.providers.MailSettings;
import com.elmelia.service.ConnectivityDetector;
import com.elmelia.service.IConnectivityDetector;
import com.elmelia.service.IRemoteMailService;
import com.elmelia.service.NetworkStatus;
import com.elmelia.service.RemoteMailService;
import com.elmelia.utils.ContentUtils;
import com.elmelia.web.IWebProtocol;
import com.elmelia.web.WebProtocol;

public class IocModule extends AbstractModuleWithBindingUtils {
    @Override
    protected void configure() {
        // The context is read once, while the injector is being created; it must be non-null,
        // because getContentResolver() is called on it below and Guice refuses a null toInstance
        // binding.
        Context appContext = Di0.getAppContext();
        bind(Context.class).toInstance(appContext);
        bind(ContentResolver.class).toInstance(appContext.getContentResolver());

        singleton(IMyResources.class, MyResources.class);

        // Shared with the app's main container, which builds them.
        fromLocator(com.elmelia.database.DatabaseManager.class);
        fromLocator(com.elmelia.providers.ProviderFinder.class);
        fromLocator(com.elmelia.AccountColors.class);

        // Unlinked singletons: Guice constructs the class itself through its injectable
        // constructor, once per injector, the first time something needs it.
        singleton(SleepMode.class);
        singleton(SleepModeController.class);
        singleton(UsedSettingsRepository.class);
        // Interface-to-class singletons: consumers ask for the interface, and all of them share
        // the one implementation object.
        singleton(IDbFactory.class, DbFactory.class);
        singleton(ICallbackQueue.class, CallbackQueue.class);
        singleton(MailService.class);
        singleton(MailSettings.class);
        singleton(IContentService.class, ContentUtils.class);
        singleton(IDeleteService.class, DeleteService.class);

        singleton(AccountPreferencesRepository.class);
        singleton(AccountPreferencesCache.class);
        singleton(PreferencesCache.class);
        singleton(PreferencesRepository.class);
        singleton(ISessionIdsAllocator.class, SessionIdsAllocator.class);
        singleton(IHttpUtility.class, HttpUtility.class);
        singleton(IUidsHashSetFactory.class, UidsHashSetFactory.class);
        singleton(IConnectivityDetector.class, ConnectivityDetector.class);
        singleton(IAccountsService.class, Accounts.class);
        singleton(IWebProtocol.class, WebProtocol.class);
        // The one the app's main container builds and AppCore refreshes.
        create(IRemoteMailService.class, RemoteMailService.class);
        // Because the create() link above resolves through this binding, injecting
        // IRemoteMailService also yields whatever DependencyLocator returns for RemoteMailService;
        // the interface binding adds no scope of its own.
        fromLocator(RemoteMailService.class);
        // The one AppCore starts.
        fromLocator(SmtpSender.class);
        singleton(UidsHistory.class);
        singleton(NewMailsNotificator.class);
        singleton(NewMailsRegistry.class);
        singleton(NewMailsRegistryRepository.class);
        // Linked to NewMailsNotificator, which is bound as a singleton above, so the interface and
        // the class resolve to the same instance.
        singleton(INewMailsNotificator.class, NewMailsNotificator.class);
        singleton(AddressBook.class);
        singleton(INewMailsDetector.class, NewMailsDetector.class);
        singleton(AttachmentRepository.class);
        singleton(RuleRepository.class);
        singleton(RuleService.class);
        singleton(IAttachmentService.class, AttachmentService.class);
        singleton(MessagesRepository.class);
        singleton(ContentStorage.class);
        singleton(IContextService.class, ContextService.class);

        // Unscoped, so every injection point gets a fresh MimePartFactory or MessagesReader, and
        // state held in one is not seen by another consumer.
        create(MimePartFactory.class);
        create(MessagesReader.class);

        singleton(FileService.class);

        // The offline-cache parts are all singletons, so settings, paths, event bus and storage
        // controller are the same objects wherever they are injected. Declaration order here does
        // not matter, because Guice resolves dependencies when it builds objects.
        singleton(OfflineCacheSettings.class);
        singleton(OfflineCacheEventBus.class);
        singleton(GlobalEventBus.class);
        singleton(OfflineCacheStorageController.class);
        singleton(OfflineCachePaths.class);
        singleton(OfflineCacheRepository.class);
        singleton(OfflineCacheSdcard.class);
        // NullOfflineCache and OfflineCache are bound as separate concrete classes; which one a
        // consumer receives depends only on the type it asks for.
        singleton(NullOfflineCache.class);
        singleton(OfflineCacheDispatcher.class);
        singleton(OfflineCache.class);
        singleton(OfflineCacheFiles.class);

        singleton(GroupsRepository.class);
        singleton(GroupsService.class);
        singleton(AddressSuggestions.class);
        singleton(ConnectionManagement.class);
        singleton(NetworkStatus.class);

        // Each injector holds one repository, cache and monitor for contacts, shared by everything
        // that injects them.
        singleton(ContactsRepository.class);
        singleton(ContactsCache.class);
        singleton(ContactsMonitor.class);
    }

    /**
     * Binds type to a provider that asks DependencyLocator for the object on every injection. The
     * binding is unscoped, so this injector caches nothing, and object identity depends entirely
     * on getInstance3. The final parameter lets the anonymous provider capture type.
     */
    private <T> void fromLocator(final Class<T> type) {
        bind(type).toProvider(new com.google.inject.Provider<T>() {
            @Override
            public T get() {
                // Runs when Guice first needs the type, not while configure() runs, so the locator
                // only has to be ready by then.
                return com.jalnetor.commons.dependency.DependencyLocator.getInstance3(type);
            }
        });
    }
}
