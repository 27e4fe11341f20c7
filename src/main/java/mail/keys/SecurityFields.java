/*
 * Key names for security settings; ALL_KEYS passes all four in declaration order.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface SecurityFields {

	String	ID			= "id";

	String	EMAIL		= "email";
	String	MODE		= "mode";
	String	SIGNERS		= "signers";

	String[]	ALL_KEYS	= AndroidUtils.arrayOf( ID, EMAIL, MODE, SIGNERS );
}
