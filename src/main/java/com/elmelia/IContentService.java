/*
 * Contract for mapping a MIME type string to a file extension string.
 */
package com.elmelia;

public interface IContentService {
    String getExtensionFromMimeType(String mimeType);
}
