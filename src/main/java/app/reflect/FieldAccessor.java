/*
 * Reads and writes public fields by a string key through reflection. A key matches a field's
 * FieldLabel value, or its Java name when annotatedOnly is false. Each class-and-key lookup result
 * is cached in one shared map. Failures surface as unchecked exceptions: UnexpectedException for
 * an unknown key, and RuntimeException wrapping reflection errors.
 */
package app.reflect;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.UnexpectedException;
import app.collections.DoubleKeyMap;

import java.lang.reflect.Field;

public class FieldAccessor {
    /**
     * Keyed by class, then by field key. The value is whatever findField returned.
     */
    private static DoubleKeyMap<Class<?>, String, Field> fieldCache = new DoubleKeyMap<>();
    // When set, only fields carrying a FieldLabel annotation are matched.
    public static boolean annotatedOnly = true;

    /**
     * Scans public fields only, inherited ones included, and returns the first match. A labeled
     * field matches only by its label, never by its Java name.
     */
    private static Field findField(Class<?> cls, String name) {
        for (Field f : cls.getFields()) {
            FieldLabel label = f.getAnnotation(FieldLabel.class);
            if (label != null) {
                if (AndroidUtils.equal(label.value(), name)) {
                    return f;
                }
            } else if (!annotatedOnly && AndroidUtils.equal(f.getName(), name)) {
                return f;
            }
        }
        return null;
    }

    public static <T> T readField(Object instance, String fieldName) {
        Field field = resolveField(instance, fieldName);
        if (field == null) {
            throw new UnexpectedException("'" + fieldName + "' on '" + "'" + instance);
        }
        field.setAccessible(true);
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
        // the value.
        return getFieldValue(instance, field);
    }

    public static <T> T getFieldValue(Object instance, Field field) {
        try {
            return (T) field.get(instance);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Field resolveField(Object instance, String fieldName) {
        return lookupField(instance, fieldName);
    }

    private static Field lookupField(Object instance, String fieldName) {
        Class<?> cls;

        // Passing a Class object looks up fields on that class itself. This suits static fields,
        // since Field.get ignores the object for them.
        if (instance instanceof Class) {
            cls = (Class<?>) instance;
        } else {
            cls = instance.getClass();
        }

        if (fieldCache.containsKey2(cls, fieldName)) {
            return fieldCache.get(cls, fieldName);
        }

        Field field = findField(cls, fieldName);
        // Stored even when findField found nothing.
        fieldCache.put3(cls, fieldName, field);

        return field;
    }

    public static boolean isInstanceOf(Object instance, Class<?> expectedType) {
        // Returns false for a null instance.
        return expectedType.isInstance(instance);
    }

    public static <T> void writeField(Object instance, String fieldName, T newValue) {
        Field field = resolveField(instance, fieldName);
        if (field == null) {
            throw new UnexpectedException(fieldName);
        }
        setFieldValue(instance, field, newValue);
    }

    public static <T> void setFieldValue(Object instance, Field field, T newValue) {
        // Made accessible before set, as readField does before get.
        field.setAccessible(true);
        try {
            field.set(instance, newValue);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
