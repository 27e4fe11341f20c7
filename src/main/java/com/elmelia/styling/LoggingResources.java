/*
 * Wraps Android Resources so each overridden lookup writes a log line with its arguments and, for
 * most, the value it returns, while the base class does the real lookup. Resource ids are logged
 * as hex together with their resolved name, and TypedValue results are expanded field by field.
 */
package com.elmelia.styling;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

public class LoggingResources extends Resources {
	public LoggingResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
		super(assets, metrics, config);
	}

	private static void append(StringBuilder sb, String pattern, Object... objects) {
		String line = String.format(pattern, objects);
		sb.append(line);
	}

	public static void log(String pattern, Object... objects) {
		AndroidUtils.logFormat(pattern, objects);
	}

	/**
	 * Returns its argument unchanged so it can wrap a return expression; int results are boxed on
	 * the way in and unboxed on the way out.
	 */
	private static <T> T logRes(T resource) {
		if (resource instanceof TypedValue) {
			log(" '-> %s, %s", resource, toString((TypedValue) resource));
		} else {
			log(" '-> %s", resource);
		}
		return resource;
	}

	/**
	 * Integer.toHexString treats the value as unsigned, so 255 gives 0xff and -1 gives 0xffffffff.
	 */
	public static String toHex(int val) {
		return "0x" + Integer.toHexString(val);
	}

	/**
	 * Puts every TypedValue field on one line, with type, resource id, data and asset cookie in
	 * hex.
	 */
	protected static String toString(TypedValue typedValue) {
		StringBuilder sb = new StringBuilder();
		append(sb, "type = %s, ", toHex(typedValue.type));
		append(sb, "resourceId = %s, ", toHex(typedValue.resourceId));
		append(sb, "data = %s, ", toHex(typedValue.data));
		append(sb, "string = %s, ", typedValue.string);
		append(sb, "assetCookie = %s, ", toHex(typedValue.assetCookie));
		append(sb, "density = %s, ", typedValue.density);
		append(sb, "changingConfigurations = %s", typedValue.changingConfigurations);
		return sb.toString();
	}

	/**
	 * getColor, getColorStateList and getIntArray log only the request, not the returned value.
	 */
	public int getColor(int id) throws NotFoundException {
		log("Resources.getColor(id = %s)", describeResourceId(id));
		return super.getColor(id);
	}

	public ColorStateList getColorStateList(int id) throws NotFoundException {
		log("Resources.getColorStateList(id = %s)", describeResourceId(id));
		return super.getColorStateList(id);
	}

	public Drawable getDrawable(int id) throws NotFoundException {
		log("Resources.getDrawable(id = %s)", describeResourceId(id));
		return logRes(super.getDrawable(id));
	}

	public int getIdentifier(String name, String defType, String defaultPackage) {
		log("Resources.getIdentifier(name = %s, defType = %s, defOackage = %s", name, defType, defaultPackage);
		return logRes(super.getIdentifier(name, defType, defaultPackage));
	}

	public int[] getIntArray(int id) throws NotFoundException {
		log("Resources.getIntArray(id = %s)", describeResourceId(id));
		return super.getIntArray(id);
	}

	public int getInteger(int id) throws NotFoundException {
		log("Resources.getInteger(id = %s)", describeResourceId(id));
		return logRes(super.getInteger(id));
	}

	public XmlResourceParser getLayout(int id) throws NotFoundException {
		log("Resources.getLayout(id = %s)", describeResourceId(id));
		return logRes(super.getLayout(id));
	}

	public String getResourceEntryName(int resid) throws NotFoundException {
		log("Resources.getResourceEntryName(resid = %s)", toHex(resid));
		return logRes(super.getResourceEntryName(resid));
	}

	public String getResourceName(int resid) throws NotFoundException {
		log("Resources.getResourceName(resid = %s)", toHex(resid));
		return logRes(super.getResourceName(resid));
	}

	public String getResourcePackageName(int resid) throws NotFoundException {
		log("Resources.getResourcePackageName(resid = %s)", toHex(resid));
		return logRes(super.getResourcePackageName(resid));
	}

	public String getResourceTypeName(int resid) throws NotFoundException {
		log("Resources.getResourceTypeName(resid = %s)", toHex(resid));
		return logRes(super.getResourceTypeName(resid));
	}

	/**
	 * outValue is logged before super fills it, so the line shows what the caller passed in, not
	 * the value that was looked up.
	 */
	public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
		log("Resources.getValue(id = %s, outValue, resolveRefs = %s", describeResourceId(id), resolveRefs);
		logRes(outValue);
		super.getValue(id, outValue, resolveRefs);
	}

	public XmlResourceParser getXml(int id) throws NotFoundException {
		log("Resources.getXml(id = %s)", describeResourceId(id));
		return logRes(super.getXml(id));
	}

	/**
	 * Calls the overridden getResourceName, so describing an id also logs that lookup and its
	 * result; an id with no name yields something like 0x7f010001 [not-found] instead of an
	 * exception.
	 */
	protected String describeResourceId(int id) {
		String result;
		try {
			result = toHex(id) + " [" + getResourceName(id) + "]";
		} catch (NotFoundException e) {
			result = toHex(id) + " [not-found]";
		}
		return result;
	}

	/**
	 * Logs the requested attribute ids joined by commas; the AttributeSet itself is not logged.
	 */
	public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
		log("Resources.obtainAttributes(attrs = %s)", StringUtils.join(attrs, ", "));
		TypedArray array = super.obtainAttributes(set, attrs);
		return logRes(array);
	}

	public TypedArray obtainTypedArray(int id) throws NotFoundException {
		log("Resources.obtainTypedArray(id = %s)", describeResourceId(id));
		return logRes(super.obtainTypedArray(id));
	}

	/**
	 * Same order as the id overload: outValue is logged before it is filled.
	 */
	public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
		log("Resources.getValue(name = %s, outValue, resolveRefs = %s", name, resolveRefs);
		logRes(outValue);
		super.getValue(name, outValue, resolveRefs);
	}
}
