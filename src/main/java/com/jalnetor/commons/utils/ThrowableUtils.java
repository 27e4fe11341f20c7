/*
 * Inspects and reshapes exception cause chains: type and message tests, cause lookup, stack-trace
 * and report text, a one-line summary and cycle removal. Most walks go through commons-lang
 * ExceptionUtils, where indexOfType (behind hasCauseOfType and findCause) matches subclasses but
 * indexOfThrowable (behind hasThrowable) matches the exact class. getSummary and getDistinctChain
 * drop messages that only repeat a neighbour's, and rethrowWrapped finds constructors by
 * reflection, widening the cause parameter type up the class tree.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.exception.ExceptionUtils;

public class ThrowableUtils {
	public static String toStackTrace(Throwable ex) {
		StringWriter s = new StringWriter();
		PrintWriter w = new PrintWriter(s);
		ex.printStackTrace(w);
		return s.toString();
	}

	/*
	 * Rethrows the Throwable wrapped in an instance of the same Throwable class if such a constructor exists, otherwise
	 * rethrows the Throwable as-is.
	 */
	public static <T extends Throwable> void rethrowWrapped(T e) throws T {
		final Class<?> cls = e.getClass();
		Throwable e2;

		try {
			// findConstructor widens the parameter type through superclasses; e.g. for an
			// IOException it fails on IOException and Exception, then finds
			// IOException(Throwable).
			final Constructor<?> ctor = findConstructor(cls, cls);
			e2 = (Throwable) ctor.newInstance(e);
		} catch (Exception ex) {
			try {
				// Second try: a (String, cause) constructor, given an empty message; the parameter
				// search widens the same way.
				Constructor<?> messageCtor = findConstructorWithMessage(cls, String.class, cls);
				e2 = (Throwable) messageCtor.newInstance("", e);
			} catch (Exception fallbackEx) {
				// Reached when neither constructor exists or either one fails while building.
				throw e;
			}
		}

		e2.fillInStackTrace();
		// e2 was built by a constructor of e's own class, so the cast to T holds.
		throw (T) e2;
	}

	public static boolean isSubscriptionNotFound(Exception e) {
		return messageEquals(e, "The specified subscription was not found.");
	}

	/**
	 * indexOfType counts e itself and subclasses of exClass, so e may be thrown as it is; without
	 * a match this returns normally.
	 */
	public static <T extends Exception> void rethrowIfCause(RuntimeException e, Class<T> exClass) throws T {
		T cause = findCause(e, exClass);
		if (cause != null) {
			throw cause;
		}
	}

	protected static String getFallbackText() {
		throw new RuntimeException();
	}

	/**
	 * Returns the text the next cause is compared with. A message is skipped, and text kept, when
	 * it is empty, equal to the last kept message, or equal to describe(cause), the message
	 * Throwable(Throwable) builds by default from its cause.
	 */
	private static String collectMessage(List<String> errors, String text, Throwable e, Throwable cause) {
		String message = e.getMessage();
		if (AppUtils.isEmptyString(message)) {
			return text;
		}
		if (AppUtils.equal(text, message)) {
			return text;
		}
		if (AppUtils.equal(describe(cause), message)) {
			return text;
		}
		// The stripped text goes into the summary, but the raw message is returned for the next
		// comparison.
		errors.add(stripLoginLimit(message));
		return message;
	}

	/**
	 * Walks the causes, remembering each one; at the first cause already seen, the cause field of
	 * the current exception is cleared by reflection, because initCause throws once a cause is
	 * set. E.g. e4→e3→e2→e1→e4 stops at e1 and clears e1's cause.
	 */
	public static void breakCycles(Throwable e) {
		Set<Throwable> set = AppUtils.newHashSet();
		Throwable x = e;
		while (x != null) {
			set.add(x);

			Throwable cause = x.getCause();
			if (set.contains(cause)) {
				ReflectionUtils.setFieldValue(Throwable.class, x, "cause", null);
				break;
			}

			x = cause;
		}
	}

	/**
	 * Prints to System.err. Cases 1 and 2 loop a four-exception chain back to its head or its
	 * middle and print it after breakCycles; cases 3 to 5 print the failures of initCause:
	 * self-causation in 3, and an already set cause in 4 and 5.
	 */
	public static void runSelfTest() {
		System.err.println("--- 1");
		Exception e1 = new Exception("e1");
		Exception e2 = new Exception("e2", e1);
		Exception e3 = new Exception("e3", e2);
		Exception e4 = new Exception("e4", e3);

		e1.initCause(e4);
		breakCycles(e4);

		e4.printStackTrace();

		System.err.println("--- 2");
		Exception x1 = new Exception("e1");
		Exception x2 = new Exception("e2", x1);
		Exception x3 = new Exception("e3", x2);
		Exception x4 = new Exception("e4", x3);

		x1.initCause(x3);
		breakCycles(x4);

		x4.printStackTrace();

		Exception y1 = new Exception("e1");
		Exception y2 = new Exception("e2", y1);
		Exception y3 = new Exception("e3", y2);
		Exception y4 = new Exception("e4", y3);

		System.err.println("--- 3");
		try {
			y1.initCause(y1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.err.println("--- 4");
		try {
			y4.initCause(y4);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.err.println("--- 5");
		try {
			y2.initCause(y3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean hasCauseOfType(Throwable e, Class<?> cls) {
		return ExceptionUtils.indexOfType(e, cls) != -1;
	}

	/**
	 * Unlike hasCauseOfType, this matches the class exactly; subclasses do not count.
	 */
	public static boolean hasThrowable(Throwable e, Class<? extends Exception> cls) {
		return ExceptionUtils.indexOfThrowable(e, cls) != -1;
	}

	public static boolean isConnectionClosed(IllegalStateException e) {
		return messageEquals(e, "Connection is not open");
	}

	public static boolean isPoolShutDown(IllegalStateException e) {
		return messageEquals(e, "Connection pool shut down");
	}

	public static String getReportText(Throwable e) {
		String version = AppVersion.getInstance().versionName;
		return buildReport(e, version);
	}

	public static String buildReport(Throwable e, String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("Version: ");
		sb.append(version);
		sb.append("\n\n");
		sb.append(toStackTrace(e));
		return sb.toString();
	}

	private static String describe(Throwable e) {
		if (e == null) {
			return null;
		}
		return String.format("%s: %s", e.getClass().getName(), e.getMessage());
	}

	public static boolean messageEquals(Exception e, String message) {
		return StringUtils.equals(e.getMessage(), message);
	}

	/**
	 * The index from indexOfType lines up with the getThrowables array; index 0 is e itself, and a
	 * subclass of cls also matches.
	 */
	public static <T> T findCause(Throwable e, Class<T> cls) {
		Throwable[] all = ExceptionUtils.getThrowables(e);
		int n = ExceptionUtils.indexOfType(e, cls);
		if (n == -1) {
			return null;
		}
		return (T) all[n];
	}

	private static Throwable getCauseOf(Throwable e) {
		if (e == null) {
			return null;
		}
		return ExceptionUtils.getCause(e);
	}

	/**
	 * getConstructor sees public constructors only. The parameter type widens to each superclass
	 * of argumentCls up to Object; after Object, or on a SecurityException, the exception
	 * propagates.
	 */
	private static Constructor<?> findConstructor(Class<?> rootCls, Class<?> argumentCls) throws NoSuchMethodException,
			SecurityException {
		try {
			return rootCls.getConstructor(argumentCls);
		} catch (SecurityException e) {
			throw e;
		} catch (NoSuchMethodException e) {
			if (argumentCls.getSuperclass() != null) {
				return findConstructor(rootCls, argumentCls.getSuperclass());
			}
			throw e;
		}
	}

	private static Constructor<?> findConstructorWithMessage(Class<?> rootCls, Class<String> messageCls,
			Class<?> argumentCls) throws NoSuchMethodException, SecurityException {
		try {
			return rootCls.getConstructor(messageCls, argumentCls);
		} catch (SecurityException e) {
			throw e;
		} catch (NoSuchMethodException e) {
			if (argumentCls.getSuperclass() != null) {
				return findConstructorWithMessage(rootCls, messageCls, argumentCls.getSuperclass());
			}
			throw e;
		}
	}

	/**
	 * Skips a throwable whose message equals the next one's message or its describe() text, so the
	 * deeper copy stays; the last is always kept. E.g. RuntimeException("java.io.IOException:
	 * disk") over IOException("disk") keeps only the IOException.
	 */
	public static List<Throwable> getDistinctChain(Throwable e) {
		List<Throwable> list = AppUtils.newArrayList();
		Throwable[] all = ExceptionUtils.getThrowables(e);
		for (int i = 0; i < all.length; i++) {
			Throwable current = all[i];
			Throwable next = (i + 1 < all.length) ? all[i + 1] : null;
			String s = current.getMessage();
			if (next != null && (AppUtils.equal(s, next.getMessage()) || AppUtils.equal(s, describe(next)))) {
				continue;
			}
			list.add(current);
		}
		return list;
	}

	/**
	 * Messages are gathered outermost first, then nested from the end: kept messages A, B, C give
	 * "A (B (C))". A null e gives "".
	 */
	public static String getSummary(Throwable e) {
		String s = "";

		if (e == null) {
			return s;
		}

		List<String> errors = AppUtils.newArrayList();
		String text = null;

		Throwable d = e;
		while (d != null) {
			Throwable cause = getCauseOf(d);
			text = collectMessage(errors, text, d, cause);
			d = cause;
		}

		int n = errors.size();
		for (int i = 0; i < n; i++) {
			String errorText = errors.get(n - i - 1);

			if (i == 0) {
				s = errorText;
			} else {
				s = String.format("%s (%s)", errorText, s);
			}
		}

		// With no kept message, e.g. a NullPointerException without a message summarizes as
		// java.lang.NullPointerException.
		if (AppUtils.isEmptyString(s)) {
			s = e.getClass().getName();
		}

		return s;
	}

	public static Throwable getRootCause(Throwable t) {
		return ExceptionUtils.getRootCause(t);
	}

	public static List<Throwable> getThrowableList(Throwable t) {
		return ExceptionUtils.getThrowableList(t);
	}

	/**
	 * Each throwable after the first starts a new line indented two more spaces than the line
	 * before, then "'-> "; an empty list gives "".
	 */
	public static String formatChain(List<Throwable> chain) {
		StringBuilder result = new StringBuilder();

		StringBuilder indentBuilder = new StringBuilder();

		for (Throwable t : chain) {
			if (result.length() != 0) {
				indentBuilder.append("  ");
				result.append(String.format("\n%s'-> ", indentBuilder));
			}

			result.append(String.format("%s: %s", t.getClass().getName(), t.getMessage()));
		}

		return result.toString();
	}

	/**
	 * A message holding the login-limit phrase is swapped for getFallbackText(); others pass
	 * through unchanged.
	 */
	private static String stripLoginLimit(String text) {
		if (text.contains("login allowed only every 15 minutes)")) {
			return getFallbackText();
		}
		return text;
	}

	/**
	 * A CertificateException or a subclass (an expired certificate, a chain the validator refused)
	 * anywhere in the cause chain.
	 */
	public static boolean isCertificateError(Exception ex) {
		if (hasCauseOfType(ex, CertificateException.class))
			return true;
		return false;
	}

	/**
	 * True when the chain holds any of these classes or a subclass; the checks run in order and
	 * stop at the first match.
	 */
	public static boolean isNetworkError(Exception ex) {
		if (ThrowableUtils.hasCauseOfType(ex, ConnectException.class)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(ex, NoRouteToHostException.class)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(ex, PortUnreachableException.class)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(ex, UnknownHostException.class)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(ex, SocketTimeoutException.class)) {
			return true;
		}

		if (ThrowableUtils.hasCauseOfType(ex, SocketException.class)) {
			return true;
		}

		return false;
	}

	/**
	 * Matches exactly "Stub!", the message Android's stub android.jar methods throw off-device;
	 * null gives false.
	 */
	public static boolean isStubException(RuntimeException ex) {
		if (ex == null)
			return false;

		if ("Stub!".equals(ex.getMessage()))
			return true;

		return false;
	}

	public static String getRootCauseTrace(Throwable t) {
		StringWriter out = new StringWriter();
		ExceptionUtils.printRootCauseStackTrace(t, new PrintWriter(out));
		return out.toString();
	}

	/**
	 * The HTTP connection pool was shut down under the request.
	 */
	public static boolean isShutdownError(IllegalStateException e) {
		return isPoolShutDown(e);
	}

	/**
	 * The request's connection was closed because the request was aborted.
	 */
	public static boolean isAbortedError(IllegalStateException e) {
		return isConnectionClosed(e);
	}

	/**
	 * The work was stopped on purpose: paused, interrupted or cancelled.
	 */
	public static boolean isCancelled(Exception e) {
		return hasCauseOfType(e, com.jalnetor.commons.exceptions.PausedException.class)
				|| hasCauseOfType(e, InterruptedException.class)
				|| hasCauseOfType(e, java.util.concurrent.CancellationException.class);
	}
}
