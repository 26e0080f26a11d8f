// Stand-in for the SmartFox 2X client: sfs2x.client.entities.User (the app compares users by identity only).
package sfs2x.client.entities;

public class User {
}
