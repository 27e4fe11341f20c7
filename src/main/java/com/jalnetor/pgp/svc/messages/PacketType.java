/*
 * Enumerates two packet kinds with int values.
 */
package com.jalnetor.pgp.svc.messages;

public enum PacketType {
	GET_PGP_SIGNERS(0),
	GET_PGP_RECEIVERS(1);

	int value;

	private PacketType(int value) {
		this.value = value;
	}

	/**
	 * Uses value as the ordinal, which holds for 0 and 1; other numbers throw.
	 */
	public static PacketType fromValue(int value) {
		return values()[value];
	}

	public int getValue() {
		return value;
	}
}
