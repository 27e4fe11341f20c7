// Stand-in for android.support.v7.view.ActionMode (the old support name; the androidx one extends it): hands on to a platform ActionMode.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class ActionMode {

	public interface Callback {
		boolean onCreateActionMode(ActionMode mode, Menu menu);

		boolean onPrepareActionMode(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}

	protected android.view.ActionMode platform;
	private Object tag;

	public void setTitle(CharSequence title) {
		platform.setTitle(title);
	}

	public void setTitle(int resId) {
		platform.setTitle(resId);
	}

	public void setSubtitle(CharSequence subtitle) {
		platform.setSubtitle(subtitle);
	}

	public void setCustomView(View view) {
		platform.setCustomView(view);
	}

	public void invalidate() {
		platform.invalidate();
	}

	public void finish() {
		platform.finish();
	}

	public Menu getMenu() {
		return platform.getMenu();
	}

	public MenuInflater getMenuInflater() {
		return platform.getMenuInflater();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
