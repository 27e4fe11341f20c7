// Stand-in for fr.castorflex.android.smoothprogressbar.R_ (the resource-id holder of SmoothProgressBar, not served): nothing in this build draws that library's resources, so there are no ids to link.
package fr.castorflex.android.smoothprogressbar;

public final class R_ {

	private R_() {
	}
}
