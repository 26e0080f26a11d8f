// Stand-in for the SmartFox 2X client: sfs2x.client.requests.LeaveRoomRequest (null = the last joined room).
package sfs2x.client.requests;

import sfs2x.client.entities.Room;

public class LeaveRoomRequest implements IRequest {
	public final Room room;

	public LeaveRoomRequest(Room room) {
		this.room = room;
	}
}
