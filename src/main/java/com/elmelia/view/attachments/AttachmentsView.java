/*
 * Builds and drives the attachment picker content. createView assembles a vertical layout holding
 * the attachment list and a save-location bar, binds views and listeners, and attaches an adapter
 * that tracks the selected rows. The selected count drives the title, the save-location bar's
 * visibility and, through invalidateMenu, the host menu. The save location is read from the
 * attachment preferences and redrawn when the settings provider reports a change. OK hands the
 * selected rows and the current location to the AttachmentsListener on the event bus; subclasses
 * supply setTitle and invalidateMenu.
 */
package com.elmelia.view.attachments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.events.IntPairEvent;
import ui.AttachmentsListener;
import ui.ChooseLocationEvent;
import ui.TitleListener;
import app.reflect.ViewBuilder;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.ChangeListener3;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.messageactivity.IntCallback;
import com.elmelia.attachments.AttachmentSaveUtils;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.preferences.AttachmentLocation;
import com.elmelia.preferences.StorageLocation;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.ScrollUtils;

import java.util.List;

public abstract class AttachmentsView {

	private ActivityHost activity;
	private View rootView;

	static class ViewHolder {
		public View rootView;
		public TextView locationText;
		public ImageView locationIcon;

		public View saveLocationView;

		public LinearLayout list;
	}

	/**
	 * Filled by findViews. saveLocationView is set in createView before findViews runs, because
	 * the layout listener registered there needs it.
	 */
	private final ViewHolder holder = new ViewHolder();

	private void bindListeners() {
		// Uses the same option ids as the dialog menu: home leaves save mode, 84 enters it and 9
		// confirms the selection. Any other id is ignored.
		eventManager.subscribe(listeners, new IntCallback() {
			@Override
			public void onIntResult(int option) {
				if (option == android.R.id.home) {
					onCancel();
					return;
				} else if (option == 84) {
					onSaveModeClick();
					return;
				} else if (option == 9) {
					onOkClick();
					return;
				}
			}
		});

		eventManager.subscribe(listeners, new TitleListener() {
			@Override
			public void onTitleChanged() {
				updateTitle();
			}
		});

		// The settings change is posted to the UI thread through the activity before
		// onSettingsChanged touches any views.
		resources.subscribe(listeners, new ChangeListener3() {
			@Override
			public void onChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						onSettingsChanged();
					}
				});
			}
		});
	}

	private void bindOpenButton() {
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOverflowClick();
			}
		});
	}

	/**
	 * Created in createView. getCount, getItems, setSaveMode and commitNames all need createView
	 * to have run first.
	 */
	private MessageViewAttachmentsAdapter controller;
	private EventBus eventManager;
	private AttachmentList itemList;
	private SelectedItems set;

	@SuppressLint("WrongViewCast")
	private void findViews() {
		// The list id is set on a child in createView and the other three ids come from the
		// inflated save-location layout, so this runs only after both are added to rootView.
		holder.list = findView(R.id.attachments_list);

		holder.rootView = findView(R.id.location_overflow_button);
		holder.locationText = findView(R.id.location);
		holder.locationIcon = findView(R.id.location_icon);

		UiHelper.applyRippleBackground(holder.rootView);

		UiHelper.addLayoutListener(holder.rootView, holder.saveLocationView);
	}

	private void updateLocation() {
		String path;
		int iconRes;

		// Downloads storage shows a fixed label with a folder icon. Other storage takes label and
		// icon from the uri: a cloud uri shows its path with one of four host icons and throws on
		// any other host, and a file uri shows its path. For example, a file uri with path
		// /sdcard/Download shows that path beside a folder icon. Any storage type besides these
		// two throws.
		StorageLocation type = settings.storage;
		if (type == StorageLocation.DOWNLOADS) {
			path = Strings.keepString("Downloads");
			iconRes = com.jalnetor.commonslibrary.R.drawable.fbrowse_type_folder;
		} else if (type == StorageLocation.OTHER) {
			Uri uri = settings.uri;
			if (UriUtils.isCloud(uri)) {
				String host = uri.getHost();
				path = uri.getPath();
				if (AndroidUtils.equalsIgnoreCase(host, "dropbox")) {
					iconRes = com.jalnetor.commonslibrary.R.drawable.fbrowse_dropbox;
				} else if (AndroidUtils.equalsIgnoreCase(host, "box.com")) {
					iconRes = com.jalnetor.commonslibrary.R.drawable.fbrowse_boxcom;
				} else if (AndroidUtils.equalsIgnoreCase(host, "gdrive")) {
					iconRes = com.jalnetor.commonslibrary.R.drawable.fbrowse_gdrive;
				} else if (AndroidUtils.equalsIgnoreCase(host, "onedrive")) {
					iconRes = com.jalnetor.commonslibrary.R.drawable.fbrowse_onedrive;
				} else {
					throw new UnexpectedException(host);
				}
			} else if (UriUtils.isFile(uri)) {
				path = uri.getPath();
				iconRes = com.jalnetor.commonslibrary.R.drawable.fbrowse_type_folder;
			} else {
				if (UriUtils.isContent(uri)) {
					path = UriUtils.getContentPath(uri);
					iconRes = com.jalnetor.commonslibrary.R.drawable.fbrowse_type_folder;
				} else {
					path = uri.toString();
					iconRes = com.jalnetor.commonslibrary.R.drawable.fbrowse_type_folder;
				}
			}
		} else {
			throw new RuntimeException();
		}
		holder.locationIcon.setImageResource(iconRes);
		holder.locationText.setText(path);
	}

	private <TView extends View> TView findView(int id) {
		return AndroidUtils.findViewByIdView(rootView, id);
	}

	protected abstract void setTitle(CharSequence text);

	protected abstract void invalidateMenu();

	/**
	 * Settings provider whose change events lead to onSettingsChanged.
	 */
	private final IntPairEvent resources;

	private List<AttachmentItem> getItems() {
		return controller.getSelectedList();
	}

	private Context getContext() {
		return context;
	}

	private void showLocationMenu(View anchor) {
		List<ToolbarItem> items = AndroidUtils.newArrayList();
		// 183 and 184 are matched only in the click handler below; any other id reaching it
		// throws.
		items.add(AppUtils.newToolbarItem(183, Strings.keepString("Downloads")));
		items.add(AppUtils.newToolbarItem(184, Strings.keepString("Choose location...")));

		PopupMenus.createOverflowPopup(anchor, items, new ToolbarCallback() {
			@Override
			public void onItemClick(int which, View anchor) {
				if (which == 183) {
					// Downloads is stored directly with a null uri; picking another location is
					// delegated to whoever handles ChooseLocationEvent on the bus.
					AttachmentSaveUtils.setSaveUri(StorageLocation.DOWNLOADS, null);
				} else if (which == 184) {
					eventManager.get(ChooseLocationEvent.class).onChooseLocation();
				} else {
					throw new UnexpectedException(which);
				}
			}

			@Override
			public boolean isOverflowEnabled() {
				return false;
			}
		});
	}

	private AttachmentLocation settings;
	private Context context;

	private AttachmentsView(Context context, EventBus eventManager, AttachmentList itemList, SelectedItems set) {
		resources = AndroidUtils.getSettingsProvider();
		listeners = new EventBus2();

		this.context = context;
		this.eventManager = eventManager;
		this.itemList = itemList;
		this.set = set;
		// The context must also be an ActivityHost; otherwise this cast throws ClassCastException
		// when the view is constructed.
		this.activity = (ActivityHost) context;
	}

	public AttachmentsView(Context context, AttachmentsDialog.DialogArgs args) {
		this(context, args.eventManager, args.view, args.set);
	}

	private EventBus2 listeners;

	protected void onSettingsChanged() {
		AttachmentLocation newSettings = AttachmentSaveUtils.getPreferences();

		// Only a real change redraws the location and copies each row's label into its
		// attachment's displayName, followed by a full adapter refresh.
		boolean isChanged = AndroidUtils.notEqual(settings, newSettings);
		settings = newSettings;

		if (isChanged) {
			updateLocation();
		}

		if (isChanged) {
			commitNames(itemList);
		}
	}

	private void commitNames(AttachmentList items) {
		for (AttachmentItem item : items) {
			// Covers every row in itemList, not only the selected ones.
			item.attachment.displayName = item.label;
		}
		controller.refreshAll();
	}

	private void setSaveMode(boolean isActive) {
		// Save mode is all-or-nothing: entering it selects every row, and cancelling clears the
		// selection.
		controller.selectAll(isActive);
	}

	public View createView() {
		Context context = getContext();

		// Read before building views, because updateLocation at the end of this method uses it.
		settings = AttachmentSaveUtils.getPreferences();

		LinearLayout root = new LinearLayout(context);
		rootView = root;
		ViewBuilder builder = ViewBuilder.wrap(root).setOrientation2(LinearLayout.VERTICAL);

		{
			LinearLayout list = new LinearLayout(context);
			ViewBuilder.addChildView(builder, list).fillWidthWrapHeightDefault().setOrientation2(LinearLayout.VERTICAL).setId(R.id.attachments_list);
		}

		{
			holder.saveLocationView = AndroidUtils.inflateView(context, R.layout.attachments_save_location, null, false);
			ViewBuilder.addChildView(builder, holder.saveLocationView).fillWidthWrapHeightDefault().setMarginBottom(AppUtils.failureCount);
		}

		// Order matters here. findViews needs the children added above, bindOpenButton needs the
		// button it finds, and the adapter fills the holder.list it locates.
		findViews();

		bindOpenButton();

		bindListeners();

		controller = new MessageViewAttachmentsAdapter(getContext(), eventManager, set, holder.list);
		controller.setData(itemList);

		// Title and location are set only after the adapter has data, because updateTitle reads
		// the selected count from it.
		updateTitle();
		updateLocation();

		return root;
	}

	public int getCount() {
		return controller.getSelectedCount();
	}

	protected void onOverflowClick() {
		showLocationMenu(holder.rootView);
	}

	protected void onCancel() {
		setSaveMode(false);
	}

	public void onOkClick() {
		List<AttachmentItem> items = getItems();
		// Sends the current selection with the settings captured in createView or at the last
		// settings change.
		eventManager.get(AttachmentsListener.class).onAttachmentsSelected(items, settings);
	}

	protected void onSaveModeClick() {
		setSaveMode(true);
	}

	protected void updateTitle() {
		int length = getCount();
		// For example, three selected rows give the title "3" and show the location bar. Zero rows
		// give the default attachments title and make the bar invisible.
		if (length > 0) {
			setTitle("" + length);
		} else {
			setTitle(Strings.getAttachmentsTitle());
		}

		if (length > 0) {
			AndroidUtils.showViews(holder.saveLocationView);
		} else {
			AndroidUtils.setInvisible(holder.saveLocationView);
		}

		// Lets the host rebuild its menu, so the OK button's enabled state follows the count.
		invalidateMenu();
	}

	/**
	 * Scrolls the enclosing ScrollView to the attachments container.
	 */
	public void scrollToEnd() {
		LinearLayout vView = controller.getContainer();

		// Does nothing when the container has no enclosing ScrollView; otherwise it scrolls to the
		// container with a -48 dp offset.
		ScrollView scrollView = AppUtils.findAncestor(vView, ScrollView.class);
		if (scrollView != null) {
			ScrollUtils.scrollToView(scrollView, vView, -DpUtils.toPixels(48));
		}
	}

	protected void runOnUi(Runnable runnable) {
		activity.post(runnable);
	}

}
