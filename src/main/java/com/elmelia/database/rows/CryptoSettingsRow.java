/*
 * Holds one account's algorithm choices. Each of the five fields starts at a preset algorithm, so
 * a newly created row already has all of them set.
 */
package com.elmelia.database.rows;

import com.jalnetor.database.repository.SimpleRecord;
import com.elmelia.CryptoAlgorithm;
import com.elmelia.importexport.Exportable;

public class CryptoSettingsRow extends SimpleRecord implements Exportable, Cloneable {
	public String email;
	public CryptoAlgorithm content_encryption = CryptoAlgorithm.AES_128;
	public CryptoAlgorithm key_encryption_RSA = CryptoAlgorithm.RSAES_PKCS1_v1_5;
	public CryptoAlgorithm key_encryption_DiffieHellman = CryptoAlgorithm.Diffie_Hellman;
	public CryptoAlgorithm signing_RSA = CryptoAlgorithm.RSA_with_SHA256;
	public CryptoAlgorithm signing_DSA = CryptoAlgorithm.DSA_with_SHA256;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
