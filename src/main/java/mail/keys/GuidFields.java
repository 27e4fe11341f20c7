/*
 * Key names id and guid, both passed into ALL_KEYS.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface GuidFields {

	String	ID			= "id";
	String	GUID		= "guid";

	String[]	ALL_KEYS	= AndroidUtils.arrayOf( ID, GUID );
}
