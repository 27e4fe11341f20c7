/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnetor.editor;

@SuppressWarnings("UnusedDeclaration")
public final class EditorColors {
}
