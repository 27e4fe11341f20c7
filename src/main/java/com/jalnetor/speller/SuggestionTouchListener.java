package com.jalnetor.speller;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reached through the IntPairEvent bus by SuggestionSpan2.dispatchTouch.
 */
public interface SuggestionTouchListener {

	void onSuggestionTouch(View widget, SuggestionSpan2 span2, MotionEvent event);

}
