/*
 * Key names for a body part record, including plain and HTML content ids with their charsets, a
 * preview flag and a size. ALL_KEYS passes all eleven in declaration order, and only TIMESTAMP's
 * value is written in square brackets.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface BodyPartFields {

	String	ID				= "id";
	String	TIMESTAMP		= "[timestamp]";

	String	UID				= "uid";
	String	EMAIL			= "email";
	String	PLAIN_CONTENT_ID	= "plainContentId";
	String	PLAIN_CHARSET		= "plainCharset";
	String	HTML_CONTENT_ID		= "htmlContentId";
	String	HTML_CHARSET		= "htmlCharset";
	String	IS_PREVIEW		= "isPreview";
	String	INVALID	= "invalid";
	String	SIZE				= "size";

	String[]	ALL_KEYS	= AndroidUtils.arrayOf( ID, TIMESTAMP, UID, EMAIL, PLAIN_CONTENT_ID, PLAIN_CHARSET,
			HTML_CONTENT_ID, HTML_CHARSET, IS_PREVIEW, INVALID, SIZE );
}
