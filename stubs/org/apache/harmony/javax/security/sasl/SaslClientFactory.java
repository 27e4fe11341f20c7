// Stand-in for org.apache.harmony.javax.security.sasl.SaslClientFactory (repackaged for Android): makes SASL clients for the mechanisms it names.
package org.apache.harmony.javax.security.sasl;

import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;

public interface SaslClientFactory {

	SaslClient createSaslClient(String[] mechanisms, String authorizationId, String protocol, String serverName, Map<String, ?> props, CallbackHandler cbh) throws SaslException;

	String[] getMechanismNames(Map<String, ?> props);
}
