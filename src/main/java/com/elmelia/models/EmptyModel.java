/*
 * Declares an empty model type with no fields and no behavior.
 */
package com.elmelia.models;

public class EmptyModel {
}
