/*
 * Lets a screen pick a folder location. A click on the bound change button opens a folder picker
 * with request code 14, and the host activity must pass its results to handleResult. A picked
 * non-null Uri is stored, handed to the subclass through onLocationSelected, and then shown as
 * display text in the bound location view. bindTo or bindToView has to run before any click or
 * result, because both set the activity that the picker, dialogs and error screens use.
 */
package com.elmelia.mbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.tasks.ActivityResultRequest;
import com.jalnetor.commons.binding.Binding;
import com.jalnetor.commons.binding.BindingListener;
import com.jalnetor.commons.binding.TextBinding;
import com.jalnetor.commons.binding.TextBindingBase;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public abstract class LocationPicker implements BindingListener {
    /**
     * The constructor registers this picker on the change button of these bindings before any bind
     * call.
     */
    private final LocationBindings bindings = new LocationBindings();

    private Activity activity;
    private Uri location;

    static class LocationBindings {
        public TextBinding locationView = new TextBinding();
        public TextBindingBase changeButton = new TextBindingBase();
    }

    protected abstract void onLocationSelected(Uri location);

    public LocationPicker() {
        registerListener();
    }

    private void registerListener() {
        bindings.changeButton.setListener(this);
    }

    private String getLocationText() {
        return UriUtils.toDisplayString(location);
    }

    private Context getContext() {
        return activity;
    }

    /**
     * A failure while opening the picker is shown through ErrorActivity rather than thrown to the
     * click handler.
     */
    private void openPicker() {
        try {
            Activity activity = (Activity) getContext();
            // request code checked again in handleResult
            int requestCode = 14;
            AppUtils.newDialogBuilder(activity).pickFolder(requestCode);
        } catch (Exception e) {
            ErrorActivity.launch(getContext(), e);
        }
    }

    private void onLocationPicked(Uri location) {
        try {
            // A null Uri means nothing usable came back, so a message is shown and the earlier
            // location stays unchanged.
            if (location == null) {
                DialogUtils.showMessage(getContext(), Strings.locationNotSelected());
                return;
            }

            // The location is stored before the subclass hook runs, so if onLocationSelected
            // throws, the new value is kept but the displayed text is not refreshed.
            this.location = location;

            onLocationSelected(location);

            updateLocationText();
        } catch (Exception e) {
            ErrorActivity.launch(getContext(), e);
        }
    }

    private void updateLocationText() {
        bindings.locationView.setText(getLocationText());
    }

    @Override
    public void onClick(Binding binding) {
        if (binding == bindings.changeButton) {
            openPicker();
        }

    }

    public void bindTo(Activity activity) {
        this.activity = activity;

        bindings.locationView.bindFromActivity(activity, R.id.location);
        bindings.changeButton.bindFromActivity(activity, R.id.change_location);
    }

    public void bindToView(Activity activity, View view) {
        this.activity = activity;

        bindings.locationView.bindFromView(view, R.id.location);
        bindings.changeButton.bindFromView(view, R.id.change_location);
    }

    /**
     * Results with other request codes are ignored. A cancelled pick returns without any message,
     * unlike a null Uri, which reaches onLocationPicked.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (14): {
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                Uri location = ActivityResultRequest.getUri(resultCode, data);

                switch (requestCode) {
                    case 14:
                        onLocationPicked(location);
                        break;
                }
                break;
            }
        }
    }
}
