/*
 * For each item, records which criteria tell it apart from the items that still match it. Each
 * item starts out matched with every other item, compared by reference. Converters are then
 * applied in order, and each one drops from an item's matches any item whose converted value
 * differs.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;
import java.util.Map;

public class MatchGrouper {
	public static <C, V> Map<C, List<V>> groupMatches(List<C> input, List<Converter<C, V>> criteries) {
		Map<C, List<C>> temp = AndroidUtils.newHashMap();
		Map<C, List<V>> output = AndroidUtils.newHashMap();

		for (C i : input) {
			putValue(i, temp, AndroidUtils.<C> newArrayList());
			putValue(i, output, AndroidUtils.<V> newArrayList());
		}

		for (C i : input) {
			for (C o : input) {
				if (i != o) {
					getValue(i, temp).add(o);
				}
			}
		}

		for (Converter<C, V> converter : criteries) {
			for (C i : input) {
				List<C> others = AndroidUtils.copyList(temp.get(i));
				V iValue = converter.get(i);

				boolean modified = false;
				for (C o : others) {
					V oValue = converter.get(o);
					if (!AndroidUtils.equal(iValue, oValue)) {
						getValue(i, temp).remove(o);
						modified = true;
					}
				}

				// The item gets its own value when this converter split off at least one match,
				// and null otherwise; for example, with items A and B and one converter, equal
				// values give A [null] and different values give A [value of A].
				if (modified) {
					getValue(i, output).add(iValue);
				} else {
					getValue(i, output).add(null);
				}
			}
		}

		return output;
	}

	private static <K, V> V getValue(K key, Map<K, V> map) {
		return map.get(key);
	}

	private static <K, V> void putValue(K key, Map<K, V> map, V value) {
		map.put(key, value);
	}
}
