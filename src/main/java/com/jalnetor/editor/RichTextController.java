/*
 * Connects a rich-text edit field to a formatting toolbar. Button clicks and Ctrl shortcuts either
 * change spans over the current selection inside one undo edit, or, with an empty selection, store
 * a pending override for the next typed text. attach or attachToDialog builds the EditorHost,
 * wires the views and subscribes to the event bus. A chain of watchers on the editor buffer
 * re-positions spans after each change and applies pending overrides to the typed range. Each
 * selection change refreshes the toggle buttons and clears all overrides. The color and size
 * dialogs save the selection and restore it before applying the pick.
 */
package com.jalnetor.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Checkable;

import app.events.IntPairListener;
import app.tasks.ActivityResultRequest;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanInfo;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DisplayUtils;
import com.jalnetor.commons.utils.ResourceStrings;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.editor.bullets.BulletEditor;
import com.jalnetor.editor.bullets.EditorBuffer;
import com.jalnetor.editor.spans.EditorSpans;
import com.jalnetor.editor.spans.MyBackgroundColorSpan;
import com.jalnetor.editor.spans.SpanKinds;
import com.jalnetor.editor.spans.SpanMatcher;
import com.jalnetor.editor.undo.UndoManager;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.elmelia.AppEventBus;
import com.elmelia.Converter;
import com.elmelia.activity.BooleanListener;
import com.elmelia.eventing.EventBus2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for the toolbar buttons and as the scroll listener for the toolbar's
 * horizontal scroll view; one instance drives one edit field, and nothing works until attach or
 * attachToDialog has run initialize.
 */
public class RichTextController implements View.OnClickListener, OnScrollChangedListener {
	protected static final int HISTORY_LIMIT = 50;
	/**
	 * Exclusive-exclusive spans do not grow when text is typed at their edges, which is why
	 * pending styles are applied explicitly to each newly typed range instead of relying on span
	 * expansion.
	 */
	protected static final int SPAN_FLAGS = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
	// META_CTRL_ON | META_CTRL_RIGHT_ON
	private static final int META_MASK = 0x5000;

	/**
	 * Set in initialize; under attachToDialog it is the dialog's context, not the activity. Used
	 * for resources and for building dialogs.
	 */
	private Context context;
	/**
	 * Replaced by the caller's holder in initialize, so getViewHolder returns this empty holder
	 * only before attachment.
	 */
	private EditorViewHolder viewHolder = new EditorViewHolder();
	private MyEditText editText;
	// -1 keeps the default text color
	private int textColor = -1;
	/**
	 * These three come from the EditorHost built in initialize and stay null until attach or
	 * attachToDialog runs.
	 */
	private EditorBuffer editorBuffer;
	private UndoManager undoManager;
	private BulletEditor bulletHelper;
	/**
	 * Palette passed to the text color dialog; backgroundPalette below feeds the background color
	 * grid.
	 */
	private ColorPalette textPalette;
	private ColorPalette backgroundPalette;
	/**
	 * Event source for the wrap-setting and activity-result subscriptions made in bindListeners,
	 * with eventHandlers as the subscriber group.
	 */
	private AppEventBus configurationSaver;
	/**
	 * attach sets hostActivity and attachToDialog sets dialogActivity; the emoji dialog and the
	 * image picker use hostActivity when set, otherwise dialogActivity.
	 */
	private Activity hostActivity;
	private Activity dialogActivity;
	private EditorHost spanHelper;
	private EventBus2 eventHandlers = new EventBus2();
	/**
	 * Each is created once in initialize and reused on every dialog opening: textColorSelection
	 * goes to the text color dialog, fontSizeSelection to the font size adapter and dialog.
	 */
	private SelectionState textColorSelection;
	private SelectionState otherSelection;
	private SelectionState fontSizeSelection;

	// Styles picked while nothing is selected; applied to the next typed text.
	private Boolean boldOverride;
	private Boolean italicOverride;
	private Boolean underlineOverride;
	private Boolean strikeOverride;
	private Boolean subscriptOverride;
	private Boolean superscriptOverride;
	private Integer backgroundColorOverride;
	private Integer foregroundColorOverride;
	private FontSize fontSizeOverride;
	private String fontFamilyOverride;

	/**
	 * Steps are ordered: the EditorHost must exist before bindViews adds watchers to its buffer
	 * and routes keys to its bullet editor, and the holder must be stored before bindListeners and
	 * bindViews read it.
	 */
	private void initialize(Context context, AppEventBus configurationSaver, MyEditText editText, EditorViewHolder viewHolder) {
		this.context = context;
		this.configurationSaver = configurationSaver;
		this.editText = editText;

		spanHelper = EditorHost.create(editText, HISTORY_LIMIT);
		editorBuffer = spanHelper.getWatchers();
		bulletHelper = spanHelper.getBulletEditor();
		undoManager = spanHelper.getUndoManager();

		this.viewHolder = viewHolder;

		bindListeners();
		bindViews();

		// Scroll indicators are set up only when the layout has a horizontal scroll view; the
		// scroll callbacks use the same null check.
		if (viewHolder.scrollView != null) {
			ScrollIndicators.init(viewHolder.leftIndicator, viewHolder.rightIndicator);
		}

		// setViewVisibility has no null check, so both buttons must be present in the holder. The
		// background color button is hidden whatever the layout says.
		setViewVisibility(viewHolder.backgroundColorButton, View.GONE);
		setViewVisibility(viewHolder.imageButton, View.VISIBLE);
		textPalette = ColorPalette.standard;
		backgroundPalette = ColorPalette.highlight;

		textColorSelection = new SelectionState();
		otherSelection = new SelectionState();
		fontSizeSelection = new SelectionState();
	}

	/**
	 * Two subscriptions: a wrap-setting change refreshes the scroll indicators, and an activity
	 * result is forwarded to onActivityResult, which is how images picked through openImagePicker
	 * reach the editor.
	 */
	private void bindListeners() {
		configurationSaver.subscribe(eventHandlers, new BooleanListener() {
			@Override
			public void onChanged(boolean fWrap) {
				syncScrollFromState(fWrap);
			}
		});

		configurationSaver.subscribe(eventHandlers, new ActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				RichTextController.this.onActivityResult(requestCode, resultCode, data);
			}
		});
	}

	/**
	 * Recomputes the indicators from the scroll view's current position; does nothing when the
	 * layout has no scroll view.
	 */
	protected void syncScrollFromState(boolean fWrap) {
		MyHorizontalScrollView scrollView = viewHolder.scrollView;
		if (scrollView != null) {
			syncScroll(scrollView, viewHolder.leftIndicator, viewHolder.rightIndicator);
		}
	}

	private void bindViews() {
		MyHorizontalScrollView scrollView = viewHolder.scrollView;
		if (scrollView != null) {
			scrollView.setOnScrollChanged(this);
		}

		// bindClickListener does not check for null, so every button in this list must exist in
		// the holder; undo and redo below are optional and checked.
		bindClickListener(viewHolder.boldButton, this);
		bindClickListener(viewHolder.italicButton, this);
		bindClickListener(viewHolder.underlineButton, this);
		bindClickListener(viewHolder.strikeButton, this);
		bindClickListener(viewHolder.imageButton, this);
		bindClickListener(viewHolder.superscriptButton, this);
		bindClickListener(viewHolder.subscriptButton, this);
		bindClickListener(viewHolder.typefaceButton, this);
		bindClickListener(viewHolder.bulletsButton, this);
		bindClickListener(viewHolder.fontSizeButton, this);
		bindClickListener(viewHolder.textColorButton, this);
		bindClickListener(viewHolder.backgroundColorButton, this);
		bindClickListener(viewHolder.smileyButton, this);
		bindClickListener(viewHolder.imageButton, this);
		bindClickListener(viewHolder.clearFormattingButton, this);

		if (viewHolder.undoButton != null) {
			viewHolder.undoButton.setOnClickListener(this);
		}
		if (viewHolder.redoButton != null) {
			viewHolder.redoButton.setOnClickListener(this);
		}

		// Each key event goes to the bullet editor first; returning its result lets it consume a
		// key so the edit field does not handle it too.
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return bulletHelper.handleKeyDown(keyCode, event.getAction());
			}
		});

		// Cursor moves refresh the toggle buttons and drop any pending overrides through
		// handleOnSelectionChanged.
		editText.addSelectionListener(new IntPairListener() {
			@Override
			public void onPairChanged(int selStart, int selEnd) {
				trace("onSelectionChanged(selectionStart = %s, selectionEnd = %s", selStart, selEnd);
				handleOnSelectionChanged();
			}
		});

		// Keeps spans aligned with the text across each change: a snapshot of the text, spans and
		// cursor is taken before the change, new span positions are computed after it, and pending
		// overrides are applied to the inserted range.
		TextWatcher textWatcher = new TextWatcher() {
			private int beforeSelection;
			private String previousText;
			private List<SpanInfo> previousSpans;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				trace("beforeTextChanged, start = %s, count = %s, after = %s, s = %s", start, count, after, s);
				traceSelection("beforeTextChanged");
				traceSpans(editText.getText());

				// The snapshot has to be taken here, because by onTextChanged the buffer already
				// holds the changed text and the old span positions are gone.
				previousText = AppUtils.asString(editText.getText());
				previousSpans = EditorFactory.captureSpans((Spannable) s);
				beforeSelection = editText.getSelectionStart();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				trace("onTextChanged / (original), start = %s, count = %s, before = %s, s = %s, contextMenuCommand = %s", start, count, before, s, editText.getContextMenuItem());
				traceSelection("onTextChanged");

				String currentText = AppUtils.asString(editText.getText());
				int currentSelection = editText.getSelectionEnd();

				// Maps the captured spans onto the new text, using the old and new strings and the
				// cursor end after the change.
				List<SpanInfo> currentSpans = EditorFactory.adjustSpans(previousText, previousSpans, currentText, currentSelection);

				Spannable spannable = currentText();

				//	Remove old spans.
				for (SpanInfo info : previousSpans) {
					spannable.removeSpan(info.span);
				}

				//	Add new spans.
				for (SpanInfo info : currentSpans) {
					SpanUtils.setSpan(spannable, info.span, info.start, info.end, SPAN_FLAGS);
				}

				// The typed range runs from the old cursor start to the new cursor end; typing one
				// character at offset 5 gives 5..6.
				applyOverrides(beforeSelection, spannable, currentSelection);

				traceSpans(editText.getText());
			}

			private void applyOverrides(int beforeSelection, Spannable spannable, int currentSelection) {
				//	Carry pending styles over to the newly typed text.
				if (beforeSelection >= currentSelection) {
					return;
				}

				// applyToggleOverride skips a null override; true adds a new span over the typed
				// range and false strips that kind from it.
				applyToggleOverride(boldOverride, spannable, beforeSelection, currentSelection, SpanKinds.boldKind);
				applyToggleOverride(italicOverride, spannable, beforeSelection, currentSelection, SpanKinds.italicKind);
				applyToggleOverride(underlineOverride, spannable, beforeSelection, currentSelection, SpanKinds.underlineKind);
				applyToggleOverride(strikeOverride, spannable, beforeSelection, currentSelection, SpanKinds.strikethroughKind);
				applyToggleOverride(subscriptOverride, spannable, beforeSelection, currentSelection, SpanKinds.subscriptKind);
				applyToggleOverride(superscriptOverride, spannable, beforeSelection, currentSelection, SpanKinds.superscriptKind);

				// The color, size and family helpers each remove spans of their own kind in the
				// range before adding the new one, so the typed text never carries two of the same
				// kind.
				if (backgroundColorOverride != null) {
					applyBackgroundColor(spannable, beforeSelection, currentSelection, backgroundColorOverride);
				}

				if (foregroundColorOverride != null) {
					applyForegroundSpan(spannable, beforeSelection, currentSelection, foregroundColorOverride);
				}

				if (fontSizeOverride != null) {
					applyFontSize(spannable, beforeSelection, currentSelection, fontSizeOverride);
				}

				if (fontFamilyOverride != null) {
					applyTypefaceSpan(spannable, beforeSelection, currentSelection, fontFamilyOverride);
				}
			}

			// Runs after onTextChanged has applied the overrides; the selection refresh here
			// clears them, so they affect only this one change.
			@Override
			public void afterTextChanged(Editable s) {
				traceSelection("afterTextChanged");
				handleOnSelectionChanged();
			}
		};

		// Registered in this order, with the undo manager's start and end watchers first and last
		// around the bullet editor, the span-adjusting watcher and the span cleaner; a new watcher
		// belongs between that pair.
		editorBuffer.addSelectionListener(bulletHelper);
		editorBuffer.addWatcher(undoManager.startWatcher);
		editorBuffer.addWatcher(bulletHelper);
		editorBuffer.addWatcher(textWatcher);
		editorBuffer.addWatcher(new SpanCleaningWatcher());
		editorBuffer.addWatcher(undoManager.endWatcher);
	}

	/**
	 * The dump runs only when Editor tracing is on, so normal edits pay nothing for it.
	 */
	private void traceSpans(Spannable spannable) {
		if (!isTraceEnabled()) {
			return;
		}
		SpanUtils.dump(spannable);
	}

	// :-----------------------------------CLICK HANDLERS--------------------------------

	@Override
	public void onClick(View view) {
		// Views are matched by identity against the holder; a missing undo or redo button is null
		// and never equals a clicked view.
		if (view == viewHolder.smileyButton) {
			showEmojiDialog();
		} else if (view == viewHolder.imageButton) {
			openImagePicker();
		} else if (view == viewHolder.boldButton) {
			toggleBold();
		} else if (view == viewHolder.italicButton) {
			toggleItalic();
		} else if (view == viewHolder.underlineButton) {
			toggleUnderline();
		} else if (view == viewHolder.strikeButton) {
			toggleStrike();
		} else if (view == viewHolder.textColorButton) {
			showTextColorDialog();
		} else if (view == viewHolder.typefaceButton) {
			showFontFamilyDialog();
		} else if (view == viewHolder.bulletsButton) {
			bulletPointsClick();
		} else if (view == viewHolder.superscriptButton) {
			toggleSuperscript();
		} else if (view == viewHolder.subscriptButton) {
			toggleSubscript();
		} else if (view == viewHolder.backgroundColorButton) {
			showColorDialog();
		} else if (view == viewHolder.clearFormattingButton) {
			removeFormatting();
		} else if (view == viewHolder.fontSizeButton) {
			showFontSizeDialog();
		} else if (view == viewHolder.undoButton) {
			undo();
		} else if (view == viewHolder.redoButton) {
			redo();
		}
	}

	private void bindClickListener(View v, View.OnClickListener l) {
		v.setOnClickListener(l);
	}

	/**
	 * The selection is saved before the dialog opens and restored in the callback before the color
	 * is applied, so the pick lands on the range selected when the button was pressed.
	 */
	private void showTextColorDialog() {
		final SelectionState guard = SelectionState.save(editText);
		ColorPickListener callback = new ColorPickListener() {
			@Override
			public void onColorPicked(Integer color) {
				guard.restore();
				applyForegroundColorChoice(color);
			}
		};
		EditorUtils.showColorDialog(getContext(), textPalette, textColorSelection, callback);
	}

	private void showEmojiDialog() {
		final SelectionState guard = SelectionState.save(editText);
		SmileGridAdapter a = new SmileGridAdapter(getContext());
		// Uses the host activity when attached to one, else the activity given to attachToDialog.
		final SmileyDialog dialog = new SmileyDialog(hostActivity == null ? dialogActivity : hostActivity, a);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				// Restores the selection before inserting; applySmileyChoice ignores a null item.
				guard.restore();
				applySmileyChoice((EmojiItem) dialog.getSelectedSmiley());
			}
		});
		AlertHelper.prepare(dialog);
		dialog.show();
	}

	private void showColorDialog() {
		final SelectionState guard = SelectionState.save(editText);
		// The grid shows backgroundPalette; the selected item is read back as an Integer on
		// dismiss, and a null pick is ignored by applyBackgroundColorChoice.
		ColorGridAdapter a = new ColorGridAdapter(getContext(), backgroundPalette);
		final GridDialog dialog = new GridDialog(getContext(), R.layout.editor_colors_grid, a);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				guard.restore();
				applyBackgroundColorChoice((Integer) dialog.getSelectedItem());
			}
		});
		AlertHelper.prepare(dialog);
		dialog.show();
	}

	private void showFontSizeDialog() {
		final SelectionState guard = SelectionState.save(editText);
		FontSizeAdapter a = new FontSizeAdapter(getContext(), fontSizeSelection);
		final GridDialog dialog = new GridDialog(getContext(), R.layout.editor_font_size_grid, a);
		// The shared fontSizeSelection is passed both to the adapter and to the dialog before it
		// is shown.
		dialog.setSelection(fontSizeSelection);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				guard.restore();
				applyFontSizeChoice((FontSize) dialog.getSelectedItem());
			}
		});
		AlertHelper.prepare(dialog);
		dialog.show();
	}

	/**
	 * Any absolute size spans overlapping the range are removed first, then one span of the new
	 * size is added. The size goes through DisplayUtils.dipToPx and is truncated to int, so a
	 * result of 22.5 becomes 22.
	 */
	private void applyFontSize(Spannable spannable, int selectionStart, int selectionEnd, FontSize fontSize) {
		EditorSpans.removeSpansOfType(spannable, selectionStart, selectionEnd, AbsoluteSizeSpan.class);

		float h = DisplayUtils.dipToPx(fontSize.size);
		AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) h);

		SpanUtils.setSpan(spannable, span, selectionStart, selectionEnd, SPAN_FLAGS);
	}

	private void bulletPointsClick() {
		bulletHelper.toggleBullets();
	}

	public void redo() {
		undoManager.redo();
	}

	public void undo() {
		undoManager.undo();
	}

	// :-----------------------------------EDITING---------------------------------------

	public void setTextColor(int color) {
		if (color != -1) {
			editText.setTextColor(color);
		}
		textColor = color;
	}

	/**
	 * Shared by the typed-text overrides: null does nothing, true adds a fresh span from the
	 * matcher, false removes spans of that kind from start..end.
	 */
	protected void applyToggleOverride(Boolean value, Spannable spannable, int start, int end, SpanMatcher matcher) {
		if (value == null) {
			return;
		}
		if (value) {
			addSpan(spannable, start, end, matcher);
		} else {
			EditorSpans.removeSpans(spannable, start, end, matcher);
		}
	}

	/**
	 * Subscript and superscript exclude each other, so both kinds are stripped from the range
	 * first; a subscript span is added only when shouldToggle is true, otherwise the range ends
	 * with neither.
	 */
	private void applySubscript(Spannable editable, int selectionStart, int selectionEnd, boolean shouldToggle) {
		EditorSpans.removeSpans(editable, selectionStart, selectionEnd, SpanKinds.subscriptKind, SpanKinds.superscriptKind);

		if (shouldToggle) {
			SpanUtils.setSpan(editable, new SubscriptSpan(), selectionStart, selectionEnd, SPAN_FLAGS);
		}
	}

	/**
	 * Replaces rather than stacks: old foreground color spans of the range are removed before the
	 * new color is set.
	 */
	protected void applyForegroundSpan(Spannable editable, int selectionStart, int selectionEnd, int color) {
		EditorSpans.removeSpans(editable, selectionStart, selectionEnd, SpanKinds.foregroundKind);
		SpanUtils.setSpan(editable, new ForegroundColorSpan(color), selectionStart, selectionEnd, SPAN_FLAGS);
	}

	/**
	 * Same as applySubscript with the roles swapped: both kinds are stripped, then superscript is
	 * added only when shouldToggle is true.
	 */
	private void applySuperscript(Spannable editable, int selectionStart, int selectionEnd, boolean shouldToggle) {
		EditorSpans.removeSpans(editable, selectionStart, selectionEnd, SpanKinds.subscriptKind, SpanKinds.superscriptKind);

		if (shouldToggle) {
			SpanUtils.setSpan(editable, new SuperscriptSpan(), selectionStart, selectionEnd, SPAN_FLAGS);
		}
	}

	/**
	 * Clears the formatting span types in EditorFactory.FORMATTING_SPANS from the selection, or
	 * from the whole text when the selection is empty.
	 */
	private void removeFormatting() {
		Spannable spannable = editableText();
		int end;
		int start;
		// Without a selection the whole text is cleared.
		if (isSelectionEmpty()) {
			end = spannable.length();
			start = 0;
		} else {
			start = cursorStart();
			end = selectionEnd();
		}

		// removeSpan drops each returned span as a whole, including any part of it outside
		// start..end.
		List<Object> spans = EditorSpans.getSpans(spannable, start, end, EditorFactory.FORMATTING_SPANS);
		// With no spans to remove the method returns before beginEdit, so no empty undo step is
		// recorded.
		if (spans.size() == 0) {
			return;
		}

		// The removals form one undo step; the finally block closes the edit even if a removal
		// throws.
		undoManager.beginEdit();

		try {
			for (Object o : spans) {
				spannable.removeSpan(o);
			}
		} finally {
			undoManager.endEdit();
		}
	}

	/**
	 * Checks the ten listed span types over start..start+count, stopping at the first type with
	 * any span. Example: start 3, count 4 gives 3..7; a single underline spanning exactly 3..7 is
	 * skipped, while one spanning 2..7 makes the result true.
	 */
	private boolean hasFormatting(Spannable spannable, int start, int count) {
		Class<?>[] types = {StyleSpan.class, UnderlineSpan.class, StrikethroughSpan.class, ForegroundColorSpan.class,
				BackgroundColorSpan.class, RelativeSizeSpan.class, AbsoluteSizeSpan.class, TypefaceSpan.class,
				SubscriptSpan.class, SuperscriptSpan.class};
		int end = count + start;
		// The bound 10 matches the number of entries in types; adding a type means raising it.
		for (int i = 0; i < 10; i++) {
			Class<?> type = types[i];
			Object[] spans = spannable.getSpans(start, end, type);
			if (!AppUtils.isEmpty(spans)) {
				//	A single underline covering exactly the range is not counted.
				if (type == UnderlineSpan.class && AppUtils.length(spans) == 1) {
					Object span = spans[0];
					if (spannable.getSpanStart(span) == start && spannable.getSpanEnd(span) == end) {
						continue;
					}
				}
				trace("Has at least the following formatting spans: %s", type);
				return true;
			}
		}
		return false;
	}

	/**
	 * True for a context-menu paste or for any insertion longer than one character: count 1 gives
	 * false, count 2 gives true.
	 */
	private boolean isPaste(int count) {
		if (editText.getContextMenuItem() == android.R.id.paste) {
			return true;
		}
		return count > 1;
	}

	/**
	 * True for a context-menu cut, or when exactly one character was removed and nothing inserted:
	 * before 1 and count 0 is true, before 2 is false.
	 */
	protected boolean isRemoval(int before, int count) {
		if (editText.getContextMenuItem() == android.R.id.cut) {
			return true;
		}
		return before == 1 && count == 0;
	}

	// :-----------------------------------CHECKED STATE---------------------------------

	protected void handleOnSelectionChanged() {
		Spannable spannable = editableText();
		int cursorStart = cursorStart();
		int cursorEnd = selectionEnd();

		trace("handleOnSelectionChanged, start = %s, end = %s", cursorStart, cursorEnd);

		// Each of these buttons must implement Checkable, or the cast fails.
		updateCheckState((Checkable) viewHolder.boldButton, spannable, cursorStart, cursorEnd, SpanKinds.boldKind);
		updateCheckState((Checkable) viewHolder.italicButton, spannable, cursorStart, cursorEnd, SpanKinds.italicKind);
		updateCheckState((Checkable) viewHolder.underlineButton, spannable, cursorStart, cursorEnd, SpanKinds.underlineKind);
		updateCheckState((Checkable) viewHolder.strikeButton, spannable, cursorStart, cursorEnd, SpanKinds.strikethroughKind);
		updateCheckState((Checkable) viewHolder.subscriptButton, spannable, cursorStart, cursorEnd, SpanKinds.subscriptKind);
		updateCheckState((Checkable) viewHolder.superscriptButton, spannable, cursorStart, cursorEnd, SpanKinds.superscriptKind);

		boldOverride = null;
		italicOverride = null;
		underlineOverride = null;
		strikeOverride = null;
		backgroundColorOverride = null;
		foregroundColorOverride = null;
		fontSizeOverride = null;
		fontFamilyOverride = null;
		superscriptOverride = null;
		subscriptOverride = null;
	}

	/**
	 * With a caret (start equals end) the state comes from the span kind at the caret through
	 * isSpanActive; with a range it comes from EditorSpans.isApplied over start..end.
	 */
	private void updateCheckState(Checkable checkable, Spannable editable, int cursorStart, int cursorEnd, SpanMatcher spanMatcher) {
		boolean isChecked;
		if (cursorStart == cursorEnd) {
			isChecked = isSpanActive(spanMatcher);
		} else {
			isChecked = EditorSpans.isApplied(editable, cursorStart, cursorEnd, spanMatcher);
		}

		checkable.setChecked(isChecked);
	}

	// :-----------------------------------HELPERS---------------------------------------

	private int selectionStart() {
		return editText.getSelectionStart();
	}

	private int cursorStart() {
		return EditorUtils.getSelectionStart(editText);
	}

	private int selectionEnd() {
		return EditorUtils.getSelectionEnd(editText);
	}

	private boolean isSelectionEmpty() {
		return EditorUtils.isSelectionEmpty(editText);
	}

	/**
	 * Tests the span kind at the raw selection start only.
	 */
	protected boolean isSpanActive(SpanMatcher spanMatcher) {
		return EditorSpans.isAppliedAt(editableText(), selectionStart(), spanMatcher);
	}

	private Spannable editableText() {
		return editText.getText();
	}

	/**
	 * Only StyleSpan qualifies, so reapplyAllSpans re-sets bold and italic style spans and skips
	 * every other type.
	 */
	protected boolean isStyleSpan(Object o) {
		if (o instanceof StyleSpan) {
			return true;
		}
		return false;
	}

	/**
	 * Re-sets each StyleSpan overlapping start..end at its current bounds with SPAN_FLAGS; the
	 * span keeps its position but takes those flags.
	 */
	protected void reapplyAllSpans(Spannable spannable, int start, int end) {
		Object[] spans = spannable.getSpans(start, end, Object.class);
		for (Object o : spans) {
			if (!isStyleSpan(o)) {
				continue;
			}
			reapplySpan(spannable, o, SPAN_FLAGS);
		}
	}

	/**
	 * setSpan on a span already attached updates it in place with the given bounds and flags
	 * instead of adding a copy.
	 */
	private void reapplySpan(Spannable editable, Object span, int flags) {
		SpanUtils.setSpan(editable, span, editable.getSpanStart(span), editable.getSpanEnd(span), flags);
	}

	/**
	 * Queries the empty range at position and keeps only spans whose end equals it: at position 5,
	 * a span 2..5 is kept and a span 4..8 is dropped.
	 */
	protected List<Object> getSpansEndingAt(Spanned spanned, int position, Class<?>... types) {
		ArrayList<Object> list = new ArrayList<>();
		for (Object span : EditorSpans.getSpans(spanned, position, position, types)) {
			if (spanned.getSpanEnd(span) == position) {
				list.add(span);
			}
		}
		return list;
	}

	/**
	 * Keeps spans overlapping start..end that reach past either edge. For 3..6: a span 1..4 is
	 * kept, 4..5 is not, 5..9 is kept.
	 */
	protected List<Object> getSpansCrossingRange(Spannable spannable, int start, int end) {
		ArrayList<Object> list = new ArrayList<>();
		for (Object span : spannable.getSpans(start, end, Object.class)) {
			int spanStart = spannable.getSpanStart(span);
			int spanEnd = spannable.getSpanEnd(span);
			if (spanStart < start || spanEnd > end) {
				list.add(span);
			}
		}
		return list;
	}

	protected Spannable currentText() {
		return editText.getText();
	}

	/**
	 * Public entry for changing one span kind over a range; the change is wrapped in a single undo
	 * edit, closed in finally.
	 */
	public void applySpan(Spannable spannable, int start, int end, SpanMatcher matcher, boolean checked) {
		undoManager.beginEdit();

		try {
			applySpanToggle(spannable, start, end, matcher, checked);
		} finally {
			undoManager.endEdit();
		}
	}

	/**
	 * When shouldToggle is true a new span from the matcher covers the range and matching spans
	 * found there stay; when false those found spans go to EditorSpans.unapply for the range.
	 */
	private void applySpanToggle(Spannable editable, int selectionStart, int selectionEnd, SpanMatcher matcher, boolean shouldToggle) {
		List<Object> list = EditorSpans.findSpans(editable, selectionStart, selectionEnd, matcher);

		if (shouldToggle) {
			SpanUtils.setSpan(editable, matcher.create(), selectionStart, selectionEnd, SPAN_FLAGS);
		} else {
			EditorSpans.unapply(editable, list, selectionStart, selectionEnd);
		}
	}

	protected void addSpan(Spannable spannable, int start, int end, SpanMatcher matcher) {
		SpanUtils.setSpan(spannable, matcher.create(), start, end, SPAN_FLAGS);
	}

	/**
	 * The view must implement Checkable.
	 */
	private boolean isViewChecked(View view) {
		return ((Checkable) view).isChecked();
	}

	/**
	 * Cancelled results are ignored. 4097 is the request code openImagePicker starts with; each
	 * returned Uri is inserted in the order given.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
			case 4097:
				List<Uri> uris = ActivityResultRequest.getUris(resultCode, data);
				for (Uri uri : uris) {
					insertImage(uri);
				}
				break;
		}
	}

	/**
	 * Passes the Uri through transformUri before inserting it into the edit field.
	 */
	private void insertImage(Uri uri) {
		uri = transformUri(uri);
		EditorUtils.insertImage(editText, uri);
	}

	/**
	 * Returns the Uri unchanged; being protected, a subclass can override it to rewrite each
	 * picked Uri before insertion.
	 */
	protected Uri transformUri(Uri uri) {
		return uri;
	}

	/**
	 * Uses the same activity fallback as the emoji dialog; the result comes back through the
	 * activity-result subscription made in bindListeners.
	 */
	protected void openImagePicker() {
		Activity activity = hostActivity == null ? dialogActivity : hostActivity;
		new ActivityResultRequest(activity).start(4097);
	}

	/**
	 * Public hook for the host to forward key-up events. Without a modifier bit from META_MASK
	 * nothing happens; with it, B, I, U, Z and Y map to bold, italic, underline, undo and redo.
	 */
	public void onKeyUp(int keyCode, KeyEvent event) {
		if (!hasMetaModifier(event)) {
			return;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_B:
				boldShortcut();
				break;
			case KeyEvent.KEYCODE_I:
				italicShortcut();
				break;
			case KeyEvent.KEYCODE_U:
				underlineShortcut();
				break;
			case KeyEvent.KEYCODE_Z:
				undoShortcut();
				break;
			case KeyEvent.KEYCODE_Y:
				redoShortcut();
				break;
		}
	}

	private boolean hasMetaModifier(KeyEvent event) {
		return (event.getMetaState() & META_MASK) != 0;
	}

	/**
	 * The button is toggled first because toggleBold takes the target state from the button's
	 * checked state; the italic and underline shortcuts follow the same order.
	 */
	private void boldShortcut() {
		toggleView(viewHolder.boldButton);
		toggleBold();
	}

	private void italicShortcut() {
		toggleView(viewHolder.italicButton);
		toggleItalic();
	}

	private void underlineShortcut() {
		toggleView(viewHolder.underlineButton);
		toggleUnderline();
	}

	private void redoShortcut() {
		undoManager.redo();
	}

	private void undoShortcut() {
		undoManager.undo();
	}

	protected void traceSelection(String title) {
		trace("[%s] Selection: %s, %s", title, cursorStart(), selectionEnd());
	}

	// :-----------------------------------DIALOGS---------------------------------------

	private static <T> void showChoiceDialog(Context context, String title, final List<T> values, Converter<T, String> titleConverter, final ResultCallback<T> chooser) {
		List<String> titles = AppUtils.select(values, titleConverter);
		String[] array = AppUtils.toArray(titles, String.class);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				chooser.onResult(values.get(which));
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	// :-----------------------------------BUTTON HOOKS----------------------------------

	protected void toggleBold() {
		boolean shouldApply = isViewChecked(viewHolder.boldButton);

		if (isSelectionEmpty()) {
			this.boldOverride = shouldApply;
		} else {
			applySpan(editableText(), cursorStart(), selectionEnd(), SpanKinds.boldKind, shouldApply);
		}
	}

	protected void toggleItalic() {
		boolean shouldApply = isViewChecked(viewHolder.italicButton);

		if (isSelectionEmpty()) {
			this.italicOverride = shouldApply;
		} else {
			applySpan(editableText(), cursorStart(), selectionEnd(), SpanKinds.italicKind, shouldApply);
		}
	}

	protected void toggleUnderline() {
		boolean shouldApply = isViewChecked(viewHolder.underlineButton);

		if (isSelectionEmpty()) {
			this.underlineOverride = shouldApply;
		} else {
			applySpan(editableText(), cursorStart(), selectionEnd(), SpanKinds.underlineKind, shouldApply);
		}
	}

	protected void toggleStrike() {
		boolean shouldApply = isViewChecked(viewHolder.strikeButton);

		if (isSelectionEmpty()) {
			this.strikeOverride = shouldApply;
		} else {
			applySpan(editableText(), cursorStart(), selectionEnd(), SpanKinds.strikethroughKind, shouldApply);
		}
	}

	/**
	 * Unchecks subscript first so at most one of the two buttons stays checked. With a caret both
	 * overrides are set from the buttons, so the typed text loses subscript and gets superscript
	 * only if that button is checked.
	 */
	protected void toggleSuperscript() {
		if (isViewChecked(viewHolder.subscriptButton)) {
			setViewChecked(viewHolder.subscriptButton, false);
		}

		if (isSelectionEmpty()) {
			this.subscriptOverride = isViewChecked(viewHolder.subscriptButton);
			this.superscriptOverride = isViewChecked(viewHolder.superscriptButton);
		} else {
			undoManager.beginEdit();

			try {
				applySuperscript(editableText(), cursorStart(), selectionEnd(), isViewChecked(viewHolder.superscriptButton));
			} finally {
				undoManager.endEdit();
			}
		}
	}

	/**
	 * Mirror of toggleSuperscript: superscript is unchecked first, and with a caret both overrides
	 * are taken from the buttons.
	 */
	protected void toggleSubscript() {
		if (isViewChecked(viewHolder.superscriptButton)) {
			setViewChecked(viewHolder.superscriptButton, false);
		}

		if (isSelectionEmpty()) {
			this.subscriptOverride = isViewChecked(viewHolder.subscriptButton);
			this.superscriptOverride = isViewChecked(viewHolder.superscriptButton);
		} else {
			undoManager.beginEdit();

			try {
				applySubscript(editableText(), cursorStart(), selectionEnd(), isViewChecked(viewHolder.subscriptButton));
			} finally {
				undoManager.endEdit();
			}
		}
	}

	/**
	 * The three names are both the labels and the family strings handed to TypefaceSpan, which is
	 * why the converter returns its input.
	 */
	private void showFontFamilyDialog() {
		String title = ResourceUtils.getString(R.string.typeface);
		List<String> values = AppUtils.toList("Normal", "Serif", "Monospace");

		showChoiceDialog(context, title, values, new Converter<String, String>() {
			@Override
			public String get(String source) {
				return source;
			}
		}, new ResultCallback<String>() {
			@Override
			public void onResult(String value) {
				applyFontFamily(value);
			}
		});
	}

	/**
	 * A non-empty emoji string is inserted as text; otherwise an image is inserted with its
	 * drawable's entry name as its text.
	 */
	protected void applySmileyChoice(EmojiItem item) {
		if (item == null) {
			return;
		}
		if (AppUtils.isNotEmpty(item.emoji)) {
			EditorUtils.insertText(editText, item.emoji);
		} else {
			// A resId of 0 falls back to fallbackResId.
			int image = item.resId != 0 ? item.resId : item.fallbackResId;
			// The drawable's resource name is the text under the image.
			String description = resources().getResourceEntryName(image);
			EditorUtils.insertSmiley(editText, image, description);
		}
	}

	/**
	 * A null size is ignored. With a caret the size becomes the pending override; with a range it
	 * is applied at once as one undo step.
	 */
	protected void applyFontSizeChoice(FontSize fontSize) {
		if (fontSize == null) {
			return;
		}

		if (isSelectionEmpty()) {
			this.fontSizeOverride = fontSize;
		} else {
			undoManager.beginEdit();

			try {
				applyFontSize(editableText(), cursorStart(), selectionEnd(), fontSize);
			} finally {
				undoManager.endEdit();
			}
		}
	}

	/**
	 * Null is ignored. With a caret the family waits for the next typed text; with a range it
	 * replaces the typeface spans there in one undo step.
	 */
	protected void applyFontFamily(String value) {
		if (value == null) {
			return;
		}

		if (isSelectionEmpty()) {
			this.fontFamilyOverride = value;
		} else {
			undoManager.beginEdit();

			try {
				applyTypefaceSpan(editableText(), cursorStart(), selectionEnd(), value);
			} finally {
				undoManager.endEdit();
			}
		}
	}

	/**
	 * Null is ignored; with a caret the color is pending, otherwise it replaces the background
	 * spans of the selection in one undo step.
	 */
	protected void applyBackgroundColorChoice(Integer color) {
		if (color == null) {
			return;
		}

		if (isSelectionEmpty()) {
			this.backgroundColorOverride = color;
		} else {
			undoManager.beginEdit();

			try {
				applyBackgroundColor(editableText(), cursorStart(), selectionEnd(), color);
			} finally {
				undoManager.endEdit();
			}
		}
	}

	/**
	 * Null is ignored; with a caret the color is pending, otherwise it replaces the foreground
	 * color spans of the selection in one undo step.
	 */
	protected void applyForegroundColorChoice(Integer color) {
		if (color == null) {
			return;
		}

		if (isSelectionEmpty()) {
			this.foregroundColorOverride = color;
		} else {
			undoManager.beginEdit();

			try {
				applyForegroundSpan(editableText(), cursorStart(), selectionEnd(), color);
			} finally {
				undoManager.endEdit();
			}
		}
	}

	/**
	 * Old background color spans in the range are removed, then a MyBackgroundColorSpan with the
	 * new color is added.
	 */
	protected void applyBackgroundColor(Spannable editable, int selectionStart, int selectionEnd, int color) {
		EditorSpans.removeSpans(editable, selectionStart, selectionEnd, SpanKinds.backgroundKind);
		SpanUtils.setSpan(editable, new MyBackgroundColorSpan(color), selectionStart, selectionEnd, SPAN_FLAGS);
	}

	/**
	 * Removes existing typeface spans over the range before adding one for the given family, so
	 * families never stack.
	 */
	protected void applyTypefaceSpan(Spannable editable, int selectionStart, int selectionEnd, String typeface) {
		EditorSpans.removeSpans(editable, selectionStart, selectionEnd, SpanKinds.typefaceKind);
		SpanUtils.setSpan(editable, new TypefaceSpan(typeface), selectionStart, selectionEnd, SPAN_FLAGS);
	}

	/**
	 * Attaches to an activity: the activity serves as context, host for pickers and the source of
	 * the configuration event bus.
	 */
	public void attach(Activity activity, MyEditText editText, EditorViewHolder viewHolder) {
		hostActivity = activity;
		initialize(activity, AppUtils.getConfigurationSaver(activity), editText, viewHolder);
	}

	/**
	 * Attaches inside a dialog: the dialog's context is used, the caller supplies the event bus,
	 * and pickers use the given activity since hostActivity is not set here.
	 */
	public void attachToDialog(Dialog dialog, Activity activity, AppEventBus configurationSaver, MyEditText editText, EditorViewHolder viewHolder) {
		dialogActivity = activity;
		initialize(dialog.getContext(), configurationSaver, editText, viewHolder);
	}

	private void setViewVisibility(View view, int one) {
		view.setVisibility(one);
	}

	/**
	 * The view must implement Checkable; used to keep subscript and superscript exclusive.
	 */
	private void setViewChecked(View view, boolean two) {
		((Checkable) view).setChecked(two);
	}

	/**
	 * Flips a Checkable button, used by the keyboard shortcuts before the matching toggle method
	 * reads it.
	 */
	private void toggleView(View view) {
		((Checkable) view).toggle();
	}

	public EditorViewHolder getViewHolder() {
		return viewHolder;
	}

	/**
	 * Updates the left and right indicators from the scroll view's position.
	 */
	private void syncScroll(MyHorizontalScrollView scrollView, View buttons, View line) {
		ScrollIndicators.update(scrollView, buttons, line);
	}

	/**
	 * Resumes undo recording with the host's lifecycle; onPause pauses it.
	 */
	public void onResume() {
		undoManager.resume();
	}

	public void onPause() {
		undoManager.pause();
	}

	/**
	 * Text set while loading is not recorded for undo.
	 */
	public void beginLoad() {
		undoManager.pause();
	}

	/**
	 * Pair with beginLoad once the text is loaded so later edits are recorded again.
	 */
	public void endLoad() {
		undoManager.resume();
	}

	/**
	 * Only scroll events from the holder's scroll view refresh the indicators.
	 */
	@Override
	public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
		MyHorizontalScrollView scrollView = viewHolder.scrollView;
		if (view == scrollView) {
			syncScroll(scrollView, viewHolder.leftIndicator, viewHolder.rightIndicator);
		}
	}

	/**
	 * Formats and sends the message under the Editor tag only when that tag is enabled, so the
	 * arguments are not formatted otherwise.
	 */
	private void trace(String format, Object... args) {
		if (!isTraceEnabled()) {
			return;
		}

		String s = String.format(format, args);
		Track.it(s, "Editor");
	}

	private boolean isTraceEnabled() {
		return Track.isEnabled("Editor");
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the array: writes show in both, and adding
	 * or removing throws.
	 */
	protected <T> List<T> asList(T[] value) {
		return Arrays.asList(value);
	}

	private Resources resources() {
		return context.getResources();
	}

	private Context getContext() {
		return context;
	}
}
