/*
 * Direction for ordering booleans: true values first, or false values first.
 */
package com.elmelia.filter;

public enum BooleanSortOrder {
	TrueToFalse,
	FalseToTrue,
}
