package com.elmelia.utils;

/**
 * A toggle's states (see FolderScreen) under the name AppUtils.attachDrawable and hasDrawable
 * take them by.
 */
public class EditTextDecorator extends FolderScreen {
}
