/*
 * Builds an in-code panel for choosing message-list style settings (font size step, divider
 * weight, new-message emphasis, highlight and its colour, checkbox position) and keeps the chosen
 * values in fields read back through getters. init stores the starting values and builds a title
 * bar, an options row and a four-button bar. Tapping a bar button clears the options row and
 * rebuilds it for that setting. Every change writes a field and then calls onChanged, an empty
 * hook for subclasses. The colour choice round-trips through an external colour picker activity,
 * so the host activity must forward onActivityResult.
 */
package com.elmelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reflect.ViewBuilder;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import org.openintents.colorpicker.ColorPickerActivity;

public class StylePicker {
	public static final int STYLE_COUNT = 4;
	/**
	 * DIVIDER_REMOVE and DIVIDER_NONE share code 0, and updateDividerSelection maps 0 to the
	 * remove button.
	 */
	public static final int DIVIDER_REMOVE = 0;
	public static final int DIVIDER_NONE = 0;
	public static final int DIVIDER_THIN = 1;
	public static final int DIVIDER_NORMAL = 2;
	public static final int DIVIDER_BOLD = 3;
	public static final int NEW_STYLE_HIGHLIGHT = 1;
	public static final int NEW_STYLE_SUBJECT = 2;
	public static final int CHECKBOX_LEFT = 0;
	public static final int CHECKBOX_RIGHT = 1;
	public static final int CHECKBOX_NONE = 2;
	public static final int CHECKBOX_BOTH = 3;
	private TextView title;
	/**
	 * Font size step, kept within 0..4 by the font-size row, which disables whichever button would
	 * pass either end.
	 */
	private int fontSize;
	/**
	 * Divider code 0..3; any other value makes updateDividerSelection throw when the divider row
	 * is built.
	 */
	private int dividerStyle;
	/**
	 * New-message emphasis code as paired in showPopup: 0 remove, 1 subject, 2 all, 3 sender.
	 */
	private int newStyle = 0;
	/**
	 * Checkbox position code as paired in the checkbox row, where left is 1 and right is 2.
	 */
	private int checkboxPosition = 1;
	private boolean highlightOn = false;
	/**
	 * Highlight colour as an int, sent to the colour picker and read back from its result.
	 */
	private int color;
	private Activity activity;
	private Context context;
	/**
	 * paddingLarge is the title and row height, paddingSmall is each spacer's top and bottom
	 * margin, and itemSize is the side of one popup cell.
	 */
	private int paddingLarge = DpUtils.toPixels(48);
	private int paddingSmall = DpUtils.toPixels(8);
	private int itemSize = DpUtils.toPixels(64);

	/**
	 * Selectable background placed behind each bottom-bar button, built from 6 dp and 16 dp sizes
	 * converted to pixels.
	 */
	public static Drawable createSeparatorBackground() {
		return AvatarDrawables.createSelectableDrawable(-1, DpUtils.toPixels(6), 0, DpUtils.toPixels(16));
	}

	/**
	 * Reads the subject colour from a fresh Preferences object; the picker is offered it as its
	 * default.
	 */
	private int getSubjectColor() {
		Preferences preferences = new Preferences();
		return preferences.subjectColor;
	}

	/**
	 * Request code 17 must match the check in onActivityResult, or the picked colour is ignored.
	 */
	private void openColorPicker() {
		Intent intent = new Intent(context, ColorPickerActivity.class);
		intent.putExtra("org.openintents.extra.COLOR", color);
		intent.putExtra("defaultColor", getSubjectColor());
		activity.startActivityForResult(intent, 17);
	}

	/**
	 * Only a successful result for request 17 is used, and -1 is stored if the colour extra is
	 * absent.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
			color = data.getIntExtra("org.openintents.extra.COLOR", -1);
			notifyChanged();
		}
	}

	private void clearChildren(ViewBuilder parent) {
		ViewGroup group = parent.getViewGroup();
		group.removeAllViews();
	}

	private void notifyChanged() {
		onChanged();
	}

	/**
	 * Returns entry[resultValueIndex] of the first entry whose entry[valueIndex] is the same
	 * object as value, or null if none matches. == works for views by identity and for the small
	 * int codes because autoboxing values in -128..127 yields cached Integer instances; codes
	 * outside that range would never match. Example: with {{left,1},{right,2}}, a lookup of 2 at
	 * index 1 returns right.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T findByValue(Object[][] options, int valueIndex, Object value, int resultValueIndex) {
		for (Object[] option : options) {
			if (option[valueIndex] == value)
				return (T) (option[resultValueIndex]);
		}
		return null;
	}

	/**
	 * Builds, top to bottom, the title, a 1px line, the options row and the button bar, then wires
	 * the bar buttons.
	 */
	private void buildControls(ViewBuilder parent) {
		Context context = this.context;

		// @formatter:off
		
		title = (TextView)
				ViewBuilder.addChildView(parent, new TextView(context))
				.setWidth(ViewGroup.LayoutParams.FILL_PARENT)
				.setHeightPx(paddingLarge)
				.setBackgroundColor(0xFF333333)
				.setGravity2(Gravity.CENTER)
				.setTextStyle(Typeface.BOLD)
				.setTextColor(0xFFFFFFFF)
				.getView();
		ViewBuilder.addChildView(parent, new LinearLayout(context))
				.setWidth(ViewGroup.LayoutParams.FILL_PARENT)
				.setHeightPx(1)
				.setBackgroundColor(0xFF292929);
		
		// Options row.
		ViewBuilder row = createRow(parent, 0xFF333333);
		
		// Button bar.
		ViewBuilder bar = createRow(parent, 0xFF555555);
		
		final View fontSize = createImageButton(bar, R.drawable.ic_style_fontsize, 0xFF333333);
		final View divider = createImageButton(bar, R.drawable.ic_style_divider, 0xFF333333);
		final View newStyle = createImageButton(bar, R.drawable.ic_style_new, 0xFF333333);
		final View checkbox = createImageButton(bar, R.drawable.ic_style_checkbox, 0xFF333333);
		
		// @formatter:on
		
		final View[] buttons = AndroidUtils.arrayOf(fontSize, divider, newStyle, checkbox);
		
		for (View b : buttons) {
			AndroidUtils.setBackground(b, createSeparatorBackground());
		}
		
		// Each bar tap empties the options row, marks the tapped button selected and fills the row
		// for that setting; because row is reused, only one setting's controls show at a time.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearChildren(row);
				selectView(buttons, v);
				if (v == fontSize) {
					buildFontSizeRow(row);
				} else if (v == divider) {
					buildDividerRow(row);
				} else if (v == newStyle) {
					buildNewStyleRow(row);
				} else if (v == checkbox) {
					buildCheckboxRow(row);
				} else {
					throw new UnexpectedException();
				}
			}
		};
		
		AndroidUtils.setOnClickViews(l, buttons);
		
		// Simulates a tap so the font-size row is shown and selected from the start.
		l.onClick(fontSize);
	}

	/**
	 * Adds a full-width horizontal LinearLayout of paddingLarge height with the given background
	 * colour.
	 */
	private ViewBuilder createRow(ViewBuilder parent, int color) {
		Context context = parent.getContext();
		ViewBuilder row = ViewBuilder.addChildView(parent, new LinearLayout(context));
		row.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		row.setHeightPx(paddingLarge);
		row.setBackgroundColor(color);
		row.setOrientation2(LinearLayout.HORIZONTAL);
		return row;
	}

	private void buildFontSizeRow(ViewBuilder parent) {
		setTitle(Strings.fontSizeTitle());
		// @formatter:off
		final View zoomOut = createImageButton(parent, R.drawable.ic_style_fontsize_decrease, 0xFF555555);
		final View zoomIn = createImageButton(parent, R.drawable.ic_style_fontsize_increase, 0xFF555555);
		updateFontSizeButtons(zoomOut, zoomIn);
		// @formatter:on
		
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// zoomOut raises fontSize and zoomIn lowers it; e.g. at 3, zoomOut gives 4 and
				// then disables itself, while zoomIn stays enabled.
				if (v == zoomOut) {
					changeFontSize(fontSize + 1, zoomOut, zoomIn);
				} else if (v == zoomIn) {
					changeFontSize(fontSize - 1, zoomOut, zoomIn);
				} else {
					throw new UnexpectedException();
				}
			}

			// The field is set before notifyChanged so the hook sees the new size, and the buttons
			// are refreshed afterwards.
			private void changeFontSize(int newFontSize, View zoomOut, View zoomIn) {
				fontSize = newFontSize;
				notifyChanged();
				updateFontSizeButtons(zoomOut, zoomIn);
			}
		};
		
		AndroidUtils.setOnClickViews(l, zoomOut, zoomIn);
	}

	/**
	 * Disables zoomOut at 4 and zoomIn at 0, then shows the disabled icon on whichever button is
	 * off.
	 */
	private void updateFontSizeButtons(View zoomOut, View zoomIn) {
		zoomOut.setEnabled(fontSize != 4);
		zoomIn.setEnabled(fontSize != 0);
		setImageByEnabled(zoomOut, R.drawable.ic_style_fontsize_decrease, R.drawable.ic_style_fontsize_decrease_disabled);
		setImageByEnabled(zoomIn, R.drawable.ic_style_fontsize_increase, R.drawable.ic_style_fontsize_increase_disabled);
	}

	/**
	 * Casts to ImageView, which holds for views made by createImageButton.
	 */
	private void setImageByEnabled(View v, int enabled, int disabled) {
		if (v.isEnabled())
			((ImageView) v).setImageResource(enabled);
		else
			((ImageView) v).setImageResource(disabled);
	}

	private void buildDividerRow(ViewBuilder parent) {
		setTitle(Strings.dividerTitle());
		// @formatter:off
		final View remove = createImageButton(parent, R.drawable.ic_style_divider_remove, DIVIDER_NONE);
		final View thin = createImageButton(parent, R.drawable.ic_style_divider_thin, DIVIDER_NONE);
		final View normal = createImageButton(parent, R.drawable.ic_style_divider_normal, DIVIDER_NONE);
		final View bold = createImageButton(parent, R.drawable.ic_style_divider_bold, DIVIDER_NONE);
		final View[] buttons = { remove, thin, normal, bold };
		// Each option gets a selected-state background tinted white at alpha 50 of 255.
		for (View b : buttons) {
			setViewBackground(b, AvatarDrawables.createSelectedDrawable(Color.argb(50, 255, 255, 255)));
		}
		// Marks the button for the current dividerStyle before any tap.
		updateDividerSelection(remove, thin, normal, bold);
		// @formatter:on
		
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == remove) {
					selectDivider(DIVIDER_REMOVE);
				} else if (v == thin) {
					selectDivider(DIVIDER_THIN);
				} else if (v == normal) {
					selectDivider(DIVIDER_NORMAL);
				} else if (v == bold) {
					selectDivider(DIVIDER_BOLD);
				} else {
					throw new UnexpectedException();
				}
				// Selection is refreshed after the field changes, so the highlighted button
				// follows dividerStyle.
				updateDividerSelection(remove, thin, normal, bold);
			}

			private void selectDivider(int dividerStyle) {
				StylePicker.this.dividerStyle = dividerStyle;
				notifyChanged();
			}
		};
		
		AndroidUtils.setOnClickViews(l, remove, thin, normal, bold);
	}

	/**
	 * Maps dividerStyle 0..3 to its button and selects that one alone; a value outside 0..3 throws
	 * UnexpectedException.
	 */
	private void updateDividerSelection(final View remove, final View thin, final View normal, final View bold) {
		View selectedButton;
		
		if (dividerStyle == DIVIDER_REMOVE)
			selectedButton = remove;
		else if (dividerStyle == DIVIDER_THIN)
			selectedButton = thin;
		else if (dividerStyle == DIVIDER_NORMAL)
			selectedButton = normal;
		else if (dividerStyle == DIVIDER_BOLD)
			selectedButton = bold;
		else {
			throw new UnexpectedException();
		}
		final View[] buttons = { remove, thin, normal, bold };
		selectView(buttons, selectedButton);
	}

	/**
	 * Builds three controls: the emphasis popup launcher (an icon on a circle), the highlight
	 * toggle and the colour picker launcher.
	 */
	private void buildNewStyleRow(ViewBuilder parent) {
		setTitle(Strings.newMessagesTitle());
		final View boldAll = createImageIcon(parent, R.drawable.ic_style_new_bold_all, 0xFF555555);
		final View highlight = createImageButton(parent, R.drawable.ic_style_new_highlight_on, 0xFF555555);
		final View color = createImageButton(parent, R.drawable.ic_style_new_color, 0xFF555555);
		
		updateHighlightButton(boldAll, highlight, color);
		
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == boldAll) {
					showPopup();
				} else if (v == highlight) {
					toggleHighlight();
				} else if (v == color) {
					pickColor();
				} else {
					throw new UnexpectedException();
				}
				// Only the highlight icon depends on state, and it is reset after every tap,
				// including popup and colour taps.
				updateHighlightButton(boldAll, highlight, color);
			}

			private void pickColor() {
				openColorPicker();
			}

			// boldAll is the holder made by createImageIcon, so its child 0 is the icon ImageView,
			// used as the popup anchor.
			private void showPopup() {
				ViewGroup lv = (ViewGroup) boldAll;
				ImageView ic = (ImageView) lv.getChildAt(0);
				StylePicker.this.showPopup(ic);
			}

			// Flips highlightOn and notifies; the icon is updated by the caller after this
			// returns.
			private void toggleHighlight() {
				highlightOn = !highlightOn;
				notifyChanged();
			}
		};
		
		AndroidUtils.setOnClickViews(l, boldAll, highlight, color);
	}

	/**
	 * Shows the on or off highlight icon according to highlightOn; the other two views are left as
	 * they are.
	 */
	private void updateHighlightButton(View boldAll, View highlight, View color) {
		if (highlightOn)
			((ImageView) highlight).setImageResource(R.drawable.ic_style_new_highlight_on);
		else
			((ImageView) highlight).setImageResource(R.drawable.ic_style_new_highlight_off);
	}

	/**
	 * Shows two choices, left and right; if checkboxPosition is neither 1 nor 2, findByValue finds
	 * no button and passes null to selectView.
	 */
	private void buildCheckboxRow(ViewBuilder parent) {
		setTitle(Strings.checkboxPositionTitle());
		// @formatter:off
		final View left = createImageButton(parent, R.drawable.ic_style_checkbox_position_left, 0xFF555555);
		final View right = createImageButton(parent, R.drawable.ic_style_checkbox_position_right, 0xFF555555);
		// Pairs of button and checkbox position.
		final Object[][] options = { { left, 1 }, { right, 2 } };
		final View[] buttons = AndroidUtils.arrayOf(left, right);
		for (View b : buttons) {
			setViewBackground(b, AvatarDrawables.createSelectedDrawable(Color.argb(50, 255, 255, 255)));
		}
		// @formatter:on
		
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the tapped button's code, stores it and notifies, then looks the button
				// up again from the code so the selection follows the stored value.
				checkboxPosition = (Integer) findByValue(options, 0, v, 1);
				notifyChanged();
				selectView(buttons, (View) findByValue(options, 1, checkboxPosition, 0));
			}
		};
		
		AndroidUtils.setOnClickViews(l, buttons);
		
		selectView(buttons, (View) findByValue(options, 1, checkboxPosition, 0));
	}

	private void setViewBackground(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * Delegates to AppUtils.selectOnlyFromArray with the group and the one button to select.
	 */
	public static void selectView(View[] buttons, View target) {
		AppUtils.selectOnlyFromArray(buttons, target);
	}

	/**
	 * Every button after the first in a row is preceded by a 1px spacer of dividerColor, and
	 * buttons share the width equally through weight 1.
	 */
	private View createImageButton(ViewBuilder parent, int imageId, int dividerColor) {
		Context context = parent.getContext();
		if (parent.getChildCount2() != 0)
			addSpacer(parent, dividerColor);
		// @formatter:off
		View button = ViewBuilder.addChildView(parent, new ImageView(context))
				.fillBoth()
				.setWeight(1.0F)
				.setImageResource2(imageId)
				.setScaleType2(ImageView.ScaleType.CENTER)
				.setBackgroundResource(R.drawable.simple_clickable)
				.getView();
		// @formatter:on
		return button;
	}

	/**
	 * Like createImageButton, but wraps the icon, drawn over a padded grey circle, in a centred
	 * clickable LinearLayout and returns that holder rather than the ImageView.
	 */
	private View createImageIcon(ViewBuilder parent, int imageId, int dividerColor) {
		Context context = parent.getContext();
		if (parent.getChildCount2() != 0)
			addSpacer(parent, dividerColor);
		
		// @formatter:off
		ViewBuilder holder = ViewBuilder.addChildView(parent, new LinearLayout(context))
				.fillBoth()
				.setWeight(1.0F)
				.setGravity2(Gravity.CENTER)
				.setPadding(DpUtils.toPixels(6))
				.setBackgroundResource(R.drawable.simple_clickable);
		
		Drawable background = AvatarDrawables.createPaddedCircleDrawable(0xFFD6D6D6);
		
		ViewBuilder.addChildView(holder, new ImageView(context))
				.wrapContent()
				.setImageResource2(imageId)
				.setScaleType2(ImageView.ScaleType.CENTER)
				.setBackground(background)
				.getView();
		// @formatter:on
		
		View button = holder.getView();
		return button;
	}

	/**
	 * Draws a 1px-wide vertical line inset by paddingSmall at top and bottom.
	 */
	private void addSpacer(ViewBuilder parent, int spacerColor) {
		Context context = parent.getContext();
		// @formatter:off
		ViewBuilder.addChildView(parent, new LinearLayout(context))
				.setWidth(1)
				.setHeightPx(ViewGroup.LayoutParams.MATCH_PARENT)
				.setMarginTop(paddingSmall)
				.setMarginBottom(paddingSmall)
				.setBackgroundColor(spacerColor);
		// @formatter:on
	}

	/**
	 * Title text is upper-cased; this needs title to exist, so it works only after buildControls
	 * has created it.
	 */
	private void setTitle(String name) {
		title.setText(AndroidUtils.toUpperCase(name));
	}

	/**
	 * Shows a 2x2 grid of emphasis choices as a drop-down below the anchor; each tap stores
	 * newStyle and moves the selection.
	 */
	private void showPopup(View anchor) {
		Context context = anchor.getContext();
		
		// @formatter:off
		ViewBuilder holder = ViewBuilder.wrap(new LinearLayout(context)).setOrientation2(LinearLayout.VERTICAL);
		ViewBuilder row1 = ViewBuilder.addChildView(holder, new LinearLayout(context)).setOrientation2(LinearLayout.HORIZONTAL).setWidth(itemSize*2).setHeightPx(itemSize);
		ViewBuilder row2 = ViewBuilder.addChildView(holder, new LinearLayout(context)).setOrientation2(LinearLayout.HORIZONTAL).setWidth(itemSize*2).setHeightPx(itemSize);
		final View subject = createColorOption(row1, R.drawable.ic_style_new_bold_subject, Strings.boldSubject());
		final View sender = createColorOption(row1, R.drawable.ic_style_new_bold_sender, Strings.boldSender());
		final View all = createColorOption(row2, R.drawable.ic_style_new_bold_all, Strings.boldAll());
		final View remove = createColorOption(row2, R.drawable.ic_style_new_bold_remove, Strings.boldRemove());
		final View[] buttons = new View[] { subject, sender, all, remove } ;
		// Pairs of button and new message style.
		final Object[][] options = { { sender, 3 }, { subject, 1 }, { all, 2 }, { remove, 0 } };
		for (View b : buttons) {
			setViewBackground(b, AvatarDrawables.createSelectedDrawable(Color.argb(50, 255, 255, 255)));
		}
		// @formatter:on
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order of options differs from buttons, but lookups go by identity, so the
				// order does not matter.
				newStyle = (Integer) findByValue(options, 0, v, 1);
				notifyChanged();
				selectView(buttons, (View) findByValue(options, 1, newStyle, 0));
			}
		};
		
		AndroidUtils.setOnClickViews(clickListener, buttons);
		View layout = holder.getView();
		selectView(buttons, (View) findByValue(options, 1, newStyle, 0));
		
		PopupWindow pw = new PopupWindow(context);
		
		Drawable background = getResources().getDrawable(R.drawable.dialog_full_holo_dark);
		
		pw.setBackgroundDrawable(background);
		
		Rect padding = new Rect();
		
		background.getPadding(padding);
		
		// The popup is the 2x2 grid plus the background's padding so the content is not clipped;
		// e.g. with itemSize 128 px and 10 px padding on each side, it is 276 by 276 px.
		int desiredWidth = (itemSize*2) + padding.left + padding.right;
		int desiredHeight = (itemSize*2) + padding.top + padding.bottom;
		
		pw.setContentView(layout);
		pw.setWidth(desiredWidth);
		pw.setHeight(desiredHeight);
		// Focusable with no input method needed, so the popup takes touches without raising a
		// keyboard.
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		
		pw.showAsDropDown(anchor);
	}

	/**
	 * Uses the context stored by init.
	 */
	private Resources getResources() {
		return context.getResources();
	}

	/**
	 * Builds a square itemSize cell with a centred icon and an upper-cased label pinned to the
	 * bottom.
	 */
	private View createColorOption(ViewBuilder parent, int iconId, String text) {
		Context context = parent.getContext();
		
		ViewBuilder holder = ViewBuilder.addChildView(parent, new RelativeLayout(context))
				.setWidth(itemSize)
				.setHeightPx(itemSize)
				.setBackgroundResource(R.drawable.simple_clickable);
		
		// @formatter:off
		ViewBuilder.addChildView(holder, new ImageView(context))
				.fillBoth()
				.setImageResource2(iconId)
				.setScaleType2(ImageView.ScaleType.CENTER);
		
		ViewBuilder.addChildView(holder, new TextView(context))
				.fillWidthWrapHeight()
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
				.setTextSizePx(DpUtils.toPixels(8))
				.setGravity2(Gravity.CENTER)
				.setTextValue(AndroidUtils.toUpperCase(text))
				.setPaddingBottom(DpUtils.toPixels(6))
				.setTextColor(0xFFEEEEEE);
		// @formatter:on
		View view = holder.getView();
		return view;
	}

	public int getNewStyleIndex() {
		return newStyle;
	}

	public int getCheckboxPosition() {
		return checkboxPosition;
	}

	public int getDividerStyle() {
		return dividerStyle;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isHighlightOn() {
		return highlightOn;
	}

	public int getColor() {
		return color;
	}

	/**
	 * Empty hook called after every setting change, including colour picks; subclasses override it
	 * to react.
	 */
	protected void onChanged() {
	}

	/**
	 * Must run before anything else: it stores the activity (needed for startActivityForResult)
	 * and the context, and seeds every setting. It then builds the controls, whose first row
	 * already reflects these values.
	 */
	public void init(Activity activity, ViewBuilder parent, int fontSize, int dividerStyle, boolean highlightOn, int newStyle, int checkboxPosition, int color) {
		this.activity = activity;
		this.context = parent.getContext();
		this.fontSize = fontSize;
		this.dividerStyle = dividerStyle;
		this.highlightOn = highlightOn;
		this.newStyle = newStyle;
		this.checkboxPosition = checkboxPosition;
		this.color = color;
		buildControls(parent);
	}

}
