/*
 * An empty class that implements Tagged and adds no members of its own.
 */
package com.elmelia;

public class DefaultImplementation implements Tagged {
}
