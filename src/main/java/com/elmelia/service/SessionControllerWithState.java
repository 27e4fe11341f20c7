/*
 * Wraps a SessionController and adds an online/offline mode and recovery from closed-store errors.
 * Requests come in through the synchronized call() or through execute(). call() handles
 * CloseSession and EnsureConnection itself and forwards everything else, after a Refresh has
 * switched it to online mode. In online mode a closed-store failure triggers a refresh and one
 * retry, and if that refresh fails the controller is put in offline mode. When built with a timer,
 * each tick fires OnRecoverConnectionTimer on the account's event bus unless the network reports
 * down; close() closes the wrapped controller and cancels that timer.
 */
package com.elmelia.service;

import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.AccountContextPool;
import com.elmelia.AccountEventBus;
import com.elmelia.MailMessage;
import com.elmelia.OnRecoverConnectionTimer;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.eventing.EventBus;
import com.elmelia.models.Account;
import com.elmelia.models.AccountModel;
import com.elmelia.second.MailSession;
import com.elmelia.utils.ExceptionUtils;

import java.util.TimerTask;

import javax.mail.MessagingException;

public class SessionControllerWithState implements ISessionController, TaskStep {
    /**
     * The wrapped controller: every request, mode switch and getter ends up here.
     */
    private SessionController _controller;

    /**
     * Account address, used to look up the account event bus and stamped on the Refresh and Noop
     * packets built here.
     */
    private String _email;
    /**
     * Starts false. A Refresh request sets it; CloseSession or a failed recovery clears it. It
     * decides whether call() attempts recovery and whether ensureConnection sends Noop or Refresh.
     */
    private boolean _isOnlineMode = false;

    /**
     * Null when built with the AccountModel constructor, which is why close() checks it before
     * cancelling.
     */
    private RecoverConnectionTimer _timer;
    /**
     * Read only by the timer handler, so it is only set together with the timer.
     */
    private NetworkStatus _network;

    /**
     * The step RemoteMailService keeps per account. As in call(), a closed-store failure refreshes the
     * session and the request is retried once on the new one.
     */
    public SessionControllerWithState(SessionController controller, AccountModel account) {
        GcTracker.onCtor(this);

        _controller = controller;
        _email = account.email;
    }

    @Override
    public MailMessage execute(MailMessage task) throws Exception {
        try {
            return _controller.execute(task);
        } catch (Exception ex) {
            if (!isClosedStoreException(ex)) {
                throw ex;
            }
            Track.it("[SessionController] try to recover", "SessionController");
            _controller.execute(TaskFactory2.createRefresh());
            return _controller.execute(task);
        }
    }

    @Override
    public String getKey() {
        return _controller.getKey();
    }

    @Override
    public void onError(Exception e) {
        _controller.onError(e);
    }

    @Override
    public MailSession getOptions() throws MessagingException {
        return _controller.getOptions();
    }

    @Override
    public String getDescription() {
        return _controller.getDescription();
    }

    /**
     * Starts the timer during construction; each tick runs handleOnTimer on the timer's thread,
     * outside call()'s lock.
     */
    public SessionControllerWithState(SessionController controller, Account account, RecoverConnectionTimer timer, NetworkStatus networkStatus) {
        GcTracker.onCtor(this);

        _controller = controller;
        _email = account.email;
        _timer = timer;
        _network = networkStatus;

        _timer.start(new TimerTask() {
            @Override
            public void run() {
                handleOnTimer();
            }
        });
    }

    private void handleOnTimer() {
        Track.it("[SessionControllerWithState] handleOnTimer ", "RecoverTimer");

        // Ticks are skipped while the network is down, so no recovery event fires without
        // connectivity.
        if (!_network.isDown()) {
            EventBus eventBus = getAccountBus();
            eventBus.fire(OnRecoverConnectionTimer.class).onTimer();
        }
    }

    private EventBus getAccountBus() {
        // The bus is looked up by email in the account context pool on each tick rather than kept
        // in a field.
        return AccountContextPool.get(_email, AccountEventBus.class);
    }

    /**
     * Synchronized, so requests on one instance are serialized. ensureConnection re-enters call()
     * on the same thread, which Java's reentrant monitor allows.
     */
    public synchronized Packet call(Packet req) throws Exception {

        Packet resp;
        if (req.type == PacketType.CloseSession) {
            Track.it("[SessionController] CloseSession", "SessionController");
            // The controller is closed first and then switched offline. The response is the result
            // of the refresh that toggleOfflineMode sends, not a CloseSession packet.
            _controller.close();
            resp = toggleOfflineMode();

        } else if (req.type == PacketType.EnsureConnection) {
            Track.it("[SessionController] EnsureConnection", "SessionController");
            // ensureConnection swallows its own failures, so this branch always answers with a
            // bare EnsureConnection packet.
            ensureConnection();
            resp = new Packet(PacketType.EnsureConnection);
        } else {

            // a refresh switches to online mode
            if (req.type == PacketType.Refresh) {
                Track.it("[SessionController] Refresh", "SessionController");
                toggleOnlineMode();
            }

            if (_isOnlineMode) {
                try {
                    Track.it("[SessionController] online, " + req.type, "SessionController");
                    resp = _controller.call(req);
                } catch (Exception ex) {
                    Track.it("[SessionController] exception, " + ex.getClass().getName(), "SessionController");
                    // Only closed-store errors, as ExceptionUtils defines them, get recovery; all
                    // others are rethrown below.
                    if (isClosedStoreException(ex)) {
                        // try to recover
                        try {
                            Track.it("[SessionController] try to recover", "SessionController");
                            callRefresh();
                            Track.it("[SessionController] recover succeeded", "SessionController");
                        } catch (Exception e) {
                            Track.it("[SessionController] recover failed", "SessionController");
                            // When recovery fails, the caller gets the offline-mode refresh
                            // response instead of an exception, and later calls skip recovery
                            // until the next Refresh.
                            resp = toggleOfflineMode();
                            return resp;
                        }

                        // Single retry after a successful refresh; a second failure propagates to
                        // the caller.
                        resp = _controller.call(req);
                    } else {
                        throw ex;
                    }
                }
            } else {
                Track.it("[SessionController] offline mode", "SessionController");
                // Offline mode forwards without recovery, so any exception reaches the caller.
                resp = _controller.call(req);
            }
        }

        return resp;
    }

    private void toggleOnlineMode() throws Exception {
        // The local flag is set before the controller is told, so it reads online even if the
        // controller's switch throws.
        _isOnlineMode = true;
        _controller.toggleOnlineMode();
    }

    /**
     * Clears the flag, switches the controller, then sends a Refresh in offline mode and returns
     * its response. Both CloseSession and a failed recovery rely on this.
     */
    private Packet toggleOfflineMode() throws Exception {
        Track.it("[SessionController] toggle offline mode", "SessionController");
        _isOnlineMode = false;
        _controller.toggleOfflineMode();
        return callRefresh();
    }

    private boolean isClosedStoreException(Exception ex) {
        return ExceptionUtils.isClosedStoreException(ex);
    }

    private Packet callRefresh() throws Exception {
        // Goes straight to the controller, not through call(), so this refresh never toggles
        // online mode or starts another recovery.
        return _controller.call(getRefreshPacket());
    }

    private Packet getRefreshPacket() {
        return getPacket(PacketType.Refresh);
    }

    private Packet getNoopPacket() {
        return getPacket(PacketType.Noop);
    }

    private Packet getPacket(PacketType type) {
        // The packet carries only the type and this account's email.
        Packet req = new Packet(type);
        req.email = _email;
        return req;
    }

    /**
     * Offline, the Refresh goes through call(), which switches to online mode, so a successful
     * tick reconnects. Online, the Noop goes through call(), so a dropped store triggers the
     * closed-store recovery. Exceptions from either path are ignored.
     */
    private void ensureConnection() {
        if (_isOnlineMode) {
            // no need to make a noop in offline mode
            try {
                Track.it("[onTimer] noop", "RecoverTimer");
                call(getNoopPacket());
            } catch (Exception ex) {
            }
        } else {
            try {
                Track.it("[onTimer] refresh", "RecoverTimer");
                call(getRefreshPacket());
            } catch (Exception ex) {
            }
        }
    }


    public void close() {
        // Leaves _isOnlineMode as it is; the timer is cancelled only after the controller is
        // closed.
        _controller.close();

        if (_timer != null) {
            Track.it("[SessionControllerWithState] cancel timer.", "RecoverTimer");
            _timer.cancel();
        }
    }

    public String getEmail() {
        // Returns the controller's email, not the _email field.
        return _controller.getEmail();
    }

    public int getSessionId() {
        return _controller.getSessionId();
    }

    public Packet getSessionInfo() {
        return _controller.getSessionInfo();
    }
}
