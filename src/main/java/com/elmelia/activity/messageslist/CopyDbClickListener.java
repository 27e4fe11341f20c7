/*
 * Click handler for the developer menu's database copy button: each click constructs a CopyDbTask
 * and passes itself along, so the task can read the menu, host and context stored here.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.view.View;

import com.jalnetor.activity.ActivityHost;

class CopyDbClickListener implements View.OnClickListener {
    final DeveloperMenu developerMenu;
    final ActivityHost host;
    final Context context;

    CopyDbClickListener(DeveloperMenu developerMenu, ActivityHost host, Context context) {
        this.developerMenu = developerMenu;
        this.host = host;
        this.context = context;

    }

    @Override
    public void onClick(View v) {
        new CopyDbTask(this, host);
    }
}
