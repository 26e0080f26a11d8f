// Stand-in for the SmartFox 2X client: sfs2x.client.requests.IRequest.
package sfs2x.client.requests;

public interface IRequest {
}
