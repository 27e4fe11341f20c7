/*
 * Shows simple AlertDialogs: an error with a styled, link-aware body, an OK/Cancel question, and
 * an info message. getErrorDialog only builds a dialog for the caller to show. All of them are
 * cancelable, so the user can close them without pressing a button.
 */
package com.elmelia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.elmelia.R;

public class DialogUtils {
    public static void error(Context context, CharSequence errorMessage) {
        // A no-op Runnable is passed so the dismiss listener never calls a null callback.
        error(context, errorMessage, new Runnable() {
            public void run() {
            }
        });
    }

    public static void error(Context context, CharSequence errorMessage, final Runnable onDismiss) {
        TextView textView = new TextView(context);
        textView.setPadding(10, 10, 10, 10);
        textView.setText(errorMessage);
        textView.setTextAppearance(context, R.style.dialogs_body_text);
        // LinkMovementMethod makes links in a Spanned message clickable inside the dialog.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog ad =
                new AlertDialog.Builder(context).setView(textView).setCancelable(true).create();

        // Dismissal fires on any close, including back press, so onDismiss runs however the dialog
        // ends.
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismiss.run();
            }
        });

        ad.show();
    }

    /**
     * Either callback may be null. Cancelling the dialog without pressing a button runs neither.
     */
    public static void ask(Context context, String title, String question, final Runnable onOk, final Runnable onCancel) {
        DialogInterface.OnClickListener onPositive = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (onOk != null) {
                    onOk.run();
                }
            }
        };

        DialogInterface.OnClickListener onNegative = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        };

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context).setTitle(title).setMessage(question).setCancelable(
                        true);

        builder.setPositiveButton("OK", onPositive);
        builder.setNegativeButton("Cancel", onNegative);

        AlertDialog alert = builder.create();

        alert.show();
    }

    public static void info(Context context, String message) {
        info(context, message, new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * onDismiss must not be null, because the listener runs it unconditionally.
     */
    public static void info(Context context, String message, final Runnable onDismiss) {
        AlertDialog ad =
                new AlertDialog.Builder(context).setMessage(message).setCancelable(
                        true).create();

        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismiss.run();
            }
        });

        ad.show();
    }
    public static AlertDialog getErrorDialog(Context context, String errorMessage) {
    	// The dialog is created but not shown.
    	return new AlertDialog.Builder(context).setMessage(errorMessage).setCancelable(true).create();
    }
}
