/*
 * Holds the base64 encoding name as a shared string constant.
 */
package com.elmelia.attachments;

public interface Base64Constants {
	String BASE64 = "base64";
}
