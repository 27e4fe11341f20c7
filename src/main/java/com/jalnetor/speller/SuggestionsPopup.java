/*
 * Shows a popup list of replacement words when the user taps a word marked by SpellSuggestionSpan,
 * and applies the chosen word. A touch listener on the EditText maps ACTION_UP to a text offset
 * and calls that span's dispatchTouch. The listener subscribed on the IntPairEvent bus then posts
 * showSuggestionsFor to the UI thread, which builds and positions the popup. Picking an item
 * replaces the span's range and removes the span, and the back key dismisses the popup.
 */
package com.jalnetor.speller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commonslibrary.R;
import com.elmelia.eventing.EventBus2;
import app.events.IntPairEvent;

public class SuggestionsPopup {

	private MyActivity hostActivity;
	private WindowManager windowManager;
	/**
	 * Inflated once, in the constructor, as a template row. Its measured height and its text
	 * view's paint set the popup's size.
	 */
	private View itemView;

	private PopupWindow popup;
	private LayoutInflater inflater;
	private EditText editText;
	private SpellCheckRunner spellCheckRunner;

	private EventBus2 eventBusListeners = new EventBus2();
	private IntPairEvent eventBus;

	public SuggestionsPopup(MyActivity hostActivity, EditText editText, SpellCheckRunner spellCheckRunner) {
		this.hostActivity = hostActivity;
		this.editText = editText;
		this.spellCheckRunner = spellCheckRunner;
		inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) getHostActivity().getSystemService(Context.WINDOW_SERVICE);
		itemView = inflater.inflate(R.layout.speller_suggestions_list_item, null);
		itemView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		eventBus = DependencyLocator.getDependency(IntPairEvent.class);
		installTouchListener();
		subscribeEvents();
	}

	static MyActivity getActivity(SuggestionsPopup popup) {

		return popup.hostActivity;
	}

	static EditText getEditText(SuggestionsPopup popup) {

		return popup.editText;
	}

	static PopupWindow getPopup(SuggestionsPopup popup) {

		return popup.popup;
	}

	static void handleTouch(SuggestionsPopup element, SpellSuggestionSpan span, MotionEvent event) {

		element.showSuggestionsFor(span, event);
	}

	private void subscribeEvents() {
		eventBus.subscribe(eventBusListeners, new SuggestionTouchListener() {

			@Override
			public void onSuggestionTouch(View widget, final SpellSuggestionSpan span, final MotionEvent event) {
				getActivity(SuggestionsPopup.this).runOnUi(new Runnable() {

					@Override
					public void run() {
						handleTouch(SuggestionsPopup.this, span, event);
					}

				});
			}

		});
	}

	private void installTouchListener() {
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onTextTouched((TextView) v, event);
				// Returning false leaves the EditText's own touch handling, such as cursor
				// placement, in effect.
				return false;
			}

		});
	}

	private int measureHeight(int count, Drawable background, int distance) {
		// Each row counts as its measured height plus distance, and the background's minimum
		// height is added once. Example: 40 px rows, a distance of 2, three suggestions and a 20
		// px background give 42 * 3 + 20 = 146.
		int one = itemView.getMeasuredHeight() + distance;
		return one * count + background.getMinimumHeight();
	}

	private int measureWidth(String[] items, Drawable background, TextPaint textPaint) {
		int maxWidth = measureLongestText(items, textPaint);
		return maxWidth + background.getMinimumWidth();
	}

	private int getScreenHeight() {
		return windowManager.getDefaultDisplay().getHeight();
	}

	private int measureLongestText(String[] items, TextPaint textPaint) {
		// Starts at -1, so an empty array yields -1.
		int maxWidth = -1;
		for (String string : items) {
			int itemWidth = (int) textPaint.measureText(string);
			if (itemWidth > maxWidth)
				maxWidth = itemWidth;
		}
		return maxWidth;
	}

	private void showSuggestionsFor(SpellSuggestionSpan span, MotionEvent event) {
		SpellSuggestion suggestion = span.getSuggestion();
		showPopup(span, suggestion, event);
	}

	private void showPopup(final SpellSuggestionSpan span, final SpellSuggestion spellSuggestion, MotionEvent event) {
		// Only one popup is kept, so any previous one is closed before the next is built.
		if (null != popup)
			popup.dismiss();

		View popup_view = inflater.inflate(R.layout.speller_suggestions, null);

		popup = new PopupWindow(popup_view, 50, 50);
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		// Focusable and outside-touchable let the list take taps and let a touch outside the
		// window close it. The input-method mode makes the window interact with the input method.
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		Drawable background = getHostActivity().getResources().getDrawable(android.R.drawable.alert_light_frame);
		popup.setBackgroundDrawable(background);

		ListView view = (ListView) popup_view.findViewById(R.id.list);

		SuggestionsAdapter arrayAdapter = new SuggestionsAdapter(getHostActivity(), spellSuggestion.suggestions);

		view.setAdapter(arrayAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				replaceWithSuggestion(span, spellSuggestion, position);
			}

		});

		// This replaces any key listener already set on the EditText, and the dismiss listener
		// below clears it again.
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					getPopup(SuggestionsPopup.this).dismiss();
					return true;
				}
				return false;
			}

		});

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				getEditText(SuggestionsPopup.this).setOnKeyListener(null);
			}

		});

		float offsetY = event.getY();
		float offsetX = event.getX();
		float rawY = event.getRawY();
		int x = (int) offsetX;
		// showAsDropDown anchors the popup at the EditText's bottom-left, so this offset lifts it
		// to the touched row. Example: a height of 400 and a touch at y 100 give y = -300, which
		// puts the popup's top 100 px below the EditText's top.
		int y = (editText.getHeight() - (int) offsetY) * -1;
		// A touch in the lower half of the screen moves the popup up by its estimated height, so
		// it opens above the finger. Otherwise it opens 10 px below the touch.
		if (rawY > getScreenHeight() / 2) {
			y -= measureHeight(spellSuggestion.suggestions.length, background, 2);
		} else {
			y += 10;
		}

		popup.showAsDropDown(editText, x, y);

		TextView textView = (TextView) itemView.findViewById(R.id.text);
		TextPaint textPaint = textView.getPaint();
		// Sizing happens after showAsDropDown because the popup's window root exists only once the
		// popup is shown.
		int maxWidth = measureWidth(spellSuggestion.suggestions, background, textPaint);
		fitPopupWidth(popup_view, maxWidth);
	}

	// Walks up to the popup's window root and resizes that window.
	private void fitPopupWidth(View popup_view, int maxWidth) {
		// Gives up with a RuntimeException after 50 parent steps, or when a view has no parent.
		int max = 50;
		int counter = 0;
		View _popup_view = popup_view;
		while (true) {
			View view = (View) _popup_view.getParent();
			if (view == null)
				throw new RuntimeException("Can't find expected parent view.");

			if (view.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
				params.width = maxWidth;
				// Not-touch-modal lets touches outside the popup's bounds reach the windows behind
				// it.
				params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				windowManager.updateViewLayout(view, params);
				return;
			} else {
				_popup_view = view;
			}
			if (++counter > max)
				throw new RuntimeException("Endless loop check failed");
		}
	}

	protected Activity getHostActivity() {
		return hostActivity;
	}

	public void runSpellCheck() {
		spellCheckRunner.runSpellCheck();
	}

	protected void replaceWithSuggestion(SpellSuggestionSpan span, SpellSuggestion suggestion, int which) {
		Editable text = editText.getText();
		// The span bounds are read at this point, so edits made since the check are followed.
		int start = text.getSpanStart(span);
		int end = text.getSpanEnd(span);
		text.replace(start, end, suggestion.suggestions[which]);
		// Removing the span clears the red underline from the replaced word.
		text.removeSpan(span);
		popup.dismiss();
	}

	protected void onTextTouched(TextView widget, MotionEvent event) {
		Spanned buffer = (Spanned) widget.getEditableText();
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Padding and scroll shift the touch coordinates into layout space before the line and
			// character offset are looked up.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// A touch below the bottom of the nearest line, such as a touch under the last line,
			// does not count as a tap on a word.
			if (layout.getLineBottom(line) < y)
				return;

			// Only the first span at the offset receives the tap. ACTION_DOWN goes through the
			// same mapping but dispatches nothing.
			SpellSuggestionSpan[] links = buffer.getSpans(off, off, SpellSuggestionSpan.class);

			if (links.length == 0)
				return;

			if (action == MotionEvent.ACTION_UP)
				links[0].dispatchTouch(widget, event);
		}
	}

}
