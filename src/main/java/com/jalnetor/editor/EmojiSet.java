package com.jalnetor.editor;

import java.util.List;

/**
 * A named list of emoji with the grid selection that its adapters share.
 */
public class EmojiSet {
	public String name;
	public List<EmojiItem> items;
	public SelectionState selection;
	public String defaultEmoji;
}
