// Stand-in for org.apache.harmony.javax.security.sasl.SaslException (repackaged for Android): the JDK's SASL exception under this name.
package org.apache.harmony.javax.security.sasl;

public class SaslException extends javax.security.sasl.SaslException {

	public SaslException() {
	}

	public SaslException(String detail) {
		super(detail);
	}

	public SaslException(String detail, Throwable ex) {
		super(detail, ex);
	}
}
