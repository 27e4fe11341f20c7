/*
 * Walks an account's directory on disk and imports each allowed mbox file into the account's local
 * folders. exportAll starts a depth-first walk. Each file whose parent directory's relative path
 * equals an allowed FolderNode path goes to copyMbox. copyMbox decodes each directory name on that
 * path into a system or custom folder, resolving or creating the matching local folder level by
 * level. It then hands the file to MboxCopier.importAccount.
 */
package app.mbox;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mbox.MboxCopier;
import com.elmelia.mbox.MboxHelper;
import com.elmelia.models.LocalFolders;
import com.elmelia.poc.FolderRecord;
import com.elmelia.poc.FolderDatabase;
import com.elmelia.second.LocalFoldersProvider;

import java.io.File;
import java.util.List;

public class MboxExporter {

    private String accountEmail;
    private File rootDir;
    private FolderDatabase folderService;
    private String separator;
    private LocalFoldersProvider accountFolders;
    private File accountDir;
    /**
     * Matched by relative path against each file's parent directory; only files in these
     * directories are imported.
     */
    private List<FolderNode> allowedFolders;

    public MboxExporter(String accountEmail, List<FolderNode> allowedFolders, File rootDir) {
        this.accountEmail = accountEmail;
        this.rootDir = rootDir;
        folderService = DependencyLocator.getInstance3(FolderDatabase.class);
        separator = FileStreamUtils.getFileSeparator();
        accountFolders = new LocalFoldersProvider(accountEmail);
        accountDir = MboxHelper.childFile(rootDir, accountEmail);
        this.allowedFolders = allowedFolders;
    }

    private void copyMbox(File mboxPath, BreakFlag breakFlag, OnCopyProgress onCopyProgress) throws Exception {
        // Only files named exactly mbox are imported; other files in an allowed directory are
        // ignored.
        if (!StringUtils.equals("mbox", mboxPath.getName())) {
            return;
        }

        String folderPath = FileStreamUtils.getRelativePath(accountDir, mboxPath.getParentFile());
        String[] encodedFolderParts = StringUtils.split(folderPath, separator);

        // Starts at the root and becomes the resolved local path of each level in turn. For
        // example, parts that decode to "1|INBOX" and then "2|Work" resolve the fixed inbox path
        // and then its Work child.
        String parentPath = "/";
        for (String encodedPart : encodedFolderParts) {
            MboxFolderName part = MboxFolderName.parse(encodedPart);
            // A level that does not decode skips the whole file, so nothing is imported into a
            // partly resolved path.
            if (part == null) {
                return;
            }

            // Type 1 is a system folder, which replaces the current path outright instead of
            // nesting under it.
            if (part.type == '1') {
                if (part.folderName.equals("INBOX")) {
                    parentPath = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
                } else if (part.folderName.equals("ARCHIVE")) {
                    parentPath = FolderUtils.TRASH_PATH;
                } else if (part.folderName.equals("SENT")) {
                    parentPath = LocalFolders.getSentFolderId();
                } else {
                    return;  // Skip unknown system folders
                }
            } else if (part.type == '2') {
                // Type 2 is a custom folder, looked up by name under the current parent. If it is
                // missing, it is created, and the created folder's folderName becomes the next
                // parent.
                FolderRecord childFolder = folderService.getFolderByName(accountEmail, parentPath, part.folderName);
                if (childFolder != null) {
                    parentPath = childFolder.path;
                } else {
                    // Create folder if it's missing
                    parentPath = accountFolders.createFolder(TaskFactory2.createFolder(parentPath, part.folderName)).folderName;
                }
            } else {
                return;  // Skip unknown folders
            }
        }

        // Reached only when every level resolved; parentPath now names the target folder.
        new MboxCopier().importAccount(accountEmail, parentPath, mboxPath, onCopyProgress, breakFlag);
    }

    private boolean isAllowedFolder(File mbox) {
        // Relative to accountDir, in the same form MboxFolders.collectDirFolders stores in
        // FolderNode.path, so nodes listed from this layout match.
        String relativePath = FileStreamUtils.getRelativePath(accountDir, mbox.getParentFile());
        for (FolderNode allowedFolder : allowedFolders) {
            if (AndroidUtils.equal(allowedFolder.path, relativePath)) {
                return true;
            }
        }
        return false;
    }

    public void exportAll(BreakFlag breakFlag, OnCopyProgress onCopyProgress) throws Exception {
        exportDirectory(accountDir, breakFlag, onCopyProgress);
    }

    public void exportDirectory(File dir, BreakFlag breakFlag, OnCopyProgress onCopyProgress) throws Exception {
        for (File file : AndroidUtils.listFiles(dir)) {
            // A fired flag ends this directory's loop, and each outer recursion level stops at its
            // own next check.
            if (breakFlag.fired()) {
                break;
            }

            // Directories recurse depth-first. A file is imported only when its parent directory
            // is allowed.
            if (file.isDirectory()) {
                exportDirectory(file, breakFlag, onCopyProgress);
            } else if (isAllowedFolder(file)) {
                copyMbox(file, breakFlag, onCopyProgress);
            }
        }
    }
}
