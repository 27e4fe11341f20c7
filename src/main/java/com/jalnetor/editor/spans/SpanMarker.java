package com.jalnetor.editor.spans;

/**
 * Marks the editor's own span classes, as opposed to spans that come from elsewhere.
 */
public interface SpanMarker {
}
