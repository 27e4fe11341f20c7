/*
 * Logs calls that reach a ShapeDrawable and passes each one to the superclass unchanged.
 * Subclasses supply the log sink and the beginCall/endCall hooks. The draw, getOutline, bounds,
 * intrinsic-size and padding calls run between that pair, with endCall in a finally so it still
 * runs when the superclass throws. Other getters log a fixed message before delegating. The
 * intrinsic and minimum size getters log the computed value afterwards through logReturnValue,
 * which takes the calling method's name from the thread's stack.
 */
package com.jalnetor.commons.diagnostics;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public abstract class LoggingShapeDrawable extends ShapeDrawable {
	public LoggingShapeDrawable(Shape s) {
		super(s);
	}

	public LoggingShapeDrawable() {
		super();
	}

	@Override
	public void draw(Canvas canvas) {
		log("ShapeDrawable > draw(canvas)");
		beginCall();
		try {
			super.draw(canvas);
		} finally {
			endCall();
		}
	}

	@Override
	public Rect getDirtyBounds() {
		log("ShapeDrawable > getDirtyBounds()");
		return super.getDirtyBounds();
	}

	@Override
	public void getHotspotBounds(Rect outRect) {
		log("ShapeDrawable > getHotspotBounds()");
		super.getHotspotBounds(outRect);
	}

	@Override
	public int getIntrinsicHeight() {
		// The value is logged after the superclass computes it, so the log line includes the
		// number actually returned.
		return logReturnValue(super.getIntrinsicHeight());
	}

	@Override
	public int getIntrinsicWidth() {
		return logReturnValue(super.getIntrinsicWidth());
	}

	@Override
	public int getMinimumHeight() {
		return logReturnValue(super.getMinimumHeight());
	}

	@Override
	public int getMinimumWidth() {
		return logReturnValue(super.getMinimumWidth());
	}

	@Override
	public int getOpacity() {
		log("ShapeDrawable > getOpacity()");
		return super.getOpacity();
	}

	@Override
	public void getOutline(Outline outline) {
		log("ShapeDrawable > getOutline()");
		beginCall();
		try {
			super.getOutline(outline);
		} finally {
			endCall();
		}
	}

	@Override
	public boolean getPadding(Rect padding) {
		log("ShapeDrawable > getPadding()");
		return super.getPadding(padding);
	}

	@Override
	public Paint getPaint() {
		log("ShapeDrawable > getPaint()");
		return super.getPaint();
	}

	@Override
	public Shape getShape() {
		log("ShapeDrawable > getShape()");
		return super.getShape();
	}

	@Override
	public int[] getState() {
		log("ShapeDrawable > getState()");
		return super.getState();
	}

	@Override
	public Region getTransparentRegion() {
		log("ShapeDrawable > getTransparentRegion()");
		return super.getTransparentRegion();
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		log("ShapeDrawable > setBounds / (left = %s, top = %s, right = %s, bottom = %s)", left, top, right, bottom);
		beginCall();
		try {
			super.setBounds(left, top, right, bottom);
		} finally {
			endCall();
		}
	}

	@Override
	public void setBounds(Rect bounds) {
		// The fields are read for the message before beginCall, so a null Rect fails here and
		// neither hook runs.
		log("ShapeDrawable > setBounds / Rect (left = %s, top = %s, right = %s, bottom = %s)", bounds.left, bounds.top, bounds.right, bounds.bottom);
		beginCall();
		try {
			super.setBounds(bounds);
		} finally {
			endCall();
		}
	}

	@Override
	public void setIntrinsicHeight(int height) {
		log("ShapeDrawable > setIntrinsicHeight() = %s", height);
		beginCall();
		try {
			super.setIntrinsicHeight(height);
		} finally {
			endCall();
		}
	}

	@Override
	public void setIntrinsicWidth(int width) {
		log("ShapeDrawable > setIntrinsicWidth() = %s", width);
		beginCall();
		try {
			super.setIntrinsicWidth(width);
		} finally {
			endCall();
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		log("ShapeDrawable > setPadding / (left = %s, top = %s, right = %s, bottom = %s)", left, top, right, bottom);
		beginCall();
		try {
			super.setPadding(left, top, right, bottom);
		} finally {
			endCall();
		}
	}

	@Override
	public void setPadding(Rect padding) {
		log("ShapeDrawable > setPadding / Rect (left = %s, top = %s, right = %s, bottom = %s)", padding.left, padding.top, padding.right, padding.bottom);
		beginCall();
		try {
			super.setPadding(padding);
		} finally {
			endCall();
		}
	}

	/**
	 * Called right after the log line and before the superclass call, and always matched by one
	 * endCall from the finally block.
	 */
	protected abstract void beginCall();

	protected abstract void endCall();

	/**
	 * Receives a message with %s placeholders, followed by the values that fill them in order.
	 */
	protected abstract void log(String s, Object... args);

	/**
	 * Keeps only the text after the last dot, so "com.jalnetor.commons.diagnostics.Foo" becomes
	 * "Foo". A name without a dot is returned as is.
	 */
	private String toSimpleName(String className) {
		int p = className.lastIndexOf(".");
		if (p == -1) {
			return className;
		} else {
			return className.substring(p + 1);
		}
	}

	/**
	 * Returns the value unchanged so a getter can wrap its return expression. The fixed stack
	 * index assumes a direct call from a one-line getter override, and calling it from code at
	 * another depth names a different frame.
	 */
	public <T> T logReturnValue(T value) {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// frame of the code that called the logging getter
		StackTraceElement stackTraceElement = stackTrace[3];
		log("%s > %s() = %s", toSimpleName(stackTraceElement.getClassName()), stackTraceElement.getMethodName(), value);
		return value;
	}
}
