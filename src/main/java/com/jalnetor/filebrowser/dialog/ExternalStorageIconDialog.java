/*
 * Dialog whose whole content is one padded image of the external storage selection illustration,
 * built in code rather than from a layout.
 */
package com.jalnetor.filebrowser.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commonslibrary.R;

@TargetApi( Build.VERSION_CODES.HONEYCOMB )
public class ExternalStorageIconDialog extends BaseFileBrowserDialog {

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle args ) {
        ImageView v = new ImageView( inflater.getContext() );
        // 16dp of padding on every side, converted to pixels for this screen.
        int padding = DpUtils.toPixels( 16 );
        v.setPadding( padding, padding, padding, padding );
        v.setImageResource( R.drawable.choose_root_ext_sd );
        return v;
    }
}
