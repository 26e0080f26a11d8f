// Stand-in for the SmartFox 2X client: sfs2x.client.requests.ExtensionRequest.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * Records a command name and its parameters only.
 */
public class ExtensionRequest implements IRequest {
	public final String extCmd;
	public final ISFSObject params;

	public ExtensionRequest(String extCmd, ISFSObject params) {
		this.extCmd = extCmd;
		this.params = params;
	}
}
