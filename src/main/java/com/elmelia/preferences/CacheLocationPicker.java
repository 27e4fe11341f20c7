/*
 * Shows a spinner dialog of offline cache locations, passing it the current location, and reports
 * the user's choice to a listener when the positive button is pressed. The caller sets the
 * listener and then calls pickLocation. The dialog is kept in a field so the click handler can
 * read its selection.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.DialogInterface;

import com.elmelia.diag.GcTracker;
import com.elmelia.offlinecache.OfflineCacheLocation;

public class CacheLocationPicker {
    private Activity _activity;
    private OnLocationPickedListener _listener;
    private SpinnerDialog _spinnerDialog;

    public CacheLocationPicker(Activity activity) {
        GcTracker.onCtor(this);
        this._activity = activity;
    }

    public void setListener(OnLocationPickedListener listener) {
        this._listener = listener;
    }

    /**
     * Forwards the pick only when a listener is set; with none, the choice is dropped.
     */
    private void handleLocationPicked(OfflineCacheLocation location) {
        if (this._listener != null) {
            this._listener.onLocationPicked(location);
        }
    }

    public void pickLocation(OfflineCacheLocation currentLocation) {
        this._spinnerDialog = new SpinnerDialog(this._activity, currentLocation);
        this._spinnerDialog.setAdapter(new CacheLocationAdapter());
        this._spinnerDialog.setTitle("Offline cache location");
        this._spinnerDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                CacheLocationPicker.this.handleLocationPicked((OfflineCacheLocation) CacheLocationPicker.this._spinnerDialog.getSelectedItem());
            }
        });
        this._spinnerDialog.show();
    }
}
