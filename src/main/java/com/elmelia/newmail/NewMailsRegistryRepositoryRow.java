/*
 * Plain holder for one account's new-mail flag, vibrated flag and versionId.
 */
package com.elmelia.newmail;

public class NewMailsRegistryRepositoryRow {
    public String email;
    public int versionId;
    public boolean hasNewMails;
    public boolean vibrated;
}
