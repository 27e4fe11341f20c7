/*
 * Declares an empty public class with no fields or methods.
 */
package com.elmelia;

public class Placeholder3 {
}
