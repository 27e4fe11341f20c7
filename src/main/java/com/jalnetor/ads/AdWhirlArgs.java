/*
 * Declares an empty class with no fields or methods.
 */
package com.jalnetor.ads;

public class AdWhirlArgs {
}
