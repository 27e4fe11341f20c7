/*
 * Converts between the Group objects used by the screens and the GroupsRepositoryRow records held
 * by GroupsRepository, mapping each email string to a GroupMember and back. A null input gives a
 * null result for single rows and for lists. expandGroups replaces any recipient that names a
 * saved group with that group's member emails.
 */
package com.elmelia.activity.addressbook;

import com.google.inject.Inject;

import java.util.ArrayList;

public class GroupsService {

	private GroupsRepository _repository;

	@Inject
	public GroupsService(GroupsRepository repository) {
		_repository = repository;
	}

	public Group getByName(String name) {
		GroupsRepositoryRow row = _repository.getByName(name);
		return convert(row);
	}

	public GroupsList getAll() {
		ArrayList<GroupsRepositoryRow> rows = _repository.getAll();
		return convert(rows);
	}

	public void save(Group group) {
		GroupsRepositoryRow row = convert(group);
		_repository.save(row);
		// Copies the id back so a newly inserted group is updated, not inserted again, on its next
		// save.
		group.id = row.id;
	}

	private GroupsRepositoryRow convert(Group group) {
		if (group == null) {
			return null;
		} else {
			GroupsRepositoryRow target;
			target = new GroupsRepositoryRow();
			target.id = group.id;
			target.name = group.name;
			target.emails = toEmails(group.addresses);
			return target;
		}
	}

	private GroupsList convert(ArrayList<GroupsRepositoryRow> rows) {
		if (rows == null) {
			return null;
		} else {
			GroupsList groups = new GroupsList();
			for (GroupsRepositoryRow row : rows) {
				groups.add(convert(row));
			}
			return groups;
		}
	}

	private Group convert(GroupsRepositoryRow row) {
		if (row == null) {
			return null;
		} else {
			Group target;
			target = new Group();
			target.id = row.id;
			target.name = row.name;
			target.addresses = toAddresses(row.emails);
			return target;
		}
	}

	private AddressList toAddresses(String[] emails) {
		AddressList addresses = new AddressList();
		// emails must not be null. GroupsRepository.read sets it to an empty array when the stored
		// column is empty.
		for (String email : emails) {
			GroupMember addr = new GroupMember();
			addr.email = email;
			addresses.add(addr);
		}
		return addresses;
	}

	private String[] toEmails(AddressList addresses) {
		String[] emails = new String[addresses.size()];
		for (int it = 0; it < emails.length; ++it) {
			emails[it] = addresses.get(it).email;
		}
		return emails;
	}

	public void removeByName(String name) {
		_repository.removeByName(name);
	}

	public ArrayList<String> expandGroups(String[] toAddresses) {
		ArrayList<String> result = new ArrayList<String>();

		// Each entry costs one database lookup, and order is kept. For example, ["team", "x@y"],
		// where team holds a@b and c@d, yields [a@b, c@d, x@y].
		for (String address : toAddresses) {
			Group group = getByName(address);
			if (group != null) {
				for (GroupMember addr : group.addresses) {
					result.add(addr.email);
				}
			} else {
				result.add(address);
			}
		}

		return result;
	}

}
