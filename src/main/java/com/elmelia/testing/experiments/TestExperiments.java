/*
 * Declares an empty final class with no fields or methods in this package.
 */
package com.elmelia.testing.experiments;

public final class TestExperiments {
}
