package com.elmelia.crypto;

/**
 * One signer line of the crypto bar: the signature and the signer's index in it.
 */
public class SignerRow {
	public SignerSignature signature;
	public int signerIndex;
}
