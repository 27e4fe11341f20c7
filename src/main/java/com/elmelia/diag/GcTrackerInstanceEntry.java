package com.elmelia.diag;

/**
 * Plain record of one tracked instance for GcTracker; its equality stays identity-based.
 */
public class GcTrackerInstanceEntry {
    public String className;
    public int hashCode;
    public String ctorCallStack;
}
