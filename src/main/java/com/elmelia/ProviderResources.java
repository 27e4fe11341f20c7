package com.elmelia;

/**
 * The provider settings resource, as XmlProvidersSource gives it.
 */
public interface ProviderResources extends XmlProvidersSource {
}
