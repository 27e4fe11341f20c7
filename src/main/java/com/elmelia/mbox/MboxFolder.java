/*
 * Holds a folder name and an address; the one-argument constructor leaves folderName null.
 */
package com.elmelia.mbox;

public class MboxFolder {
    public String folderName;
    public String address;

    public MboxFolder(String address) {
        this.address = address;
    }

    public MboxFolder(String folderName, String address) {
        this.folderName = folderName;
        this.address = address;
    }
}
