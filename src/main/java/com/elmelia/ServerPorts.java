/*
 * Default mail and HTTPS port numbers; they are non-final statics, so any assignment changes them
 * for every reader.
 */
package com.elmelia;

public class ServerPorts {
	public static int imapPort = 143;
	public static int imapsPort = 993;
	public static int pop3Port = 110;
	public static int pop3sPort = 995;
	public static int smtpPort = 25;
	public static int submissionPort = 587;
	public static int smtpsPort = 465;
	public static int httpsPort = 443;
}
