// Stand-in for org.apache.harmony.javax.security.auth.callback.CallbackHandler (repackaged for Android): answers callbacks.
package org.apache.harmony.javax.security.auth.callback;

import java.io.IOException;

public interface CallbackHandler {

	void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException;
}
