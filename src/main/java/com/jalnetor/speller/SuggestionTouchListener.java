package com.jalnetor.speller;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reached through the IntPairEvent bus by SpellSuggestionSpan.dispatchTouch.
 */
public interface SuggestionTouchListener {

	void onSuggestionTouch(View widget, SpellSuggestionSpan span, MotionEvent event);

}
