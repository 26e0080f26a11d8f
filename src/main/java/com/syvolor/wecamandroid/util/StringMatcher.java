/*
 * Returns false early when the keyword is longer than value; an empty keyword matches any non-null
 * value.
 */
package com.syvolor.wecamandroid.util;

/**
 * Matches index letters: true when value starts with keyword, ignoring case.
 */
public class StringMatcher {

	public boolean match(String value, String keyword) {
		if (value == null || keyword == null || keyword.length() > value.length())
			return false;
		return value.regionMatches(true, 0, keyword, 0, keyword.length());
	}
}
