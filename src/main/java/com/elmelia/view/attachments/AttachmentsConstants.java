/*
 * Declares an empty final class with no constants or other members.
 */
package com.elmelia.view.attachments;

public final class AttachmentsConstants {
}
