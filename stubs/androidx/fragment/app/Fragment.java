// Stand-in for androidx.fragment.app.Fragment: the platform Fragment, hosted by the platform FragmentManager.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {

	public final FragmentActivity requireActivity() {
		return (FragmentActivity) getActivity();
	}

	public final FragmentManager getSupportFragmentManager() {
		return FragmentManager.of(getFragmentManager());
	}

	public final FragmentManager getChildSupportFragmentManager() {
		return FragmentManager.of(getChildFragmentManager());
	}
}
