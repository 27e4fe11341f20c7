/*
 * Picks one crypto identity for a sender out of a list, with selectIdentity storing the result in
 * the public selected field. Matching tries exactly one rule, chosen by which input is present. A
 * non-empty sender name wins, then a non-empty address, and otherwise the list's default identity.
 * If that rule finds nothing, the first identity is used.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.List;

public class CryptoIdentityChooser {
    public CryptoIdentity selected;
    public String email;
    public List<CryptoIdentity> identities;

    public CryptoIdentityChooser(String email, List<CryptoIdentity> identities) {
        // The placeholder values set here are replaced by the constructor arguments a few lines
        // down.
        this.selected = null;
        this.email = null;
        this.identities = AndroidUtils.newArrayList();
        this.email = email;
        this.identities = identities;
    }

    private CryptoIdentity findIdentity(String sender, String address) {
        // Only one branch runs: if a sender is given but no name matches, the address is not
        // consulted.
        if (AndroidUtils.isNotEmptyString(sender)) {
            for (CryptoIdentity ii : this.identities) {
                if (StringUtils.equalsIgnoreCase(ii.name, sender)) {
                    return ii;
                }
            }
        } else if (AndroidUtils.isNotEmptyString(address)) {
            for (CryptoIdentity ii : this.identities) {
                if (StringUtils.containsIgnoreCase(ii.email, address)) {
                    return ii;
                }
            }
        } else {
            for (CryptoIdentity ii : this.identities) {
                if (ii.isDefault) {
                    return ii;
                }
            }
        }

        // Fallback for every branch: the first identity, or null when the list is empty.
        return AndroidUtils.firstOrNull(this.identities);
    }

    public void selectIdentity(String sender, String address) {
        CryptoIdentity identity = findIdentity(sender, address);
        this.selected = identity;
    }

    public void setSelected(CryptoIdentity identity) {
        this.selected = identity;
    }
}
