/*
 * Final class that declares no members.
 */
package com.jalnetor.commons.toolbar;

public final class ToolbarDefaults {

}
