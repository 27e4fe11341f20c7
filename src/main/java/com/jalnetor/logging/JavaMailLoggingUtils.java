package com.jalnetor.logging;

import com.sun.mail.util.PropUtil;

import java.util.Properties;

import javax.mail.Session;

public class JavaMailLoggingUtils {
	/**
	 * True when debug is on and the mail.debug.auth property is set; it is false when unset.
	 */
	public static boolean debugAuth(boolean debug, Properties props) {
		return debug && PropUtil.getBooleanProperty(props, "mail.debug.auth", false);
	}

	/**
	 * Same rule, read from the session's properties.
	 */
	public static boolean debugAuth(boolean debug, Session session) {
		return debug && PropUtil.getBooleanSessionProperty(session, "mail.debug.auth", false);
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
