/*
 * Static shortcuts to shared objects. Six getters each ask DependencyLocator for one fixed type on
 * every call, with nothing cached here. Separately, setContext stores an application Context and
 * getContext reads it back.
 */
package com.elmelia.dependency;

import android.content.Context;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.channels.CallbackQueue;
import com.elmelia.channels.ChannelManager;
import com.elmelia.mail.SmtpSender;
import com.elmelia.models.AccountStore;
import com.elmelia.models.AttachmentRepository;
import com.elmelia.models.RecentAddresses;

public class ServiceLocator {
    /**
     * The field is volatile, so a Context stored by one thread is seen by getContext on any other
     * thread. It stays null until setContext runs.
     */
    private static volatile Context appContext;

    /**
     * The return type, not the method name, tells what is fetched; here that is AccountStore.
     */
    public static AccountStore getMailboxModel() {
        return DependencyLocator.getInstance(AccountStore.class);
    }

    public static RecentAddresses getFolderModel() {
        return DependencyLocator.getInstance(RecentAddresses.class);
    }

    public static Context getContext() {
        return appContext;
    }

    public static AttachmentRepository getCacheModel() {
        return DependencyLocator.getInstance(AttachmentRepository.class);
    }

    public static CallbackQueue getChannelStore() {
        return DependencyLocator.getInstance(CallbackQueue.class);
    }

    public static ChannelManager getNotifier() {
        return DependencyLocator.getInstance(ChannelManager.class);
    }

    public static SmtpSender getMailService() {
        return DependencyLocator.getInstance(SmtpSender.class);
    }

    /**
     * Whatever is stored here is also what AppContextProvider hands out for ContextProvider
     * requests.
     */
    public static void setContext(Context context) {
        ServiceLocator.appContext = context;
    }

}
