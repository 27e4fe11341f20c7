// Stand-in for android.support.v4.app.FragmentManager (the old support name; the androidx one extends it): hands on to the platform FragmentManager.
package android.support.v4.app;

import androidx.fragment.app.FragmentTransaction;

public class FragmentManager {
	public final android.app.FragmentManager platform;

	protected FragmentManager(android.app.FragmentManager platform) {
		this.platform = platform;
	}


	public FragmentTransaction beginTransaction() {
		return FragmentTransaction.of(platform.beginTransaction());
	}

	@SuppressWarnings("unchecked")
	public <T extends android.app.Fragment> T findFragmentById(int id) {
		return (T) platform.findFragmentById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends android.app.Fragment> T findFragmentByTag(String tag) {
		return (T) platform.findFragmentByTag(tag);
	}

	public boolean executePendingTransactions() {
		return platform.executePendingTransactions();
	}

	public void popBackStack() {
		platform.popBackStack();
	}
}
