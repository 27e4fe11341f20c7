/*
 * Lists the two database engines that DbUtils.getLastInsertId chooses its SQL between.
 */
package com.jalnetor.commons.utils;

public enum DatabaseType {
	SQLite, MSSQL
}
