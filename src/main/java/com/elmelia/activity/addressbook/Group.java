/*
 * A named group of addresses; an id of -1 marks a group that the editor treats as new.
 */
package com.elmelia.activity.addressbook;

import com.elmelia.importexport.Exportable;
import annotations.Persisted;

public class Group implements Exportable {
	public String name;
	@Persisted
	public int id = -1;
	@Persisted
	public AddressList addresses = new AddressList();
}
