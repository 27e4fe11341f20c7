/*
 * Keeps an account's SentMailQueue in step with its sent-folder preference. The constructor
 * records the current preference and subscribes to string change events. When an event names this
 * account, applyPreferences reloads the preferences. If the sent folder name changed, it restarts
 * the queue, updates the local sent upload queue folder with the uids found in the local Sent
 * folder for this account's messages, and flushes. On every matching event the queue is then
 * switched on or off according to hasSentFolder.
 */
package com.elmelia.mail;

import com.jalnetor.commons.dependency.DependencyResolver;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.StringChangeListener;
import com.elmelia.database.QueryBuilder;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AppUtils;

import app.events.IntPairEvent;

public class SentFolderWatcher {
    private String accountId;
    private SentMailQueue folderObserver;
    private EventBus2 bus = new EventBus2();
    private IntPairEvent eventBus;
    private String sentFolder;

    @Inject
    public SentFolderWatcher(String accountId, SentMailQueue folderObserver) {
        this.accountId = accountId;
        this.folderObserver = folderObserver;
        eventBus = DependencyResolver.resolve(IntPairEvent.class);

        AccountPreferences prefs = AccountPreferences.forEmail(accountId);
        sentFolder = prefs.sentFolder;
        subscribe();
    }

    private void subscribe() {
        eventBus.subscribe(bus, new StringChangeListener() {
            @Override
            public void onChanged(String email) {
                // Events for other accounts are ignored.
                if (!matchesAccount(email))
                    return;

                applyPreferences();
            }
        });
    }

    private void applyPreferences() {
        AccountPreferences prefs = AccountPreferences.forEmail(accountId);
        if (AndroidUtils.notEqual(sentFolder, prefs.sentFolder)) {
            sentFolder = prefs.sentFolder;
            // Turning the queue off and then on restarts it after the folder name changes.
            folderObserver.turnOff();
            folderObserver.turnOn();

            MessageFolder target = LocalFolders.getSentFolder();
            MessageFolder source = LocalFolders.getSentUploadQueueFolder();

            QueryBuilder b = new QueryBuilder();
            // The from filter value is the account id wrapped in a one-element array and encoded
            // by DbUtils.encodeBase64Array.
            b.addFilter("m.[from]", DbUtils.encodeBase64Array(AndroidUtils.arrayOf(new String[]{accountId})));
            source.updateMessages(target.findUids(b));

            AppUtils.flushDefault();
        }

        // This runs on every matching event, even without a folder change, so the queue's on/off
        // state always follows hasSentFolder.
        if (prefs.hasSentFolder())
            folderObserver.turnOn();
        else
            folderObserver.turnOff();
    }

    private boolean matchesAccount(String accountId) {
        return AndroidUtils.equal(this.accountId, accountId);
    }
}
