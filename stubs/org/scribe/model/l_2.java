// Stand-in for the OAuth library's verifier (org.scribe.model.Verifier under its short build name).
package org.scribe.model;

public class l_2 {
	private final String value;

	public l_2(String value) {
		this.value = value;
	}
}
