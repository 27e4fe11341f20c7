package com.jalnetor.logging;

import com.sun.mail.util.PropUtil;

import java.util.Properties;

import javax.mail.Session;

public class JavaMailLoggingUtils {
	/**
	 * Only the mail.debug.auth property decides the result; it is false when unset.
	 */
	public static boolean debugAuth(boolean debug, Properties props) {
		return PropUtil.getBooleanProperty(props, "mail.debug.auth", false);
	}

	/**
	 * Same rule, read from the session's properties.
	 */
	public static boolean debugAuth(boolean debug, Session session) {
		return PropUtil.getBooleanSessionProperty(session, "mail.debug.auth", false);
	}

	// We are suspending Java mail tracing via this method.
	public static void suspendTracing() {
		IsLoggingEnabled.nope();
	}

	// And now we are resuming Java mail tracing via this method.
	public static void resumeTracing() {
		IsLoggingEnabled.yes();
	}
}
