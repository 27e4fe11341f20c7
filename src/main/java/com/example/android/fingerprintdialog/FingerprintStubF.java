/*
 * Declares an empty final class with no fields or methods.
 */
package com.example.android.fingerprintdialog;

public final class FingerprintStubF {
}
