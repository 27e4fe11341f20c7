/*
 * Binds each attachment of an AttachmentList to a compose_attachment row showing its name and
 * size, read from the content uri, and its copy progress, taken from presenter.spanState. Ticking
 * a row sets the attachment's enabled flag, refreshes the list, and starts or pauses its copy
 * through spanState. Progress arrives through a Runnable registered with spanState, and the
 * Runnable hands its view changes to the activity through runOnUi. An error from reading the uri
 * is stored in DraftErrorMap under the attachment's databaseId, and the row's error button opens
 * it in a dialog.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.SizeFormat;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriInfoUtils;
import com.elmelia.NotificationUtils;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.attachmentcomponent.AttachmentOpener;
import com.elmelia.drafts.DraftErrorMap;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.library.R;
import com.elmelia.mail.MailTypes;
import com.elmelia.models.Attachment2;
import com.elmelia.utils.AppUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Adapter for compose attachments. Each checkbox mirrors Attachment2.enabled and drives
 * select/deselect on spanState.
 */
public class AttachmentListAdapter extends BaseAdapter {
	/**
	 * Records which ErrorContext objects already got the "M010" prefix, so each is prefixed only
	 * once however often its dialog opens; weak keys let a context be collected once nothing else
	 * holds it.
	 */
	private static final Set<ErrorContext> prefixedErrors = Collections.newSetFromMap(new WeakHashMap<ErrorContext, Boolean>());
	private ComposeState2 presenter;
	private MessageListTheme.HeaderTheme colors;
	private AttachmentList attachments;
	private MdActivity activity;
	private LayoutInflater inflater;

	public AttachmentListAdapter(ComposeState2 presenter, MdActivity activity, AttachmentList attachments) {
		super();
		this.presenter = presenter;
		this.activity = activity;
		this.attachments = attachments;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		colors = MessageListTheme.getHeaderTheme(activity);
	}

	/**
	 * Static accessors that the anonymous listeners below use to reach this adapter's fields and
	 * methods.
	 */
	static MdActivity getActivityOf(AttachmentListAdapter adapter) {
		return adapter.activity;
	}

	static AttachmentList getAttachmentsOf(AttachmentListAdapter adapter) {
		return adapter.attachments;
	}

	static ComposeState2 getPresenterOf(AttachmentListAdapter adapter) {
		return adapter.presenter;
	}

	static AttachmentListAdapter selfOf(AttachmentListAdapter adapter) {
		return adapter.self();
	}

	static void openAttachmentOf(AttachmentListAdapter adapter, Attachment2 attachment) {
		adapter.openAttachment(attachment);
	}

	static void updateTextColorOf(AttachmentListAdapter adapter, CheckBox checkBox, TextView nameText) {
		adapter.updateTextColor(checkBox, nameText);
	}

	private AttachmentListAdapter self() {
		return this;
	}

	private void openAttachment(Attachment2 attachment) {
		showAttachment(attachment);
	}

	/**
	 * The menu always has Open, and has Resize only for image content types; the callback
	 * dispatches on the same numeric ids given here.
	 */
	private void showPopupMenu(View anchorView, final Attachment2 attachment) {
		List<ToolbarItem> items = AndroidUtils.newArrayList();

		{
			ToolbarItem item = AppUtils.newToolbarItem(181, Strings.keepString("Open"));
			items.add(item);
		}

		if (MailTypes.isImage(attachment.contentType)) {
			ToolbarItem item = AppUtils.newToolbarItem(180, Strings.keepString("Resize"));
			items.add(item);
		}

		ToolbarCallback callback = new ToolbarCallback() {
			@Override
			public void onItemClick(int id, View anchorView) {
				if (id == 181) {
					openAttachmentOf(AttachmentListAdapter.this, attachment);
				} else if (id == 180) {
					ImageResizer.chooseImageSize(getActivityOf(AttachmentListAdapter.this), selfOf(AttachmentListAdapter.this), attachment);
				} else {
					// Only the two ids added above are offered, so any other id throws.
					throw new UnexpectedException(id);
				}
			}

			@Override
			public boolean isOverflowEnabled() {
				return false;
			}
		};

		PopupMenus.createOverflowPopup(anchorView, items, callback);
	}

	/**
	 * A checked row's name uses the theme's divider color and an unchecked one its border color;
	 * it runs on bind and again after each checkbox click.
	 */
	private void updateTextColor(CheckBox checkBox, TextView nameText) {
		if (checkBox.isChecked()) {
			nameText.setTextColor(colors.dividerColor);
		} else {
			nameText.setTextColor(colors.borderColor);
		}
	}

	@Override
	public int getCount() {
		return attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return attachments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Attachment2 attachment = attachments.get(position);

		Uri uri = Uri.parse(attachment.contentUri);
		UriInfo attachmentInfo = null;
		String fileName = attachment.fileName;
		long size = 0;

		// An explicit attachment.fileName wins over the name the uri reports; the size always
		// comes from the uri.
		try {
			attachmentInfo = UriInfoUtils.getInfo(uri);

			if (fileName == null) {
				fileName = attachmentInfo.name;
			}
			size = attachmentInfo.size;
		} catch (SecurityException e) {
			if (AndroidUtils.isNotEmptyString(fileName)) {
				fileName += "\n" + e.getMessage();
			} else {
				fileName = e.getMessage();
			}
			size = 0;

			ErrorContext error = new ErrorContext(e);
			AppUtils.prefixErrorDescription(error, "M014");
			DraftErrorMap.putError(attachment.databaseId, error);
		}

		View result = AppUtils.inflateView(convertView, parent, inflater, R.layout.compose_attachment);

		final CheckBox checkBox = (CheckBox) AndroidUtils.findViewByIdView(result, R.id.check);
		final TextView nameText = (TextView) AndroidUtils.findViewByIdView(result, R.id.name);
		final TextView sizeText = (TextView) AndroidUtils.findViewByIdView(result, R.id.size);
		final View error_button = (ImageButton) AndroidUtils.findViewByIdView(result, R.id.error_button);
		final ProgressBar progress = (ProgressBar) AndroidUtils.findViewByIdView(result, R.id.progress);
		progress.setMax(100);
		final TextView error = (TextView) AndroidUtils.findViewByIdView(result, R.id.error);
		View overflowButton = AndroidUtils.findViewByIdView(result, R.id.overflow_button);
		NotificationUtils.applyRippleBackground(overflowButton);

		// With no copy progress recorded, the bar and error text start hidden; otherwise
		// showProgress decides their visibility.
		if (presenter.spanState.getCopyProgress(attachment) == null) {
			AndroidUtils.setGone(progress);
			AndroidUtils.setGone(error);
		}

		// Reads the current copy state from spanState. It runs once during binding and again
		// whenever spanState calls the registered callback, and it returns early when no state
		// exists yet.
		final Runnable showProgress = new Runnable() {
			@Override
			public void run() {
				final SaveResult result = presenter.spanState.getCopyProgress(attachment);
				if (result == null) {
					return;
				}

				runOnUi(new Runnable() {
					@Override
					public void run() {
						// A successful result makes the bar indeterminate; otherwise the bar shows
						// result.count as a percentage of 100.
						progress.setIndeterminate(result.success);
						if (!result.success) {
							progress.setProgress(result.count);
						}

						// Only checked rows show progress or errors. For example, count 40 keeps
						// the bar visible and count 100 hides it, and an error summary appears
						// whenever result.error is set. Unchecked rows hide both.
						if (checkBox.isChecked()) {
							if (result.count == 100) {
								AndroidUtils.setGone(progress);
							} else {
								AndroidUtils.showViews(progress);
							}

							if (result.error != null) {
								AndroidUtils.showViews(error);
								error.setText(ThrowableUtils.getSummary(result.error));
							} else {
								AndroidUtils.setGone(error);
							}
						} else {
							AndroidUtils.setGone(progress);
							AndroidUtils.setGone(error);
						}
					}
				});
			}
		};

		{
			// The value returned by register is stored in the row's tag1. showProgress then runs
			// once so the row shows the current state without waiting for a callback.
			result.setTag(com.jalnetor.commonslibrary.R.id.tag1, presenter.spanState.register(showProgress));
			showProgress.run();
		}

		sizeText.setTextColor(colors.pressedColor);

		nameText.setText(fileName);

		// The percentage suffix is added only when attachment.progress is not -1; for example,
		// progress 42 appends " (42%)" to the formatted size.
		if (size != -1) {
			String sizeString = SizeFormat.format(size);
			if (attachment.progress != -1) {
				sizeString += String.format(" (%s%%)", attachment.progress);
			}
			sizeText.setText(sizeString);
		} else {
			sizeText.setText("");
		}

		checkBox.setChecked(attachment.enabled);
		updateTextColor(checkBox, nameText);

		// Read after the uri lookup above, so an error recorded earlier in this same call already
		// shows the button.
		final ErrorContext finalError = DraftErrorMap.getError(attachment.databaseId);

		if (finalError != null) {
			error_button.setVisibility(View.VISIBLE);
			error_button.setFocusable(false);
		} else {
			error_button.setVisibility(View.GONE);
		}

		overflowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu(v, attachment);
			}
		});

		// A click recolors the name, writes the new state into the AttachmentList and calls
		// notifyDataSetChanged, which rebinds the visible rows. It then starts or pauses the copy,
		// and shows or hides the bar at once instead of waiting for a progress callback.
		checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateTextColor(checkBox, nameText);

				getAttachmentsOf(AttachmentListAdapter.this).setSelected(position, checkBox.isChecked());
				notifyDataSetChanged();

				if (checkBox.isChecked()) {
					getPresenterOf(AttachmentListAdapter.this).spanState.startCopy(attachment);
				} else {
					getPresenterOf(AttachmentListAdapter.this).spanState.pauseCopy(attachment);
				}

				if (checkBox.isChecked()) {
					AndroidUtils.showViews(progress);
				} else {
					AndroidUtils.setGone(progress);
				}
			}
		});

		// Tapping the name or the size opens the attachment, as the Open menu item does.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAttachment(attachment);
			}
		};

		nameText.setOnClickListener(listener);
		sizeText.setOnClickListener(listener);

		error_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set.add returns true only on first insertion, so the prefix is applied once per
				// ErrorContext.
				if (prefixedErrors.add(finalError)) {
					AppUtils.prefixErrorDescription(finalError, "M010");
				}
				ErrorDialogs.showError(result.getContext(), finalError);
			}
		});

		return result;
	}

	/**
	 * Protected hooks, so a subclass can change how attachments are opened and how Runnables are
	 * posted to the activity.
	 */
	protected void showAttachment(Attachment2 attachment) {
		AttachmentOpener attachmentViewer = new AttachmentOpener(activity, activity);
		attachmentViewer.openAttachment(attachment);
	}

	protected void runOnUi(Runnable r) {
		activity.postToUi(r);
	}
}
