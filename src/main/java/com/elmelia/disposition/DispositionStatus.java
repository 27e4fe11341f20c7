/*
 * Delivery outcome from a report, stored as an integer code.
 */
package com.elmelia.disposition;

public enum DispositionStatus {
	Failed(0), Delayed(1), Delivered(2), Relayed(3), Expanded(4), NotSupported(5);

	private int code;

	private DispositionStatus(int code) {
		this.code = code;
	}

	public static DispositionStatus fromCode(Integer code) {
		if (code == null)
			return null;
		// Relies on each code equalling its ordinal; a code outside 0 to 5, such as 6, throws
		// ArrayIndexOutOfBoundsException.
		return DispositionStatus.values()[code];
	}

	public static Integer toCode(DispositionStatus disposition) {
		if (disposition == null)
			return null;
		return disposition.code;
	}
}
