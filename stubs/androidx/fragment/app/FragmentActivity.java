// Stand-in for androidx.fragment.app.FragmentActivity: an Activity that hosts fragments through the platform
// FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	public FragmentManager getSupportFragmentManager() {
		return FragmentManager.of(getFragmentManager());
	}

	public void supportInvalidateOptionsMenu() {
		invalidateOptionsMenu();
	}
}
