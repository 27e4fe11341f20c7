/*
 * Collects every public Stopwatch field of MessageListDiagnostics by reflection and prints their
 * totals and counts to standard output. The output is first a flat list, then an indented tree
 * whose shape is fixed in dump; reset zeroes every counter. The indent string is static state
 * shared by dump, appendCounter and the indent helpers. Two lazily created drawables are also kept
 * here, which AvatarView uses as its default and checked backgrounds.
 */
package com.elmelia.views;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import com.jalnetor.commons.diagnostics.Stopwatch;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.activity.messageslist.ErrorInfo;
import com.elmelia.activity.messageslist.MessageListDiagnostics;
import com.elmelia.utils.MailUtils;

import app.reflect.FieldAccessor;

import java.lang.reflect.Field;
import java.util.List;

public class AvatarCounters {
	/**
	 * Rebuilds the counter list on each call and matches by reference, appending the line for
	 * lookedFor prefixed by the current indent. Nanoseconds become milliseconds: 2,500,000 ns
	 * prints as 2.50 ms.
	 */
	private static void appendCounter(StringBuilder sb, Stopwatch lookedFor) {
		List<ErrorInfo> items = getCounters();
		for (ErrorInfo s1 : items) {
			if (s1.diagnostic == lookedFor) {
				AppUtils.appendLine(sb, "  %s{ time: %.2f ms, count: %s, name: %s }", indent,
						s1.diagnostic.getTotalNanos() / 1000000.0f, s1.diagnostic.getCount(), s1.message);
			}
		}
	}

	public static void dump() {
		StringBuilder sb = new StringBuilder();

		AppUtils.appendLine(sb, "AvatarCounters {");
		List<ErrorInfo> items = getCounters();
		// The flat section follows the order returned by getFields, which Java reflection does not
		// guarantee.
		for (ErrorInfo s1 : items) {
			AppUtils.appendLine(sb, "  { time: %.2f ms, count: %s, name: %s }",
					s1.diagnostic.getTotalNanos() / 1000000.0f, s1.diagnostic.getCount(), s1.message);
		}
		AppUtils.appendLine(sb, "}");

		AppUtils.appendLine(sb, "Structured {");
		appendCounter(sb, MessageListDiagnostics.diagnosticB);
		// The eight indentIn calls in this section are matched by eight indentOut calls, so the
		// nesting is balanced when dump finishes.
		indentIn();
		appendCounter(sb, MessageListDiagnostics.diagnosticC);
		indentIn();
		appendCounter(sb, MessageListDiagnostics.diagnosticA);
		indentIn();
		appendCounter(sb, MessageListDiagnostics.diagnosticT);
		appendCounter(sb, MessageListDiagnostics.diagnosticU);
		indentOut();
		appendCounter(sb, MessageListDiagnostics.diagnosticD);
		appendCounter(sb, MessageListDiagnostics.diagnosticS);
		indentIn();
		appendCounter(sb, MessageListDiagnostics.diagnosticE);
		indentIn();
		appendCounter(sb, MessageListDiagnostics.diagnosticF);
		appendCounter(sb, MessageListDiagnostics.diagnosticG);
		indentOut();
		indentOut();
		appendCounter(sb, MessageListDiagnostics.diagnosticI);
		indentIn();
		appendCounter(sb, MessageListDiagnostics.diagnosticN);
		appendCounter(sb, MessageListDiagnostics.diagnosticQ);
		indentIn();
		appendCounter(sb, MessageListDiagnostics.diagnosticR);
		indentIn();
		appendCounter(sb, MessageListDiagnostics.diagnosticO);
		indentOut();
		indentOut();
		appendCounter(sb, MessageListDiagnostics.diagnosticK);
		appendCounter(sb, MessageListDiagnostics.diagnosticJ);
		indentOut();
		indentOut();
		indentOut();
		AppUtils.appendLine(sb, "}");
		System.out.println(sb);
	}

	private static List<ErrorInfo> getCounters() {
		List<ErrorInfo> items = AppUtils.newArrayList();

		// getFields returns only public fields, and each is read with a null target as for static
		// fields. Only fields declared exactly as Stopwatch are kept, and ErrorInfo is reused to
		// pair each stopwatch with its field name.
		Field[] fields = MessageListDiagnostics.class.getFields();
		for (Field i : fields) {
			Class<?> type = i.getType();
			if (type == Stopwatch.class) {
				Stopwatch value = (Stopwatch) FieldAccessor.getFieldValue(null, i);
				ErrorInfo item = new ErrorInfo();
				item.diagnostic = value;
				item.message = i.getName();
				items.add(item);
			}
		}
		return items;
	}

	private static String indent = "";
	private static String indentUnit = "    ";

	private static String indentIn() {
		return indent = AppUtils.concat(indent, indentUnit);
	}

	private static String indentOut() {
		return indent = AppUtils.dropSuffix(indent, indentUnit);
	}

	public static void reset() {
		List<ErrorInfo> items = getCounters();
		for (ErrorInfo s1 : items) {
			s1.diagnostic.reset();
		}
		System.out.println("AvatarCounters.reset()");
	}

	/**
	 * Created on the first getter call and then kept, so every caller receives the same instance.
	 */
	private static ShapeDrawable defaultLetterDrawable;
	private static ShapeDrawable checkedDrawable;

	public static Drawable getDefaultLetterDrawable() {
		if (defaultLetterDrawable == null) {
			defaultLetterDrawable = new ShapeDrawable(MailUtils.getLetterShape("?", Color.GRAY));
		}
		return defaultLetterDrawable;
	}

	public static Drawable getCheckedDrawable() {
		if (checkedDrawable == null) {
			checkedDrawable = new ShapeDrawable(MailUtils.getBadgeShape());
		}
		return checkedDrawable;
	}
}
