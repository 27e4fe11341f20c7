/*
 * Encryption choices with numeric codes and display names; each code equals its declaration
 * position, 0 to 3.
 */
package com.elmelia.pgp;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;

import java.util.List;

public enum EncryptionMode {
	NONE(0), //
	PGP_MIME(1), //
	PGP_INLINE(2), //
	SMIME(3), //
  ;

	int code;

	EncryptionMode(int code) {
		this.code = code;
	}

	/**
	 * Indexes values() directly, which works only because each code equals its ordinal: 2 gives
	 * PGP_INLINE, and 4 throws ArrayIndexOutOfBoundsException.
	 */
	public static EncryptionMode fromCode(int code) {
		return EncryptionMode.values()[code];
	}

	/**
	 * NONE has no display name and throws UnexpectedException, so toDisplayNames fails on any list
	 * that contains it.
	 */
	public static String toDisplayName(EncryptionMode mode) {
		if (mode == PGP_MIME) {
			return Strings.keepText("PGP/MIME");
		} else if (mode == PGP_INLINE) {
			return Strings.keepText("PGP/INLINE");
		} else if (mode == SMIME) {
			return Strings.keepText("S/MIME");
		} else {
			throw new UnexpectedException(mode);
		}
	}

	public static List<String> toDisplayNames(List<EncryptionMode> modes) {
		List<String> u = AndroidUtils.newArrayList();
		for (EncryptionMode e : modes) {
			u.add(toDisplayName(e));
		}
		return u;
	}

	public int getCode() {
		return code;
	}
}
