package com.elmelia;

/**
 * The notifier, as an AppUtils field names it.
 */
public class Notifier {
}
