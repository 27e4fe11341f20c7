/*
 * Fills a message's spam indicator. The flag stays hidden unless the overall verdict is Spam; then
 * the status text comes from the first check that reported Spam, in the order IP, sender list,
 * content, subject keywords, with a generic text last. Only the IP and sender reasons show the
 * blacklist button, each with its own click target.
 */
package com.elmelia.spam;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.utils.AppUtils;

public class SpamInfoBinder {
    public static void bindSpamStatus(final SpamMessageInfo info,
                                      View spamFlagView,
                                      TextView statusTextView,
                                      View viewBlacklist) {
        // Hidden first so a reused view does not keep the flag from an earlier message.
        spamFlagView.setVisibility(View.GONE);
        if (info == null) {
            return;
        }

        if (info.overallStatus != SpamVerdict.Spam) {
            return;
        }

        final Context context = spamFlagView.getContext();

        String status;

        spamFlagView.setVisibility(View.VISIBLE);
        // Stays hidden unless the IP or sender branch below shows it.
        viewBlacklist.setVisibility(View.GONE);
        if (info.ipStatus == SpamVerdict.Spam) {
            status = Strings.spamReasonIpBlacklisted();
            viewBlacklist.setVisibility(View.VISIBLE);
            viewBlacklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens an external lookup page with the message's IP address as the query
                    // value.
                    String url = String.format("http://cbl.abuseat.org/lookup.cgi?ip=%s", info.ipAddress);
                    AppUtils.openUrlFromContext(context, url);
                }
            });
        } else if (info.listStatus == SpamVerdict.Spam) {
            status = Strings.spamReasonSenderBlacklisted();
            viewBlacklist.setVisibility(View.VISIBLE);
            viewBlacklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpamBlacklistActivity.launch(context);
                }
            });
        } else if (info.contentStatus == SpamVerdict.Spam) {
            status = Strings.spamReasonContent();
        } else if (info.keywordStatus == SpamVerdict.Spam) {
            status = Strings.spamReasonSubjectKeywords();
        } else {
            status = "Spam message";
        }

        statusTextView.setText(status);
    }
}
