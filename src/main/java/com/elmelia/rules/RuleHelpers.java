/*
 * Declares an empty final class with no members.
 */
package com.elmelia.rules;

public final class RuleHelpers {
}
