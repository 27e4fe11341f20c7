/*
 * Class with no members.
 */
package com.elmelia.disposition;

public class DispositionModule {
}
