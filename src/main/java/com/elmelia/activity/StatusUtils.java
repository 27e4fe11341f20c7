/*
 * Shows a status text in the activity's status view, or hides the view entirely when there is
 * nothing to show.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.utils.StringUtils;

public class StatusUtils {
    public static void setStatus(Activity activity, String status) {
        TextView statusBar = (TextView) activity.findViewById(R.id.status);
        // Uses GONE rather than INVISIBLE, so an empty status takes no layout space. The current
        // layout must contain a status view; otherwise findViewById returns null and this throws.
        if (StringUtils.isNullOrEmpty(status)) {
            statusBar.setVisibility(View.GONE);
        } else {
            statusBar.setText(status);
            statusBar.setVisibility(View.VISIBLE);
        }
    }
}
