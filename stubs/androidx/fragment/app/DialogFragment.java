// Stand-in for androidx.fragment.app.DialogFragment: the platform DialogFragment, shown through the
// androidx FragmentManager stand-in.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {

	public void show(FragmentManager manager, String tag) {
		super.show(manager.platform, tag);
	}

	public final FragmentActivity requireActivity() {
		return (FragmentActivity) getActivity();
	}
}
