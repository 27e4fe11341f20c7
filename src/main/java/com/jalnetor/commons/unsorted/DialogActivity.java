/*
 * Hosts the password dialog. It looks up a callback by the key passed in the launch intent and
 * hands itself to that callback as the context. When it stops, it notifies the callback and
 * finishes, so each activity instance serves a single prompt.
 */
package com.jalnetor.commons.unsorted;

import android.app.Activity;
import android.os.Bundle;

import com.jalnetor.commons.diagnostic.Track;

public class DialogActivity extends Activity {

    private ContextCallback callback;

    private static void log(String s, Object... objects) {
        if (Track.isDisabled("AskPassword"))
            return;
        Track.me("AskPassword", "DialogActivity, %s", String.format(s, objects));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log("onCreate.");

        ContextCallback callback;

        String key;
        // A missing key, an unregistered key or a garbage-collected callback all yield null, and
        // the activity then just closes.
        key = getIntent().getStringExtra("OnContextRead");
        callback = ObjectRegistry.lookup(key);
        log("Registry.get(%s) = %s", key, callback);

        if (callback == null) {
            log("Callback is null.");
            log("finish().");
            finish();
        } else {
            this.callback = callback;
            log("callback.onReady");
            callback.onContextReady(this);
        }
    }

    @Override
    protected void onStop() {
        log("onStop");
        super.onStop();

        // Any stop, including the user leaving the screen, resumes the waiting caller; the
        // callback is null only when onCreate found none.
        if (callback != null) {
            log("callback.onDestroy");
            callback.onDestroy();
        }

        finish();
    }
}
