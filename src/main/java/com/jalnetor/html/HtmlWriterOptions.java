package com.jalnetor.html;

import android.widget.EditText;

/**
 * How HtmlParser.writeHtml writes: editText is the editor the text came from.
 */
public class HtmlWriterOptions {
	public EditText editText;
}
