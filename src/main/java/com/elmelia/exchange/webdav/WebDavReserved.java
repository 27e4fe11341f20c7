/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.elmelia.exchange.webdav;

public final class WebDavReserved {

}
