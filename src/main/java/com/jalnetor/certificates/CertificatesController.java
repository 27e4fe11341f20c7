/*
 * Turns accept requests into persistent trust. The constructor subscribes an
 * AcceptCertificatesListener on the shared registry, using its own EventBus2. Each call stores the
 * certificates in ApplicationKeyStore and then rebuilds the local trust manager.
 */
package com.jalnetor.certificates;

import app.events.IntPairEvent;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.eventing.EventBus2;

import java.security.cert.X509Certificate;
import java.util.List;

public class CertificatesController {

	private EventBus2 eventBus = new EventBus2();
	private IntPairEvent registry = DependencyLocator.getInstance3(IntPairEvent.class);
	private ApplicationKeyStore keyStore = DependencyLocator.getInstance3(ApplicationKeyStore.class);

	public CertificatesController() {
		registerListener();
	}

	private void registerListener() {
		// Forwards to the protected method, so a subclass can override onAcceptCertificates.
		registry.subscribe(eventBus, new AcceptCertificatesListener() {
			@Override
			public void onAcceptCertificates(String host, String port, List<X509Certificate> certificates)
					throws Exception {
				CertificatesController.this.onAcceptCertificates(host, port, certificates);
			}
		});
	}

	private static void log(String format, Object... args) {
		if (Track.isDisabled("Cert")) {
			return;
		}

		String message = String.format(format, args);
		Track.me("Cert", "CertificatesController, %s", message);
	}

	protected void onAcceptCertificates(String host, String port, List<X509Certificate> certificates) throws Exception {
		log("onAcceptCertificates %s, %s, size = %s", host, port, certificates.size());
		// Storing must come first, because onKeyStoreChanged builds the new manager from the
		// store's current contents. If storing throws, no rebuild happens and the exception
		// reaches the caller.
		keyStore.acceptCertificates(host, port, certificates);
		TrustManagers.onKeyStoreChanged();
	}
}
