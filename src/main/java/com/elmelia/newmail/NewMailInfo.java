/*
 * Plain data holder for a folder, an account id and two flags.
 */
package com.elmelia.newmail;

public class NewMailInfo {
    public String folder;

    public int accountId;

    public boolean enabled;
    public boolean silent;
}
