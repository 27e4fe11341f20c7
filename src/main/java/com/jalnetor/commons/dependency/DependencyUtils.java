package com.jalnetor.commons.dependency;

/**
 * The dependency lookups under the name parts of the app use.
 */
public class DependencyUtils extends DependencyLocator {
}
