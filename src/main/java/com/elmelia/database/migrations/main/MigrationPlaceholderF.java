/*
 * Empty final class with no members; it declares a type only.
 */
package com.elmelia.database.migrations.main;

public final class MigrationPlaceholderF { }
