/*
 * Returns the providers XML resource id from the library's R class.
 */
package com.elmelia;

public class MyResources implements ProviderResources, IMyResources {

	@Override
	public int xml_providers() {
		return com.elmelia.library.R.xml.providers;
	}
}
