package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.reflect.ViewBuilder;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.DrawableCache;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.Utils;
import com.elmelia.views.AvatarView;

/**
 * Holds the views of one message list row, looked up once per row view so later binding does not
 * search the view tree again.
 */
public class MessageListItemHolder {
	private View rootView;

	public View divider;

	public TextView counter;
	public TextView subject;
	public TextView snippet;
	public TextView spamLabel;

	public ImageView lockIcon;
	public ImageView icon2;
	public ImageView icon3;
	public ImageView importanceIcon;
	public ImageView delayIcon;
	public ImageView icon4;
	public TextView headerDay;
	public TextView headerDate;
	public TextView sender;
	public TextView time;
	public View container;
	public View header;
	public View colorMark1;
	public View colorMark2;
	public CheckBox checkBox;
	public View checkBoxContainer;
	public ImageButton errorButton;
	public AvatarView avatarLeft;
	public AvatarView avatarRight;
	public View checkboxContainerLeft;
	public CheckBox checkBoxLeft;
	public View checkboxContainerRight;
	public CheckBox checkBoxRight;

	public android.view.View activeCheckboxContainer;

	public Checkable activeCheckable;

	public ImageView answeredIcon;
	public ImageView importantIcon;
	public ImageView seenIcon;
	public Checkable checkbox;
	public View checkboxArea;

	/**
	 * initViews must run first because it assigns the image views that the icon calls below fill.
	 */
	public MessageListItemHolder(View view, DrawableCache drawables) {
		rootView = view;
		initViews();
		// The binder shows lockIcon for the flagged state (the cached rows' flagged), so it carries the flag;
		// icon3 for the attachment mark, which the cached rows keep, so it carries the paperclip (icon4
		// follows the cached rows' seen).
		lockIcon.setImageDrawable(drawables.getFlagIcon());
		icon2.setImageDrawable(drawables.getAnsweredIcon());
		icon3.setImageDrawable(drawables.getPaperClipIcon());
	}

	private void initViews() {
		container = findView(R.id.container2);
		divider = findView(R.id.divider);
		counter = findView(R.id.counter);
		subject = findView(R.id.subject);
		snippet = findView(R.id.snippet);
		counter = findView(R.id.counter);
		lockIcon = findView(R.id.lock);
		icon2 = findView(R.id.d2);
		icon3 = findView(R.id.d3);
		icon4 = findView(R.id.d4);
		importanceIcon = findView(R.id.importance);
		headerDay = findView(R.id.header_day);
		headerDate = findView(R.id.header_date);
		header = findView(R.id.header);
		sender = findView(R.id.sender);
		time = findView(R.id.time);
		colorMark1 = findView(R.id.color_mark_1);
		colorMark2 = findView(R.id.color_mark_2);
		delayIcon = findView(R.id.delay);
		spamLabel = findView(R.id.spam);
		checkBox = findView(CommonsR.id.checkbox);
		checkBoxContainer = findView(CommonsR.id.checkbox_container);
		errorButton = findView(R.id.error_button);
		avatarLeft = findView(R.id.avatar_left);
		avatarRight = findView(R.id.avatar_right);
		checkboxContainerLeft = findView(R.id.checkbox_container_left);
		checkBoxLeft = findView(R.id.checkbox_left);
		checkboxContainerRight = findView(R.id.checkbox_container_right);
		checkBoxRight = findView(R.id.checkbox_right);

		// Avatar sizing is applied to both sides before one is picked, so whichever side the
		// preference selects already has its layout.
		applyAvatarLayout(checkboxContainerLeft, avatarLeft);
		applyAvatarLayout(checkboxContainerRight, avatarRight);

		// Old-style mode keeps only the side named by checkBoxesOnLeftSide visible. Otherwise the
		// central checkBox is used and both side containers are gone.
		if (Utils.isOldCheckboxes()) {
			boolean mode = Preferences.getCurrent().checkBoxesOnLeftSide;
			if (mode) {
				activeCheckboxContainer = checkboxContainerLeft;
				activeCheckable = selectCheckable(avatarLeft, checkBoxLeft);
			} else {
				activeCheckboxContainer = checkboxContainerRight;
				activeCheckable = selectCheckable(avatarRight, checkBoxRight);
			}

			// Hide the container on the side that is not in use
			if (mode) {
				AppUtils.setGone(checkboxContainerRight);
			} else {
				AppUtils.setGone(checkboxContainerLeft);
			}
		} else {
			// activeCheckboxContainer is null in this mode, so callers must check it before using
			// it.
			activeCheckable = (Checkable) checkBox;
			activeCheckboxContainer = null;
			AppUtils.setGone(checkboxContainerRight);
			AppUtils.setGone(checkboxContainerLeft);
		}
		answeredIcon = icon2;
		importantIcon = icon3;
		seenIcon = icon4;
		checkbox = activeCheckable;
		checkboxArea = activeCheckboxContainer;
	}

	/**
	 * Shows exactly one of the two views and returns the visible one as the row's Checkable. In
	 * avatar mode the avatar itself carries the checked state.
	 */
	private Checkable selectCheckable(AvatarView avatarView, CheckBox checkBox) {
		if (Utils.isAvatarMode()) {
			AppUtils.showViews(avatarView);
			AppUtils.setGone(checkBox);
			return avatarView;
		}

		AppUtils.setGone(avatarView);
		AppUtils.showViews(checkBox);
		return checkBox;
	}

	private <T extends View> T findView(int id) {
		return AppUtils.findViewByIdView(rootView, id);
	}

	/**
	 * A null avatar leaves the layout unchanged. In avatar mode the avatar gets 16dp left, top and
	 * right margins and a 40x40dp size. The container width -2 is WRAP_CONTENT, so the container
	 * shrinks to fit the avatar.
	 */
	public void applyAvatarLayout(View containerView, AvatarView avatarView) {
		if (avatarView == null) {
			return;
		}

		if (Utils.isAvatarMode()) {
			ViewBuilder builder = ViewBuilder.wrap(avatarView);
			builder.setMarginLeft(DpUtils.toPx(16));
			builder.setMarginTop(DpUtils.toPx(16));
			builder.setMarginRight(DpUtils.toPx(16));
			builder.setWidth(DpUtils.toPx(40));
			builder.setHeightPx(DpUtils.toPx(40));

			ViewBuilder.wrap(containerView).setWidth(-2);
		}
	}
}
