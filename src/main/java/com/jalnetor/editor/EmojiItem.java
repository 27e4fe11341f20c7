/*
 * Holds one picker entry: either emoji text, or drawable resource ids with a fallback. Every
 * constructor sets the separator to a single space.
 */
package com.jalnetor.editor;

public class EmojiItem {
	public int fallbackResId;
	public String separator;
	public int resId;
	public String emoji;

	public EmojiItem( int fallbackResId, int resId) {
		this.fallbackResId = fallbackResId;
		this.resId = resId;
		
		this.separator = " ";
	}
	
	public EmojiItem( int fallbackResId) {
		this.fallbackResId = fallbackResId;
		
		this.separator = " ";
	}
	
	public EmojiItem(String emoji) {
		this.emoji = emoji;
		
		this.separator = " ";
	}
}
