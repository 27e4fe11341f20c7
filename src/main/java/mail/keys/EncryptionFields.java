/*
 * Key names for encryption settings, with content encryption, RSA and DH key encryption and RSA
 * and DSA signing entries. ALL_KEYS passes all seven in declaration order.
 */
package mail.keys;

import com.jalnetor.commons.utils.AndroidUtils;

public interface EncryptionFields {

	String	ID				= "id";

	String	EMAIL			= "email";
	String	CONTENT_ENC		= "contentEnc";

	String	KEY_ENC_RSA		= "keyEncRSA";
	String	KEY_ENC_DH		= "keyEncDH";

	String	SIGNING_RSA		= "signingRSA";
	String	SIGNING_DSA		= "signingDSA";

	String[]	ALL_KEYS	= AndroidUtils.arrayOf( ID, EMAIL, CONTENT_ENC, KEY_ENC_RSA, KEY_ENC_DH, SIGNING_RSA, SIGNING_DSA );

}
