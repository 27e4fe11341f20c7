/*
 * Callback with no arguments, fired by CertificateStore when a host's validity changes.
 */
package com.jalnetor.certificates;

public interface KeyStoreChangeListener {
	void onChanged();
}
