/*
 * Builds and parses string keys of the form kind|value, where an unprefixed value counts as kind
 * "1". create and join build keys, parse turns a string back into a PairKey, and splitByPrefix
 * sorts a batch into kind-one and kind-two arrays. Strings produced during parsing are passed to
 * track with the RowTracking looked up for the input.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.AndroidUtils.isEmptyString;
import static com.jalnetor.commons.utils.AndroidUtils.lengthOfObjects;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.toTypedArray;
import static com.elmelia.cache2.TrackingOperations.getTracking;
import static com.elmelia.cache2.TrackingOperations.track;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.cache2.RowTracking;
import com.elmelia.poc.MessageRecord;

import java.util.List;

public class PairKey {
	public static final String KIND_ONE = "1";
	public static final String KIND_TWO = "2";
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public String key;
	public String value;
	public String kind;

	private PairKey() {

	}

	public static PairKey create(String kind, String value) {
		PairKey pairKey = new PairKey();
		pairKey.value = value;
		pairKey.kind = kind;
		pairKey.key = join(kind, value);
		return pairKey;
	}

	public static PairKey of(String kind, String value) {
		return create(kind, value);
	}

	public static PairKey parseFromItem(Identifier key) {
		return parse(key.value);
	}

	/**
	 * Returns the second part of the split; callers reach it only after a startsWith check, so a
	 * separator is present.
	 */
	private static String extractValue(String pairKey, RowTracking tracking) {
		String v = StringUtils.split(pairKey, "|")[1];
		track(v, tracking);
		return v;
	}

	/**
	 * Example: "2|15" gives kind "2", value "15" and key "2|15", while "15" gives kind "1", value
	 * "15" and the rebuilt key "1|15". Empty input returns null, and any other part count throws.
	 */
	public static PairKey parse(String pairKey) {
		if (isEmptyString(pairKey)) {
			return null;
		}

		RowTracking t = getTracking(pairKey);

		String[] a = StringUtils.split(pairKey, "|");

		PairKey pair = new PairKey();
		pair.key = pairKey;

		if (lengthOfObjects(a) == 2) {
			pair.kind = a[0];
			pair.value = a[1];
		} else if (lengthOfObjects(a) == 1) {
			// a key without a kind prefix gets kind "1"
			pair.kind = new String("1");
			pair.value = a[0];
			pair.key = join(pair.kind, pair.value);
		} else {
			throw new RuntimeException("Unexpected: " + pairKey);
		}

		track(pair, t);
		track(pair.kind, t);
		track(pair.value, t);
		track(pair.key, t);

		return pair;
	}

	@Override
	public String toString() {
		return key;
	}

	public boolean isKindTwo() {
		return StringUtils.equals(kind, KIND_TWO);
	}

	/**
	 * Adds one element per input, including null wherever parse returns null for an empty string.
	 */
	public static List<PairKey> parseAll(String[] pairKeys) {
		List<PairKey> list = newArrayList();
		for (String pairKey : pairKeys) {
			PairKey pair = parse(pairKey);
			list.add(pair);
		}
		return list;
	}

	/**
	 * Example: ["1|a", "2|b", "c"] gives ones ["a", "c"], onesKeyed ["1|a", "1|c"], twos ["b"] and
	 * twosKeyed ["2|b"], keeping input order. A key starting with "0|" throws.
	 */
	public static SplitResult splitByPrefix(String[] pairKeys) {
		List<String> k1 = newArrayList();
		List<String> k2 = newArrayList();

		List<String> a1 = newArrayList();
		List<String> a2 = newArrayList();

		for (String pairKey : pairKeys) {
			RowTracking t = getTracking(pairKey);
			if (pairKey.startsWith("0|")) {
				throw new RuntimeException("Unexpected: " + pairKey);
			} else if (pairKey.startsWith("1|")) {
				String s = extractValue(pairKey, t);
				k1.add(s);
				a1.add(pairKey);
			} else if (pairKey.startsWith("2|")) {
				String s = extractValue(pairKey, t);
				k2.add(s);
				a2.add(pairKey);
			} else {
				// Any key without a "1|" or "2|" prefix lands here whole, so "3|7" becomes the
				// value "3|7" with the keyed form "1|3|7".
				k1.add(pairKey);
				String s = join("1", pairKey);
				track(s, t);
				a1.add(s);
			}
		}

		SplitResult r = new SplitResult();
		r.ones = toTypedArray(k1, String.class);
		r.onesKeyed = toTypedArray(a1, String.class);
		r.twos = toTypedArray(k2, String.class);
		r.twosKeyed = toTypedArray(a2, String.class);
		r.source = pairKeys;
		// Kind one holds the ids of the accounts' stored mail (an account session's local ids, the
		// combined inbox's canonical ids), kind two the ids of the device's own messages table.
		r.allUids = r.resultIds = pairKeys;
		// Each chained assignment makes several fields share one array object, so a write through
		// one is visible through all; source, allUids and resultIds hold the caller's own array.
		r.plainUids = r.localIds = r.parts = r.first = r.canonicalIds = r.ones;
		r.aliasIds = r.onesKeyed;
		r.resolvedUids = r.second = r.twos;
		r.prefixedUids = r.prefixedIds = r.combinedIds = r.twosKeyed;
		r.remoteUids = new String[0];
		return r;
	}

	private static String joinInts(int rflags, int i) {
		return rflags + "|" + i;
	}

	public static String keyOf(MessageRecord r) {
		// A nonzero flagsVersion becomes the prefix: flagsVersion 2 with id 15 gives "2|15", while
		// flagsVersion 0 gives "1|15".
		if (r.flagsVersion != 0) {
			return joinInts(r.flagsVersion, r.id);
		}
		return joinWithInt(KIND_ONE, r.id);
	}

	public static String joinWithInt(String kind, int i) {
		return kind + "|" + i;
	}

	public static String join(String kind, String i) {
		return kind + "|" + i;
	}

	public static List<String> prefixAll(String kind, List<String> extraFolders) {
		List<String> a = newArrayList();
		for (String folder : extraFolders) {
			a.add(PairKey.join(kind, folder));
		}
		return a;
	}
}
