/*
 * An empty final class that declares no fields, methods or constructors.
 */
package com.elmelia.attachmentcomponent;

public final class AttachmentComponentHelper {
}
