/*
 * Base activity that republishes its lifecycle callbacks on its own ActivityEventBus, so helpers
 * can react to them without subclassing. It forwards destroy, activity results and context menu
 * selections.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.elmelia.ActivityEventBus;
import com.elmelia.OnActivityResult;
import com.elmelia.activity.messageactivity.OnContextItemSelected;

public class MyActivity extends Activity {
    protected ActivityEventBus _activityBus = new ActivityEventBus();
    protected boolean _finalized;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the destroy event fires.
        _finalized = true;
        _activityBus.fire(OnActivityDestroy.class).onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _activityBus.fire(OnActivityResult.class).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A true answer from the bus means a listener handled the item, so the platform default is
        // skipped; otherwise the superclass decides.
        boolean processed = _activityBus.fire(OnContextItemSelected.class).onItem(item);
        if (processed) {
            return processed;
        }

        return super.onContextItemSelected(item);
    }
}
