package com.jalnetor.commons.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Shared stateless comparators. Text comparisons ignore case and put null first.
 */
public interface Comparators {
	Comparator<String> BY_NAME = new Comparator<String>() {
		@Override
		public int compare(String lhs, String rhs) {
			return Compare.compareStrings(lhs, rhs);
		}
	};

	Comparator<String> byEmail = BY_NAME;

	Comparator<String> byText = BY_NAME;

	/**
	 * Like BY_NAME, but runs of digits compare by their value, so "a2" comes before "a10".
	 */
	Comparator<String> NATURAL_STRING = new Comparator<String>() {
		@Override
		public int compare(String lhs, String rhs) {
			if (lhs == null || rhs == null) {
				return Compare.compareStrings(lhs, rhs);
			}
			int i = 0;
			int j = 0;
			while (i < lhs.length() && j < rhs.length()) {
				char a = lhs.charAt(i);
				char b = rhs.charAt(j);
				if (Character.isDigit(a) && Character.isDigit(b)) {
					int si = i;
					int sj = j;
					while (i < lhs.length() && Character.isDigit(lhs.charAt(i))) {
						i++;
					}
					while (j < rhs.length() && Character.isDigit(rhs.charAt(j))) {
						j++;
					}
					String na = lhs.substring(si, i).replaceFirst("^0+(?=.)", "");
					String nb = rhs.substring(sj, j).replaceFirst("^0+(?=.)", "");
					int v = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
					if (v != 0) {
						return v;
					}
				} else {
					int v = Character.toLowerCase(a) - Character.toLowerCase(b);
					if (v != 0) {
						return v;
					}
					i++;
					j++;
				}
			}
			return (lhs.length() - i) - (rhs.length() - j);
		}
	};

	Comparator<Integer> integers = new Comparator<Integer>() {
		@Override
		public int compare(Integer lhs, Integer rhs) {
			return lhs.compareTo(rhs);
		}
	};

	Comparator<Field> FIELD_ORDER = new Comparator<Field>() {
		@Override
		public int compare(Field lhs, Field rhs) {
			return Compare.compareStrings(lhs.getName(), rhs.getName());
		}
	};

	Comparator<Method> METHOD_ORDER = new Comparator<Method>() {
		@Override
		public int compare(Method lhs, Method rhs) {
			return Compare.compareStrings(lhs.getName(), rhs.getName());
		}
	};
}
