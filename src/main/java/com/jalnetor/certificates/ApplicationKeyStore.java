/*
 * Keeps the app's own certificate KeyStore in memory and writes it to a file. load sets the file
 * path and loads or creates the store through CertUtils; keyStore and filePath stay null until it
 * runs. acceptCertificates adds certificates as trusted entries and then writes the whole store
 * back to that path. acceptCertificates and getKeyStore share the instance lock.
 */
package com.jalnetor.certificates;

import com.jalnetor.certificates.utils.CertUtils;
import com.jalnetor.commons.diagnostic.Track;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.List;

public class ApplicationKeyStore {

    private KeyStore keyStore;
    private String filePath;

    /**
     * Rewrites the entire file each time. A failure is logged and rethrown unchecked, so
     * acceptCertificates ends with a RuntimeException even though the entries were already added
     * in memory.
     */
    private void saveKeyStore() {
        try {
            log("save. %s", filePath);
            File file = new File(filePath);

            OutputStream stream = null;
            try {
                stream = new BufferedOutputStream(new FileOutputStream(file));

                keyStore.store(stream, CertUtils.emptyPassword);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception e) {
            log("save failed. %s", e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns early when the Cert track is disabled, so String.format is skipped.
     */
    private static void log(String format, Object... args) {
        if (Track.isDisabled("Cert")) {
            return;
        }

        String message = String.format(format, args);
        Track.me("Cert", "ApplicationKeyStore, %s", message);
    }

    public synchronized void acceptCertificates(String host, String port, List<X509Certificate> certificates) throws KeyStoreException {
        log("acceptCertificates, %s, %s", host, port);

        for (X509Certificate certificate : certificates) {
            // The alias is port/host/subject, e.g. "443/example.com/CN=example.com". Accepting the
            // same chain again for that host and port replaces the existing trusted entries
            // instead of adding copies.
            String alias = String.format("%s/%s/%s", port, host, certificate.getSubjectDN().toString());
            log("Add cert. %s", alias);
            keyStore.setCertificateEntry(alias, certificate);
        }

        saveKeyStore();
    }

    public synchronized KeyStore getKeyStore() {
        return keyStore;
    }

    public void load(String filePath) {
        this.filePath = filePath;
        keyStore = CertUtils.loadOrCreateKeyStore(filePath);
    }

}
