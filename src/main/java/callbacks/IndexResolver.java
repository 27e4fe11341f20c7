package callbacks;

/**
 * Called with the result of a finished background step; returns an index the caller may use.
 */
public interface IndexResolver {
	int getIndex(Object result);
}
