package com.elmelia.activity.addressbook;

public interface AddressEditListener {

    /**
     * Receives the edited address together with originalEmail.
     */
    void onAddressEdited(Address2 address, String originalEmail);
}
