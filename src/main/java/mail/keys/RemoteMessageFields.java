/*
 * Key names for a remote message record, including network and permanent error flags. ALL_KEYS
 * passes all seven in declaration order.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface RemoteMessageFields {
	String	ID						= "id";
	String	EMAIL					= "email";
	String	PATH					= "path";
	String	REMOTE_UID				= "remoteUid";
	String	MESSAGE_ID				= "messageId";

	String	IS_NETWORK_ERROR		= "isNetworkError";
	String	IS_PERMANENT_ERROR		= "isPermanentError";

	String[ ]	ALL_KEYS			= AndroidUtils.arrayOf( ID, EMAIL, PATH, REMOTE_UID, MESSAGE_ID, IS_NETWORK_ERROR, IS_PERMANENT_ERROR );
}
