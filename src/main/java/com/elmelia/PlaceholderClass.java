/*
 * Empty class with no fields or methods.
 */
package com.elmelia;

public class PlaceholderClass {

}
