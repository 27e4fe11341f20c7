package batch;

/**
 * BatchRunner under the name this code uses.
 */
public class Batches extends BatchRunner {
}
