/*
 * Holds an id and a text together with a SpamVerdict.
 */
package com.elmelia.poc;

import com.elmelia.spam.SpamVerdict;

public class SpamEntry {
    public int id;
    public String text;
    public SpamVerdict options;
}
