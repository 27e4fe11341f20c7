/*
 * Holds the name, object and script that OneDriveLoginer fills in and passes to its client.
 */
package com.jalnetor.clouds.onedrive.entity;

public class OneDriveJavaScriptEntity {
	public String name;
	public Object object;
	public String js;
}
