/*
 * Compares two keyed collections. Each side is indexed into a HashMap by its KeySelector, items
 * are sorted into left-only, right-only and common keys, and common pairs are checked with a
 * PairPredicate to list changed keys. The diffSameKey, diffWith and diffByKeys overloads funnel
 * into diffWithKeys, filling in the same selector for both sides or an equality-based comparer.
 * matchUnordered pairs items by predicate alone, without keys.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.PairPredicate;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DiffUtils {
	/**
	 * The type parameters are declared as <B, A> but the predicate is <A, B>, so callers pass them
	 * reversed: diffByKeys asks for <R, L> to get a PairPredicate<L, R>.
	 */
	private static <B, A> PairPredicate<A, B> defaultComparer() {
		return new PairPredicate<A, B>() {
			@Override
			public boolean test(A a, B b) {
				return AndroidUtils.equal(a, b);
			}
		};
	}

	public static final KeySelector<String> identityKey = new KeySelector<String>() {
		@Override
		public String invoke(String key) {
			return key;
		}
	};

	/**
	 * When two items share a key the later one overwrites the earlier, so the map holds the last
	 * item for each key.
	 */
	public static <T> HashMap<String, T> indexByKey(Iterable<T> list, KeySelector<T> key) {
		HashMap<String, T> index = new HashMap<String, T>();
		for (T it : list) {
			index.put(key.invoke(it), it);
		}
		return index;
	}

	public static <T> PairComparison<T, T> diffSameKey(Iterable<T> left, Iterable<T> right, KeySelector<T> key) throws Exception {
		return diffWith(left, right, key, DiffUtils.<T, T> defaultComparer());
	}

	public static <T> PairComparison<T, T> diffWith(Iterable<T> left, Iterable<T> right, KeySelector<T> key, PairPredicate<T, T> comparer) throws Exception {
		return diffWithKeys(left, right, key, key, comparer);
	}

	public static <L, R> PairComparison<L, R> diffByKeys(Iterable<L> left, Iterable<R> right, KeySelector<L> leftKey, KeySelector<R> rightKey) throws Exception {
		return diffWithKeys(left, right, leftKey, rightKey, DiffUtils.<R, L> defaultComparer());
	}

	public static <L, R> PairComparison<L, R> diffWithKeys(Iterable<L> left, Iterable<R> right, KeySelector<L> leftKey, KeySelector<R> rightKey, PairPredicate<L, R> comparer)
			throws Exception {
		PairComparison<L, R> diff = new PairComparison<L, R>();

		diff.leftByKey = indexByKey(left, leftKey);
		diff.rightByKey = indexByKey(right, rightKey);

		// Iteration runs over the original sequence, not the index, so a duplicated left-only key
		// is added to leftOnly once per occurrence, while commonKeys, a Set, keeps each key once.
		for (L it : left) {
			String key = leftKey.invoke(it);
			if (!diff.rightByKey.containsKey(key)) {
				diff.leftOnly.add(it);
			} else {
				diff.commonKeys.add(key);
			}
		}

		for (R it : right) {
			String key = rightKey.invoke(it);
			if (!diff.leftByKey.containsKey(key)) {
				diff.rightOnly.add(it);
			}
		}

		// Only common keys reach the comparer, and it sees the last item indexed for that key on
		// each side.
		for (String key : diff.commonKeys) {
			L l = diff.leftByKey.get(key);
			R r = diff.rightByKey.get(key);
			boolean equal = comparer.test(l, r);
			if (!equal) {
				diff.changedKeys.add(key);
			}
		}

		return diff;
	}

	/**
	 * Greedy pairing: each left item removes the first still-unmatched right item the predicate
	 * accepts, and both drop out. Example: left [1, 2, 2] and right [2, 3] with equality leave
	 * left [1, 2] and right [3]. Both inputs are copied into LinkedLists first, so the caller's
	 * collections are not modified.
	 */
	public static <T> RemainingPair<T> matchUnordered(Collection<T> left, Collection<T> right, PairPredicate<T, T> comparer) throws Exception {
		RemainingPair<T> diff = new RemainingPair<T>();

		List<T> a = new LinkedList<T>(left);
		List<T> b = new LinkedList<T>(right);

		for (Iterator<T> aa = a.iterator(); aa.hasNext();) {
			T a2 = aa.next();
			for (Iterator<T> bb = b.iterator(); bb.hasNext();) {
				T b2 = bb.next();
				if (comparer.test(a2, b2)) {
					aa.remove();
					bb.remove();
					break;
				}
			}
		}

		diff.leftRemaining = a;
		diff.rightRemaining = b;

		return diff;
	}
}
