package com.jalnetor.commons.utils;

public class IndexUtils {
	/**
	 * A server message number (1 = oldest) to the index in storage order (0 = newest), as
	 * toLocalIndex. A number past the count gives a negative result.
	 */
	public static int mapIndex(int count, int index) {
		return toLocalIndex(count, index);
	}

	/**
	 * A server message number (1 = oldest) to the local index (0 = newest).
	 */
	public static int toLocalIndex(int count, int messageNumber) {
		return count - messageNumber;
	}

	/**
	 * The local index (0 = newest) to the server message number (1 = oldest).
	 */
	public static int toServerIndex(int count, int index) {
		return count - index;
	}

	public static int toIndex(int count, int messageNumber) {
		return toLocalIndex(count, messageNumber);
	}
}
