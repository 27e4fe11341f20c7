/*
 * Class annotation giving a record's table name; without it, the class's simple name is used.
 */
package com.jalnetor.database.activerecord;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface TableName {
	String value();
}
