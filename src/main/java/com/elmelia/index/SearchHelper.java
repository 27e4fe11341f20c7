/*
 * Connects index search to the mail message layer. queryMessages runs a search and stores the
 * sorted hits, each with a MessageStatus, in a new IndexState that later calls read:
 * loadSearchResults and indexOfMessage take the remote session path when IndexState.data is set
 * and the local hit list otherwise, while uidRequest needs the local list. buildHighlight produces
 * a bold-marked snippet for one hit, and highlightBold gives those bold spans a background. The
 * static highlighter and the per-search record map in IndexState.pocs are the shared state.
 */
package com.elmelia.index;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.database.repository.Repository;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.FieldGetters;
import com.elmelia.Identifier;
import com.elmelia.IndexState;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.PairKey;
import com.elmelia.RangeUtils;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.RowTracking;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.filter.SortMode;
import com.elmelia.filter.SortUtils;
import com.elmelia.mail.FolderUtils;
import com.elmelia.partial.PartialMessage;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.PlaceholderMessage;
import com.elmelia.second.MailSession;
import com.elmelia.second.SessionUtils;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.MessagePreview;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class SearchHelper {
    /**
     * Looked up once when the class loads; getHighlighter repeats the lookup while it is still
     * null.
     */
    private static Highlighter highlighter = DependencyLocator.getInstance3(Highlighter.class);

    /**
     * Loads the hit's text, cuts a snippet with the configured Highlighter, then marks the terms
     * bold.
     */
    public static HighlightedText buildHighlight(SearchResult searchResult, String[] queryValues) throws IOException {
        Highlighter highlighter = getHighlighter();
        String htmlSource = buildIndexText(searchResult);
        HighlightedText highlightedText = new HighlightedText();
        if (htmlSource != null) {
            // The snippet is cut before tags are added, so the window counts only message
            // characters and no tag can be split by the cut.
            String html = highlighter.highlight(htmlSource, queryValues);
            highlightedText.text = highlight(html, queryValues);
        }
        return highlightedText;
    }

    private static CharSequence toSpanned(String html) {
        if (html == null) {
            return null;
        }

        // Html.fromHtml turns each <b> pair into a bold StyleSpan, which highlightBold later
        // finds.
        return Html.fromHtml(html);
    }

    /**
     * IndexState.data takes precedence over indexFiles; with neither set the call fails with
     * RuntimeException.
     */
    public static MailMessage loadSearchResults(MailMessage mail, MailSession session) throws MessagingException {
        IndexState indexState = mail.indexState;
        if (indexState.data != null) {
            return fetchRemote(mail, session);
        } else if (indexState.indexFiles != null) {
            return loadLocal(mail);
        } else {
            throw new RuntimeException("Unexpected search args.");
        }
    }

    private static MailMessage loadLocal(MailMessage mail) throws MessagingException {
        List<SearchResult> indexFiles = mail.indexState.indexFiles;
        int index = RangeUtils.stepIndex(mail.msgNo, indexFiles.size());
        SearchResult local = indexFiles.get(index);
        Map<String, MessageRecord> pocsMap = mail.indexState.pocs;
        MessageRecord poc = pocsMap.get(local.uid);
        if (poc == null) {
            // Load the records around the current position in one batch.
            final int range = 100;
            // The window spans up to 200 hits clamped to the list: index 30 of 150 hits loads
            // positions 0 to 129.
            int startIndex = Math.max(index - range, 0);
            int endIndex = Math.min(index + range, indexFiles.size());
            // Once the map holds over 500 records it is emptied before refilling, bounding its
            // size across many misses.
            if (pocsMap.size() > 5 * 100) {
                pocsMap.clear();
            }
            List<String> subset = AndroidUtils.newArrayList();
            for (int i = startIndex; i < endIndex; i++) {
                SearchResult item = indexFiles.get(i);
                subset.add(item.uid);
            }
            Repository<MessageRecord> pocRepository = AppUtils.getPocManager();
            List<MessageRecord> records;
            // Fetching and tracking happen under FolderCounter.lock, so they run as one step
            // relative to other code holding that lock.
            synchronized (FolderCounter.lock) {
                records = pocRepository.findByIds(subset);
                for (MessageRecord r : records) {
                    RowTracking tracking = new RowTracking(r);
                    TrackingOperations.trackRecord(r, tracking);
                }
            }
            for (MessageRecord r : records) {
                // Keys are the record id as text, which must equal SearchResult.uid for later
                // lookups to hit.
                pocsMap.put("" + r.id, r);
            }
        }
        poc = pocsMap.get(local.uid);
        MimeMessage mimeMessage;
        // A hit without a stored record still opens, as a placeholder built from the hit's own
        // headers.
        if (poc != null) {
            mimeMessage = poc.toMimeMessage();
        } else {
            mimeMessage = createMessage(local);
        }
        // The key pairs "1" with the uid, the same form buildUidRequest produces.
        String messageKey = PairKey.join("1", local.uid);
        if (poc != null) {
            TrackingOperations.copyTracking(messageKey, poc);
        }
        MailMessage message = SessionUtils.createMessage(mimeMessage, mail.msgNo, Identifier.of(messageKey));
        message.folderName = local.folder;
        message.searchResult = local;
        return message;
    }

    private static MailMessage fetchRemote(MailMessage mail, MailSession session) throws MessagingException {
        try {
            // Case variants of INBOX and the root folder both become "INBOX", and mail.folder is
            // changed in place.
            if (StringUtils.equalsIgnoreCase(mail.folder, "INBOX") || FolderUtils.isRootFolder(mail.folder)) {
                mail.folder = "INBOX";
            }
            return session.getByMsgNo2(mail.folder, mail.msgNo, mail);
        } catch (MessagingException e) {
            throw e;
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    /**
     * Same dispatch as loadSearchResults; the remote branch returns -1 unconditionally.
     */
    public static int indexOfMessage(MailMessage mail, MailSession session) {
        IndexState indexState = mail.indexState;
        if (indexState.data != null) {
            return findRemoteIndex(mail, session);
        } else if (indexState.indexFiles != null) {
            return findLocalIndex(mail);
        } else {
            throw new RuntimeException("Unexpected search args.");
        }
    }

    /**
     * Linear scan comparing the value part of mail.key with each hit's uid; returns the first
     * match's position or -1.
     */
    private static int findLocalIndex(MailMessage mail) {
        List<SearchResult> index = mail.indexState.indexFiles;

        PairKey key = PairKey.parse(mail.key);
        String uid = key.value;

        int size = AndroidUtils.sizeOf(index);
        for (int i = 0; i < size; i++) {
            SearchResult a = index.get(i);
            if (AndroidUtils.equal(a.uid, uid)) {
                return i;
            }
        }

        return -1;
    }

    private static int findRemoteIndex(MailMessage mail, MailSession session) {
        return -1;
    }

    /**
     * Rebuilds a PartialMessage from the hit's stored fields, loads its content and returns the
     * preview text. The sender fields fill the htmlBody part and the recipient fields the
     * plainBody part.
     */
    private static String buildIndexText(SearchResult searchResult) throws IOException {
        PartialMessage pm = new PartialMessage();
        pm.uid = searchResult.folder;
        pm.htmlBody.contentId = searchResult.senderName;
        pm.htmlBody.charset = searchResult.senderAddress;
        pm.plainBody.contentId = searchResult.recipientName;
        pm.plainBody.charset = searchResult.recipientAddress;

        pm.loadContent();

        return MessagePreview.getPartialText(pm);
    }

    private static Highlighter getHighlighter() {
        if (highlighter == null) {
            highlighter = DependencyLocator.getInstance3(Highlighter.class);
        }
        return highlighter;
    }

    /**
     * Only local searches support this; other states throw RuntimeException.
     */
    public static MailMessage uidRequest(MailMessage mail) {
        if (mail.indexState.indexFiles != null) {
            return buildUidRequest(mail);
        } else {
            throw new RuntimeException("Unexpected search args.");
        }
    }

    private static MailMessage buildUidRequest(MailMessage mail) {
        List<String> keys = AndroidUtils.newArrayList();
        List<SearchResult> indexFiles = mail.indexState.indexFiles;
        for (SearchResult i : indexFiles) {
            String key = PairKey.join("1", i.uid);
            keys.add(key);
        }
        MailMessage m = new MailMessage(MailAction.GetUids);
        m.keys = keys.toArray(new String[keys.size()]);
        return m;
    }

    /**
     * text must be both Spanned and Spannable, as toSpanned produces; null is ignored. Each
     * StyleSpan found gets an opaque background over the same range.
     */
    public static void highlightBold(CharSequence text) {
        if (text == null) {
            return;
        }

        Spanned s = (Spanned) text;

        int length = s.length() - 1;
        StyleSpan[] list = s.getSpans(0, length, StyleSpan.class);

        for (StyleSpan t : list) {
            int a = s.getSpanStart(t);
            int b = s.getSpanEnd(t);
            BackgroundColorSpan span = new BackgroundColorSpan(0xffffff96);
            SpanUtils.setSpan((Spannable) s, span, a, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Runs the search, then loads stored records for all hit uids in one query to fill each hit's
     * status before sorting.
     */
    public static MailMessage queryMessages(String account, String query) {
        List<SearchResult> indexFiles = runSearch(account, query);

        // The task is sized by the hit count and shares the same list object through
        // IndexState.indexFiles.
        MailMessage mail = TaskFactory.openFolderByIdTask(indexFiles.size());
        IndexState indexState = new IndexState();
        mail.indexState = indexState;
        indexState.indexFiles = indexFiles;

        List<String> fileUids = AndroidUtils.mapAll(indexFiles, FieldGetters.indexCode);

        List<MessageRecord> pocs = AppUtils.getPocManager().findByIds(fileUids);
        Map<String, MessageRecord> pocsById = AppUtils.indexBy2(pocs, FieldGetters.pocIdText);

        for (SearchResult file : indexFiles) {
            // Every hit gets a fresh status; hits without a record keep defaults, with
            // AppUtils.MIN_DATE as their date.
            file.status = new MessageStatus();

            MessageRecord poc = pocsById.get(file.uid);
            if (poc != null) {
                file.status.read = poc.seen;
                file.status.flagged = poc.flagged;
                file.status.attachment = poc.hasAttachment;
                file.status.date = poc.createdDate;
                file.status.size = poc.size;
            } else {
                file.status.date = AppUtils.MIN_DATE;
            }
        }

        // Sorting uses the account's configured sort mode, read with this fixed key and flag.
        SortMode filter = AppUtils.getFilterWithFlag(account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", true);
        SortUtils.sortMessages(filter, indexFiles);

        return mail;
    }

    /**
     * Search errors are reported through Track and swallowed; the session then still holds its
     * initial empty list, so callers get no hits rather than an exception.
     */
    private static List<SearchResult> runSearch(String account, String query) {
        SearchSession session = new SearchSession(account, query);
        try {
            session.execute();
        } catch (Exception e) {
            Track.it(e);
        }
        return session.getResults();
    }

    /**
     * Builds a header-only message carrying the hit's subject, sender and To and Cc recipients.
     */
    public static MimeMessage createMessage(SearchResult local) throws MessagingException {
        MimeMessage mimeMessage = new PlaceholderMessage();

        mimeMessage.setSubject(local.subject);
        MessageAddressUtils.addFromHeader(mimeMessage, local.from);
        MessageAddressUtils.addRecipients(mimeMessage, Message.RecipientType.TO, local.to);
        MessageAddressUtils.addRecipients(mimeMessage, Message.RecipientType.CC, local.cc);

        return mimeMessage;
    }

    public static MailMessage fetchFromServer(MailMessage tx, MailSession session) throws MessagingException {
        String folder = tx.folder;
        // Same INBOX normalization as fetchRemote, but exceptions from openFolder2 propagate
        // unwrapped.
        if (StringUtils.equalsIgnoreCase(folder, "INBOX") || FolderUtils.isRootFolder(folder)) {
            tx.folder = "INBOX";
        }
        return session.openFolder2(tx);
    }

    /**
     * Wraps whole-word, case-insensitive matches of each term in <b> tags, then converts to
     * spanned text; null stays null.
     */
    private static CharSequence highlight(String a, String[] qs) {
        if (a == null) {
            return null;
        }
        TagWrapper highlighter = new TagWrapper("<b>", "</b>");
        a = highlighter.wrapMatches(a, qs);
        return toSpanned(a);
    }
}
