/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalnetor.ads.v2;

public class Stopwatch {
}
