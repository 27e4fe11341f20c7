package com.elmelia;

/**
 * Index guesses for a message opened by its number in a list.
 */
public class MessageIndexes {
	/**
	 * The message number as an index, kept inside the list when its size is known.
	 */
	public static int estimate(int msgno, int messagesCount) {
		int index = Math.max(msgno, 0);
		if (messagesCount > 0 && index >= messagesCount) {
			index = messagesCount - 1;
		}
		return index;
	}

	public static int boundedIndex(int msgno, int messagesCount) {
		return estimate(msgno, messagesCount);
	}
}
