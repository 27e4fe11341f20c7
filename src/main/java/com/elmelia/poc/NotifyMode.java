/*
 * Lists two notification modes: Normal and NewMail.
 */
package com.elmelia.poc;

public enum  NotifyMode {
	Normal,
	NewMail
}
