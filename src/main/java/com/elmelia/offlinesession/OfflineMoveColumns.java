/*
 * Names the columns of the queued move command table. COLUMNS lists them in the order the
 * repository reads them back from a cursor.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.utils.AndroidUtils;

public interface OfflineMoveColumns {
	public static String ID = "id";
	public static String EMAIL = "Email";
	public static String UIDS = "Uids";
    public static String SOURCE_PATH = "SourcePath";
	public static String TARGET_PATH = "TargetPath";
	public static String IS_SPAM_MOVE = "IsSpamMove";
	public static String TARGET_EMAIL = "TargetEmail";
	public static String ALLOCATED_MESSAGE_ID = "AllocatedMessageId";
	public static String IS_COPY_ONLY = "IsCopyOnly";
	/**
	 * The order must match the positional reads in OfflineMoveCommandRepository.readEntity: id
	 * first, then email, uids and the rest.
	 */
	public static String[] COLUMNS = AndroidUtils.arrayOf(//
        ID, //
        EMAIL, //
        UIDS, //
        SOURCE_PATH, //
        TARGET_PATH, //
        IS_SPAM_MOVE, //
        TARGET_EMAIL, //
        ALLOCATED_MESSAGE_ID, //
        IS_COPY_ONLY //
    );
}
