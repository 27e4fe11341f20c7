/*
 * Builds two fixed emoji sets once, when the class is first initialized: a smileys list and a
 * symbols list. Each list is wrapped in an EmojiSet with a name, its items, a fresh SelectionState
 * and a default emoji. Every item comes from a Unicode escape string, so its resource ids stay
 * zero and the grid adapter shows it as text. List order is both display order and the index used
 * for selection.
 */
package com.jalnetor.editor;

import java.util.ArrayList;
import java.util.List;

public class EmojiSets {
	/**
	 * Static fields initialize in textual order, so smiles is built before symbols, and each
	 * builder runs once for the class.
	 */
	public static final EmojiSet smiles = createSmilesSet();
	public static final EmojiSet symbols = createSymbolsSet();

	/**
	 * Returns a new list of 57 items in two runs; the set keeps this list itself, so its order is
	 * the order shown.
	 */
	private static List<EmojiItem> createSmiles() {
		List<EmojiItem> out = new ArrayList<EmojiItem>();
		
		// First run of 39 entries; the first one becomes the set's default emoji, so moving it
		// changes that default.
		out.add(new EmojiItem("\uD83D\uDE01"));
		out.add(new EmojiItem("\uD83D\uDE02"));
		out.add(new EmojiItem("\uD83D\uDE03"));
		out.add(new EmojiItem("\uD83D\uDE04"));
		out.add(new EmojiItem("\uD83D\uDE05"));
		out.add(new EmojiItem("\uD83D\uDE06"));
		out.add(new EmojiItem("\uD83D\uDE09"));
		out.add(new EmojiItem("\uD83D\uDE0A"));
		out.add(new EmojiItem("\uD83D\uDE0B"));
		out.add(new EmojiItem("\uD83D\uDE0C"));
		out.add(new EmojiItem("\uD83D\uDE0D"));
		out.add(new EmojiItem("\uD83D\uDE0F"));
		out.add(new EmojiItem("\uD83D\uDE12"));
		out.add(new EmojiItem("\uD83D\uDE13"));
		out.add(new EmojiItem("\uD83D\uDE14"));
		out.add(new EmojiItem("\uD83D\uDE16"));
		out.add(new EmojiItem("\uD83D\uDE18"));
		out.add(new EmojiItem("\uD83D\uDE1A"));
		out.add(new EmojiItem("\uD83D\uDE1C"));
		out.add(new EmojiItem("\uD83D\uDE1D"));
		out.add(new EmojiItem("\uD83D\uDE1E"));
		out.add(new EmojiItem("\uD83D\uDE20"));
		out.add(new EmojiItem("\uD83D\uDE21"));
		out.add(new EmojiItem("\uD83D\uDE22"));
		out.add(new EmojiItem("\uD83D\uDE23"));
		out.add(new EmojiItem("\uD83D\uDE24"));
		out.add(new EmojiItem("\uD83D\uDE25"));
		out.add(new EmojiItem("\uD83D\uDE28"));
		out.add(new EmojiItem("\uD83D\uDE29"));
		out.add(new EmojiItem("\uD83D\uDE2A"));
		out.add(new EmojiItem("\uD83D\uDE2B"));
		out.add(new EmojiItem("\uD83D\uDE2D"));
		out.add(new EmojiItem("\uD83D\uDE30"));
		out.add(new EmojiItem("\uD83D\uDE31"));
		out.add(new EmojiItem("\uD83D\uDE32"));
		out.add(new EmojiItem("\uD83D\uDE33"));
		out.add(new EmojiItem("\uD83D\uDE35"));
		out.add(new EmojiItem("\uD83D\uDE37"));
		out.add(new EmojiItem("\uD83D\uDE4F"));
		
		// This second run of 18 entries is appended after the first, so these take positions 39 to
		// 56.
		out.add(new EmojiItem("\uD83D\uDE00"));
		out.add(new EmojiItem("\uD83D\uDE07"));
		out.add(new EmojiItem("\uD83D\uDE08")); 
		out.add(new EmojiItem("\uD83D\uDE0E")); 
		out.add(new EmojiItem("\uD83D\uDE10"));
		out.add(new EmojiItem("\uD83D\uDE11"));
		out.add(new EmojiItem("\uD83D\uDE15")); 
		out.add(new EmojiItem("\uD83D\uDE17"));
		out.add(new EmojiItem("\uD83D\uDE19"));
		out.add(new EmojiItem("\uD83D\uDE1B"));
		out.add(new EmojiItem("\uD83D\uDE1F"));
		out.add(new EmojiItem("\uD83D\uDE26"));
		out.add(new EmojiItem("\uD83D\uDE27"));
		out.add(new EmojiItem("\uD83D\uDE2C"));
		out.add(new EmojiItem("\uD83D\uDE2E"));
		out.add(new EmojiItem("\uD83D\uDE2F"));
		out.add(new EmojiItem("\uD83D\uDE34"));
		out.add(new EmojiItem("\uD83D\uDE36"));
		
		return out;
	}

	/**
	 * Returns a new list of 62 items, which the symbols set keeps as it is.
	 */
	private static List<EmojiItem> createSymbols() {
		List<EmojiItem> out = new ArrayList<EmojiItem>();
		
		// Entries are written either as one escape or as a pair of escapes; the code treats each
		// one only as an opaque string.
		out.add(new EmojiItem("\u231A"));	
		out.add(new EmojiItem("\u231B"));	
		out.add(new EmojiItem("\u23F0"));	
		out.add(new EmojiItem("\u260E"));	
		out.add(new EmojiItem("\u2600"));
		out.add(new EmojiItem("\u2601"));
		out.add(new EmojiItem("\u26C5"));
		out.add(new EmojiItem("\uD83C\uDF19"));
		out.add(new EmojiItem("\uD83C\uDF02"));
		out.add(new EmojiItem("\u2614"));
		out.add(new EmojiItem("\u2615"));
		out.add(new EmojiItem("\u261D"));
		out.add(new EmojiItem("\u26BD"));
		out.add(new EmojiItem("\u26BE"));
		out.add(new EmojiItem("\u26C4"));
		out.add(new EmojiItem("\u26F5"));
		out.add(new EmojiItem("\u26FA"));
		out.add(new EmojiItem("\u26FD"));
		out.add(new EmojiItem("\uD83C\uDF31"));
		out.add(new EmojiItem("\uD83C\uDF34"));
		out.add(new EmojiItem("\uD83C\uDF35"));
		out.add(new EmojiItem("\uD83C\uDF37"));
		out.add(new EmojiItem("\uD83C\uDF38"));
		out.add(new EmojiItem("\uD83C\uDF39"));
		out.add(new EmojiItem("\uD83C\uDF3A"));
		out.add(new EmojiItem("\uD83C\uDF3B"));
		out.add(new EmojiItem("\uD83C\uDF3C"));
		out.add(new EmojiItem("\uD83C\uDF3D"));
		out.add(new EmojiItem("\uD83C\uDF3E"));
		out.add(new EmojiItem("\uD83C\uDF3F"));
		out.add(new EmojiItem("\uD83C\uDF40"));
		out.add(new EmojiItem("\uD83C\uDF41"));
		out.add(new EmojiItem("\uD83C\uDF44"));
		out.add(new EmojiItem("\uD83C\uDF45"));
		out.add(new EmojiItem("\uD83C\uDF46"));
		out.add(new EmojiItem("\uD83C\uDF47"));
		out.add(new EmojiItem("\uD83C\uDF48"));
		out.add(new EmojiItem("\uD83C\uDF49"));
		out.add(new EmojiItem("\uD83C\uDF4A"));
		out.add(new EmojiItem("\uD83C\uDF4C"));
		out.add(new EmojiItem("\uD83C\uDF4D"));
		out.add(new EmojiItem("\uD83C\uDF52"));
		out.add(new EmojiItem("\uD83C\uDF53"));
		out.add(new EmojiItem("\uD83C\uDF54"));
		out.add(new EmojiItem("\uD83C\uDF55"));
		out.add(new EmojiItem("\uD83C\uDF56"));
		out.add(new EmojiItem("\uD83C\uDF57"));
		out.add(new EmojiItem("\uD83C\uDF5F"));
		out.add(new EmojiItem("\uD83C\uDF62"));
		out.add(new EmojiItem("\uD83C\uDF66"));
		out.add(new EmojiItem("\uD83C\uDF68"));
		out.add(new EmojiItem("\uD83C\uDF6A"));
		out.add(new EmojiItem("\uD83C\uDF77"));
		out.add(new EmojiItem("\uD83C\uDF78"));
		out.add(new EmojiItem("\uD83C\uDF7A"));
		out.add(new EmojiItem("\uD83C\uDF80"));
		out.add(new EmojiItem("\uD83C\uDF81"));
		out.add(new EmojiItem("\uD83C\uDF83"));
		out.add(new EmojiItem("\uD83C\uDF84"));
		out.add(new EmojiItem("\uD83C\uDF85"));
		out.add(new EmojiItem("\uD83C\uDF88"));
		out.add(new EmojiItem("\uD83C\uDF89"));
		
		return out;
	}
	
	/**
	 * Each set gets its own new SelectionState, so a selection in one set never affects the other.
	 */
	private static EmojiSet createSmilesSet() {
		EmojiSet out = new EmojiSet();
		out.name = "a";
		out.items = createSmiles();
		out.selection = new SelectionState();
		// The default is read from item 0, so the list must not be empty, or get() throws
		// IndexOutOfBoundsException.
		out.defaultEmoji = out.items.get(0).emoji;
		return out;
	}

	/**
	 * Same steps as the smiles set, except that the default is fixed text rather than read from
	 * the list.
	 */
	private static EmojiSet createSymbolsSet() {
		EmojiSet out = new EmojiSet();
		out.name = "b";
		out.items = createSymbols();
		out.selection = new SelectionState();
		// This literal equals one entry of the symbols list, but it is fixed: reordering or
		// removing that entry does not change the default.
		out.defaultEmoji = "\uD83C\uDF3F";
		return out;
	}
}
