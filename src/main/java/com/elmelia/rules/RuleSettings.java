/*
 * Holds four integer modes with starting values and compares two instances field by field.
 */
package com.elmelia.rules;

public class RuleSettings {
	public int soundMode = 1;
	public int vibrationMode = 1;
	public int lightMode = 2;
	public int iconMode = 15;

	/**
	 * Two nulls count as equal and one null as different. Otherwise all four modes must match.
	 */
	public static boolean sameSettings(RuleSettings s1, RuleSettings s2) {
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		if (s1.soundMode != s2.soundMode) {
			return false;
		}
		if (s1.vibrationMode != s2.vibrationMode) {
			return false;
		}
		if (s1.iconMode != s2.iconMode) {
			return false;
		}
		if (s1.lightMode != s2.lightMode) {
			return false;
		}
		return true;
	}
}
