/*
 * Finds the charset declared for a message body by walking its MIME tree. It records the charset
 * parameter of parts whose base type MailTypes reports as text or HTML. IMAP messages are walked
 * through their BODYSTRUCTURE and POP3 messages through getContent; any other Message type throws.
 * A text charset is preferred over an HTML one.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.mail.MailTypes;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.protocol.BODYSTRUCTURE;
import com.sun.mail.pop3.POP3Message;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;

public class CharsetFinder {
	/**
	 * Accumulator filled during the walk: each field holds the value from the last matching part
	 * visited, and a matching part without a charset parameter sets it back to null.
	 */
	private static class CharsetPair {
		String textCharset;
		String htmlCharset;
	}

	private static final String charsetParamName = "charset";

	/**
	 * Returns the text charset if non-empty, else the HTML charset if non-empty, else null; for
	 * example, text null and HTML "utf-8" gives "utf-8".
	 */
	public static String pickCharset(CharsetPair harvest) throws Exception {
		if (AndroidUtils.isNotEmptyString(harvest.textCharset)) {
			return harvest.textCharset;
		} else if (AndroidUtils.isNotEmptyString(harvest.htmlCharset)) {
			return harvest.htmlCharset;
		} else {
			return null;
		}
	}

	private static ContentType toContentType(BODYSTRUCTURE bodystructure) {
		ContentType contentType = new ContentType( //
				bodystructure.type, //
				bodystructure.subtype, //
				bodystructure.cParams//
		);
		return contentType;
	}

	public static String getCharset(Message message) throws Exception {
		CharsetPair result = new CharsetPair();

		if (message instanceof IMAPMessage) {
			IMAPMessage r = (IMAPMessage) message;
			BODYSTRUCTURE b = com.sun.mail.imap.ImapFolders.getBodyStructure(r);
			collectFromStructure(b, result);
		} else if (message instanceof POP3Message) {
			collectFromPart(message, result);
		} else {
			throw new RuntimeException("Unexpected " + message);
		}

		return CharsetFinder.pickCharset(result);
	}

	/**
	 * Handles the current node before recursing depth-first into its children, so nested parts
	 * overwrite values found on their parents.
	 */
	private static void collectFromStructure(BODYSTRUCTURE bodystructure, CharsetPair result) throws Exception {
		ContentType contentType = toContentType(bodystructure);
		String baseType = contentType.getBaseType();
		boolean isText = MailTypes.isTextType(baseType);
		boolean isHtml = MailTypes.isHtmlType(baseType);

		if (isText) {
			result.textCharset = getCharsetParam(contentType);
		}

		if (isHtml) {
			result.htmlCharset = getCharsetParam(contentType);
		}

		if (bodystructure.bodies != null) {
			for (BODYSTRUCTURE body : bodystructure.bodies) {
				collectFromStructure(body, result);
			}
		}
	}

	public static void collectFromPart(Part part, CharsetPair result) throws Exception {
		ContentType contentType = new ContentType(part.getContentType());
		String baseType = contentType.getBaseType();
		boolean isText = MailTypes.isTextType(baseType);
		boolean isHtml = MailTypes.isHtmlType(baseType);

		if (isText) {
			result.textCharset = getCharsetParam(contentType);
		}

		if (isHtml) {
			result.htmlCharset = getCharsetParam(contentType);
		}

		// A nested Part, or each body part of a Multipart in order, is visited next; any other
		// content, such as a String body, ends this branch.
		Object o = part.getContent();

		if (o instanceof Part) {
			collectFromPart((Part) o, result);
		} else if (o instanceof Multipart) {
			Multipart mp = (Multipart) o;
			for (int i = 0; i < mp.getCount(); i++)
				collectFromPart(mp.getBodyPart(i), result);
		}
	}

	private static String getCharsetParam(ContentType contentType) {
		return contentType.getParameter(charsetParamName);
	}
}
