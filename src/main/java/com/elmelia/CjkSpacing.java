package com.elmelia;

/**
 * Inserts spaces around CJK characters: before each CJK character that is not
 * preceded by a space, and after the last character of a CJK run.
 */
public class CjkSpacing {

	/**
	 * Null input gives null, and an empty string gives "". Every CJK character after the first
	 * gets a space before it unless one is already there, so adjacent CJK characters are separated
	 * too: "ab中文c" becomes "ab 中 文 c".
	 */
	public static String insertSpacesAroundCjk(String input) {
		if (input == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int len = input.length();
		boolean prevWasCjk = false;
		for (int i = 0; i < len; i++) {
			char c = input.charAt(i);
			// This uses the block check, which also covers Hiragana and Katakana, not the range
			// check below.
			boolean isCjk = isCjkBlock(c);
			if (isCjk) {
				// A CJK character at index 0 gets no leading space.
				if (i != 0) {
					char prev = input.charAt(i - 1);
					if (prev != ' ') {
						sb.append(' ');
					}
				}
				sb.append(c);
				prevWasCjk = true;
			} else {
				// leaving a CJK run
				if (prevWasCjk) {
					// Appended even if c is already a space, so "中 x" becomes "中  x" with two
					// spaces.
					sb.append(' ');
				}
				sb.append(c);
				prevWasCjk = false;
			}
		}
		return sb.toString();
	}

	/**
	 * Range check for CJK ideographs, radicals, symbols, compatibility
	 * characters and compatibility forms.
	 */
	static boolean isCjkCharacter(char c) {
		// CJK Unified Ideographs
		if (c >= 0x4E00 && c <= 0x9FFF) return true;
		// CJK Unified Ideographs Extension A
		if (c >= 0x3400 && c <= 0x4DBF) return true;
		// CJK Symbols and Punctuation
		if (c >= 0x3000 && c <= 0x303F) return true;
		// CJK Radicals Supplement
		if (c >= 0x2E80 && c <= 0x2EFF) return true;
		// CJK Compatibility
		if (c >= 0x3300 && c <= 0x33FF) return true;
		// CJK Compatibility Forms
		if (c >= 0xFE30 && c <= 0xFE4F) return true;
		// CJK Compatibility Ideographs
		if (c >= 0xF900 && c <= 0xFAFF) return true;
		return false;
	}

	/**
	 * Unicode block check covering CJK ideographs, CJK compatibility blocks,
	 * Hiragana and Katakana.
	 */
	static boolean isCjkBlock(char c) {
		// Each char is checked on its own, so a surrogate half falls into a surrogate block and
		// matches none of these.
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		if (block == Character.UnicodeBlock.CJK_COMPATIBILITY) return true;
		if (block == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) return true;
		if (block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) return true;
		if (block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) return true;
		if (block == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT) return true;
		if (block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) return true;
		if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) return true;
		if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) return true;
		if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) return true;
		if (block == Character.UnicodeBlock.KATAKANA) return true;
		if (block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) return true;
		if (block == Character.UnicodeBlock.HIRAGANA) return true;
		return false;
	}
}
