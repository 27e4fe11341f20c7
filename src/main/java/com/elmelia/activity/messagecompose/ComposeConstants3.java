/*
 * Final public class that declares no members.
 */
package com.elmelia.activity.messagecompose;

final public class ComposeConstants3 {
}
