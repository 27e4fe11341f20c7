/*
 * Outcome of a validation: the no-argument constructor means success, and passing an error string
 * makes it a failure that carries that text.
 */
package com.elmelia;

public class ValidationResult {
    private String _error;

    public ValidationResult() {
    }

    public ValidationResult(String error) {
        _error = error;
    }

    public boolean isOk() {
        return _error == null;
    }

    public boolean isError() {
        return _error != null;
    }

    public CharSequence getError() {
        return _error;
    }
}
