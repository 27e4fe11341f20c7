/*
 * Copies resource IDs by reflection from generated R classes into the holder objects kept in a
 * resource class's public static fields. Each field name selects a nested class R$<name> in every
 * listed package, and each public field of the held object is set from the same-named static field
 * there. Packages are processed in order, so a later package overwrites values from an earlier
 * one; missing classes or fields are logged and skipped.
 */
package com.jalnetor.commons;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;

import java.lang.reflect.Field;

public class ResourceLinker {

	public static void linkResources(Class<?> resourceClass, String[] packages) {
		try {
			for (Field field : resourceClass.getFields()) {
				Object resource = field.get(null);
				linkResourceField(resource, field.getName(), packages);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void linkResourceField(Object resource, String resourceName, String[] packages) {
		AppUtils.logFormat("[CommonsR] setup(%s, %s)", resource.getClass(), resourceName);

		try {
			for (String packageName : packages) {
				Class<?> rClass;
				try {
					// Example: holder field id with package com.a loads com.a.R$id, whose field
					// icon then fills the holder's icon.
					rClass = Class.forName(packageName + ".R$" + resourceName);
				} catch (ClassNotFoundException e) {
					AppUtils.logFormat("[CommonsR] %s.R.%s not found", packageName, resourceName);
					continue;
				}

				for (Field field : resource.getClass().getFields()) {
					Field rField = null;
					Object value = null;
					try {
						rField = rClass.getField(field.getName());
					} catch (NoSuchFieldException e) {
						AppUtils.logFormat("[CommonsR] %s.R.%s.%s not found", packageName, resourceName, field.getName());
						continue; // not found
					}

					value = rField.get(null);
					field.set(resource, value);
					AppUtils.logFormat("[CommonsR] %s = %s", field.getName(), value);
				}
			}
		} catch (Exception e) {
			Track.it(e);
			throw new RuntimeException(e);
		}
	}

}
