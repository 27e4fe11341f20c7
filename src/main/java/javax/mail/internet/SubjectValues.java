package javax.mail.internet;

import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;

/**
 * Reads a message's Subject. Raw 8-bit text is decoded in the given charset (the charset of the
 * message body), and encoded words are decoded as usual.
 */
public class SubjectValues {
	public static SubjectValue getSubjectValue(MimeMessage message, String charset) throws MessagingException {
		SubjectValue value = new SubjectValue();
		String raw = message.getHeader("Subject", null);
		value.rawvalue = raw;
		if (raw == null) {
			return value;
		}

		String text = raw;
		try {
			if (charset != null && JavaMailUtils.is8bit(raw)) {
				text = JavaMailUtils.reEncode(raw, charset);
			}
			value.displayValue = MimeUtility.decodeText(MimeUtility.unfold(text));
		} catch (UnsupportedEncodingException e) {
			value.displayValue = text;
		}
		return value;
	}

	/**
	 * The same for a raw Subject value read elsewhere, e.g. from a saved header block.
	 */
	public static SubjectValue getSubjectValue(String raw, String charset) {
		SubjectValue value = new SubjectValue();
		value.rawvalue = raw;
		if (raw == null) {
			return value;
		}

		String text = raw;
		try {
			if (charset != null && JavaMailUtils.is8bit(raw)) {
				text = JavaMailUtils.reEncode(raw, charset);
			}
			value.displayValue = MimeUtility.decodeText(MimeUtility.unfold(text));
		} catch (UnsupportedEncodingException e) {
			value.displayValue = text;
		}
		return value;
	}
}
