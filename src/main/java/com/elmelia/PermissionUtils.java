/*
 * Static helpers for the app's runtime permissions. requiredPermissions is fixed when the class
 * loads: contacts, plus notification posting on Android 13 and later.
 * hasMissingRequiredPermissions, requestRequiredPermissions and shouldShowRationale work on that
 * array, and the other helpers take any permission. Checks use ContextCompat with the context from
 * AndroidUtils, and every request uses request code 46.
 */
package com.elmelia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalnetor.commons.utils.AndroidUtils;

public class PermissionUtils {

    public static String[] requiredPermissions;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 or later
            requiredPermissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS};
        } else {

            requiredPermissions = new String[]{Manifest.permission.READ_CONTACTS};
        }
    }

    public static boolean hasContactsPermission() {
        return isPermissionGranted(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Clicking a button also dismisses the dialog, so onCancel runs after onConfirm or onReject as
     * well as on a plain dismissal. All three runnables must be non-null.
     */
    public static void showRationaleDialog(Context context, CharSequence ask, Runnable onConfirm, Runnable onReject, Runnable onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(ask);
        builder.setPositiveButton(Strings.positiveButtonText(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onConfirm.run();
            }
        });
        builder.setNegativeButton(Strings.negativeButtonText(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onReject.run();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onCancel.run();
            }
        });

        builder.show();
    }

    /**
     * Returns an HTML snippet for contacts, storage, calendar or notifications. Any other
     * permission throws UnexpectedException.
     */
    public static String getPermissionRationale(String permission) {
        if (AndroidUtils.equal(permission, Manifest.permission.READ_CONTACTS)) {
            return "<p><b>Contacts</b> permission is required for auto-suggesting local email addresses stored in your address book when you hit compose in an email. </p>";
        } else if (AndroidUtils.equal(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "<p><b>Storage</b> permission is required for the app to work so that it can store email locally. It also allows for the ability to save attachments and for importing/exporting settings. </p>";
        } else if (AndroidUtils.equal(permission, Manifest.permission.WRITE_CALENDAR)) {
            return "<p><b>Calendar</b> permission is needed for adding an .ics attachment file (standard calendar file) to your calendar</p>";
        } else if (AndroidUtils.equal(permission, Manifest.permission.POST_NOTIFICATIONS)) {
            return "<p><b>Notification</b> permission is needed to notify about new mails</p>";
        } else {
            throw new UnexpectedException(permission);
        }
    }

    public static boolean allPermissionsGranted(String[] permissions) {
        return !anyPermissionMissing(permissions);
    }

    /**
     * Stops at the first missing permission. An empty array yields false, so allPermissionsGranted
     * yields true.
     */
    public static boolean anyPermissionMissing(String[] permissions) {
        for (String p : permissions) {
            if (isPermissionMissing(p)) {
                return true;
            }
        }

        return false;
    }

    /**
     * checkSelfPermission returns either granted or denied, so this is the inverse of
     * isPermissionGranted.
     */
    public static boolean isPermissionMissing(String permission) {
        Context context = AndroidUtils.getContext();
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    public static boolean isPermissionGranted(String permission) {
        Context context = AndroidUtils.getContext();
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasMissingRequiredPermissions() {
        for (String permission : requiredPermissions) {
            if (isPermissionMissing(permission)) {
                return true;
            }
        }

        return false;
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // The result reaches the activity's onRequestPermissionsResult with request code 46.
        ActivityCompat.requestPermissions(activity, permissions, 46);
    }

    public static void requestRequiredPermissions(Activity activity) {
        requestPermissions(activity, requiredPermissions);
    }

    /**
     * True when any required permission calls for a rationale.
     */
    public static boolean shouldShowRationale(Activity activity) {
        for (String permission : requiredPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }
}
