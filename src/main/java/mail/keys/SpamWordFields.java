/*
 * Key names for spam word entries with match counts; ALL_KEYS passes all five in declaration
 * order.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface SpamWordFields {

	String	ID				= "id";
	String	CATEGORY		= "category";
	String	WORD			= "word";

	String	MATCH_COUNT		= "matchCount";
	String	NON_MATCH_COUNT	= "nonMatchCount";

	String[]	ALL_KEYS	= AndroidUtils.arrayOf( ID, CATEGORY, WORD, MATCH_COUNT, NON_MATCH_COUNT );
}
