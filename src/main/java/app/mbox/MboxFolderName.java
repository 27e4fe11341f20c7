/*
 * Decodes one directory name of the mbox layout: base64 text of the form "<type>|<name>", where
 * MboxFolders writes type 1 for system folders and type 2 for custom ones.
 */
package app.mbox;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Base64Utils;
import com.elmelia.models.FolderNames;
import com.elmelia.models.FolderType;

public class MboxFolderName {
    public char type;
    public String folderName;

    /**
     * Returns null, not an exception, for names that are not base64, are shorter than two
     * characters, or lack the bar; callers skip such names. "2|Work" gives type '2' and name
     * "Work"; "1|" gives type '1' and an empty name.
     */
    public static MboxFolderName parse(String data) {
        String s = "";
        try {
            s = Base64Utils.decode(data);
        } catch (RuntimeException e) {
            Track.it(e);
            return null;
        }

        if (s.length() < 2) {
            return null;
        }

        if (s.charAt(1) != '|') {
            return null;
        }

        MboxFolderName r = new MboxFolderName();
        r.type = s.charAt(0);
        r.folderName = s.substring(2);

        return r;
    }

    /**
     * Checks only the name, not the type. The three system names become labels from FolderNames,
     * and any other name is returned unchanged.
     */
    public String toMailboxName() {
        if (folderName.equals("INBOX")) {
            return FolderNames.getFolderNameByPath("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
        }

        if (folderName.equals("ARCHIVE")) {
            return FolderNames.getFolderName(FolderType.Archive);
        }

        if (folderName.equals("SENT")) {
            return FolderNames.getFolderName(FolderType.Sent);
        }

        return folderName;
    }
}
