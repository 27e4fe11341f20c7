/*
 * Runs a message move from outside an activity, for the account and message ids passed in the
 * start intent. start packs the email and ids into a new-task intent. onCreate reads them back,
 * builds a MessageActions model and a MoveMessagesAction over a fresh EventBus, and either
 * finishes at once or starts the move. When the mover's activity returns, onActivityResult hands
 * the result to the mover unless it was cancelled, and finishes either way.
 */
package com.elmelia.widgethost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.IntentExtras;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.eventing.EventBus;
import com.elmelia.models.MessageActions;
import com.elmelia.move.MoveMessagesAction;
import com.elmelia.utils.AppUtils;

public class WidgetEdgetMoveActivity extends MdActivity {
	private MoveArgs args = new MoveArgs();

    private EventBus eventManager;
	private MessageActions model;
	private MoveMessagesAction mover;

	private void initLifecycle() {
	}

	private boolean isReadOnly() {
		return false;
	}	
	
	private void readArgs() {
		Intent intent = getIntent();
		args.email = intent.getStringExtra("Email");
		args.uids = intent.getStringArrayExtra("Uids");
		args.uids = (String[]) IntentExtras.get(intent, "Uids");
	}

	public static void start(String email, String[] uids) {
		Context context = AppUtils.getContext();
		Intent intent = new Intent(context, WidgetEdgetMoveActivity.class);
		// The new-task flag lets startActivity be called from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("Email", email);
		intent.putExtra("Uids", uids);
		IntentExtras.put(intent, "Uids", uids);

		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result skips the mover entirely and just closes this activity.
		if (resultCode == RESULT_CANCELED) {
			finish();
			return;
		}

		mover.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		readArgs();
		eventManager = new EventBus();

		model = new MessageActions(args.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", Strings.getDefault(), false, isReadOnly());
		mover = new MoveMessagesAction(this, args.email, model, eventManager);
		
		initLifecycle();
		// No ids means nothing to move; otherwise only the first id's tracking is checked, and if
		// it is gone the move is logged and abandoned.
		if (AndroidUtils.isEmptyArray(args.uids)) {
			finish();
		} else if (TrackingOperations.getTracking(AndroidUtils.firstElement(args.uids)) == null) {
			Track.me("Warning", "Widget move failed. Row tracking is lost.");
			finish();
		} else {
			mover.move(args.uids, false, false);
		}
	}

	private static class MoveArgs {
		public String email;
		public String[] uids;
	}
}
