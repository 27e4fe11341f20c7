/*
 * Event name strings for the start, completion and cancellation of an attachment download, held as
 * interface constants.
 */
package com.elmelia;

public interface AttachmentEventNames {

	public final static String downloadStartedEvent = "AttachmentDownloadStarted";

	public final static String downloadCompletedEvent = "AttachmentDownloadCompleted";

	public final static String downloadCanceledEvent = "AttachmentDownloadCanceled";
}
