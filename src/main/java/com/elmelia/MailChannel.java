/*
 * Marks mail channels as task callbacks without adding methods of their own.
 */
package com.elmelia;

import com.elmelia.channels.TaskCallback;

public interface MailChannel extends TaskCallback {
}
