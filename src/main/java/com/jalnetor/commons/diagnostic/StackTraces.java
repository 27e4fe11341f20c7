/*
 * Helpers that read the current thread's stack to print or format its frames, or to pick out a
 * caller's frame while skipping given classes. The fixed offsets assume element 0 is
 * Thread.getStackTrace and element 1 is the helper that called it, as on HotSpot; calling one
 * helper through another shifts every offset by one.
 */
package com.jalnetor.commons.diagnostic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class StackTraces {
	public static void printStack() {
		// From main this prints printStackWithCaller, printStack and main, then "g() was called by
		// StackTraces.main" with its line.
		printStackWithCaller();
	}

	public static void printStackWithCaller() {
		printStackFrames();
		System.out.println();
		// Length above 3 here means the stack seen one call deeper in getCallerOfCallerLocation
		// has an element 4, so its fixed index stays in range.
		if (Thread.currentThread().getStackTrace().length > 3) {
			System.out.println("g() was called by " + getCallerOfCallerLocation());
		}
	}

	public static String getStackTraceString(int skip) {
		StringBuilder builder = new StringBuilder();
		StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		// Index 2 is the caller, so skip 0 starts at the caller's caller; a skip below -3 indexes
		// before the array start and throws.
		for (int i = skip + 3; i < callStack.length; i++) {
			StackTraceElement stackElement = callStack[i];
			String callerClassName = stackElement.getClassName();
			String callerMethodName = stackElement.getMethodName();
			int callerLineNumber = stackElement.getLineNumber();
			builder.append(callerClassName + "." + callerMethodName + ":" + callerLineNumber + "\r\n");
		}
		return builder.toString();
	}

	public static StackTraceElement findCallerElement(Class<?>... types) {
		HashSet<String> excludeClasses = new HashSet();
		for (Class<?> type : types) {
			excludeClasses.add(type.getName());
		}
		// Excluding StackTraces itself keeps any helper frames out of the result; class names must
		// match exactly, so Outer$1 is not excluded by Outer.
		excludeClasses.add(StackTraces.class.getName());
		StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		// Starting at 2 skips Thread.getStackTrace, whose class is not excluded; null means every
		// frame came from an excluded class.
		for (int i = 2; i < callStack.length; i++) {
			StackTraceElement stackElement = callStack[i];
			String callerClassName = stackElement.getClassName();
			if (!excludeClasses.contains(callerClassName)) {
				return stackElement;
			}
		}
		return null;
	}

	public static List<StackTraceElement> findCallerElements(int count, Class<?>... types) {
		HashSet<String> excludeClasses = new HashSet();
		for (Class<?> type : types) {
			excludeClasses.add(type.getName());
		}
		StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		List<StackTraceElement> list = new ArrayList<>();
		// StackTraces is not excluded here, so calling this through another helper returns that
		// helper's frame first.
		for (int i = 2; i < callStack.length; i++) {
			StackTraceElement stackElement = callStack[i];
			String callerClassName = stackElement.getClassName();
			if (!excludeClasses.contains(callerClassName)) {
				list.add(stackElement);
				// The size check follows the add, so a count of zero or less still returns one
				// frame when any frame qualifies.
				if (list.size() >= count) {
					return list;
				}
			}
		}
		return list;
	}

	public static void main(String[] args) {
		printStack();
	}

	public static void printStackFrames() {
		StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		// Starts at the caller of printStackFrames, so helpers that call it appear in the output.
		for (int i = 2; i < callStack.length; i++) {
			StackTraceElement stackElement = callStack[i];
			String callerClassName = stackElement.getClassName();
			String callerMethodName = stackElement.getMethodName();
			int callerLineNumber = stackElement.getLineNumber();
			System.out.println(callerClassName + "." + callerMethodName + ":" + callerLineNumber);
		}
	}

	public static String formatStackTrace(List<StackTraceElement> callStack) {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement stackElement : callStack) {
			// Only the first frame gets the "'->" lead, so two frames give "    '->\n    A.f:10\n
			// B.g:20\n" and an empty list gives just "\n".
			if (sb.length() == 0) {
				sb.append("    '->");
			}
			sb.append(String.format("\n    %s.%s:%s",//
			        stackElement.getClassName(),
			        stackElement.getMethodName(),
			        stackElement.getLineNumber()));
		}
		sb.append("\n");
		return sb.toString();
	}

	public static String getCallerLocation() {
		StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		StackTraceElement stackElement = callStack[3];
		String callerClassName = stackElement.getClassName();
		String callerMethodName = stackElement.getMethodName();
		int callerLineNumber = stackElement.getLineNumber();
		return callerClassName + "." + callerMethodName + ":" + callerLineNumber;
	}

	public static String getCallerOfCallerLocation() {
		StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		// One frame further than getCallerLocation, the caller of the caller's caller, so it
		// throws when the stack is shorter than five frames.
		StackTraceElement stackElement = callStack[4];
		String callerClassName = stackElement.getClassName();
		String callerMethodName = stackElement.getMethodName();
		int callerLineNumber = stackElement.getLineNumber();
		return callerClassName + "." + callerMethodName + ":" + callerLineNumber;
	}
}
