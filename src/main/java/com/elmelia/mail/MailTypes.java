package com.elmelia.mail;

/**
 * Content type checks. Every check ignores case and gives false for null.
 */
public class MailTypes {
	private static boolean is(String contentType, String... types) {
		if (contentType == null) {
			return false;
		}
		for (String type : types) {
			if (type.equalsIgnoreCase(contentType.trim())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSameType(String a, String b) {
		return is(a, b == null ? new String[0] : new String[] { b });
	}

	public static boolean isTextType(String baseType) {
		return isTextPlain(baseType);
	}

	public static boolean isTextPlain(String contentType) {
		return is(contentType, "text/plain");
	}

	public static boolean isHtmlType(String baseType) {
		return is(baseType, "text/html");
	}

	public static boolean isImage(String contentType) {
		return contentType != null && contentType.trim().toLowerCase().startsWith("image/");
	}

	public static boolean isImageType(String contentType) {
		return isImage(contentType);
	}

	public static boolean isMultipartReport(String contentType) {
		return is(contentType, "multipart/report");
	}

	public static boolean isDeliveryStatus(String contentType) {
		return is(contentType, "message/delivery-status");
	}

	public static boolean isDispositionNotification(String contentType) {
		return is(contentType, "message/disposition-notification");
	}

	public static boolean isOriginalMessage(String contentType) {
		return is(contentType, "message/rfc822");
	}

	public static boolean isOriginalHeaders(String contentType) {
		return is(contentType, "text/rfc822-headers");
	}

	/**
	 * The HTML body; the parser keeps it out of the attachments.
	 */
	public static boolean isDiscardedType(String baseType) {
		return isHtmlType(baseType);
	}

	/**
	 * The plain text body; the parser keeps it out of the attachments.
	 */
	public static boolean isSkippedType(String baseType) {
		return isTextPlain(baseType);
	}

	public static boolean isSecuredType(String baseType) {
		return isPkcs7Mime(baseType) || isPkcs7Signature(baseType) || isPgpEncrypted(baseType) || isPgpSignature(baseType);
	}

	/**
	 * A multipart message numbers its parts from its own children; any other message is part 1.
	 */
	public static boolean isTopLevelType(String primaryType) {
		return is(primaryType, "multipart");
	}

	public static boolean isPgpMime(String contentType) {
		return is(contentType, "multipart/encrypted", "application/pgp-encrypted");
	}

	public static boolean isPgpInline(String contentType) {
		return is(contentType, "application/pgp");
	}

	public static boolean isPgpEncrypted(String contentType) {
		return is(contentType, "application/pgp-encrypted");
	}

	public static boolean isPgpSignature(String contentType) {
		return is(contentType, "application/pgp-signature");
	}

	public static boolean isSmime(String contentType) {
		return isPkcs7Mime(contentType);
	}

	public static boolean isSmimeType(String contentType) {
		return isPkcs7Mime(contentType) || isPkcs7Signature(contentType);
	}

	public static boolean isPkcs7Mime(String contentType) {
		return is(contentType, "application/pkcs7-mime", "application/x-pkcs7-mime");
	}

	public static boolean isPkcs7Signature(String contentType) {
		return is(contentType, "application/pkcs7-signature", "application/x-pkcs7-signature");
	}

	public static boolean isSignedType(String baseType) {
		return is(baseType, "multipart/signed");
	}

	public static boolean isEncryptedType(String baseType) {
		return is(baseType, "multipart/encrypted");
	}

	/**
	 * S/MIME content whose smime-type parameter tells signed from encrypted.
	 */
	public static boolean isSecureMultipart(String baseType) {
		return isPkcs7Mime(baseType);
	}

	/**
	 * Image formats BitmapFactory can decode.
	 */
	public static boolean isBitmapDecodable(String contentType) {
		return is(contentType, "image/jpeg", "image/jpg", "image/pjpeg", "image/png", "image/gif", "image/bmp", "image/webp");
	}
}
