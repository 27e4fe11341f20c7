/*
 * Base for a mail session bound to one account. It derives provider flags from the settings, picks
 * a keep-alive interval, and wraps a subclass's openConnection with connection-state reporting.
 * The keep-alive timer starts only after a successful open, and close cancels it. The timer calls
 * onKeepAlive, which does nothing unless a subclass overrides it. Subclasses register themselves
 * in the session map and report sync state to FolderOperation subscribers.
 */
package com.elmelia.second;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ProviderHosts;
import com.elmelia.MailMessage;
import com.elmelia.ProtocolChecker;
import com.elmelia.connectionstatus.ConnectionMode;
import com.elmelia.connectionstatus.ConnectionState;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSettings;

import javax.mail.MessagingException;

public abstract class Channel extends UnsupportedSession {
    protected static final String SYNC_TOKEN = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

    private KeepAliveTimer keepAliveTimer;
    protected IntPairEvent container;

    protected AccountModel account;
    protected String email;
    public String normalizedEmail;
    protected ProviderSettings settings;

    private boolean hasIdleTimeout;
    private boolean hasSmartIdle;
    private boolean usesIdleMode;
    protected boolean isPolling;

    public Channel(AccountModel account, ProviderSettings settings) {
        this.account = account;
        this.email = account.email;
        this.settings = settings;

        // normalizedEmail feeds only the protocol check, while registerChannel and logging use the
        // raw email.
        normalizedEmail = MailUtils.encodeText(email);
        container = DependencyLocator.getInstance3(IntPairEvent.class);

        if (settings != null) {
            hasIdleTimeout = ProviderHosts.isGmail(settings);
            hasSmartIdle = ProviderHosts.isAol(settings);
            isPolling = ProviderHosts.isYahoo(settings);
            usesIdleMode = ProviderHosts.isMailProvider(settings);
        }
        // The timer is only built for accounts that pass the protocol check and have settings;
        // otherwise keepAliveTimer stays null and both open and close skip it.
        if (ProtocolChecker.isSecureProtocol(normalizedEmail) && settings != null)
            startKeepAlive(settings);
    }

    private void startKeepAlive(ProviderSettings settings) {
        int keepIntervalInSeconds = 0;

        keepIntervalInSeconds = getPingIntervalInSeconds(settings);
        keepAliveTimer = new KeepAliveTimer(keepIntervalInSeconds, account.email) {
            @Override
            protected void performKeepAlive() throws MessagingException {
                Channel.this.onKeepAlive();
            }
        };
    }

    protected void registerChannel() {
        DependencyLocator.getInstance3(SessionMap.class).put(email, this);
    }

    /**
     * Polling is checked first, so an account flagged both polling and idle gets 60 seconds. Any
     * idle flag gives 420 seconds, and only when none is set does the provider's own keepAlive
     * value apply.
     */
    private int getPingIntervalInSeconds(ProviderSettings settings) {
        int keepIntervalInSeconds = 0;
        if (isPolling)
            keepIntervalInSeconds = 60;
        else if (usesIdleMode || hasSmartIdle || hasIdleTimeout)
            keepIntervalInSeconds = 7 * 60;
        else
            keepIntervalInSeconds = settings.keepAlive;
        return keepIntervalInSeconds;
    }

    protected void onKeepAlive() throws MessagingException {

    }

    protected abstract void openConnection() throws MessagingException;

    protected void log(String format, Object... p) {
        String s = null;
        // With no arguments the format is used as is, so a lone percent sign in a plain message
        // does not make String.format throw.
        if (p.length == 0) {
            s = format;
        } else {
            s = String.format(format, p);
        }

        String cn = getClass().getSimpleName();
        Track.me("Channel", "%s, %s, email = %s", cn, s, email);
    }

    @Override
    public abstract MailMessage openFolder2(MailMessage window) throws MessagingException;

    @Override
    public abstract MailMessage getFolders3(String fp, MailMessage window) throws MessagingException;

    @Override
    public void open() throws MessagingException {
        // Reported, as EwsMailProvider.connect reports its own, to the state the status strip reads.
        ConnectionState state = ConnectionState.forAccount(email);
        state.setMode(ConnectionMode.Connecting);
        try {
            openConnection();
        } catch (MessagingException e) {
            state.updateMode(ConnectionMode.Disconnected, e);
            throw e;
        }
        state.setMode(ConnectionMode.Connected);
        if (keepAliveTimer != null)
            keepAliveTimer.start2();
    }

    @Override
    public void close() throws MessagingException {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel2();
        }
    }

    /**
     * Failures of FolderOperation subscribers are only logged, so a sync-state notice never aborts
     * its caller.
     */
    protected void notifyStateChange(String syncState) {
        try {
            container.fire(FolderOperation.class).handle(email, syncState);
        } catch (ObjectIsGoneException e1) {
            Track.it(e1);
        } catch (MessagingException e1) {
            Track.it(e1);
        }
    }
}
