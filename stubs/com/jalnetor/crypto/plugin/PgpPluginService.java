// Stand-in for the separate crypto plugin app's service: answers the client's messages with BouncyCastle, over the keys a test adds.
package com.jalnetor.crypto.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.pgp.errors.ExceptionInfo;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.exceptions.UserMessageException;
import com.jalnetor.pgp.svc.messages.MSG_DecodePgpInline;
import com.jalnetor.pgp.svc.messages.MSG_Decrypt;
import com.jalnetor.pgp.svc.messages.MSG_GetCmsSignedData;
import com.jalnetor.pgp.svc.messages.MSG_GetPgpSigners;
import com.jalnetor.pgp.svc.messages.MSG_PgpEncode;
import com.jalnetor.pgp.svc.messages.MSG_PgpSignOutput;
import com.jalnetor.pgp.svc.messages.MSG_SmimeEncode;
import com.jalnetor.pgp.svc.messages.MSG_SmimeSignOutput;
import com.jalnetor.pgp.svc.messages.MSG_SmimeVerify;
import com.jalnetor.pgp.svc.messages.MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners;
import com.jalnetor.pgp.svc.messages.MSG_Verify;
import com.jalnetor.pgp.svc.messages.MSG_VerifyOutput;
import com.jalnetor.pgp.svc.messages.Message2;
import com.jalnetor.pgp.svc.messages.MessageRegistry;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyKeyEncryptionMethodGenerator;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.util.io.Streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;

public class PgpPluginService extends Service {
	private static final Provider BC = new BouncyCastleProvider();
	private static final SecureRandom random = new SecureRandom();

	// The plugin's key store: PGP secret keys with their passphrases, S/MIME certificates with
	// their private keys. Only addPgpKey and addSmimeIdentity fill it.
	private static final Map<PGPSecretKey, String> pgpKeys = new LinkedHashMap<PGPSecretKey, String>();
	private static final Map<X509CertificateHolder, PrivateKey> smimeKeys = new LinkedHashMap<X509CertificateHolder, PrivateKey>();

	/**
	 * Generates an RSA key for userId, e.g. "Alice <alice@example.com>", and returns its key id as
	 * the client sees it.
	 */
	public static synchronized String addPgpKey(String userId, String passphrase) throws Exception {
		RSAKeyPairGenerator g = new RSAKeyPairGenerator();
		g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), random, 2048, 80));
		PGPDigestCalculator sha1 = new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1);
		PGPSecretKey key = new PGPSecretKey(PGPSignature.POSITIVE_CERTIFICATION,
				new BcPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, g.generateKeyPair(), new Date()), userId, sha1, null, null,
				new BcPGPContentSignerBuilder(PublicKeyAlgorithmTags.RSA_GENERAL, HashAlgorithmTags.SHA256),
				new BcPBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256, sha1).build(passphrase.toCharArray()));
		pgpKeys.put(key, passphrase);
		return keyId(key.getKeyID());
	}

	/**
	 * Generates an RSA key and a self-signed certificate carrying email as subject and alternative
	 * name.
	 */
	public static synchronized X509Certificate addSmimeIdentity(String email) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", BC);
		g.initialize(2048, random);
		KeyPair pair = g.generateKeyPair();
		X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, email).addRDN(BCStyle.EmailAddress, email).build();
		Date now = new Date();
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(subject, new BigInteger(63, random), now,
				new Date(now.getTime() + 365L * 24 * 3600 * 1000), subject, pair.getPublic());
		b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.rfc822Name, email)));
		X509CertificateHolder cert = b.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(pair.getPrivate()));
		smimeKeys.put(cert, pair.getPrivate());
		return new JcaX509CertificateConverter().setProvider(BC).getCertificate(cert);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new RemotePgpService.Stub() {
			@Override
			public Bundle execute(Bundle in) {
				Bundle out;
				try {
					Message2 reply = answer(MessageRegistry.deserialize(in.getInt("4"), in));
					// A null reply travels as a bundle without a message id.
					out = reply == null ? new Bundle() : MessageRegistry.serialize(reply);
				} catch (Exception e) {
					out = new Bundle();
					ExceptionInfo.putException(out, e);
				}
				out.putInt("0", 4);
				return out;
			}
		};
	}

	private static synchronized Message2 answer(Message2 m) throws Exception {
		if (m instanceof MSG_GetPgpSigners) {
			MSG_GetPgpSigners r = new MSG_GetPgpSigners();
			r.identities = pgpIdentities(((MSG_GetPgpSigners) m).names);
			return r;
		}
		if (m instanceof MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners) {
			MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners r = new MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners();
			r.identities = smimeIdentities(((MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners) m).names);
			return r;
		}
		if (m instanceof MSG_PgpEncode) {
			return pgpEncode((MSG_PgpEncode) m);
		}
		if (m instanceof MSG_SmimeEncode) {
			return smimeEncode((MSG_SmimeEncode) m);
		}
		if (m instanceof MSG_Decrypt) {
			// keyId is the input path, userId the output path; verified marks CMS enveloped data.
			// No reply (null) when the message carries no signatures.
			MSG_Decrypt d = (MSG_Decrypt) m;
			MSG_VerifyOutput r = new MSG_VerifyOutput();
			if (d.verified) {
				smimeDecrypt(d.keyId, d.userId);
			} else {
				try (InputStream in = new FileInputStream(d.keyId); OutputStream out = Files.newOutputStream(new File(d.userId).toPath())) {
					readPgp(in, out, null, r.signatures);
				}
			}
			return r.signatures.isEmpty() ? null : r;
		}
		if (m instanceof MSG_DecodePgpInline) {
			MSG_DecodePgpInline d = (MSG_DecodePgpInline) m;
			return decodeInline(d.keyId, d.userId);
		}
		if (m instanceof MSG_Verify) {
			// keyId is the signed data, userId the detached signature.
			MSG_Verify v = (MSG_Verify) m;
			MSG_VerifyOutput r = new MSG_VerifyOutput();
			try (InputStream in = new FileInputStream(v.userId)) {
				readPgp(in, new ByteArrayOutputStream(), crlf(read(v.keyId)), r.signatures);
			}
			return r;
		}
		if (m instanceof MSG_SmimeVerify) {
			// keyId is the signed data (null for signed-data), subject the signature, issuer where
			// the carried content goes (or null).
			MSG_SmimeVerify v = (MSG_SmimeVerify) m;
			return smimeVerify(v.keyId, v.subject, v.issuer);
		}
		if (m instanceof MSG_GetCmsSignedData) {
			MSG_GetCmsSignedData g = (MSG_GetCmsSignedData) m;
			return smimeVerify(null, g.subject, g.issuer);
		}
		throw new UnsupportedOperationException(m.getClass().getName());
	}

	private static String keyId(long id) {
		return String.format("%016X", id);
	}

	private static byte[] read(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	private static void write(String path, byte[] data) throws Exception {
		Files.write(new File(path).toPath(), data);
	}

	/**
	 * Canonical form of MIME text: every line ends in CRLF.
	 */
	private static byte[] crlf(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++) {
			if (data[i] == '\n' && (i == 0 || data[i - 1] != '\r')) {
				out.write('\r');
			}
			out.write(data[i]);
		}
		return out.toByteArray();
	}

	private static boolean matches(List<String> emails, String email) {
		if (emails == null || emails.isEmpty()) {
			return true;
		}
		for (String e : emails) {
			if (e.equalsIgnoreCase(email)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * No e-mails lists the own keys for signing; e-mails list the keys found for those receivers.
	 */
	private static List<CryptoIdentity> pgpIdentities(List<String> emails) throws Exception {
		List<CryptoIdentity> r = new ArrayList<CryptoIdentity>();
		for (PGPSecretKey key : pgpKeys.keySet()) {
			CryptoIdentity i = new CryptoIdentity();
			i.userId = key.getUserIDs().next();
			InternetAddress address = new InternetAddress(i.userId);
			i.email = address.getAddress();
			i.name = address.getPersonal();
			i.keyId = keyId(key.getKeyID());
			i.fingerprint = Hex.toHexString(key.getFingerprint()).toUpperCase();
			i.createdDate = key.getPublicKey().getCreationTime();
			i.creationTime = i.createdDate.getTime();
			i.isDefault = emails == null || emails.isEmpty();
			if (matches(emails, i.email)) {
				r.add(i);
			}
		}
		return r;
	}

	private static List<CryptoIdentity> smimeIdentities(List<String> emails) throws Exception {
		List<CryptoIdentity> r = new ArrayList<CryptoIdentity>();
		for (X509CertificateHolder cert : smimeKeys.keySet()) {
			CryptoIdentity i = new CryptoIdentity();
			i.userId = cert.getSubject().toString();
			i.email = altEmails(cert).get(0);
			i.name = rdn(cert, BCStyle.CN);
			i.keyId = cert.getSerialNumber().toString(16);
			i.fingerprint = Hex.toHexString(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())).toUpperCase();
			i.createdDate = cert.getNotBefore();
			i.expiryDate = cert.getNotAfter();
			i.creationTime = i.createdDate.getTime();
			i.isDefault = emails == null || emails.isEmpty();
			if (matches(emails, i.email)) {
				r.add(i);
			}
		}
		return r;
	}

	private static PGPSecretKey pgpKey(long id) {
		for (PGPSecretKey key : pgpKeys.keySet()) {
			if (key.getKeyID() == id) {
				return key;
			}
		}
		return null;
	}

	private static List<PGPSecretKey> pgpKeys(List<CryptoIdentity> identities) throws Exception {
		List<PGPSecretKey> r = new ArrayList<PGPSecretKey>();
		for (CryptoIdentity i : identities) {
			PGPSecretKey key = pgpKey(Long.parseUnsignedLong(i.keyId, 16));
			if (key == null) {
				throw new UserMessageException("No PGP key " + i.keyId + " for " + i.email);
			}
			r.add(key);
		}
		return r;
	}

	private static PGPPrivateKey privateKey(PGPSecretKey key) throws PGPException {
		return key.extractPrivateKey(new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider()).build(pgpKeys.get(key).toCharArray()));
	}

	private static X509CertificateHolder smimeCert(CryptoIdentity i) throws Exception {
		for (X509CertificateHolder cert : smimeKeys.keySet()) {
			if (cert.getSerialNumber().toString(16).equals(i.keyId)) {
				return cert;
			}
		}
		throw new UserMessageException("No certificate " + i.keyId + " for " + i.email);
	}

	private static List<PGPSignatureGenerator> signatureGenerators(List<PGPSecretKey> signers, byte[] data) throws PGPException {
		List<PGPSignatureGenerator> r = new ArrayList<PGPSignatureGenerator>();
		for (PGPSecretKey key : signers) {
			PGPSignatureGenerator g = new PGPSignatureGenerator(new BcPGPContentSignerBuilder(key.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256),
					key.getPublicKey());
			g.init(PGPSignature.BINARY_DOCUMENT, privateKey(key));
			g.update(data);
			r.add(g);
		}
		return r;
	}

	/**
	 * keyId is the input path and userId the output path. With no recipients, armored output that
	 * is not compressed is the detached signature of a PGP/MIME part; every other form is an OpenPGP
	 * message: signed by the signers, compressed, encrypted to the recipients and armored as asked.
	 */
	private static MSG_PgpSignOutput pgpEncode(MSG_PgpEncode m) throws Exception {
		byte[] data = read(m.keyId);
		List<PGPSecretKey> recipients = pgpKeys(m.recipients);
		List<PGPSecretKey> signers = pgpKeys(m.signers);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (recipients.isEmpty() && m.armored && !m.compressed) {
			for (PGPSignatureGenerator g : signatureGenerators(signers, crlf(data))) {
				g.generate().encode(body);
			}
		} else {
			List<PGPSignatureGenerator> generators = signatureGenerators(signers, data);
			for (PGPSignatureGenerator g : generators) {
				g.generateOnePassVersion(false).encode(body);
			}
			OutputStream literal = new PGPLiteralDataGenerator().open(body, PGPLiteralData.BINARY, "", data.length, new Date());
			literal.write(data);
			literal.close();
			for (int i = generators.size() - 1; i >= 0; i--) {
				generators.get(i).generate().encode(body);
			}
			if (m.compressed) {
				ByteArrayOutputStream compressed = new ByteArrayOutputStream();
				OutputStream out = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP).open(compressed);
				body.writeTo(out);
				out.close();
				body = compressed;
			}
			if (!recipients.isEmpty()) {
				PGPEncryptedDataGenerator g = new PGPEncryptedDataGenerator(
						new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256).setWithIntegrityPacket(true).setSecureRandom(random));
				for (PGPSecretKey key : recipients) {
					g.addMethod(new BcPublicKeyKeyEncryptionMethodGenerator(key.getPublicKey()));
				}
				ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
				OutputStream out = g.open(encrypted, body.size());
				body.writeTo(out);
				out.close();
				body = encrypted;
			}
		}
		OutputStream out = Files.newOutputStream(new File(m.userId).toPath());
		if (m.armored) {
			out = new ArmoredOutputStream(out);
		}
		body.writeTo(out);
		out.close();
		MSG_PgpSignOutput r = new MSG_PgpSignOutput();
		if (!signers.isEmpty()) {
			r.signedText = "pgp-" + PGPUtil.getDigestName(HashAlgorithmTags.SHA256).toLowerCase();
		}
		return r;
	}

	/**
	 * Reads an OpenPGP message (armored or not): decrypts, decompresses, writes the literal data to
	 * out and checks each signature over it, or over data for a detached signature.
	 */
	private static byte[] readPgp(InputStream in, OutputStream out, byte[] data, List<SignatureInfo> signatures) throws Exception {
		PGPObjectFactory f = new BcPGPObjectFactory(PGPUtil.getDecoderStream(in));
		Object o;
		while ((o = f.nextObject()) != null) {
			if (o instanceof PGPEncryptedDataList) {
				PGPPublicKeyEncryptedData encrypted = null;
				PGPSecretKey key = null;
				for (PGPEncryptedData e : (PGPEncryptedDataList) o) {
					if (e instanceof PGPPublicKeyEncryptedData && key == null) {
						encrypted = (PGPPublicKeyEncryptedData) e;
						key = pgpKey(encrypted.getKeyID());
					}
				}
				if (key == null) {
					throw new UserMessageException("No secret key to decrypt this message.");
				}
				data = readPgp(encrypted.getDataStream(new BcPublicKeyDataDecryptorFactory(privateKey(key))), out, data, signatures);
				if (encrypted.isIntegrityProtected() && !encrypted.verify()) {
					throw new PGPException("The message failed its integrity check.");
				}
			} else if (o instanceof PGPCompressedData) {
				data = readPgp(((PGPCompressedData) o).getDataStream(), out, data, signatures);
			} else if (o instanceof PGPLiteralData) {
				data = Streams.readAll(((PGPLiteralData) o).getInputStream());
				out.write(data);
			} else if (o instanceof PGPSignatureList) {
				for (PGPSignature s : (PGPSignatureList) o) {
					signatures.add(verify(s, data));
				}
			}
		}
		return data;
	}

	private static SignatureInfo verify(PGPSignature s, byte[] data) throws Exception {
		SignatureInfo i = new SignatureInfo();
		i.signerKeyId = s.getKeyID();
		i.signingDate = s.getCreationTime();
		i.digestAlgorithmName = PGPUtil.getDigestName(s.getHashAlgorithm());
		i.signatureAlgorithmName = PGPUtil.getSignatureName(s.getKeyAlgorithm(), s.getHashAlgorithm());
		PGPSecretKey key = pgpKey(s.getKeyID());
		i.isSignerFound = key != null;
		if (key != null) {
			// Keys in the plugin's store are the user's own key ring, so they count as trusted.
			i.isSignerTrusted = true;
			i.signerUserId = key.getUserIDs().next();
			s.init(new BcPGPContentVerifierBuilderProvider(), key.getPublicKey());
			s.update(data);
			i.isSignatureValid = s.verify();
		}
		return i;
	}

	/**
	 * A clear-signed text gives its text and the check of its signature; an armored message goes
	 * through readPgp (no reply, null, without signatures).
	 */
	private static MSG_VerifyOutput decodeInline(String input, String output) throws Exception {
		MSG_VerifyOutput r = new MSG_VerifyOutput();
		String text = new String(read(input), StandardCharsets.UTF_8);
		if (!text.contains("-----BEGIN PGP SIGNED MESSAGE-----")) {
			try (InputStream in = new FileInputStream(input); OutputStream out = Files.newOutputStream(new File(output).toPath())) {
				readPgp(in, out, null, r.signatures);
			}
			return r.signatures.isEmpty() ? null : r;
		}
		String[] lines = text.replace("\r\n", "\n").split("\n", -1);
		int i = 0;
		while (!lines[i].startsWith("-----BEGIN PGP SIGNED MESSAGE-----")) {
			i++;
		}
		// Armor headers such as "Hash: SHA256" end at the first empty line.
		while (!lines[i].isEmpty()) {
			i++;
		}
		List<String> plain = new ArrayList<String>();
		List<String> signed = new ArrayList<String>();
		for (i++; !lines[i].startsWith("-----BEGIN PGP SIGNATURE-----"); i++) {
			String line = lines[i].startsWith("- ") ? lines[i].substring(2) : lines[i];
			plain.add(line);
			signed.add(line.replaceAll("[ \t]+$", ""));
		}
		byte[] signature = String.join("\n", Arrays.asList(lines).subList(i, lines.length)).getBytes(StandardCharsets.UTF_8);
		readPgp(new ByteArrayInputStream(signature), new ByteArrayOutputStream(), String.join("\r\n", signed).getBytes(StandardCharsets.UTF_8),
				r.signatures);
		write(output, String.join("\n", plain).getBytes(StandardCharsets.UTF_8));
		return r;
	}

	/**
	 * certFile is the input and inputFile the output. Recipients give CMS enveloped data; otherwise
	 * the signers give a detached CMS signature, as the client puts it in multipart/signed.
	 */
	private static MSG_SmimeSignOutput smimeEncode(MSG_SmimeEncode m) throws Exception {
		byte[] data = Files.readAllBytes(m.certFile.toPath());
		MSG_SmimeSignOutput r = new MSG_SmimeSignOutput();
		byte[] out;
		if (!m.recipients.isEmpty()) {
			CMSEnvelopedDataGenerator g = new CMSEnvelopedDataGenerator();
			for (CryptoIdentity i : m.recipients) {
				X509Certificate cert = new JcaX509CertificateConverter().setProvider(BC).getCertificate(smimeCert(i));
				g.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider(BC));
			}
			out = g.generate(new CMSProcessableByteArray(data),
					new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier(m.algorithm)).setProvider(BC).build()).getEncoded();
		} else {
			// Each signer's algorithm is the signature OID the client takes from its crypto settings.
			DefaultAlgorithmNameFinder names = new DefaultAlgorithmNameFinder();
			CMSSignedDataGenerator g = new CMSSignedDataGenerator();
			String digest = "SHA256";
			for (CryptoIdentity i : m.signers) {
				X509CertificateHolder cert = smimeCert(i);
				String algorithm = i.algorithm == null ? "SHA256withRSA" : names.getAlgorithmName(new ASN1ObjectIdentifier(i.algorithm));
				SignerInfoGenerator signer = new JcaSimpleSignerInfoGeneratorBuilder().setProvider(BC).build(algorithm, smimeKeys.get(cert), cert);
				digest = names.getAlgorithmName(signer.getDigestAlgorithm());
				g.addSignerInfoGenerator(signer);
				g.addCertificate(cert);
			}
			out = g.generate(new CMSProcessableByteArray(crlf(data)), false).getEncoded();
			// micalg as RFC 5751 names it, e.g. sha-256.
			r.signedText = digest.toLowerCase().replaceFirst("^sha", "sha-");
		}
		Files.write(m.inputFile.toPath(), out);
		return r;
	}

	private static void smimeDecrypt(String input, String output) throws Exception {
		CMSEnvelopedData enveloped = new CMSEnvelopedData(read(input));
		for (RecipientInformation ri : enveloped.getRecipientInfos()) {
			for (Map.Entry<X509CertificateHolder, PrivateKey> e : smimeKeys.entrySet()) {
				if (ri.getRID().match(e.getKey())) {
					write(output, ri.getContent(new JceKeyTransEnvelopedRecipient(e.getValue()).setProvider(BC)));
					return;
				}
			}
		}
		throw new UserMessageException("No certificate to decrypt this message.");
	}

	/**
	 * Checks the CMS signatures of signature (detached over data, or carrying its own content),
	 * writing the carried content to content when asked.
	 */
	private static MSG_VerifyOutput smimeVerify(String data, String signature, String content) throws Exception {
		CMSSignedData signed = data != null ? new CMSSignedData(new CMSProcessableByteArray(crlf(read(data))), read(signature))
				: new CMSSignedData(read(signature));
		if (content != null) {
			write(content, (byte[]) signed.getSignedContent().getContent());
		}
		DefaultAlgorithmNameFinder names = new DefaultAlgorithmNameFinder();
		MSG_VerifyOutput r = new MSG_VerifyOutput();
		for (SignerInformation s : signed.getSignerInfos()) {
			SignatureInfo i = new SignatureInfo();
			i.issuer = s.getSID().getIssuer() == null ? null : s.getSID().getIssuer().toString();
			i.serialNumber = s.getSID().getSerialNumber();
			i.subjectKeyIdentifier = s.getSID().getSubjectKeyIdentifier();
			i.digestAlgorithmName = names.getAlgorithmName(s.getDigestAlgorithmID());
			i.signatureAlgorithmName = names.getAlgorithmName(new ASN1ObjectIdentifier(s.getEncryptionAlgOID()));
			Attribute time = s.getSignedAttributes() == null ? null : s.getSignedAttributes().get(CMSAttributes.signingTime);
			if (time != null) {
				i.signingDate = Time.getInstance(time.getAttrValues().getObjectAt(0)).getDate();
			}
			@SuppressWarnings("unchecked")
			Collection<X509CertificateHolder> certs = signed.getCertificates().getMatches(s.getSID());
			for (X509CertificateHolder cert : certs) {
				i.isSignerFound = true;
				i.isSignerTrusted = smimeKeys.containsKey(cert);
				i.signerSubject = cert.getSubject().toString();
				i.certSubjectEmail = rdn(cert, BCStyle.EmailAddress);
				i.certSubjectAltEmails = altEmails(cert);
				try {
					i.isSignatureValid = s.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert));
				} catch (CMSSignerDigestMismatchException e) {
					i.isSignatureValid = false;
				}
			}
			r.signatures.add(i);
		}
		return r;
	}

	private static String rdn(X509CertificateHolder cert, ASN1ObjectIdentifier type) {
		RDN[] rdns = cert.getSubject().getRDNs(type);
		return rdns.length == 0 ? null : IETFUtils.valueToString(rdns[0].getFirst().getValue());
	}

	private static List<String> altEmails(X509CertificateHolder cert) {
		List<String> r = new ArrayList<String>();
		Extension e = cert.getExtension(Extension.subjectAlternativeName);
		if (e != null) {
			for (GeneralName n : GeneralNames.getInstance(e.getParsedValue()).getNames()) {
				if (n.getTagNo() == GeneralName.rfc822Name) {
					r.add(n.getName().toString());
				}
			}
		}
		return r;
	}
}
