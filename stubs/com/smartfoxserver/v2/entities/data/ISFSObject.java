// Stand-in for the SmartFox 2X client: com.smartfoxserver.v2.entities.data.ISFSObject.
package com.smartfoxserver.v2.entities.data;

public interface ISFSObject {
	void putUtfString(String key, String value);

	String getUtfString(String key);
}
