/*
 * Runs when the password dialog is dismissed: it finishes the hosting activity, then resumes the
 * waiting caller at most once.
 */
package com.jalnetor.commons.unsorted;

import android.app.Activity;
import android.content.Context;

class DestroyRunnable implements Runnable {

    final DialogCallback dialogCallback;
    final Context context;

    DestroyRunnable(DialogCallback dialogCallback, Context context) {
        this.dialogCallback = dialogCallback;
        this.context = context;
    }

    @Override
    public void run() {
        PasswordPrompt.logFormatted("Handling dialog destroy.");
        ((Activity)context).finish();
        // Shares the done flag with DialogCallback.onDestroy, so whichever of the two runs first
        // is the one that releases the caller.
        PasswordPrompt.continueOnce(dialogCallback.onDismiss, dialogCallback.done);
    }
}
