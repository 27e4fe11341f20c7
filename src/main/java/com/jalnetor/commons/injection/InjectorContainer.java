package com.jalnetor.commons.injection;

import com.jalnetor.commons.dependency.DependencyLocator;

public class InjectorContainer {
	/**
	 * Fills the object's @Inject fields and methods from the app's injector.
	 */
	public static void inject(Object target) {
		DependencyLocator.getProvider().get().injectMembers(target);
	}
}
