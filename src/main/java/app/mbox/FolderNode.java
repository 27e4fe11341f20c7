/*
 * One folder in an mbox directory tree. path identifies the folder. displayNames and folderNames
 * hold one readable name and one encoded directory name per level, from the top down.
 */
package app.mbox;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class FolderNode {

    public String path;
    public List<String> displayNames = AndroidUtils.newArrayList();
    public List<String> folderNames = AndroidUtils.newArrayList();

}
