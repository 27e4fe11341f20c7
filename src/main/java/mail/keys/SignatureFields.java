/*
 * Key names for a signature record with its HTML, default flag and raw text mode; ALL_KEYS passes
 * all five in declaration order.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface SignatureFields {

	String								ID						= "id";
	String								EMAIL					= "email";
	String								IS_DEFAULT				= "isDefault";
	String								SIGNATURE_HTML			= "signatureHtml";
	String								IS_RAW_TEXT_MODE		= "isRawTextMode";

	String[]							ALL_KEYS				= AndroidUtils.arrayOf( ID, EMAIL, IS_DEFAULT, SIGNATURE_HTML, IS_RAW_TEXT_MODE );
}
