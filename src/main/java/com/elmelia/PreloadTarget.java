/*
 * Two values: Unknown and AttachmentsPreloader.
 */
package com.elmelia;

public enum PreloadTarget {
	Unknown, AttachmentsPreloader;
}
