/*
 * Keeps the message body's signature as a DataClickableSpan range inside the editor text, so
 * tapping it opens a signature editor. Signature content comes from the account's stored row, then
 * the default signature preference, then a non-breaking space, and is converted from HTML into
 * spans. On confirmation, the editor stores raw text or HTML in the span's ClickableData, rebuilds
 * the display and swaps it into the body through replaceSignature. extractSignature and
 * addSignatureSpan form a round trip: the signature range is replaced by a text marker, and a
 * later call finds that marker and puts a click span over it.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.spans.ClickableData;
import app.spans.DataClickableSpan;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanInfo;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.editor.spans.EditorSpans;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.preferences.Preferences;

public class SignatureSpans {
	/**
	 * Fallback signature HTML, so a converted signature is never empty and its span always covers
	 * at least one character.
	 */
	private static final String SPACE_HTML = "&nbsp;";

	/**
	 * Returns quietly when the view is null or the body has no marker. Otherwise it covers the
	 * marker with a plain DataClickableSpan that has no editor-opening click.
	 */
	public static void removeSignatureSpan(EditText text) {
		if (text == null) {
			return;
		}

		Editable editable = text.getText();

		String s = AppUtils.toStringOrNull(editable);
		// The marker is the same text that extractSignature inserts.
		String sub = "{{elmelia.signature}}";
		// Only the first occurrence of the marker is handled.
		int start = s.indexOf(sub);
		if (start == -1) {
			return;
		}

		DataClickableSpan span = new DataClickableSpan();
		SpanUtils.setSpanRange(editable, span, start, start + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Counterpart of extractSignature. It finds the marker left in the body and covers exactly its
	 * characters with a click span that opens the signature editor for this email and activity.
	 */
	public static void addSignatureSpan(String email, Activity activity, EditText text) {
		if (text == null) {
			return;
		}

		Editable editable = text.getText();

		String s = AppUtils.toStringOrNull(editable);
		String sub = "{{elmelia.signature}}";
		int start = s.indexOf(sub);
		if (start == -1) {
			return;
		}

		DataClickableSpan click = createSignatureClick(email, activity, text);
		SpanUtils.setSpanRange(editable, click, start, start + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Despite the name, this does not look at the cursor. It returns the span found anywhere in
	 * the view's editable text, or null.
	 */
	public static DataClickableSpan findSignatureSpanAt(EditText text) {
		Editable editable = text.getEditableText();
		return findSignatureSpan(editable);
	}

	/**
	 * Builds a new builder rather than editing body. A null body yields just the separator and
	 * signature, and a blank signature leaves the body unchanged.
	 */
	public static CharSequence appendSignature(CharSequence body, CharSequence signature, int cursorPos) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (body != null) {
			sb.append(body);
		}
		appendText(sb, signature);
		return sb;
	}

	/**
	 * Two newlines put one empty line between the existing text and the appended signature, for
	 * example "Hi" becomes "Hi\n\nSig". Blank text appends nothing, not even the newlines.
	 */
	private static void appendText(Editable editable, CharSequence text) {
		if (AppUtils.isBlank(text)) {
			return;
		}

		editable.append("\n");
		editable.append("\n");

		editable.append(text);
	}

	/**
	 * Builds an image of the placeholder label that takes the view's text size, drawn as dark text
	 * on a light grey box.
	 */
	private static PlaceholderDrawable createSignaturePlaceholder(TextView text) {
		Paint p = text.getPaint();

		TextPaint tp = new TextPaint();
		tp.setAntiAlias(true);
		tp.setTextSize(p.getTextSize());
		tp.setColor(0xff202020);

		Paint.FontMetrics metrics = tp.getFontMetrics();

		final String s = Strings.placeholderText();

		int c = com.elmelia.utils.AppUtils.countC;
		float textWidth = tp.measureText(s);

		// The box is padded by c on every side, so a 100px-wide label with c = 8 gives a
		// 116px-wide box, and the height is the font's top-to-bottom extent plus 16.
		float width = textWidth + c * 2;
		float height = (metrics.bottom - metrics.top) + c * 2;

		// The shape fills its full bounds with grey first and then draws the label over it.
		ShapeDrawable shape = new ShapeDrawable(new Shape() {
			@Override
			public void draw(Canvas clipBounds, Paint paint) {
				RectF r = new RectF(0, 0, getWidth(), getHeight());
				int color = 0xffc0c0c0;
				paint.setColor(color);
				clipBounds.drawRect(r, paint);

				Rect clipRect = clipBounds.getClipBounds();
				Track.me("Bug", "canvas.clipBounds / %s, %s, %s, %s", clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);

				// The baseline sits at -metrics.top + c, because metrics.top is negative, which
				// puts the tallest glyph top exactly c pixels below the box edge.
				clipBounds.drawText(s, c, -metrics.top + c, tp);
			}
		});
		// Bounds are truncated to whole pixels, and the drawable reports this size to the image
		// span that shows it.
		shape.setBounds(0, 0, (int) width, (int) height);

		return new PlaceholderDrawable(shape);
	}

	/**
	 * In raw-text mode (data.selected) the body shows a fixed placeholder string drawn as a grey
	 * image. In HTML mode it shows the stored HTML converted to spans. Both forms carry
	 * onClickCallback over their whole length, so replaceSignature can find them again.
	 */
	public static CharSequence buildSignatureDisplay(ClickableData data, EditText text, Object onClickCallback) {
		if (data.selected) {
			SpannableString sr = new SpannableString("{raw-signature-placeholder}");
			SpanUtils.attachSpan(sr, onClickCallback, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpanUtils.attachSpan(sr, createSignaturePlaceholder(text), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return sr;
		} else {
			// Converts data.text, with null or empty HTML replaced by a non-breaking space.
			Spannable sr = createSignatureSpannable(data.text, text, onClickCallback);

			SpanUtils.attachSpan(sr, onClickCallback, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			if (data.selected) {
				SpanUtils.attachSpan(sr, createSignaturePlaceholder(text), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			return sr;
		}
	}

	/**
	 * The click does nothing unless email, activity and view are all non-null. Passing the span
	 * itself lets the editor update that span's ClickableData.
	 */
	public static DataClickableSpan createSignatureClick(final String email, final Activity activity, final EditText text) {
		DataClickableSpan span = new DataClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (email == null || activity == null || text == null) {
					return;
				}

				openSignatureEditor(email, activity, text, this);
			}
		};
		return span;
	}

	/**
	 * The confirm handler closes over the span's ClickableData and the body Editable, so
	 * confirming mutates that shared data object and edits the body in place.
	 */
	protected static void openSignatureEditor(String email, Activity activity, final EditText text, final DataClickableSpan span) {
		final ClickableData data = span.data;

		final Editable source = text.getText();

		SignatureEditor signatureEditor = new SignatureEditor() {
			@Override
			protected void onConfirm(CharSequence userEditResult, boolean isRawTextMode) {
				// The editor's mode decides the stored format: raw mode keeps plain text,
				// otherwise the edited spans are converted back to HTML.
				data.selected = isRawTextMode;

				if (isRawTextMode) {
					data.text = AppUtils.toStringOrNull(userEditResult);
				} else {
					String html = HtmlUtils.spannedToHtml((Spannable) userEditResult, text);
					data.text = html;
				}

				// The same span object is reattached to the rebuilt display, so later taps keep
				// working on the updated data.
				CharSequence result = buildSignatureDisplay(data, text, span);

				replaceSignature(source, result);
			}
		};

		// The click span is removed from the text handed to the editor, so the editor does not
		// receive the click span inside its content.
		Spannable spannable = (Spannable) com.elmelia.utils.AppUtils.getSpannedText(source, span);
		spannable.removeSpan(span);

		// Raw mode edits the stored raw text, because the body only shows a placeholder image.
		// HTML mode edits the rendered spans taken from the body.
		if (data.selected) {
			CharSequence signatureText = data.text;
			signatureEditor.show(email, activity, signatureText, true);
		} else {
			CharSequence msg = spannable;
			signatureEditor.show(email, activity, msg, false);
		}
	}

	// Cuts the signature out, leaving the placeholder marker without image spans in its place
	public static Spanned extractSignature(Editable text) {
		// Returns null and leaves the text untouched when no signature span exists.
		SpanInfo p = SpanUtils.findSpanInfo(text, DataClickableSpan.class);
		if (p == null) {
			return null;
		}

		// The range is copied before the replace below, because replacing it would change what
		// these offsets point to.
		Spanned signature = (Spanned) text.subSequence(p.start, p.end);
		String marker = "{{elmelia.signature}}";
		// After this the text holds the marker where the signature was, so addSignatureSpan and
		// removeSignatureSpan can find it again.
		text.replace(p.start, p.end, marker);

		int start = p.start;
		// Image spans reaching into the marker are removed from it.
		EditorSpans.removeSpans(text, start, start + marker.length(), ImageSpan.class);

		return signature;
	}

	/**
	 * The click parameter is not applied here. Callers attach it themselves.
	 */
	private static Spannable createSignatureSpannable(String html, EditText text, Object click) {
		if (html == null) {
			html = SPACE_HTML;
		}
		CharSequence signatureText = HtmlUtils.htmlToSpannable(html, text);

		// Converting valid HTML can still produce no text, for example "<br>" without content, so
		// the non-breaking space is tried again.
		if (signatureText.length() == 0) {
			signatureText = HtmlUtils.htmlToSpannable(SPACE_HTML, text);
		}

		return new SpannableString(signatureText);
	}

	/**
	 * Converts the HTML to spans and covers all of it with a click span that opens the editor.
	 */
	public static CharSequence buildSignatureSpan(String email, Activity activity, EditText text, String html) {
		if (html == null) {
			html = SPACE_HTML;
		}
		CharSequence s = HtmlUtils.htmlToSpannable(html, text);
		if (s.length() == 0) {
			s = HtmlUtils.htmlToSpannable(SPACE_HTML, text);
		}

		// "Stub!" is the message that Android's stub framework classes throw when run off-device.
		// In that case the plain HTML string is returned instead of spans, and every other runtime
		// error propagates.
		try {
			SpannableString sr = new SpannableString(s);
			DataClickableSpan click = createSignatureClick(email, activity, text);

			SpanUtils.setSpanRange(sr, click, 0, sr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			return sr;
		} catch (RuntimeException e) {
			if (e.getMessage().equals("Stub!")) {
				Track.it(e);
				return html;
			}

			throw e;
		}
	}

	/**
	 * With no signature span present, the new signature is appended after an empty line, and a
	 * blank value appends nothing. With a span present, null is rejected before anything is
	 * changed.
	 */
	public static void replaceSignature(Editable text, CharSequence newSignature) {
		SpanInfo p = SpanUtils.findSpanInfo(text, DataClickableSpan.class);
		if (p == null) {
			appendText(text, newSignature);
			return;
		}

		if (newSignature == null) {
			throw new InvalidArgumentException("Can't be null");
		}

		// Deleting first and then inserting at the old start places the new signature exactly
		// where the old one began, whatever the lengths. For example, a 10-character signature at
		// offset 40 becomes a 25-character one starting at 40.
		text.replace(p.start, p.end, "");
		text.insert(p.start, newSignature);
	}

	/**
	 * The fallback order is the account's stored HTML, then the default signature preference, then
	 * a non-breaking space. The raw-text flag of the row is not consulted here.
	 */
	public static CharSequence getSignatureText(Activity activity, EditText edit, String email) {
		AccountSignatureRow signatureRow = com.elmelia.utils.AppUtils.getRepository().getSignatureRow(email);

		String signature = null;
		if (signatureRow != null) {
			signature = signatureRow.signatureHtml;
		}

		if (StringUtils.isNullOrEmpty(signature)) {
			signature = Preferences.getCopy().defaultSignature;
		}

		if (StringUtils.isNullOrEmpty(signature)) {
			signature = SPACE_HTML;
		}

		return buildSignatureSpan(email, activity, edit, signature);
	}

	/**
	 * Returns the characters the signature span covers, with their spans, or null when the body
	 * has none.
	 */
	public static CharSequence getSignatureSpanText(Spanned body) {
		SpanInfo p = SpanUtils.findSpanInfo(body, DataClickableSpan.class);
		if (p == null) {
			return null;
		}
		return body.subSequence(p.start, p.end);
	}

	/**
	 * Without a row, or with empty stored text, the default signature preference is used in HTML
	 * mode. The result's text can still be empty if that preference is empty.
	 */
	public static ClickableData loadSignatureState(String email) {
		ClickableData data = new ClickableData();

		AccountSignatureRow signatureRow = com.elmelia.utils.AppUtils.getRepository().getSignatureRow(email);
		if (signatureRow != null) {
			data.text = signatureRow.signatureHtml;
			data.selected = signatureRow.isRawTextMode;
		}

		if (AppUtils.isEmptyString(data.text)) {
			data.text = Preferences.getCopy().defaultSignature;
			data.selected = false;
		}

		return data;
	}

	/**
	 * Returns only the span object, dropping the range that SpanInfo reports.
	 */
	public static DataClickableSpan findSignatureSpan(Editable editable) {
		if (editable == null) {
			return null;
		}

		SpanInfo p = SpanUtils.findSpanInfo(editable, DataClickableSpan.class);
		if (p == null) {
			return null;
		}

		return (DataClickableSpan) p.span;
	}
}
