/*
 * Unwraps and checks the encrypted and signed layers of a mail message, for both OpenPGP and
 * CMS/S-MIME. decodeAll classifies the parts by content type, S/MIME type or armor header, decodes
 * one layer per pass through decodePart, and appends the resulting parts under a "/decode/" path
 * so the next pass can find nested layers. verifyAll pairs signatures with their signed data and
 * records results through storeSignatures, and logSignatures reads them back by user id. configure
 * or setSource must run first, because the passphrase, date and userId feed the crypto calls. Temp
 * files are either registered with the shared CleanupList or deleted right after use.
 */
package com.elmelia.pgp;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.svc.messages.MSG_Decrypt;
import com.jalnetor.pgp.svc.messages.MSG_VerifyOutput;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.CleanupList;
import com.elmelia.ComposeMessageData;
import com.elmelia.ParsedMessage;
import com.elmelia.RefCountedFile;
import com.elmelia.UnexpectedException;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.mail.MailTypes;
import com.elmelia.models.Attachment2;
import com.elmelia.models.AttachmentHolder;
import com.elmelia.models.HeadersMode;
import com.elmelia.security.SignatureCacheEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class PgpProcessor {
    /**
     * The two verify/decrypt modes are negative, so they can never equal a TYPE_ value, which is
     * built from bits 0 to 7 and always lies between 1 and 255.
     */
    private static final int MODE_ATTACHED = -2147483647;
    private static final int MODE_DETACHED = -2147483646;
    /**
     * Each flag is one bit: CMS=1, PGP=2, INLINE=4, CLEARTEXT=8, MESSAGE=16, ENCRYPTED=32,
     * SIGNED=64, MIME=128.
     */
    public static final int FLAG_CMS = bitFlag(0);
    public static final int FLAG_PGP = bitFlag(1);
    public static final int FLAG_INLINE = bitFlag(2);
    public static final int FLAG_CLEARTEXT = bitFlag(3);
    public static final int FLAG_MESSAGE = bitFlag(4);
    public static final int FLAG_ENCRYPTED = bitFlag(5);
    public static final int FLAG_SIGNED = bitFlag(6);
    public static final int FLAG_MIME = bitFlag(7);
    /**
     * Types are compared with == rather than tested bit by bit, so each combination must stay
     * distinct. For example, ENVELOPED is 1+16+32=49 and PGP_ENCRYPTED_AND_SIGNED is
     * 2+16+32+128+64=242.
     */
    public static final int TYPE_ENVELOPED = FLAG_CMS | FLAG_MESSAGE | FLAG_ENCRYPTED;
    public static final int TYPE_SIGNED_DATA = FLAG_CMS | FLAG_MESSAGE | FLAG_SIGNED;
    public static final int TYPE_PGP_ENCRYPTED = FLAG_PGP | FLAG_MESSAGE | FLAG_ENCRYPTED | FLAG_MIME;
    public static final int TYPE_PGP_ENCRYPTED_AND_SIGNED = FLAG_PGP | FLAG_MESSAGE | FLAG_ENCRYPTED | FLAG_MIME | FLAG_SIGNED;
    public static final int TYPE_PGP_INLINE_CLEAR_TEXT = FLAG_PGP | FLAG_MESSAGE | FLAG_INLINE | FLAG_CLEARTEXT | FLAG_SIGNED;
    public static final int TYPE_PGP_INLINE = FLAG_PGP | FLAG_MESSAGE | FLAG_INLINE;
    public static final int TYPE_PGP_INLINE_AND_SIGNED = FLAG_PGP | FLAG_MESSAGE | FLAG_INLINE | FLAG_SIGNED;
    /**
     * userId also keys the signature store: storeSignatures writes under it and logSignatures
     * reads back under it.
     */
    private String userId;
    private Date date;
    private String passphrase;
    private String sender;
    private String recipient;
    private boolean checkTrust;
    /**
     * Owned by the caller, who is responsible for releasing what is registered here. resolveFile
     * and decodePart add every temp file they keep to this list.
     */
    private CleanupList tempFiles;

    public PgpProcessor(CleanupList tempFiles) {
        this.tempFiles = tempFiles;
    }

    private void notifyDecoded(String sender, String recipient, String userId, boolean checkTrust, ParsedMessage parsed, Attachment2 part) throws IOException {
    }

    /**
     * A null data or signature part resolves to a null file. The signature's path becomes the
     * locator that tags the stored signature entries.
     */
    private void verifyParts(int type, Attachment2 data, Attachment2 signature) throws Exception {
        File df = resolveFile(data);
        File sf = resolveFile(signature);
        String locator = getPath(signature);
        verifyFiles(type, df, sf, locator);
    }

    private void verifyFiles(int type, File df, File sf, String locator) throws Exception {
        String passphrase = this.passphrase;
        Date date = this.date;
        MSG_VerifyOutput signatures;
        // MODE_ATTACHED checks a PGP signature over the data file. The inline clear-text case
        // decodes the signed text into a throwaway file only to obtain its signature info.
        if (type == MODE_ATTACHED) {
            signatures = PgpCrypto.pgpVerify(df, sf, passphrase, date);
        } else if (type == TYPE_PGP_INLINE_CLEAR_TEXT) {
            File targetFile = AttachmentUtils.getTempFile();
            signatures = PgpCrypto.decodePgpInline(sf, targetFile, date, this.passphrase);
            deleteFile(targetFile);
        } else if (type == MODE_DETACHED) {
            File cert = null;
            if (df == null) {
                cert = AttachmentUtils.getTempFile();
            }
            signatures = PgpCrypto.smimeVerifyWithCertificate(df, sf, passphrase, date, cert);
            deleteFile(cert);
        } else {
            throw new UnexpectedException(Integer.valueOf(type));
        }
        storeSignatures(signatures, locator);
    }

    /**
     * Parses the file as a MIME message and links each resulting part back to it, so later file
     * resolution can reach the source message.
     */
    private ParsedMessage parseMessage(File messageFile) throws IOException, MessagingException {
        MimeMessage decodeMessage = com.elmelia.utils.AppUtils.readMimeMessage(messageFile);
        ParsedMessage parsed = com.elmelia.utils.AppUtils.parseMessage(decodeMessage);
        attachMessage(parsed, decodeMessage);
        return parsed;
    }

    private void attachMessage(ParsedMessage parsed, MimeMessage mimeMessage) {
        for (Attachment2 part : parsed.parts) {
            part.mimeMessage = mimeMessage;
        }
    }

    /**
     * Returns the single bit at the given position; for example, bitFlag(4) is 16.
     */
    private static int bitFlag(int number) {
        return 1 << number;
    }

    /**
     * The decrypted output goes to a fresh temp file, which is returned through
     * RefCountedFile.open. MODE_DETACHED sets the verified flag and MODE_ATTACHED clears it; any
     * other type throws. msg carries the input path in keyId and the output path in userId.
     */
    private RefCountedFile decryptPart(int type, Attachment2 part, String passphrase) throws MessagingException, FileNotFoundException, IOException {
        MSG_Decrypt msg;
        File file = resolveFile(part);
        boolean needVerifyFlag = false;
        if (type == MODE_ATTACHED) {
            needVerifyFlag = false;
        } else if (type == MODE_DETACHED) {
            needVerifyFlag = true;
        } else {
            throw new UnexpectedException(Integer.valueOf(type));
        }
        File targetDecodedFile = AttachmentUtils.getTempFile();
        msg = new MSG_Decrypt();
        msg.keyId = file.getPath();
        msg.userId = targetDecodedFile.getPath();
        msg.verified = needVerifyFlag;
        msg.passphrase = passphrase;
        PgpCrypto.sendMessage(msg);
        return RefCountedFile.open(targetDecodedFile, 1);
    }

    private void deleteFile(File file) {
        if (file == null) {
            return;
        }
        file.delete();
    }

    /**
     * Returns the first part whose content type matches according to MailTypes.isSameType, or null
     * if none matches.
     */
    private Attachment2 findByContentType(List<Attachment2> parts, String type) {
        Iterator<Attachment2> iterator = parts.iterator();
        while (iterator.hasNext()) {
            Attachment2 part = iterator.next();
            if (MailTypes.isSameType(type, part.contentType)) {
                return part;
            }
        }
        return null;
    }

    /**
     * Returns the first part whose path equals the given one, or null. logSignatures uses it to
     * map a stored locator back to its part.
     */
    public static Attachment2 findByPath(List<Attachment2> parts, String path) {
        Iterator<Attachment2> iterator = parts.iterator();
        while (iterator.hasNext()) {
            Attachment2 part = iterator.next();
            if (AppUtils.equal(path, part.path)) {
                return part;
            }
        }
        return null;
    }

    /**
     * Makes sure a part has a file on disk. If it has none, or the file is gone, the part is saved
     * to a new temp file that is registered for cleanup and stored on the part, so later calls
     * reuse it.
     */
    private File resolveFile(Attachment2 part) throws FileNotFoundException, IOException, MessagingException {
        if (part == null) {
            return null;
        }
        boolean noFile;
        if (part.file == null) {
            noFile = true;
        } else {
            noFile = !part.file.exists();
        }
        if (noFile) {
            // Message parts get a fresh AttachmentHolder before they are saved.
            if (part.isMessage) {
                part.holderReady = true;
                part.holder = new AttachmentHolder();
            }
            File file = AttachmentUtils.getTempFile();
            AttachmentUtils.saveToFile(part, file, Listeners.NO_BREAK);
            part.file = file;
            tempFiles.addFile(file);
        }
        // Non-message parts, and message parts whose headers are wanted, use the saved file as it
        // is. A message part in WITHOUT_HEADERS mode is reparsed instead, and only its body is
        // written to a second temp file.
        if (!part.isMessage || part.headersMode != HeadersMode.WITHOUT_HEADERS) {
            return part.file;
        }
        MimeMessage message = com.elmelia.utils.AppUtils.readMimeMessage(part.file);
        File contentFile = AttachmentUtils.getTempFile();
        writeContent(message, contentFile);
        tempFiles.addFile(contentFile);
        return contentFile;
    }

    private static String getPath(Attachment2 part) {
        if (part == null) {
            return null;
        }
        return part.path;
    }

    /**
     * Hands each decoded message on to onDecrypted, the viewer's hook.
     */
    protected void onDecodedParts(ParsedMessage decoded) {
        ComposeMessageData data = new ComposeMessageData();
        data.text = decoded.text;
        data.attachments = decoded.parts;
        data.pgpResponse = decoded.inlineResponse;
        onDecrypted(data);
    }

    protected void onDecrypted(ComposeMessageData decoded) {
    }

    /**
     * The viewer's names for configure, verifyAll and decodeAll. The message's account is the
     * recipient, and no passphrase is passed.
     */
    public void setSource(String email, String path, boolean forceOnlineMode, String uid, Date date, String sender) {
        configure(sender, email, false, uid, date, null);
    }

    public void verify(List<Attachment2> parts, boolean verbose) throws Exception {
        verifyAll(parts, verbose);
    }

    public void decrypt(ComposeMessageData email, boolean isDecrypt, boolean isVerify) throws Exception {
        decodeAll(email.toParsedMessage(), isDecrypt, isVerify);
    }

    /**
     * Returns the first part whose path differs from data's path. Within a signature's siblings,
     * this picks the signed data next to the signature, assuming the signature has exactly one
     * sibling.
     */
    private Attachment2 findSamePath(List<Attachment2> parts, Attachment2 data) {
        Iterator<Attachment2> iterator = parts.iterator();
        while (iterator.hasNext()) {
            Attachment2 part = iterator.next();
            if (AppUtils.notEqual(part.path, data.path)) {
                return part;
            }
        }
        return null;
    }

    /**
     * Finds the part that a decoded part was unpacked from. For example, "2/decode/1" has the
     * container path "2". Parts with no path, or with no "/decode" in the path, give null.
     */
    public static Attachment2 findContainer(List<Attachment2> parts, Attachment2 part) {
        if (part.path == null) {
            return null;
        }
        String path = stripDecodeSuffix(part);
        for (Attachment2 p : parts) {
            if (AppUtils.equal(p.path, path)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Cuts at the last "/decode", so "a/decode/x/decode/y" becomes "a/decode/x", the innermost
     * container.
     */
    public static String stripDecodeSuffix(Attachment2 part) {
        if (part.path == null) {
            return null;
        }
        String decode = "/decode";
        int i = part.path.lastIndexOf(decode);
        if (i == -1) {
            return null;
        }
        return part.path.substring(0, i);
    }

    /**
     * Works from the slash-separated path; for "2/decode/1" the parent is "2/decode".
     */
    private String getParentPath(Attachment2 part) {
        return new File(part.path).getParent();
    }

    /**
     * Collects every part that has the same parent path, including the part itself. These are the
     * parts unpacked from the same container.
     */
    private List<Attachment2> findSiblings(List<Attachment2> parts, Attachment2 attachment2) {
        List<Attachment2> siblings = com.jalnetor.commons.utils.AppUtils.newArrayList();
        String parentPath = getParentPath(attachment2);
        for (Attachment2 p : parts) {
            String parentPath2 = getParentPath(p);
            if (AppUtils.equal(parentPath, parentPath2)) {
                siblings.add(p);
            }
        }
        return siblings;
    }

    /**
     * Produces a log line such as "2/decode/1 (text/plain, PGP_INLINE, unpackaged)". A pgpType of
     * 0 means the part was never classified, so no type is printed.
     */
    private String describePart(Attachment2 part) {
        if (part == null) {
            return null;
        }
        String s = part.path + " (" + part.contentType;
        if (part.smimeType != null) {
            s = s + ", smimeType=" + part.smimeType;
        }
        if (part.pgpType != 0) {
            if (part.pgpType == TYPE_PGP_ENCRYPTED) {
                s = s + ", PGP_ENCRYPTED";
            } else if (part.pgpType == TYPE_ENVELOPED) {
                s = s + ", CMS_ENVELOPED_DATA";
            } else if (part.pgpType == TYPE_SIGNED_DATA) {
                s = s + ", CMS_SIGNED_DATA";
            } else if (part.pgpType == TYPE_PGP_ENCRYPTED_AND_SIGNED) {
                s = s + ", PGP_ENCRYPTED_AND_SIGNED";
            } else if (part.pgpType == TYPE_PGP_INLINE) {
                s = s + ", PGP_INLINE";
            } else if (part.pgpType == TYPE_PGP_INLINE_AND_SIGNED) {
                s = s + ", PGP_INLINE_AND_SIGNED";
            } else if (part.pgpType == TYPE_PGP_INLINE_CLEAR_TEXT) {
                s = s + ", PGP_INLINE_CLEAR_TEXT";
            } else {
                s = s + ", UNKNOWN(" + part.pgpType + ")";
            }
        }
        if (part.unpackaged) {
            s = s + ", unpackaged";
        }
        return s + ")";
    }

    /**
     * Tags each converted entry with the locator before storing it under userId, so logSignatures
     * can later match entries to parts by path. A null output stores nothing.
     */
    private void storeSignatures(MSG_VerifyOutput output, String locator) {
        if (output == null) {
            return;
        }
        List<SignatureCacheEntry> signatureDescriptors = PgpCrypto.toSignatureInfos(output);
        for (SignatureCacheEntry se : signatureDescriptors) {
            se.keyId = locator;
        }
        com.elmelia.utils.AppUtils.storeSecurityItems(userId, signatureDescriptors);
    }

    /**
     * Must run before any path lookup, since decoding, sibling matching and signature locators all
     * depend on part.path. A part without a path falls back to its name.
     */
    private void initPaths(List<Attachment2> parts) {
        for (Attachment2 part : parts) {
            if (part.path == null) {
                part.path = part.name;
            }
        }
    }

    /**
     * Decoded parts always carry "/decode/" in their path, because decodeAll names them that way.
     */
    public static boolean isDecoded(Attachment2 part) {
        return StringUtils.contains(part.path, "/decode/");
    }

    private void logParts(List<Attachment2> parts) {
        log("---");
        Iterator<Attachment2> iterator = parts.iterator();
        while (iterator.hasNext()) {
            String description = describePart(iterator.next());
            log("%s", description);
        }
    }

    private void log(String format, Object... args) {
        Track.me("Crypto", format, args);
    }

    /**
     * getContent returns a String for text bodies and an InputStream for raw ones. Anything else,
     * such as a Multipart, is rejected.
     */
    private static void writeContent(MimeMessage message, File targetFile) throws IOException, MessagingException {
        Object content = message.getContent();
        if (content instanceof String) {
            StreamUtils.writeStringToFile((String) content, targetFile);
        } else if (!(content instanceof InputStream)) {
            throw new MessagingException("Unexpected content type: " + content.getClass().getName());
        } else {
            StreamUtils.copyStreamToNewFile((InputStream) content, targetFile);
        }
    }

    /**
     * Empty hook for subclasses. decodeAll calls it in each pass that finds an encrypted
     * candidate, whatever isVerify is set to.
     */
    protected void onSignaturePart() {
    }

    /**
     * Empty hook for subclasses. decodeAll calls it in each pass that finds a signed or clear-text
     * candidate, whatever isDecrypt is set to.
     */
    protected void onDecryptPart() {
    }

    /**
     * Returns the original parts plus every decoded part. A container is marked unpackaged when it
     * is decoded, and later passes skip it. At most 101 passes run before the method throws.
     */
    public List<Attachment2> decodeAll(ParsedMessage parsed, boolean isDecrypt, boolean isVerify) throws Exception {
        List<Attachment2> parts;
        initPaths(parsed.parts);
        List<Attachment2> allParts = com.jalnetor.commons.utils.AppUtils.newArrayList();
        allParts.addAll(parsed.parts);
        // Unpack nested encrypted/signed parts until nothing is left to decode
        for (int i = 0; i <= 100; i++) {
            // parts and allParts are the same list. New parts are added only after the scan below
            // ends, so the iterator is never invalidated.
            parts = allParts;
            logParts(parts);
            Attachment2 signed = null;
            Attachment2 decrypted = null;
            Attachment2 clearText = null;
            Iterator<Attachment2> iterator = parts.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Attachment2 part = iterator.next();
                // Unpackaged parts and message parts are never candidates. If several parts match
                // a category, the last one in the list wins.
                if (!part.unpackaged && !part.isMessage) {
                    if (MailTypes.isPkcs7Mime(part.contentType)) {
                        // An enveloped-data or missing S/MIME type is treated as encrypted,
                        // signed-data as signed content, and any other S/MIME type is ignored.
                        if (com.jalnetor.commons.utils.AppUtils.equal(part.smimeType, "enveloped-data")) {
                            part.pgpType = TYPE_ENVELOPED;
                            decrypted = part;
                        } else if (part.smimeType != null) {
                            if (com.jalnetor.commons.utils.AppUtils.equal(part.smimeType, "signed-data")) {
                                part.pgpType = TYPE_SIGNED_DATA;
                                clearText = part;
                            }
                        } else {
                            part.pgpType = TYPE_ENVELOPED;
                            decrypted = part;
                        }
                    } else if (MailTypes.isPgpEncrypted(part.contentType)) {
                        // The pgp-encrypted part is only a control marker. The payload is the
                        // application/octet-stream part that shares its parent, and that part is
                        // the one classified.
                        List<Attachment2> siblings = findSiblings(parts, part);
                        part = findByContentType(siblings, "application/octet-stream");
                        if (!part.unpackaged) {
                            part.pgpType = TYPE_PGP_ENCRYPTED;
                            decrypted = part;
                        }
                    } else if (MailTypes.isTextPlain(part.contentType)) {
                        File file = resolveFile(part);
                        // The whole body is read and trimmed, so leading whitespace does not hide
                        // the armor header.
                        String body = StringUtils.trim(StreamUtils.readFileText(file));
                        if (StringUtils.startsWith(body, "-----BEGIN PGP SIGNED MESSAGE-----")) {
                            part.pgpType = TYPE_PGP_INLINE_CLEAR_TEXT;
                            clearText = part;
                        } else if (StringUtils.startsWith(body, "-----BEGIN PGP MESSAGE-----")) {
                            part.pgpType = TYPE_PGP_INLINE;
                            decrypted = part;
                        }
                    }
                }
            }
            // Selection, traced: an encrypted candidate is kept only if isVerify is set. A signed
            // candidate, if present, is chosen when isDecrypt is set, and otherwise the kept
            // encrypted one is chosen. With both flags false, nothing is chosen and the list is
            // returned.
            if (decrypted != null) {
                onSignaturePart();
                if (isVerify) {
                    signed = decrypted;
                }
            }
            if (clearText != null) {
                onDecryptPart();
                if (isDecrypt) {
                    decrypted = clearText;
                } else {
                    decrypted = signed;
                }
            } else {
                decrypted = signed;
            }
            if (decrypted == null) {
                return parts;
            }
            ParsedMessage decodedMessage = decodePart(decrypted, decrypted.pgpType);
            List<Attachment2> decodedParts = decodedMessage.parts;
            // Inline decodes produce one synthetic text part, and its contents become the message
            // text.
            if (decrypted.pgpType == TYPE_PGP_INLINE || decrypted.pgpType == TYPE_PGP_INLINE_AND_SIGNED || decrypted.pgpType == TYPE_PGP_INLINE_CLEAR_TEXT) {
                decodedMessage.text = StreamUtils.readFileText(resolveFile(com.jalnetor.commons.utils.AppUtils.firstOrNull(decodedParts)));
            }
            decrypted.unpackaged = true;
            for (Attachment2 part2 : decodedParts) {
                // Children are named under their container, for example "2/decode/1". This is the
                // naming that isDecoded and stripDecodeSuffix rely on.
                part2.path = decrypted.path + "/decode/" + part2.name;
            }
            allParts.addAll(decodedParts);
            notifyDecoded(this.sender, this.recipient, this.userId, this.checkTrust, decodedMessage, decrypted);
            onDecodedParts(decodedMessage);
        }
        throw new RuntimeException("Too many iterations");
    }

    /**
     * initPaths runs first because signature locators and sibling lookups both use paths. Content
     * types are checked before pgpType, so a part with a matched content type never reaches the
     * pgpType branches.
     */
    public void verifyAll(List<Attachment2> parts, boolean verbose) throws Exception {
        initPaths(parts);
        for (Attachment2 part : parts) {
            Attachment2 data = null;
            Attachment2 signature = null;
            int type = 0;
            if (MailTypes.isPgpSignature(part.contentType)) {
                type = MODE_ATTACHED;
                signature = part;
                List<Attachment2> siblings = findSiblings(parts, part);
                // For detached signatures, the data is the signature's sibling with a different
                // path.
                data = findSamePath(siblings, part);
            } else if (MailTypes.isPkcs7Signature(part.contentType)) {
                type = MODE_DETACHED;
                signature = part;
                List<Attachment2> siblings = findSiblings(parts, part);
                data = findSamePath(siblings, part);
            } else if (MailTypes.isPkcs7Mime(part.contentType)) {
                if (com.jalnetor.commons.utils.AppUtils.equal(part.smimeType, "signed-data")) {
                    type = MODE_DETACHED;
                    signature = part;
                }
            } else if (part.pgpType == TYPE_PGP_ENCRYPTED_AND_SIGNED) {
                type = MODE_ATTACHED;
                signature = part;
            } else if (part.pgpType == TYPE_PGP_INLINE_CLEAR_TEXT) {
                type = TYPE_PGP_INLINE_CLEAR_TEXT;
                signature = part;
            } else if (part.pgpType == TYPE_PGP_INLINE_AND_SIGNED) {
                type = MODE_ATTACHED;
                signature = part;
            }
            if (signature != null) {
                onVerifyPart();
                // The actual checking runs only when verbose is true. Otherwise only the
                // onVerifyPart hook fires for each signature part.
                if (verbose) {
                    log("---");
                    log("Verify:");
                    log("  data      = %s", getPath(data));
                    log("  signature = %s", getPath(signature));
                    log("");
                    if (signature.pgpType == TYPE_PGP_ENCRYPTED_AND_SIGNED || signature.pgpType == TYPE_PGP_INLINE_AND_SIGNED) {
                        // Encrypted-and-signed and inline-signed parts are decoded again, because
                        // decodePart stores their signature info as a side effect.
                        decodePart(part, part.pgpType);
                    } else {
                        if (data != null) {
                            // Data is resolved with its headers during the check. The finally
                            // block sets WITHOUT_HEADERS again afterwards, even if verification
                            // throws, regardless of the mode it had before.
                            data.headersMode = HeadersMode.WITH_HEADERS_IF_PRESENT;
                        }
                        try {
                            verifyParts(type, data, signature);
                        } finally {
                            if (data != null) {
                                data.headersMode = HeadersMode.WITHOUT_HEADERS;
                            }
                        }
                    }
                }
            }
        }
        logSignatures(parts);
    }

    /**
     * Decodes one layer into a ParsedMessage according to pgpType. Encrypted PGP and inline parts
     * may have their stored pgpType raised to the signed variant when signature info comes back,
     * and that info is stored under the part's path.
     */
    public ParsedMessage decodePart(Attachment2 part, int pgpType) throws Exception {
        File file;
        if (pgpType == TYPE_ENVELOPED) {
            // CMS enveloped data is decrypted in MODE_DETACHED. The returned handle is registered
            // as a closeable, not as a plain file.
            RefCountedFile decrypted = decryptPart(MODE_DETACHED, part, this.passphrase);
            this.tempFiles.addCloseable(decrypted);
            return parseMessage(decrypted.file);
        }
        if (pgpType == TYPE_SIGNED_DATA) {
            File targetDecodedFile = AttachmentUtils.getTempFile();
            this.tempFiles.addFile(targetDecodedFile);
            file = resolveFile(part);
            // Extracts the content wrapped in the CMS signed-data into the temp file, and that
            // file is then parsed.
            PgpCrypto.getCmsSignedData(file, targetDecodedFile);
            return parseMessage(targetDecodedFile);
        } else if (pgpType == TYPE_PGP_ENCRYPTED || pgpType == TYPE_PGP_ENCRYPTED_AND_SIGNED) {
            File targetDecodedFile = AttachmentUtils.getTempFile();
            this.tempFiles.addFile(targetDecodedFile);
            File encryptedFile = resolveFile(part);
            MSG_Decrypt msg = new MSG_Decrypt();
            msg.keyId = encryptedFile.getPath();
            msg.userId = targetDecodedFile.getPath();
            msg.verified = false;
            msg.passphrase = this.passphrase;
            // A non-null result means the encrypted data was also signed.
            MSG_VerifyOutput info = (MSG_VerifyOutput) PgpCrypto.sendMessage(msg);
            if (info != null) {
                part.pgpType = TYPE_PGP_ENCRYPTED_AND_SIGNED;
            }
            if (info != null) {
                storeSignatures(info, getPath(part));
            }
            return parseMessage(targetDecodedFile);
        } else if (pgpType == TYPE_PGP_INLINE_CLEAR_TEXT || pgpType == TYPE_PGP_INLINE || pgpType == TYPE_PGP_INLINE_AND_SIGNED) {
            File inputFile = resolveFile(part);
            File targetDecodedFile = AttachmentUtils.getTempFile();
            MSG_VerifyOutput signerInfo = PgpCrypto.decodePgpInline(inputFile, targetDecodedFile, this.date, this.passphrase);
            // This tests the part's stored type, not the pgpType argument.
            if (part.pgpType == TYPE_PGP_INLINE && signerInfo != null) {
                part.pgpType = TYPE_PGP_INLINE_AND_SIGNED;
            }
            if (signerInfo != null) {
                storeSignatures(signerInfo, getPath(part));
            }
            // The inline output becomes a single synthetic text/plain part named "1", which
            // decodeAll then reads as the message text.
            Attachment2 unpackedPart = new Attachment2();
            unpackedPart.contentType = "text/plain";
            unpackedPart.file = targetDecodedFile;
            unpackedPart.name = "1";
            unpackedPart.isSynthetic = true;
            this.tempFiles.addFile(targetDecodedFile);
            ParsedMessage parsedMessage = new ParsedMessage();
            parsedMessage.parts = com.jalnetor.commons.utils.AppUtils.listOfArray(unpackedPart);
            return parsedMessage;
        } else {
            throw new UnexpectedException(Integer.valueOf(pgpType));
        }
    }

    /**
     * Sets the state that later calls read. Call it before decodeAll or verifyAll. The passphrase
     * may be null, as setSource passes it.
     */
    public void configure(String sender, String recipient, boolean checkTrust, String userId, Date date, String passphrase) {
        this.sender = sender;
        this.recipient = recipient;
        this.checkTrust = checkTrust;
        this.userId = userId;
        this.date = date;
        this.passphrase = passphrase;
    }

    protected void onVerifyPart() {
    }

    /**
     * Reads back every entry stored under userId and finds each entry's part by matching its
     * locator against part paths.
     */
    public void logSignatures(List<Attachment2> parts) {
        log("---");
        log("Signatures:");
        log("");
        List<SignatureCacheEntry> list = com.elmelia.utils.AppUtils.getSecurityDescriptors(this.userId);
        for (SignatureCacheEntry e1 : list) {
            SignatureInfo si = e1.signatureInfo;
            Attachment2 part = findByPath(parts, e1.keyId);
            log("uid = %s, locator = %s, isSignatureValid = %s, isSignerFound = %s, isSignerTrusted = %s", this.userId, e1.keyId, si.isSignatureValid, si.isSignerFound, si.isSignerTrusted);
            log("signerSubject = '%s', issuer = '%s', subjectKeyIdentifier = %s", si.signerSubject, si.issuer, com.elmelia.utils.AppUtils.toBase64(si.subjectKeyIdentifier));
            log("id = %s, signerIndex = %s, userId = %s, keyID = %s, %s, %s", e1.id, e1.trust, si.signerUserId, com.elmelia.utils.AppUtils.formatBytes(si.signerKeyId), si.digestAlgorithmName, si.signatureAlgorithmName);
            log("  ~> signature entity ~> %s (%s)", part.path, part);
            log("");
        }
    }
}
