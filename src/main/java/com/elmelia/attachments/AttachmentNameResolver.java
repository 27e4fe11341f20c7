/*
 * Produces a file name for an attachment. When none is given it builds one from fallbacks plus a
 * MIME-derived extension, then decodes MIME encoded words.
 */
package com.elmelia.attachments;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.StringNormalizer;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.MimeUtility;

public abstract class AttachmentNameResolver {
    public abstract String getBaseName();

    private static final String defaultExtension = "txt";

    /**
     * getBaseName is consulted only when fileName is null. If the decoding charset is unsupported,
     * the undecoded name is kept. Example: null names with mime "message/delivery-status" give
     * "att" plus ".txt", i.e. "att.txt".
     */
    public String decodeFileName(String fileName, String decodedFileName, String mime) {
        if (fileName == null) {
            String baseName = getBaseName();
            fileName = buildFileName(baseName, decodedFileName, mime);
        }
        try {
            fileName = MimeUtility.decodeText(fileName);
        } catch (UnsupportedEncodingException e) {
            // intentionally blank
        }
        return fileName;
    }

    private String buildFileName(String actualName, String decodedFileName, String mime) {
        String fileName = null;
        if (decodedFileName != null) {
            fileName = decodedFileName;
        } else if (actualName != null) {
            fileName = actualName;
        } else {
            fileName = "att";
        }
        if (mime != null) {
            String extension = extensionForMimeType(mime);
            if (extension != null) {
                fileName = fileName + "." + extension;
            }
        }
        return fileName;
    }

    /**
     * The MIME type is lowercased first. Delivery reports and header-only parts map to "txt",
     * everything else goes to StringNormalizer, and a null result means no extension is appended.
     */
    private String extensionForMimeType(String mime) {
        mime = StringUtils.toLowerCase(mime);
        if (AndroidUtils.equal(mime, "message/delivery-status")) {
            return defaultExtension;
        } else if (AndroidUtils.equal(mime, "text/rfc822-headers")) {
            return defaultExtension;
        }

        return DependencyLocator.getInstance3(StringNormalizer.class).normalize(mime);
    }
}
