// Stand-in for the SmartFox 2X client: sfs2x.client.entities.Room (its user list is the hub's live member set).
package sfs2x.client.entities;

import java.util.Collection;

public class Room {
	private final String name;
	private final Collection<?> users;

	public Room(String name, Collection<?> users) {
		this.name = name;
		this.users = users;
	}

	public String getName() {
		return name;
	}

	public int getUserCount() {
		return users.size();
	}
}
