/*
 * One persisted quick response: text holds markup rendered through HtmlUtils as styled or plain
 * text, and id stays -1 until QuickResponseDao.save inserts it.
 */
package com.elmelia.templates;

import android.text.Spanned;
import android.widget.EditText;

import com.jalnetor.commons.utils.HtmlUtils;
import persistence.Column;
import annotations.Persisted;

public class QuickResponse {
	@Persisted
	public int id = -1;
	@Column(1)
	public String text;

	public Spanned toSpanned(EditText editText) {
		return HtmlUtils.htmlToSpannable(text, editText);
	}

	public String getText() {
		return HtmlUtils.htmlToPlainText(text);
	}

	@Override
	public String toString() {
		return getText();
	}
}
