/*
 * Lets a record give a column type that differs from its field's type.
 */
package com.jalnetor.database.activerecord;

public interface ColumnTypeResolver {
	Class<?> getType(String column);
}
