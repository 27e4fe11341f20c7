// Stand-in for androidx.appcompat.app.AppCompatCallback: told when a support action mode starts or ends.
package androidx.appcompat.app;

import androidx.appcompat.view.ActionMode;

public interface AppCompatCallback {
	void onSupportActionModeStarted(ActionMode mode);

	void onSupportActionModeFinished(ActionMode mode);

	ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback);
}
