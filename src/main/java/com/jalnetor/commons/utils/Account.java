package com.jalnetor.commons.utils;

/**
 * The two parts of a uri a local file name is made from: everything before the last '/' and the
 * last segment.
 */
public class Account extends UriParts {
}
