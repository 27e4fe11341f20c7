package com.elmelia.activity.messageslist;

import android.content.Context;
import android.graphics.Typeface;

import com.jalnetor.commons.utils.TextViewUtils;

/**
 * Colors and text styles of a message's header, taken from the list theme of the context, so
 * the header looks like the list it was opened from.
 */
public class ListStyle {
	public static class Colors {
		public int headerBackground;
		public int imagesBarBackground;
		public int imagesBarText;
		public int senderColor;
		public int dateColor;
		public TextViewUtils.Style senderStyle;
		public TextViewUtils.Style subjectStyle;
		public TextViewUtils.Style dateStyle;
		public TextViewUtils.Style receiversStyle;
	}

	public final Colors colors = new Colors();
	private int subjectColor;

	public static ListStyle get(Context context) {
		MessageListTheme.HeaderTheme t = MessageListTheme.get(context).headerTheme;

		ListStyle style = new ListStyle();
		Colors c = style.colors;
		// highlightColor follows the invert-mail-colors preference, like the mail body.
		c.headerBackground = t.highlightColor;
		c.imagesBarBackground = t.actionColor;
		c.imagesBarText = t.textColor;
		c.senderColor = t.textColor;
		c.dateColor = t.secondaryTextColor;
		c.subjectStyle = new TextViewUtils.Style(t.titleSize, Typeface.BOLD);
		c.senderStyle = new TextViewUtils.Style(t.subtitleSize, Typeface.BOLD);
		c.dateStyle = new TextViewUtils.Style(t.dateSize, Typeface.NORMAL);
		c.receiversStyle = new TextViewUtils.Style(t.summarySize, Typeface.NORMAL);
		style.subjectColor = t.textColor;
		return style;
	}

	public int getSubjectColor() {
		return subjectColor;
	}
}
