// Stand-in for androidx.core.view.MenuItemCompat: the platform MenuItem calls.
package androidx.core.view;

import android.view.MenuItem;
import android.view.View;

public class MenuItemCompat {

	public static View getActionView(MenuItem item) {
		return item.getActionView();
	}

	public static MenuItem setActionView(MenuItem item, View view) {
		return item.setActionView(view);
	}
}
