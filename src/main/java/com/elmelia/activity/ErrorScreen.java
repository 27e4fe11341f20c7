/*
 * Implements IErrorScreen by forwarding each show call to the matching ErrorActivity.start
 * overload, using the injected Activity as the launching context.
 */
package com.elmelia.activity;

import android.app.Activity;

import com.google.inject.Inject;

public class ErrorScreen implements IErrorScreen {
    private Activity _activity;

    @Inject
    public ErrorScreen(Activity activity) {
        _activity = activity;
    }

    @Override
    public void show(String text) {
        ErrorActivity.start(_activity, text);
    }

    @Override
    public void show(Exception error) {
        ErrorActivity.start(_activity, error);
    }

    @Override
    public void show(Exception error, String protocol, String domain) {
        ErrorActivity.start(_activity, error, protocol, domain);
    }
}
