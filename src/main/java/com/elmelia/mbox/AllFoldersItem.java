package com.elmelia.mbox;

/**
 * Holds no state; any instance serves as the all-folders header.
 */
public class AllFoldersItem {
    // Note:
    // we have to create individual class because we distinguish according to item classes
}
