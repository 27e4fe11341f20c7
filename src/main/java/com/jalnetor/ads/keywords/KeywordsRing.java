/*
 * Fixed-size circular store of keyword sets, with separate write and read cursors.
 */
package com.jalnetor.ads.keywords;

public class KeywordsRing {

	private static final KeywordsSet _empty = new KeywordsSet();

	private KeywordsSet[] _keywordsRing;
	private int _idx = 0;
	private int _it = 0;

	public KeywordsRing(int ringSize) {
		_keywordsRing = new KeywordsSet[ringSize];
	}

	public void addKeywords(KeywordsSet keywords) {
		// Overwrites the oldest slot once the ring is full; with six slots, the seventh add
		// replaces slot 0.
		_keywordsRing[_idx++] = keywords;
		if (_idx >= _keywordsRing.length)
			_idx = 0;
	}

	public KeywordsSet getKeywords() {
		// Reading wraps at the end of the array or at the first empty slot, so only filled slots
		// cycle. When no slot is filled, the shared empty set is returned.
		if (_it >= _keywordsRing.length || _keywordsRing[_it] == null)
			_it = 0;

		if (_keywordsRing[_it] == null)
			return _empty;

		return _keywordsRing[_it++];
	}
}
