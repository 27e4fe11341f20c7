/*
 * Classifies mail-layer exceptions as lost connections or as retryable failures, building on the
 * cause-chain tests inherited from ThrowableUtils. isRetryable asks isConnectionError first, so a
 * dropped connection is never reported retryable.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.SearchConnectionClosedException;
import com.elmelia.exceptions.SessionIsGoneException;
import com.elmelia.exceptions.TaskCancelledException;
import com.sun.mail.util.FolderClosedIOException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.mail.FolderClosedException;
import javax.mail.MessagingException;
import javax.mail.StoreClosedException;

public class ConnectionErrors extends ThrowableUtils {
	public static boolean isConnectionError(Exception e) {
		if (e instanceof FolderClosedException) {
			return true;
		}

		if (e instanceof StoreClosedException) {
			return true;
		}

		if (e instanceof FolderClosedIOException) {
			return true;
		}

		// Other MessagingExceptions count only with a socket, timeout or unknown-host exception,
		// or a subclass of one, in the cause chain, or the exact message "Not connected".
		if (e instanceof MessagingException) {
			if (ThrowableUtils.hasCauseOfType(e, SocketException.class))
				return true;
			if (ThrowableUtils.hasCauseOfType(e, SocketTimeoutException.class))
				return true;
			if (ThrowableUtils.hasCauseOfType(e, UnknownHostException.class))
				return true;
			if (StringUtils.equals(e.getMessage(), "Not connected"))
				return true;
		}

		return false;
	}

	/**
	 * hasThrowable matches these classes exactly, anywhere in the chain, so their subclasses do
	 * not block a retry; any failure not listed counts as retryable.
	 */
	public static boolean isRetryable(Exception e) {
		if (isConnectionError(e)) {
			return false;
		}
		if (ThrowableUtils.hasThrowable(e, SessionIsGoneException.class)) {
			return false;
		}
		if (ThrowableUtils.hasThrowable(e, ObjectIsGoneException.class)) {
			return false;
		}
		if (ThrowableUtils.hasThrowable(e, TaskCancelledException.class)) {
			return false;
		}
		if (ThrowableUtils.hasThrowable(e, MessageHasMovedException.class)) {
			return false;
		}
		if (ThrowableUtils.hasThrowable(e, SearchConnectionClosedException.class)) {
			return false;
		}
		return true;
	}

	/**
	 * Only the first non-null argument is thrown, wrapped in a RuntimeException; e.g.
	 * throwAny(null, a, b) throws a wrapper of a, and all-null input returns normally.
	 */
	public static void throwAny(Exception... es) {
		for (Exception i : es) {
			if (i != null) {
				throw new RuntimeException(i);
			}
		}
	}

	protected static String getFallbackText() {
		return Strings.loginLimitText();
	}

	/**
	 * Logs a failure together with the one met while handling it.
	 */
	public static void log(RuntimeException first, RuntimeException second) {
		// first is logged before second, so the original failure comes first in the log.
		Track.it(first);
		Track.it(second);
	}
}
