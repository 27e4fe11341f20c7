// Stand-in for android.support.v4.app.FragmentActivity (the old support name; the androidx one extends it): an Activity that hosts fragments through the platform FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}

	public void supportInvalidateOptionsMenu() {
		invalidateOptionsMenu();
	}
}
