/*
 * List adapter that shows contacts as rows built in code by createView, each with a circular
 * avatar, a highlighted name and address, and an optional action button. Rows come from the full
 * list when unfiltered, otherwise from the ContactFilter's last published results, and
 * highlighting uses that filter's last constraint. Avatars load through a photo cache whose
 * completion callback posts notifyDataSetChanged to the handler created with the adapter. Row
 * actions either remove a stored reply entry and refilter, or pass a group's id to the
 * SelectionListener found on the account bus.
 */
package com.elmelia.autocompletion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.MultiTouchDelegate;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DensityUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.AppEventBus;
import com.elmelia.AvatarDrawables;
import com.elmelia.ItemAdapter;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.messagecompose.ReplyToStore;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.NotificationUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.MailUtils;

import java.util.HashSet;
import java.util.List;

import app.reflect.ViewBuilder;

public class ContactAdapter extends ItemAdapter implements Filterable {
	private ContactFilter filter;
	private List<ContactInfo> contacts;
	private Handler handler;
	private HashSet<Integer> selectedIds;
	private ContactPhotoCache avatarLoader;
	private boolean unfiltered;
	private EventBus2 eventBus = AppUtils.newEventBus();
	private AppEventBus accountContext;
	/**
	 * Once set through setDirty, group rows stop offering the open action; nothing here clears it
	 * again.
	 */
	private boolean dirty;

	public ContactAdapter(Context context, AppEventBus accountContext, List<ContactInfo> contacts,
			HashSet<Integer> selectedIds, boolean unfiltered, int limit, boolean includeFlag) {
		super(context);

		this.accountContext = accountContext;

		this.selectedIds = selectedIds;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.contacts = contacts;

		// The filter keeps this same list reference, so contacts removed in removeReply are gone
		// from the next refilter.
		filter = new ContactFilter(this, contacts, limit, includeFlag);

		// A Handler made with no arguments binds to the constructing thread's looper, so building
		// the adapter on the UI thread makes the posted refresh run there.
		handler = new Handler();
		avatarLoader = MailUtils.getAutocompletion(eventBus, new Runnable() {

			public void run() {
				// Posting moves the refresh onto the handler's thread, whichever thread the photo
				// loader calls back on.
				getHandler(ContactAdapter.this).post(new Runnable() {

					public void run() {
						ContactAdapter.this.notifyDataSetChanged();
					}
				});
			}
		});

		this.unfiltered = unfiltered;
	}

	static Handler getHandler(ContactAdapter contactAdapter) {
		return contactAdapter.handler;
	}

	private View inflateRow(int position, ViewGroup parent) {
		return inflater.inflate(R.layout.contact_v2, parent, false);
	}

	/**
	 * Holds one row's child views and is stored as the tag of the row root so bindView reaches
	 * them without lookups; the avatar circle is the field named separator.
	 */
	class RowViews {
		public View separator;
		public TextView title;
		public TextView subtitle;
		public ImageButton actionButton;
		public LinearLayout actions;
	}

	private void refilter() {
		// Reruns with the last published constraint, which is null before anything has been
		// published.
		filter.filter(filter.getLastConstraint());
	}

	/**
	 * Runs the filter once over the list given at construction, before the adapter is attached.
	 */
	public void load() {
		refilter();
	}

	private List<ContactInfo> getVisibleContacts() {

		// In unfiltered mode the raw list is shown and filter results are ignored; getCount,
		// getItem and getItemId all read through here, so they agree with bindView.
		return unfiltered ? contacts : filter.getResults();
	}

	private String getCurrentConstraint() {

		return unfiltered ? null : filter.getLastConstraint();
	}

	private CharSequence highlight(String value, String constraint) {

		return ContactMatcher.highlight(value, constraint);
	}

	@Override
	protected View createView(Context context, Object info, int position, ViewGroup parent) {
		RowViews views = new RowViews();

		ViewBuilder l = ViewBuilder.wrap(views.actions = new LinearLayout(context)).setTag(views);

		ViewBuilder content = ViewBuilder//
				.addChildView(l, new RelativeLayout(context))//
				.setHeightPx(DpUtils.dp(72));

		int gray = Color.GRAY;
		ShapeDrawable sd = new ShapeDrawable(new AvatarDrawables.CircleShape(gray, DpUtils.dp(20)));
		ViewBuilder.addChildView(content, views.separator = new View(context))//
				.setMarginLeft(DpUtils.dp(16))//
				.setMarginTop(DpUtils.dp(16))//
				.setWidth(DpUtils.dp(40))//
				.setHeightPx(DpUtils.dp(40))//
				.setBackground(sd).setId(R.id.avatar);

		ViewBuilder actionsBuilder = ViewBuilder.addChildView(content, new LinearLayout(context))//
				.setOrientation2(1).wrapContentDefault()//
				.addRule(RelativeLayout.CENTER_VERTICAL).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
				.setId(R.id.actions)//
				.setMarginRight(DpUtils.dp(16));

		Drawable backgroundDrawable = NotificationUtils.getIconBackground(context);

		ViewBuilder.addChildView(actionsBuilder, views.actionButton = new ImageButton(context))//
				.setId(R.id.delete).setWidth(DpUtils.dp(24))//
				.setHeightPx(DpUtils.dp(44))//
				.setBackground(backgroundDrawable);

		ViewBuilder textsBuilder1 = ViewBuilder//
				.addChildView(content, new LinearLayout(context))//
				.setOrientation2(1).fillWidthWrapHeightDefault()//
				.setMarginLeft(DpUtils.dp(72))//
				.addRule(RelativeLayout.CENTER_VERTICAL)//
				.addRuleWithValue(RelativeLayout.LEFT_OF, R.id.actions)//
				.setMarginRight(DpUtils.dp(16));

		ViewBuilder.addChildView(textsBuilder1, views.title = new TextView(context))//
				.setTextValue("Line # 1")//
				.setId(R.id.text1)//
				.setTextSizePx(DensityUtils.spToPixels(16));

		ViewBuilder.addChildView(textsBuilder1, views.subtitle = new TextView(context))//
				.setTextValue("Line # 2")//
				.setId(R.id.text2).setTextSizePx(DensityUtils.spToPixels(14));

		// Recomputed on every layout change because the area depends on the row's current size;
		// for a 400px by 144px row and a dp(56) of 112px, the button takes touches from x 288 to
		// 400 and y 0 to 144.
		final Runnable runnable = new Runnable() {

			public void run() {
				LinearLayout row = views.actions;
				MultiTouchDelegate multiTouchDelegate = new MultiTouchDelegate();
				row.setTouchDelegate(multiTouchDelegate);
				ImageButton b = views.actionButton;

				// Widen the action button's touch area to the right end of the row.
				Rect area = new Rect();
				area.left = row.getWidth() - DpUtils.dp(56);
				area.right = row.getWidth();
				area.top = 0;
				area.bottom = row.getHeight();

				multiTouchDelegate.addDelegate(area, b);
			}
		};

		views.actions.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {

				runnable.run();
			}
		});

		return l.getView();
	}

	@Override
	protected void bindView(View view, Object info, int position) {
		RowViews views = (RowViews) AppUtils.getViewTag(view);

		List<ContactInfo> visibleContacts = getVisibleContacts();
		String constraint = getCurrentConstraint();

		final ContactInfo contact = visibleContacts.get(position);

		TextView nameView = views.title;
		TextView emailView = views.subtitle;
		View actionHolder = views.actionButton;
		actionHolder.setFocusable(false);

		nameView.setText(highlight(contact.name, constraint));
		// Group rows show their account type where an address would go, without highlighting.
		if (contact.group) {
			emailView.setText(contact.accountType);
		} else {
			emailView.setText(highlight(contact.address, constraint));
		}

		Bitmap bitmap = getAvatar(contact);

		Drawable avatar = MailUtils.makeCircleDrawable(bitmap);

		AppUtils.setBackgrounds(avatar, views.separator);

		// Chosen in priority order: a row backed by a stored reply gets delete even if it is a
		// group, a group gets the open arrow only while the adapter is not dirty, and anything
		// else hides the button.
		final int action;
		if (contact.reply != null) {
			action = ACTION_DELETE;
		} else if (contact.group && !dirty) {
			action = ACTION_OPEN;
		} else {
			action = ACTION_NONE;
		}

		if (action == ACTION_NONE) {
			AppUtils.setGone(actionHolder);
		} else {
			AppUtils.showViews(actionHolder);
		}

		if (action == ACTION_DELETE) {
			if (Preferences.isDarkTheme()) {
				views.actionButton.setImageResource(R.drawable.set_a_delete_dark);
			} else {
				views.actionButton.setImageResource(R.drawable.set_a_delete);
			}
			// Set on every bind so the click acts on the contact bound now rather than one bound
			// to this row earlier.
			actionHolder.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					removeReply(contact);
				}
			});
		} else if (action == ACTION_OPEN) {
			if (Preferences.isDarkTheme()) {
				views.actionButton.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
			} else {
				views.actionButton.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
			}
			actionHolder.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					openContact(contact.id);
				}
			});
		}

		// Selection is looked up by contact id in the set handed in by the caller (the picker
		// passes its selection's set), so toggles show on the next bind.
		if (selectedIds.contains(contact.id)) {
			view.setBackgroundColor(NotificationUtils.getAccentColor(context));
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public int getCount() {
		return getVisibleContacts().size();
	}

	public Filter getFilter() {
		return filter;
	}

	public Object getItem(int position) {
		return getVisibleContacts().get(position);
	}

	public long getItemId(int position) {
		// The contact id doubles as the row id; ContactPickerDialog's item click narrows it back
		// to int to toggle selection.
		return getVisibleContacts().get(position).id;
	}

	public Bitmap getAvatar(ContactInfo info) {
		return avatarLoader.getPhoto(info, MailUtils.getContactPicture());
	}

	private static final int ACTION_NONE = 0;
	private static final int ACTION_DELETE = 1;
	private static final int ACTION_OPEN = 2;

	protected void openContact(int id) {
		// Looks up the SelectionListener on the account bus, such as the one ContactPickerDialog
		// subscribes to show a group's members.
		SelectionListener onSelect = accountContext.get(SelectionListener.class);
		onSelect.onSelected(id);
	}

	public void setDirty() {

		this.dirty = true;
	}

	protected void removeReply(final ContactInfo contact) {
		ReplyRow row = contact.reply;
		if (row == null) {
			// Only rows with a reply get the delete action, so arriving here without one breaks
			// that rule.
			throw new UnexpectedException();
		}

		// Deletes from the reply store first, then from the shared list, and refilters so the row
		// leaves the visible results.
		ReplyToStore.getInstance().removeReplyRow(row);

		this.contacts.remove(contact);
		refilter();
	}

}
