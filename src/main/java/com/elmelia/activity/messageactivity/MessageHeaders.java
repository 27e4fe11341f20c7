/*
 * Turns mail headers into styled text and shows that text in a HeadersDialog, either plainly or
 * with an added bottom bar for a disposition report. Tapping the bar looks up the referenced
 * message by its message id and updates its tracking row. It then either opens the message through
 * DispositionReportOpener or shows an alert that the message was not found.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.RuleSavedListener;
import com.elmelia.Strings;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.RowTracking;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.disposition.Disposition;
import com.elmelia.library.R;
import com.elmelia.poc.MessageRecord;
import com.elmelia.utils.AppUtils;

import java.util.List;

import javax.mail.Header;

public class MessageHeaders {
    /**
     * Each header becomes one line with a bold name, for example "Subject: Hi" followed by a
     * newline. An empty list gives empty text.
     */
    public static Spannable formatHeaders(List<Header> headers) {
        SpannableStringBuilder b = new SpannableStringBuilder();

        for (Header header : headers) {
            b.append(SpanUtils.bold(header.getName()));
            b.append(": ");
            b.append(header.getValue());
            b.append("\n");
        }

        return b;
    }

    public static void showHeaders(Context context, Spannable headers) {
        new HeadersDialog(context, headers).show();
    }

    public static void showDispositionHeaders(Context context, Spannable headers, final Disposition disposition) {
        // This anonymous subclass overrides only addBottomBars, so the copy button and the top
        // bars behave exactly as in HeadersDialog.
        new HeadersDialog(context, headers) {
            @Override
            protected void addBottomBars(LinearLayout container) {
                View bar = View.inflate(
                        getContext(),
                        R.layout.show_disposition_bar,
                        null);
                container.addView(bar);

                TextView text = (TextView) AndroidUtils.findViewByIdView(bar, R.id.text);
                text.setText(Strings.dispositionBarText());

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessageRecord message;

                        // The lookup and the tracking update share one synchronized block on
                        // FolderCounter.lock, so other code that locks it cannot run between them.
                        synchronized (FolderCounter.lock) {
                            message = AppUtils.getPocManager().findByMessageId(disposition.messageId);
                            TrackingOperations.updateTracking(message, new RowTracking(message));
                        }

                        // The lookup can return null when no stored message has that id.
                        if (message != null) {
                            DispositionReportOpener.openMessageFromReport(getContext(), message);
                        } else {
                            RuleSavedListener.showAlert(getContext(), Strings.messageNotFound());
                        }
                    }
                });
            }
        }.show();
    }
}
