/*
 * Turns touches on a row into swipe-to-select events. A gesture starts only while
 * settings.dragging is on and the down lands within maxDistance of the row's active edge; it then
 * sends the same state object to the ScrollListener on every down, move and up, and once more with
 * done set when it ends.
 */
package com.elmelia.swipe;

import android.view.MotionEvent;
import android.view.View;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MotionEventUtils;
import com.elmelia.eventing.EventBus;

import input.touch.TouchMapper;

public class SwipeToSelectTouchListener implements TouchMapper {

	private View view;
	/**
	 * Replaced by a new object at each accepted down, so listeners holding an earlier state keep
	 * its values.
	 */
	private SwipeToSelectState state = new SwipeToSelectState();
	private EventBus eventBus;
	private boolean handling;
	private SwipeState settings;
	private int maxDistance;

	public SwipeToSelectTouchListener(MyLinearLayout row, SwipeState settings, int maxDistance, EventBus eventBus) {
		view = row;
		this.settings = settings;
		this.maxDistance = maxDistance;
		this.eventBus = eventBus;
	}

	private boolean isDisabled() {
		return !isEnabled();
	}

	private boolean isEnabled() {
		return settings.dragging;
	}

	private void postEnd() {
		state.done = true;
		handling = false;
		// Listeners see the final state with done true; a cancel sends this even when no gesture
		// was being handled.
		getSelectionBus().onScroll(state);
	}

	private ScrollListener getSelectionBus() {
		return eventBus.getListener(ScrollListener.class);
	}

	private void postSwipe(MotionEvent event) {
		state.endX = getLocalX(event);
		state.endY = getLocalY(event);

		AndroidUtils.logFormat("SwipingToSelect, start,  x = %s, y = %s", state.startX, state.startY);
		AndroidUtils.logFormat("SwipingToSelect,   end, x = %s, y = %s", state.endX, state.endY);

		getSelectionBus().onScroll(state);
	}

	private float getSwipeX(MotionEvent event, View view) {
		// Distance from the active edge: the left edge when reversed, otherwise the right, e.g.
		// width 300, x 280 gives 20.
		if (settings.reversed) {
			return event.getX();
		} else {
			return view.getWidth() - event.getX();
		}
	}

	private float getLocalX(MotionEvent event) {
		// Start and end points are screen positions, while the edge test in onDown uses the
		// view-local event.getX.
		return AndroidUtils.getLocationOnScreenAt(view, event)[0];
	}

	private float getLocalY(MotionEvent event) {
		return AndroidUtils.getLocationOnScreenAt(view, event)[1];
	}

	private Object onCancel(MotionEvent event) {
		postEnd();
		return false;
	}

	private Object onDown(MotionEvent event) {
		if (isDisabled()) {
			return null;
		}

		// Touches farther from the edge than maxDistance are left alone and the state is not
		// reset.
		if (getSwipeX(event, view) > maxDistance) {
			return false;
		}

		state = new SwipeToSelectState();
		state.startX = getLocalX(event);
		state.startY = getLocalY(event);

		handling = true;

		// The down is also reported, with start and end at the same point.
		postSwipe(event);

		return true;
	}

	private Object onMove(MotionEvent event) {
		// Moves and ups after a rejected down or a finished gesture are ignored.
		if (!handling) {
			return null;
		}

		postSwipe(event);

		return true;
	}

	private Object onUp(MotionEvent event) {
		if (!handling) {
			return null;
		}

		postSwipe(event);

		postEnd();

		return true;
	}

	@Override
	public Object map(MotionEvent event) {

		AndroidUtils.logFormat("[swipe-to-select] onTouch, %s, _handling = %s", MotionEventUtils.actionName(event), handling);

		// getAction is compared whole, so only the four listed actions are handled and every other
		// action maps to null.
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				return onDown(event);

			case MotionEvent.ACTION_CANCEL:
				return onCancel(event);

			case MotionEvent.ACTION_MOVE:
				return onMove(event);

			case MotionEvent.ACTION_UP:
				return onUp(event);

			default:
				return null;
		}
	}

	public void setMaxDistance(int maxDistance) {
		this.maxDistance = Math.abs(maxDistance);
	}
}
