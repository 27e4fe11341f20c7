package com.jalnetor.commons.utils;

/**
 * Compare under the name the sort code uses.
 */
public class CompareUtils extends Compare {
}
