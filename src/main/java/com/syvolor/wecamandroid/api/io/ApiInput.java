/*
 * Request contract that adds getRequestString to JSON serialization; every shown input returns
 * null from it.
 */
package com.syvolor.wecamandroid.api.io;

import com.example.samplerestrung.lib.rest.marshalling.request.JSONSerializable;

public interface ApiInput extends JSONSerializable{
	
	public String getRequestString();
	
	
}
