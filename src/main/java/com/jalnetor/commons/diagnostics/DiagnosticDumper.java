/*
 * Diagnostic helpers for Android apps that turn runtime objects into log lines, JSON or text
 * files. They cover touch events, view ids and hierarchies, intents and bundles, flag and state
 * integers, reflected fields and threads, and copying the app's data folder to external storage.
 * Touch tracking reads each view's current touch listener through reflection and wraps it so
 * events are logged and then passed on. The field-difference dump shares a static indent string
 * between recursive calls. Most output goes through AppUtils.logFormat or Track.me; JSON failures
 * are rethrown as RuntimeException.
 */
package com.jalnetor.commons.diagnostics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Comparators;
import com.jalnetor.commons.utils.MotionEventUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class DiagnosticDumper {

	/**
	 * The int mask is widened to long with sign extension, so a negative f also tests every bit
	 * above bit 31 of v.
	 */
	public static boolean isFlagSet(long v, int f) {
		return (v & f) != 0;
	}

	public static String joinCollection(Collection<String> aJson) {
		return StringUtils.join(aJson, ", ");
	}

	public static void logMotionEventHistory(MotionEvent event) {
		int ih;
		int ip;

		// Historical samples are printed first, in index order, then the current sample. The
		// pointer count is the same for every sample.
		int nh = event.getHistorySize();
		int np = event.getPointerCount();
		AppUtils.logFormat("%s at time %d, history size = %d", MotionEventUtils.actionName(event),
				event.getEventTime(), nh);
		for (ih = 0; ih < nh; ih++) {

			AppUtils.logFormat("  At time %d:", event.getHistoricalEventTime(ih));
			for (ip = 0; ip < np; ip++) {

				// Pointer ids come from the pointer index alone, because an id does not change
				// across the batched history of one event.
				AppUtils.logFormat("    pointer[%d], id = %d, (%f, %f)", ip, event.getPointerId(ip),
						event.getHistoricalX(ip, ih), event.getHistoricalY(ip, ih));
			}
		}
		AppUtils.logFormat("  At time %d:", event.getEventTime());
		for (ip = 0; ip < np; ip++) {
			AppUtils.logFormat("    pointer[%d], id = %d, (%f, %f)", ip, event.getPointerId(ip), event.getX(ip),
					event.getY(ip));
		}
	}

	/**
	 * Reads the listener already set on the view before replacing it, so the wrapper can log each
	 * event and then hand it to that listener. Calling this twice on one view wraps the wrapper,
	 * so each event is logged once per call.
	 */
	private static void attachTouchListener(final View v, final int depth) {
		final OnTouchListener listener = getTouchListener(v);
		v.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This v is the view passed to onTouch, which shadows the outer parameter.
				Rect rc = AppUtils.getVisibleRect(v);
				String action = MotionEventUtils.actionName(event);
				AppUtils.logFormat(
						"[onTouch tracking] %s %s -> [%s] %s.onTouch()... L=%s, T=%s / WxH = %s x %s",
						event.getEventTime(), action, depth, DiagnosticDumper.describeViewLabel(v), rc.left,
						rc.top, rc.width(), rc.height());
				// Pass the event on to the listener that was installed before.
				if (listener != null)
					return listener.onTouch(v, event);
				// With no earlier listener the event is reported as not consumed, so the view's
				// default handling still runs.
				return false;
			}
		});
	}

	/**
	 * A null list gives an empty array. Each element goes through toJsonObject, so a null element
	 * is put as null.
	 */
	public static JSONArray toJsonArray(List<?> aInner) {
		JSONArray aJson = new JSONArray();
		if (aInner != null)
			for (Object o : aInner) {
				aJson.put(toJsonObject(o));
			}
		return aJson;
	}

	public static JSONObject toJsonObject(Object o) {
		if (o == null)
			return null;
		JSONObject json = new JSONObject();
		Class<?> clazz = o.getClass();
		try {
			// getFields returns public fields, inherited ones included. Final fields are skipped,
			// so constants are left out, but public static non-final fields are included. For
			// example, an object with public int x = 3 and public final int Y = 4 gives {"x":3}.
			for (Field field : clazz.getFields()) {
				int mod = field.getModifiers();
				if (Modifier.isPublic(mod) && !Modifier.isFinal(mod))
					json.put(field.getName(), field.get(o));
			}
		} catch (Exception e) {
			// Any reflection or JSON error is wrapped, so callers need no checked exception
			// handling.
			throw new RuntimeException(e);
		}
		return json;
	}

	public static String toJsonString(Object o) {
		if (o == null)
			return null;
		JSONObject json = toJsonObject(o);
		try {
			// The argument 2 pretty-prints with two-space indentation, the same as the other JSON
			// string helpers here.
			return json.toString(2);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static String toJsonArrayString(List<?> aInner) {
		JSONArray aJson = toJsonArray(aInner);
		try {
			return aJson.toString(2);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static String jsonToString(JSONObject json) {
		if (json == null)
			return null;
		try {
			return json.toString(2);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static String joinStrings(String[] array) {
		return StringUtils.join(array, ", ");
	}

	@SuppressLint("ClickableViewAccessibility")
	public static void attachTouchTracking(View v) {
		// A plain view gets one wrapper at depth 0. A group is walked recursively so every
		// descendant is wrapped.
		if (v instanceof ViewGroup)
			attachTouchTrackingToGroup((ViewGroup) v, 0);
		else
			attachTouchListener(v, 0);
	}

	@SuppressLint("ClickableViewAccessibility")
	public static void attachTouchTrackingToGroup(ViewGroup v, int depth) {
		// Do myself.
		attachTouchListener(v, depth);
		// Do children.
		int childDepth = depth + 1;
		for (int i = 0, a = v.getChildCount(); i < a; i++) {
			View child = v.getChildAt(i);
			if (child instanceof ViewGroup)
				attachTouchTrackingToGroup((ViewGroup) child, childDepth);
			else
				attachTouchListener(child, childDepth);
		}
	}

	/**
	 * Shared indent for logFieldDifferences. It grows by one indentStep for each folded level and
	 * shrinks again after that level.
	 */
	private static String indent = "";
	private static String indentStep = "  ";

	/**
	 * Removes one indentStep from the end of indent. logFieldDifferences calls it after a nested
	 * dump to return to the outer level.
	 */
	private static String increaseIndent() {
		indent = AppUtils.dropSuffix(indent, indentStep);
		return indent;
	}

	private static String describeViewWithId(View v) {
		int id = v.getId();
		String strId;
		// Views without a positive id are labelled by their hashCode in hex instead of a resource
		// name.
		if (id <= 0)
			strId = "0x" + hashHex(v);
		else {
			// getResourceEntryName throws for an id it cannot find, so such an id is shown as hex.
			try {
				Resources res = v.getContext().getResources();
				String resourceName = res.getResourceEntryName(id);
				strId = "R.id." + resourceName;
			} catch (Resources.NotFoundException e) {
				strId = "0x" + AppUtils.toHexString(id);
			}
		}
		// For example, a TextView with a found id named "title" gives "TextView(R.id.title)".
		return v.getClass().getSimpleName() + "(" + strId + ")";
	}

	public static String visibilityToString(int visibility) {
		switch (visibility) {
			case View.VISIBLE:
				return "VISIBLE";
			case View.INVISIBLE:
				return "INVISIBLE";
			case View.GONE:
				return "GONE";
		}
		// Any other value is returned as its decimal text.
		return "" + visibility;
	}

	static String describeViewLabel(View v) {
		return describeViewWithId(v);
	}

	@SuppressWarnings("UnusedParameters")
	private static void appendFormatted(StringBuilder sb, String format, Object... params) {
		// Each formatted entry ends with a newline, so the builder holds one line per call.
		sb.append(String.format(format, params) + "\n");
	}

	public static String connectivityTypeToString(int type) {
		switch (type) {
			case ConnectivityManager.TYPE_MOBILE:
				return "ConnectivityManager.TYPE_MOBILE";
			case ConnectivityManager.TYPE_MOBILE_DUN:
				return "ConnectivityManager.TYPE_MOBILE_DUN";
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
				return "ConnectivityManager.TYPE_MOBILE_HIPRI";
			case ConnectivityManager.TYPE_MOBILE_MMS:
				return "ConnectivityManager.TYPE_MOBILE_MMS";
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				return "ConnectivityManager.TYPE_MOBILE_SUPL";
			case ConnectivityManager.TYPE_WIFI:
				return "ConnectivityManager.TYPE_WIFI";
			case ConnectivityManager.TYPE_WIMAX:
				return "ConnectivityManager.TYPE_WIMAX";
			case ConnectivityManager.TYPE_BLUETOOTH:
				return "ConnectivityManager.TYPE_BLUETOOTH";
			case ConnectivityManager.TYPE_DUMMY:
				return "ConnectivityManager.TYPE_DUMMY";
			case ConnectivityManager.TYPE_ETHERNET:
				return "ConnectivityManager.TYPE_ETHERNET";
			case ConnectivityManager.TYPE_VPN:
				return "ConnectivityManager.TYPE_VPN";
			default:
				// Types not listed are returned as decimal text.
				return "" + type;
		}
	}

	private static void copyDirectory(File srcFolder, File dstFolder) throws IOException {
		// listFiles returns null when the source cannot be listed, and then nothing is copied.
		File[] aSrcFile = srcFolder.listFiles();
		if (aSrcFile == null)
			return;
		for (File srcFile : aSrcFile) {
			File dstFile = new File(dstFolder, srcFile.getName());
			// Parent folders are created only for files, so empty source folders are not recreated
			// at the destination. Any entry that is not a plain file is recursed into as a folder.
			if (srcFile.isFile()) {
				AppUtils.mkdirsParent(dstFile);
				StreamUtils.copyFile(srcFile, dstFile);
			} else
				copyDirectory(srcFile, dstFile);
		}
	}

	public static void dumpAppFiles() throws IOException {
		Context ctx = AppUtils.getContext();
		// The parent of the files folder is the app's data folder, so its siblings, for example
		// databases and shared preferences, are copied as well.
		File fsRootFolder = ctx.getFilesDir().getParentFile();
		File fsDstFolder = ctx.getExternalFilesDir(null);
		File where = new File(fsDstFolder, "dump");
		copyDirectory(fsRootFolder, where);
	}

	/**
	 * Logs field differences.
	 */
	public static void logFieldDifferences(Object o1, Object o2, boolean bLogEqual, Set<String> aFoldField,
										   Set<String> aNoShowField) {
		try {
			// Fields come from o1's class and all its superclasses, private and static ones
			// included. Each is then read from o2 as well, so o2 must be an instance of every
			// declaring class. o1, aFoldField and aNoShowField must not be null.
			Class<?> clazz = o1.getClass();
			List<Field> allFields = AppUtils.newArrayList();
			while (clazz != null) {
				Field[] fields = clazz.getDeclaredFields();
				for (Field field : fields) {
					int mod = field.getModifiers();
					if (Modifier.isFinal(mod))
						continue;
					allFields.add(field);
				}
				clazz = clazz.getSuperclass();
			}
			// Sort fields.
			AppUtils.sortList(allFields, Comparators.FIELD_ORDER);
			// Show fields.
			for (Field field : allFields) {
				// Fields named in aNoShowField are skipped whether or not their values differ.
				String name = field.getName();
				if (aNoShowField.contains(name))
					continue;
				// Needed so private and protected fields can be read.
				field.setAccessible(true);
				Object v1 = field.get(o1);
				Object v2 = field.get(o2);
				boolean b = AppUtils.notEqual(v1, v2);
				if (b) {
					Class<?> cClass = field.getDeclaringClass();
					AppUtils.logFormat("%s%s (%s)", indent, name, cClass.getName());
					AppUtils.logFormat("%s  1: %s", indent, v1);
					AppUtils.logFormat("%s  2: %s", indent, v2);
					// For a folded field the two values are compared field by field one indent
					// step deeper. decreaseIndent adds a step before the call and increaseIndent
					// removes it afterwards.
					if (aFoldField.contains(name)) {
						decreaseIndent();
						logFieldDifferences(v1, v2, bLogEqual, aFoldField, aNoShowField);
						increaseIndent();
					}
				} else {
					// Equal values are logged only when bLogEqual is set.
					if (bLogEqual)
						AppUtils.logFormat("%s%s [EQUAL]", indent, field.getName());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The methods without an index report the first pointer. Each property takes one line of the
	 * returned builder.
	 */
	public static StringBuilder describeMotionEvent(MotionEvent e) {
		StringBuilder sb = new StringBuilder();
		appendFormatted(sb, "MotionEvent:");
		appendFormatted(sb, "  getAction() = %s", MotionEventUtils.actionName(e));
		appendFormatted(sb, "  getActionIndex() = %s", e.getActionIndex());
		appendFormatted(sb, "  getOrientation() = %s", e.getOrientation());
		appendFormatted(sb, "  getPressure() = %s", e.getPressure());
		appendFormatted(sb, "  getRawX() = %s", e.getRawX());
		appendFormatted(sb, "  getRawY() = %s", e.getRawY());
		appendFormatted(sb, "  getSize() = %s", e.getSize());
		appendFormatted(sb, "  getTouchMinor() = %s", e.getTouchMinor());
		appendFormatted(sb, "  getTouchMajor() = %s", e.getTouchMajor());
		appendFormatted(sb, "  getXPrecision() = %s", e.getXPrecision());
		appendFormatted(sb, "  getYPrecision() = %s", e.getYPrecision());
		return sb;
	}

	public static void logIntent(Intent intent) {
		logIntentWithTag(intent, "Intent", "Intent");
	}

	public static void logIntentWithTag(Intent intent, String tag, String message) {
		// The tag is checked first, so nothing is formatted when the tag is disabled.
		if (Track.isDisabled(tag))
			return;
		Track.me(tag, "%s: %s", message, intent);
		// A null intent is still logged as null before returning, and no extras are read.
		if (intent == null)
			return;
		Bundle extras = intent.getExtras();
		logBundle(extras, tag);
	}

	public static void logBundle(Bundle extras, String tag) {
		if (Track.isDisabled(tag))
			return;
		StringBuilder sb = new StringBuilder();
		try {
			appendBundle(sb, extras, "  ");
		} finally {
			Track.me(tag, "%s", sb);
		}
	}

	/**
	 * Writes one header line, then one line per key, each starting with prefix. For example, the
	 * prefix "  " and the extra a=1 give "  '-> Extras:" and then "    a: 1".
	 */
	public static void appendBundle(StringBuilder sb, Bundle extras, String prefix) {
		if (extras == null)
			AppUtils.appendLine(sb, "%s'-> Extras: null", prefix);
		else {
			AppUtils.appendLine(sb, "%s'-> Extras:", prefix);
			for (String key : extras.keySet()) {
				AppUtils.appendLine(sb, "%s  %s: %s", prefix, key, extras.get(key));
			}
		}
	}

	public static String dumpFieldNames(Class<?> clazz) {
		StringBuilder sb = new StringBuilder();
		Field[] aField = clazz.getDeclaredFields();
		AppUtils.sortArray(aField, Comparators.FIELD_ORDER);
		for (Field field : aField) {
			// Only static fields are listed, sorted by Comparators.FIELD_ORDER.
			if (!ReflectionUtils.isStaticField(field))
				continue;
			AppUtils.appendFormatted(sb, "%s\n", field.getName());
		}
		return AppUtils.toStringOrNull(sb);
	}

	public static String dumpFieldNamesMatching(Class<?> clazz, String pattern) {
		StringBuilder sb = new StringBuilder();
		Field[] aField = clazz.getDeclaredFields();
		AppUtils.sortArray(aField, Comparators.FIELD_ORDER);
		for (Field field : aField) {
			if (!ReflectionUtils.isStaticField(field))
				continue;
			String name = field.getName();
			// Pattern.matches needs the whole field name to match, so "FLAG_.*" matches FLAG_X but
			// "FLAG" does not.
			if (Pattern.matches(pattern, name))
				AppUtils.appendFormatted(sb, "%s\n", name);
		}
		return AppUtils.toStringOrNull(sb);
	}

	// Generate code to dump data.
	public static String methodsToDumpCode(Class<?> clazz) {
		StringBuilder sb = new StringBuilder();
		// getMethods gives public methods, inherited ones included. The list below removes the
		// Object methods.
		Method[] m = clazz.getMethods();
		AppUtils.sortArray(m, Comparators.METHOD_ORDER);
		Set<String> aBlackList = AppUtils.setOf("equals", "getClass", "hashCode", "notify", "notifyAll", "toString",
				"wait");
		for (Method method : m) {
			String name = method.getName();
			if (aBlackList.contains(name))
				continue;
			if (method.getReturnType() == null)
				continue;
			Class<?>[] aParam = method.getParameterTypes();
			// Only methods without parameters.
			if (AppUtils.isNotEmptyArray(aParam))
				continue;
			// The doubled %% keeps a literal %s in the output. For example, a method getWidth
			// gives the line add(sb, "getWidth(): %s", obj.getWidth());
			AppUtils.appendFormatted(sb, "add(sb, \"%s(): %%s\", obj.%s());\n", name, name);
		}
		return sb.toString();
	}

	public static void logStateArray(int[] aState) {
		logStates(aState, null);
	}

	public static void logStates(int[] aState, Set<Integer> setExclude) {
		AppUtils.logFormat("setState:");
		for (int state : aState) {
			// Zero entries are skipped, as are any values in setExclude when it is not null.
			if (state != 0 && (setExclude == null || !setExclude.contains(state)))
				AppUtils.logFormat("  %s", DiagnosticDumper.stateToString(state));
		}
	}

	public static void dumpThreads(File fsLog) {
		StringBuilder sb = new StringBuilder();
		Map<Thread, StackTraceElement[]> m = Thread.getAllStackTraces();
		// Only each thread's id and name are written. The stack traces returned alongside are not
		// used.
		for (Thread thread : m.keySet()) {
			AppUtils.appendLine(sb, "%s (%s)", thread.getId(), thread.getName());
		}
		try {
			StreamUtils.writeStringToFile(sb.toString(), fsLog);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void logViewHierarchy(View v) {
		if (Track.isDisabled("ViewHierarchy"))
			return;
		// A new logger is made for each call, and the "ViewHierarchy" tag gates it.
		new ViewHierarchyLogger().dump(v);
	}

	public static String flagsToString(int flags, Map<Integer, String> m) {
		return flagsToStringWithDefault(flags, m, null);
	}

	public static String flagsToStringWithDefault(int flags, Map<Integer, String> m, String zeroValue) {
		// Zero is handled before the loop, so a non-empty zeroValue such as "NONE" replaces the
		// plain "0".
		if (flags == 0) {
			if (AppUtils.isNotEmptyString(zeroValue))
				return zeroValue;
			return "0";
		}
		List<String> aFlag = AppUtils.newArrayList();
		// Names are collected in the map's key order. After each key is checked, flags goes
		// through andNot with that key. For example, with {1:"A", 2:"B"} and flags 3 the result is
		// "A | B".
		for (Integer i : m.keySet()) {
			if (isBitSet(flags, i))
				aFlag.add(m.get(i));
			flags = AppUtils.andNot(flags, i);
		}
		// Bits without a known name are shown as hex.
		if (flags != 0)
			aFlag.add(AppUtils.toHexInt(flags));
		return StringUtils.join(aFlag, " | ");
	}

	/**
	 * True when any bit of mask is set, so a mask with several bits matches if even one of them is
	 * set.
	 */
	public static boolean isBitSet(int aFlag, int mask) {
		return (aFlag & mask) != 0;
	}

	private static OnTouchListener getTouchListener(View v) {
		// getListenerInfo and the mOnTouchListener field are not public View API, so both are
		// reached by name through reflection. A view that has no listener info gives null.
		Object listenerInfo = ReflectionUtils.invokeMethod(View.class, v, "getListenerInfo");
		if (listenerInfo == null)
			return null;
		return (OnTouchListener) ReflectionUtils.getFieldValue(listenerInfo.getClass(), listenerInfo,
				"mOnTouchListener");
	}

	/**
	 * The values are Android attribute ids. A value that matches none of them is returned in hex.
	 */
	public static String stateToString(int state) {
		// android.R.attr.
		if (state == android.R.attr.state_above_anchor)
			return "state_above_anchor";
		if (state == android.R.attr.state_accelerated)
			return "state_accelerated";
		if (state == android.R.attr.state_activated)
			return "state_activated";
		if (state == android.R.attr.state_active)
			return "state_active";
		if (state == android.R.attr.state_checkable)
			return "state_checkable";
		if (state == android.R.attr.state_checked)
			return "state_checked";
		if (state == android.R.attr.state_drag_can_accept)
			return "state_drag_can_accept";
		if (state == android.R.attr.state_drag_hovered)
			return "state_drag_hovered";
		if (state == android.R.attr.state_empty)
			return "state_empty";
		if (state == android.R.attr.state_enabled)
			return "state_enabled";
		if (state == android.R.attr.state_expanded)
			return "state_expanded";
		if (state == android.R.attr.state_first)
			return "state_first";
		if (state == android.R.attr.state_focused)
			return "state_focused";
		if (state == android.R.attr.state_hovered)
			return "state_hovered";
		if (state == android.R.attr.state_last)
			return "state_last";
		if (state == android.R.attr.state_long_pressable)
			return "state_long_pressable";
		if (state == android.R.attr.state_middle)
			return "state_middle";
		if (state == android.R.attr.state_multiline)
			return "state_multiline";
		if (state == android.R.attr.state_pressed)
			return "state_pressed";
		if (state == android.R.attr.state_selected)
			return "state_selected";
		if (state == android.R.attr.state_single)
			return "state_single";
		if (state == android.R.attr.state_window_focused)
			return "state_window_focused";
		return AppUtils.toHexInt(state);
	}

	private static String hashHex(Object o) {
		if (o == null)
			return null;
		return AppUtils.toHexString(o.hashCode());
	}

	/**
	 * Appends one indentStep to indent. It is the step into a nested level in logFieldDifferences.
	 */
	private static String decreaseIndent() {
		indent = AppUtils.concat(indent, indentStep);
		return indent;
	}

	// Later entries with the same value replace earlier names.
	public static String intentFlagsToString(int flags) {
		// Activity flags and receiver flags share some values, so a later put replaces the earlier
		// name. For example, 268435456 ends up as FLAG_RECEIVER_FOREGROUND.
		Map<Integer, String> m = AppUtils.newHashMap();
		m.put(4194304, "FLAG_ACTIVITY_BROUGHT_TO_FRONT");
		m.put(32768, "FLAG_ACTIVITY_CLEAR_TASK");
		m.put(67108864, "FLAG_ACTIVITY_CLEAR_TOP");
		m.put(524288, "FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET");
		m.put(8388608, "FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS");
		m.put(33554432, "FLAG_ACTIVITY_FORWARD_RESULT");
		m.put(4096, "FLAG_ACTIVITY_LAUNCH_ADJACENT");
		m.put(1048576, "FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY");
		m.put(134217728, "FLAG_ACTIVITY_MULTIPLE_TASK");
		m.put(524288, "FLAG_ACTIVITY_NEW_DOCUMENT");
		m.put(268435456, "FLAG_ACTIVITY_NEW_TASK");
		m.put(65536, "FLAG_ACTIVITY_NO_ANIMATION");
		m.put(1073741824, "FLAG_ACTIVITY_NO_HISTORY");
		m.put(262144, "FLAG_ACTIVITY_NO_USER_ACTION");
		m.put(16777216, "FLAG_ACTIVITY_PREVIOUS_IS_TOP");
		m.put(131072, "FLAG_ACTIVITY_REORDER_TO_FRONT");
		m.put(2097152, "FLAG_ACTIVITY_RESET_TASK_IF_NEEDED");
		m.put(8192, "FLAG_ACTIVITY_RETAIN_IN_RECENTS");
		m.put(536870912, "FLAG_ACTIVITY_SINGLE_TOP");
		m.put(16384, "FLAG_ACTIVITY_TASK_ON_HOME");
		m.put(8, "FLAG_DEBUG_LOG_RESOLUTION");
		m.put(256, "FLAG_DEBUG_TRIAGED_MISSING");
		m.put(16, "FLAG_EXCLUDE_STOPPED_PACKAGES");
		m.put(4, "FLAG_FROM_BACKGROUND");
		m.put(64, "FLAG_GRANT_PERSISTABLE_URI_PERMISSION");
		m.put(128, "FLAG_GRANT_PREFIX_URI_PERMISSION");
		m.put(1, "FLAG_GRANT_READ_URI_PERMISSION");
		m.put(2, "FLAG_GRANT_WRITE_URI_PERMISSION");
		m.put(32, "FLAG_INCLUDE_STOPPED_PACKAGES");
		m.put(33554432, "FLAG_RECEIVER_BOOT_UPGRADE");
		m.put(8388608, "FLAG_RECEIVER_EXCLUDE_BACKGROUND");
		m.put(268435456, "FLAG_RECEIVER_FOREGROUND");
		m.put(16777216, "FLAG_RECEIVER_INCLUDE_BACKGROUND");
		m.put(134217728, "FLAG_RECEIVER_NO_ABORT");
		m.put(1073741824, "FLAG_RECEIVER_REGISTERED_ONLY");
		m.put(67108864, "FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT");
		m.put(536870912, "FLAG_RECEIVER_REPLACE_PENDING");
		return flagsToString(flags, m);
	}

	/**
	 * The object's fields as JSON text.
	 */
	public static String dump(Object value) {
		// Same null handling as toJsonString: a null value gives null.
		return toJsonString(value);
	}

	public static String dumpList(List<?> list) {
		// A null list gives the text of an empty array.
		return toJsonArrayString(list);
	}
}
