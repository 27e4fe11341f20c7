/*
 * Declares an empty final holder class with no fields or methods.
 */
package com.jalnetor.editor.bullets;

public final class BulletConstants {
}
