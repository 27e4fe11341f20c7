/*
 * Empty final class that declares no constants or other members.
 */
package com.elmelia.security;

public final class SecurityConstants {
}
