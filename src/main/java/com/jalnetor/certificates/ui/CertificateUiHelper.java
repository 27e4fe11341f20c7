/*
 * Declares a final class with no members.
 */
package com.jalnetor.certificates.ui;

public final class CertificateUiHelper {
}
