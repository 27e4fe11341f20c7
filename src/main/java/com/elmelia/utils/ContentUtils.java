/*
 * Resolves the name, size and MIME type of a Uri for IContentService. A Uri with no scheme or with
 * the file scheme is read from the file system through its path. Any other Uri is queried through
 * the app context's ContentResolver for display name and size. The MIME type comes from the
 * resolver first, with file-extension lookups as a fallback.
 */
package com.elmelia.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.elmelia.IContentService;
import com.elmelia.dependency.Di;

import java.io.File;

import javax.activation.FileTypeMap;

public class ContentUtils implements IContentService {
    /**
     * Holds the result of one provider query; name stays null and size stays 0 when nothing comes
     * back.
     */
    static class ContentProviderResponse {
        String name;
        long size;
    }

    public String getContentName(Uri contentUri) {
        if (isFileUri(contentUri)) {
            File f = getFile(contentUri);
            return f.getName();
        }

        ContentProviderResponse metadata = queryContentProvider(contentUri);
        return metadata.name;
    }

    public long getContentSize(Uri contentUri) {
        if (isFileUri(contentUri)) {
            File f = getFile(contentUri);
            return f.length();
        }

        ContentProviderResponse metadata = queryContentProvider(contentUri);
        return metadata.size;
    }

    private ContentProviderResponse queryContentProvider(Uri uri) {
        ContentProviderResponse response = new ContentProviderResponse();

        ContentResolver cr = getContentResolver();
        // The column order fixes the indexes read below: 0 is the display name and 1 is the size.
        final String[] ATTACHMENT_META_COLUMNS = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Cursor metadataCursor = cr.query(
                uri,
                ATTACHMENT_META_COLUMNS,
                null, null, null);

        if (metadataCursor != null) {
            try {
                // Only the first row is read.
                if (metadataCursor.moveToFirst()) {
                    response.name = metadataCursor.getString(0);
                    response.size = metadataCursor.getLong(1);
                }
            } finally {
                metadataCursor.close();
            }
        }

        return response;
    }

    /**
     * The file-extension fallback runs only for file URIs (including ones with no scheme) whose
     * type the resolver does not report.
     */
    public String getContentType(Uri contentUri) {
        ContentResolver cr = getContentResolver();
        String type = cr.getType(contentUri);
        if (StringUtils.isNullOrEmpty(type)
                && isFileUri(contentUri)) {
            type = getContentTypeFromFileUri(contentUri);
            if (!StringUtils.isNullOrEmpty(type)) {
            }
        }
        return type;
    }

    private String getContentTypeFromFileUri(Uri fileUri) {
        // The extension is taken from the full Uri string by MimeTypeMap.getFileExtensionFromUrl.
        String ext = getFileExtensionFromFileUri(fileUri);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (StringUtils.isNullOrEmpty(type)) {
            // try one more time with a different mime type approach
            String fileName = fileUri.getLastPathSegment();
            // The fallback uses javax.activation's default map, keyed by the last path segment.
            FileTypeMap fileTypeMap = FileTypeMap.getDefaultFileTypeMap();
            type = fileTypeMap.getContentType(fileName);
        }
        return type;
    }

    private String getFileExtensionFromFileUri(Uri fileUri) {
        return MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
    }

    private ContentResolver getContentResolver() {
        Context context = Di.getAppContext();
        return context.getContentResolver();
    }

    private boolean isFileUri(Uri uri) {
        return uri.getScheme() == null
                ? true
                : uri.getScheme().equals("file");
    }

    private File getFile(Uri fileUri) {
        return new File(fileUri.getPath());
    }

    @Override
    public String getExtensionFromMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }
}
