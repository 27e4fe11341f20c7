/*
 * Hosts a MessageFragment in R.id.details. launch stores the uid in the static currentUid and
 * starts this activity in a new task, with the message's identity and list position as extras.
 * onCreate copies the intent's action and data into those extras and, only on first creation,
 * passes them as the fragment's arguments; after a restore the fragment manager keeps the existing
 * fragment. initLifecycle ties memory tracing and close events to this activity, and the options
 * menu is built from the details fragment.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.callbacks.CloseListener;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Checks;
import com.elmelia.ClassCallback;
import com.elmelia.MemoryTrace;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import app.menu.MenuPopulator;

public class MessageActivity extends MdActivity {
	/**
	 * Static and written by launch, so it holds the uid from the most recent launch across all
	 * instances.
	 */
	public static String currentUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLifecycle();

		setContentView(R.layout.message_activity);

		Intent i = getIntent();
		// Action and data are copied into the extras because the fragment receives only the extras
		// bundle as its arguments.
		i.putExtra("Action", i.getAction());
		i.putExtra("Data", i.getData());

		// during the initial set up, create the fragment
		if (savedInstanceState == null) {
			Fragment mf = new MessageFragment();
			Bundle extras = i.getExtras();
			String messageUid = extras.getString("Uid");

			if (AndroidUtils.equal(messageUid, currentUid)) {
				extras.putString("Uid", currentUid);
			}

			mf.setArguments(extras);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.details, mf).setTransition(
					FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
		} else {
			MessageFragment messageFragment = (MessageFragment) getSupportFragmentManager()
					.findFragmentById(R.id.details);
		}
	}

	private void initLifecycle() {
		// Each class reported to the store is traced against this activity, and a close event
		// finishes it.
		store.register(events, new ClassCallback() {
			@Override
			public void accept(Class<?> _class) {
				MemoryTrace.traceObject(MessageActivity.this, _class);
			}
		});

		lifecycle.register(events, new CloseListener() {
			@Override
			public void onClose() {
				MessageActivity.this.finish();
			}
		});
	}

	private Fragment getDetailsFragment() {
		Fragment fragmentById = getSupportFragmentManager().findFragmentById(
				R.id.details);
		return fragmentById;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The details fragment is cast to MessageFragment, so the menu can only be built while
		// that fragment is in R.id.details.
		MenuPopulator.populateMessageMenu(menu,
				(MessageFragment) getDetailsFragment());
		return super.onCreateOptionsMenu(menu);
	}

	public static void launch(Context context, String email, String path,
			String name, String uid, boolean isflagged, int size, int msgNo,
			int messagesCount) {

		// path is checked before currentUid is changed or any intent is built.
		Checks.checkNotNull(path);

		currentUid = uid;
		Intent i = new Intent(context, MessageActivity.class);
		i.putExtra("Email", email);
		i.putExtra("Path", path);
		i.putExtra("Name", name);
		i.putExtra("OpenMessage", true);
		i.putExtra("Uid", uid);
		i.putExtra("MsgNo", msgNo);
		i.putExtra("MessagesCount", messagesCount);
		i.putExtra("IsFlagged", isflagged);
		i.putExtra("Size", size);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);

		Track.it("start, Msgno = " + msgNo, "Next");
	}
}
