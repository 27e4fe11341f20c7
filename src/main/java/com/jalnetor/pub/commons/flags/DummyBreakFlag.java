/*
 * BreakFlag whose fired() always returns false, so it never signals.
 */
package com.jalnetor.pub.commons.flags;

public class DummyBreakFlag implements BreakFlag {
    @Override
    public boolean fired() {
        return false;
    }
}
