/*
 * Callback that takes an exception together with a Context, or an untyped tag object on success.
 */
package app.auth.callbacks;

import android.content.Context;

public interface ErrorListener {
    void onError(Exception exception, Context context);

    void onSuccess(Object tag);
}
