/*
 * Class with no fields or methods of its own.
 */
package com.elmelia.exchange.webdav;

public class EmptyRecord {

}
