/*
 * Final class that declares no members.
 */
package com.elmelia.attachments;

public final class AttachmentsConstants {
}
