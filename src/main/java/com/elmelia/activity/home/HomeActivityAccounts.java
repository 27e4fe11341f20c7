/*
 * Declares a public class with no fields or methods.
 */
package com.elmelia.activity.home;

public class HomeActivityAccounts {
}
