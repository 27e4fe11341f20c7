/*
 * Enumerates rule actions, each with a stored integer code, and converts between actions and
 * codes.
 */
package com.elmelia;

public enum RuleAction {
	None(0x00),
	Archive(0x01),
	Move(0x02),
	Delete(0x03),
	Overflow(0x04),
	SaneBox(0x05),
	MoveToSpam(0x06);

	private RuleAction(int v) {
		value = v;
	}

	private int value;

	/**
	 * Looks up by declaration position rather than by stored code, so it round-trips with toCode
	 * only because each code equals its position; an index outside 0 to 6 throws.
	 */
	private static RuleAction byIndex(int i) {
		return values()[i];
	}

	public static RuleAction fromCode(int i) {
		return byIndex(i);
	}

	public static Integer toCode(RuleAction r) {
		return codeOf(r);
	}

	/**
	 * Null has no code and is rejected with an exception.
	 */
	private static Integer codeOf(RuleAction t) {
		if (t == null)
			throw new RuntimeException("Unexpected 'null' value.");
		return t.value;
	}
	public static RuleAction fromInt(int i) {
		return fromCode(i);
	}

	/**
	 * The stored code of the action, as toCode.
	 */
	public static Integer getValue(RuleAction r) {
		return toCode(r);
	}
}
