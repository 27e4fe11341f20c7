/*
 * Holds resource ids as public mutable int fields, grouped by resource type and reached through
 * one static instance per group. None of the fields is set here, so each reads 0 until other code
 * assigns it.
 */
package com.elmelia;

public class R_ {
	public static class _Layout {
		public int editor_toolbar_2;
		public int simple_spinner_item;
	}

	public static class _Style {
		public int Dark_Icons;
		public int Empty;
		public int Light_Icons;
		public int Md_Dark;
		public int Md_Light;
		public int MyTheme_Black;
		public int MyTheme_Light;
	}

	public static class _Drawable {
		public int ic_close_white_24dp;
		public int ic_contact_picture;
		public int ic_small_lock;
	}

	public static class _Raw {
		public int category_stop_words;
		public int invert_colors_mode;
	}

	public static class _Attr {
		public int overflowButtonImageTint;
	}

	public static _Layout layout = new _Layout();
	public static _Style style = new _Style();
	public static _Drawable drawable = new _Drawable();
	public static _Raw raw = new _Raw();
	public static _Attr attr = new _Attr();
}
