// Stand-in for androidx.fragment.app.FragmentManager: hands on to the platform FragmentManager.
package androidx.fragment.app;

public class FragmentManager {
	final android.app.FragmentManager platform;

	FragmentManager(android.app.FragmentManager platform) {
		this.platform = platform;
	}

	static FragmentManager of(android.app.FragmentManager platform) {
		return platform == null ? null : new FragmentManager(platform);
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(platform.beginTransaction());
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
