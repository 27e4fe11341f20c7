package com.jalnetor.commons.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.view.View;
import android.widget.CompoundButton;

import com.elmelia.PairPredicate;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The library's name for AppUtils: every helper of AppUtils is reached through this class too,
 * plus the short forms below.
 */
public class AndroidUtils extends AppUtils {
	public static <T> T[] array(T... items) {
		return items;
	}

	public static <T> List<T> asList(T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	public static String asString(CharSequence text) {
		return text == null ? null : text.toString();
	}

	@SuppressWarnings("unchecked")
	public static <T> T cast(Object value) {
		return (T) value;
	}

	public static boolean exists(File file) {
		return file != null && file.exists();
	}

	/**
	 * Same as filterCopy: a new list of the items the predicate matches against key.
	 */
	public static <T> List<T> filter(List<T> items, PairPredicate<T, T> predicate, T key) {
		return filterCopy(items, predicate, key);
	}

	@SuppressWarnings("unchecked")
	public static <TView extends View> TView findView(Activity activity, int id) {
		return (TView) activity.findViewById(id);
	}

	public static ContentResolver getContentResolver() {
		return getContext().getContentResolver();
	}

	public static int getHashCode(Object... values) {
		return Arrays.hashCode(values);
	}

	public static void hide(View... views) {
		setGone(views);
	}

	public static void show(View... views) {
		showViews(views);
	}

	public static <T> int indexOf(List<T> items, Object item) {
		return indexOfObject(items, item);
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	public static boolean isNotEmpty(Collection<?> items) {
		return items != null && !items.isEmpty();
	}

	public static boolean isNullOrEmpty(Collection<?> items) {
		return items == null || items.isEmpty();
	}

	public static <T> boolean isEqual(T a, T b) {
		return equal(a, b);
	}

	public static <T> boolean notEquals(T a, T b) {
		return !equal(a, b);
	}

	public static boolean isNotNull(Object value) {
		return value != null;
	}

	/**
	 * The same throwable object, not an equal one.
	 */
	public static boolean isSame(Throwable a, Throwable b) {
		return a == b;
	}

	public static <T> List<T> newList(T... items) {
		return asList(items);
	}

	public static <T> List<T> toList(T... items) {
		return asList(items);
	}

	public static <T> T[] toArray(T... items) {
		return items;
	}

	public static void setVisibility(int visibility, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	public static int size(Collection<?> items) {
		return items == null ? 0 : items.size();
	}

	public static String toLowerCase(String s) {
		return s == null ? null : s.toLowerCase(Locale.ENGLISH);
	}

	public static void toggle(CompoundButton button) {
		button.setChecked(!button.isChecked());
	}

	public static <T> List<T> copyToList(T[] items) {
		return asList(items);
	}

	public static boolean equalStrings(String a, String b) {
		return equal(a, b);
	}

	public static android.content.pm.PackageManager getPackageManager() {
		return getContext().getPackageManager();
	}

	public static android.content.res.Resources getResources() {
		return getContext().getResources();
	}

	public static int length(String text) {
		return text == null ? 0 : text.length();
	}

	/**
	 * pattern is a regular expression that must match the whole value.
	 */
	public static boolean matches(String value, String pattern) {
		return value != null && value.matches(pattern);
	}

	public static <T> T firstOrNull(T[] items) {
		return items == null || items.length == 0 ? null : items[0];
	}
}
