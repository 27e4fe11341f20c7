/*
 * Converts between local mail folders and a directory layout on disk. Each level's directory name
 * is base64 of "1|NAME" for a system folder or "2|name" for a custom one, and the folder's
 * messages sit in a file named mbox inside. Folder lists come from the local tree or from
 * directories already on disk. Exports write mbox files through MboxCopier; backupAccount and
 * restoreSent read them back. Account folders sit under a directory named by the email, and the
 * sent folder sits directly under rootDir.
 */
package app.mbox;

import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.Base64Utils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mbox.MboxCopier;
import com.elmelia.mbox.MboxHelper;
import com.elmelia.models.FolderNames;
import com.elmelia.models.LocalFolders;
import com.elmelia.second.LocalFoldersProvider;
import com.elmelia.RecipientInfo;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.util.List;

public class MboxFolders {

    /**
     * Builds a single-level node whose display name comes from the local path. Its folderNames
     * stays empty.
     */
    private static void addFolder(List<FolderNode> folders, String path) {
        FolderNode fn = new FolderNode();
        fn.path = path;
        fn.displayNames.add(FolderNames.getFolderNameByPath(path));

        folders.add(fn);
    }

    public static List<FolderNode> listSentFolder() {
        List<FolderNode> r = AndroidUtils.newArrayList();
        addFolder(r, LocalFolders.getSentFolderId());
        return r;
    }

    /**
     * Walks the local folder tree from "/" and returns every folder below it, parents before
     * children. The root node itself is not returned.
     */
    public static List<FolderNode> buildFolderTree(String accountEmail) {
        List<FolderNode> folders = AndroidUtils.newArrayList();
        LocalFoldersProvider provider = AppUtils.newFilterContext(accountEmail);

        FolderNode root = new FolderNode();
        root.path = "/";

        collectFolders(folders, provider, root);
        return folders;
    }

    public static void collectFolders(List<FolderNode> acc, LocalFoldersProvider provider, FolderNode rootNode) {
        // Depth-first. Each child copies its parent's name lists before appending its own, so
        // siblings never share or change one another's lists. For example, a folder named Work
        // under the root folder gets folderNames encoding "1|INBOX" and then "2|Work".
        for (RecipientInfo folder : provider.listChildren(rootNode.path).recipients) {
            FolderNode folderNode = new FolderNode();
            folderNode.path = folder.address;
            folderNode.displayNames = AndroidUtils.copyList(rootNode.displayNames);
            folderNode.displayNames.add(getFolderLabel(folder));
            folderNode.folderNames = AndroidUtils.copyList(rootNode.folderNames);
            folderNode.folderNames.add(encodeFolderId(folder));

            acc.add(folderNode);

            collectFolders(acc, provider, folderNode);
        }
    }

    /**
     * Lists only the direct subdirectories of dir whose names decode, using the bare directory
     * name as path. Files and names that do not decode are skipped.
     */
    public static List<FolderNode> listFoldersFromDir(File dir) {
        List<FolderNode> r = AndroidUtils.newArrayList();

        for (File folder : AndroidUtils.listFiles(dir)) {
            if (folder.isFile()) {
                continue;
            }
            FolderNode fn = new FolderNode();
            fn.path = folder.getName();

            MboxFolderName folderName = MboxFolderName.parse(folder.getName());
            if (folderName == null) {
                continue;
            }

            fn.displayNames.add(folderName.toMailboxName());
            r.add(fn);
        }

        return r;
    }

    public static List<FolderNode> listFoldersForAccount(File rootDir, String accountEmail) {
        File accountDir = MboxHelper.childFile(rootDir, accountEmail);
        List<FolderNode> folders = AndroidUtils.newArrayList();
        FolderNode rootNode = new FolderNode();
        // The root node has no path and empty lists, so the chains of top-level folders start
        // empty.
        collectDirFolders(folders, accountDir, accountDir, rootNode);
        return folders;
    }

    /**
     * A directory whose name does not decode is skipped together with everything beneath it,
     * because the continue comes before the recursion. Each path is relative to rootDir, which is
     * the form MboxExporter compares against.
     */
    public static void collectDirFolders(List<FolderNode> acc, File rootDir, File currentDir, FolderNode rootNode) {
        for (File folder : AndroidUtils.listFiles(currentDir)) {
            if (folder.isFile()) {
                continue;
            }

            FolderNode fn = new FolderNode();
            fn.path = FileStreamUtils.getRelativePath(rootDir, folder);
            fn.displayNames = AndroidUtils.copyList(rootNode.displayNames);
            fn.folderNames = AndroidUtils.copyList(rootNode.folderNames);

            String encodedName = folder.getName();
            MboxFolderName folderName = MboxFolderName.parse(encodedName);
            if (folderName == null) {
                continue;
            }

            fn.displayNames.add(folderName.toMailboxName());
            fn.folderNames.add(encodedName);

            acc.add(fn);

            collectDirFolders(acc, rootDir, folder, fn);
        }
    }

    public static File folderDir(File rootDir, FolderNode folderNode) {
        // Joins the encoded level names with "/", so a two-level node maps to
        // rootDir/first/second.
        return new File(rootDir, StringUtils.join(folderNode.folderNames, "/"));
    }

    public static String encodeBase64(String data) {
        return Base64Utils.encode(data);
    }

    private static String encodeSystemFolder(String name) {
        // The "1|" and "2|" prefixes are what MboxFolderName.parse reads back as the type.
        return encodeBase64("1|" + name);
    }

    private static String encodeCustomFolder(String name) {
        return encodeBase64("2|" + name);
    }

    private static void exportFolders(String accountEmail, File rootDir, File tmpDir, List<FolderNode> folders, BreakFlag breakFlag) throws Exception {
        for (FolderNode folder : folders) {
            if (breakFlag.fired()) {
                // Stops before the next folder; a folder already started is left to MboxCopier.
                break;
            }

            File folderDir = folderDir(rootDir, folder);
            File mboxPath = new File(folderDir, "mbox");

            // Deletes any mbox from an earlier run before the copier writes the new one.
            mboxPath.delete();
            MboxCopier copier = new MboxCopier();
            copier.exportAccount(accountEmail, folder.path, tmpDir, mboxPath, breakFlag);
        }
    }

    public static void exportAccount(String accountEmail, List<FolderNode> allowedFolders, File rootDir, BreakFlag breakFlag) throws Exception {
        File tmpDir = getTempDir(rootDir);
        // The account directory is named by the raw email, and tmp sits beside it under rootDir.
        File accountDir = new File(rootDir, accountEmail);

        exportFolders(accountEmail, accountDir, tmpDir, allowedFolders, breakFlag);
    }

    public static void exportSentFolder(File rootDir, BreakFlag breakFlag) throws Exception {
        File tmpDir = getTempDir(rootDir);
        File mboxPath = getSentDir(rootDir);
        mboxPath.delete();
        MboxCopier copier = new MboxCopier();
        // Passes a null account email, and the file sits at rootDir level rather than inside an
        // account directory.
        copier.exportAccount(null, LocalFolders.getSentFolderId(), tmpDir, mboxPath, breakFlag);
    }

    private static String encodeFolderId(RecipientInfo folder) {
        // The root folder is written as the system name INBOX and the trash folder as ARCHIVE. On
        // import, MboxExporter maps these names back to a fixed inbox path and to
        // FolderUtils.TRASH_PATH.
        if (FolderUtils.isRootFolder(folder.address)) {
            return encodeSystemFolder("INBOX");
        }

        if (FolderUtils.isTrashFolder(folder.address)) {
            return encodeSystemFolder("ARCHIVE");
        }

        // Custom folders are keyed by display name, so two siblings with the same display name map
        // to the same directory.
        return encodeCustomFolder(folder.displayName);
    }

    private static String getFolderLabel(RecipientInfo folder) {
        // Falls back to the name derived from the path when displayName is empty.
        if (AndroidUtils.isNotEmptyString(folder.displayName)) {
            return folder.displayName;
        }

        return FolderNames.getFolderNameByPath(folder.address);
    }

    public static File getSentDir(File rootDir) {
        // Gives rootDir/<encoded "1|SENT">/mbox. MboxExporter maps that same encoded name to the
        // sent folder id.
        File sentDir = new File(rootDir, encodeSystemFolder("SENT"));
        return new File(sentDir, "mbox");
    }

    private static File getTempDir(File rootDir) {
        return new File(rootDir, "tmp");
    }

    public static void backupAccount(String accountEmail, List<FolderNode> allowedFolders, File rootDir, BreakFlag breakFlag, OnCopyProgress onCopyProgress) throws Exception {
        // Reads the mbox files under the account's directory back into its local folders, limited
        // to allowedFolders.
        MboxExporter exporter = new MboxExporter(accountEmail, allowedFolders, rootDir);
        exporter.exportAll(breakFlag, onCopyProgress);
    }

    public static void restoreSent(File rootDir, BreakFlag breakFlag, OnCopyProgress onCopyProgress) throws Exception {
        // Hands the sent mbox file at getSentDir, along with the progress callback, to
        // MboxCopier.exportSent.
        File mboxPath = getSentDir(rootDir);
        MboxCopier copier = new MboxCopier();
        copier.exportSent(mboxPath, onCopyProgress, breakFlag);
    }
}
