package com.jalnetor.commons.spans;

import android.text.Spannable;

public class Spans {
	public static void setSpan(Spannable spannable, Object span, int start, int end, int flags) {
		spannable.setSpan(span, start, end, flags);
	}
}
