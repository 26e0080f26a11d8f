/*
 * Adds nothing to ApiOutput, so only the raw JSON string is kept.
 */
package com.syvolor.wecamandroid.api.io;

public class AcceptCallOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;
}
