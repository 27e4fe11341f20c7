/*
 * Dialog that asks the user to grant access to the external SD card root. Pressing OK registers a
 * fresh subscriber and the result listener on the activity bus, then launches the request through
 * ActivityResultHandler.start. The result comes back to the listener, which hands it to
 * ActivityResultHandler.handleResult. The chosen path is saved to ExtSdPreferences and passed with
 * the constructor's tag to the ExtSdEntity, and the dialog is dismissed. Dismissal clears the
 * subscriber, the tag and the listeners, and the host activity must be a MyActivity.
 */
package com.jalnetor.filebrowser.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.activity.ActivityResultCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.callbacks.ValueCallback;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.filebrowser.entity.ExtSdEntity;
import com.jalnetor.filebrowser.preference.ExtSdPreferences;
import com.jalnetor.filebrowser.storage.access.ActivityResultHandler;
import com.jalnetor.activity.ActivityBus;
import com.elmelia.eventing.EventBus2;

public class ChooseRootExtSdToGrantPermsDialog extends AbsDialogFragment {

	private View okButton;
	private View cancelButton;
	private View imageView;

	private EventBus2 busSubscriber;
	private ActivityResultCallback activityResultListener = new ActivityResultCallback() {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only handle results of a request started by this dialog
			if (busSubscriber != null) {
				new ActivityResultHandler().handleResult(requestCode, resultCode, data, extSdPathCallback);
			}
		}
	};
	private ValueCallback<String> extSdPathCallback = new ValueCallback<String>() {
		@Override
		public void onPath(String path) {
			ExtSdPreferences.instance().setExtSdTreePath(path);

			Track.me("Dev", "OnSelectExternalStoragePathListener(%s, %s)", path, tag);
			// The tag given to the constructor is passed along with the path, so the receiver gets
			// both.
			getActivityBus().get(ExtSdEntity.class).setup(path, tag);
			dismiss();
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == cancelButton)
				dismiss();
			if (v == okButton)
				onOkClicked();
			if (v == imageView)
				onImageClicked();
		}
	};
	private Object tag;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The views are looked up here because onCreateView has inflated the layout by now.
		okButton = CommonUtils.findView(this, R.id.ok);
		cancelButton = CommonUtils.findView(this, R.id.cancel);
		imageView = CommonUtils.findView(this, R.id.image);

		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		imageView.setOnClickListener(clickListener);
	}

	/**
	 * A public no-argument constructor lets the framework recreate the fragment; the tag is then
	 * null.
	 */
	public ChooseRootExtSdToGrantPermsDialog() {
		this(null);
	}

	public ChooseRootExtSdToGrantPermsDialog(Object tag) {
		this.tag = tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fbrowse_select_ext_sd, container, false);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Once busSubscriber is null, a listener still registered on the bus skips any later
		// result because its check fails.
		busSubscriber = null;
		tag = null;

		activityResultListener = null;
		extSdPathCallback = null;
		clickListener = null;
	}

	private void onOkClicked() {
		// A new subscriber is created on each OK press, which also makes the listener's null check
		// pass.
		busSubscriber = new EventBus2();

		getActivityBus().register(busSubscriber, activityResultListener);
		new ActivityResultHandler().start(getActivity());
	}

	private void onImageClicked() {
	}

	private ActivityBus getActivityBus() {
		// The cast fails if the hosting activity is not a MyActivity.
		MyActivity ctx = (MyActivity) CommonUtils.notNull((Object) getActivity());
		return ctx.getActivityBus();
	}
}
