/*
 * Distinct int constants, one per kind of request, so the code that handles a result can tell the
 * requests apart.
 */
package com.elmelia;

public class RequestCode {
	public static final int SaveAttachment = 1;
	public static final int SaveAllAttachments = 2;
	public static final int SaveAsEml = 3;
	public static final int ChoseTrashFolder = 4;
	public static final int ChoseDraftsFolder = 5;
    public static final int ChoseSentFolder = 6;
}
