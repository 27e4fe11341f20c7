/*
 * Marks a flagged word in an Editable by drawing it red and underlined, and keeps the
 * SpellSuggestion it stands for. When SuggestionsPopup detects a tap on the span, it calls
 * dispatchTouch. dispatchTouch hands the tap to the SuggestionTouchListener found through the
 * IntPairEvent dependency.
 */
package com.jalnetor.speller;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

import com.jalnetor.commons.dependency.DependencyLocator;
import app.events.IntPairEvent;

public class SpellSuggestionSpan extends CharacterStyle implements UpdateAppearance {

	private SpellSuggestion suggestion;

	public SpellSuggestionSpan(SpellSuggestion suggestion) {
		this.suggestion = suggestion;
	}

	private IntPairEvent getEventBus() {
		return DependencyLocator.getDependency(IntPairEvent.class);
	}

	public SpellSuggestion getSuggestion() {
		return suggestion;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.RED);
		// Adds the underline flag to the paint's existing flags.
		ds.setFlags(ds.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	public void dispatchTouch(View widget, MotionEvent event) {
		// The listener is looked up again on every touch rather than kept in the span.
		SuggestionTouchListener listener = getEventBus().getListener(SuggestionTouchListener.class);
		listener.onSuggestionTouch(widget, this, event);
	}

}
