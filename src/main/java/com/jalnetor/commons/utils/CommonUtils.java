package com.jalnetor.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.elmelia.Converter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.jalnetor.commons.diagnostic.Track;

import app.collections.MultiValueMap;
import app.events.IntPairEvent;

/**
 * Another name for the AndroidUtils helpers, with the short forms the fragments and the mail code
 * use.
 */
public class CommonUtils extends CollectionUtils {
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T activityOf(Fragment fragment) {
		return (T) fragment.getActivity();
	}

	public static boolean areEqual(Object a, Object b) {
		return equal(a, b);
	}

	public static File child(File dir, String name) {
		return new File(dir, name);
	}

	public static <T> List<T> createList() {
		return new ArrayList<T>();
	}

	public static <K, V> Map<K, V> createMap() {
		return new HashMap<K, V>();
	}

	public static <T> Set<T> newSet() {
		return new HashSet<T>();
	}

	public static <T> WeakReference<T> createWeakReference(T value) {
		return new WeakReference<T>(value);
	}

	public static void ensureParentDir(File file) {
		mkdirsParent(file);
	}

	public static boolean mkdirs(File dir) {
		return dir.mkdirs();
	}

	public static File toFile(String path) {
		return new File(path);
	}

	public static String newGuid() {
		return UUID.randomUUID().toString();
	}

	@SuppressWarnings("unchecked")
	public static <TView extends View> TView findChild(View parent, int id) {
		return (TView) parent.findViewById(id);
	}

	public static <TView extends View> TView findView(View parent, int id) {
		return findChild(parent, id);
	}

	public static <TView extends View> TView findView(Fragment fragment, int id) {
		return findChild(fragment.getView(), id);
	}

	public static <TView extends View> TView findViewById(Fragment fragment, int id) {
		return findView(fragment, id);
	}

	/**
	 * The item index places from the end: 0 is the last item, 1 the one before it.
	 */
	public static <T> T fromEndArray(T[] items, int index) {
		return items[items.length - 1 - index];
	}

	/**
	 * The view's rectangle in screen coordinates.
	 */
	public static Rect getBounds(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	public static IntPairEvent getIntPairEvent() {
		return getSettingsProvider();
	}

	public static void gone(View... views) {
		setGone(views);
	}

	public static <T> boolean hasItems(T[] items) {
		return items != null && items.length > 0;
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}

	public static int length(Object[] items) {
		return items == null ? 0 : items.length;
	}

	/**
	 * Throws NullPointerException for null; otherwise gives the value back.
	 */
	public static <T> T notNull(T value) {
		if (value == null) {
			throw new NullPointerException();
		}
		return value;
	}

	public static <Key, T> MultiValueMap<Key, T> groupBy(List<T> items, Converter<T, Key> keyReader) {
		MultiValueMap<Key, T> map = new MultiValueMap<Key, T>();
		for (T item : items) {
			map.put(keyReader.get(item), item);
		}
		return map;
	}

	public static <T> List<T> toList(Collection<T> items) {
		return new ArrayList<T>(items);
	}

	public static void startActivity(Context context, Class<? extends Activity> activityClass) {
		startActivityOf(context, activityClass);
	}

	/**
	 * Only old platforms let the fast-scroll thumb be replaced, through the list's private fast
	 * scroller; where that is not there the list keeps its thumb.
	 */
	public static void setFastScrollThumb(AbsListView listView, Drawable drawable) {
		try {
			Object scroller = ReflectionUtils.getFieldValue(AbsListView.class, listView, "mFastScroller");
			ReflectionUtils.setFieldValue(scroller.getClass(), scroller, "mThumbDrawable", drawable);
		} catch (RuntimeException e) {
			Track.it(e);
		}
	}

	public static String describeThrowable(Throwable e) {
		return ThrowableUtils.getSummary(e);
	}

	public static String exceptionText(Throwable e) {
		return ThrowableUtils.getSummary(e);
	}

	public static <T> T[] arrayOf(T... items) {
		return AppUtils.arrayOf(items);
	}

	/**
	 * The app-wide bus: the returned proxy calls every listener of the type.
	 */
	public static <T> T bus(Class<T> type) {
		return Utils.dispatcher(type);
	}

	public static <T> T firstElement(T[] items) {
		return AppUtils.firstElement(items);
	}

	public static <T> T first(T[] items) {
		return firstElement(items);
	}

	public static android.content.ContentResolver getContentResolver() {
		return AppUtils.getContentResolver();
	}

	public static void hide(View... views) {
		AppUtils.hide(views);
	}

	public static void show(View... views) {
		AppUtils.show(views);
	}

	public static void setVisible(boolean visible, View... views) {
		if (visible) {
			AppUtils.show(views);
		} else {
			AppUtils.hide(views);
		}
	}

	public static boolean isEmpty(CharSequence text) {
		return AppUtils.isEmpty(text);
	}

	public static boolean isNullOrEmpty(CharSequence text) {
		return AppUtils.isNullOrEmpty(text);
	}

	public static void setBackgroundColor(View view, int color) {
		view.setBackgroundColor(color);
	}
}
