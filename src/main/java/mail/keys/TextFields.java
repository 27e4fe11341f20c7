/*
 * Key names id and text, both passed into ALL_KEYS.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface TextFields {
	String		ID			= "id";
	String		TEXT		= "text";

	String[]	ALL_KEYS	= AndroidUtils.arrayOf( ID, TEXT );
}
