package com.elmelia;

import androidx.fragment.app.ListFragment;

/**
 * The base of the app's list fragments.
 */
public class DiagnosticListFragment extends ListFragment {
}
