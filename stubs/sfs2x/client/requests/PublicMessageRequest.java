// Stand-in for the SmartFox 2X client: sfs2x.client.requests.PublicMessageRequest (to the last joined room).
package sfs2x.client.requests;

public class PublicMessageRequest implements IRequest {
	public final String message;

	public PublicMessageRequest(String message) {
		this.message = message;
	}
}
