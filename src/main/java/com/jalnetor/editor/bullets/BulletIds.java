/*
 * Declares an empty final class in the bullets package without members.
 */
package com.jalnetor.editor.bullets;

public final class BulletIds {
}
