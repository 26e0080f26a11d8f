// Stand-in for the SmartFox 2X client: com.smartfoxserver.v2.entities.data.SFSObject.
package com.smartfoxserver.v2.entities.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only strings, unlike SmartFox's typed SFSObject.
 */
public class SFSObject implements ISFSObject {
	private final Map<String, String> data = new LinkedHashMap<String, String>();

	public void putUtfString(String key, String value) {
		data.put(key, value);
	}

	public String getUtfString(String key) {
		return data.get(key);
	}
}
