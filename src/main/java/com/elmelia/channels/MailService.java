/*
 * Wraps the remote mail service. Every notification the remote pushes is queued on a
 * MailServiceNotificator, whose delivery thread the constructor starts. Requests go through
 * internalCall, which logs them and forwards them to the remote. Registering a listener for an
 * email also asks the remote for that account's session info.
 */
package com.elmelia.channels;

import com.google.inject.Inject;
import com.elmelia.Packet;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.service.IRemoteMailService;
import com.elmelia.service.IRemoteMailServiceClient;

public class MailService {
    private MailServiceNotificator _notificator;
    private IRemoteMailService _remote;

    @Inject
    public MailService(IRemoteMailService remote) {
        if (remote == null) {
            throw new IllegalArgumentException("MailService can't be initialized with 'null' remote.");
        }
        GcTracker.onCtor(this);

        _notificator = new MailServiceNotificator(Ioc.get(ICallbackQueue.class));
        _remote = remote;
        _remote.addListener(new IRemoteMailServiceClient() {
            public void send(String email, Packet packet) {
                _notificator.notify(email, packet);
    }
        });

        _notificator.start();
    }

    public void refreshAccounts() {
        _remote.refreshAccounts();
    }

    public void addListener(String email, OnNotificationListener client) {
        _notificator.addListener(email, client);
        // Requested only after the listener is registered, so any notification this request
        // produces finds the listener already present when it is delivered.
        _remote.getSessionInfo(email);
    }

    public void removeListener(String email, OnNotificationListener client) {
        _notificator.removeListener(email, client);
    }

    public Packet internalCall(String email, Packet request) {
		ChannelsTrackUtils.track("[Call]", email, request);
        return _remote.call(email, request);
    }
}
