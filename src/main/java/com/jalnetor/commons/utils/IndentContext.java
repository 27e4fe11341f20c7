/*
 * Keeps a per-thread indentation string, grown or shrunk two spaces at a time, so nested code on
 * one thread can share a prefix.
 */
package com.jalnetor.commons.utils;

public class IndentContext {
	protected static final String INDENT = "  ";
	protected static ThreadLocal<String> indentThreadLocal = new ThreadLocal<String>();

	public static String getIndent() {
		String s = indentThreadLocal.get();

		// A thread that never set an indent starts with none.
		if (s == null) {
			return "";
		}

		return s;
	}

	public static void increaseIndent() {
		String indent = getIndent();
		indentThreadLocal.set(StringUtils2.append(indent, INDENT));
	}

	public static void decreaseIndent() {
		String indent = getIndent();
		indentThreadLocal.set(StringUtils2.removeSuffix(indent, INDENT));
	}
}
