/*
 * Guice module for one compose screen. It binds the activity, the edited message id under the name
 * "msgId", and the message's folder, which may be null. Its singletons give every object built
 * from the same injector one shared attachment list, error screen, mail tracker and mail service.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;

import com.google.inject.name.Names;
import com.google.inject.util.Providers;
import com.elmelia.activity.ErrorScreen;
import com.elmelia.activity.IErrorScreen;
import com.elmelia.dependency.BaseModule;
import com.elmelia.models.DbFolder;

public class MessageComposeModule extends BaseModule {
    private Activity _activity;
    private int _msgId;
    private DbFolder _folder;

    public MessageComposeModule(Activity activity, int msgId, DbFolder folder) {
        _activity = activity;
        _msgId = msgId;
        _folder = folder;
    }

    @Override
    protected void configure() {
        instance(Activity.class, _activity);
        bind(Integer.class).annotatedWith(Names.named("msgId")).toInstance(_msgId);

        // Guice rejects null in toInstance, so a null folder is bound through a provider that
        // returns null.
        if (_folder != null) {
            instance(DbFolder.class, _folder);
        } else {
            bind(DbFolder.class).toProvider(Providers.of(_folder));
        }

        // Being singletons, objects such as MessageComposeAutoSave and the activity see the same
        // attachments and the same MessageComposeMail state.
        singleton(MessageComposeAttachments.class);
        singleton(IErrorScreen.class, ErrorScreen.class);
        singleton(MessageComposeMail.class);
        singleton(MessageComposeMailService.class);
    }
}
