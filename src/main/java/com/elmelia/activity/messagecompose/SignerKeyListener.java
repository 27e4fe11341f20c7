/*
 * Listener that receives a signer's display name when an editable signer row is clicked.
 */
package com.elmelia.activity.messagecompose;

public interface SignerKeyListener {
   void onSignerKey(String displayName);
}
