package com.elmelia;

import android.app.Activity;
import android.content.Intent;

import com.jalnetor.activity.ActivityResultCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.models.RemoteFolder;

/**
 * Moves list messages to a folder of the same account that the user picks in the folders list.
 */
public class MessageMover {
	private static final int REQUEST_MOVE = 0x4d56;

	private final MdActivity activity;
	private final String email;
	private final RemoteFolder folder;

	public MessageMover(MdActivity activity, String email, RemoteFolder folder) {
		this.activity = activity;
		this.email = email;
		this.folder = folder;
	}

	public void move(final String[] uids) {
		Intent intent = FoldersScreenActivity.createPickIntent(REQUEST_MOVE, email, null, uids);
		activity.startActivityForResult(intent, REQUEST_MOVE, new ActivityResultCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK || data == null)
					return;

				String path = data.getStringExtra("Path");
				if (path != null) {
					folder.move(uids, path, new OnTaskCompleteListener() {
						@Override
						public void onTaskComplete(Packet res) {
							if (res.hasError()) {
								Track.it(res.exception);
							} else {
								activity.post(() -> activity.getActivityBus().fire(OnUidsRemoved.class).onRemoved(uids));
							}
						}
					});
				}
			}
		});
	}
}
