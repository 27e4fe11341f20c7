package tuples;

import java.util.ArrayList;

/**
 * Rows of three values.
 */
public class TripleTable<A, B, C> extends ArrayList<Triple<A, B, C>> {
}
