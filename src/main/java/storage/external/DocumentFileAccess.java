/*
 * Translates between plain File paths on removable storage and Storage Access Framework
 * DocumentFile objects, in both directions. Known storage roots come from the BrowserPreference
 * cache or, failing that, an ExternalStoragePaths mount scan. The tree uri comes from
 * BrowserPreference or is probed from a volume name, and when neither yields one a
 * SelectExternalStoragePathExpectedException is thrown. Write operations first resolve the
 * DocumentFile of the target's parent directory by walking down from the tree root, then find,
 * create, delete or rename the named child. toFilePath goes the other way, turning a decoded
 * content uri back into a file path.
 */
package storage.external;

import android.annotation.TargetApi;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.entity.ExternalStoragePathUnexpectedException;
import com.jalnetor.filebrowser.entity.SelectExternalStoragePathExpectedException;
import com.jalnetor.filebrowser.preference.BrowserPreference;
import com.jalnetor.filebrowser.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;
import java.util.Stack;

import my.apache.http.Consts;

/**
 * This class provides methods to access external storage via {@link DocumentFile}.
 */
public class DocumentFileAccess {

    /**
     * Primary-volume prefixes in decoded form, with a plain colon instead of %3A, because they are
     * compared against strings already run through decodeUri.
     */
    private final String treeUriPrefix = "content://com.android.externalstorage.documents/tree/primary:";
    private final String documentUriPrefix = "content://com.android.externalstorage.documents/document/primary:";
    /**
     * File path used as the root whenever a uri belongs to the primary volume.
     */
    private final String primaryRoot = "/mnt/sdcard";
    private final String volumeSeparator = ":";
    private static final String contentPrefix = "content://";

    /**
     * URL-decodes with UTF-8; Java requires every platform to support that charset, so the
     * wrapping RuntimeException is not expected in practice.
     */
    private String decodeUri(String encodedUri) {
        String decodedPath;
        try {
            decodedPath = URLDecoder.decode(encodedUri, Consts.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(encodedUri, e);
        }
        return decodedPath;
    }

    /**
     * Resolves the parent directory's DocumentFile without creating anything, so a missing
     * directory yields null.
     */
    private DocumentFile getDocumentFile(File file) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
        return resolveDocumentFile(file, false);
    }

    /**
     * Returns the DocumentFile of the directory that contains file, not of file itself, walking
     * from the tree root one name at a time. Example: with root /storage/ABCD and file
     * /storage/ABCD/a/b/c.txt the stack receives b then a, pops a then b, and returns the document
     * for b. Returns null when the path lies under no known root, or when a step is missing (and
     * mkdir is false) or is a regular file. With mkdir true, missing directories are created along
     * the way.
     */
    @TargetApi(19)
    private DocumentFile resolveDocumentFile(File file, boolean mkdir) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
        String path = file.getPath();
        String parent = null;
        Set<String> external;
        external = loadStoragePaths();
        if (external == null)
            return null;
        // Set when path starts with any known storage root; this is a plain string prefix test
        // with no separator check.
        boolean goodfather = false;
        for (String p : external)
            if (path.startsWith(p))
                goodfather = true;
        if (!goodfather) { // path is not on external storage
            return null;
        }

        // Throws when no tree uri is stored or can be probed; the same tree root is used below
        // whichever storage root matches.
        String rootPath = getTreeUriRoot(path);

        parent = file.getParent();
        Uri treeUri = Uri.parse(rootPath);
        DocumentFile documentRoot = DocumentFile.fromTreeUri(AndroidUtils.getContext(), treeUri);

        for (String storage : external) {
            if (parent.startsWith(storage)) {
                File rootDir = new File(storage);
                File parentPart = file.getParentFile(); // (see above "parent" for same part)
                Stack<String> childs = new Stack<>(); // parentFile for children in order of tree
                // Collects directory names from the parent upward until the storage root is
                // reached, so popping the stack yields them from the top down.
                while (parentPart != null && !parentPart.equals(rootDir)) {
                    childs.push(parentPart.getName());
                    parentPart = parentPart.getParentFile();
                }
                DocumentFile current = documentRoot;
                while (!childs.empty()) {
                    String child = childs.pop();
                    DocumentFile next = current.findFile(child);
                    // A missing step is created only in mkdir mode; if creation fails, or the step
                    // exists but is not a directory, control falls through to clear current.
                    if (next == null) { // create child
                        if (mkdir) {
                            current = current.createDirectory(child);
                            if (current != null)
                                continue;
                        }
                    } else if (next.isDirectory()) {
                        current = next;
                        continue; // go deeper
                    }
                    current = null;
                    break; // leave parent part
                }
                // This root could not be walked, so the next storage root with a matching prefix
                // is tried.
                if (current == null)
                    continue;

                // The tree uri is passed to FileUtils.releaseUri only on lookups; the creating
                // walk used by ensureDirectory skips it.
                if (!mkdir) {
                    FileUtils.releaseUri(treeUri);
                }
                return current;
            }
        }

        if (!mkdir) {
            FileUtils.releaseUri(treeUri);
        }
        return null;
    }

    /**
     * Prefers the preference cache and otherwise scans mounts; either source may give null, which
     * callers treat as no external storage.
     */
    private Set<String> loadStoragePaths() throws ExternalStoragePathUnexpectedException {
        Set<String> external;

        external = BrowserPreference.getInstance().getCachedStoragePaths();
        if (external == null)
            external = new ExternalStoragePaths().getStoragePaths();
        return external;
    }

    /**
     * Lookup order is the stored preference, then findTreeUri; the exception carries the path that
     * needed the uri.
     */
    private String getTreeUriRoot(String path) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
        String rootPath;
        rootPath = BrowserPreference.getInstance().getTreeUri();
        if (rootPath == null)
            rootPath = findTreeUri();
        if (rootPath == null)
            throw new SelectExternalStoragePathExpectedException(path);
        return rootPath;
    }

    // Tries to find an accessible tree uri without user interaction.
    private String findTreeUri() throws ExternalStoragePathUnexpectedException {
        Set<String> external;
        external = loadStoragePaths();
        if (external == null)
            return null;

        for (String r : external) {
            File externalStorage = new File(r);
            if (!externalStorage.isDirectory() || !externalStorage.exists())
                continue;
            String externalDirectoryName = externalStorage.getName();
            // Builds a tree uri from the root's last name followed by an encoded colon, e.g.
            // /storage/1234-ABCD gives .../tree/1234-ABCD%3A; the first one that opens as an
            // existing directory is saved to preferences and returned.
            String hackedTreeRoot = "content://com.android.externalstorage.documents/tree/" + externalDirectoryName + "%3A";
            try {
                Uri uri = Uri.parse(hackedTreeRoot);
                DocumentFile documentRoot = DocumentFile.fromTreeUri(AndroidUtils.getContext(), uri);
                if (documentRoot != null && documentRoot.isDirectory() && documentRoot.exists()) {
                    BrowserPreference.getInstance().setTreeUri(hackedTreeRoot);
                    return hackedTreeRoot;
                }
            } catch (Exception e) {
                // A failure for one root is reported through Track and the next root is tried.
                Track.it(e);
            }
        }
        return null;
    }

    /**
     * Checks access by resolving the parent document; for a directory a child name is appended so
     * the directory itself becomes the one walked to. The result is discarded, so only a thrown
     * exception tells the caller anything.
     */
    public void probeWritable(String path) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
        File file = new File(path);
        if (file.isDirectory())
            file = new File(file, "test.file");
        getDocumentFile(file);
    }

    public String toFilePath(Uri uri) throws ExternalStoragePathUnexpectedException, SelectExternalStoragePathExpectedException {

        String path = decodeUri(uri.toString()); // to compare with decoded rootPath

        Set<String> external = loadStoragePaths();

        if (external == null)
            throw ExternalStoragePathUnexpectedException.generate(path);

        // use default storage path
        String actualRootPath = external.iterator().next();

        // use stored tree uri
        String lookupTreeUriPrefix = decodeUri(getTreeUriRoot(path));
        // Primary-volume uris override both the stored tree prefix and the root path; otherwise
        // the root is whichever element the set's iterator yields first.
        boolean usePrimary = path.startsWith(treeUriPrefix);
        String lookupDocumentUriPrefix = documentUriPrefix;
        boolean usePrimaryDocument = path.startsWith(documentUriPrefix);

        if (usePrimary)
            lookupTreeUriPrefix = treeUriPrefix;

        // When the uri is not a primary document uri, the tree prefix is tried as the document
        // prefix first.
        if (usePrimaryDocument)
            lookupDocumentUriPrefix = documentUriPrefix;
        else
            lookupDocumentUriPrefix = lookupTreeUriPrefix;

        if (usePrimary || usePrimaryDocument) {
            actualRootPath = primaryRoot;
        }

        boolean isSeek = path.startsWith(lookupDocumentUriPrefix);
        // Picked files arrive as document uris, so every occurrence of tree in the prefix is
        // swapped for document before matching again.
        if (!isSeek) {
            lookupDocumentUriPrefix = lookupDocumentUriPrefix.replace("tree", "document"); // for browsed files
            if (!path.startsWith(lookupDocumentUriPrefix))
                throw ExternalStoragePathUnexpectedException.generate(path);
        }

        String relativePath = path.substring(lookupDocumentUriPrefix.length());
        // Drops one trailing colon so a volume-root uri leaves an empty relative path.
        if (relativePath.endsWith(volumeSeparator)) {
            relativePath = relativePath.substring(0, relativePath.length() - 1);
        }

        String[] parts = relativePath.split(File.separator);
        // Splitting an empty string gives one empty element, which stands for the volume root
        // itself.
        if (parts.length == 0 || parts.length == 1 && AndroidUtils.isEmptyString(parts[0]))
            return actualRootPath;
        int forParsePartsLength = parts.length;

        DocumentFile documentRoot = null;
        if (isSeek) {
            // trying build via uri. works only with files (don't create folders)
            try {
                documentRoot = DocumentFile.fromTreeUri(AndroidUtils.getContext(), uri);
            } catch (Exception ignored) {
            }
        }

        // Without a tree document the last segment is not joined here; the name reported by
        // fromSingleUri is appended in its place.
        if (documentRoot == null)
            forParsePartsLength--;

        File actualXFile = new File(actualRootPath);
        for (int i = 0; i < forParsePartsLength; i++) {
            actualXFile = new File(actualXFile, "/" + parts[i]);
        }

        // Single-document fallback; if this is null too, the uri cannot be mapped and an exception
        // follows.
        if (documentRoot == null) {
            documentRoot = DocumentFile.fromSingleUri(AndroidUtils.getContext(), uri);
            if (documentRoot != null) {
                actualXFile = new File(actualXFile, documentRoot.getName());
            } else {
                actualXFile = null;
            }
        }

        if (actualXFile == null)
            throw ExternalStoragePathUnexpectedException.generate(path);

        String absolutePath = actualXFile.getPath();
        return absolutePath;
    }

    /**
     * Creates missing parent directories and then the directory itself. An existing entry of that
     * name returns whether it is a directory, and nothing is created. Unexpected-path failures
     * become false while the select-path exception is passed on; the instanceof test is needed
     * because both share one catch.
     */
    public boolean ensureDirectory(File file) throws SelectExternalStoragePathExpectedException {
        DocumentFile parentDocument;
        DocumentFile documentFile;
        try {
            parentDocument = resolveDocumentFile(file, true);
            if (parentDocument == null)
                return false;
            documentFile = parentDocument.findFile(file.getName());
            if (documentFile != null)
                return documentFile.isDirectory();
            documentFile = parentDocument.createDirectory(file.getName());
        } catch (ExternalStoragePathUnexpectedException | SelectExternalStoragePathExpectedException e) {
            if (e instanceof SelectExternalStoragePathExpectedException) {
                throw (SelectExternalStoragePathExpectedException) e;
            }
            return false;
        }
        return documentFile != null && documentFile.exists() && documentFile.isDirectory();
    }

    /**
     * Returns null for an empty uri or one UriUtils cannot turn into a path, otherwise behaves as
     * openOutputStream.
     */
    public OutputStream openOutputStreamForUri(Uri fileUri) throws ExternalStoragePathUnexpectedException, SelectExternalStoragePathExpectedException, FileNotFoundException {
        if (UriUtils.isEmptyUri(fileUri))
            return null;
        String path = UriUtils.toPath(fileUri);
        if (path == null)
            return null;
        return openOutputStream(new File(path));
    }

    /**
     * Opens a fresh document for writing: an existing regular file with the target name is deleted
     * first so the new document takes its place. Returns null when the parent cannot be resolved
     * or creation fails; createFile is given a null MIME type.
     */
    public OutputStream openOutputStream(File targetFile) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException, FileNotFoundException {
        DocumentFile documentFile;
        documentFile = getDocumentFile(targetFile);
        if (documentFile == null)
            return null;
        DocumentFile file = documentFile.findFile(targetFile.getName());
        if (file != null && file.isFile() && file.exists()) {
            file.delete();
        }
        DocumentFile externalFile = documentFile.createFile(null, targetFile.getName());
        if (externalFile == null) {
            return null;
        }
        return AndroidUtils.getContentResolver().openOutputStream(externalFile.getUri());
    }

    /**
     * Same delete-then-create steps as openOutputStream, reporting only whether the document was
     * created instead of opening a stream.
     */
    public boolean createFile(File targetFile) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException, FileNotFoundException {
        DocumentFile documentFile;
        documentFile = getDocumentFile(targetFile);
        if (documentFile == null)
            return false;
        DocumentFile file = documentFile.findFile(targetFile.getName());
        if (file != null && file.isFile() && file.exists()) {
            file.delete();
        }
        DocumentFile externalFile = documentFile.createFile(null, targetFile.getName());
        return externalFile != null;
    }

    /**
     * False when the parent cannot be resolved or no child has the name; otherwise the result of
     * delete.
     */
    public boolean deleteFile(File targetFile) throws SelectExternalStoragePathExpectedException {
        DocumentFile documentFile;
        try {
            documentFile = getDocumentFile(targetFile);
            if (documentFile == null)
                return false;
            documentFile = documentFile.findFile(targetFile.getName());
        } catch (ExternalStoragePathUnexpectedException | SelectExternalStoragePathExpectedException e) {
            if (e instanceof SelectExternalStoragePathExpectedException) {
                throw (SelectExternalStoragePathExpectedException) e;
            }
            return false;
        }
        return documentFile != null && documentFile.delete();
    }

    /**
     * Both storage exceptions are swallowed here, so any failure, including a missing tree uri,
     * reads as false.
     */
    public boolean renameFile(File targetFile, String newName) {
        DocumentFile documentFile;
        try {
            documentFile = getDocumentFile(targetFile);
            if (documentFile == null)
                return false;
            documentFile = documentFile.findFile(targetFile.getName());
            if (documentFile != null && documentFile.exists())
                return documentFile.renameTo(newName);
        } catch (SelectExternalStoragePathExpectedException | ExternalStoragePathUnexpectedException e) {
        }
        return false;
    }

    /**
     * Delegates to openOutputStream unchanged.
     */
    public OutputStream openOutputStream3(File targetFile) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException, FileNotFoundException {
        return openOutputStream(targetFile);
    }
}
