/*
 * Bridges the launched activity and the blocked askPassword call. Once the activity supplies a
 * context, it drops its registry entry and shows the dialog. Both activity stop and dialog
 * dismissal resume the caller through the shared done flag.
 */
package com.jalnetor.commons.unsorted;

import android.content.Context;

class DialogCallback implements ContextCallback {

    /**
     * One-element arrays let the launcher fill in the key after construction and share the result
     * and done state by reference.
     */
    final String[] key;
    final String hint;
    final String[] results;
    final Runnable onDismiss;
    final boolean[] done;

    DialogCallback(String[] key, String hint, String[] results, Runnable onDismiss, boolean[] done) {
        this.key = key;
        this.hint = hint;
        this.results = results;
        this.onDismiss = onDismiss;
        this.done = done;
    }

    @Override
    public void onContextReady(Context context) {
        PasswordPrompt.logFormatted("Context is ready.");

        PasswordPrompt.logFormatted("Registry.remove(%s)", key[0]);
        // Removed before the dialog is shown, so a later lookup with the same key finds nothing.
        ObjectRegistry.unregister(key[0]);

        PasswordPrompt.showPasswordDialog(context, hint, results, new DestroyRunnable(this, context));
    }

    @Override
    public void onDestroy() {
        PasswordPrompt.logFormatted("Handling activity destroy.");
        PasswordPrompt.continueOnce(onDismiss, done);
    }
}
