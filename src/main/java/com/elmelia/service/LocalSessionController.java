/*
 * Runs mail tasks against the on-device session. execute logs the task type and hands the task to
 * a SessionControllerDispatcher built around this controller. getOptions supplies the
 * LocalSession, creating it on first call. RemoteMailService takes the shared instance from
 * DependencyLocator for requests with no account or with requiresAuth set.
 */
package com.elmelia.service;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.MailMessage;
import com.elmelia.models.AccountModel;
import com.elmelia.second.MailSession;

public class LocalSessionController implements TaskStep {
	private MailSession session;
	private SessionControllerDispatcher sessionProxy = new SessionControllerDispatcher(this);
	private AccountModel localAccount = new AccountModel();

	public LocalSessionController() {
		localAccount.email = "local@stub";
	}

	public static LocalSessionController getInstance() {
		return DependencyLocator.getInstance3(LocalSessionController.class);
	}

	/**
	 * Formats only when arguments are given, so a message with a literal percent sign and no
	 * arguments is logged unchanged.
	 */
	private void log(String message, Object... params) {
		String line = params.length != 0
				? String.format(message, params)
				: message;
		Track.me("Channel", "LocalSessionController, %s", line);
	}

	@Override
	public MailMessage execute(MailMessage task) throws Exception {
		log("call(type = %s)", task.type);
		return sessionProxy.dispatch(task);
	}

	/**
	 * Runs a request on the local session, as execute does.
	 */
	public MailMessage process(MailMessage task) throws Exception {
		return execute(task);
	}

	@Override
	public String getDescription() {
		return "LocalSessionController";
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public MailSession getOptions() {
		if (session == null) {
			session = new LocalSession();
		}

		return session;
	}
}
