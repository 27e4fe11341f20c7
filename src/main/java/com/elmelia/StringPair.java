/*
 * A mutable pair of strings with value equality. equals compares both fields through
 * AndroidUtils.equal, and hashCode combines them, treating null as 0.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;

public class StringPair {
	public String first;
	public String second;

	public StringPair() {
		super();
	}

	/**
	 * The copy shares the same String references, which is enough since strings are immutable.
	 */
	public StringPair copy() {
		return new StringPair(this.first, this.second);
	}

	@Override
	public boolean equals(Object another) {
		if (another == null)
			return false;
		if (!(another instanceof StringPair))
			return false;
		StringPair x = (StringPair) another;

		if (!AndroidUtils.equal(this.first, x.first))
			return false;

		if (!AndroidUtils.equal(this.second, x.second))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// For ("a", "b") this gives 31 * 97 + 98 = 3105.
		int h = (this.first == null) ? 0 : this.first.hashCode();
		return 31 * h + ((this.second == null) ? 0 : this.second.hashCode());
	}

	public StringPair(String first, String second) {
		super();
		this.first = first;
		this.second = second;
	}
}
