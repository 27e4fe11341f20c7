/*
 * LogOutput that prints each message to standard output, prefixed with the thread id and tag.
 */
package com.jalnetor.commons.diagnostic;

public class ConsoleLogger implements LogOutput {
	@Override
	public void write(String tag, String message) {
		// "% 3d" pads the id to three columns, so thread 7 with tag Sync prints "[  7][Sync]
		// message".
		System.out.println(String.format("[% 3d][%s] %s", Thread.currentThread().getId(), tag, message));
	}
}
