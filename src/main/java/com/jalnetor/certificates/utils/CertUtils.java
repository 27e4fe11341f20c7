/*
 * Static helpers for X.509 certificates and key stores: PKIX chain validation against a given set
 * of anchors, reading certificates from files, streams and directory trees, writing them as DER or
 * PEM, and checking self-signature. A key store at a path is loaded with an empty password or, on
 * failure, replaced by a fresh empty one. Subject distinguished names are split into a
 * name-to-value map, which CryptoUtils uses for host matching and display. Debug output goes
 * through Track under the "Cert" tag.
 */
package com.jalnetor.certificates.utils;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Base64Utils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import app.io.FileHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.TrustManagerFactory;

public class CertUtils {
	/**
	 * Shared zero-length password used whenever a key store file is loaded.
	 */
	public static final char[] emptyPassword = new char[0];

	/**
	 * Each certificate in ta becomes a trust anchor without name constraints, and chain is
	 * validated in list order with revocation checking turned off, so no CRL or OCSP lookup
	 * happens. Failures from the validator are rethrown as CertificateException with the cause
	 * attached.
	 */
	public static void validateChain(List<X509Certificate> ta, List<X509Certificate> chain)
			throws CertificateException {
		try {
			CertPath cp = createCertPath(chain);
			Set<TrustAnchor> set = AppUtils.newHashSet();
			for (X509Certificate c : ta)
				set.add(new TrustAnchor(c, null));
			PKIXParameters parms = new PKIXParameters(set);
			parms.setRevocationEnabled(false);
			CertPathValidator validator = CertPathValidator.getInstance(CertPathValidator.getDefaultType());
			PKIXCertPathValidatorResult res = (PKIXCertPathValidatorResult) validator.validate(cp, parms);
			TrustAnchor trustAnchor = res.getTrustAnchor();
			trustAnchor.getCAName();
		} catch (CertificateException e) {
			throw e;
		} catch (InvalidAlgorithmParameterException e) {
			throw new CertificateException("Invalid algorithm.", e);
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateException("No such algorithm.", e);
		} catch (CertPathValidatorException e) {
			throw new CertificateException("Cert path validation failed.", e);
		}
		System.out.println("");
	}

	private static void closeStream(ByteArrayInputStream bs) {
		try {
			bs.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The list order becomes the path order, so the end certificate must come first, as PKIX
	 * validation expects.
	 */
	private static CertPath createCertPath(List<X509Certificate> chain) throws CertificateException {
		CertificateFactory cf = createX509Factory();
		List<Certificate> chain1 = new ArrayList<>();
		for (X509Certificate x : chain)
			chain1.add(x);
		return cf.generateCertPath(chain1);
	}

	public static KeyStore newDefaultKeyStore() {
		try {
			return KeyStore.getInstance(KeyStore.getDefaultType());
		} catch (KeyStoreException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * With der true the raw encoding is written; otherwise it is wrapped in BEGIN/END CERTIFICATE
	 * lines around Base64Utils output. Failures are rethrown unchecked.
	 */
	public static void exportCertificate(java.security.cert.Certificate cert, File file, boolean der) {
		try {
			byte[] certBytes = cert.getEncoded();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				if (der)
					fos.write(certBytes);
				else {
					OutputStreamWriter w = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
					w.write("-----BEGIN CERTIFICATE-----\n");
					w.write(Base64Utils.encode(certBytes));
					w.write("\n-----END CERTIFICATE-----\n");
					// Only the underlying stream is closed in the finally block, so the writer
					// must be flushed here or its buffered text would never reach the file.
					w.flush();
				}
			} finally {
				fos.close();
			}
		} catch (CertificateEncodingException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static X509Certificate readCertificate(CertificateFactory cf, InputStream is)
			throws CertificateException {
		return (X509Certificate) cf.generateCertificate(is);
	}

	public static CertificateFactory createX509Factory() {
		try {
			return CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			throw new RuntimeException(e);
		}
	}

	public static TrustManagerFactory createTrustManagerFactory() {
		try {
			return TrustManagerFactory.getInstance("X509");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Verifying the certificate's signature with its own public key decides the answer:
	 * SignatureException or InvalidKeyException means false, and any other failure propagates to
	 * the caller.
	 */
	public static boolean isSelfSigned(X509Certificate c) throws CertificateException, NoSuchAlgorithmException,
			NoSuchProviderException {
		boolean isSelfSigned;
		try {
			c.verify(c.getPublicKey());
			isSelfSigned = true;
		} catch (SignatureException sigEx) {
			// Invalid signature --> not self-signed
			isSelfSigned = false;
		} catch (InvalidKeyException invalidKeyEx) {
			// Invalid key --> not self-signed
			isSelfSigned = false;
		}
		return isSelfSigned;
	}

	/**
	 * Files in dir that pass ff are handled first, then each subdirectory is walked the same way.
	 * listFiles returns null for a non-directory or an I/O error, and that level is then skipped.
	 */
	public static void forEachFile(File dir, boolean recursive, FileFilter ff, FileHandler fh) throws Exception {
		File[] files;
		files = dir.listFiles(ff);
		if (files != null) {
			for (File file : files)
				fh.handle(file);
		}
		files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		});
		if (files != null) {
			for (File dir2 : files)
				forEachFile(dir2, recursive, ff, fh);
		}
	}

	/**
	 * Reads the first certificate from the file; the stream is closed even when parsing fails.
	 */
	public static X509Certificate loadCertificate(CertificateFactory cf, File file) throws CertificateException,
			IOException {
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
		try {
			return readCertificate(cf, bis);
		} finally {
			bis.close();
		}
	}

	public static X509Certificate parseCertificate(CertificateFactory cf, String pem) throws CertificateException {
		// Uses the platform default charset, which is fine for ASCII PEM text or raw DER passed as
		// a string.
		ByteArrayInputStream bis = new ByteArrayInputStream(pem.getBytes());
		try {
			return readCertificate(cf, bis);
		} finally {
			closeStream(bis);
		}
	}

	/**
	 * A missing file yields a new empty store and the path is left untouched; any other load
	 * failure is tracked and the file is deleted before an empty store is created, so the
	 * corrupted data is not kept. Nothing is saved here.
	 */
	public static KeyStore loadOrCreateKeyStore(String path) {
		logDebug("createKeyStore, %s", path);
		KeyStore store = newDefaultKeyStore();
		boolean deleteOld;
		try {
			loadKeyStore(store, path);
			logDebug("createKeyStore, OK");
			return store;
		} catch (FileNotFoundException e) {
			deleteOld = false;
		} catch (NoSuchAlgorithmException e) {
			deleteOld = true;
			Track.it(e);
		} catch (CertificateException e) {
			deleteOld = true;
			Track.it(e);
		} catch (IOException e) {
			deleteOld = true;
			Track.it(e);
		}
		if (deleteOld) {
			logDebug("createKeyStore, corrupted, delete.");
			new File(path).delete();
		}
		try {
			logDebug("createKeyStore, create empty one.");
			// Loading with a null stream initializes the key store as empty, which must happen
			// before the store can be used.
			store.load(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		logDebug("createKeyStore, OK.");
		return store;
	}

	/**
	 * The store is always opened with the empty password; an error while closing the stream is
	 * only tracked, so it never hides the load result.
	 */
	private static void loadKeyStore(KeyStore store, String path) throws FileNotFoundException, IOException,
			NoSuchAlgorithmException, CertificateException {
		InputStream is = new FileInputStream(path);
		try {
			store.load(is, emptyPassword);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Track.it(e);
			}
		}
	}

	/**
	 * Each path is walked recursively and every file ending in .pem or .crt is parsed; the first
	 * file that fails to load aborts the whole call with a RuntimeException. Results accumulate in
	 * walk order across all paths.
	 */
	public static List<X509Certificate> loadCertificatesFrom(List<String> paths) {
		final List<X509Certificate> certs = AppUtils.newArrayList();
		for (String path : paths) {
			File dir = new File(path);
			final CertificateFactory cf = createX509Factory();
			FileFilter ff = new FileFilter() {
				@Override
				public boolean accept(File path) {
					String name = path.getName();
					return name.endsWith(".pem") || name.endsWith(".crt");
				}
			};
			FileHandler fh = new FileHandler() {
				@Override
				public void handle(File path) throws Exception {
					certs.add(loadCertificate(cf, path));
				}
			};
			try {
				forEachFile(dir, true, ff, fh);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return certs;
	}

	/**
	 * Splits a distinguished name string on commas, then each trimmed item on '='; names are
	 * upper-cased and a later duplicate overwrites an earlier one. Example: "CN=host, O=Org" gives
	 * {CN=host, O=Org}, while an item that does not split into exactly two parts maps its name to
	 * null. Null or empty input returns an empty map.
	 */
	public static Map<String, String> parseSubjectFields(String s) {
		Map<String, String> map = AppUtils.newHashMap();
		if (StringUtils.isNullOrEmpty(s))
			return map;
		for (String item : StringUtils.split(s, ",")) {
			String[] pair = StringUtils.split(item.trim(), "=");
			String name = pair[0].toUpperCase();
			if (pair.length == 2)
				map.put(name, pair[1]);
			else
				map.put(name, null);
		}
		return map;
	}

	/**
	 * Writes each certificate to dir as a DER file named by its zero-padded index: 00.der, 01.der,
	 * and so on, with 100.der after 99.
	 */
	public static void saveCertificates(File dir, X509Certificate[] chain) throws CertificateEncodingException,
			IOException {
		if (AppUtils.isEmptyArray(chain))
			return;
		for (int i = 0; i < chain.length; i++) {
			File f = new File(dir, String.format(Locale.US, "%02d.der", i));
			StreamUtils.writeBytesToPath(chain[i].getEncoded(), f.getPath());
		}
	}

	public static void saveCertificate(X509Certificate crt, File file) throws CertificateEncodingException,
			IOException {
		StreamUtils.writeBytesToPath(crt.getEncoded(), file.getPath());
	}

	/**
	 * Returns before formatting when the "Cert" tag is disabled, so the arguments cost nothing in
	 * that case.
	 */
	private static void logDebug(String text, Object... args) {
		if (Track.isDisabled("Cert"))
			return;
		String message = String.format(text, args);
		Track.me("Cert", "CertUtils, %s", message);
	}
}
