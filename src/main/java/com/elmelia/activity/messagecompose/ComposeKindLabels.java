/*
 * Maps a compose kind from 1 to 5 to its title string. Kinds 1 and 4 both give the reply title and
 * kind 5 the new-message title. Any other value throws UnexpectedException, so callers must pass
 * one of these five constants.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.Strings;
import com.elmelia.UnexpectedException;

public class ComposeKindLabels {
	public static final int KIND_FIRST = 1;
	public static final int KIND_SECOND = 2;
	public static final int KIND_THIRD = 3;
	public static final int KIND_FOURTH = 4;
	public static final int KIND_FIFTH = 5;

	public static String getTitle(int kind) {
		if (kind == KIND_FIRST) {
			return Strings.reply();
		} else if (kind == KIND_SECOND) {
			return Strings.replyAll();
		} else if (kind == KIND_THIRD) {
			return Strings.forward();
		} else if (kind == KIND_FOURTH) {
			return Strings.reply();
		} else if (kind == KIND_FIFTH) {
			return Strings.newMessage();
		} else {
			throw new UnexpectedException(kind);
		}
	}
}
