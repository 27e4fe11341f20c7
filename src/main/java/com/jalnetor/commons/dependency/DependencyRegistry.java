package com.jalnetor.commons.dependency;

/**
 * Dependencies under the name the scheduling code uses.
 */
public class DependencyRegistry extends Dependencies {
}
