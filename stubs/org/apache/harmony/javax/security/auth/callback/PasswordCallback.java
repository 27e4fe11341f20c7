// Stand-in for org.apache.harmony.javax.security.auth.callback.PasswordCallback (repackaged for Android): asks for a password.
package org.apache.harmony.javax.security.auth.callback;

public class PasswordCallback implements Callback {
	private final String prompt;
	private final boolean echoOn;
	private char[] inputPassword;

	public PasswordCallback(String prompt, boolean echoOn) {
		this.prompt = prompt;
		this.echoOn = echoOn;
	}

	public String getPrompt() {
		return prompt;
	}

	public boolean isEchoOn() {
		return echoOn;
	}

	public void setPassword(char[] password) {
		inputPassword = password == null ? null : password.clone();
	}

	public char[] getPassword() {
		return inputPassword == null ? null : inputPassword.clone();
	}

	public void clearPassword() {
		if (inputPassword != null) {
			java.util.Arrays.fill(inputPassword, ' ');
		}
	}
}
