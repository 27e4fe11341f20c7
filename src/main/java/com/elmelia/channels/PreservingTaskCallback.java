/*
 * Marker subtype of TaskCallback that adds no methods; ServiceFacade's wrappers keep this type.
 */
package com.elmelia.channels;

public interface PreservingTaskCallback extends TaskCallback {
}
