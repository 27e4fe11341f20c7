package com.jalnetor.commons.utils;

public class IndexUtils {
	/**
	 * Position in a list shown newest first to the index in storage order: 0 maps to count - 1.
	 * An index past the end gives a negative result.
	 */
	public static int mapIndex(int count, int index) {
		return count - 1 - index;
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
