/*
 * Names two message body kinds as enum constants: Plain and Html.
 */
package com.elmelia.spam;

public enum SpamBodyType {
    Plain, Html
}
