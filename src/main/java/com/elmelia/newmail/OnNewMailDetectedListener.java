/*
 * Callback the registry fires on the event bus after it detects new mail.
 */
package com.elmelia.newmail;

public interface OnNewMailDetectedListener {
   void onNewMailDetected();
}
