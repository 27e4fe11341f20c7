/*
 * Runs a subclass's onDelete either at once or after the user confirms in a dialog. The choice
 * depends on the confirmDelete preference, which is read on each delete call.
 */
package com.elmelia.activity;

import android.content.Context;

import com.elmelia.diag.GcTracker;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.DialogUtils;

public abstract class DeleteWithConfirmation {
    private Context _context;

    public DeleteWithConfirmation(Context context) {
        GcTracker.onCtor(this);
        _context = context;
    }

    protected abstract void onDelete();

    public void delete() {
        if( !shouldConfirmDelete() ) {
            onDelete();
        } else {
            // The second callback does nothing, so declining the dialog leaves the mail untouched.
            DialogUtils.ask(_context, "Delete", "Are you sure to delete this mail?", new Runnable() {
                @Override
                public void run() {
                    onDelete();
                }
            }, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    private boolean shouldConfirmDelete() {
        return Preferences.get().confirmDelete;
    }
}
