package com.elmelia.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalnetor.activity.FragmentBus;
import com.elmelia.MdFragment;
import com.elmelia.Strings;
import com.elmelia.activity.menu.actions.MessageActionsListener;
import com.elmelia.models.RemoteFolder;

/**
 * Offers to set or clear the flag of the shown messages; the choice goes to the screen's own Set flag
 * and Clear flag (the server, the flag icon and the list).
 */
public class FlagActions {
	private final MdFragment fragment;

	public FlagActions(MdFragment fragment, String accountEmail, RemoteFolder folder, FragmentBus bus) {
		this.fragment = fragment;
	}

	public void showOptions(final String[] uids) {
		CharSequence[] items = new CharSequence[] { Strings.setFlagTitle(), Strings.clearFlagTitle() };
		new AlertDialog.Builder(fragment.getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// As the menu's Set flag: no selected uids stand for the shown message (isTargeted).
				fragment.getAppBus().get(MessageActionsListener.class).onSetFlag(new String[0], which == 0);
			}
		}).show();
	}

	/**
	 * The options are shown in a dialog, so no result of another screen is awaited.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
