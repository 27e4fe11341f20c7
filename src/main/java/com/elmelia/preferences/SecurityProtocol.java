/*
 * Lists the supported security protocols with stored codes starting at 1 and maps protocol lists
 * to display labels.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;

import java.util.List;

public enum SecurityProtocol {
	PGP(1), SMIME(2), 
	;

	int code;

	private SecurityProtocol(int code) {
		this.code = code;
	}

	public static SecurityProtocol fromCode(int code) {
		// Relies on each code being its declaration index plus one: code 2 gives values()[1],
		// which is SMIME, while codes 0 and 3 throw ArrayIndexOutOfBoundsException.
		return values()[code - 1];
	}

	private static String getLabel(SecurityProtocol protocol) {
		if (protocol == SecurityProtocol.PGP) {
			return Strings.keepText("PGP");
		}
		if (protocol == SecurityProtocol.SMIME) {
			return Strings.keepText("S/MIME");
		}
		throw new UnexpectedException(protocol);
	}

	public static List<String> getLabels(List<SecurityProtocol> supportedProtocols) {
		List<String> r = AndroidUtils.newArrayList();
		for (SecurityProtocol i : supportedProtocols) {
			String label = getLabel(i);
			r.add(label);
		}
		return r;
	}

	public int getCode() {
		return code;
	}

}
