/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.elmelia.attachments;

public class AttachmentsSupport {
}
