/*
 * Declares no members; the type carries no state or behavior.
 */
package com.elmelia.offlinesession;

public class OfflineSessionMarker {

}
