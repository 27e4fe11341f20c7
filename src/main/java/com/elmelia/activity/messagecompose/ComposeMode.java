/*
 * Maps each compose mode to a fixed integer code and back. Codes 1, 2, 3 and 5 are in use.
 * fromCode also maps 0 to Compose and throws for any other value, including 4.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.UnexpectedException;

public enum ComposeMode {
	Reply(1),
	ReplyAll(2),
	Forward(3),
	Compose(5),
	;

	int code;

	private ComposeMode(int code) {
		this.code = code;
	}

	public static ComposeMode fromCode(int code) {
		if (code == 1) {
			return Reply;
		} else if (code == 2) {
			return ReplyAll;
		} else if (code == 3) {
			return Forward;
		} else if (code == 5) {
			return Compose;
		} else if (code == 0) {
			// an unset code falls back to Compose
			return Compose;
		} else {
			// Any unknown code, for example 4 or -1, is rejected rather than defaulted.
			throw new UnexpectedException(code);
		}
	}

	public int getCode() {
		return code;
	}
}
