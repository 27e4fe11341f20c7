/*
 * Supplies the long id that ImageLoadQueue sorts by, lowest first.
 */
package com.elmelia.autocompletion;

public interface Prioritized {
    long getId();
}
