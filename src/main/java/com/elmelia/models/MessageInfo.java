/*
 * Plain summary of one message; id and uid start at -1.
 */
package com.elmelia.models;

import java.util.Date;

public class MessageInfo {
	public int id = -1;
	public int uid = -1;
	public String subject;
	public String from;
	public Date date;
	public boolean seen;
	public boolean flagged;
}
