/*
 * A ListView in which a long press picks up the touched row and the user drags it up or down to
 * reorder. The GestureDetector calls startDrag, which snapshots the row into a half-transparent
 * bitmap that dispatchDraw paints over the list. onTouchEvent then moves that snapshot with the
 * finger, calls swapIfOverlapping to exchange the row with a neighbour once the snapshot passes
 * it, and auto-scrolls at the edges. The scroll listener reruns the swap check as rows scroll, and
 * completes a drop that finishDrag deferred until scrolling stopped. Subclasses implement
 * swapItems to move their data, and can override onItemMoved to hide or show rows.
 */
package com.elmelia.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalnetor.commons.utils.AndroidUtils;

/**
 * A ListView that allows the user to drag and drop items.
 */
public abstract class DynamicListView extends ListView {
    /**
     * Auto-scroll step in dp; init converts it to pixels in scrollAmountPx.
     */
    private final int scrollThresholdDp = 15;

    private final int scrollDurationMs = 150;

    /**
     * startDrag resets dragOffset to this value.
     */
    private final int initialOffset = 0;

    /**
     * Latest y of the active pointer, updated on each ACTION_MOVE.
     */
    private int lastTouchY = -1;

    /**
     * Reference y for the drag. It is set on ACTION_DOWN and moved to lastTouchY after each swap,
     * so deltaY counts from the last swap.
     */
    private int downY = -1;
    private int downX = -1;

    /**
     * Distance already moved before the latest downY reset. Adding it to deltaY keeps the snapshot
     * under the finger across swaps.
     */
    private int dragOffset = 0;

    /**
     * True from startDrag until drop or reset; ACTION_MOVE only moves the snapshot while it is
     * set.
     */
    private boolean dragStarted = false;

    private GestureDetector gestureDetector;
    /**
     * Whether the last auto-scroll check actually scrolled. The idle callback uses it to keep
     * scrolling.
     */
    private boolean autoScrollActive = false;
    private int scrollAmountPx = 0;
    /**
     * Compared with pointToPosition's result in startDrag; the value -1 equals ListView's invalid
     * position.
     */
    private final int invalidPosition = MotionEvent.INVALID_POINTER_ID;

    // An item's id is the same as its position in the list.
    private long previousItemId = -1;
    /**
     * Position of the dragged row, or -1 when no drag is under way.
     */
    private long draggedItemId = -1;
    private long nextItemId = -1;
    private final int placeholderValue = -1;
    /**
     * Pointer that drives the drag. Resetting it to -1 makes ACTION_MOVE ignore later moves.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Set when the finger lifts while the list is still scrolling; the scroll listener calls
     * finishDrag again once scrolling is idle.
     */
    private boolean dropPending = false;
    /**
     * Copied from the scroll listener so finishDrag can tell whether the list is still scrolling.
     */
    private int scrollState = 0;
    /**
     * When true, position 0 can't be picked up or swapped into.
     */
    private boolean firstItemLocked;
    private BitmapDrawable draggedDrawable;
    /**
     * When true, the row that AndroidUtils.isNextInt matches against getCount() can't be picked up
     * or swapped into.
     */
    private boolean lastItemLocked;

    /**
     * Bounds of the dragged row when the drag began; hoverRect is positioned relative to its top.
     */
    private Rect cellRect;
    /**
     * Current bounds of the snapshot, which are also passed to autoScrollIfNeeded.
     */
    private Rect hoverRect;
    private boolean isDragging;

    /**
     * The second argument carries a View visibility constant, VISIBLE or INVISIBLE, through to
     * onItemMoved, and the position is narrowed to int.
     */
    private void notifyItemMoved(long oldPositionId, int color) {
        onItemMoved((int) oldPositionId, color);
    }

    /**
     * Resets the drag state.
     */
    private void resetDrag() {
        // The row is reported VISIBLE again only if a drag had started, but the flags and pointer
        // are cleared in every case.
        long oldPositionId = draggedItemId;
        if (dragStarted) {
            notifyItemMoved(oldPositionId, View.VISIBLE);
            previousItemId = -1;
            draggedItemId = -1;
            nextItemId = -1;
            draggedDrawable = null;
            invalidate();
        }
        dragStarted = false;
        autoScrollActive = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        isDragging = false;
    }

    private void finishDrag() {
        View item = getViewForId(draggedItemId);

        // This also runs on the second call from onScrollIdle, when only dropPending is still set.
        if (dragStarted || dropPending) {
            dragStarted = false;
            dropPending = false;
            autoScrollActive = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            // Drop is deferred until scrolling stops.
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                // The other flags were cleared above, so only dropPending survives, and
                // onScrollIdle will call finishDrag again when scrolling becomes idle.
                dropPending = true;
                return;
            }
            // Snaps the snapshot onto the dragged row's current top before the row is shown again.
            hoverRect.offsetTo(cellRect.left, getViewTop(item));

            notifyItemMoved(draggedItemId, View.VISIBLE);
            previousItemId = -1;
            draggedItemId = -1;
            nextItemId = -1;
            draggedDrawable = null;

            setEnabled(true);
            invalidate();
        } else {
            // Neither a drag nor a pending drop, as after a plain tap, so the flags are simply
            // cleared.
            resetDrag();
        }
    }

    private void updateNeighbors(long positionId) {
        // The neighbours are the positions just above and below; for example, a row at position 5
        // gives 4 and 6. If the dragged row is off-screen, the index is -1, which gives -2 and 0.
        int draggedIndex = getPositionForId(positionId);
        previousItemId = draggedIndex - 1;
        nextItemId = draggedIndex + 1;
    }

    /**
     * As a side effect, this sets cellRect and hoverRect to the row's current bounds; alpha 127 of
     * 255 makes the snapshot about half transparent.
     */
    private BitmapDrawable createHoverDrawable(View dragCell) {
        int startTop = getViewTop(dragCell);
        int startLeft = getViewLeft(dragCell);

        BitmapDrawable hoverDrawable;
        int height = dragCell.getHeight();
        int width = dragCell.getWidth();
        Bitmap bm = captureView(dragCell);
        hoverDrawable = new BitmapDrawable(getResources(), bm);
        hoverDrawable.setAlpha(127);
        cellRect = new Rect(startLeft, startTop, startLeft + width, startTop + height);
        hoverRect = new Rect(cellRect);

        hoverDrawable.setBounds(hoverRect);
        return hoverDrawable;
    }

    private Bitmap drawViewToBitmap(View view) {
        // The bitmap matches the view's size; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private Bitmap captureView(View view) {
        return drawViewToBitmap(view);
    }

    private int getViewTop(View view) {
        return view.getTop();
    }

    private int getViewLeft(View view) {
        return view.getLeft();
    }

    /**
     * This method determines whether the hover cell has been shifted far enough to invoke a cell swap.
     * If so, then the respective cell swap candidate is determined and the data set is changed.
     * Upon posting a notification of the data set change, a layout is invoked to place the cells in the
     * right place.
     * Using a ViewTreeObserver and a corresponding OnPreDrawListener, we can offset the cell
     * being swapped to where it previously was and then move it to the new position.
     */
    private void swapIfOverlapping() {
        // Finger travel since downY. For example, with cellRect.top 200, dragOffset 0 and a move
        // of 60, the snapshot top is 260.
        final int deltaY = lastTouchY - downY;
        final int hoverScreenY = cellRect.top + dragOffset + deltaY;

        boolean belowNextItem = false;
        boolean belowPrevItem = false;

        View nextView = getViewForId(nextItemId);
        View origView = getViewForId(draggedItemId);
        final long oldDraggedItemId = draggedItemId;
        View previousView = getViewForId(previousItemId);

        if (nextView == null) {
            // Ignore nextView
        } else {
            // Moving down swaps once the snapshot top passes the next row's top. Continuing the
            // example, a next row at 250 sets this to true.
            belowNextItem = (hoverScreenY > (getViewTop(nextView)));
        }

        if (previousView == null) {
            // Ignore previousView
        } else {
            // Moving up swaps once the snapshot top rises above the previous row's top.
            belowPrevItem = (hoverScreenY < (getViewTop(previousView)));
        }

        final boolean belowMovement = (belowNextItem);
        final boolean aboveMovement = (belowPrevItem);

        if (belowMovement || aboveMovement) {
            // If both tests hold, the downward swap wins.
            final long swapItemId = belowMovement ? nextItemId : previousItemId;
            View swapView = belowMovement ? nextView : previousView;
            final int origPosition = getPositionForView(origView);
            if (swapView == null) {
                updateNeighbors(draggedItemId);
                return;
            } else {
                final int swapPosition = getPositionForView(swapView);

                // A locked first or last row is never a swap target, so the drag simply stops
                // there.
                if (lastItemLocked && AndroidUtils.isNextInt(swapPosition, getCount())) {
                    return;
                } else if (firstItemLocked && swapPosition == 0) {
                    return;
                }

                // The subclass moves the data first, and the dragged row's position then becomes
                // swapPosition.
                swapItems(origPosition, swapPosition);

                updateNeighbors(draggedItemId = swapPosition);
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();

                // The distance moved so far is carried into dragOffset by the pre-draw listener,
                // so restarting deltaY here doesn't make the snapshot jump.
                downY = lastTouchY;

                // Read before the relayout, so the listener can measure how far the neighbour
                // moved.
                final int swapTop = getViewTop(swapView);
                // Ids are positions: the old slot now holds the neighbour and is shown, while the
                // swap slot holds the dragged data and is hidden under the snapshot.
                notifyItemMoved(oldDraggedItemId, View.VISIBLE);
                notifyItemMoved(swapItemId, View.INVISIBLE);
                updateNeighbors(draggedItemId);

                final ViewTreeObserver observer = getViewTreeObserver();
                // The relayout from notifyDataSetChanged has finished when this listener runs, but
                // the frame hasn't been drawn yet.
                observer.addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed first so the listener runs for this one frame only.
                            observer.removeOnPreDrawListener(this);
                            View swapView = getViewForId(swapItemId);
                            dragOffset += deltaY;
                            int swapNewTop = getViewTop(swapView);

                            // Move swapping view to its new place
                            int delta = swapTop - swapNewTop;

                            setViewAlpha(swapView, delta);
                            setViewAlpha(swapView, 0);

                            // Returning true lets this frame draw.
                            return true;
                        }
                    });
                return;
            }
        }
    }

    private void updateAutoScroll() {
        final boolean scrollSuccess = autoScrollIfNeeded(hoverRect);
        // Keeping the result lets onScrollIdle repeat the scroll while the snapshot stays at an
        // edge.
        autoScrollActive = scrollSuccess;
    }

    // Override this if needed
    protected void onItemMoved(int positionId, int color) {
    }

    // Override if needed
    protected void setViewAlpha(View view, float delta) {
        AndroidUtils.setTranslationYSafe(view, delta);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The snapshot is drawn after the children, so it sits on top of every row.
        super.dispatchDraw(canvas);

        if (draggedDrawable != null) {
            draggedDrawable.draw(canvas);
        }
    }

    /**
     * Read by startDrag and swapIfOverlapping, so a change applies to the next pick-up or swap.
     */
    public void setFirstItemLocked(boolean isFirstItemLocked) {
        this.firstItemLocked = isFirstItemLocked;
    }

    public void setLastItemLocked(boolean isLastItemLocked) {
        this.lastItemLocked = isLastItemLocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the detector first, so it can see the whole gesture. Its long press
        // then calls startDrag, which uses the downX and downY stored here.
        gestureDetector.onTouchEvent(ev);
        int action = ev.getAction();
        int y, pointerIndex = -1;

        // Masking strips the pointer index bits, so multi-touch actions match these cases.
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                // -1 is INVALID_POINTER_ID, so moves after a drop or cancel are ignored.
                if (activePointerId == -1) {
                    break;
                }
                pointerIndex = ev.findPointerIndex(activePointerId);
                y = (int) ev.getY(pointerIndex);
                lastTouchY = y;
                int deltaY = lastTouchY - downY;
                if (dragStarted) {
                    // For example, cellRect.top 200, deltaY 40 and dragOffset 0 place the snapshot
                    // top at 240.
                    hoverRect.offsetTo(cellRect.left, cellRect.top + deltaY + dragOffset);
                    draggedDrawable.setBounds(hoverRect);
                    invalidate();
                    swapIfOverlapping();
                    autoScrollActive = false;
                    updateAutoScroll();
                    // Returning without calling super keeps ListView from scrolling or selecting
                    // while a row is being dragged.
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                finishDrag();
                break;

            case MotionEvent.ACTION_CANCEL:
                resetDrag();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Pulls the index of the lifted pointer out of the action bits.
                pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                    MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = ev.getPointerId(pointerIndex);
                // Lifting a finger other than the one dragging leaves the drag in progress.
                if (pointerId == activePointerId) {
                    finishDrag();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public int getPositionForId(long id) {
        View v = getViewForId(id);
        // Returns -1 when the id's row isn't on screen.
        return v != null ? getPositionForView(v) : -1;
    }

    /**
     * Retrieve the visible child view with a specific ID
     *
     * @param id
     * @return The view, if present in the list.
     * null, if no such view found.
     */
    public View getViewForId(long id) {
        // Child i sits at position firstVisiblePosition + i. For example, with 10 first visible,
        // id 12 is child 2; off-screen ids return null.
        int firstVisiblePosition = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (firstVisiblePosition + i == id) {
                return v;
            }
        }
        return null;
    }

    /**
     * Determine whether or not your item is in the current viewing bounds,
     * and scroll the ListView accordingly.
     *
     * @param hoverRect the bounds of the dragged item
     * @return true if a scroll action was taken
     */
    public boolean autoScrollIfNeeded(Rect hoverRect) {
        // Scrolls up when the snapshot top reaches 0 and the list isn't at its top, and scrolls
        // down when its bottom reaches the view height and there is more content below. Each call
        // moves scrollAmountPx with a duration of 0, and the upward check is made first.
        int scrollOffset = computeVerticalScrollOffset();
        int height = getHeight();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();
        int hoverViewTop = hoverRect.top;
        int hoverHeight = hoverRect.height();
        if (hoverViewTop <= 0 && scrollOffset > 0) {
            smoothScrollBy(-scrollAmountPx, 0);
            return true;
        }
        if (hoverViewTop + hoverHeight >= height && (scrollOffset + extent) < range) {
            smoothScrollBy(scrollAmountPx, 0);
            return true;
        }
        return false;
    }

    /**
     * Every constructor calls this. The scrollListener field is already set here, because field
     * initializers run before the constructor body that calls init.
     */
    public void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                AndroidUtils.logFormat("Longpress detected");
                startDrag();
            }
        });
        setOnScrollListener(scrollListener);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        // At density 2.0 this gives 15 * 2.0, which is 30 px per auto-scroll step.
        scrollAmountPx = (int) (scrollThresholdDp * density);
    }

    /**
     * Runs from the long-press callback, so it picks the row under the finger's first touch, not
     * under where the finger is now.
     */
    protected void startDrag() {
        dragOffset = initialOffset;
        int pointToPosition = pointToPosition(downX, downY);
        if (pointToPosition == invalidPosition) {
            return;
        }

        if (lastItemLocked && AndroidUtils.isNextInt(pointToPosition, getCount())) {
            return;
        } else if (firstItemLocked && pointToPosition == 0) {
            return;
        }

        // Child index is position minus the first visible position; for example, position 12 with
        // 10 first visible gives child 2.
        int itemIndex = pointToPosition - getFirstVisiblePosition();
        View dragVew = getChildAt(itemIndex);
        draggedItemId = pointToPosition;
        draggedDrawable = createHoverDrawable(dragVew);
        // Hides the real row so only the floating snapshot is seen.
        notifyItemMoved(draggedItemId, View.INVISIBLE);
        dragStarted = true;
        updateNeighbors(draggedItemId);
        isDragging = true;
    }

    protected abstract void swapItems(int origPosition, int swapPosition);

    /**
     * Compares the first and last visible positions between onScroll calls. While a drag is under
     * way, any change reruns the neighbour lookup and swap check, because scrolling moves rows
     * under a finger that may not be moving.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {
        // -1 until the first onScroll, which seeds both values with the current ones so neither
        // change check fires on that call.
        private int previousFirstVisibleItem = -1;
        private int previousVisibleItemCount = -1;
        private int firstVisibleItem;
        private int visibleItemCount;
        private int scrollState;

        private void onScrollIdle() {
            // With no rows on screen there is nothing to scroll or drop onto.
            if (visibleItemCount <= 0) {
                return;
            }

            // Once scrolling is idle, keep auto-scrolling if the last step scrolled; otherwise
            // complete a drop that finishDrag deferred.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (dragStarted && autoScrollActive) {
                    updateAutoScroll();
                } else if (dropPending) {
                    finishDrag();
                }
            }
        }

        public void onFirstVisibleChanged() {
            boolean firstVisibleChanged = firstVisibleItem != previousFirstVisibleItem;

            if (!firstVisibleChanged || !dragStarted) {
                return;
            }

            // A drag whose row was never set has no neighbours to refresh.
            if (draggedItemId == -1) {
                return;
            }

            updateNeighbors(draggedItemId);
            swapIfOverlapping();
        }

        public void onLastVisibleChanged() {
            // One past the last visible position; for example, first 10 with 6 visible gives 16.
            int lastVisibleItem =
                firstVisibleItem + visibleItemCount;
            int previousLastVisibleItem =
                previousFirstVisibleItem + previousVisibleItemCount;

            boolean lastVisibleChanged = lastVisibleItem != previousLastVisibleItem;

            if (!lastVisibleChanged || !dragStarted) {
                return;
            }

            if (draggedItemId == -1) {
                return;
            }

            updateNeighbors(draggedItemId);
            swapIfOverlapping();
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem,
                             final int visibleItemCount, final int totalItemCount) {

            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;

            this.previousFirstVisibleItem = this.previousFirstVisibleItem == -1
                ? firstVisibleItem
                : this.previousFirstVisibleItem;

            this.previousVisibleItemCount = this.previousVisibleItemCount == -1
                ? visibleItemCount
                : this.previousVisibleItemCount;

            onFirstVisibleChanged();
            onLastVisibleChanged();

            // Stored after both checks, so the next call compares against this call's values.
            this.previousFirstVisibleItem = this.firstVisibleItem;
            this.previousVisibleItemCount = this.visibleItemCount;
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, final int newScrollState) {
            scrollState = newScrollState;
            // The outer copy is the one that finishDrag reads to decide whether to defer the drop.
            DynamicListView.this.scrollState = newScrollState;
            onScrollIdle();
        }
    };

    /**
     * Each of the three constructors calls init, which needs the context for the gesture detector
     * and the display density.
     */
    public DynamicListView(Context context) {
        super(context);
        init(context);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
