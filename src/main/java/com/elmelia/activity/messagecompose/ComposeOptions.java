/*
 * Mutable compose settings; every boolean except sent starts true, while account, subject and
 * signature start null.
 */
package com.elmelia.activity.messagecompose;

public class ComposeOptions {
    public ComposeMode account;
    public String subject;
    public String signature;
    public boolean saveOnExit = true;
    public boolean sent = false;
    public boolean showSignature = true;
    public boolean requestReceipt = true;
    public boolean useHtml = true;
    public boolean includeQuote = true;
}
