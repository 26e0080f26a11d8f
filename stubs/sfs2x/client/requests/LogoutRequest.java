// Stand-in for the SmartFox 2X client: sfs2x.client.requests.LogoutRequest.
package sfs2x.client.requests;

public class LogoutRequest implements IRequest {
}
