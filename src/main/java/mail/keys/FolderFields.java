/*
 * Key names for a folder record; ALL_KEYS holds all five in declaration order, and COLUMNS is that
 * same array object.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface FolderFields {

	String	ID			= "id";

	String	EMAIL		= "email";
	String	PATH		= "path";

	String	NAME		= "name";
	String	TIMESTAMP	= "Timestamp";

	String[ ]	ALL_KEYS= AndroidUtils.arrayOf( ID, EMAIL, PATH, NAME, TIMESTAMP );
	String[ ]	COLUMNS = ALL_KEYS;
}
