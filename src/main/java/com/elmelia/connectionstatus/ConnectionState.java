/*
 * Holds one account's connection mode, last error and stay-connected flag, plus a display
 * snapshot, and decides when a ConnectionRetrier should count down. Changes arrive through
 * updateMode or setMode, setStayConnected, and onNoNetwork on network-disconnect events. Each
 * change updates fields under this object's lock and calls applyState to refresh the snapshot and
 * start or stop the retrier, then fires AccountEventListener outside the lock. The retrier calls
 * setAttempt for each countdown value and advanceRetry at the end. forAccount shares one instance
 * per account through ConnectionStateRegistry.
 */
package com.elmelia.connectionstatus;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.DisconnectedListener;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.TimeToRecoverListener;
import com.elmelia.connectionmanagement.StayConnectedListener;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.service.AccountEventListener;
import com.elmelia.utils.AppUtils;

import app.events.IntPairEvent;

import javax.mail.AuthenticationFailedException;

/**
 Full state of the account and owns its properties
 以及处理逻辑如重连定时器操作等
 */
public class ConnectionState {

	private static final int DEFAULT_TIMEOUT = 60;
	/**
	 * Each entry is a retrier step count, not a time; each step lasts Timeouts.shortDelay. The
	 * defaults work out to {20, 55, 120, 300, 420}.
	 */
	private static final int[] DEFAULT_RETRY_DELAYS = { 20, DEFAULT_TIMEOUT - 5,	2 * DEFAULT_TIMEOUT, 5 * DEFAULT_TIMEOUT, 7 * DEFAULT_TIMEOUT };
	private String account;
	private EventBus eventBus;
	private IntPairEvent settings;
	private EventBus2 listeners = new EventBus2();
	private NetworkStatus networkInfo;
	private int[] retryDelays;
	private ConnectionMode mode = ConnectionMode.Disconnected;
	private Exception error;
	/**
	 * Step count handed to the next retrier; it starts at retryDelays[0] and returns there
	 * whenever the mode becomes Connected.
	 */
	private int retryDelay;
	/**
	 * Non-null only while a countdown is running; startRetrier and stopRetrier keep at most one
	 * alive.
	 */
	private ConnectionRetrier retrier;
	private boolean stayConnected;
	private boolean paused;
	/**
	 * Mutated only under this object's lock and handed out only as clones, so readers never see a
	 * half-updated snapshot.
	 */
	private ConnectionInfo snapshot = new ConnectionInfo();


	/**
	 * Whether the account should stay connected but is not connected yet.
	 */
	public synchronized boolean needsConnection() {
		if (!stayConnected) {
			return false;
		}

		if (paused) {
			return false;
		}

		// Needs connection unless it is already established.
		return mode != ConnectionMode.Connected;
	}

	private boolean isAuthFailed() {
		return error instanceof AuthenticationFailedException;
	}

	/**
	 * This is a no-op when a retrier already exists, so repeated applyState calls while
	 * Disconnected do not start extra threads.
	 */
	private void startRetrier() {
		if (retrier != null) {
			return;
		}

		retrier = new ConnectionRetrier(this, retryDelay);
		retrier.start();
	}

	private void stopRetrier() {
		if (retrier == null) {
			return;
		}

		// cancel asserts that the caller holds this object's lock; stopRetrier is reached only
		// from applyState, which runs inside synchronized code.
		retrier.cancel();
		retrier = null;
	}

	private boolean matchesAccount(ConnectionState state, String account) {
		return state.isAccount(account);
	}

	private boolean isAccount(String account) {
		return StringUtils.equalsIgnoreCase(account, this.account);
	}

	private void log(String format, Object... arguments) {
		// With no arguments the format string is used as is, so a literal % in it is never parsed.
		String message = arguments.length == 0 ? format : String.format(format, arguments);
		Track.me("ConnectionStatus", "%s, %s", message, account);
	}

	public ConnectionState(String account) {
		// Uses the located IntPairEvent as the event bus, together with the default delay table.
		this(account, getSettings(), DEFAULT_RETRY_DELAYS);
	}

	public ConnectionState(String account, EventBus eventBus, int[] retryDelays) {
		this.account = account;
		this.eventBus = eventBus;
		this.retryDelays = retryDelays;

		networkInfo = DependencyLocator.getInstance3(NetworkStatus.class);
		settings = getSettings();

		// retryDelays must have at least one entry; the first entry is the countdown length used
		// for the first outage.
		retryDelay = this.retryDelays[0];

		registerListeners();
	}

	private void registerListeners() {
		// A network-disconnect event forces NoNetwork whatever the current mode, which also stops
		// any running retrier.
		settings.subscribe(listeners, new DisconnectedListener() {
			@Override
			public void onDisconnected() {
				onNoNetwork();
			}
		});

		settings.subscribe(listeners, new StayConnectedListener() {
			@Override
			public void onStayConnectedChanged(String account, boolean value) {
				// Events for other accounts are ignored; the match is case-insensitive.
				if (!matchesAccount(ConnectionState.this, account)) {
					return;
				}

				setStayConnected(value);
			}
		});
	}

	/**
	 * Called internally when status has changed fire AccountEventListener.onAccountEvent()
	 *
	 */
	private void publishState() {
		eventBus
				.fire(AccountEventListener.class)
				.onAccountEvent(account);
	}

	/**
	 * Returns the shared state of the account.
	 */
	public static ConnectionState forAccount(String account) {
		return ConnectionStateRegistry.getOrCreate(account);
	}

	private static IntPairEvent getSettings() {
		return DependencyLocator.getInstance3(IntPairEvent.class);
	}

	public synchronized ConnectionInfo getSnapshot() {
		return (ConnectionInfo) snapshot.clone();
	}

	/**
	 * The lock must be held here. A retrier runs only when the mode is Disconnected, a connection
	 * is needed and the error is not AuthenticationFailedException. Any other combination stops
	 * it, so after an auth failure the bar stays visible with no countdown.
	 */
	private void applyState() {
		boolean needsConnection = needsConnection();
		snapshot.visible = needsConnection;
		snapshot.mode = mode;
		snapshot.error = error;

		if (mode == ConnectionMode.Disconnected && needsConnection) {
			if (!isAuthFailed()) {
				startRetrier();
			}
		} else {
			stopRetrier();
		}

		if (mode == ConnectionMode.Connected) {
			// The reset after a successful connection makes the next outage start again from the
			// first delay, 20 by default.
			retryDelay = retryDelays[0];
		}
	}

	// region retrier

	/**
	 * Both methods called only by retrier
	 */

	public void setAttempt(int attempt) {
		// The attempt is written under the lock, but the event is fired after the lock is
		// released, so listeners never run while holding it.
		synchronized (this) {
			snapshot.attempt = attempt;
		}
		publishState();
	}

	protected synchronized void onNoNetwork() {
		setMode(ConnectionMode.NoNetwork);
	}

	public void advanceRetry() {
		synchronized (this) {
			// The new value only matters for the next retrier that applyState starts; advanceRetry
			// itself starts none.
			retryDelay = AppUtils.nextCyclicValue(retryDelay, retryDelays);
		}
		eventBus
				.fire(TimeToRecoverListener.class)
				.onResult(account);
	}

	public synchronized void setMode(ConnectionMode newMode) {
		// Passing null clears any stored error, so the status bar stops showing error-specific
		// messages.
		updateMode(newMode, null);
	}

	// end region

	/**
	 * Changes mode and fires the event
	 *
	 * @param newMode new mode
	 * @param newError error
	 */
	public void updateMode(ConnectionMode newMode, Exception newError) {
		log("setMode: %s", newMode);

		synchronized (this) {
			ConnectionMode mode = newMode;

			// Disconnected is turned into NoNetwork while the network is down, so the bar shows
			// no-network instead of a countdown and applyState stops the retrier.
			if (mode == ConnectionMode.Disconnected && networkInfo.isDown()) {
				mode = ConnectionMode.NoNetwork;
				log("setMode (modified): %s", mode);
			}

			this.mode = mode;
			this.error = newError;
			applyState();
		}

		publishState();
	}

	protected void setStayConnected(boolean stayConnected) {
		log("stayConnected: %s", stayConnected);

		synchronized (this) {
			// Turning the flag off makes needsConnection false, which hides the bar and stops the
			// retrier.
			this.stayConnected = stayConnected;
			applyState();
		}

		publishState();
	}
}
