/*
 * Collects key=value pairs into one string with '&' between them. Numbers are turned into text
 * first, and put is only another name for add.
 */
package com.syvolor.wecamandroid.api.io;

public class RequestParams {

	private final StringBuilder params = new StringBuilder();

	public void add(String key, String value) {
		// The first pair gets no '&': add("a", 1) then add("b", "x") gives a=1&b=x.
		if (params.length() > 0) {
			params.append('&');
		}
		params.append(key).append('=').append(value);
	}

	public void add(String key, long value) {
		add(key, String.valueOf(value));
	}

	public void add(String key, double value) {
		add(key, String.valueOf(value));
	}

	public void put(String key, String value) {
		add(key, value);
	}

	public void put(String key, int value) {
		add(key, value);
	}

	public String getParamString() {
		return params.toString();
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
