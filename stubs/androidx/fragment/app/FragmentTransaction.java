// Stand-in for androidx.fragment.app.FragmentTransaction: hands on to the platform FragmentTransaction.
package androidx.fragment.app;

public class FragmentTransaction {
	public static final int TRANSIT_NONE = android.app.FragmentTransaction.TRANSIT_NONE;
	public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
	public static final int TRANSIT_FRAGMENT_CLOSE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE;
	public static final int TRANSIT_FRAGMENT_FADE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE;
	private final android.app.FragmentTransaction platform;

	FragmentTransaction(android.app.FragmentTransaction platform) {
		this.platform = platform;
	}

	public static FragmentTransaction of(android.app.FragmentTransaction platform) {
		return new FragmentTransaction(platform);
	}

	public FragmentTransaction add(android.app.Fragment fragment, String tag) {
		platform.add(fragment, tag);
		return this;
	}

	public FragmentTransaction add(int containerViewId, android.app.Fragment fragment) {
		platform.add(containerViewId, fragment);
		return this;
	}

	public FragmentTransaction add(int containerViewId, android.app.Fragment fragment, String tag) {
		platform.add(containerViewId, fragment, tag);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, android.app.Fragment fragment) {
		platform.replace(containerViewId, fragment);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, android.app.Fragment fragment, String tag) {
		platform.replace(containerViewId, fragment, tag);
		return this;
	}

	public FragmentTransaction remove(android.app.Fragment fragment) {
		platform.remove(fragment);
		return this;
	}

	public FragmentTransaction show(android.app.Fragment fragment) {
		platform.show(fragment);
		return this;
	}

	public FragmentTransaction hide(android.app.Fragment fragment) {
		platform.hide(fragment);
		return this;
	}

	public FragmentTransaction attach(android.app.Fragment fragment) {
		platform.attach(fragment);
		return this;
	}

	public FragmentTransaction detach(android.app.Fragment fragment) {
		platform.detach(fragment);
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		platform.addToBackStack(name);
		return this;
	}

	public FragmentTransaction setTransition(int transit) {
		platform.setTransition(transit);
		return this;
	}

	public int commit() {
		return platform.commit();
	}

	public int commitAllowingStateLoss() {
		return platform.commitAllowingStateLoss();
	}

	public void commitNowAllowingStateLoss() {
		platform.commitNowAllowingStateLoss();
	}
}
