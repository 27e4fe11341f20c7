/*
 * Decides whether a server's certificate chain is acceptable for a host and renders certificates
 * as readable text. Verification asks the local trust manager first and, only if that refuses, the
 * system trust manager, followed by a host-name match on the end certificate and date checks on
 * every certificate. Descriptions are built as a ParamCollector of flagged sections that toText
 * lays out in aligned columns. Other helpers load sorted certificate files from a directory and
 * walk a chain upward, downloading issuers from their AIA URLs until a known certificate is
 * reached.
 */
package com.jalnetor.certificates.utils;

import com.jalnetor.certificates.exceptions.CertificateDoesNotMatchHostException;
import com.jalnetor.certificates.exceptions.CertificateIsSelfSignedException;
import com.jalnetor.certificates.exceptions.IntermediateCertificateDownloadException;
import com.jalnetor.certificates.exceptions.IntermediateCertificateUrlException;
import com.jalnetor.certificates.TrustManagers;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.pub.commons.utils.StringUtils;
import app.params.ParamCollector;
import app.params.ParamVisitor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public class CryptoUtils {
	/**
	 * Acceptance by the local trust manager returns at once, so the host and validity checks run
	 * only after the system trust manager has accepted the chain. A system refusal, host mismatch,
	 * or expired or not-yet-valid certificate throws.
	 */
	public static void verifyServerCertificate(List<X509Certificate> chain, String hostName)
			throws CertificateDoesNotMatchHostException, CertificateIsSelfSignedException, CertificateException,
			IntermediateCertificateUrlException, IntermediateCertificateDownloadException {
		logDebug("check, %s, %s", hostName, AppUtils.sizeOf(chain));
		X509TrustManager systemTM = TrustManagers.getSystemTrustManager();
		X509TrustManager localTM = TrustManagers.getLocalTrustManager();
		// An empty chain is refused with an unchecked exception before any trust manager is
		// consulted.
		if (chain.size() == 0) {
			logDebug("check, ERROR (zero size)");
			throw new RuntimeException();
		}
		// The chain is copied before conversion to an array, so the trust managers work on a
		// snapshot of the caller's list.
		List<X509Certificate> chain1 = AppUtils.copyList(chain);
		X509Certificate[] certs = AppUtils.toTypedArray(chain1, X509Certificate.class);
		try {
			logDebug("check, check using local trust manager");
			// authType follows the key type of the end certificate.
			localTM.checkServerTrusted(certs, authTypeFor(certs));
			logDebug("check, OK (accepted by user)");
			return;
		} catch (CertificateException e) {
			logDebug("check, local check failed: %s", e.getMessage());
			Track.it(e, "Cert");
		}
		logDebug("check, check using default trust manager");
		systemTM.checkServerTrusted(certs, authTypeFor(certs));
		// The first element of the chain is the end certificate, the only one matched against the
		// host name.
		X509Certificate current = AppUtils.firstOrNull(chain);
		logDebug("check, check subject name");
		if (!matchesHost(current, hostName)) {
			logDebug("check, ERROR (certificate does NOT match the host)");
			throw new CertificateDoesNotMatchHostException("Certificate does NOT match the host.");
		}
		logDebug("check, check date");
		for (X509Certificate c : chain1)
			c.checkValidity();
		logDebug("check, OK");
	}

	private static String authTypeFor(X509Certificate[] certs) {
		// An elliptic-curve end certificate is checked as ECDSA-signed key exchange, any other as RSA.
		if ("EC".equals(certs[0].getPublicKey().getAlgorithm()))
			return "ECDHE_ECDSA";
		return "RSA";
	}

	/**
	 * First tries an exact dNSName entry in the subject alternative names; the selector compares
	 * whole names, so wildcards are honored only in the fallback to the subject's CN.
	 */
	private static boolean matchesHost(X509Certificate c, String hostName) {
		X509CertSelector selector = new X509CertSelector();
		try {
			// 2 is the dNSName type of a subject alternative name
			selector.addSubjectAlternativeName(2, hostName);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		if (selector.match(c))
			return true;
		// The RFC 2253 form of the subject is parsed, and its CN is the only field used for the
		// fallback.
		Map<String, String> map = CertUtils.parseSubjectFields(c.getSubjectX500Principal().getName(X500Principal.RFC2253));
		String cn = map.get("CN");
		if (cn == null)
			return false;
		if (hostName == null)
			return false;
		return matchesName(cn, hostName);
	}

	/**
	 * Compares case-insensitively after trimming; a leading "*." matches exactly one extra label.
	 * Example: "*.example.com" matches "a.example.com" (label "a") but not "a.b.example.com"
	 * (label "a.b" has a dot) or "example.com" (missing the ".example.com" suffix).
	 */
	private static boolean matchesName(String pattern, String hostName) {
		String p = pattern.trim().toLowerCase();
		String h = hostName.trim().toLowerCase();
		if (p.startsWith("*.")) {
			String suffix = p.substring(1);
			if (!h.endsWith(suffix))
				return false;
			String label = h.substring(0, h.length() - suffix.length());
			return label.length() > 0 && label.indexOf('.') < 0;
		}
		return p.equals(h);
	}

	private static byte[] digest(byte[] toDigest, String algoritm) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance(algoritm);
		digest.update(toDigest);
		return digest.digest();
	}

	/**
	 * A missing digest algorithm yields an explanatory message in place of the fingerprint, so a
	 * description can still be built.
	 */
	private static String safeDigestHex(byte[] data, String algorithm) {
		try {
			return toColonHex(digest(data, algorithm));
		} catch (NoSuchAlgorithmException e) {
			return AppUtils.format("Can't compute %s digest. %s", algorithm, e.getMessage());
		}
	}

	/**
	 * Produces four sections: subject names with serial, issuer names, validity dates and
	 * SHA-256/SHA-1 fingerprints of the DER encoding. Fields absent from a name are added as null
	 * values.
	 */
	public static ParamCollector describeCertificate(X509Certificate c) throws CertificateEncodingException {
		X500Principal subjectPrincipal = c.getSubjectX500Principal();
		X500Principal issuerPrincipal = c.getIssuerX500Principal();
		String subjectDown = subjectPrincipal.getName(X500Principal.RFC2253);
		String issuerDown = issuerPrincipal.getName(X500Principal.RFC2253);
		Map<String, String> subject = CertUtils.parseSubjectFields(subjectDown);
		Map<String, String> issuer = CertUtils.parseSubjectFields(issuerDown);
		String serial = formatSerial(c.getSerialNumber());
		byte[] encoded = c.getEncoded();
		String shaDigest = safeDigestHex(encoded, "SHA-1");
		String sha256Digest = safeDigestHex(encoded, "SHA-256");
		ParamCollector params = new ParamCollector();
		params.addFlag("Issued to");
		params.add("Common name", subject.get("CN"));
		params.add("Organization", subject.get("O"));
		params.add("Organization unit", subject.get("OU"));
		params.add("Serial number", serial);
		params.addEmpty();
		params.addFlag("Issued by");
		params.add("Common name", issuer.get("CN"));
		params.add("Organization", issuer.get("O"));
		params.add("Organization unit", issuer.get("OU"));
		params.addEmpty();
		params.addFlag("Validity");
		params.add("Issued on", c.getNotBefore().toString());
		params.add("Expires on", c.getNotAfter().toString());
		params.addEmpty();
		params.addFlag("Fingerprints");
		params.add("SHA-256 fingerprint", sha256Digest);
		params.add("SHA-1 fingerprint", shaDigest);
		return params;
	}

	/**
	 * BigInteger.toByteArray is two's complement, so a leading zero byte can appear: serial 255
	 * formats as "00:FF".
	 */
	private static String formatSerial(BigInteger bi) {
		return toColonHex(bi.toByteArray());
	}

	private static String toColonHex(byte[] array) {
		return toHex(array, ":");
	}

	/**
	 * Each byte is written as two upper-case hex digits, with the delimiter placed between bytes
	 * only: {0x0A, 0xFF} with ":" gives "0A:FF".
	 */
	private static String toHex(byte[] array, String delimiter) {
		StringBuilder s = new StringBuilder();
		for (byte b : array) {
			if (s.length() != 0)
				s.append(delimiter);
			s.append(String.format("%02X", b));
		}
		return s.toString();
	}

	/**
	 * Flags become upper-case headings ending in a colon, each parameter line pads "name:" to 30
	 * characters before its value (null shown as empty), and empty entries become blank lines.
	 */
	public static String toText(ParamCollector params) {
		final StringBuilder s = new StringBuilder();
		params.visit(new ParamVisitor() {
			@Override
			public void visitFlag(String name) {
				s.append(AppUtils.format("%s:\n", name.toUpperCase()));
			}

			@Override
			public void visitParam(String name, String value) {
				if (value == null)
					value = "";
				s.append(AppUtils.format("%-30s%s\n", name + ":", value));
			}

			@Override
			public void visitEmpty() {
				s.append("\n");
			}
		});
		return s.toString();
	}

	/**
	 * Certificates are returned in file-name order; any file that fails to load aborts the call
	 * with a RuntimeException.
	 */
	public static List<X509Certificate> loadCertificates(String dir, String maskPem) {
		List<X509Certificate> certs = AppUtils.newArrayList();
		for (File file : listCertFiles(dir, maskPem)) {
			X509Certificate cert = loadCertificateFile(file.getPath());
			certs.add(cert);
		}
		return certs;
	}

	private static List<File> listCertFiles(String dir, String maskPem) {
		File maskFile = new File(dir, maskPem);
		List<File> files = AppUtils.listFiles(maskFile);
		sortByName(files);
		return files;
	}

	private static X509Certificate loadCertificateFile(String path) {
		File file = new File(path);
		CertificateFactory cf = CertUtils.createX509Factory();
		try {
			return CertUtils.loadCertificate(cf, file);
		} catch (CertificateException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void sortByName(List<File> files) {
		Comparator<File> comparator = new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				String aName = a.getName();
				String bName = b.getName();
				return Compare.compareStrings(aName, bName);
			}
		};
		Collections.sort(files, comparator);
	}

	/**
	 * Walks upward from current, downloading each missing issuer through its AIA CA issuer URL.
	 * The walk stops when the issuer is found among degradedTrustedCerts, and that certificate is
	 * not added, or when no URL or certificate is available. Example: leaf issued by an unknown
	 * intermediate whose issuer is known returns just the downloaded intermediate.
	 */
	private static List<X509Certificate> buildChain(CertificateFactory cf, List<X509Certificate> degradedTrustedCerts,
			X509Certificate current) throws MalformedURLException, CertificateException, IOException {
		List<X509Certificate> loadedCerts = AppUtils.newArrayList();
		while (true) {
			X509Certificate next = findIssuer(degradedTrustedCerts, current);
			if (next != null)
				break;
			String caIssuerUrl = CaIssuerUrls.getCaIssuerUrl(current);
			if (caIssuerUrl != null)
				next = downloadCertificate(cf, caIssuerUrl);
			if (next == null)
				break;
			loadedCerts.add(next);
			current = next;
		}
		return loadedCerts;
	}

	/**
	 * Matches the issuer name string against each subject name string and returns the first equal
	 * one, or null if none matches. A certificate without an issuer name causes an unchecked
	 * exception.
	 */
	private static X509Certificate findIssuer(List<X509Certificate> degradedTrustedCerts, X509Certificate current) {
		Principal issuerPrincipal = current.getIssuerDN();
		if (issuerPrincipal == null)
			throw new RuntimeException();
		String issuerName = issuerPrincipal.getName();
		if (issuerName == null)
			throw new RuntimeException();
		for (X509Certificate crt : degradedTrustedCerts) {
			String subjectName = crt.getSubjectDN().getName();
			if (!StringUtils.equals(subjectName, issuerName))
				continue;
			return crt;
		}
		return null;
	}

	/**
	 * Reads a single certificate from the URL's stream and closes the stream whether or not
	 * parsing succeeds.
	 */
	private static X509Certificate downloadCertificate(CertificateFactory cf, String caIssuerUrl)
			throws MalformedURLException, IOException, CertificateException {
		URL url = new URL(caIssuerUrl);
		InputStream in = url.openStream();
		try {
			return (X509Certificate) cf.generateCertificate(in);
		} finally {
			in.close();
		}
	}

	private static void logDebug(String text, Object... args) {
		if (Track.isDisabled("Cert"))
			return;
		String message = String.format(text, args);
		Track.me("Cert", "CryptoUtils, %s", message);
	}
}
