/*
 * Wraps calls to the external encryption plugin. Each operation fills a Message2 request with file
 * paths, identities and options and passes it to sendMessage, which runs it through the
 * PgpServiceCaller from the dependency locator and returns the reply cast to the type the caller
 * expects. The detection helpers instead run a PgpProcessor over a message with callbacks that set
 * a flag, and release its CleanupList afterwards. The remaining helpers check for or open the
 * plugin's package page, classify attachments by content type, and turn verification output into
 * signature cache entries.
 */
package com.elmelia.pgp;

import android.content.Context;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.IntentUtils;
import com.jalnetor.commons.utils.PackageUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.crypto.plugin.PgpServiceCaller;
import com.jalnetor.crypto.plugin.WrongCryptoPluginVersion;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.svc.messages.Message2;
import com.jalnetor.pgp.svc.messages.MSG_DecodePgpInline;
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
import com.elmelia.CleanupList;
import com.elmelia.ComposeMessageData;
import com.elmelia.Strings;
import com.elmelia.mail.MailTypes;
import com.elmelia.models.Attachment2;
import com.elmelia.security.SignatureCacheEntry;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

@SuppressWarnings("unchecked")
public class PgpCrypto {
	/**
	 * The cast is unchecked, so a reply of the wrong type surfaces as ClassCastException at the
	 * caller's assignment, outside this try. Every exception from the call, checked or not, is
	 * rethrown as MessagingException with no message and the original as its cause.
	 */
	public static <T> T sendMessage(Message2 m)
			throws MessagingException {
		PgpServiceCaller svc = DependencyLocator.getInstance3(PgpServiceCaller.class);
		try {
			return (T) svc.call(m);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	public static MSG_VerifyOutput decodePgpInline(File input, File output, Date timestamp, String password)
			throws MessagingException {
		MSG_DecodePgpInline m = new MSG_DecodePgpInline();
		// The input and output paths travel in keyId and userId, both taken through getPathOrNull,
		// whereas the encode methods call getPath directly.
		m.keyId = AppUtils.getPathOrNull(input);
		m.userId = AppUtils.getPathOrNull(output);
		m.signedDate = timestamp;
		m.passphrase = password;
		return sendMessage(m);
	}

	/**
	 * Same request as pgpEncode plus the compressed option; the sign argument sets the armored
	 * field.
	 */
	public static void pgpEncodeSigned(File input, File output, List<CryptoIdentity> to, List<CryptoIdentity> signers,
			boolean sign, boolean compress) throws IOException, MessagingException {
		MSG_PgpEncode m = new MSG_PgpEncode();
		m.keyId = input.getPath();
		m.userId = output.getPath();
		m.recipients = to;
		m.signers = signers;
		m.armored = sign;
		m.compressed = compress;
		sendMessage(m);
	}

	public static void pgpEncode(File input, File output, List<CryptoIdentity> to, List<CryptoIdentity> signers,
			boolean sign) throws IOException, MessagingException {
		MSG_PgpEncode m = new MSG_PgpEncode();
		m.keyId = input.getPath();
		m.userId = output.getPath();
		m.recipients = to;
		m.signers = signers;
		m.armored = sign;
		sendMessage(m);
	}

	public static void smimeEncode(File stream, File output, List<CryptoIdentity> to, String subtype)
			throws IOException, MessagingException {
		MSG_SmimeEncode m = new MSG_SmimeEncode();
		m.certFile = stream;
		m.inputFile = output;
		m.recipients = to;
		m.algorithm = subtype;
		sendMessage(m);
	}

	public static void getCmsSignedData(File stream, File output) throws MessagingException {
		MSG_GetCmsSignedData m = new MSG_GetCmsSignedData();
		m.subject = stream.getPath();
		m.issuer = AppUtils.getPathOrNull(output);
		sendMessage(m);
	}

	public static List<CryptoIdentity> getPgpSigners(List<String> filter) throws MessagingException {
		MSG_GetPgpSigners msg = new MSG_GetPgpSigners();
		msg.names = filter;
		// The reply is read as the same message type as the request, and its identities list is
		// returned.
		MSG_GetPgpSigners r = sendMessage(msg);
		return r.identities;
	}

	public static Attachment2 findPgpMessage(ComposeMessageData message) {
		// Returns the first attachment that isPgpMessage accepts, or null when none does.
		for (Attachment2 a : message.attachments) {
			if (PgpCrypto.isPgpMessage(a)) {
				return a;
			}
		}
		return null;
	}

	public static void saveSignatures(String uid, MSG_VerifyOutput r) {
		List<SignatureCacheEntry> signatures = toSignatureInfos(r);
		AppUtils.storeSecurityItems(uid, signatures);
	}

	/**
	 * The flag lives in a one-element array so the anonymous processor can set it, and either a
	 * signature part or an encrypted part sets it. Exceptions from decoding are only tracked, so
	 * the result reflects the parts seen before any failure, and the CleanupList is released in
	 * every case.
	 */
	public static boolean isPgpSigned(ComposeMessageData data) {
		CleanupList cq = new CleanupList();
		try {
			final boolean[] r = { false };
			PgpProcessor p = new PgpProcessor(cq) {
				@Override
				protected void onSignaturePart() {
					r[0] = true;
				}

				@Override
				protected void onDecryptPart() {
					r[0] = true;
				}
			};
			try {
				p.decodeAll(data.toParsedMessage(), false, false);
			} catch (Exception e) {
				Track.it(e);
			}
			return r[0];
		} finally {
			cq.releaseAll();
		}
	}

	public static boolean isPluginInstalled() {
		return PackageUtils.isPackageInstalled("com.jalnetor.crypto.plugin");
	}

	/**
	 * Three cases count: PGP/MIME, PGP inline, and S/MIME whose smime-type is signed-data,
	 * compared without regard to case; an S/MIME part with smime-type enveloped-data returns
	 * false.
	 */
	public static boolean isPgpMessage(Attachment2 a) {
		if (MailTypes.isPgpMime(a.contentType)) {
			return true;
		}
		if (MailTypes.isPgpInline(a.contentType)) {
			return true;
		}
		if (MailTypes.isSmime(a.contentType) && (AndroidUtils.equalsIgnoreCase(a.smimeType, "signed-data"))) {
			return true;
		}
		return false;
	}

	/**
	 * True for a signature in a part of its own (PGP/MIME or S/MIME multipart/signed).
	 */
	public static boolean isSignature(Attachment2 a) {
		return MailTypes.isPgpSignature(a.contentType) || MailTypes.isPkcs7Signature(a.contentType);
	}

	/**
	 * Works like isPgpSigned, but runs verifyAll over the attachments and sets the flag only from
	 * onVerifyPart.
	 */
	public static boolean isSmimeSigned(ComposeMessageData data) {
		CleanupList cq = new CleanupList();
		try {
			final boolean[] r = { false };
			PgpProcessor p = new PgpProcessor(cq) {
				@Override
				protected void onVerifyPart() {
					r[0] = true;
				}
			};
			try {
				p.verifyAll(data.attachments, false);
			} catch (Exception e) {
				Track.it(e);
			}
			return r[0];
		} finally {
			cq.releaseAll();
		}
	}

	public static List<CryptoIdentity> getSmimeSigners(List<String> filter) throws MessagingException {
		MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners msg = new MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners();
		msg.names = filter;
		MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners r = sendMessage(msg);
		return r.identities;
	}

	public static void installPlugin(final Context context) {
		IntentUtils.openPackagePage(context, "com.jalnetor.crypto.plugin", Strings.getPluginInstallText());
	}

	/**
	 * Built as an encode request with signers and armored output but no recipients; the reply is
	 * cast to MSG_PgpSignOutput.
	 */
	public static MSG_PgpSignOutput pgpSign(File input, File output, List<CryptoIdentity> signers)
			throws IOException, MessagingException {
		MSG_PgpEncode m = new MSG_PgpEncode();
		m.keyId = input.getPath();
		m.userId = output.getPath();
		m.signers = signers;
		m.armored = true;
		return sendMessage(m);
	}

	/**
	 * Sends an S/MIME encode request that carries signers and the detached option instead of
	 * recipients and an algorithm.
	 */
	public static MSG_SmimeSignOutput smimeSign(File input, File output, List<CryptoIdentity> signers,
			boolean detached) throws MessagingException {
		MSG_SmimeEncode m = new MSG_SmimeEncode();
		m.certFile = input;
		m.inputFile = output;
		m.signers = signers;
		m.detached = detached;
		return sendMessage(m);
	}

	/**
	 * trust is set to each signature's position in the list, so three signatures get 0, 1 and 2.
	 */
	public static List<SignatureCacheEntry> toSignatureInfos(MSG_VerifyOutput verified) {
		List<SignatureCacheEntry> signatures = AndroidUtils.newArrayList();
		int i = 0;
		for (SignatureInfo s : verified.signatures) {
			SignatureCacheEntry e = new SignatureCacheEntry();
			e.signatureInfo = s;
			e.trust = i;
			signatures.add(e);
			i++;
		}
		return signatures;
	}

	public static MSG_VerifyOutput pgpVerify(File input, File output, String password, Date timestamp)
			throws IOException, MessagingException {
		MSG_Verify m = new MSG_Verify();
		m.keyId = AppUtils.getPathOrNull(input);
		m.userId = AppUtils.getPathOrNull(output);
		m.passphrase = password;
		m.status = 1;
		m.signedDate = timestamp;
		return sendMessage(m);
	}

	/**
	 * Passes no certificate file, so the request's issuer field comes from getPathOrNull on null.
	 */
	public static MSG_VerifyOutput smimeVerify(File input, File output, String reason, Date signedDate)
			throws MessagingException {
		File hint = null;
		return smimeVerifyWithCertificate(input, output, reason, signedDate, hint);
	}

	public static MSG_VerifyOutput smimeVerifyWithCertificate(File input, File output, String reason, Date signedDate,
			File certificationAuthority) throws MessagingException {
		MSG_SmimeVerify m = new MSG_SmimeVerify();
		m.keyId = AppUtils.getPathOrNull(input);
		m.subject = output.getPath();
		m.message = reason;
		m.signedDate = signedDate;
		m.issuer = AppUtils.getPathOrNull(certificationAuthority);
		return sendMessage(m);
	}

	/**
	 * Expects a WrongCryptoPluginVersion somewhere in the cause chain of e. For example, version 3
	 * opens the plugin's page with "Encryption Plugin" formatted into the message, while version 5
	 * opens the app's own page labelled ElmeLia.
	 */
	public static void showPluginError(Context context, Exception e) {
		WrongCryptoPluginVersion cse = ThrowableUtils.findCause(e, WrongCryptoPluginVersion.class);
		int v1 = cse.version;

		String en = "ElmeLia and Encryption Plugin have incompatible versions. Please, update %s.";
		String s = Strings.keepText(en);
		String name, label;

		// A plugin older than version 4 needs the update; otherwise the app itself does.
		if (4 > v1) {
			name = "com.jalnetor.crypto.plugin";
			label = "Encryption Plugin";
		} else {
			name = AppUtils.getLabel();
			label = "ElmeLia";
		}
		s = String.format(s, label);
		IntentUtils.openPackagePage(context, name, s);
	}
}
