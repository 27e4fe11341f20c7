// Stand-in for org.apache.harmony.javax.security.auth.callback.NameCallback (repackaged for Android): asks for a user name.
package org.apache.harmony.javax.security.auth.callback;

public class NameCallback implements Callback {
	private final String prompt;
	private final String defaultName;
	private String inputName;

	public NameCallback(String prompt) {
		this(prompt, null);
	}

	public NameCallback(String prompt, String defaultName) {
		this.prompt = prompt;
		this.defaultName = defaultName;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getDefaultName() {
		return defaultName;
	}

	public void setName(String name) {
		inputName = name;
	}

	public String getName() {
		return inputName;
	}
}
