/*
 * Collects the outcome of an EWS connection attempt: tri-state flags per settings area and the
 * last failure. A null flag means not determined, true valid, false invalid. Validity depends only
 * on whether an error was stored; describe renders the determined flags as one line each for
 * display.
 */
package com.elmelia.ews;

/**
 * Mutable holder filled by EwsServiceFactory and read by callers such as EwsHelper.getService.
 */
public class ValidationResult {
    /**
     * Set through setError or recordError; a non-null value makes isValid false even if every flag
     * is true.
     */
    public Exception error;
    /**
     * Boxed Booleans allow a third, unknown state; each flag stays null until some check sets it.
     */
    public Boolean email;
    public Boolean credentials;
    public Boolean server;
    public Boolean port;
    public Boolean path;
    public Boolean version;

    /**
     * Skips undetermined flags and separates lines with a newline, so no leading or trailing
     * newline is produced.
     */
    private void line(StringBuilder sb, String title, Boolean value) {
        if (value == null) {
            return;
        }
        if (sb.length() != 0) {
            sb.append("\n");
        }
        sb.append(String.format("%s: %s", title, valueDesc(value)));
    }

    /**
     * Maps a flag to its label; null maps to "--".
     */
    private String valueDesc(Boolean value) {
        if (value == null) {
            return "--";
        }
        if (value) {
            return "VALID";
        }
        return "INVALID";
    }

    public String text;

    /**
     * Example: credentials true and server false with the rest null gives "Credentials:
     * VALID\nServer: INVALID"; with all flags null the text is empty.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();

        line(sb, "Email", email);
        line(sb, "Credentials", credentials);
        line(sb, "Server", server);
        line(sb, "Port", port);
        line(sb, "Path", path);
        line(sb, "Version", version);

        return sb.toString();
    }

    /**
     * A later call replaces an earlier error; passing null makes the result valid again.
     */
    public void setError(Exception e) {
        error = e;
    }

    /**
     * Flags are not consulted: a false flag without a stored error still reads as valid.
     */
    public boolean isValid() {
        return error == null;
    }

    /**
     * Behaves exactly like setError.
     */
    public void recordError(Exception e) {
        error = e;
    }
}
