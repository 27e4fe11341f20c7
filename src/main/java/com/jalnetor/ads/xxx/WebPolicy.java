/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalnetor.ads.xxx;

public class WebPolicy {

}
