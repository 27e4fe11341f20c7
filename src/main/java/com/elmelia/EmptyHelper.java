/*
 * Class with no members beyond the default constructor.
 */
package com.elmelia;

public class EmptyHelper {
}
