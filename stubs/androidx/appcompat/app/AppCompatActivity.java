// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity whose support action bar, toolbar and action modes are the platform ones.
package androidx.appcompat.app;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity implements AppCompatCallback {

	public ActionBar getSupportActionBar() {
		return ActionBar.of(getActionBar());
	}

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	public ActionMode startSupportActionMode(ActionMode.Callback callback) {
		return ActionMode.start(this, callback);
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
	}

	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		return null;
	}
}
