/*
 * A URL span that keeps the editable and activity it belongs to; a click reopens the link editor
 * for its own current range through LinkSpans.editLink instead of following the URL, and it is
 * drawn in a fixed opaque color.
 */
package com.elmelia.links;

import android.app.Activity;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class MyURLSpan extends URLSpan {

	private Editable editable;
	private Activity activity;

	public MyURLSpan(String url, Editable editable, Activity activity) {
		super(url);
		this.editable = editable;
		this.activity = activity;
	}

	private Editable getEditable() {
		return editable;
	}

	protected void editSpan(URLSpan span) {
		int start;
		int end;

		Editable editable = getEditable();
		// The range is read at click time, so edits made since the span was created are taken into
		// account.
		start = editable.getSpanStart(span);
		end = editable.getSpanEnd(span);
		LinkSpans.editLink(activity, span, editable, start, end);
	}

	@Override
	public void onClick(View v) {
		editSpan(this);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(0xff009688);
	}
}
