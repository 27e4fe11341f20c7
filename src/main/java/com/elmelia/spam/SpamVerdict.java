package com.elmelia.spam;

/**
 * Verdicts with integer codes; fromCode indexes values(), and toCode returns the stored code.
 */
public enum SpamVerdict {
	Nil(0),
	CanNotDecide(1),
	Unsure(2),
	Spam(3),
	Ham(4);

	private int value;

	private SpamVerdict(int value) {
		this.value = value;
	}

	/**
	 * This works because each code equals the constant's position; a code outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static SpamVerdict valueAt(int value) {
		return SpamVerdict.values()[value];
	}

	public static SpamVerdict fromCode(int value) {
		return valueAt(value);
	}

	private static Integer codeOf(SpamVerdict rule) {
		if (rule == null) {
			throw new RuntimeException("Unexpected 'null' value.");
		}
		return rule.value;
	}

	public static Integer toCode(SpamVerdict rule) {
		return codeOf(rule);
	}
}
