// Stand-in for androidx.fragment.app.FragmentManager: hands on to the platform FragmentManager.
package androidx.fragment.app;

public class FragmentManager extends android.support.v4.app.FragmentManager {

	FragmentManager(android.app.FragmentManager platform) {
		super(platform);
	}

	static FragmentManager of(android.app.FragmentManager platform) {
		return platform == null ? null : new FragmentManager(platform);
	}
}
