/*
 * Binds one list row View to a MessagesListItem. The constructor looks up the row's child controls
 * once and keeps them in ViewControls. display then writes into them the checkbox state, sender or
 * recipient, truncated subject, time, read or unread style, attachment and flag icons, and font
 * sizes. display also sets the row View's tag to the item's exception, its uid, or null, depending
 * on whether the row is clickable and why.
 */
package com.elmelia.activity.messageslist;

import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.diag.GcTracker;
import com.elmelia.mail.MailUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.DateUtils;

public class MessagesListItemView {
	
	private ViewControls _controls;
	private View _view;

	public MessagesListItemView(View view) {
		GcTracker.onCtor(this);
		_controls = new ViewControls();
		_view = view;
		bindToControls();
	}

	/**
	 * Holds the row's child views, filled by bindToControls. MessagesListRenderer reads checkBox
	 * through getControls to attach its listener.
	 */
	public static class ViewControls {
		public TextView fromOrToView;
		public TextView subjectView;
		public TextView dateView;
		public CheckBox checkBox;
		public ImageView paperClip;
		public ImageView flag; 
	}
	
	public ViewControls getControls() {
		return _controls;
	}
	
	public void display(MessagesListItem item, Preferences preferences) {
		int fontSize = preferences.fontSize;
		
		// Every control is written on each call, in both branches, so nothing from an earlier item
		// shown in the same View is left behind.
		if (item.checked) {
			_controls.checkBox.setChecked(true);
		} else {
			_controls.checkBox.setChecked(false);
		}
		
		// A non-null to means the item renderer chose the recipient form, so it takes precedence
		// over from.
		if (item.to != null) {
			_controls.fromOrToView.setText("To: " + item.to);
		} else {
			_controls.fromOrToView.setText(item.from);	
		}
		
		_controls.subjectView.setText(MailUtils.truncateText(item.subject));

		// Loading and error rows have no date, so the field is blanked.
		if (item.date == null) {
			_controls.dateView.setText("");
		} else {
			_controls.dateView.setText(DateUtils.toTimeOnlyString(item.date));
		}
		
		// The tag is the click payload: an error row carries its exception, a loaded row its uid,
		// and a row that can't be clicked gets null.
		if (item.clickable) {
			if (item.exception != null) {
				_view.setTag(item.exception);	
			} else {
				_view.setTag(item.uid);
			}
		} else {
			_view.setTag(null);
		}
		
		int seenUnseenAppearance;
		
		if (item.isSeen) {
			seenUnseenAppearance = R.style.read_text;
		} else {
			seenUnseenAppearance = R.style.unread_text;
		}
		
		// setTextAppearance can also apply a text size from the style, so the explicit sizes set
		// below must come after these calls.
		_controls.subjectView.setTextAppearance(_view.getContext(), seenUnseenAppearance);
		_controls.fromOrToView.setTextAppearance(_view.getContext(), seenUnseenAppearance);
		_controls.dateView.setTextAppearance(_view.getContext(), seenUnseenAppearance);
		
		if (item.hasAttachment) {
			_controls.paperClip.setVisibility(View.VISIBLE);	
		} else {
			_controls.paperClip.setVisibility(View.GONE);
		}
		
		if (item.isFlagged) {
			_controls.flag.setVisibility(View.VISIBLE);
		} else {
			_controls.flag.setVisibility(View.GONE);
		}
		
		// Sizes are in dip, stepped up from the preference. For example, with fontSize 14 the
		// sender is 16, the subject 15 and the date 14.
		_controls.fromOrToView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 2);
		_controls.subjectView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 1);
		_controls.dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		
	}
	
	@SuppressWarnings("unused")
	private void setDummySubject() {
		int len = (int)(Math.random() * 60) + 1;
		String longString = "The children of the ViewGroup do not correspond 1-to-1 with the items in the list, for a ListView. The children of the ViewGroup do not correspond 1-to-1 with the items in the list, for a ListView. Instead, the ViewGroup's children correspond to only those views that are visible right now. So getChildAt operates  ";
		_controls.subjectView.setText(longString.substring(0, len));
	}
	
	/**
	 * Each child is looked up once by id; the casts assume the row layout uses these widget types
	 * for these ids.
	 */
	private void bindToControls() {
		_controls.checkBox = (CheckBox)_view.findViewById(R.id.check_box);
		_controls.fromOrToView = (TextView)_view.findViewById(R.id.from_or_to);
		_controls.dateView = (TextView)_view.findViewById(R.id.date);
		_controls.subjectView = (TextView)_view.findViewById(R.id.subject);
		_controls.paperClip = (ImageView)_view.findViewById(R.id.paper_clip);
		_controls.flag = (ImageView)_view.findViewById(R.id.flag);
	}


}
