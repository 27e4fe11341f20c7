package provider;

/**
 * The service type the app binds to its provider implementation (a new instance per lookup).
 */
public interface ProviderInterface {
}
