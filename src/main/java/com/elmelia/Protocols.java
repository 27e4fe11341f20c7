/*
 * Names the mail protocols as public static strings; the fields are not final.
 */
package com.elmelia;

public class Protocols {
    public static String pop3 = "pop3";
    public static String imap = "imap";
    public static String smtp = "smtp";
}
