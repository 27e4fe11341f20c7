/*
 * Provides one shared SpanMatcher per text style: bold, italic, underline, strikethrough,
 * foreground and background color, typeface, subscript and superscript. Each matcher first rejects
 * spans whose flags carry Spanned.SPAN_COMPOSING, then tests the span's class or its style bits.
 * For the kinds that need no parameter, create returns a fresh span of that kind. The color and
 * typeface kinds throw from create, so they can only be used to find and match spans.
 */
package com.jalnetor.editor.spans;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

public class SpanKinds {
	public static final SpanMatcher boldKind = new SpanMatcher() {
		@Override
		public boolean matches(Object span, int spanFlags) {
			// Spans that still belong to an input method's unfinished composition are skipped, so
			// they are never found as styling.
			if (isFlagSet( spanFlags )) return false;
			// hasStyle tests a single bit, so a BOLD_ITALIC span matches both the bold kind and
			// the italic kind.
			return SpanUtils.hasStyle( span, Typeface.BOLD );
		}

		@Override
		public Object create() {
			// A new object is returned on every call, because setting an already attached span
			// again would move it rather than add a second one.
			return SpanUtils.newStyleSpan( Typeface.BOLD );
		}
	};

	public static final SpanMatcher italicKind = new SpanMatcher() {
		@Override
		public boolean matches(Object span, int spanFlags) {
			if (isFlagSet( spanFlags )) return false;
			return SpanUtils.hasStyle( span, Typeface.ITALIC );
		}

		@Override
		public Object create() {
			return SpanUtils.newStyleSpan( Typeface.ITALIC );
		}
	};

	public static final SpanMatcher underlineKind = new SpanMatcher() {
		@Override
		public boolean matches(Object span, int spanFlags) {
			if (isFlagSet( spanFlags )) return false;
			return span instanceof UnderlineSpan;
		}

		@Override
		public Object create() {
			return new UnderlineSpan();
		}
	};

	public static final SpanMatcher strikethroughKind = new SpanMatcher() {
		@Override
		public boolean matches(Object span, int spanFlags) {
			if (isFlagSet( spanFlags )) return false;
			return span instanceof StrikethroughSpan;
		}

		@Override
		public Object create() {
			return new StrikethroughSpan();
		}
	};

	public static final SpanMatcher foregroundKind = new SpanMatcher() {
		@Override
		public boolean matches(Object span, int spanFlags) {
			if (isFlagSet( spanFlags )) return false;
			return span instanceof ForegroundColorSpan;
		}

		@Override
		public Object create() {
			// create takes no arguments, so there is no color value to build a span from.
			throw new RuntimeException( "Not supported." );
		}
	};

	public static final SpanMatcher backgroundKind = new SpanMatcher() {
		@Override
		public boolean matches(Object span, int spanFlags) {
			if (isFlagSet( spanFlags )) return false;
			// MyBackgroundColorSpan extends BackgroundColorSpan, so this kind matches it too.
			return span instanceof BackgroundColorSpan;
		}

		@Override
		public Object create() {
			throw new RuntimeException( "Not supported." );
		}
	};

	public static final SpanMatcher typefaceKind = new SpanMatcher() {
		@Override
		public boolean matches(Object span, int spanFlags) {
			if (isFlagSet( spanFlags )) return false;
			return span instanceof TypefaceSpan;
		}

		@Override
		public Object create() {
			throw new RuntimeException( "Not supported." );
		}
	};

	public static final SpanMatcher subscriptKind = new SpanMatcher() {
		@Override
		public boolean matches(Object span, int spanFlags) {
			if (isFlagSet( spanFlags )) return false;
			return span instanceof SubscriptSpan;
		}

		@Override
		public Object create() {
			return new SubscriptSpan();
		}
	};

	public static final SpanMatcher superscriptKind = new SpanMatcher() {
		@Override
		public boolean matches(Object span, int spanFlags) {
			if (isFlagSet( spanFlags )) return false;
			return span instanceof SuperscriptSpan;
		}

		@Override
		public Object create() {
			return new SuperscriptSpan();
		}
	};

	/**
	 * True whenever the SPAN_COMPOSING bit is present, whatever other flag bits are set.
	 */
	protected static boolean isFlagSet(int spanFlags) {
		return (spanFlags & Spanned.SPAN_COMPOSING) != 0;
	}
}
