/*
 * Helpers for saving attachments: a downloads folder URI for temporary files, the name to save
 * under, the current save target, and recording a new save URI. setSaveUri runs in two steps. On
 * SDK 19 and above it first moves the persistable read/write grant from the previously stored URI
 * to the new one, tracking security failures instead of throwing them. It then stores the location
 * and the URI string in preferences.
 */
package com.elmelia.attachments;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.AppPaths;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.AttachmentLocation;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.StorageLocation;
import com.elmelia.utils.AppUtils;

public class AttachmentSaveUtils {
    public static Uri getTempFileUri() {
        return Uri.fromFile(AppPaths.getDownloadsDir());
    }

    public static String getFileName(Attachment2 a) {
        String fileName = a.displayName;
        // Falls back to the stored file name when the display name is empty, so an attachment with
        // no display name still gets a name.
        return AndroidUtils.isEmptyString(fileName) ? a.fileName : fileName;
    }

    public static AttachmentLocation getPreferences() {
        return Preferences.getCurrent().getSaveTarget();
    }

    public static void setSaveUri(StorageLocation saveTo, Uri uri) {
        ContentResolver contentResolver = AndroidUtils.getContentResolver2();

        String saveUriText = Preferences.getCurrent().saveToUri;
        // Persistable URI grants are only handled on API 19 and above; older devices go straight
        // to storing the preference.
        if (AppVersion.getSdkVersion() >= 19) {
            if (AndroidUtils.isNotEmptyString(saveUriText)) {
                Uri oldUri = null;
                // A parse failure is tracked and leaves oldUri null, so no release is attempted
                // for it.
                try {
                    oldUri = Uri.parse(saveUriText);
                } catch (Exception ex) {
                    Track.it(ex);
                }
                if (oldUri != null) {
                    if (UriUtils.isPersistable(oldUri)) {
                        try {
                            // 3 = read | write URI permission
                            contentResolver.releasePersistableUriPermission(oldUri, 3);
                        } catch (SecurityException ex) {
                            Track.it(ex);
                        }
                    }
                }

            }
            if (UriUtils.isPersistable(uri)) {
                // A refused grant is tracked and logged, but the new URI is still saved below.
                try {
                    contentResolver.takePersistableUriPermission(uri, 3);
                } catch (SecurityException ex) {
                    Track.it(ex);
                    AppUtils.logDebug(ThrowableUtils.getSummary(ex));
                }
            }
        }

        // Runs whether or not the grant steps above succeeded.
        Preferences.setSaveTo(saveTo, AndroidUtils.toStringOrNull(uri));
    }
}
