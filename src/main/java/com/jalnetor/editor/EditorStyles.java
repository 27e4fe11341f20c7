/*
 * Declares an empty final class; it has no members.
 */
package com.jalnetor.editor;

public final class EditorStyles {
}
