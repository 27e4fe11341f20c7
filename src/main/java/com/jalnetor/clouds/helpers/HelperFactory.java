package com.jalnetor.clouds.helpers;

public interface HelperFactory {
	CloudHelper createHelper(CloudOperation operation);
}
