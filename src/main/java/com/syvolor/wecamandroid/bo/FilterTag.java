/*
 * Mutable holder for a filter chip's numeric id and tag text; they stay 0 and null until the
 * setters are called.
 */
package com.syvolor.wecamandroid.bo;

/**
 * One active search filter shown as a chip; id says which filter it is.
 */
public class FilterTag {

	private int id;
	private String tag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
