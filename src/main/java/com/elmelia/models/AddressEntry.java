/*
 * Pairs an address with the stamp AddressCache gave its latest sighting.
 */
package com.elmelia.models;

import javax.mail.internet.InternetAddress;

public class AddressEntry {
    public int stamp;
    public InternetAddress address;
}
