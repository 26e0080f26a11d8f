/*
 * Reply to a thread deletion; it declares no fields, so all parsing is what ApiOutput does.
 */
package com.syvolor.wecamandroid.api.io;

public class DelConversationThreadOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;
}
