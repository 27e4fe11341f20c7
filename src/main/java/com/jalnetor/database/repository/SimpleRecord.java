/*
 * Adds no fields to the persisted id it inherits.
 */
package com.jalnetor.database.repository;

@SuppressWarnings("UnusedDeclaration")
public class SimpleRecord extends Record {
}
