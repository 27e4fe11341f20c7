/*
 * Key names id, messageId and timestamp, all three in ALL_KEYS in declaration order.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface MessageRefFields {
	String	ID			= "id";
	String	MESSAGE_ID	= "messageId";
	String	TIMESTAMP	= "timestamp";

	String[]	ALL_KEYS= AndroidUtils.arrayOf( ID, MESSAGE_ID, TIMESTAMP );
}
