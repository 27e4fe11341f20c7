/*
 * Callback pair that an activity calls once it has been created and again when it stops.
 */
package com.jalnetor.commons.unsorted;

import android.content.Context;

public interface ContextCallback {

    void onContextReady(Context context);

    void onDestroy();
}
