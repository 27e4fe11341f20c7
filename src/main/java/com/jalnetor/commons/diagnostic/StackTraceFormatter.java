package com.jalnetor.commons.diagnostic;

import java.util.List;

public class StackTraceFormatter {
	public static String format(List<StackTraceElement> stack) {
		return StackTraces.formatStackTrace(stack);
	}
}
