package com.jalnetor.database.activerecord;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the column that stores a record's id; without it the column is "id".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface PrimaryKey {
	// Used in update and delete conditions, and as the id field's column in selects.
	String value();
}
