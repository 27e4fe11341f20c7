package com.elmelia.activity;

import android.content.Context;

import com.elmelia.library.R;

/**
 * Opens the release notes, shown by the library's release notes screen.
 */
public class ReleaseNotesActivity {

	public static void start(Context context) {
		com.jalnetor.about.ReleaseNotesActivity.launch(context, R.raw.release_notes);
	}
}
