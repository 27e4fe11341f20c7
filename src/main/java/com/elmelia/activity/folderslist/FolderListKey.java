/*
 * Final class with an empty body, declaring no fields or methods.
 */
package com.elmelia.activity.folderslist;

public final class FolderListKey {
}
