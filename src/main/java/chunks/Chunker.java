package chunks;

import batch.BatchRunner;

/**
 * BatchRunner under the name the offline mutator uses.
 */
public class Chunker extends BatchRunner {
}
