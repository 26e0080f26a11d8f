// Stand-in for the SmartFox 2X client: sfs2x.client.requests.LoginRequest.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * Keeps the four login arguments exactly as given.
 */
public class LoginRequest implements IRequest {
	public final String userName, password, zoneName;
	public final ISFSObject params;

	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
		this.userName = userName;
		this.password = password;
		this.zoneName = zoneName;
		this.params = params;
	}
}
