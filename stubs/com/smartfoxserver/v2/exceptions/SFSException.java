// Stand-in for the SmartFox 2X client: com.smartfoxserver.v2.exceptions.SFSException.
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {
}
