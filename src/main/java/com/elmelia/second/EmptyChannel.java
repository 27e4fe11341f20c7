/*
 * Empty class with no fields, methods or behavior of its own.
 */
package com.elmelia.second;

public class EmptyChannel {
}
