/*
 * Asks the user for a pass-phrase from a background thread by launching DialogActivity and
 * blocking until the dialog ends. askPassword creates a runnable that releases a latch;
 * launchDialogActivity wraps it in a DialogCallback, registers that callback under a random key
 * and starts the activity with the key as an extra. The activity passes its context to the
 * callback, which shows the dialog; the OK button stores the text in a one-slot array. Dismissal
 * or activity stop runs the continuation once through runOnce, and the released thread returns the
 * array slot, which is null if OK was never pressed.
 */
package com.jalnetor.commons.unsorted;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.StringIdentity;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.PasswordVisibility;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.reflect.ViewBuilder;

public class PasswordPrompt {

    /**
     * Lets askPassword run on the thread whose id is 1, which the check below treats as the main
     * thread; without this flag that call throws.
     */
    public static boolean allowMainThread = false;

    // Keeps each registered dialog callback strongly reachable until its askPassword call returns.
    private static final Map<Runnable, Object> pendingCallbacks =
            Collections.synchronizedMap(new HashMap<Runnable, Object>());

    public static String askPassword(final String hint) {

        log("Ask password (from background).");

        if (Thread.currentThread().getId() == 1 && allowMainThread == false)
            throw new RuntimeException("Expected to be called from background.");

        final CountDownLatch latch = new CountDownLatch(1);
        // Written only by the OK button, so it stays null if the dialog closes any other way.
        final String[] password = new String[1];

        Runnable onFinish = new Runnable() {
            @Override
            public void run() {
                logFormatted("Count down. %s", latch);
                latch.countDown();
            }
        };

        log("Asking to showDialog. %s, %s", latch, onFinish);
        launchDialogActivity(hint, password, onFinish);

        log("Ask password (from background). Await.");
        AppUtils.awaitUninterruptibly(latch);
        // Removed only after the wait, so the weakly registered callback keeps a strong holder
        // until the continuation has run.
        pendingCallbacks.remove(onFinish);
        log("Ask password (from background). Continue. %s", latch);
        return password[0];
    }

    private static void launchDialogActivity(String hint, String[] texts, Runnable onFinish) {
        String[] key;
        boolean[] done;
        DialogCallback callback;

        log("Ask password. Begin.");

        // The key starts null and is filled in after registering, because the callback has to
        // exist before the registry can name it.
        key = new String[] { null };
        done = new boolean[] { false };
        callback = new DialogCallback(key, hint, texts, onFinish, done);
        // Stored before register, so the callback is strongly held from the moment it becomes
        // reachable through the weak registry.
        pendingCallbacks.put(onFinish, callback);
        key[0] = ObjectRegistry.register(callback);
        log("Registry.put(%s, %s)", key[0], callback);

        Context context = DependencyLocator.getInstance3(Context.class);
        Intent intent = new Intent(context, DialogActivity.class);
        // NEW_TASK is needed to start an activity from a context that is not itself an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("OnContextRead", key[0]);
        context.startActivity(intent);
    }

    private static void log(String s, Object... objects) {
        Track.me("AskPassword", s, objects);
    }

    /**
     * Package-visible route to the same AskPassword tag, used by DestroyRunnable and
     * DialogCallback.
     */
    static void logFormatted(String s, Object... objects) {
        log(s, objects);
    }

    /**
     * Builds a vertical layout holding an optional hint, a masked field and a show-password
     * checkbox, then shows it. OK writes the text into passwords[0], and onDismiss runs on every
     * dismissal, whatever its cause.
     */
    public static AlertDialog showPasswordDialog(Context context, String hint, String[] passwords,
            Runnable onDismiss) {
        try {
            AlertDialog.Builder builder;
            AlertDialog dialog;
            EditText editText;
            LinearLayout auto;
            CheckBox checkBox;

            builder = new AlertDialog.Builder(context);

            auto = new LinearLayout(context);
            ViewBuilder.wrap(auto).setOrientation2(LinearLayout.VERTICAL)
            .setPadding(DpUtils.dpToPx(8));

            if (hint != null) {
                ViewBuilder.addView2(auto, new TextView(context))
                    .setTextValue(hint)
                    .setPaddingBottom(DpUtils.dpToPx(8))
                    .getView();
            }

            editText = ViewBuilder.addView2(auto, new EditText(context))
                .setHint(StringIdentity.identity("Pass-phrase"))
                .getView();

            checkBox = ViewBuilder.addView2(auto, new CheckBox(context))
                .setHint(StringIdentity.identity("Show password"))
                .getView();

            // Combines the text class with the password variation, so input stays masked until the
            // checkbox changes it.
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            PasswordVisibility.bindVisibilityCheckbox(checkBox, editText, false);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logFormatted("Dialog. On positive button click.");
                    // Stored before dismiss, because the dismiss listener releases the waiting
                    // thread, which reads this slot right away.
                    passwords[0] = AppUtils.getTextString(editText);
                    dialog.dismiss();
                }
            });

            dialog = builder.create();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    logFormatted("Dialog. On dismiss.");
                    onDismiss.run();
                }
            });

            // Zero spacing, because the layout already carries its own 8dp padding.
            dialog.setView(auto, 0, 0, 0, 0);

            dialog.show();

            // Show keyboard.
            editText.requestFocus();
            InputMethodManager imm;
            imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            return dialog;
        } catch (RuntimeException e) {
            // If building or showing the dialog throws, the continuation still runs so the waiting
            // caller is released, and the exception is then rethrown.
            onDismiss.run();
            throw e;
        }
    }

    static void continueOnce(Runnable runnable, boolean[] done) {
        runOnce(runnable, done);
    }

    private static void runOnce(Runnable runnable, boolean[] done) {
        // With a shared flag, a dismissal followed by an activity stop resumes the caller only
        // once.
        if (done[0]) {
            log("Already continued.");
            return;
        }

        log("Calling continuation...");
        runnable.run();
        log("Continuation is completed.");
        // Set only after the runnable returns, so if it throws the flag stays false and a later
        // call runs it again.
        done[0] = true;
    }
}
