/*
 * Starts the system document pickers and reads their results, taking persistable read and write
 * permissions on each returned uri. The two request codes tie a result to its picker, so
 * parseResult must receive the requestCode from the activity's result callback. Tree picks are
 * delivered through the callback, while file picks are returned as an array of uri strings.
 */
package storage.external;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.entity.FileBrowserOptions;

import java.util.List;

import batch.ActionListener;

@TargetApi(19)
public class StorageIntentLauncher {

    /**
     * parseResult ignores any other request code and returns null.
     */
    private final int openRequestCode = 485;
    private final int openTreeRequestCode = 486;

    @SuppressLint("InlinedApi")
    private void setPickerFlags(Intent intent) {
        // setFlags replaces whatever flags the intent already had.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
    }

    public String[] parseResult(int requestCode, int resultCode, Intent data, ActionListener<String> callback) {
        boolean handleOpenTree = requestCode == openTreeRequestCode;

        // A cancelled tree pick still calls back with null so a waiting caller learns of it.
        if (resultCode != Activity.RESULT_OK) {
            if (handleOpenTree && callback != null)
                callback.onResult(null);
            return null;
        }

        if (requestCode == openRequestCode || handleOpenTree) {
            Uri uri = data.getData();
            if (uri != null) {
                // Keeps only the read and write bits of the returned flags, which are the
                // permissions to persist.
                int mode = (data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                AndroidUtils.getContentResolver().takePersistableUriPermission(uri, mode);

                String path = uri.toString();

                // For tree requests the path goes to the callback and the method returns null.
                if (handleOpenTree && callback != null) {
                    callback.onResult(path);
                    return null;
                }

                return new String[]{path};
            } else {
                // With several items chosen, getData is null and the uris come in the ClipData.
                ClipData clipData = data.getClipData();
                if (clipData == null)
                    return null;
                List<String> uris = AndroidUtils.newArrayList();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item == null)
                        continue;
                    uri = item.getUri();
                    if (uri == null)
                        continue;
                    AndroidUtils.getContentResolver().takePersistableUriPermission(uri,
                            data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    uris.add(uri.toString());
                }
                // No usable uri gives null rather than an empty array.
                if (AndroidUtils.isEmptyList(uris))
                    return null;
                return AndroidUtils.toTypedArray(uris, String.class);
            }
        }
        return null;
    }

    @SuppressLint("InlinedApi")
    public void startOpen(Activity activity, FileBrowserOptions options) {
        String action;

        // The tree picker is used only when folders but not files are wanted; with neither flag
        // set, the document picker opens.
        if (options.selectFiles || !options.selectFolders)
            action = Intent.ACTION_OPEN_DOCUMENT;
        else
            action = "android.intent.action.OPEN_DOCUMENT_TREE";

        Intent intent = new Intent(action);

        if (options.multiSelect) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (options.selectFiles) {
            String type = options.contentTypeFilter;
            if (type == null)
                type = "*/*";
            intent.setType(type);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // request read, write and persistable grants for the picked uris
            setPickerFlags(intent);
        }

        // Both actions use the open code, so even a folder pick started here comes back as an
        // array, not through the callback.
        activity.startActivityForResult(intent, openRequestCode);
    }

    @SuppressLint("InlinedApi")
    public void startOpenTree(Activity activity) {

        // Tree picker action, given as its string value.
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        setPickerFlags(intent);

        activity.startActivityForResult(intent, openTreeRequestCode);
    }
}
