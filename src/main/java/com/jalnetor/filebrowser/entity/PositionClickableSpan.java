package com.jalnetor.filebrowser.entity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.callbacks2.ClickHandler;

/**
 * Span that passes its position to the shared click handler; drawn without underline.
 */
public class PositionClickableSpan extends ClickableSpan {
	private int position;
	/**
	 * Shared by all instances. It must be assigned before any span is clicked, or onClick throws
	 * NullPointerException.
	 */
	public static ClickHandler clickHandler;

	public PositionClickableSpan(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View widget) {
		clickHandler.handleClick(this.position);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
