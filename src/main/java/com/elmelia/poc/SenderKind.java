/*
 * Lists two sender kinds: None and Person.
 */
package com.elmelia.poc;

public enum SenderKind {
	None,
	Person
}
