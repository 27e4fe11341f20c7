package com.elmelia.utils;

/**
 * The settings classes' other name for AppUtils: every helper of AppUtils is reached through this
 * class too.
 */
public class AppHelper extends AppUtils {
}
