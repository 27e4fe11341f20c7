/*
 * Holds a name with an integer count as two public fields.
 */
package com.elmelia.poc;

public class CountedName {
    public String name;
    public int count;
}
