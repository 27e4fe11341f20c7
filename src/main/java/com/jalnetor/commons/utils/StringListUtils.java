package com.jalnetor.commons.utils;

/**
 * The string list codecs of DbUtils under the name parts of the app use.
 */
public class StringListUtils extends DbUtils {
}
