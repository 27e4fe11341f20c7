package com.jalnetor.commons.diagnostics;

/**
 * The diagnostics log the app keeps a reference to.
 */
public class DiagnosticsLog {
}
