package batch;

/**
 * BatchRunner under the name this code uses.
 */
public class Retry extends BatchRunner {
}
