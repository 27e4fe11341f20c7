/*
 * Callback that receives one GroupMember address to act on.
 */
package com.elmelia.activity.addressbook;

public interface AddressAction {

    void onAddress(GroupMember address);
}
