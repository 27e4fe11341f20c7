/*
 * Renames a local File to a name typed into a dialog prefilled with its current name. bind stores
 * the activity and file and opens the dialog. OK runs rename, which builds the new path in the
 * same parent through getNewFile. If that passes, it calls FileUtils.rename, refreshing the
 * adapter on success and showing a toast either way.
 */
package com.jalnetor.filebrowser.operations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.AppLog;
import com.jalnetor.filebrowser.adapter.AbstractFileBrowserAdapter;
import com.jalnetor.filebrowser.utils.FileUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.File;

public class RenameOperation extends Operation {

    static void confirmRename(RenameOperation self) {
        self.rename();
    }

    private View dialogView;

    private MyActivity boundActivity;

    private File file;

    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    confirmRename(RenameOperation.this);
                    break;
            }
        }
    };

    public RenameOperation(AbstractFileBrowserAdapter adapter) {
        super(adapter);
    }

    /**
     * Returns null after a toast when the name is empty or when a file of that name already exists
     * beside the original. Example: for /sdcard/a.txt and typed b.txt the result is /sdcard/b.txt,
     * while typing a.txt again finds the file itself and reports it as already present.
     */
    private File getNewFile() {

        File parent = file.getParentFile();
        String name = ((EditText) dialogView.findViewById(R.id.fbrowse_rename)).getText().toString();
        if (StringUtils.isNullOrEmpty(name)) {
            showToast(boundActivity, R.string.fbrowse_name_can_not_blank);
            return null;
        }

        File newName = new File(parent, name);

        AppLog.log("Parent: %s. Name: %s. File: %s", parent, name, newName);

        if (!newName.exists())
            return newName;
        showToast(boundActivity, R.string.fbrowse_already_present);
        return null;
    }

    private void rename() {
        File newFile = getNewFile();
        if (newFile == null)
            return;
        try {
            // Only the name is passed; the new File was built just to check for a clash in the
            // parent folder. A false return and an exception both end at the error toast below.
            if (FileUtils.rename(file, newFile.getName())) {
                showToast(boundActivity, R.string.fbrowse_rename_ok);
                getAdapter().refresh();
                return;
            }
        } catch (Exception e) {
            Track.it(e);
        }
        showToast(boundActivity, R.string.fbrowse_rename_error);
    }

    private void showRenameDialog(Context context) {
        context = ThemeUtils.wrapWithDialogTheme(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.fbrowse_rename, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setPositiveButton(ResourceUtils.getString(android.R.string.ok), okListener);
        dialogBuilder.setNegativeButton(ResourceUtils.getString(android.R.string.cancel), okListener);
        dialogBuilder.setView(dialogView);

        AlertDialog dialog = dialogBuilder.create();
        ((EditText) dialogView.findViewById(R.id.fbrowse_rename)).setText(file.getName());
        dialog.show();
    }

    @Override
    public void bind(Object target, MyActivity activity) {
        this.boundActivity = activity;
        // Non-File targets fail this cast, so only local files can be renamed.
        this.file = (File) target;

        AppLog.log("Rename %s", file.getName());
        showRenameDialog(activity);
    }
}
