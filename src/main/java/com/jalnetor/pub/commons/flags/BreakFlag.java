/*
 * One-method contract: implementations answer through fired() whether the flag is set.
 */
package com.jalnetor.pub.commons.flags;

public interface BreakFlag {
    boolean fired();
}
