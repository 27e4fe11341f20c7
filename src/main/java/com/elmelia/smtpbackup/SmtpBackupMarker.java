/*
 * Empty final class with no members and no behavior.
 */
package com.elmelia.smtpbackup;

public final class SmtpBackupMarker {
}
