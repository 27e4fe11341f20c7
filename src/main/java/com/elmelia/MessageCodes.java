/*
 * Message code strings of the form M plus three digits. They are compile-time constants, so
 * callers embed the values at build time and must be recompiled if one changes.
 */
package com.elmelia;

public class MessageCodes {
	public static final String messageCode001 = "M001";
	public static final String messageCode002 = "M002";
	public static final String messageCode003 = "M003";
	public static final String messageCode004 = "M004";
	public static final String messageCode005 = "M005"; 
	public static final String messageCode006 = "M006";
	public static final String messageCode007 = "M007";
	public static final String messageCode008 = "M008";
	public static final String messageCode009 = "M009";
	public static final String messageCode010 = "M010";
	public static final String messageCode011 = "M011";
	public static final String messageCode012 = "M012";
	public static final String messageCode014 = "M014";
	public static final String messageCode015 = "M015";
}
