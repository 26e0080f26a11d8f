// Stand-in for the SmartFox 2X client: sfs2x.client.SmartFox, talking to the in-process loopback room hub.
package sfs2x.client;

import com.garlador.nordavik.standin.RoomHub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.IRequest;

public class SmartFox {
	private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<String, List<IEventListener>>();

	/**
	 * The debug flag is ignored, unlike SmartFox, which prints debug messages when it is set.
	 */
	public SmartFox(boolean debug) {
	}

	public void addEventListener(String type, IEventListener listener) {
		listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<IEventListener>()).add(listener);
	}

	public boolean isConnected() {
		return RoomHub.isConnected(this);
	}

	public void connect(String host, int port) {
		RoomHub.connect(this, host, port);
	}

	public void send(IRequest request) {
		RoomHub.send(this, request);
	}

	public Room getRoomByName(String name) {
		return RoomHub.room(this, name);
	}

	public User getMySelf() {
		return RoomHub.mySelf(this);
	}

	public void disconnect() {
		RoomHub.disconnect(this);
	}

	/** Called by the hub, on its own thread. */
	public void dispatchEvent(BaseEvent event) {
		List<IEventListener> list = listeners.get(event.getType());
		if (list == null) return;
		for (IEventListener l : list) {
			try {
				l.dispatch(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
