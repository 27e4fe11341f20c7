package lookup;

import java.util.HashMap;

/**
 * A table of values looked up by name.
 */
public class LookupTable extends HashMap<String, Object> {
}
