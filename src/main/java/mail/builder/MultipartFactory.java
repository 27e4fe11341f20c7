/*
 * Shortcuts that each create a fresh MultipartBuilder and set one subtype. empty sets no subtype
 * or parameter and returns the builder unchanged.
 */
package mail.builder;

import javax.mail.MessagingException;

public class MultipartFactory {
	public static MultipartBuilder alternative() throws MessagingException {
		return new MultipartBuilder().setAlternative();
	}

	public static MultipartBuilder encrypted() throws MessagingException {
		return new MultipartBuilder().setEncrypted();
	}

	public static MultipartBuilder empty() {
		return new MultipartBuilder().done();
	}

	public static MultipartBuilder related() throws MessagingException {
		return new MultipartBuilder().setRelated();
	}

	public static MultipartBuilder report(String reportType) throws MessagingException {
		return new MultipartBuilder().setReport(reportType);
	}

	public static MultipartBuilder signed() throws MessagingException {
		return new MultipartBuilder().setSigned();
	}
}
