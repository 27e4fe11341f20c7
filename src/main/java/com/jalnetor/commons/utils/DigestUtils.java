/*
 * Computes SHA-1 digests of streams, files, byte arrays and X.509 certificates, and formats digest
 * bytes as colon-separated hex. Every hash goes through digest(), which copies the stream into an
 * OutputStream that only updates a MessageDigest. A missing algorithm or a certificate encoding
 * failure is rethrown as RuntimeException. digestFile and sha1Bytes declare IOException instead.
 */
package com.jalnetor.commons.utils;

import com.elmelia.HexFormat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class DigestUtils {

	public static final String KEYSTORE_TYPE = "pkcs12";
	
	/**
	 * Returns the hash of everything left in is. The stream is read to its end but not closed, so
	 * the caller keeps ownership. Closing out only releases the adapter, whose close is
	 * OutputStream's empty default.
	 */
	public static byte[] digest(InputStream is, String algorithm) {
		MessageDigest d = getDigest(algorithm);
		try {
			OutputStream out = digestOutputStream(d);
			try {
				StreamUtils.copyStream(is, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// digest() is called only after the copy has finished, so every byte is included.
		return d.digest();
	}

	public static byte[] digestFile(File file) throws IOException {
		InputStream is = StreamUtils.openBufferedInput(file);
		try {
			return sha1(is);
		} finally {
			is.close();
		}
	}

	public static byte[] sha1(InputStream is) {
        return digest(is, "SHA1");
	}

	public static byte[] certificateSha1(X509Certificate certificate) {
		try {
			// Hashes the DER encoding returned by getEncoded. Passing the result to toColonHex
			// gives a colon-separated fingerprint string.
			return sha1Bytes(certificate.getEncoded());
		} catch (CertificateEncodingException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] sha1Bytes(byte[] bytes) throws IOException {
		InputStream is = new ByteArrayInputStream(bytes);
		try {
			return sha1(is);
		} finally {
			is.close();
		}
	}

	/**
	 * Adapter that forwards each write to digest.update, covering the single-byte form and both
	 * array forms, so bulk writes update in one call.
	 */
	private static OutputStream digestOutputStream(final MessageDigest digest) {
		OutputStream os = new OutputStream() {

			@Override
			public void write(int oneByte) throws IOException {
				// Only the low 8 bits of oneByte are kept, as the OutputStream.write(int) contract
				// requires.
				byte b = (byte) oneByte;
				digest.update(b);
			}

			@Override
			public void write(byte[] buffer) throws IOException {
				digest.update(buffer);
			}

			@Override
			public void write(byte[] buffer, int offset, int count) throws IOException {
				digest.update(buffer, offset, count);
			}
		};
		return os;
	}

	/**
	 * Null maps to null and an empty array to an empty string. A colon goes before every byte
	 * except the first, so three bytes give three hex pieces and two colons.
	 */
	public static String toColonHex(byte[] bytes) {
		if (bytes == null)
			return null;

		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			if (builder.length() != 0) {
				builder.append(":");
			}
			builder.append(HexFormat.byteToHex(b));
		}
		return builder.toString();
	}

	private static MessageDigest getDigest(String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

}
