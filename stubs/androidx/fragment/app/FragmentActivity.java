// Stand-in for androidx.fragment.app.FragmentActivity: an Activity that hosts fragments through the platform FragmentManager.
package androidx.fragment.app;

public class FragmentActivity extends android.support.v4.app.FragmentActivity {

	@Override
	public FragmentManager getSupportFragmentManager() {
		return FragmentManager.of(getFragmentManager());
	}
}
