/*
 * Key names for spam training entries; ALL_KEYS passes all four in declaration order.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface SpamTrainingFields {

	String	ID						= "id";
	String	UID						= "uid";
	String	TARGET_SPAM_CLASS		= "targetSpamClass";
	String	DELETE_AFTER_TRAINING	= "deleteAfterTraining";

	String[]	ALL_KEYS	= AndroidUtils.arrayOf( ID, UID, TARGET_SPAM_CLASS, DELETE_AFTER_TRAINING );
}
