/*
 * Dialog that lets the user pick an external storage root. OK registers a fresh subscriber on the
 * activity's event bus for activity results, then launches the storage tree picker. The result is
 * parsed into a path, which is stored in BrowserPreference and passed with the payload to the
 * PathListener found on the bus. Dismissal clears the dialog's fields.
 */
package com.jalnetor.filebrowser.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.entity.PathListener;
import com.jalnetor.filebrowser.preference.BrowserPreference;
import com.elmelia.AppEventBus;
import com.elmelia.eventing.EventBus2;
import listeners.ActionListener;
import storage.external.StorageIntentLauncher;

public class ExternalStorageDialog extends BaseFileBrowserDialog {

    /**
     * Non-null only while a selection started by OK is pending; onDismiss clears it so late
     * results are ignored.
     */
    private EventBus2 eventSubscriber;
    private View okButton;
    private View cancelButton;
    private View iconView;
    private ActivityResultListener activityResultListener = new ActivityResultListener() {
        @Override
        public void onActivityResult( int requestCode, int resultCode, Intent data ) {
            if( eventSubscriber == null )
                return;

            new StorageIntentLauncher().parseResult( requestCode, resultCode, data, pathSelectedListener );
        }
    };

    private ActionListener<String> pathSelectedListener = new ActionListener<String>() {
        @Override
        public void onAction( String path ) {
            BrowserPreference.getInstance().setExternalStoragePath( path );

            Track.me( "Dev", "OnSelectExternalStoragePathListener(%s, %s)", path, payload );

            getBus().get( PathListener.class ).onPathChanged( path, payload );

            dismiss();
        }
    };
    /**
     * Opaque value supplied by the caller and handed back unchanged to PathListener.onPathChanged.
     */
    private Object payload;

    public ExternalStorageDialog() {
        this( null );
    }

    public ExternalStorageDialog( Object payload ) {
        this.payload = payload;
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            if( v == cancelButton ) {
                dismiss();
            }
            if( v == okButton ) {
                startStorageSelection();
            }
            if( v == iconView ) {
                onIconAction();
            }
        }
    };

    private AppEventBus getBus() {
        // The host activity must be a MyActivity, since the cast assumes it.
        return ((MyActivity) AndroidUtils.castUnchecked( getActivity() )).getAppEventBus();
    }

    private void startStorageSelection() {
        // Registering before the picker launches ensures the activity result reaches
        // activityResultListener.
        eventSubscriber = new EventBus2();
        getBus().register( eventSubscriber, activityResultListener );
        new StorageIntentLauncher().startOpenTree( getActivity() );
    }

    private void onIconAction() {
    }

    @Override
    public void onActivityCreated( Bundle savedValues ) {
        super.onActivityCreated( savedValues );
        // The views are looked up here, after onCreateView has inflated the layout holding these
        // ids.
        okButton = AndroidUtils.findViewByIdFragment( this, R.id.ok );
        cancelButton = AndroidUtils.findViewByIdFragment( this, R.id.cancel );
        iconView = AndroidUtils.findViewByIdFragment( this, R.id.image );

        okButton.setOnClickListener( buttonClickListener );
        cancelButton.setOnClickListener( buttonClickListener );
        iconView.setOnClickListener( buttonClickListener );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate( R.layout.fbrowse_select_ext_sd, container, false );
    }

    @Override
    public void onDismiss( DialogInterface dialog ) {
        super.onDismiss( dialog );

        eventSubscriber = null;
        payload = null;
        activityResultListener = null;
        pathSelectedListener = null;
        buttonClickListener = null;
    }
}
