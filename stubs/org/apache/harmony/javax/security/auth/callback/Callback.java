// Stand-in for org.apache.harmony.javax.security.auth.callback.Callback (the SASL callbacks repackaged for Android): a request a CallbackHandler answers.
package org.apache.harmony.javax.security.auth.callback;

public interface Callback {
}
