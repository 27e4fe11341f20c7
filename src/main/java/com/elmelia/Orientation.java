/*
 * Two-valued enum naming the states that OrientationTracker reports.
 */
package com.elmelia;

public enum Orientation {
    Portrait,

    Landscape
}
