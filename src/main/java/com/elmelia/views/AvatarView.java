/*
 * Draws an avatar as the view's background: the supplied image when present, otherwise a letter
 * drawable from AvatarDrawableCache for the email's initial and color, and a shared badge drawable
 * while checked. setAvatar swaps the drawable only when its inputs changed. setChecked, toggle and
 * a click each change the checked state and then update the background.
 */
package com.elmelia.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.activity.messageslist.MessageListDiagnostics;
import com.elmelia.utils.MailUtils;

public class AvatarView extends View implements Checkable {

	private Drawable displayedDrawable;
	private String letter;
	private int color;
	private boolean checked;
	private Drawable checkedDrawable;

	private AvatarDrawableCache drawableCache;

	public AvatarView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initDrawables();
	}

	private void initDrawables() {
		drawableCache = AvatarDrawableCache.getInstance();
		displayedDrawable = AvatarCounters.getDefaultLetterDrawable();
		checkedDrawable = AvatarCounters.getCheckedDrawable();

		updateDisplay();
	}

	/**
	 * Skips the background call when the same drawable instance is already set.
	 */
	private void setBackgroundIfChanged(Drawable drawable) {
		if (getBackground() == drawable) {
			return;
		}
		AppUtils.setBackground(this, drawable);
	}

	private void updateDisplay() {
		MessageListDiagnostics.diagnosticJ.start();

		try {
			Track.me("Avatar", "*** AvatarView.update()");
			// The checked badge takes precedence over the avatar or letter while checked.
			if (checked) {
				setBackgroundIfChanged(checkedDrawable);
			} else {
				setBackgroundIfChanged(displayedDrawable);
			}
		} finally {
			MessageListDiagnostics.diagnosticJ.stop();
		}
	}

	private void refreshDisplay() {
		MessageListDiagnostics.diagnosticK.start();
		try {
			updateDisplay();
		} finally {
			MessageListDiagnostics.diagnosticK.stop();
		}
	}

	/**
	 * Letter avatar shown when there is no avatar image.
	 */
	private Drawable letterDrawable;
	/**
	 * Avatar image shown when it is ready, null otherwise.
	 */
	private Drawable avatarDrawable;

	public ShapeDrawable getCachedDrawable(String letter, int color) {
		return drawableCache.getDrawable(letter, color);
	}

	public void setAvatar(String email, int color, Drawable avatarDrawable) {
		MessageListDiagnostics.diagnosticI.start();
		try {
			String initial = MailUtils.getInitial(email);
			boolean refresh = false;

			// Compared by reference, so a different object holding the same image still counts as
			// a change.
			if (this.avatarDrawable != avatarDrawable) {
				this.avatarDrawable = avatarDrawable;
				Track.me("Avatar", "AvatarView > avatarDrawable changed");
				refresh = true;
			}

			// letterDrawable is null until the first call, which forces a lookup even when letter
			// and color happen to match their starting values.
			if (AppUtils.notEqual(letter, initial) || this.color != color || letterDrawable == null) {
				letter = initial;
				this.color = color;
				letterDrawable = getCachedDrawable(letter, color);
				Track.me("Avatar", "AvatarView > color or letter changed");

				refresh = true;
			}

			if (refresh) {
				// A non-null avatar image is preferred over the letter drawable.
				if (this.avatarDrawable != null) {
					displayedDrawable = this.avatarDrawable;
				} else {
					displayedDrawable = letterDrawable;
				}
				refreshDisplay();
			}
		} finally {
			MessageListDiagnostics.diagnosticI.stop();
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		updateDisplay();
	}

	private OnClickListener clickListener;

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
		if (l == null) {
			super.setOnClickListener(null);
			return;
		}
		// Wraps the listener so each click toggles the checked state before the listener runs,
		// which lets it read the new state through isChecked; null removes the wrapper.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
				clickListener.onClick(v);
			}
		});
	}

	@Override
	public void toggle() {
		checked = !checked;
		updateDisplay();
	}

	public AvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables();
	}

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}

	public AvatarView(Context context) {
		super(context);
		initDrawables();
	}

}
