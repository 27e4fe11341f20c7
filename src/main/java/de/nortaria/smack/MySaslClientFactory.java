/*
 * SASL client factory that offers only CRAM-MD5. It asks the callback handler for a name and
 * password, then returns a CramMd5SaslClient when CRAM-MD5 is among the requested mechanisms, or
 * null otherwise; authorization id, protocol, server name and props go unused.
 */
package de.nortaria.smack;

import com.novell.sasl.client.CramMd5SaslClient;

import java.io.IOException;
import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.Callback;
import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.auth.callback.NameCallback;
import org.apache.harmony.javax.security.auth.callback.PasswordCallback;
import org.apache.harmony.javax.security.auth.callback.UnsupportedCallbackException;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslClientFactory;
import org.apache.harmony.javax.security.sasl.SaslException;

public class MySaslClientFactory implements SaslClientFactory {
	public MySaslClientFactory() {
	}

	public SaslClient createSaslClient(String[] mechanisms,
			String authorizationId, String protocol, String serverName,
			Map<String, ?> props, CallbackHandler cbh) throws SaslException {
		NameCallback ncb = new NameCallback("name");
		PasswordCallback pcb = new PasswordCallback("password", false);
		Callback cbArray[] = { ncb, pcb };
		// Credentials are requested before the mechanisms are checked, so the handler runs even
		// when the method ends up returning null; either handler failure is rethrown as
		// SaslException with its cause.
		try {
			cbh.handle(cbArray);
		} catch (IOException e) {
			throw new SaslException("Can't retrieve credentials. ", e);
		} catch (UnsupportedCallbackException e) {
			throw new SaslException("Can't retrieve credentials. ", e);
		}
		String user = ncb.getName();
		String pass = new String(pcb.getPassword());
		for (String mech : mechanisms) {
			// Exact, case-sensitive match: for {"PLAIN", "CRAM-MD5"} the loop skips PLAIN and
			// returns the CRAM-MD5 client.
			if ("CRAM-MD5".equals(mech)) {
				return new CramMd5SaslClient(user, pass);
			}
		}
		return null;
	}

	public String[] getMechanismNames(Map<String, ?> props) {
		return new String[] { "CRAM-MD5" };
	}
}
