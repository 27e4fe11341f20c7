/*
 * Drives draft saving for a compose activity. The timer fires a CompletionCallback on the bus, and
 * the registered listener posts a save onto the activity. The save then loads the current draft
 * and hands it to the persister only if its version differs from the last saved one. The disabled
 * flag and the autoSaveDrafts preference gate timer and request saves. Closing either saves and
 * wakes the uploader, or deletes the draft and finishes the activity.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.AppEventBus;
import com.elmelia.activity.ErrorReporter;
import com.elmelia.activity.MdActivity;
import com.elmelia.background.Task;
import com.elmelia.drafts.DraftEditing;
import com.elmelia.drafts.DraftsTrace;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

public class DraftSaver {
	private ComposeState2 callbacks;
	private DraftPersister persister;
	private MdActivity activity;
	private AppEventBus container;
	private AutoSaveTimer autoSaveTimer;
	private EventBus2 eventRegistry = new EventBus2();
	/**
	 * Once set, it is never cleared here, so timer and request saves stop for good. saveNow still
	 * saves.
	 */
	private boolean disabled;
	private ErrorReporter errorReporter;
	/**
	 * Starts at 0. A save is queued only when the loaded draft's version differs from this value.
	 */
	private int savedVersion;
	private SignerSource draftSource;

	public DraftSaver(ComposeState2 callbacks, AppEventBus container, MdActivity activity, AttachmentList attachmentList, DraftPersister persister,
			SignerSource draftSource, ErrorReporter errorReporter) {
		this.callbacks = callbacks;
		this.container = container;
		this.activity = activity;
		this.persister = persister;
		this.draftSource = draftSource;
		this.errorReporter = errorReporter;

		autoSaveTimer = new AutoSaveTimer(container);
		registerListener();
		// The listener is registered before the timer can fire, so no tick goes unheard.
		startAutoSaveIfEnabled();
	}

	private void saveIfEnabled() {
		if (!isAutoSaveEnabled()) {
			return;
		}

		saveDraft2(false);
	}

	@SuppressWarnings("unchecked")
	private void registerListener() {
		container.<CompletionCallback> addListener(eventRegistry, new CompletionCallback() {
			@Override
			public void onCompleted() {
				saveWhenActivityReady();
			}
		});
	}

	private void cancelAutoSave() {
		autoSaveTimer.cancel();
	}

	private void flushPersister() {
		try {
			persister.deleteDraft();
		} catch (Exception e) {
			errorReporter.showException(e);
		}
	}

	private void finishActivity() {
		activity.finish();
	}

	private void saveWhenActivityReady() {
		// Without an activity the save runs at once on the calling thread, which is the timer
		// thread for timer ticks.
		if (activity == null) {
			saveIfEnabled();
			return;
		}

		// Defers the save to the activity's message queue, so the enabled check runs when the
		// posted task runs, not when the tick arrived.
		activity.post(new Runnable() {
			@Override
			public void run() {
				saveIfEnabled();
			}
		});
	}

	private void saveDraft2(boolean saveOnClose) {
		try {
			DraftsTrace.trace("saveDraft");

			Track.me("Delay", "saveDraft(saveOnClose = %s)", saveOnClose);

			MessageDraft message = draftSource.loadSigners();
			// Unchanged drafts are skipped. The version is recorded before the async save
			// completes.
			if (savedVersion != message.version) {
				savedVersion = message.version;
				persister.saveAsync(message);
			}
			if (saveOnClose) {
				wakeupDraftsUploader();
			}
		} catch (Exception e) {
			errorReporter.showException(e);
		}
	}

	private boolean isAutoSaveEnabled() {
		if (disabled) {
			return false;
		}
		// Read on every check, so the preference can stop later saves. The timer itself starts
		// only when the object is constructed.
		return Preferences.getCopy().autoSaveDrafts;
	}

	private void startAutoSaveIfEnabled() {
		if (!isAutoSaveEnabled()) {
			return;
		}

		autoSaveTimer.start();
	}

	private void wakeupDraftsUploader() {
		DraftsTrace.trace("wakeupDraftsUploaderInBackground");

		AppUtils.schedule(new Task() {
			@Override
			public void execute() {
				DraftsTrace.trace("wakeupDraftsUploaderInBackground, wakeUp");
				// Editing is marked as stopped before the upload is triggered, both on the
				// background task.
				DraftEditing.stopEditing(persister.getDraftId());
				DraftsUploader uploader = DependencyLocator.getInstance3(DraftsUploader.class);
				uploader.triggerUpload();
			}
		});
	}

	public void stopAutoSave() {
		cancelAutoSave();
	}

	public void onClose() {
		// Disables first so a save already posted to the activity finds auto-save off, then
		// deletes the draft and finishes.
		disabled = true;
		cancelAutoSave();
		flushPersister();
		finishActivity();
	}

	public void onSaveRequest() {
		saveIfEnabled();
	}

	public void disableAutoSave() {
		disabled = true;
	}

	public void saveNow() {
		saveDraft2(false);
	}

	public void saveOnClose() {
		// Stops timer saves before the final save. That save ignores the disabled flag and then
		// wakes the uploader.
		disabled = true;
		cancelAutoSave();
		saveDraft2(true);
	}
}
