/*
 * Holds one folder group's name, null for the all-folders entry, plus its selected FolderNodes.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.utils.AndroidUtils;

import app.mbox.FolderNode;

import java.util.List;

public class FolderGroup {
    public String name;
    public List<FolderNode> items = AndroidUtils.newArrayList();

    public FolderGroup(String address) {
        this.name = address;
    }
}
