// Stand-in for androidx.appcompat.view.ActionMode: hands on to a platform ActionMode.
package androidx.appcompat.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public class ActionMode extends android.support.v7.view.ActionMode {

	public interface Callback {
		boolean onCreateActionMode(ActionMode mode, Menu menu);

		boolean onPrepareActionMode(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}

	public static ActionMode start(Activity activity, final Callback callback) {
		final ActionMode mode = new ActionMode();
		android.view.ActionMode started = activity.startActionMode(new android.view.ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(android.view.ActionMode m, Menu menu) {
				mode.platform = m;
				return callback.onCreateActionMode(mode, menu);
			}

			@Override
			public boolean onPrepareActionMode(android.view.ActionMode m, Menu menu) {
				return callback.onPrepareActionMode(mode, menu);
			}

			@Override
			public boolean onActionItemClicked(android.view.ActionMode m, MenuItem item) {
				return callback.onActionItemClicked(mode, item);
			}

			@Override
			public void onDestroyActionMode(android.view.ActionMode m) {
				callback.onDestroyActionMode(mode);
			}
		});
		if (started == null) {
			return null;
		}
		mode.platform = started;
		return mode;
	}
}
