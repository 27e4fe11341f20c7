// Stand-in for javax.mail.internet.UniqueValue as this build's JavaMail has it: public, and the message id can be made without a session. It takes the place of the served jar's package-private class, with the same values.
package javax.mail.internet;

import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Session;

public class UniqueValue {
	private static AtomicInteger id = new AtomicInteger();

	/**
	 * "----=_Part_" + counter + "_" + object hash + "." + current time.
	 */
	public static String getUniqueBoundaryValue() {
		StringBuilder s = new StringBuilder();
		long hash = s.hashCode();
		s.append("----=_Part_").append(id.getAndIncrement()).append("_").append(hash).append('.').append(System.currentTimeMillis());
		return s.toString();
	}

	/**
	 * object hash + "." + counter + "." + current time + the host part of the session's local address.
	 */
	public static String getUniqueMessageIDValue(Session ssn) {
		String suffix = null;
		InternetAddress addr = InternetAddress.getLocalAddress(ssn);
		if (addr != null) {
			suffix = addr.getAddress();
		} else {
			suffix = "javamailuser@localhost";
		}
		int at = suffix.lastIndexOf('@');
		if (at >= 0) {
			suffix = suffix.substring(at);
		}
		StringBuilder s = new StringBuilder();
		s.append(s.hashCode()).append('.').append(id.getAndIncrement()).append('.').append(System.currentTimeMillis()).append(suffix);
		return s.toString();
	}

	public static String getUniqueMessageIDValue() {
		return getUniqueMessageIDValue(null);
	}
}
