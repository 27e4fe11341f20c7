/*
 * Detects attachments from a message's top-level content type only.
 */
package com.elmelia.utils;

import javax.mail.Message;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

public class AttachmentUtils {
    public static boolean hasAttachment(Message message) {
        try {
            // Only a base type of multipart/mixed counts: "Multipart/Mixed; boundary=x" lowercases
            // to multipart/mixed and returns true. Any read or parse failure yields false.
            String contentType = getBaseContentType(message.getContentType());
            return contentType.equals("multipart/mixed");
        } catch (Exception ex) {
            return false;
        }
    }

    private static String getBaseContentType(String contentType) throws ParseException {
        ContentType ct = new ContentType(contentType);
        return ct.getBaseType().toLowerCase();
    }
}
