/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnetor.editor.undo;

public final class NoOp {
}
