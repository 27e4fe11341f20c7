/*
 * Declares an empty final class: no fields, constructors or methods.
 */
package com.elmelia.spam;

public final class SearchFilterBinder {
}
