package com.elmelia.activity.messageslist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.elmelia.DiagnosticsReport;

/**
 * The developer menu's debug dialog: shows the diagnostics report (accounts, rules) as text.
 */
public class DebugDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String report = new DiagnosticsReport().buildReport();
		return new AlertDialog.Builder(getActivity())
				.setTitle("Debug")
				.setMessage(report)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
