/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.elmelia.preferences;

public class Bazzz {
}
