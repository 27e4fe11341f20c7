/*
 * Opens a spinner dialog titled for LED color, listing the colors from ColorsAdapter and given the
 * current color, then hands the selected color to the listener when the positive button is
 * pressed. Passing true for withDefaultOption adds a Default entry at the top of the list.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.DialogInterface;

import com.elmelia.diag.GcTracker;

public class ColorPicker {
    private Activity _activity;
    private OnColorPickedListener _listener;
    private SpinnerDialog _spinnerDialog;
    private boolean _withDefaultOption;

    public ColorPicker(Activity activity, boolean withDefaultOption) {
        GcTracker.onCtor(this);
        this._activity = activity;
        this._withDefaultOption = withDefaultOption;
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        this._listener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void handleRingtonePicked(Integer color) {
        if (this._listener != null) {
            this._listener.onColorPicked(color);
        }
    }

    public void pickColor(Integer currentColor) {
        // A new dialog replaces the field on each call, so the click handler always reads the most
        // recent one.
        this._spinnerDialog = new SpinnerDialog(this._activity, currentColor);
        this._spinnerDialog.setAdapter(new ColorsAdapter(this._withDefaultOption));
        this._spinnerDialog.setTitle("LED Color");
        this._spinnerDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                ColorPicker.this.handleRingtonePicked(ColorPicker.this._spinnerDialog.getSelectedColor());
            }
        });
        this._spinnerDialog.show();
    }
}
