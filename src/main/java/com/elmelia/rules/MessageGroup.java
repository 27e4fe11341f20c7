/*
 * Messages to move together; moveMessages uses name as the target folder path.
 */
package com.elmelia.rules;

import java.util.ArrayList;
import java.util.List;

public class MessageGroup<T> {
	public String name;
	public List<T> messages = new ArrayList<T>();
}
