/*
 * Empty class with no fields or methods; instances carry no state.
 */
package com.elmelia;

public class NullPlaceholder {
}
