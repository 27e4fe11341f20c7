/*
 * Mutable row that sorts by priority in ascending order. Equality is checked separately through
 * sameAs.
 */
package app.model;

public class Row implements Comparable<Row> {
	public String name;
	public int priority;

	@Override
	public int compareTo(Row other) {
		// Ordering ignores the name, so rows with equal priority compare as 0 even when their
		// names differ. For example, priority 3 against priority 5 gives -1.
		if (priority == other.priority)
			return 0;
		return priority > other.priority ? 1 : -1;
	}

	/**
	 * This check is stricter than compareTo because it also matches the names. It throws if this
	 * row's name is null.
	 */
	public boolean sameAs(Row other) {
		return priority == other.priority && name.equals(other.name);
	}

	@Override
	public String toString() {
		return String.format("%s (%d)", name, priority);
	}
}
