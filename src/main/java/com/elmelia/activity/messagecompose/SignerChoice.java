/*
 * Wraps one signer choice. Each constructor sets either the S/MIME signer or the PGP chooser,
 * leaves the other null, and copies its email into signerAddress.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.pgp.entities.SmimeSigner;

public class SignerChoice {
	public CryptoIdentityChooser pgpSelection;
	public SmimeSigner smimeSigner;
	public String signerAddress;

	public SignerChoice(SmimeSigner signer) {
		this.smimeSigner = signer;
		this.signerAddress = signer.email;
	}

	public SignerChoice(CryptoIdentityChooser selection) {
		this.pgpSelection = selection;
		this.signerAddress = selection.email;
	}
}
