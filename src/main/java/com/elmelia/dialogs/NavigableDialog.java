/*
 * Dialog with no title bar whose support action bar, if the theme has one, shows the home button
 * as an up arrow; the one-argument constructor uses R_.style.Empty.
 */
package com.elmelia.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.elmelia.R_;

public class NavigableDialog extends ThemedDialog {

    public NavigableDialog(Context context) {
        super(context, R_.style.Empty);
    }

    public NavigableDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate, while window features can still be changed.
        enableWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }
}
