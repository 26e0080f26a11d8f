/*
 * Help video reply with no fields of its own; ApiOutput does all parsing.
 */
package com.syvolor.wecamandroid.api.io;

public class HelpVideoOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;
}
