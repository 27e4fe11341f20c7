/*
 * Tracks whether the app is locked and starts an unlock prompt. isLocked reports a lock only while
 * the preferences enable protection. unlock2 prompts only when protection is on, the flag is set
 * and the activity is not being re-created, using the fingerprint helper on Marshmallow or later
 * and the password dialog otherwise. On the password path a correct entry clears the flag, and
 * closing the dialog while still locked finishes the activity. Any exception during unlock sets
 * the lock again and opens the error screen.
 */
package com.elmelia.lock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.example.android.fingerprintdialog.LoginHelper;
import device.fingerprint.FingerprintSupport;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.preferences.Preferences;

public class LockController implements Lockable {
    /**
     * Starts locked, so the first unlock2 call while protection is on shows a prompt.
     */
    private boolean locked = true;

    @Override
    public boolean isLocked() {
        // Preferences are read on every call, so turning protection off unlocks at once without
        // touching the flag.
        Preferences p = Preferences.getCopy();
        if (!p.isProtected())
            return false;
        return locked;
    }

    public void lock() {
        log("lock()");
        locked = true;
    }

    public void lockOnExit() {
        lock();
    }

    public void setLocked2(boolean locked) {
        log("setLocked(%s)", locked);
        this.locked = locked;
    }

    public void unlock2(MdActivity activity, Bundle savedInstanceState) {
        log("unlock(activity = %s, savedInstanceState = %s)", activity, savedInstanceState);
        try {
            Preferences p = Preferences.getCopy();
            log("unlock / locked = %s", locked);
            log("unlock / prefs.protectedByPassword = %s", p.protectedByPassword);
            log("unlock / prefs.protectedByFingerprint = %s", p.protectedByFingerprint);
            if (!p.isProtected())
                return;

            if (!locked)
                return;

            if (savedInstanceState != null) {
                // Activity is being re-created.
                // Do not re-request password.
                return;
            }

            if (FingerprintSupport.isMarshmallowOrLater()) {
                unlockByFingerprint(activity);
            } else {
                unlockByPasswordOnly(activity);
            }
        } catch (Exception e) {
            Track.it(e);
            // Any failure leaves the app locked before the error screen opens.
            locked = true;
            ErrorActivity.launch(activity, e);
        }
    }

    private void unlockByFingerprint(MdActivity activity) {
        log("unlock_by_password_or_fingerprint()");
        LoginHelper loginHelper = new LoginHelper();
        log("unlock / helper.login()");
        loginHelper.login(activity);
    }

    /**
     * PasswordConfirmDialog runs onConfirm before it dismisses, so after a correct password the
     * dismiss check sees locked as false and keeps the activity; any other dismissal finishes it.
     */
    public void unlockByPasswordOnly(final Activity activity) {
        log("unlock_by_password_only()");
        Context contextWithThemedBackground = ThemeUtils.wrapWithDialogTheme(activity);
        PasswordConfirmDialog.showPasswordDialog(contextWithThemedBackground, new Runnable() {
            @Override
            public void run() {
                locked = false;
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (locked) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Output goes only to the "Fingerprint" track, and nothing is done while that track is
     * disabled.
     */
    private static void log(String str, Object... args) {
        if (Track.isDisabled("Fingerprint"))
            return;

        Track.me("Fingerprint", "[LockController] " + str, args);
    }

}
