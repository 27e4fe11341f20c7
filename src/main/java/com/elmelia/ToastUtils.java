/*
 * Shows short toasts using the Context resolved from Ioc, optionally appending an exception's
 * message.
 */
package com.elmelia;

import android.content.Context;
import android.widget.Toast;

import com.elmelia.dependency.Ioc;

public class ToastUtils {
    public static void show(CharSequence message) {
        Context context = Ioc.get(Context.class);

        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    public static void show(CharSequence message, Exception error) {
        // Message and error text are separated by a blank line, so "Failed" and "timeout" give
        // "Failed", an empty line, then "timeout".
        show(String.format("%s\n\n%s", message, error.getMessage()));
    }
}
