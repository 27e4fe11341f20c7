/*
 * Moves values between JSON and an object's public fields by reflection. populateFromJson fills
 * fields from a JSONObject, but only for strings, primitives, their wrappers, JSONObject and
 * JSONArray. toJson works the other way and recurses into arrays, collections, maps and nested
 * objects through iterableToJson and mapToJson. Both consider only the fields that
 * ReflectionUtils.isBindable accepts, and isSimpleType decides where recursion stops.
 */
package com.jalnetor.utils;

import app.reflect.FieldAccessor;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ReflectionUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import my.org.json.JSONArray;
import my.org.json.JSONObject;

public class JsonBinder {

	public static void populateFromJson(JSONObject json, Object bindable) throws Exception {
		// getFields lists public fields only, inherited ones included, so private state is neither
		// read nor written.
		for (Field field : bindable.getClass().getFields()) {
			if (!ReflectionUtils.isBindable(field)) {
				continue;
			}
			String name = field.getName();
			Class<?> type = field.getType();
			Object value = null;
			if (json.n(name)) {
				value = json.d(name);
			}
			// Fields whose name yields no value keep their current content.
			if (value == null) {
				continue;
			}
			// Arrays, maps, collections and nested objects are never filled from JSON; only the
			// simple types and the raw JSON containers below are assigned.
			if (type.isArray()) {
				continue;
			} else if (ReflectionUtils.isSubclassOf(type, Map.class)) {
				continue;
			} else if (ReflectionUtils.isSubclassOf(type, Collection.class)) {
				continue;
			} else {
				if (isSimpleType(type)) {
					FieldAccessor.setFieldValue(bindable, field, value);
				} else if (JSONObject.class.equals(type)) {
					FieldAccessor.setFieldValue(bindable, field, value);
				} else if (JSONArray.class.equals(type)) {
					FieldAccessor.setFieldValue(bindable, field, value);
				} else {
					continue;
				}
			}
		}
	}

	public static boolean isPrimitiveWrapper(Class<?> klass) {
		try {
			// Wrapper classes expose a static TYPE field holding their primitive class, so
			// Integer.TYPE is int.class and Integer counts. String has no TYPE, so getField throws
			// and the result is false.
			Field field = klass.getField("TYPE");
			Class<?> type = (Class<?>) field.get(null);
			return type.isPrimitive();
		} catch (Exception e) { // NOSONAR
			System.nanoTime();
		}
		return false;
	}

	public static boolean isSimpleType(Class<?> klass) {
		if (AndroidUtils.equal(klass, String.class)) {
			return true;
		} else if (klass.isPrimitive()) {
			return true;
		} else if (isPrimitiveWrapper(klass)) {
			return true;
		}
		return false;
	}

	public static JSONObject toJson(Object data) throws Exception {
		if (data == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		for (Field field : data.getClass().getFields()) {
			if (!ReflectionUtils.isBindable(field)) {
				continue;
			}
			String name = field.getName();
			Object value = FieldAccessor.getFieldValue(data, field);
			Class<?> type;
			// The runtime class is used, so a field declared as Object that holds a List is
			// written through the collection branch.
			if (value != null) {
				type = value.getClass();
			} else {
				type = field.getType();
			}
			// Null fields are left out of the result rather than written as JSON null.
			if (value == null) {
				continue;
			}
			if (type.isArray()) {
				// Elements are read one by one, so primitive arrays such as int[] are boxed
				// element by element.
				Object[] elements = new Object[Array.getLength(value)];
				for (int i = 0; i < elements.length; i++) {
					elements[i] = Array.get(value, i);
				}
				Iterable<?> items = AndroidUtils.arrayToIterable(elements);
				JSONArray array = iterableToJson(items);
				json.M(name, array);
			} else if (ReflectionUtils.isSubclassOf(type, Map.class)) {
				JSONObject sub = mapToJson(AndroidUtils.castUnchecked(value));
				json.M(name, sub);
			} else if (ReflectionUtils.isSubclassOf(type, Collection.class)) {
				JSONArray array = iterableToJson((Collection<?>) value);
				json.M(name, array);
			} else if (isSimpleType(type)) {
				json.M(name, value);
			} else {
				// Any other object becomes a nested JSONObject by recursing over its own public
				// fields.
				JSONObject sub = toJson(value);
				json.M(name, sub);
			}
		}
		return json;
	}

	private static JSONArray iterableToJson(Iterable<?> collection) throws Exception {
		JSONArray array = new JSONArray();
		for (Object element : collection) {
			// Null elements are kept in place, so array positions match the source.
			if (element == null) {
				array.I(element);
			} else if (isSimpleType(element.getClass())) {
				array.I(element);
			} else {
				JSONObject sub = toJson(element);
				array.I(sub);
			}
		}
		return array;
	}

	private static JSONObject mapToJson(Map<?, ?> map) throws Exception {
		JSONObject json = new JSONObject();
		for (Map.Entry<?, ?> pair : map.entrySet()) {
			// Keys are converted to text with toStringOrNull, since JSON names are strings.
			String key = AndroidUtils.toStringOrNull(pair.getKey());
			Object value = pair.getValue();
			if (value == null) {
				json.M(key, value);
			} else if (isSimpleType(value.getClass())) {
				json.M(key, value);
			} else {
				JSONObject sub = toJson(value);
				json.M(key, sub);
			}
		}
		return json;
	}

}
