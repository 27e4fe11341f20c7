/*
 * Declares an empty class with no fields or methods.
 */
package com.elmelia;

public class EmptyMarker {
}
