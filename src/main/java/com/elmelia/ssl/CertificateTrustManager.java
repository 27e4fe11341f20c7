/*
 * Validates server certificate chains, using the email, host and protocol the calling thread put
 * in ThreadLocalMap. One result per email and protocol is cached in CertificateStore. A cached
 * result with the same leaf bytes, the same host and no error ends the check at once. Otherwise
 * the chain is verified against the host, the outcome is stored, and any error is thrown. Under
 * the StubCertificates diagnostic flag, the real chain is written to disk and may be swapped for
 * certificates from a per-host test directory.
 */
package com.elmelia.ssl;

import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.ValidationResult;
import com.jalnetor.certificates.utils.CertUtils;
import com.jalnetor.certificates.utils.CryptoUtils;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadLocalMap;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Compare;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class CertificateTrustManager implements X509TrustManager {
	private CertificateStore certStore;

	public CertificateTrustManager() {
		certStore = DependencyLocator.getInstance3(CertificateStore.class);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String type) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String type) throws CertificateException {
		List<X509Certificate> certs = AppUtils.listOf(chain);
		// These values are read from the current thread, so they must be set on the thread that
		// runs the handshake.
		String email = (String) ThreadLocalMap.getValue("email");
		String host = (String) ThreadLocalMap.getValue("host");
		String protocol = (String) ThreadLocalMap.getValue("protocol");
		logCert("checkServerTrusted, %s, %s, %s", email, host, protocol);

		// Diagnostic mode: dump the real chain and validate against test certificates instead
		boolean stubbed = false;
		if (Track.isEnabled("StubCertificates")) {
			File dir = new File(String.format("/sdcard/md-real-certs/%s", host));
			// Earlier dumps are cleared only when a host is known. A failed write of the chain is
			// logged and does not stop validation.
			if (!AppUtils.isEmptyString(host))
				AppUtils.deleteRecursively(dir);
			AppUtils.mkdirs2(dir);
			try {
				CertUtils.saveCertificates(dir, chain);
			} catch (IOException e) {
				Track.it(e);
			}
			// A non-null stub list replaces the chain to verify, and the stubbed flag keeps the
			// result out of the cache.
			List<X509Certificate> stubbedCerts = loadStubCertificates(host);
			if (stubbedCerts != null) {
				certs = stubbedCerts;
				stubbed = true;
			}
		}

		// Cache lookup is keyed by email and protocol; the cached result counts only for the host
		// it was validated for.
		ValidationResult res1 = certStore.getResult(email, protocol);
		// The leaf is taken from the received chain, not the stub list, so the cache comparison
		// uses the real server certificate.
		X509Certificate theirEeCertificate = AppUtils.firstElement(chain);
		byte[] encoded = encodeCertificate(theirEeCertificate);
		if (res1 != null) {
			// Same host and certificate as the cached result, and that one validated
			// without errors: no need to validate or store again.
			if (Arrays.equals(encoded, res1.encoded) && AppUtils.equal(host, res1.host)) {
				// A matching cached entry that carries an error falls through to a fresh
				// verification instead of being rethrown.
				if (res1.error == null) {
					logCert("checkServerTrusted, return, good cached entity is found.");
					return;
				}
			}
		}
		CertificateException error;
		try {
			verifyChain(host, certs);
			error = null;
		} catch (CertificateException e) {
			error = e;
		} catch (Exception e) {
			// Other exceptions are wrapped, so callers only ever see CertificateException.
			error = new CertificateException(e);
		}
		if (error != null)
			logCert("checkServerTrusted, error, %s", error.getMessage());
		ValidationResult validation = new ValidationResult();
		validation.certificates = certs;
		validation.error = error;
		validation.encoded = encoded;
		validation.host = host;
		validation.validateAt(theirEeCertificate.getNotAfter());
		// Failed results are stored along with their error. Stubbed results are never stored, so
		// test certificates cannot satisfy a later real lookup.
		if (!stubbed)
			certStore.putResult(email, protocol, validation);
		if (error != null)
			throw error;
	}

	private void verifyChain(String hostname, List<X509Certificate> chain) throws Exception {
		CryptoUtils.verifyServerCertificate(chain, hostname);
	}

	private byte[] encodeCertificate(X509Certificate theirEeCertificate) throws CertificateEncodingException {
		return theirEeCertificate.getEncoded();
	}

	/**
	 * Returns null when there is no host or no test directory; the caller then keeps the real
	 * chain. Otherwise it returns every certificate file that loads, in ascending name order,
	 * logging and skipping any file that fails. An existing but empty directory yields an empty
	 * list, and that list still replaces the chain.
	 */
	private List<X509Certificate> loadStubCertificates(String host) {
		File dir = new File(String.format("/sdcard/md-test-certs/%s", host));
		if (AppUtils.isEmptyString(host))
			return null;
		if (!dir.exists())
			return null;
		List<File> files = AppUtils.listFiles(dir);
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				String name1 = lhs.getName();
				String name2 = rhs.getName();
				return Compare.compareStringsAscending(name1, name2);
			}
		});
		CertificateFactory factory = CertUtils.createX509Factory();
		List<X509Certificate> certificates = AppUtils.newArrayList();
		for (File f : files) {
			try {
				X509Certificate cf = CertUtils.loadCertificate(factory, f);
				certificates.add(cf);
			} catch (Exception e) {
				Track.it(e);
			}
		}
		return certificates;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}

	/**
	 * Formatting happens only when the Cert track is enabled.
	 */
	private static void logCert(String format, Object... args) {
		if (Track.isDisabled("Cert"))
			return;
		Track.me("Cert", "MyX509TrustManager, %s", String.format(format, args));
	}
}
