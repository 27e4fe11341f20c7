/*
 * Copies public, non-static, settable fields not marked @Persisted from one object to another by
 * reflection. The same test tells DataXmlWriter which fields to write.
 */
package com.elmelia.importexport;

import annotations.Persisted;
import com.jalnetor.commons.utils.ReflectionUtils;

import java.lang.reflect.Field;

public class FieldCopier {

	/**
	 * Fields come from the source's class, so the target must be an instance of that class.
	 * Reflection errors are rethrown unchecked.
	 */
	public static void copyAnnotatedFields(Object src, Object trg) {
		Class c = src.getClass();
		Field[] fields = c.getFields();
		for (Field field : fields) {
			if (!isCopyable(field))
				continue;

			Object value;
			try {
				value = field.get(src);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			try {
				field.set(trg, value);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static boolean isCopyable(Field field) {
		Persisted p = field.getAnnotation(Persisted.class);
		if (p != null)
			return false;

		if (!ReflectionUtils.isSettable(field)) {
			return false;
		}

		if (ReflectionUtils.isStatic(field))
			return false;

		return true;
	}

}
