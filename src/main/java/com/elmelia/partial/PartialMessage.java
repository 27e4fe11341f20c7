/*
 * A message record whose two bodies are kept as files in the OfflineContentStore under the message
 * uid. Each body's contentId holds the cache file name and its charset is used for encoding.
 * fromDownloaded and update write the body files and mark both texts as loaded. fromCache keeps
 * the texts inline in the body objects instead. loadContent reads a body from its file at most
 * once, and the getters prefer inline text over loaded text.
 */
package com.elmelia.partial;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.database.repository.SimpleRecord;
import com.elmelia.ComposeMessageData;
import com.elmelia.PairKey;
import com.elmelia.models.Attachment2;
import com.elmelia.offlinecache.OfflineContentStore;
import com.elmelia.utils.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class PartialMessage extends SimpleRecord implements Cloneable {
    public String uid;
    public boolean isSigned;
    public String folder;
    public Date date;
    public int size;
    /**
     * Holds a charset, a contentId used as the cache file name, and optional inline text.
     */
    public PartialAddressPair htmlBody = new PartialAddressPair();
    public PartialAddressPair plainBody = new PartialAddressPair();
    public List<Attachment2> attachments;
    public boolean isLocal;
    private String htmlText;
    private String plainText;
    private boolean htmlLoaded;
    private boolean plainLoaded;

    public PartialMessage() {
        attachments = CommonUtils.newArrayList();
        // Each new instance is registered with MemoryTracker.
        MemoryTracker.track(this);
    }

    /**
     * The plain body is written from data.htmlBody with data.htmlCharset, and the HTML body from
     * data.text with data.textCharset. A null text writes no file and leaves contentId null.
     */
    static public PartialMessage fromDownloaded(String uid, PairKey pair, ComposeMessageData data) throws IOException {
        PartialMessage message = new PartialMessage();
        message.isSigned = data.isPreview;
        message.uid = uid;
        message.folder = pair.value;
        message.size = data.size;
        message.plainBody.charset = data.htmlCharset;
        message.htmlBody.charset = data.textCharset;
        message.attachments = data.attachments;
        String plainFileName = saveCached(uid, data.htmlBody, message.plainBody.charset);
        message.plainBody.contentId = plainFileName;

        // An HTML write failure is logged, the plain file name is passed to deleteCached
        // and the error propagates.
        try {
            message.htmlBody.contentId = saveCached(uid, data.text, message.htmlBody.charset);
        } catch (IOException e) {
            Track.it(e);
            deleteCached(uid, message.plainBody.contentId);
            throw e;
        }

        // The texts just written are also kept in memory, so loadContent does not read them back
        // from the files.
        message.plainText = data.htmlBody;
        message.plainLoaded = true;

        message.htmlText = data.text;
        message.htmlLoaded = true;
        return message;
    }

    /**
     * No files are written; the texts live in the body objects, so the getters return them
     * directly.
     */
    static public PartialMessage fromCache(String uid, PairKey pair, ComposeMessageData data) {
        PartialMessage message = new PartialMessage();
        message.isSigned = data.isPreview;
        message.uid = uid;
        message.folder = pair.value;
        message.plainBody.charset = data.htmlCharset;
        message.htmlBody.charset = data.textCharset;
        message.attachments = data.attachments;
        message.plainBody.text = data.htmlBody;
        message.htmlBody.text = data.text;
        return message;
    }

    /**
     * A null file name gives null. Otherwise the whole file is read into memory and decoded with
     * charset, and an unknown charset name raises UnsupportedEncodingException, which is an
     * IOException.
     */
    private String readCached(String cachedFileName, String charset) throws IOException {
        if (cachedFileName == null) {
            return null;
        }

        OfflineContentStore contentStore = DependencyLocator.getInstance3(OfflineContentStore.class);
        InputStream inputStream = contentStore.open(uid, cachedFileName);
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                StreamUtils.copyStream(inputStream, outputStream);
            } finally {
                outputStream.close();
            }

            byte[] byteArray = outputStream.toByteArray();
            return new String(byteArray, charset);
        } finally {
            inputStream.close();
        }
    }

    private static void deleteCached(String uid, String fileName) {
        if (fileName == null) {
            return;
        }
        OfflineContentStore contentStore = DependencyLocator.getInstance3(OfflineContentStore.class);
        contentStore.delete(uid, fileName);
    }

    /**
     * Each save uses a fresh UUID file name, so it never overwrites an existing body file. Null
     * data writes nothing and returns null.
     */
    private static String saveCached(String uid, String data, String charset) throws IOException {
        if (data == null) {
            return null;
        }
        OfflineContentStore contentStore = DependencyLocator.getInstance3(OfflineContentStore.class);
        String fileName = AppUtils.newUuid();
        InputStream input = new ByteArrayInputStream(data.getBytes(charset));
        try {
            contentStore.save(uid, fileName, input);
        } finally {
            input.close();
        }
        return fileName;
    }

    /**
     * The old file names are deleted only after both new files are written. On an HTML failure,
     * the HTML contentId still holds its old name because the assignment never ran.
     */
    public static PartialMessage update(PartialMessage message, String uid, ComposeMessageData data) throws IOException {
        message.plainBody.charset = data.htmlCharset;
        message.htmlBody.charset = data.textCharset;

        String oldPlainCachedFileName = message.plainBody.contentId;
        String oldHtmlCachedFileName = message.htmlBody.contentId;

        message.plainBody.contentId = saveCached(uid, data.htmlBody, message.plainBody.charset);

        // An HTML failure is logged, the new plain file name is passed to deleteCached, the
        // old plain name is restored and the error propagates.
        try {
            message.htmlBody.contentId = saveCached(uid, data.text, message.htmlBody.charset);
        } catch (IOException e) {
            Track.it(e);

            deleteCached(uid, message.plainBody.contentId);
            message.plainBody.contentId = oldPlainCachedFileName;
            throw e;
        }

        deleteCached(uid, oldPlainCachedFileName);
        deleteCached(uid, oldHtmlCachedFileName);

        message.plainText = data.htmlBody;
        message.plainLoaded = true;

        message.htmlText = data.text;
        message.htmlLoaded = true;
        return message;
    }

    public PartialMessage copy() {
        return (PartialMessage) clone();
    }

    /**
     * Beyond the field-by-field clone, the copy gets its own body objects and its own attachments
     * list from AppUtils.copyList.
     */
    @Override
    public Object clone() {
        try {
            PartialMessage m = (PartialMessage) super.clone();
            m.htmlBody = htmlBody.copy();
            m.plainBody = plainBody.copy();
            m.attachments = AppUtils.copyList(attachments);
            return m;
        } catch (CloneNotSupportedException e) {
            // should be unreachable
            throw new RuntimeException(e);
        }
    }

    /**
     * Inline text set by fromCache wins; otherwise the text loaded or kept by the other factories
     * is returned, which is null until loadContent has run.
     */
    public String getPlainText() {
        return plainBody.text != null ? plainBody.text : plainText;
    }

    public String getHtmlText() {
        return htmlBody.text != null ? htmlBody.text : htmlText;
    }

    /**
     * Each loaded flag is set only after its read succeeds, so a failed read is retried on the
     * next call, while a successful null read is not.
     */
    public void loadContent() throws IOException {
        if (!plainLoaded) {
            plainText = readCached(plainBody.contentId, plainBody.charset);
            plainLoaded = true;
        }
        if (!htmlLoaded) {
            htmlText = readCached(htmlBody.contentId, htmlBody.charset);
            htmlLoaded = true;
        }
    }
}
