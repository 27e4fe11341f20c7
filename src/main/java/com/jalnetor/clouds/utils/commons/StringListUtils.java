/*
 * Contract for joining folder names into one string and parsing such a string back into a list.
 */
package com.jalnetor.clouds.utils.commons;

import java.util.Collection;
import java.util.List;

public interface StringListUtils {

	public abstract String join(String... folders);

	public abstract String joinCollection(Collection<String> folders);

	public abstract List<String> parse(String s);

}
