/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnetor.commons.filedialogs;

public final class FileDialogUtils {

}
