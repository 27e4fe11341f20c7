/*
 * Drives swipe-to-reveal actions and drag-to-select buttons for the rows of a ListView. The
 * constructor attaches a SwipeTouchHandler and a SwipeToSelectTouchListener to the header through
 * a CombinedTouchHandler. Both post to a private bus, whose SwipeListener and ScrollListener
 * subscriptions mutate one shared SwipeState and then ask the external bus's Refresher to redraw.
 * initRow builds each row's two side strips and records them in a RowViews tag, and bindRow reads
 * the state to translate the row's views and open or close its action bar. Widths, icons and show
 * flags are static, so every instance shares them.
 */
package com.elmelia.swipe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.reflect.ViewBuilder;
import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.AvatarDrawables;
import com.elmelia.UnexpectedException;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

public abstract class SwipeListController {

	/**
	 * Width in dp of one action-bar button; actionWidthFor charges 64 dp per action plus 5 dp of
	 * spacing.
	 */
	private static final int BUTTON_UNIT = 64;
	/**
	 * buildActions adds a button only for each non-null icon, and computeWidth counts the same
	 * non-null icons, so the bar's content and its width stay in step.
	 */
	public static Drawable firstActionIcon;
	public static Drawable secondActionIcon;
	public static Drawable thirdActionIcon;
	public static String firstActionText;
	public static String secondActionText;
	public static String thirdActionText;
	/**
	 * Pixel width of the action bar: set for three actions by the constructor, then recomputed by
	 * openRowAt from the icons actually set.
	 */
	private static int actionsWidth;
	/**
	 * Pixel sizes of the selection buttons; gapWidth is also used as padding on the strip's inner
	 * edge.
	 */
	private static final int gapWidth;
	private static final int primaryWidth;
	private static final int buttonWidth;
	/**
	 * Pixel width of the selection-button strip; the static block assumes all three buttons, and
	 * the constructor recounts it from the show flags.
	 */
	private static int totalWidth;

	/**
	 * Single state object read by bindRow and the listeners and handed to the scroller, so
	 * resetState overwrites its fields in place rather than replacing it.
	 */
	private final SwipeState state;
	/**
	 * The click listener compares tags by identity, so a button's tag must be one of these exact
	 * objects.
	 */
	protected static final Object TAG_SLOT_0;
	protected static final Object TAG_SLOT_1;
	protected static final Object TAG_SLOT_2;
	/**
	 * Clamps for positive and negative offsets in onDrag and snap targets in onSettle; setReversed
	 * decides which one holds the action width and which the button width.
	 */
	protected static int maxRightOffset;
	protected static int maxLeftOffset;
	/**
	 * Decide which selection buttons buildButtons creates, how onScroll maps touch slots to them,
	 * and, read once in the constructor, the size of totalWidth.
	 */
	public static boolean showFirstAction;
	public static boolean showSecondAction;
	public static boolean showThirdAction;

	public interface SwipeFilter {
		boolean canSwipe(int position);
	}

	private EventBus eventBus;
	private final EventBus internalBus;
	private EventBus2 gestureSource;
	private BaseAdapter adapter;
	private SwipeTouchHandler touchHandler;
	private SwipeToSelectTouchListener scroller;
	/**
	 * Latest drag-to-select progress: set at the start of onScroll, cleared when the gesture ends,
	 * and read by isInBounds.
	 */
	private SwipeToSelectState lastScroll;
	private final SwipeFilter canSwipe;
	private boolean lightTheme;
	private ListView listView;
	private ShapeDrawable thirdNormalIcon;
	private ShapeDrawable thirdPressedIcon;
	private Drawable secondPressedIcon;
	private Drawable secondNormalIcon;
	private CombinedTouchHandler eventRouter;
	/**
	 * View id arrays resolved in initRow: custom1 gives backgroundViews and custom2 gives
	 * foregroundViews.
	 */
	private int[] custom1;
	private int[] custom2;

	static {
		// At density 1 this gives gap 4, primary 52 and button 48, so totalWidth = 52 + 2 * 48 =
		// 148. primaryWidth adds 48 dp, converted, to gapWidth, which is already in pixels.
		gapWidth = DpUtils.dpToPx(4);
		primaryWidth = gapWidth + DpUtils.dpToPx(48);
		buttonWidth = DpUtils.dpToPx(48);
		totalWidth = primaryWidth + 2 * buttonWidth;
		TAG_SLOT_0 = "slot-0";
		TAG_SLOT_1 = "slot-1";
		TAG_SLOT_2 = "slot-2";
		maxRightOffset = totalWidth;
		maxLeftOffset = actionsWidth;
		showFirstAction = true;
		showSecondAction = true;
		showThirdAction = true;
	}

	/**
	 * With every show flag on at density 1, totalWidth becomes 2 * 48 + 52 = 148. A new SwipeState
	 * starts reversed, so setReversed(true) returns early and keeps the clamps assigned just
	 * above, whereas setReversed(false) swaps them and re-sets the adapter. The scroller receives
	 * totalWidth as a plain int, so it must be computed before the scroller is built.
	 */
	public SwipeListController(EventBus eventBus, MyLinearLayout header, ListView listView, BaseAdapter adapter, SwipeFilter canSwipe, boolean lightTheme, boolean flipped, int[] from, int[] to,
			int defaultIconColor) {
		this.state = new SwipeState();
		this.internalBus = new EventBus();
		this.gestureSource = AndroidUtils.newEventBus();
		this.eventRouter = new CombinedTouchHandler();
		this.eventBus = eventBus;
		this.listView = listView;
		this.adapter = adapter;
		this.canSwipe = canSwipe;
		this.lightTheme = lightTheme;
		custom1 = from;
		custom2 = to;
		// At density 1 this is 3 * 64 + 5 = 197 px, until openRowAt recomputes it from the icons.
		actionsWidth = actionWidthFor(3);
		// The first button is counted separately because it is wider by the gap: primaryWidth
		// instead of buttonWidth.
		int buttonCount = (showSecondAction ? 1 : 0) + (showThirdAction ? 1 : 0);
		totalWidth = buttonCount * buttonWidth;
		if (showFirstAction) {
			totalWidth += primaryWidth;
		}
		maxLeftOffset = actionsWidth;
		maxRightOffset = totalWidth;
		int normalColor;
		int pressedColor;
		if (lightTheme) {
			normalColor = -2066821426;
			pressedColor = -2066821426;
		} else {
			normalColor = 785239501;
			pressedColor = 785239501;
		}
		// Intrinsic size is set explicitly so the 20 dp circle keeps that size inside the
		// ImageView's CENTER scale type.
		int size = DpUtils.dpToPx(20);
		thirdPressedIcon = new ShapeDrawable(new AvatarDrawables.DualCircleShape(size, normalColor, pressedColor));
		thirdNormalIcon = new ShapeDrawable(new AvatarDrawables.DualCircleShape(size, defaultIconColor, defaultIconColor));
		thirdPressedIcon.setIntrinsicHeight(size);
		thirdPressedIcon.setIntrinsicWidth(size);
		thirdNormalIcon.setIntrinsicHeight(size);
		thirdNormalIcon.setIntrinsicWidth(size);
		int idSecondNormal;
		int idSecondPressed;
		if (lightTheme) {
			idSecondNormal = CommonsR.drawable.swipe_second_light;
			idSecondPressed = CommonsR.drawable.swipe_second_pressed;
		} else {
			idSecondNormal = CommonsR.drawable.swipe_second_dark;
			idSecondPressed = CommonsR.drawable.swipe_second_pressed;
		}
		Resources res = header.getContext().getResources();
		secondPressedIcon = res.getDrawable(idSecondPressed);
		secondNormalIcon = res.getDrawable(idSecondNormal);
		// Both handlers post to the private bus, which registerListeners subscribes to at the end
		// of the constructor.
		touchHandler = new SwipeTouchHandler(internalBus);
		scroller = new SwipeToSelectTouchListener(header, state, totalWidth, internalBus);
		eventRouter.addHandler(touchHandler);
		eventRouter.addHandler(scroller);
		eventRouter.attachListeners(header);
		setReversed(flipped);
		registerListeners();
	}

	/**
	 * Copies only offsets, drag flag and open position from a fresh SwipeState; reversed,
	 * scrollPosition, checkedValue and actionIndex keep their values.
	 */
	private void resetState() {
		SwipeState defaultState = new SwipeState();
		state.settledOffset = defaultState.settledOffset;
		state.dragging = defaultState.dragging;
		state.openPosition = defaultState.openPosition;
		state.offset = defaultState.offset;
	}

	/**
	 * Vertical overlap between the rect and the swept span, in either direction. For a span from
	 * startY 300 up to endY 120 and a row spanning 280 to 340, 120 < 340 and 300 > 280, so the row
	 * counts. Edges that only touch do not count. lastScroll must be non-null.
	 */
	private boolean isInBounds(Rect r) {
		SwipeToSelectState scroll = lastScroll;
		float top = scroll.startY;
		float bottom = scroll.endY;
		float min = Math.min(top, bottom);
		float max = Math.max(top, bottom);
		return (min < r.bottom) && (max > r.top);
	}

	/**
	 * The checkbox reports its checked state; the other indicators report their selected state.
	 */
	private boolean isSelectedView(View view) {
		if (view instanceof CheckBox) {
			return ((CheckBox) view).isChecked();
		}
		return view.isSelected();
	}

	/**
	 * Returns the range of width |w| adjacent to r: after r's end when w is positive, before its
	 * start otherwise. For example, {0, 52} with w 48 gives {52, 100}, and {348, 400} with w -48
	 * gives {300, 348}.
	 */
	private int[] shiftRange(final int[] r, int w) {
		int[] result;
		if (w > 0) {
			result = new int[] { r[1], r[1] + w };
		} else {
			result = new int[] { r[0] + w, r[0] };
		}
		return result;
	}

	protected abstract void onSwipeBegin();

	protected abstract void onRowOpening(int position);

	protected abstract void onRowClosed(int position);

	protected abstract boolean isFirstCheckedAt(int position);

	protected abstract boolean isSecondSelectedAt(int position);

	protected abstract boolean isThirdSelectedAt(int position);

	protected abstract void updateFirstChecked(int position, boolean isChecked);

	protected abstract void updateSecondSelected(int position, boolean isSelected);

	protected abstract void updateThirdSelected(int position, boolean isSelected);

	protected abstract void onScrollStarted();

	protected abstract void onActionClicked(int which, int position, View view);

	protected abstract void onDraggingChanged(boolean isDragging);

	protected abstract void onSwipeCancelled();

	protected abstract CheckBox createCheckBox(Context context);

	/**
	 * Does nothing when no row is open; otherwise clears the offsets and the open row, then
	 * redraws.
	 */
	public void refreshIfOpen() {
		if (state.openPosition == -1) {
			return;
		}
		resetState();
		refreshScroller();
	}

	/**
	 * Keeps openPosition and settledOffset; only ends selection dragging and zeroes the live
	 * offset.
	 */
	public void resetDrag() {
		SwipeState st = state;
		st.dragging = false;
		st.offset = 0;
		refreshScroller();
	}

	/**
	 * Every path that changes state ends here so that rows are rebound from the new state.
	 */
	private void refreshScroller() {
		eventBus.getProxy(Refresher.class).refresh();
	}

	/**
	 * Tolerates a row whose action bar was never built or has no view group.
	 */
	private void clearActions(ViewBuilder actionBar) {
		if (actionBar == null) {
			return;
		}
		ViewGroup group = actionBar.getViewGroup();
		if (group == null) {
			return;
		}
		group.removeAllViews();
	}

	/**
	 * Records the builder so that openRow and closeRow can later fill or empty this strip.
	 */
	private void initRowLayout(Context context, ViewBuilder actionBar, RowViews rowViews) {
		actionBar.setBackgroundColor(0xFF202020);
		rowViews.actionLayout = actionBar;
	}

	/**
	 * A reused bind only sets the flag and skips rebuilding the buttons.
	 */
	private void openRow(RowViews rowViews, boolean immediate) {
		if (!immediate) {
			ViewBuilder actionBar = rowViews.actionLayout;
			Context context = actionBar.getContext();
			buildActions(context, actionBar, rowViews);
		}
		rowViews.actionsShown = true;
	}

	/**
	 * Clears the bar, then adds one button per non-null icon in slot order 0, 1, 2, each tagged
	 * with its slot object. The listener reads rowViews.position at click time, so it reports the
	 * row's latest bound position.
	 */
	private void buildActions(Context context, ViewBuilder actionBar, final RowViews rowViews) {
		clearActions(actionBar);
		// Despite its name, this is 64 dp converted to pixels.
		final int buttonWidthDp = DpUtils.dpToPx(BUTTON_UNIT);
		SwipeButtons buttons = new SwipeButtons();
		View.OnClickListener onButtonClick = new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag == TAG_SLOT_0) {
					onActionClicked(0, rowViews.position, v);
				} else if (tag == TAG_SLOT_1) {
					onActionClicked(1, rowViews.position, v);
				} else if (tag == TAG_SLOT_2) {
					onActionClicked(2, rowViews.position, v);
				} else {
					// A tag other than the three slot objects throws.
					throw new UnexpectedException(tag);
				}
			}
		};
		if (firstActionIcon != null) {
			buttons.buildButtonLayout(actionBar, buttonWidthDp, firstActionIcon, firstActionText, -1, TAG_SLOT_0, onButtonClick);
		}
		if (secondActionIcon != null) {
			buttons.buildButtonLayout(actionBar, buttonWidthDp, secondActionIcon, secondActionText, -1, TAG_SLOT_1, onButtonClick);
		}
		if (thirdActionIcon != null) {
			buttons.buildButtonLayout(actionBar, buttonWidthDp, thirdActionIcon, thirdActionText, -1, TAG_SLOT_2, onButtonClick);
		}
		actionBar.setWidth(actionsWidth);
	}

	/**
	 * The first button always sits at the list's outer edge: in reversed layouts the strip is on
	 * the left with first, second, third from the left; otherwise it is on the right, in order
	 * third, second, first. onScroll's slot ranges assume this order.
	 */
	private View[] buildButtons(Context context, ViewBuilder actionBar) {
		if (lightTheme) {
			actionBar.setBackgroundColor(0xFFF0F0F0);
		} else {
			actionBar.setBackgroundColor(0xFF202020);
		}
		List<View> buttons = AndroidUtils.newArrayList();
		if (state.reversed) {
			actionBar.setPaddingLeft(gapWidth);
			if (showFirstAction) {
				buttons.add(buildFirstButton(context, actionBar));
			}
			if (showSecondAction) {
				buttons.add(buildSecondButton(context, actionBar));
			}
			if (showThirdAction) {
				buttons.add(buildThirdButton(context, actionBar));
			}
		} else {
			actionBar.setPaddingRight(gapWidth);
			if (showThirdAction) {
				buttons.add(buildThirdButton(context, actionBar));
			}
			if (showSecondAction) {
				buttons.add(buildSecondButton(context, actionBar));
			}
			if (showFirstAction) {
				buttons.add(buildFirstButton(context, actionBar));
			}
		}
		return AndroidUtils.toTypedArray(buttons, View.class);
	}

	/**
	 * Centres the subclass's checkbox in a full-height container primaryWidth wide. The checkbox
	 * gets the id that initRow later looks up, and it is made non-focusable so that, as with any
	 * focusable child of a ListView row, it does not take item clicks away from the row.
	 */
	private View buildFirstButton(Context context, ViewBuilder actionBar) {
        //@formatter:off
        return
            ViewBuilder
            .addChildView(
                ViewBuilder.addChildView(actionBar, new LinearLayout(context))
                .setWidth(primaryWidth)
                .setHeightPx(-1)
                .setGravity2(Gravity.CENTER),
                createCheckBox(context))
            .setId(CommonsR.id.swipe_checkbox)
            .wrapContent()
            .setFocusable(false)
            .getView();
        //@formatter:on
	}

	/**
	 * Full-height ImageView buttonWidth wide, showing a selector built from the themed normal and
	 * pressed icons; initRow finds it by its swipe_second id.
	 */
	private View buildSecondButton(Context context, ViewBuilder actionBar) {
		Drawable iconBackground = SwipeButtons.createSelector(context, secondNormalIcon, secondPressedIcon);
		ViewBuilder button = ViewBuilder.addChildView(actionBar, new ImageView(context)).setWidth(buttonWidth).setHeightPx(-1).setFocusable(false).setId(CommonsR.id.swipe_second);
		button.setImageDrawable2(iconBackground).setScaleType2(ImageView.ScaleType.CENTER);
		return button.getView();
	}

	/**
	 * Same as the second button, with the circle icons and the swipe_third id.
	 */
	private View buildThirdButton(Context context, ViewBuilder actionBar) {
		Drawable iconBackground = SwipeButtons.createSelector(context, thirdNormalIcon, thirdPressedIcon);
		ViewBuilder button = ViewBuilder.addChildView(actionBar, new ImageView(context)).setWidth(buttonWidth).setHeightPx(-1).setFocusable(false).setId(CommonsR.id.swipe_third);
		button.setImageDrawable2(iconBackground).setScaleType2(ImageView.ScaleType.CENTER);
		return button.getView();
	}

	private void registerListeners() {
		internalBus.subscribe(gestureSource, new SwipeListener() {
			@Override
			public void onDrag(SwipeTrack track) {
				// The live offset is the finger movement plus any settled offset, clamped to the
				// side's maximum. Example: not reversed, nothing open, movement -300 and
				// maxLeftOffset 148 give -148, which is kept because only positive values are
				// invalid here.
				float dx = track.currentX - track.startX + state.settledOffset;
				if (dx < 0) {
					dx = Math.max(dx, -maxLeftOffset);
				}
				if (dx > 0) {
					dx = Math.min(dx, maxRightOffset);
				}
				// Once settled to one side, a drag can only return to zero, never cross to the
				// other side.
				if (state.settledOffset != 0) {
					if (state.settledOffset < 0) {
						dx = Math.min(dx, 0);
					}
					if (state.settledOffset > 0) {
						dx = Math.max(dx, 0);
					}
				}
				boolean invalidDirection;
				// The allowed direction depends on whether a row is open: when nothing is open,
				// only the button side (negative unless reversed); when a row is open, only the
				// opposite side.
				if (state.openPosition != -1) {
					if (isReversedLayout()) {
						invalidDirection = dx > 0;
					} else {
						invalidDirection = dx < 0;
					}
				} else if (isReversedLayout()) {
					invalidDirection = dx < 0;
				} else {
					invalidDirection = dx > 0;
				}
				if (invalidDirection) {
					dx = 0;
				}
				state.offset = dx;
				refreshScroller();
			}

			@Override
			public void onRelease(SwipeTrack track) {
				int pos = ListViewHelper.getPositionAt(listView, (int) track.startX, (int) track.startY);
				// When the filter returns true for the touched position, the release is abandoned
				// by throwing before any state changes.
				if (canSwipe.canSwipe(pos)) {
					throw new CancellationException();
				}
				onSwipeBegin();
				// The previous open row and offset are captured first, because the checks below
				// compare against them after openPosition has been overwritten.
				int openedPos = state.openPosition;
				float offset = state.offset;
				state.settledOffset = 0;
				// Releasing on the same open row keeps its offset as settled; any open row is then
				// cleared before pos is tentatively opened.
				if (openedPos != -1) {
					if (openedPos == pos) {
						state.settledOffset = state.offset;
					}
					setOpenPosition(-1);
				}
				setOpenPosition(pos);
				boolean movedTowardsPrimary;
				if (isReversedLayout()) {
					movedTowardsPrimary = track.isRightward();
				} else {
					movedTowardsPrimary = track.isLeftward();
				}
				// A release moving toward the button side opens nothing, unless it lands on the
				// row that was already open with a non-zero offset.
				if ((openedPos != pos || offset == 0) && movedTowardsPrimary) {
					setOpenPosition(-1);
				}
				// While selection dragging is active, no row may stay open, and the current offset
				// becomes the settled one.
				if (state.dragging) {
					setOpenPosition(-1);
					state.settledOffset = state.offset;
				}
				// The previous row is always reported closed, even when it is about to reopen.
				if (openedPos != -1) {
					closeRowAt(openedPos);
				}
				int selected = state.openPosition;
				// Opens only a row that is still open and either had no offset or differs from the
				// previous one.
				if (state.openPosition != -1 && (offset == 0 || selected != openedPos)) {
					openRowAt(selected);
				}
			}

			@Override
			public void onSettle(SwipeTrack track) {
				onScrollStarted();
				// Uses the raw movement only, without settledOffset, to decide the snap direction;
				// zero movement leaves the offset unchanged.
				float dx = track.currentX - track.startX;
				if (state.settledOffset != 0) {
					if (state.settledOffset < 0) {
						if (dx < 0) {
							state.offset = -maxLeftOffset;
						}
						if (dx > 0) {
							state.offset = 0;
						}
					}
					if (state.settledOffset > 0) {
						if (dx < 0) {
							state.offset = 0;
						}
						if (dx > 0) {
							state.offset = maxRightOffset;
						}
					}
				} else {
					// An unsettled offset snaps by its sign to the full extent. Example: not
					// reversed, offset -60 and maxLeftOffset 148 give -148.
					if (state.offset < 0) {
						state.offset = -maxLeftOffset;
					}
					if (state.offset > 0) {
						state.offset = maxRightOffset;
					}
				}
				// Selection dragging is on only when the offset rests on the button side: positive
				// if reversed, negative otherwise. The offset, truncated to int, then becomes the
				// scroller's reach.
				state.dragging = false;
				if (isReversedLayout()) {
					if (state.offset > 0) {
						state.dragging = true;
					}
				} else {
					if (state.offset < 0) {
						state.dragging = true;
					}
				}
				if (!state.dragging) {
					onSwipeCancelled();
				}
				if (state.dragging) {
					scroller.setMaxDistance((int) state.offset);
				}
				refreshScroller();
				onDraggingChanged(state.dragging);
			}
		});
		internalBus.subscribe(gestureSource, new ScrollListener() {
			// Each row's value before the gesture first reached it, keyed by child index k, so
			// rows that leave the span can be restored.
			private Map<Integer, Boolean> checkedStates = AndroidUtils.newHashMap();

			public void onScroll(SwipeToSelectState scroll) {
				lastScroll = scroll;
				// A scrollPosition of -1 means the gesture is not yet anchored. The first event
				// finds the starting row, picks the action, and fixes the value to apply.
				if (state.scrollPosition == -1) {
					checkedStates.clear();
					int pos = ListViewHelper.getPositionAt(listView, scroll.startX, scroll.startY);
					int i = ListViewHelper.getChildIndex(listView, pos);
					int n = listView.getChildCount();
					int delta;
					if (scroll.isDownward()) {
						delta = 1;
					} else {
						delta = -1;
					}
					// Walks from the start child in the gesture's direction, staying within
					// 0..n-1, and stops at the first row inside the span that has a RowViews tag.
					for (int k = i; k < n && k >= 0; k += delta) {
						View b = listView.getChildAt(k);
						Rect r = AndroidUtils.getVisibleRect(b);
						if (!isInBounds(r)) {
							continue;
						}
						RowViews rowViews = ViewTags.getTagByKey(b, RowViews.TAG);
						if (rowViews == null) {
							continue;
						}
						// This shadows the static field: here it is the list's pixel width.
						int totalWidth = listView.getWidth();
						int[] primary;
						int[] secondary;
						int[] tertiary;
						// At density 1, reversed gives {0, 52}, {52, 100} and {100, 148}; not
						// reversed with a 400 px list gives {348, 400}, {300, 348} and {252, 300}.
						if (state.reversed) {
							primary = new int[] { 0, primaryWidth };
							secondary = shiftRange(primary, buttonWidth);
							tertiary = shiftRange(secondary, buttonWidth);
						} else {
							primary = new int[] { totalWidth - primaryWidth, totalWidth };
							secondary = shiftRange(primary, -buttonWidth);
							tertiary = shiftRange(secondary, -buttonWidth);
						}
						// Hidden actions leave their slots to the next visible ones.
						int[] primary2 = new int[] { -1, -1 };
						int[] secondary2 = new int[] { -1, -1 };
						int[] tertiary2 = new int[] { -1, -1 };
						// With the first button hidden but the others shown, the second takes the
						// primary range and the third the secondary one. A {-1, -1} range cannot
						// contain a non-negative x.
						if (showFirstAction) {
							primary2 = primary;
							if (showSecondAction) {
								secondary2 = secondary;
								if (showThirdAction) {
									tertiary2 = tertiary;
								}
							} else if (showThirdAction) {
								tertiary2 = secondary;
							}
						} else if (showSecondAction) {
							secondary2 = primary;
							if (showThirdAction) {
								tertiary2 = secondary;
							}
						} else if (showThirdAction) {
							tertiary2 = primary;
						}
						// The touched slot fixes the action, and the value to apply is the inverse
						// of that row's current state. If no slot matches, actionIndex keeps its
						// previous value, and at 0 the update loop below throws.
						if (primary2[0] <= scroll.startX && scroll.startX <= primary2[1]) {
							state.checkedValue = !isSelectedView(rowViews.checkBox);
							state.actionIndex = SwipeState.MODE_ONE;
						} else if (secondary2[0] <= scroll.startX && scroll.startX <= secondary2[1]) {
							state.checkedValue = !isSelectedView(rowViews.secondIndicator);
							state.actionIndex = SwipeState.MODE_TWO;
						} else if (tertiary2[0] <= scroll.startX && scroll.startX <= tertiary2[1]) {
							state.checkedValue = !isSelectedView(rowViews.thirdIndicator);
							state.actionIndex = SwipeState.MODE_THREE;
						}
						// Once anchored, later events skip this search until the gesture is done.
						state.scrollPosition = ListViewHelper.getPositionForIndex(listView, k);
						break;
					}
				}
				if (scroll.done) {
					state.scrollPosition = -1;
					lastScroll = null;
				} else {
					// Rows inside the span get checkedValue after their prior value is recorded;
					// recorded rows outside the span get their prior value back; rows never
					// reached are skipped. The adapter position is firstPos + k.
					int firstPos = listView.getFirstVisiblePosition();
					int n = listView.getChildCount();
					for (int k = 0; k < n; k++) {
						View b = listView.getChildAt(k);
						RowViews rowViews = ViewTags.getTagByKey(b, RowViews.TAG);
						if (rowViews == null) {
							continue;
						}
						Rect r = AndroidUtils.getVisibleRect(b);
						Boolean value;
						if (isInBounds(r)) {
							if (!checkedStates.containsKey(k)) {
								if (state.actionIndex == SwipeState.MODE_ONE) {
									checkedStates.put(k, rowViews.checkBox.isChecked());
								} else if (state.actionIndex == SwipeState.MODE_TWO) {
									checkedStates.put(k, rowViews.secondIndicator.isSelected());
								} else if (state.actionIndex == SwipeState.MODE_THREE) {
									checkedStates.put(k, rowViews.thirdIndicator.isSelected());
								} else {
									throw new UnexpectedException();
								}
							}
							value = state.checkedValue;
						} else {
							value = checkedStates.get(k);
						}
						if (value != null) {
							int pos = firstPos + k;
							if (state.actionIndex == SwipeState.MODE_ONE) {
								updateFirstChecked(pos, value);
							} else if (state.actionIndex == SwipeState.MODE_TWO) {
								updateSecondSelected(pos, value);
							} else if (state.actionIndex == SwipeState.MODE_THREE) {
								updateThirdSelected(pos, value);
							} else {
								throw new UnexpectedException();
							}
						}
					}
				}
				AndroidUtils.logFormat("notifyDataSetChanged =>");
				refreshScroller();
				AndroidUtils.logFormat("notifyDataSetChanged <=");
			}
		});
	}

	/**
	 * Example: two icons give actionWidthFor(2), which is 133 dp.
	 */
	private int computeWidth() {
		int width = 0;
		if (firstActionIcon != null) {
			width++;
		}
		if (secondActionIcon != null) {
			width++;
		}
		if (thirdActionIcon != null) {
			width++;
		}
		return actionWidthFor(width);
	}

	/**
	 * Returns count * 64 + 5 dp in pixels; a count of zero still gives 5 dp.
	 */
	private int actionWidthFor(int width) {
		int fields = width;
		int space = 5;
		int size = fields * BUTTON_UNIT + space;
		return DpUtils.dpToPx(size);
	}

	private boolean isReversedLayout() {
		return state.reversed;
	}

	/**
	 * Used by bindRow when a recycled view no longer shows the open position: removes the buttons
	 * and clears the flag.
	 */
	private void closeRow(RowViews rowViews) {
		clearActions(rowViews.actionLayout);
		rowViews.actionsShown = false;
	}

	/**
	 * Only clears the flag on the visible child, if there is one, leaving its buttons for
	 * buildActions to replace. The subclass is notified either way.
	 */
	protected void closeRowAt(int closedPosition) {
		View closedView = ListViewHelper.getChildForPosition(listView, closedPosition);
		RowViews rowViews = ViewTags.getTagByKey(closedView, RowViews.TAG);
		if (rowViews != null) {
			rowViews.actionsShown = false;
		}
		onRowClosed(closedPosition);
	}

	/**
	 * Requires the RowViews tag from initRow, since it is used without a null check.
	 */
	public void bindRow(View row, int pos, boolean reused) {
		RowViews rowViews = ViewTags.getTagByKey(row, RowViews.TAG);
		rowViews.position = pos;
		int openPosition = state.openPosition;
		// Syncs a possibly recycled view with openPosition: the bar is closed if the view moved to
		// another row, and opened when the view becomes the open row.
		if (rowViews.actionsShown) {
			if (pos != openPosition) {
				closeRow(rowViews);
			}
		} else {
			if (pos == openPosition) {
				openRow(rowViews, reused);
			}
		}
		View[] views;
		// While a row is open, the foreground views slide; otherwise the background views slide
		// and the foregrounds are reset to 0.
		if (state.openPosition != -1) {
			views = rowViews.foregroundViews;
		} else {
			views = rowViews.backgroundViews;
			AndroidUtils.setTranslationXAll(rowViews.foregroundViews, 0);
		}
		// With no open row, every bound row shifts by the offset together; with an open row only
		// that row moves, and reused binds of it are pinned at 0.
		if (state.offset != 0) {
			if (state.openPosition == -1) {
				AndroidUtils.setTranslationXAll(views, state.offset);
			}
			if (state.openPosition != -1) {
				if (pos == state.openPosition) {
					if (reused) {
						AndroidUtils.setTranslationXAll(views, 0);
					} else {
						AndroidUtils.setTranslationXAll(views, state.offset);
					}
				} else {
					AndroidUtils.setTranslationXAll(views, 0);
				}
			}
		} else {
			AndroidUtils.setTranslationXAll(views, 0);
		}
		// Selection state is pulled from the subclass only on non-reused binds.
		if (!reused) {
			boolean isChecked = isFirstCheckedAt(pos);
			AndroidUtils.setCheckedSafe(rowViews.checkBox, isChecked);
			boolean isSelected = isSecondSelectedAt(pos);
			AndroidUtils.setSelectedSafe(rowViews.secondIndicator, isSelected);
			isSelected = isThirdSelectedAt(pos);
			AndroidUtils.setSelectedSafe(rowViews.thirdIndicator, isSelected);
		}
	}

	protected void setOpenPosition(int openPosition) {
		state.openPosition = openPosition;
	}

	/**
	 * Recomputes actionsWidth from the icons now set and applies it to the action side's clamp:
	 * left when reversed, right otherwise. Example: one icon at density 1 gives 69 px.
	 */
	protected void openRowAt(int openPosition) {
		onRowOpening(openPosition);
		int width = computeWidth();
		actionsWidth = width;
		if (state.reversed) {
			maxLeftOffset = width;
		} else {
			maxRightOffset = width;
		}
	}

	/**
	 * Enters selection dragging without a gesture, exposing just the first button: +primaryWidth
	 * when reversed, -primaryWidth otherwise.
	 */
	public void openPrimary() {
		resetState();
		state.dragging = true;
		if (isReversedLayout()) {
			state.offset = primaryWidth;
		} else {
			state.offset = -primaryWidth;
		}
		scroller.setMaxDistance((int) state.offset);
		refreshScroller();
	}

	/**
	 * Swaps which clamp bounds the action side and which the button side. Re-setting the adapter
	 * makes the ListView recreate its rows, so initRow rebuilds them in the new layout.
	 */
	public void setReversed(boolean enabled) {
		if (state.reversed == enabled) {
			return;
		}
		resetState();
		state.reversed = enabled;
		if (enabled) {
			maxRightOffset = totalWidth;
			maxLeftOffset = actionsWidth;
		} else {
			maxRightOffset = actionsWidth;
			maxLeftOffset = totalWidth;
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Adds two strips beneath the foreground's existing children: a full-height strip on the left,
	 * maxRightOffset wide, and one on the right, maxLeftOffset wide. In reversed layouts the
	 * buttons go left and the action bar right; otherwise the two are swapped.
	 */
	public void initRow(View row, RelativeLayout foreground, int padTopDp, boolean removeTrigger) {
		RowViews rowViews = ViewTags.getTagByKey(row, RowViews.TAG);
		if (rowViews == null) {
			rowViews = new RowViews();
			ViewTags.setTagByKey(row, RowViews.TAG, rowViews);
		}
		Context context = foreground.getContext();
		ViewBuilder rowView = ViewBuilder.addViewAt(foreground, 0, new LinearLayout(context)).setWidth(maxRightOffset).setHeightPx(-1).setOrientation2(LinearLayout.HORIZONTAL);
		rowView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rowView.setGravity2(Gravity.CENTER);
		rowView.addRuleWithValue(RelativeLayout.ALIGN_TOP, padTopDp);
		rowView.addRuleWithValue(RelativeLayout.ALIGN_BOTTOM, padTopDp);
		if (state.reversed) {
			buildButtons(context, rowView);
			rowViews.buttonsView = rowView.getView();
		} else {
			initRowLayout(context, rowView, rowViews);
			rowViews.actionsView = rowView.getView();
		}
		rowView = ViewBuilder.addViewAt(foreground, 1, new LinearLayout(context)).setWidth(maxLeftOffset);
		rowView.setHeightPx(-2);
		rowView.setOrientation2(LinearLayout.HORIZONTAL);
		rowView.setGravity2(Gravity.CENTER);
		rowView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rowView.addRuleWithValue(RelativeLayout.ALIGN_TOP, padTopDp);
		rowView.addRuleWithValue(RelativeLayout.ALIGN_BOTTOM, padTopDp);
		if (state.reversed) {
			initRowLayout(context, rowView, rowViews);
			rowViews.actionsView = rowView.getView();
		} else {
			buildButtons(context, rowView);
			rowViews.buttonsView = rowView.getView();
		}
		// These lookups search the whole row, so they find the buttons buildButtons just created
		// by id.
		rowViews.checkBox = (CheckBox) AndroidUtils.findViewByIdView(row, CommonsR.id.swipe_checkbox);
		rowViews.secondIndicator = AndroidUtils.findViewByIdView(row, CommonsR.id.swipe_second);
		rowViews.thirdIndicator = AndroidUtils.findViewByIdView(row, CommonsR.id.swipe_third);
		rowViews.foregroundViews = AndroidUtils.findViewsById(row, custom2);
		rowViews.backgroundViews = AndroidUtils.findViewsById(row, custom1);
		// Hides all three selection controls when requested; they are still built and looked up.
		if (removeTrigger) {
			AndroidUtils.setInvisible(rowViews.checkBox, rowViews.secondIndicator, rowViews.thirdIndicator);
		}
	}
}
