/*
 * Decides whether a requested folder can be accepted as external storage by comparing its listing
 * with that of a known root whose name it ends with. A first success adds the folder to the
 * caller's set and saves the set in BrowserPreference, while an already cached folder skips the
 * comparison. In both accepting cases the ExternalStorageDialog is shown and true is returned.
 */
package storage.external;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileComparators;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.filebrowser.dialog.ExternalStorageDialog;
import com.jalnetor.filebrowser.preference.BrowserPreference;

import java.io.File;
import java.util.List;
import java.util.Set;

public class ExternalStorageGrant {
    private boolean hasMatchingFiles(Set<String> external, String path) {

        // find what external storage contains requested path
        File internalFolder = new File(path);
        for (String externalRoot : external) {
            File externalFolder = new File(externalRoot);
            String name = FileNames.getBaseName(externalFolder);
            if (!path.endsWith(name)) {
                continue;
            }

            // Compare the files of the external folder with those of the requested path
            File[] externalChildren = externalFolder.listFiles();

            if (externalChildren == null) {
                continue;
            }

            // A root matches when more than two children agree on name, length and modification
            // time and over 85% of the root's children agree. Example: 18 of 20 gives 0.9 and
            // passes; 2 of 2 gives 1.0 but fails the count.
            int matchThreshold = 2;
            int matchCount = 0;
            List<File> internalChildren = AndroidUtils.listOfArray(internalFolder.listFiles());
            for (File externalChild : externalChildren) {
                File internalChild = AndroidUtils.findFirstEqual(internalChildren, externalChild.getName(), FileComparators.BY_NAME);
                if (internalChild == null) {
                    continue;
                }
                if (internalChild.length() != externalChild.length()) {
                    continue;
                }
                if (internalChild.lastModified() != externalChild.lastModified()) {
                    continue;
                }
                matchCount++;
            }

            float rate = (float) matchCount / externalChildren.length;
            float matchRate = 0.85f;
            if (matchCount > matchThreshold && rate > matchRate) {
                return true;
            }
        }

        return false;
    }

    private boolean showGrantedDialog(MyActivity activity) {
        new ExternalStorageDialog().show(activity);
        return true;
    }

    /**
     * Mutates external when it accepts the path, so the caller's set sees the addition.
     */
    public boolean checkAndGrant(Set<String> external, String requested, MyActivity activity) {

        // cached grant
        if (external.contains(requested)) {
            return showGrantedDialog(activity);
        }

        // checking access
        if (!hasMatchingFiles(external, requested)) {
            return false;
        }

        external.add(requested);
        BrowserPreference.getInstance().setCachedStoragePaths(external);

        // first grant
        return showGrantedDialog(activity);
    }
}
