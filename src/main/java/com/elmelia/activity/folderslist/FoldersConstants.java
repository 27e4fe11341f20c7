/*
 * Final class with no members, so it holds no constants.
 */
package com.elmelia.activity.folderslist;

public final class FoldersConstants {
}
