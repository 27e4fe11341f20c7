/*
 * Holds two process-wide X509 trust managers: one from the platform's default trust store and one
 * from the ApplicationKeyStore's KeyStore. init builds both once. onKeyStoreChanged replaces only
 * the local one, so callers should read it through getLocalTrustManager each time rather than keep
 * an older reference. The local manager uses whatever KeyStore ApplicationKeyStore holds at the
 * moment it is built.
 */
package com.jalnetor.certificates;

import com.jalnetor.certificates.utils.CertUtils;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagers {

    public static X509TrustManager systemTrustManager;
    public static X509TrustManager localTrustManager;
    /**
     * Makes init do its work at most once; later calls return at once.
     */
    private static boolean initialized = false;

    private static X509TrustManager createSystemTrustManager() {
        TrustManagerFactory factory = CertUtils.createTrustManagerFactory();
        try {
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        }
        TrustManager trustManagers[] = factory.getTrustManagers();
        // If the factory offers no X509 manager, null is returned and stored as is.
        return findX509TrustManager(trustManagers);
    }

    private static X509TrustManager createLocalTrustManager() {
        log("createLocalTrustManager");
        TrustManagerFactory factory = CertUtils.createTrustManagerFactory();

        ApplicationKeyStore applicationKeyStore = DependencyLocator.getInstance3(ApplicationKeyStore.class);
        KeyStore keyStore = applicationKeyStore.getKeyStore();
        try {
            // The factory reads the store's entries at this point. Certificates added later are
            // seen only after onKeyStoreChanged builds a new manager.
            factory.init(keyStore);
        } catch (KeyStoreException e) {
            log("createLocalTrustManager, error %s", e.getMessage());
            throw new RuntimeException(e);
        }

        TrustManager trustManagers[] = factory.getTrustManagers();
        X509TrustManager result = findX509TrustManager(trustManagers);

        log("createLocalTrustManager, OK");

        return result;
    }

    /**
     * Returns the first X509TrustManager in array order, or null when none matches.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager e : trustManagers) {

            if (e instanceof X509TrustManager) {
                return (X509TrustManager) e;
            }
        }
        return null;
    }

    public static X509TrustManager getSystemTrustManager() {
        return systemTrustManager;
    }

    public static X509TrustManager getLocalTrustManager() {
        return localTrustManager;
    }

    /**
     * Replaces only the local reference; the system manager stays as init built it.
     */
    public static void onKeyStoreChanged() {
        log("onKeyStoreChanged");
        localTrustManager = createLocalTrustManager();
    }

    public static void init() {
        if (initialized) {
            return;
        }

        // Set before building, so if a build throws, later init calls skip and the fields may stay
        // null.
        initialized = true;

        systemTrustManager = createSystemTrustManager();
        localTrustManager = createLocalTrustManager();
    }

    private static void log(String format, Object... args) {
        if (Track.isDisabled("Cert")) {
            return;
        }

        String message = String.format(format, args);
        Track.me("Cert", "TrustManager, %s", message);
    }
}
