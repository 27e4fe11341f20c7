// Stand-in for org.apache.harmony.javax.security.sasl.SaslClient (repackaged for Android): the JDK's SASL client interface under this name.
package org.apache.harmony.javax.security.sasl;

public interface SaslClient extends javax.security.sasl.SaslClient {

	@Override
	byte[] evaluateChallenge(byte[] challenge) throws SaslException;

	@Override
	void dispose() throws SaslException;
}
