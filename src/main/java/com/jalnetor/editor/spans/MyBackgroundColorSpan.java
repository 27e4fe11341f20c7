/*
 * A background color span that also has the SpanMarker type, built from a color value or from a
 * Parcel.
 */
package com.jalnetor.editor.spans;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

public class MyBackgroundColorSpan extends BackgroundColorSpan implements
		SpanMarker {
	public MyBackgroundColorSpan(int color) {
		super( color );
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Drawing only sets the paint's background to this span's stored color.
		ds.bgColor = getBackgroundColor();
	}

	public MyBackgroundColorSpan(Parcel src) {
		super( src );
	}
}
