/*
 * Instance wrapper that passes string normalization to TextNormalizer.normalize.
 */
package com.elmelia;

import com.jalnetor.commons.utils.TextNormalizer;

public class StringNormalizer {
	public String normalize(String s) {
		return TextNormalizer.normalize(s);
	}
}
