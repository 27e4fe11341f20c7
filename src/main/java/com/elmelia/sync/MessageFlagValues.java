package com.elmelia.sync;

import javax.mail.Flags;

/**
 * The stored name of a message flag (see MessageFlags.flagName).
 */
public class MessageFlagValues {
	public static String toValue(Flags.Flag flag) {
		return MessageFlags.flagName(flag);
	}
}
