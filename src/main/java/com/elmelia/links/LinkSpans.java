/*
 * Keeps URL spans in an editable text as MyURLSpan instances tied to that text and an activity,
 * and edits or inserts links through a dialog. editLink opens ImageLinkDialog filled with the
 * span's URL and text; on save it writes the title back over the range with a fresh MyURLSpan.
 * linkifyAll runs linkify, puts back earlier links that lost their span, converts every URL span
 * and strips suggestion spans from link ranges. convertLinks performs only the conversion step.
 */
package com.elmelia.links;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.SuggestionSpan;
import android.text.style.URLSpan;

import com.jalnetor.commons.spans.SpanInfo;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.activity.messagecompose.ImageLinkDialog;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class LinkSpans {
    /**
     * Package-visible entry to newUrlSpan, so every span made here is a MyURLSpan.
     */
    static URLSpan createUrlSpan(String url, Editable editable, Activity activity) {
        return newUrlSpan(url, editable, activity);
    }

    public static void editLink(final Activity activity, URLSpan span, final Editable editable, final int start, int end) {
        String title = AndroidUtils.toStringOrNull(editable.subSequence(start, end));
        String url = AndroidUtils.getUrlOf(span);
        boolean _valid = span != null;
        // The image span is looked up only when an existing link is edited; when editSelectedLink
        // passes a null span, the dialog gets a null image.
        final ImageSpan imageSpan = _valid ? AndroidUtils.firstElement(editable.getSpans(start, end, ImageSpan.class)) : null;

        final int finalStart = start;
        final int finalEnd = end;
        new ImageLinkDialog() {
            @Override
            protected void onLinkSaved(String url, String title, String imagePath) {
                char prevChar;
                // A space is needed only when inserting at a cursor that is not at the start, e.g.
                // start = end = 5 with 'a' at index 4 gives " title"; at index 0 nothing is
                // prepended.
                boolean _cursor_pos = finalStart == finalEnd && finalStart > 0;
                boolean _need_space = _cursor_pos && (prevChar = editable.charAt(finalStart - 1)) != ' ' && prevChar != '\t' && prevChar != '\n';
                editable.removeSpan(imageSpan);

                URLSpan urlSpan = createUrlSpan(url, editable, activity);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                if (_need_space)
                    ssb.append(" ");
                SpanUtils.appendSpan(ssb, title, urlSpan);
                // For an empty range this inserts; otherwise the selected text is overwritten by
                // the new title and link.
                editable.replace(finalStart, finalEnd, ssb);

                editable.removeSpan(span);

                SpanUtils.refreshEditable(editable);
            }
        }.show(activity, url, title, imageSpan);
    }

    private static URLSpan newUrlSpan(String url, Editable editable, Activity activity) {
        return new MyURLSpan(url, editable, activity);
    }

    /**
     * A missing selection (-1) falls back to offset 0, and min/max orders a backward selection,
     * e.g. start 10 and end 4 become the range 4 to 10.
     */
    public static void editSelectedLink(Activity activity, Editable editable) {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        if (start == -1)
            start = 0;
        if (end == -1)
            end = 0;
        editLink(activity, null, editable, Math.min(start, end), Math.max(start, end));
    }

    public static void linkifyAll(Activity activity, Editable text) {
        // Snapshot taken before linkify runs, so any earlier link whose range has no URL span
        // afterwards can be put back.
        List<SpanInfo> list = SpanUtils.findSpansOfType(text, URLSpan.class);
        AppUtils.applyLinkify(text);
        for (SpanInfo spanInfo : list) {
            URLSpan[] spans = text.getSpans(spanInfo.start, spanInfo.end, URLSpan.class);
            boolean _valid = AndroidUtils.isEmptyArray(spans);
            if (_valid)
                SpanUtils.putSpan(text, spanInfo.span, spanInfo.start, spanInfo.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Re-read after linkify so the links it created are converted as well.
        list = SpanUtils.findSpansOfType(text, URLSpan.class);
        convertUrlSpans(text, activity, list);

        // Conversion keeps each start and end, so the ranges read before it still cover the links.
        for (SpanInfo spanInfo : list) {
            clearSuggestions(text, spanInfo.start, spanInfo.end);
        }
    }

    private static void clearSuggestions(Editable text, int start, int end) {
        SuggestionSpan[] spans = text.getSpans(start, end, SuggestionSpan.class);
        com.jalnetor.editor.spans.SpanUtils.removeSpanArray(text, spans);
    }

    public static void convertLinks(Editable editable, Activity activity) {
        List<SpanInfo> list = SpanUtils.findSpansOfType(editable, URLSpan.class);
        convertUrlSpans(editable, activity, list);
    }

    /**
     * MyURLSpan entries are skipped, so repeated calls leave them in place; others are replaced
     * with the same URL over the same range, exclusive at both ends so text typed at an edge stays
     * outside the link.
     */
    private static void convertUrlSpans(Editable text, Activity activity, List<SpanInfo> list) {
        for (SpanInfo si : list) {
            URLSpan oldSpan = (URLSpan) si.span;
            if (oldSpan instanceof MyURLSpan)
                continue;

            text.removeSpan(oldSpan);

            URLSpan span = newUrlSpan(oldSpan.getURL(), text, activity);
            SpanUtils.putSpan(text, span, si.start, si.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
