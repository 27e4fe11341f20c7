/*
 * Edits the app lock: a password checkbox, a fingerprint checkbox and a change-password button,
 * all written into Preferences. onCreate finds the views and binds the listeners, then seeds both
 * checkboxes and the in-memory password from the current Preferences. Every change goes through
 * saveLockSettings, which rebuilds the lock fields from the checkbox states and the lockPassword
 * field. Turning fingerprint on needs enrolled fingerprints. Without them the system security
 * settings are opened, and the result is checked again in onActivityResult.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.example.android.fingerprintdialog.LoginHelper;
import com.jalnetor.activity.ActivityCommand;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.lock.ChangePasswordDialog;
import com.elmelia.utils.AppUtils;
import device.fingerprint.FingerprintSupport;

public class LockPreferencesActivity extends MdActivityStyled {
	/**
	 * The password as currently known to this screen. It is seeded from Preferences only when
	 * password protection is on, and it is saved only while the password box is checked.
	 */
	private String lockPassword;
	private LockViews viewHolder = new LockViews();

	private void bindListeners() {
		viewHolder.passwordCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Turning the password off also unchecks fingerprint, so the same save turns both
				// off.
				if (!viewHolder.passwordCheckbox.isChecked()) {
					viewHolder.fingerprintCheckbox.setChecked(false);
				}
				saveLockSettings();
			}
		});

		viewHolder.fingerprintCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AndroidUtils.isViewChecked(view)) {
					if (hasEnrolledFingerprints2()) {
						LoginHelper helper = new LoginHelper();
						helper.enableFingerprintLogin();
						saveLockSettings();
					} else {
						// The box stays checked while the user is in the system settings. Case 47
						// of onActivityResult decides whether it stays checked.
						AppUtils.openSecuritySettings(asActivity(), 47);
					}
				} else {
					saveLockSettings();
				}

			}
		});

		viewHolder.changePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPasswordDialog();
			}
		});
	}

	private void findViews() {
		viewHolder.passwordCheckbox = (CheckBox) findViewById(R.id.enable_password_checkbox);
		viewHolder.fingerprintCheckbox = (CheckBox) findViewById(R.id.enable_fingerprint_checkbox);
		viewHolder.changePasswordButton = (Button) findViewById(R.id.change_password);
	}

	private boolean hasEnrolledFingerprints2() {
		return AndroidUtils.getFingerprintManager().hasEnrolledFingerprints();
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, LockPreferencesActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected boolean onCommand(ActivityCommand command) {
		// Blocks the command, with a toast, while password protection is checked but no password
		// has been set. Returning true keeps the superclass from handling it.
		if (viewHolder.passwordCheckbox.isChecked() && AndroidUtils.isEmptyString(lockPassword)) {
			showDebugToast(Strings.keepString("Password is required."));
			return true;
		}
		return super.onCommand(command);
	}

	protected void showPasswordDialog() {
		ChangePasswordDialog dialog = new ChangePasswordDialog(this);

		// The dismiss listener fires on both confirm and cancel, and onPasswordDialogDone tells
		// them apart with isConfirmed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface di) {
				onPasswordDialogDone(dialog);
			}
		});

		dialog.show();
	}

	protected void onPasswordDialogDone(ChangePasswordDialog dialog) {
		if (dialog.isConfirmed()) {
			lockPassword = dialog.getPassword();
			saveLockSettings();
		}
	}

	protected void saveLockSettings() {
		// Starts from a copy of the preferences so that the other settings are kept, then
		// overwrites only the three lock fields.
		Preferences preferences = Preferences.getCopy();
		preferences.protectedByPassword = viewHolder.passwordCheckbox.isChecked();
		if (preferences.protectedByPassword) {
			preferences.lockPassword = lockPassword;
		} else {
			// Unchecking the password box clears the stored password. The in-memory lockPassword
			// is kept, so checking the box again saves it back.
			preferences.lockPassword = null;
		}
		preferences.protectedByFingerprint = viewHolder.fingerprintCheckbox.isChecked();
		preferences.save();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Back from the system security settings.
		case 47: {
			// Still no enrolled fingerprints means the box is unchecked without a save, so the
			// stored fingerprint setting stays as it was.
			if (hasEnrolledFingerprints2()) {
				LoginHelper helper = new LoginHelper();
				helper.enableFingerprintLogin();
				saveLockSettings();
			} else {
				viewHolder.fingerprintCheckbox.setChecked(false);
			}

			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lock_prefs_activity);

		try {

			// The listeners are registered before the checkboxes are seeded. setChecked does not
			// fire OnClickListener, so seeding triggers no saves.
			findViews();
			bindListeners();

			Preferences preferences = Preferences.getCurrent();
			viewHolder.passwordCheckbox.setChecked(preferences.protectedByPassword);
			viewHolder.fingerprintCheckbox.setChecked(preferences.protectedByFingerprint);

			if (preferences.protectedByPassword) {
				lockPassword = preferences.lockPassword;
			} else {
				lockPassword = null;
			}

			// The fingerprint box is hidden when fingerprints are unavailable, but its state is
			// still seeded and saved along with the rest.
			if (!FingerprintSupport.isFingerprintAvailable()) {
				AndroidUtils.setGone(viewHolder.fingerprintCheckbox);
			}

		} catch (Exception e) {
			ErrorActivity.i(this, e);
		}

	}

	static class LockViews {
		public CheckBox passwordCheckbox;
		public Button changePasswordButton;
		public CheckBox fingerprintCheckbox;
	}

}
