/*
 * Static helpers that read the mail auth-debug flag, switch logging on or off through
 * IsLoggingEnabled, and wrap or unwrap sockets with CountingSocket under a tag.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;
import com.sun.mail.util.PropUtil;

import java.net.Socket;
import java.util.Properties;

import javax.mail.Session;

public class LoggingUtils {

	public static boolean isAuthDebugEnabled(boolean debug, Properties properties) {
		// True only when debug is set and the mail.debug.auth property is true; a missing property
		// counts as false.
		return debug && PropUtil.getBooleanProperty(properties, "mail.debug.auth", false);
	}

	public static boolean isAuthDebugEnabledForSession(boolean debug, Session session) {
		return debug && PropUtil.getBooleanSessionProperty(session, "mail.debug.auth", false);
	}

	public static void enableLogging() {
		IsLoggingEnabled.yes();
	}

	public static void disableLogging() {
		IsLoggingEnabled.nope();
	}

	public static Socket unwrapSocket(Socket socket) {
		return socket instanceof CountingSocket ? ((CountingSocket) socket).getWrappedSocket() : socket;
	}

	public static Socket wrapSocket(String tag, Socket socket) {
		// Null in gives null out, and an existing CountingSocket is returned as is, so a socket is
		// never wrapped twice.
		if (socket == null) {
			return null;
		}

		if (Track.isDisabled("DataUsage")) {
			return socket;
		}

		if (socket instanceof CountingSocket) {
			return socket;
		}
		return new CountingSocket(tag, socket);
	}

}
