/*
 * Connects one ConnectionController to the shared IntPairEvent bus by registering ten listeners,
 * each grouped under this binder's own EventBus2 instance. Idle-mode, check-mail, connect and
 * disconnect events reach the controller for every account. The six listeners that receive an
 * account string pass the event on only when it matches this binder's email.
 */
package com.elmelia.connectionmanagement;

import app.events.IntPairEvent;
import idle.IdleModeListener;
import connectionevents.DelayCloseListener;
import connectionevents.ForceOpenListener;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.network.ConnectedListener;
import com.jalnetor.commons.network.DisconnectedListener;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.TimeToRecoverListener;
import com.elmelia.TextCallback;
import com.elmelia.connectionstatus.FailureListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.rules.RuleChangeListener;
import com.elmelia.service.ActionCallback;

public class ConnectionEventBinder {
	private EventBus2 listeners = new EventBus2();
	private ConnectionController controller;
	private IntPairEvent eventBus;
	private String email;

	public ConnectionEventBinder(String email, ConnectionController controller) {
		this.email = email;
		this.controller = controller;
		this.eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
		// Registration happens in the constructor, so events can reach the controller as soon as
		// the binder exists.
		bindAll();
	}

	private void bindAll() {
		eventBus.addListener(listeners, new IdleModeListener() {
			@Override
			public void onIdleModeChange() {
				controller.onIdleModeChange2();
			}
		});
		eventBus.addListener(listeners, new ActionCallback() {
			// A done signal on this callback triggers a non-forced mail check through onCheckMail.
			@Override
			public void onDone() {
				controller.onCheckMail();
			}
		});
		eventBus.addListener(listeners, new ConnectedListener() {
			@Override
			public void onConnected() {
				controller.onNetworkConnected2();
			}
		});
		eventBus.addListener(listeners, new DisconnectedListener() {
			@Override
			public void onDisconnected() {
				controller.onNetworkDisconnected();
			}
		});
		eventBus.addListener(listeners, new RuleChangeListener() {
			@Override
			public void onChanged(String email) {
				if (!isSameEmail(email)) {
					return;
				}

				controller.onPrefsChanged2();
			}
		});
		// The received text is treated as an account email; a match starts the account through
		// onAccountStarted2.
		eventBus.addListener(listeners, new TextCallback() {
			@Override
			public void onText(String text) {
				if (!isSameEmail(text)) {
					return;
				}

				controller.onAccountStarted2();
			}
		});
		eventBus.addListener(listeners, new TimeToRecoverListener() {
			@Override
			public void onResult(String email) {
				if (!isSameEmail(email)) {
					return;
				}

				controller.onTimeToRecover2();
			}
		});
		eventBus.addListener(listeners, new DelayCloseListener() {
			@Override
			public void onDelayClose(String email) {
				if (!isSameEmail(email)) {
					return;
				}

				controller.onDelayConnectionClose2();
			}
		});
		eventBus.addListener(listeners, new ForceOpenListener() {
			@Override
			public void onForceOpen(String email) {
				if (!isSameEmail(email)) {
					return;
				}

				controller.onForceOpenConnection2();
			}
		});
		// This is the connectionstatus FailureListener, which receives an account string, not the
		// async FailureListener that receives an exception.
		eventBus.addListener(listeners, new FailureListener() {
			@Override
			public void onFailure(String email) {
				if (!isSameEmail(email)) {
					return;
				}

				controller.onConnectionError();
			}
		});
	}

	/**
	 * Compares with StringUtils.equalsIgnoreCase, so addresses that differ only in letter case
	 * still match.
	 */
	private boolean isSameEmail(String email) {
		return StringUtils.equalsIgnoreCase(email, this.email);
	}
}
