package com.elmelia.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalnetor.activity.FragmentBus;
import com.elmelia.Packet;
import com.elmelia.Strings;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.models.RemoteFolder;
import com.jalnetor.commons.diagnostic.Track;

/**
 * Offers to set or clear the flag of the shown messages.
 */
public class FlagActions {
	private final Fragment fragment;
	private final RemoteFolder folder;

	public FlagActions(Fragment fragment, String accountEmail, RemoteFolder folder, FragmentBus bus) {
		this.fragment = fragment;
		this.folder = folder;
	}

	public void showOptions(final String[] uids) {
		CharSequence[] items = new CharSequence[] { Strings.setFlagTitle(), Strings.clearFlagTitle() };
		new AlertDialog.Builder(fragment.getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setFlagged(uids, which == 0);
			}
		}).show();
	}

	private void setFlagged(String[] uids, boolean value) {
		folder.setFlagged(uids, value, new OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(Packet res) {
				if (res.hasError()) {
					Track.it(res.exception);
				}
			}
		});
	}

	/**
	 * The options are shown in a dialog, so no result of another screen is awaited.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
