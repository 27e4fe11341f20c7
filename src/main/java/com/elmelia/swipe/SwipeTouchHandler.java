/*
 * Detects horizontal swipes for one pointer and reports them to the SwipeListener on the event
 * bus. A down records the raw start point; moves farther than twice the system touch slop start a
 * swipe, which the listener can veto by throwing CancellationException; after that each move is
 * reported, and an up or cancel ends it. A gesture whose first pointer changes, or that was vetoed
 * or has ended, is ignored until the next down.
 */
package com.elmelia.swipe;

import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.eventing.EventBus;

import input.touch.TouchMapper;

import java.util.concurrent.CancellationException;

public class SwipeTouchHandler implements TouchMapper {
	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_RIGHT = 2;
	private int pointerId;
	/**
	 * Doubling the slop makes a swipe start later than a plain scroll would, e.g. a slop of 8 px
	 * needs 16 px of horizontal travel.
	 */
	private float touchSlop = AndroidUtils.getTouchSlop() * 2.0f;
	private boolean swiping;
	private EventBus eventBus;
	private SwipeTrack state;
	private boolean tracking = true;
	private boolean canSwipe = true;

	public SwipeTouchHandler(EventBus eventBus) {
		this.eventBus = eventBus;
	}

	private float distance(float x) {
		return Math.abs(x);
	}

	private SwipeListener getEventBus() {
		return eventBus.getListener(SwipeListener.class);
	}

	private void postSwipeEnd() {
		getEventBus().onSettle(state);
	}

	private void postSwipeMove() {
		getEventBus().onDrag(state);
	}

	private void postSwipeStart() {
		// Called when a swipe begins, even though it invokes the listener's onRelease.
		getEventBus().onRelease(state);
	}

	private float rawX(MotionEvent event) {
		return event.getRawX();
	}

	private float rawY(MotionEvent event) {
		return event.getRawY();
	}

	private Object onCancel(MotionEvent event) {
		if (!swiping) {
			return false;
		}

		swiping = false;
		postSwipeEnd();
		return true;
	}

	private Object onDown(MotionEvent event) {
		swiping = false;

		state = new SwipeTrack();
		state.startX = rawX(event);
		state.startY = rawY(event);

		return false;
	}

	private Object onMove(MotionEvent event) {
		// Only the horizontal position is updated; vertical travel never starts or stops a swipe.
		state.currentX = rawX(event);

		float delta = state.currentX - state.startX;

		if (!swiping) {
			if (distance(delta) > touchSlop) {
				swiping = true;
				try {
					postSwipeStart();
				} catch (CancellationException e) {
					// A listener throwing CancellationException refuses the swipe; canSwipe false
					// makes map return false for the rest of the gesture.
					canSwipe = false;
					swiping = false;
				}
			}
		}

		if (swiping) {
			postSwipeMove();
		}

		// True while swiping, so moves are reported as consumed only after the swipe has started.
		return swiping;
	}

	private Object onUp(MotionEvent event) {
		// The swipe ends here; canSwipe stays false until the next ACTION_DOWN, so the rest of
		// the gesture is ignored.
		if (!swiping) {
			return false;
		}

		swiping = false;
		canSwipe = false;
		postSwipeEnd();
		return true;
	}

	@Override
	public Object map(MotionEvent event) {
		int actionMasked = MotionEventCompat.getActionMasked(event);

		if (actionMasked == MotionEvent.ACTION_DOWN) {
			// The pointer at index 0 at the down is the one followed; if another id later sits at
			// index 0, tracking stops until the next down.
			pointerId = MotionEventCompat.getPointerId(event, 0);
			tracking = true;
			swiping = false;
			// Each down clears the veto and ended-swipe flags, giving every gesture a fresh start.
			canSwipe = true;
		} else if (!canSwipe) {
			return false;
		}

		if (MotionEventCompat.getPointerId(event, 0) != pointerId) {
			tracking = false;
		}

		if (!tracking) {
			return false;
		}

		switch (actionMasked) {
			case MotionEvent.ACTION_DOWN: {
				return onDown(event);
			}

			// A secondary finger lifting ends the swipe just as the last finger lifting does.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP: {
				return onUp(event);
			}

			case MotionEvent.ACTION_MOVE: {
				return onMove(event);
			}

			case MotionEvent.ACTION_CANCEL: {
				return onCancel(event);
			}

			default: {
				// Other actions report whether a swipe is in progress.
				return swiping;
			}
		}
	}
}
