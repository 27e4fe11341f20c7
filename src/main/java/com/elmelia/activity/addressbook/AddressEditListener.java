/*
 * Notified after an address is edited, with the email it had before.
 */
package com.elmelia.activity.addressbook;

public interface AddressEditListener {

    void onAddressEdited(GroupMember address, String originalEmail);
}
