package provider;

/**
 * The implementation bound to ProviderInterface.
 */
public class ProviderImplementation implements ProviderInterface {
}
