/*
 * An empty final class that declares no fields or methods.
 */
package com.jalnetor.commons.utils;

public final class CryptoAlgorithm {
}
